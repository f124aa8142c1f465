package vn.zg.py.zmpsdk;

public final class R {
    public static final class layout {
        public static final int zmpsdk_activity_alert=0x7f0401a2;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0044;
        public static final int AppTheme=0x7f0c0045;
        public static final int Theme_Transparent=0x7f0c0046;
    }
    public static final class id {
        public static final int zmpsdk_button_devider=0x7f0d0386;
        public static final int zmpsdk_cancel_ctl=0x7f0d0385;
        public static final int zmpsdk_message_ctl=0x7f0d0383;
        public static final int zmpsdk_ok_ctl=0x7f0d0387;
        public static final int zmpsdk_status_ctl=0x7f0d0384;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020105;
        public static final int zpsdk_border07=0x7f02036b;
        public static final int zpsdk_border11=0x7f02036c;
    }
    public static final class color {
        public static final int cl_pressed=0x7f09005b;
        public static final int cl_unpressed=0x7f09005c;
        public static final int zpsdk_white=0x7f09005d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a007d;
        public static final int activity_vertical_margin=0x7f0a007e;
        public static final int crop_indicator_size=0x7f0a007f;
        public static final int crop_min_side=0x7f0a0080;
        public static final int crop_touch_tolerance=0x7f0a0081;
        public static final int hint_y_offset=0x7f0a0082;
        public static final int preview_margin=0x7f0a0083;
        public static final int pt_app_icon_size=0x7f0a0084;
        public static final int pt_app_icon_size_land=0x7f0a0085;
        public static final int pt_button_submit_height=0x7f0a006a;
        public static final int pt_button_submit_text_size=0x7f0a006b;
        public static final int pt_cd_height=0x7f0a006c;
        public static final int pt_cd_height_land=0x7f0a0086;
        public static final int pt_cl_icon_size=0x7f0a006d;
        public static final int pt_cl_promotion_icon_size=0x7f0a006e;
        public static final int pt_displayInfo_padding=0x7f0a006f;
        public static final int pt_group_button_submit_height=0x7f0a0070;
        public static final int pt_header_landscape_width=0x7f0a0071;
        public static final int pt_icon_cl_margin_right=0x7f0a0072;
        public static final int pt_info_margin_left=0x7f0a0087;
        public static final int pt_info_row1_text_size=0x7f0a0073;
        public static final int pt_info_row1_text_size_land=0x7f0a0088;
        public static final int pt_info_row2_text_size=0x7f0a0089;
        public static final int pt_mobile_container_padding=0x7f0a0074;
        public static final int pt_save_cd_label_width=0x7f0a0075;
        public static final int pt_save_cd_text_size=0x7f0a0076;
        public static final int sdk_form_input_size=0x7f0a0077;
        public static final int sdk_icon_cl_size=0x7f0a0078;
        public static final int sdk_login_cl_padding=0x7f0a0079;
        public static final int sdk_promotion_cl_size=0x7f0a008a;
        public static final int sdk_row_cl_padding=0x7f0a007a;
        public static final int sdk_title_cl_margin_left=0x7f0a007b;
        public static final int sdk_title_cl_size=0x7f0a007c;
        public static final int shadow_margin=0x7f0a008b;
        public static final int wp_selector_dash_length=0x7f0a008c;
        public static final int wp_selector_off_length=0x7f0a008d;
        public static final int zmpsdk_outer01=0x7f0a008e;
        public static final int zmpsdk_outer02=0x7f0a008f;
    }
    public static final class string {
        public static final int app_name=0x7f0b01c9;
        public static final int gcm_defaultSenderId=0x7f0b01ca;
        public static final int global_tracker_id=0x7f0b01cb;
        public static final int zmpsdk_alert_am_expired=0x7f0b01cc;
        public static final int zmpsdk_alert_bad_processing=0x7f0b01cd;
        public static final int zmpsdk_alert_continue_processing=0x7f0b01ce;
        public static final int zmpsdk_alert_error_verify_iab=0x7f0b01cf;
        public static final int zmpsdk_alert_google_iab_item_not_found=0x7f0b01d0;
        public static final int zmpsdk_alert_network_error=0x7f0b01d1;
        public static final int zmpsdk_alert_network_error_get_status_fail=0x7f0b01d2;
        public static final int zmpsdk_alert_no_connection=0x7f0b01d3;
        public static final int zmpsdk_alert_not_support_device=0x7f0b01d4;
        public static final int zmpsdk_alert_processing=0x7f0b01d5;
        public static final int zmpsdk_alert_processing_ask_to_retry=0x7f0b01d6;
        public static final int zmpsdk_alert_processing_get_status_fail=0x7f0b01d7;
        public static final int zmpsdk_alert_transaction_success=0x7f0b01d8;
        public static final int zmpsdk_app_name=0x7f0b01d9;
        public static final int zmpsdk_cancel=0x7f0b01da;
        public static final int zmpsdk_close=0x7f0b01db;
        public static final int zmpsdk_conf_error_code_expired_hmac=0x7f0b01dc;
        public static final int zmpsdk_conf_error_code_invalid_hmac=0x7f0b01dd;
        public static final int zmpsdk_conf_gwinfo_cl_google_wt=0x7f0b01de;
        public static final int zmpsdk_conf_gwinfo_udid=0x7f0b01df;
        public static final int zmpsdk_invalid_app_amount=0x7f0b01e0;
        public static final int zmpsdk_invalid_app_itemID=0x7f0b01e1;
        public static final int zmpsdk_invalid_app_itemName=0x7f0b01e2;
        public static final int zmpsdk_invalid_app_itemPrice=0x7f0b01e3;
        public static final int zmpsdk_invalid_app_itemQuantity=0x7f0b01e4;
        public static final int zmpsdk_invalid_app_items_vs_amount=0x7f0b01e5;
        public static final int zmpsdk_invalid_app_time=0x7f0b01e6;
        public static final int zmpsdk_invalid_app_trans=0x7f0b01e7;
        public static final int zmpsdk_missing_app_pmt_info=0x7f0b01e8;
        public static final int zmpsdk_missing_app_user=0x7f0b01e9;
        public static final int zmpsdk_notification=0x7f0b01ea;
    }
}

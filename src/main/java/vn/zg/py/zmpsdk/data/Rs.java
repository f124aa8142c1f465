/*
 * Looks up Android resource IDs by name at runtime instead of through generated R constants. The
 * nested classes hold resource names as plain strings. Callers pass one of these names to getID,
 * getLayout or getString, and each of those funnels into get with the matching resource type. get
 * resolves the name against the package of the current ZmpApplication instance. A result of 0
 * means the name could not be resolved, so that instance must exist before any lookup.
 */
package vn.zg.py.zmpsdk.data;

import vn.zg.py.zmpsdk.ZmpApplication;
import vn.zg.py.zmpsdk.utils.Log;

public class Rs {
    /**
     * Resolves the name within the given resource type through Resources.getIdentifier, which
     * itself returns 0 for an unknown name. When no ZmpApplication instance exists yet, nothing is
     * looked up: the type:name pair is logged with id 0 and 0 is returned, so callers should treat
     * 0 as missing.
     */
    private static int get(String name, String type) {
        int id = 0;
        if (ZmpApplication.getInstance() != null) {
            id = ZmpApplication
                    .getInstance()
                    .getBaseContext()
                    .getResources()
                    .getIdentifier(name, type,
                            ZmpApplication.getInstance().getPackageName());
        } else
            Log.e("R:", type + ":" + name + ":" + id);
        return id;
    }

    public static int getID(String name) {
		return get(name, "id");
	}
	
	public static int getLayout(String name) {
		return get(name, "layout");
	}
	
	/**
	 * Returns the integer ID of a string resource, not its text. For example,
	 * getString(Rs.string.zmpsdk_alert_processing) yields the ID to pass to a Resources text
	 * lookup, or 0 if unresolved.
	 */
	public static int getString(String name) {
		return get(name, "string");
	}
	
	/**
	 * Names, not IDs, of layout resources. Each value equals its field name so it can be passed
	 * straight to getLayout.
	 */
	public static final class layout {
		public static final String zmpsdk_activity_alert = "zmpsdk_activity_alert";
	}
	
	/**
	 * View ID names for getID. Each value must match the resource name exactly, so renaming a
	 * resource means changing the string here too.
	 */
	public static final class id {
		public static final String zmpsdk_button_devider = "zmpsdk_button_devider";
		public static final String zmpsdk_message_ctl = "zmpsdk_message_ctl";
        public static final String zmpsdk_ok_ctl = "zmpsdk_ok_ctl";
        public static final String zmpsdk_cancel_ctl = "zmpsdk_cancel_ctl";
	}
	
	/**
	 * String resource names for getString and for other lookups, such as the preference keys built
	 * in SharedPreferencesManager.
	 */
	public static final class string {
		public static final String zmpsdk_missing_app_user = "zmpsdk_missing_app_user";
		public static final String zmpsdk_missing_app_pmt_info = "zmpsdk_missing_app_pmt_info";
		public static final String zmpsdk_invalid_app_itemID = "zmpsdk_invalid_app_itemID";
		public static final String zmpsdk_invalid_app_itemName = "zmpsdk_invalid_app_itemName";
		public static final String zmpsdk_invalid_app_itemPrice = "zmpsdk_invalid_app_itemPrice";
		public static final String zmpsdk_invalid_app_itemQuantity = "zmpsdk_invalid_app_itemQuantity";
		public static final String zmpsdk_invalid_app_amount = "zmpsdk_invalid_app_amount";
		public static final String zmpsdk_invalid_app_time = "zmpsdk_invalid_app_time";
		public static final String zmpsdk_invalid_app_trans = "zmpsdk_invalid_app_trans";
		public static final String zmpsdk_invalid_app_items_vs_amount = "zmpsdk_invalid_app_items_vs_amount";
		
		public static final String zmpsdk_conf_error_code_invalid_hmac = "zmpsdk_conf_error_code_invalid_hmac";
		public static final String zmpsdk_conf_error_code_expired_hmac = "zmpsdk_conf_error_code_expired_hmac";
		
		
		// UI Messages
		public static final String zmpsdk_alert_network_error = "zmpsdk_alert_network_error";
		public static final String zmpsdk_alert_error_verify_iab = "zmpsdk_alert_error_verify_iab";
		public static final String zmpsdk_alert_bad_processing = "zmpsdk_alert_bad_processing";
		public static final String zmpsdk_alert_continue_processing = "zmpsdk_alert_continue_processing";
		public static final String zmpsdk_alert_not_support_device = "zmpsdk_alert_not_support_device";
		public static final String zmpsdk_alert_transaction_success = "zmpsdk_alert_transaction_success";
		public static final String zmpsdk_alert_network_error_get_status_fail = "zmpsdk_alert_network_error_get_status_fail";
		public static final String zmpsdk_alert_processing = "zmpsdk_alert_processing";
		public static final String zmpsdk_alert_processing_get_status_fail = "zmpsdk_alert_processing_get_status_fail";
		public static final String zmpsdk_alert_am_expired = "zmpsdk_alert_am_expired";
		public static final String zmpsdk_alert_no_connection = "zmpsdk_alert_no_connection";
		public static final String zmpsdk_alert_processing_ask_to_retry = "zmpsdk_alert_processing_ask_to_retry";
		
		public static final String zmpsdk_alert_google_iab_item_not_found = "zmpsdk_alert_google_iab_item_not_found";

        public static final String zmpsdk_conf_gwinfo_udid =  "zmpsdk_conf_gwinfo_udid";
        public static final String zmpsdk_conf_gwinfo_cl_google_wt =  "zmpsdk_conf_gwinfo_cl_google_wt";
        public static final String gcm_defaultSenderId =  "gcm_defaultSenderId";

        public static final String global_tracker_id =  "global_tracker_id";
	}

    /**
     * Drawable resource names, stored the same way as the other groups. get accepts any type
     * string, but none of the public methods here passes "drawable".
     */
    public static final class drawable {
        public static final  String notification_template_icon_bg = "notification_template_icon_bg";
        public static final  String transparent = "transparent";

    }
}

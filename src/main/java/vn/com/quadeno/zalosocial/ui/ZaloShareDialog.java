package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.quadeno.mb.sdk.R;

import vn.com.quadeno.common.ImageLoader;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.zalosocial.ZaloShareFeeds;

/**
 * Shows the Zalo user (avatar and name), an editable message and what is shared (image, title or
 * link, description). Share posts the feed with the message as edited; the result goes to the
 * caller's listener.
 */
public class ZaloShareDialog extends Dialog {
    private final Activity activity;
    private final LoginInfo loginInfo;
    private final ZaloShareFeedModel zaloShareFeedModel;
    private final SocialTaskCompleted socialTaskCompleted;

    public ZaloShareDialog(Activity activity, LoginInfo loginInfo, ZaloShareFeedModel zaloShareFeedModel,
                           SocialTaskCompleted socialTaskCompleted) {
        super(activity);
        this.activity = activity;
        this.loginInfo = loginInfo;
        this.zaloShareFeedModel = zaloShareFeedModel;
        this.socialTaskCompleted = socialTaskCompleted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zalo_share_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        ImageLoader imageLoader = new ImageLoader(activity);
        imageLoader.DisplayImage(loginInfo.getUrlAvatar(), (ImageView) findViewById(R.id.share_avatar));
        ((TextView) findViewById(R.id.share_name)).setText(loginInfo.getSocialDisplayName());
        imageLoader.DisplayImage(zaloShareFeedModel.urlImage, (ImageView) findViewById(R.id.share_image));
        ((TextView) findViewById(R.id.share_title)).setText(TextUtils.isEmpty(zaloShareFeedModel.title)
                ? zaloShareFeedModel.urlShare : zaloShareFeedModel.title);
        ((TextView) findViewById(R.id.share_description)).setText(zaloShareFeedModel.description);
        final EditText message = (EditText) findViewById(R.id.share_message);
        message.setText(zaloShareFeedModel.messageContext);

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zaloShareFeedModel.messageContext = message.getText().toString();
                ZaloShareFeeds.getInstance().requestAPI(activity, loginInfo, zaloShareFeedModel, socialTaskCompleted);
                dismiss();
            }
        });
    }
}

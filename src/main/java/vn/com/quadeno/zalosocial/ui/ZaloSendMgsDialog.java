package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.ZaloSendMessageModel;
import vn.com.quadeno.zalosocial.ZaloSocialMng;
import vn.com.quadeno.zalosocial.newspiner.Friends;

/**
 * Loads the user's Zalo friends who use the app, lets the user filter and check them, and sends
 * the message (with the model's link) to the checked ones.
 */
public class ZaloSendMgsDialog extends Dialog {
    private final Activity activity;
    private final ZaloSendMessageModel zaloSendMessageModel;
    private final SocialTaskCompleted socialTaskCompleted;
    private CustomAdapter adapter = null;

    public ZaloSendMgsDialog(Activity activity, LoginInfo info, ZaloSendMessageModel zaloSendMessageModel,
                             SocialTaskCompleted socialTaskCompleted) {
        super(activity);
        this.activity = activity;
        this.zaloSendMessageModel = zaloSendMessageModel;
        this.socialTaskCompleted = socialTaskCompleted;
    }

    private void showPopup(int msg) {
        ConfirmationDialog dialog = new ConfirmationDialog(activity, new ConfirmationPopUpListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setText(activity.getResources().getString(msg));
        dialog.disiableCancelButton();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zalo_send_mgs_new);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);

        final ListView listView = (ListView) findViewById(R.id.alertSearchListView);
        listView.setEmptyView(findViewById(R.id.empty));
        try {
            ZaloSocialMng.getInstance().ZaloFriendsList(activity, EFriendsType.APP_USERS, new SocialTaskCompleted() {
                @Override
                public void onCancel() {
                    socialTaskCompleted.onCancel();
                }

                @Override
                public void onComplete(JSONObject jsonObject) throws JSONException {
                    List<Friends> friendList = new ArrayList<Friends>();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject friend = jsonArray.getJSONObject(i);
                        Friends f = new Friends();
                        f.setName(friend.getString("name"));
                        f.setuID(friend.getString("id"));
                        f.setAvatar(friend.getJSONObject("picture").getJSONObject("data").getString("url"));
                        friendList.add(f);
                    }
                    adapter = new CustomAdapter(getContext(), friendList);
                    listView.setAdapter(adapter);
                    ((EditText) findViewById(R.id.alertSearchEditText)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence cs, int start, int before, int count) {
                            adapter.getFilter().filter(cs.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });
                }

                @Override
                public void onFailure(String code, String message) {
                    socialTaskCompleted.onFailure(code, message);
                }
            });
        } catch (Exception e) {
            socialTaskCompleted.onFailure("", e.getMessage());
        }

        final EditText message = (EditText) findViewById(R.id.etContext);
        message.setText(zaloSendMessageModel.messageContext);
        findViewById(R.id.btnSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter == null)
                    return;
                final StringBuffer to = new StringBuffer();
                adapter.getSelectedFriends(new CustomAdapter.ISelectedFriends() {
                    @Override
                    public void onComplete(List<Friends> friends) {
                        for (Friends f : friends)
                            if (f.isSelected())
                                to.append(f.getuID() + ",");
                    }
                });
                boolean noMessage = TextUtils.isEmpty(message.getText().toString());
                if (noMessage && to.length() == 0) {
                    showPopup(R.string.error_message_invite3);
                } else if (noMessage) {
                    showPopup(R.string.error_message_invite0);
                } else if (to.length() == 0) {
                    showPopup(R.string.error_message_invite1);
                } else {
                    zaloSendMessageModel.to = to;
                    zaloSendMessageModel.messageContext = message.getText().toString();
                    try {
                        ZaloSocialMng.getInstance().sendMessages(activity, EHandleType.API, zaloSendMessageModel, socialTaskCompleted);
                    } catch (Exception e) {
                        socialTaskCompleted.onFailure("", e.getMessage());
                    }
                    dismiss();
                }
            }
        });
    }
}

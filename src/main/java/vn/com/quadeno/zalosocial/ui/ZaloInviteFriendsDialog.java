/*
 * Shows a dialog that loads the player's Zalo friends who do not use the app, lists them with a
 * search filter, and sends an invitation message to the friends the user picks. onCreate sizes the
 * window and starts the asynchronous friend load, whose callback builds the adapter and wires the
 * search box. The send button later reads the selected friends from that same adapter, so it works
 * only after the load callback has run. Failures and cancels from both the load and the invite go
 * to the caller's SocialTaskCompleted.
 */
package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.common.ImageLoader;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.ZaloInvitationModel;
import vn.com.quadeno.zalosocial.ZaloSocialMng;
import vn.com.quadeno.zalosocial.newspiner.Friends;

/**
 * Invitation dialog that, after sending, dismisses itself and reports the outcome through the
 * caller's listener.
 */
public class ZaloInviteFriendsDialog extends Dialog {
    /**
     * Supplies only the initial message text; the invite that is sent is built fresh from the
     * form.
     */
    private ZaloInvitationModel zlSocialModel;
    private Activity activity = null;
    /**
     * Stays null until the friend list arrives, and is then used by both the search filter and the
     * send button.
     */
    CustomAdapter adapter = null;
    private ImageLoader imageLoader;
    /**
     * Receives the load's cancel and failure and the invite's result, so it must not be null when
     * onCreate runs.
     */
    private SocialTaskCompleted socialTaskCompleted = null;

    private ListView listView = null;
    private Context context;

    public ZaloInviteFriendsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Without a caller there is no one to tell, so results go to a listener that does nothing.
        this.socialTaskCompleted = new SocialTaskCompleted() {
            public void onComplete(JSONObject jsonObject) {}
            public void onFailure(String error_code, String errMessage) {}
            public void onCancel() {}
        };
    }

    /**
     * zlSocialModel may be null, in which case onCreate does not prefill the message field.
     */
    public ZaloInviteFriendsDialog(Activity activity, LoginInfo info, ZaloInvitationModel zlSocialModel, SocialTaskCompleted socialTaskCompleted) {
        super(activity);
        this.activity = activity;
        this.zlSocialModel = zlSocialModel;
        this.socialTaskCompleted = socialTaskCompleted;
    }

    /**
     * Shows a message with only a confirm action, because the cancel button is disabled and both
     * listener methods do nothing, so the popup just informs the user.
     */
    private void showPopup(String msg) {
        ConfirmationDialog dialog = new ConfirmationDialog(activity, new ConfirmationPopUpListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setText(msg);
        dialog.disiableCancelButton();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window configuration
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setWindowAnimations(R.style.DialogNoAnimation);
        // Comes after requestWindowFeature, because Android rejects a feature request once content
        // has been set.
        setContentView(R.layout.activity_zalo_invite_friends_new);

        // Window size configuration
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int scrWidth = dm.widthPixels;
        int scrHeight = dm.heightPixels;

        // Phone portrait default, so a 1080x1920 screen gives 1026x1056.
        int dialogWidth = (int) (scrWidth * 0.95);
        int dialogHeight = (int) (scrHeight * 0.55);

        int orientation = Utilities.getScreenOrientation(activity);
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);


        // Any orientation that is not portrait or reverse portrait is sized as landscape. For
        // example, a 1920x1080 phone gives 1056x1026, and a tablet uses 43% by 55%.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            if (isTablet) {
                dialogWidth = (int) (scrWidth * 0.43);
                dialogHeight = (int) (scrHeight * 0.55);
            } else {
                dialogWidth = (int) (scrWidth * 0.55);
                dialogHeight = (int) (scrHeight * 0.95);
            }
            getWindow().setLayout(dialogWidth, dialogHeight);
        } else// portrait
        {
            // A portrait phone keeps the 95% by 55% defaults, while a tablet narrows to 57% by
            // 45%.
            if (isTablet) {
                dialogWidth = (int) (scrWidth * 0.57);
                dialogHeight = (int) (scrHeight * 0.45);
            }
            getWindow().setLayout(dialogWidth, dialogHeight);
        }

        //set dim
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Half-darkens the screen behind the dialog.
        float dimAmount = 0.5f; //dim behind the dialog
        lp.dimAmount = dimAmount;
        getWindow().setAttributes(lp);

        // Update style
        setCanceledOnTouchOutside(true);
        // Keeps the keyboard closed on open, so the search and message fields do not cover the
        // list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            listView = (ListView) findViewById(R.id.alertSearchListView);
            final TextView emptyText = (TextView) findViewById(R.id.empty);

            // Requests only friends who are not app users. The result arrives in the callback
            // below, and the rest of onCreate carries on without waiting for it.
            ZaloSocialMng.getInstance().ZaloFriendsList(activity, EFriendsType.APP_NON_USERS, new SocialTaskCompleted() {
                @Override
                public void onCancel() {
                    socialTaskCompleted.onCancel();
                }

                @Override
                public void onComplete(JSONObject jsonObject) throws JSONException {
                    Log.d(Constants.VNG_LOG, jsonObject.toString());
                    List<Friends> friendList = new ArrayList<Friends>();
                    // Expects a "data" array. A missing key or wrong type throws JSONException out
                    // of this callback, and no list is built.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Friends f = new Friends();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        f.setName(jsonObject1.getString("name"));
                        f.setuID(jsonObject1.getString("id"));
                        // The avatar URL is nested two levels down, at picture.data.url.
                        JSONObject jObjPicture = jsonObject1.getJSONObject("picture");
                        JSONObject jObjData = jObjPicture.getJSONObject("data");
                        f.setAvatar(jObjData.getString("url"));
                        friendList.add(f);
                    }
                    // The adapter is created only here, and the search box is wired only after it
                    // exists.
                    adapter = new CustomAdapter(getContext(), friendList);
                    listView.setAdapter(adapter);
                    listView.setEmptyView(emptyText);

                    EditText inputSearch = (EditText) findViewById(R.id.alertSearchEditText);
                    // Every keystroke re-filters the adapter with the box's full current text.
                    inputSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            // When user changed the Text
                            adapter.getFilter().filter(cs.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }

                @Override
                public void onFailure(String s, String messege) {
                    // Forwards the error code and message unchanged to the caller's listener.
                    socialTaskCompleted.onFailure(s, messege);
                }
            });
        } catch (Exception e) {
            // Catches only errors thrown while starting the request, not those raised later inside
            // the callback.
            Toast.makeText(activity, "Error in get friends list: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        final EditText contextmgs = (EditText) findViewById(R.id.etContext);
        // Prefills the message only when a model was passed with non-empty text, so the first
        // constructor always starts with an empty field.
        if (zlSocialModel != null && !TextUtils.isEmpty(zlSocialModel.messageContext)) {
            contextmgs.setText(zlSocialModel.messageContext);
        }
        Button sendInvitation = (Button) findViewById(R.id.btnInviteFriends);

        // Any exception in this handler, including a click made while adapter is still null, is
        // only logged, and the dialog stays open.
        sendInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds a comma-separated id list with a trailing comma: selecting ids a and
                    // b gives "a,b,".
                    final StringBuffer uID = new StringBuffer();
                    adapter.getSelectedFriends(new CustomAdapter.ISelectedFriends() {
                        @Override
                        public void onComplete(List<Friends> selectedFriends) {
                            for (int i = 0; i < selectedFriends.size(); i++) {
                                Friends f = (Friends) selectedFriends.get(i);
                                // Rechecks each friend's own selected flag, so only flagged
                                // entries go into the list.
                                if (f.isSelected()) {
                                    uID.append(f.getuID() + ",");
                                }
                            }
                            // Checks the combined case first, so an empty message with no friends
                            // picked shows invite3 rather than invite0. An empty message alone
                            // shows invite0, and no friends alone shows invite1.
                            if (TextUtils.isEmpty(contextmgs.getText().toString()) && TextUtils.isEmpty(uID)) {
                                // Display error message
                                showPopup(activity.getResources().getString(R.string.error_message_invite3));
                            } else if (TextUtils.isEmpty(contextmgs.getText().toString())) {
                                // Display error message
                                showPopup(activity.getResources().getString(R.string.error_message_invite0));
                            } else if (TextUtils.isEmpty((uID))) {
                                // Display error message
                                showPopup(activity.getResources().getString(R.string.error_message_invite1));
                            } else {
                                ZaloInvitationModel mInviteFriends = new ZaloInvitationModel();
                                // Passes the accumulated id list, trailing comma included.
                                mInviteFriends.to = uID;
                                mInviteFriends.messageContext = contextmgs.getText().toString();
                                try {
                                    ZaloSocialMng.getInstance().inviteFriends(activity, EHandleType.API, mInviteFriends, socialTaskCompleted);
                                } catch (Exception e) {
                                    // A synchronous error while starting the invite is reported as
                                    // a failure with an empty error code.
                                    socialTaskCompleted.onFailure("", e.getMessage());
                                }
                                // Dismisses on every send attempt that passes validation, even
                                // when the call above failed.
                                dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(Constants.VNG_LOG, "Error: " + e.getMessage());
                }
            }
        });
    }

}

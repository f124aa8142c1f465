/*
 * Collects an email, a password and its confirmation, checks them locally, and sends them through
 * M6_LoginRequest.ProtectAccount to attach the email to the stored guest account. Failed checks
 * and cancellations open MessageDialog popups built the same way as showDialog, while request
 * errors go to showMessage. The OK button of the success dialog and the continue-to-play button
 * both read the stored GU_VN record, parse it as JSON and pass its UserID and SessionID to
 * onSucessful. A parse failure or a missing key is reported with code -400.
 */
package vn.com.quadeno.corelogin.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IForceProtectAccountListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.utils.EmailValidator;
import com.quadeno.mb.sdk.R;

import org.json.JSONObject;

/**
 * onSucessful and showMessage, used below, are inherited from BaseSeaLogin.
 */
public class MTO_ForcePAActivity extends BaseSeaLogin {
    private LinearLayout btnContinuetoPlay;
    private Button btnAgree;
    private EditText etemail, etpass, etconfirmpass;
    private EmailValidator emailValidator;
    private RelativeLayout layoutheader;
    private IForceProtectAccountListener ForceProtectAccountlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be dropped before setContentView, because Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_foce_protectaccount_activity2);
        // Runs only after setContentView, so each findViewById call looks up views in this layout.
        mappingresource();
    }

    private int height = 0;

    /**
     * Binds the views, shows the header and installs both click handlers; it keeps no other state
     * between clicks.
     */
    private void mappingresource() {

        btnContinuetoPlay = (LinearLayout) findViewById(R.id.btnContinueToPlay);
        etemail = (EditText) findViewById(R.id.etemail);
        etpass = (EditText) findViewById(R.id.etpassword);
        btnAgree = (Button) findViewById(R.id.btnAgree);
        etconfirmpass = (EditText) findViewById(R.id.etpasswordconfirm);
        layoutheader = (RelativeLayout) findViewById(R.id.layoutheader);
        layoutheader.setVisibility(View.VISIBLE);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and password must both be non-blank after trimming, or the last else
                // branch asks the user to fill them in; the confirmation field is not part of this
                // first check.
                if (!TextUtils.isEmpty(etemail.getText().toString().trim()) && !TextUtils.isEmpty(etpass.getText().toString().trim())) {
                    emailValidator = new EmailValidator();
                    // The checks run in a fixed order and only the first one that fails shows a
                    // message. A short password together with an invalid email gets one combined
                    // message. Length counts trimmed characters and must exceed 6: 'abc123' (6)
                    // fails, 'abc1234' (7) passes.
                    if (etpass.getText().toString().trim().length() <= 6 && !emailValidator.validate(etemail.getText().toString().trim())) {
                        showDialog(getResources().getString(R.string.title_validate_email_pass_protect_account));
                    } else if (etpass.getText().toString().trim().length() <= 6) {
                        showDialog(getResources().getString(R.string.title_validate_pass_protect_account));
                    } else if (etconfirmpass.getText().toString().trim().length() <= 6) {
                        showDialog(getResources().getString(R.string.title_validate_pass_protect_account));
                    } else if (!etpass.getText().toString().trim().equals(etconfirmpass.getText().toString().trim())) {
                        showDialog(getResources().getString(R.string.title_validate_pass_ismatch_protect_account));
                    } else if (!emailValidator.validate(etemail.getText().toString().trim())) {
                        showDialog(getResources().getString(R.string.title_validate_email_protect_account));
                    } else {
                        // Only input that passed every check reaches the request, and the trimmed
                        // email and password are what get sent.
                        M6_LoginRequest.ProtectAccount(MTO_ForcePAActivity.this, etemail.getText().toString().trim(), etpass.getText().toString().trim(), new M6_MappingListener() {
                            @Override
                            public void onResult(String username, String password, String email, String platform) {
                                final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
                                dialog.setText("Bạn đã bảo vệ tài khoản với email [" + email + "] thành công");
                                dialog.onOKbtnClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        try {
                                            // The GU_VN entry must be a JSON object holding UserID
                                            // and SessionID; getString throws if either key is
                                            // absent, which lands in the catch below.
                                            String DataGU = M6_LoginRequest.get(MTO_ForcePAActivity.this, "GU_VN");
                                            JSONObject jsonObject = new JSONObject(DataGU);
                                            String UserID = jsonObject
                                                    .getString("UserID");
                                            String SessionID = jsonObject
                                                    .getString("SessionID");
                                            // Only the user ID, the session ID and the GU_VN label
                                            // carry values; every other argument is an empty
                                            // string.
                                            onSucessful(UserID, "", SessionID,
                                                    "GU_VN", "", "",
                                                    "", "");
                                        } catch (Exception e) {
                                            showMessage(MTO_ForcePAActivity.this, e.getMessage(), "-400");
                                        }

                                    }
                                });
                                dialog.show();
                            }

                            @Override
                            public void onError(String ec, String em) {
                                showMessage(MTO_ForcePAActivity.this, em, ec);
                            }

                            @Override
                            public void onCancel(String ec, String em) {
                                final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
                                dialog.setText(getResources().getString(R.string.title_cancel_protect_account));
                                dialog.onOKbtnClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                        
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
                    dialog.setText(getResources().getString(R.string.mto_mgs_enter_protect_acc));
                    dialog.onOKbtnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

        });
        // Skips protection and goes on with the stored guest session, using the same parsing and
        // error path as the success dialog.
        btnContinuetoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String DataGU = M6_LoginRequest.get(MTO_ForcePAActivity.this, "GU_VN");
                    JSONObject jsonObject = new JSONObject(DataGU);
                    String UserID = jsonObject
                            .getString("UserID");
                    String SessionID = jsonObject
                            .getString("SessionID");
                    onSucessful(UserID, "", SessionID,
                            "GU_VN", "", "",
                            "", "");
                } catch (Exception e) {
                    showMessage(MTO_ForcePAActivity.this, e.getMessage(), "-400");
                }
            }

        });

    }

    /**
     * Shows a one-button message that closes on OK; used for each failed check.
     */
    private void showDialog(String message) {
        final MessageDialog dialog = new MessageDialog(MTO_ForcePAActivity.this, false, false);
        dialog.setText(message);
        dialog.onOKbtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IUpdateInformation;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_UpdateInfoListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;

/**
 * The "update extra info" form shown over the login screen after a login whose answer held
 * extInfo (stored under EXT_INFO). Every key of extInfo but "bypass" is a field, its value the
 * field's label; a "bypass" of "1" lets the user skip the form. The fields go to updateExtInfo
 * with the userID of the channel's stored login.
 */
public class UserInfo_Component {

	private final Activity activity;

	public UserInfo_Component(Activity activity) {
		this.activity = activity;
	}

	public void createUI(final Activity act, final String channel, final M6_UpdateInfoListener listener) {
		final View view = LayoutInflater.from(act).inflate(R.layout.mto_update_info, null);
		final LinearLayout fields = (LinearLayout) view.findViewById(R.id.update_info_fields);
		try {
			JSONObject extInfo = new JSONObject(ShareReference.get(act, M6_LoginConstants.EXT_INFO));
			for (Iterator<String> keys = extInfo.keys(); keys.hasNext();) {
				String key = keys.next();
				if (key.equals("bypass"))
					continue;
				EditText field = new EditText(act);
				field.setTag(key);
				field.setHint(extInfo.getString(key));
				fields.addView(field);
			}
		} catch (Exception e) {
			listener.onCancel(view);
			return;
		}
		View skip = view.findViewById(R.id.update_info_skip);
		skip.setVisibility("1".equals(ShareReference.get(act, M6_LoginConstants.BYPASS)) ? View.VISIBLE : View.GONE);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel(view);
			}
		});
		view.findViewById(R.id.update_info_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				for (int i = 0; i < fields.getChildCount(); i++) {
					EditText field = (EditText) fields.getChildAt(i);
					params.put((String) field.getTag(), field.getText().toString().trim());
				}
				DialogManager.showProgress();
				updateInfo(channel, params, new IUpdateInformation() {
					@Override
					public void onCompleted() {
						DialogManager.closeProcessDialog();
						listener.onComplete(view);
					}

					@Override
					public void onError(String error, String msg) {
						DialogManager.closeProcessDialog();
						final MessageDialog dialog = new MessageDialog(act, false, false);
						dialog.setText(msg);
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
		});
		act.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Posts the fields with the channel's userID; errors as in the login requests (-3, -400). */
	private void updateInfo(String channel, RequestParams params, final IUpdateInformation listener) {
		String gameID = Constants.GAMEID(activity);
		String userID = "";
		try {
			userID = new JSONObject(M6_LoginConstants.get(activity, channel)).getString("UserID");
		} catch (Exception e) {
			// no stored login: the server refuses the empty userID
		}
		String timestamp = (System.currentTimeMillis() / 1000) + "";
		params.put("userID", userID);
		params.put("timestamp", timestamp);
		params.put("sig", NativeSigner.buildSignature(new String[] { gameID, userID, timestamp }));
		params.put("gameID", gameID);
		M6_HTTPModel.doPost(Constants.URL_EXTINFO(activity), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json.getInt("returnCode") == 1)
						listener.onCompleted();
					else
						listener.onError(json.getInt("returnCode") + "", json.getString("message"));
				} catch (Exception e) {
					listener.onError("-3", activity.getString(R.string.mto_data_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listener.onError("-400", activity.getString(R.string.mto_txtmsg_lostconnection));
			}
		});
	}
}

/*
 * Logs a user in as a guest against the server returned by Constants.getURL, and keeps the guest
 * identity on the device between runs. requestLogin reads the stored identity through
 * ShareReference. If one is stored and decodes to three dash-separated parts, it sends that user
 * and session back to the server. If none is stored, it asks the server to create a new guest.
 * Both response handlers store the returned "userID-sessionID" encoded, bump a session counter
 * kept under GU, and report the user, session and map flag to the M6_GuestLoginListener. The class
 * holds only static state, and mAct must be set before requestLogin or mappingAccount run.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Context;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_GuestLoginListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.ui.LoginUI;
import com.android.m6.guestlogin.ui.RegisterUI;
import com.android.m6.guestlogin.utils.DevicesIDUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

import org.json.JSONObject;

public class M6_GuestLogin
{
	/**
	 * Key under which ShareReference keeps the login counter as a decimal string.
	 */
	private static final String GU = "GU_m";
    /**
     * Value of the "do" parameter used when nothing is stored and the server must create a guest.
     */
    private static final String ACTION_REQUEST_LOGIN = "Createv2.RequestLogin";
    /**
     * Value of the "do" parameter used to send a stored user and session back to the server.
     */
    private static final String ACTION_SEND_USERID = "Createv2.SendUserID";
    
    private static final String NUMBER_1 = "1";

    public static final int PRODUCTION_ENVIRONMENT = 1;
    public static final int DEVELOPMENT_ENVIRONMENT = 0;
    
	/**
	 * Shared static state: mAct supplies the application context, the URL and the error strings
	 * for every request.
	 */
	private static M6_GuestLogin mLoginManager = null;
	private static Activity mAct = null;
	
	private static RegisterUI registerUI;
	private static LoginUI loginUI;
	
	private static int mEnv;
	
	/**
	 * Returns the static field as it stands, which can be null.
	 */
	public static M6_GuestLogin getActive() 
	{
		return mLoginManager;
	}

	/**
	 * Each call replaces registerUI with a new dialog built on mAct and shows it.
	 */
	public static void mappingAccount(M6_MappingListener mListener)
	{
		registerUI = new RegisterUI(mAct, true, mListener);
		registerUI.show();
		
	}
	
	/**
	 * Unlike mappingAccount, this builds the dialog on the caller's context rather than mAct.
	 */
	public static void recoverAccount(Context mContext, final M6_RecoverListener mListener)
	{
		loginUI = new LoginUI(mContext, true, mListener);
		loginUI.show();
		
	}
	
	// LOGIN BY GUEST ACCOUNT
	public static void requestLogin(final String mLoginType, final M6_GuestLoginListener listener)
	{
		Context mApp = mAct.getApplicationContext();
		// A stored file means a returning guest; its absence leads to the new-account request
		// further down.
		if (ShareReference.checkExist(mApp))
		{
			String userID = ShareReference.readFile(mApp);
			if (userID != null)
			{
				// Stored data is shifted by 100 per character
				char[] re = userID.toCharArray();
				// Undoes the +100 shift used when saving. For example, a stored char 197 becomes
				// 97 ('a').
				for (int a = 0; a < re.length; a++)
				{
					re[a] = (char) (re[a] - 100);
				}
				// The decoded form is "a-b-session". The user ID keeps its inner dash, so exactly
				// two dashes are needed. For example, "123-456-s9" gives user "123-456" and
				// session "s9", while a session containing a dash gives four parts and ends in
				// error -4.
				String[] parts = new String(re).split("\\-");
				if (parts.length == 3)
				{
					/** Normal login by send to server */
					RequestParams mData = new RequestParams();
					// Milliseconds since the epoch. The same string is sent and signed, so both
					// must come from this single value.
					String now = Long.toString((new Date()).getTime());
					mData.put("timestamp", now);
		            String mUser = parts[0] + "-" + parts[1];
					// The signature covers the timestamp, the user and the login type, in that
					// order.
					mData.put("sig", NativeSigner.buildSignature(new String[] { now, mUser, mLoginType}));
					mData.put("userID", mUser);
					mData.put("sessionID", parts[2]);
					mData.put("type", mLoginType);
					mData.put("lang", Utilities.getcurrentLang());
					mData.put("device_id", DevicesIDUtils.getUniquePsuedoID(mApp));
					mData.put("do", ACTION_SEND_USERID);
					System.out.println(Constants.getURL(mAct));
					// Asynchronous: requestLogin returns before either callback runs, and the
					// listener is told only from inside them.
					M6_HTTPModel.doPost(Constants.getURL(mAct), mData, new M6_HTTPListener()
					{
						@Override
						public void onSuccess(int returnCode, Header[] headers, byte[] body)
						{
							String mData = new String(body);
							try
							{
								JSONObject index = new JSONObject(mData);
								// returnCode arrives as a string. A non-numeric value throws here
								// and is reported as "-3" by the catch below.
								int mStatus = Integer.parseInt(index.getString("returnCode"));
								if (mStatus == 1)
								{
									String mGuestInfo = index.getString("data");
									JSONObject data = new JSONObject(mGuestInfo);
									// parts[0] is the text before the first dash of the user ID
									// the server sent back. It becomes both the plain and the
									// "guest_" prefixed ID given to the listener.
									String[] parts = data.getString("userID").split("\\-");
									String ful = data.getString("userID") + "-" + data.getString("sessionID");
									LogIUtils.sendLog(data.getString("userID"),
											mLoginType, mAct, false);
									// Re-encodes "userID-sessionID" by adding 100 to each char,
									// the inverse of the decoding loop above.
									char[] re = ful.toCharArray();
									for (int a = 0; a < re.length; a++)
									{
										re[a] = (char) (re[a] + 100);
									}
									// writeFile reports success as a boolean. The failure branch
									// below writes once more, ignores that result, and then
									// behaves the same.
									boolean mSuccess = ShareReference.writeFile(mApp,
											new String(re));
									if (mSuccess)
									{
										// Write data success
										String ses = ShareReference.getSes(mApp, GU);
										// Increments the counter: "4" becomes "5". A missing or
										// non-numeric value restarts it at "1".
										if (ses != null)
										{
											try
											{
												int sess = Integer.parseInt(ses);
												ShareReference.storeSes(mApp,
														Integer.toString(++sess), GU);
											}
											catch (NumberFormatException ex)
											{
												ShareReference.storeSes(mApp, NUMBER_1, GU);
											}
										}
										else
										{
											ShareReference.storeSes(mApp, "1", GU);
										}
										// Defaults to 1 only when "map" is not a number. A missing
										// "map" key throws JSONException and ends in error "-3".
										int map = 1;
										try
										{
											map = Integer.parseInt(data.getString("map"));
										}
										catch (NumberFormatException ex)
										{
										}
										listener.onResult(parts[0], "guest_" + parts[0],
												data.getString("sessionID"), map);
									}
									else
									{
										ShareReference.writeFile(mApp, new String(re));
										String ses = ShareReference.getSes(mApp, GU);
										if (ses != null)
										{
											try
											{
												int sess = Integer.parseInt(ses);
												ShareReference.storeSes(mApp,
														Integer.toString(++sess), GU);
											}
											catch (NumberFormatException ex)
											{
												ShareReference.storeSes(mApp, NUMBER_1, GU);
											}
										}
										else
										{
											ShareReference.storeSes(mApp, NUMBER_1, GU);
										}
										int map = 1;
										try
										{
											map = Integer.parseInt(data.getString("map"));
										}
										catch (NumberFormatException ex)
										{
										}
										listener.onResult(parts[0], "guest_" + parts[0],
												data.getString("sessionID"), map);
									}
								}
								else
								{
									// Any server code other than 1 is passed to the listener
									// unchanged, with the server's message.
									listener.onError(index.getString("returnCode"),
											index.getString("message"));
								}

							}
							catch (Exception e)
							{
								// Any JSON, parse or key failure in the response is reported as
								// "-3" with a localized data-error text.
								listener.onError("-3", mAct.getString(R.string.mto_data_error));
							}
						}

						@Override
						public void onFailure(int returnCode, Header[] headers, byte[] body, Throwable e)
						{
							// Transport failures pass the HTTP status code as the error code.
							listener.onError(Integer.toString(returnCode),
									mAct.getString(R.string.mto_network_error));
						}
					});
					return;
				}
				/** Unsure case user changed his data */
				else
				{
					// Reached when the decoded identity does not split into exactly three parts.
					listener.onError("-4", "Data changed");
					return;
				}

			}
		}
		else
		{
			// Not exist data on Phone
			RequestParams mData = new RequestParams();
			// New-guest request: no user or session is sent, and the signature covers only the
			// timestamp.
			String now = Long.toString((new Date()).getTime());
			mData.put("timestamp", now);
			mData.put("lang", Utilities.getcurrentLang());
			mData.put("do", ACTION_REQUEST_LOGIN);
			mData.put("type", mLoginType);
			mData.put("device_id", DevicesIDUtils.getUniquePsuedoID(mApp));
			mData.put("sig", NativeSigner.hashString(now));
			M6_HTTPModel.doPost(Constants.getURL(mAct), mData, new M6_HTTPListener()
			{

				@Override
				public void onSuccess(int returnCode, Header[] headers, byte[] body)
				{
					String mData = new String(body);
					try
					{
						JSONObject index = new JSONObject(mData);
						int mStatus = Integer.parseInt(index.getString("returnCode"));
						if (mStatus == 1)
						{
							String mGuestInfo = index.getString("data");
							JSONObject data = new JSONObject(mGuestInfo);
							String[] parts = data.getString("userID").split("\\-");
							String full = data.getString("userID") + "-" + data.getString("sessionID");
							LogIUtils.sendLog(data.getString("userID"), mLoginType,
									mAct, false);
							char[] re = full.toCharArray();
							for (int a = 0; a < re.length; a++)
							{
								re[a] = (char) (re[a] + 100);
							}
							// A first login resets the counter to "1" and always reports map 0,
							// whatever the server returns.
							boolean mSuccess = ShareReference.writeFile(mApp, new String(re));
							if (mSuccess)
							{
								// Write data success
								ShareReference.storeSes(mApp, NUMBER_1, GU);
								listener.onResult(parts[0], "guest_" + parts[0],
										data.getString("sessionID"), 0);
							}
							else
							{
								ShareReference.writeFile(mApp, new String(re));
								ShareReference.storeSes(mApp, NUMBER_1, GU);
								listener.onResult(parts[0], "guest_" + parts[0],
										data.getString("sessionID"), 0);
							}
						}
						else
						{
							listener.onError(index.getString("returnCode"),
									index.getString("message"));
						}

					}
					catch (Exception e)
					{
						listener.onError("-3", mAct.getString(R.string.mto_data_error));
					}
				}

				@Override
				public void onFailure(int returnCode, Header[] headers, byte[] body, Throwable e)
				{
					listener.onError(Integer.toString(returnCode),
							mAct.getString(R.string.mto_network_error));
				}
			});
		}
	}

	/**
	 * Instance method returning the static mEnv.
	 */
	public int getEvi()
	{
		return mEnv;
	}
}

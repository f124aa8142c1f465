/*
 * Sends the SDK's account requests (guest and social-token logins, username/password login,
 * account recovery, account protection and password reset) as signed form POSTs, and turns each
 * JSON reply into calls on a listener the caller supplies. Each posting method builds
 * RequestParams with a seconds timestamp and a NativeSigner signature over a fixed, ordered list
 * of the sent values, posts through M6_HTTPModel, then reads returnCode, message and data in
 * onSuccess. A returnCode of 1 is success and other codes are passed through; a JSON parse error
 * reports -3 and anything reaching onFailure reports -400 with the lost-connection string.
 * Successful logins hand the session to storeChannelLogin under a per-channel tag and copy extInfo
 * into ShareReference, while failed logins call clearcacheSocial with that same tag. ZaloLogin
 * works in two steps: it opens an activity and parks a one-shot callback in a static field, and
 * only that callback's success path calls requestUserIDZalo.
 */
package vn.com.quadeno.corelogin.data;

import android.content.Context;
import android.content.Intent;

import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IFGGLoginListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_ForgetPasswordListner;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.DevicesIDUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.log.Log;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class M6_LoginRequest extends M6_LoginConstants {

	/**
	 * Holds the one-shot callback set by ZaloLogin. Both of its methods reset this field to null
	 * before doing anything else, so code that reads the field after a result finds nothing.
	 * Because the field is static, a second ZaloLogin call replaces a callback that is still
	 * pending from the first.
	 */
	public static OnZaloLoginListener zalologinlistener = null;

	// guest login
	public static void GuestLogin(final Context ctx, final IGuestLoginListener listner) {
		// Guest login sends no user credential. The request is identified only by the game ID and
		// the device ID from getUniquePsuedoID, and both feed the signature.
		final String gameID = Constants.GAMEID(ctx);
		Constants.ZALO_APP_ID(ctx);
		String deviceID = DevicesIDUtils.getUniquePsuedoID(ctx);
		RequestParams params = new RequestParams();
		params.add("deviceID", deviceID);
		// Seconds since the epoch as decimal text; for example 5000 ms gives "5". The same string
		// is both sent and signed, so it is computed once and reused.
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		// Signature input order is gameID, deviceID, timestamp. These are the same values sent as
		// params, so changing a param here needs the matching change in this array.
		params.add(
				"sig",
				NativeSigner.buildSignature(new String[] {
						gameID,
						deviceID,
						timestamp})
				);
		params.add("gameID", gameID);
		M6_HTTPModel.doPost(Constants.URL_GUESTLOGIN(ctx), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							// new String(byte[]) decodes with the platform default charset. A body
							// that is not JSON, or one without returnCode or message, goes to the
							// JSONException handler and reports -3.
							JSONObject json = new JSONObject( new String(value)); 
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");

							// Only 1 counts as success. userID, sessionID and accountName are all
							// required, and a missing one jumps to the -3 path before anything has
							// been stored.
							if (returnCode == 1) {
								JSONObject data = json.getJSONObject("data");
								String userID = data.getString("userID");
								String sessionID = data.getString("sessionID");
								String accountName = data.getString("accountName");
								// Guest sessions have no oauth code or social ID, so those slots
								// get empty strings. GU_VN is also the tag that ProtectAccount
								// reads the stored UserID and SessionID back from.
								storeChannelLogin(ctx, userID, sessionID, "", "GU_VN", "");
								// extInfo is optional. If it is absent, or present without a
								// bypass key, the exception is caught, EXT_INFO is reset to an
								// empty string and the login still completes. BYPASS is written
								// only when extInfo has entries, so an empty extInfo leaves the
								// earlier BYPASS value in place.
								try {
									// get extInfo
									JSONObject extInfo = data.getJSONObject("extInfo");
									if (extInfo.length() != 0) {
										String bypass = extInfo.getString("bypass");
										ShareReference.set(ctx, bypass, M6_LoginConstants.BYPASS);
										ShareReference.set(ctx,data.getJSONObject("extInfo").toString(), M6_LoginConstants.EXT_INFO);
										Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+ data.getJSONObject("extInfo").toString());
									} else {
										ShareReference.set(ctx,"", M6_LoginConstants.EXT_INFO);
									}
								} catch (Exception e) {
									Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+ e.getMessage());
									ShareReference.set(ctx, "", M6_LoginConstants.EXT_INFO);
								}
								// The fourth argument is the literal string "false", not a
								// boolean.
								listner.onComplete(userID, sessionID,accountName, "false");
							} else {
								// The failure path clears the cached GU_VN entry before reporting.
								// This listener's onError takes the message first and the code
								// second, the reverse of the recovery, protect and forget-password
								// listeners.
								clearcacheSocial(ctx, "GU_VN");
								listner.onError(msg, returnCode + "");
							}
						} catch (JSONException e) {
							System.out.println("Error: " + e.getMessage());
							clearcacheSocial(ctx, "GU_VN");
							listner.onError(e.getMessage(), "-3");
						}
					}

					// Whatever reaches onFailure maps to code -400 with the lost-connection text.
					// The status code, headers and body are not inspected.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						listner.onError(
								ctx.getResources().getString(R.string.mto_txtmsg_lostconnection),
								"-400");
					}
				});
	}

	// zaloSDK login
	public static void ZaloLogin(final Context context,
			final IZaloLoginListener listener) {

		// open ZaloLoginActivity
		Intent intent = new Intent(context, M6_ZaloLoginActivity.class);
		// CLEAR_TOP together with SINGLE_TOP makes Android reuse an existing M6_ZaloLoginActivity
		// instance on top of the task instead of stacking a new one, and finishes any activities
		// above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isLogin", true);
		context.startActivity(intent);

		// The callback is installed only after startActivity returns. Setting the field to null
		// first drops any callback that an earlier call left behind.
		zalologinlistener = null;
		zalologinlistener = new OnZaloLoginListener() {

			@Override
			public void onZaloLoginSuccessful(String socialID,
					String oauthCode) {
				Log.d(Constants.VNG_LOG, "onZaloLoginSuccessful");
				// The field is cleared before requestUserIDZalo, so it no longer points at this
				// callback while the network request runs.
				zalologinlistener = null;

				requestUserIDZalo(context, socialID, oauthCode, listener);

			}

			@Override
			public void onCancel() {
				Log.d(Constants.VNG_LOG, "onCancel");
				zalologinlistener = null;
				// Cancellation is reported as an error with an empty code string, which callers
				// can tell apart from server codes and from -3 and -400.
				listener.onError(
						context.getResources().getString(
								R.string.mto_mgs_cancel_zalo_login), "");

			}
		};
	}

	/**
	 * This is the callback shape held by zalologinlistener and by the observers collection that
	 * loginSucessed walks.
	 */
	public interface OnZaloLoginListener {
		void onZaloLoginSuccessful(String socialID, String oauthCode);

		void onCancel();
	}

	/**
	 * Forwards one success to every registered observer in iteration order. It does not read or
	 * clear zalologinlistener.
	 */
	public void loginSucessed(final String socialID, String oauthCode) {
		for (OnZaloLoginListener listener : observers) {
			listener.onZaloLoginSuccessful(socialID, oauthCode);
		}
	}

	/**
	 * observers is shared by all instances, since this static method reaches it directly.
	 */
	public static void removeOnLoginListener(
			OnZaloLoginListener onZaloLoginListener) {
		observers.remove(onZaloLoginListener);
	}

	/**
	 * Second half of the ZaloLogin flow. It sends the social ID and oauth code from the activity
	 * together with the app ID from Constants, signed in the order gameID, socialID, oauthCode,
	 * zaloID, timestamp.
	 */
	private static void requestUserIDZalo(final Context context,
			String socialID, String oauthCode, final IZaloLoginListener listener) {
		final String gameID = Constants.GAMEID(context);
		String zaloID = Constants.ZALO_APP_ID(context);
		RequestParams params = new RequestParams();
		String deviceID = DevicesIDUtils.getUniquePsuedoID(context);
		params.add("deviceID", deviceID);
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		params.add("sig",
				NativeSigner.buildSignature(new String[] {gameID, socialID, oauthCode, zaloID,
						timestamp}));
		params.add("gameID", gameID);
		params.add("socialID", socialID);
		params.add("appID", zaloID);
		params.add("oauthCode", oauthCode);
		M6_HTTPModel.doPost(Constants.URL_ZALOLOGIN(context), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							JSONObject json = new JSONObject(new String(value));
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");

							if (returnCode == 1) {
								JSONObject data = json.getJSONObject("data");
								String userID = data.getString("userID");
								String sessionID = data.getString("sessionID");
								// Unlike the guest path, the oauth code and social ID are stored
								// with the ZL_VN session. They are also passed to onComplete in
								// the slots where GuestLogin passes accountName and "false".
								storeChannelLogin(context, userID, sessionID,
										oauthCode, "ZL_VN", socialID);
								try {
									// get extInfo
									JSONObject extInfo = data.getJSONObject("extInfo");
									if (extInfo.length() != 0) {
										String bypass = extInfo.getString("bypass");
										ShareReference.set(context, bypass,M6_LoginConstants.BYPASS);
										ShareReference.set(context,
												data.getJSONObject("extInfo").toString(),
												M6_LoginConstants.EXT_INFO);
										Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+ data.getJSONObject("extInfo").toString());
									} else {
										ShareReference.set(context, "",
												M6_LoginConstants.EXT_INFO);
									}
								} catch (Exception e) {
									Log.d(Constants.VNG_LOGTAG,
											"JSON DATA DOEST NOT EXIST KEY: "
													+ e.getMessage());
									ShareReference.set(context, "",
											M6_LoginConstants.EXT_INFO);
								}

								listener.onComplete(userID, sessionID,
										oauthCode, socialID);
							} else {
								// error
								clearcacheSocial(context, "ZL_VN");
								listener.onError(msg, returnCode + "");
							}
						} catch (JSONException e) {
							System.out.println("Error: " + e.getMessage());
							clearcacheSocial(context, "ZL_VN");
							listener.onError(e.getMessage(), "-3");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						listener.onError(
								context.getResources().getString(
										R.string.mto_txtmsg_lostconnection),
								"-400");
					}
				});
	}

	// recovery
	public static void RecoveryAccount(final Context ctx, String userName,
			String password, final M6_RecoverListener listener) {
		final String gameID = Constants.GAMEID(ctx);
		RequestParams params = new RequestParams();
		// The password is sent only as a 32-character lowercase hex MD5 digest, and the same
		// digest is part of the signature. The email field carries the userName argument.
		params.add("password", md5(password));
		params.add("email", userName);
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		params.add("sig", NativeSigner.buildSignature(new String[] {gameID,userName,md5(password),timestamp}));
		params.add("gameID", gameID);
		M6_HTTPModel.doPost(Constants.URL_RECOVERY(ctx), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							JSONObject json = new JSONObject(new String( value));
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");
							if (returnCode == 1) {
								JSONObject mObjRecover = json.getJSONObject("data");
								String userID = mObjRecover.getString("userID");
								String accountName = mObjRecover.getString("accountName");
								String emailuser = mObjRecover.getString("email");
								String sessionID = mObjRecover
										.getString("sessionID");
								// A recovered account is stored under GU_VN, the same tag the
								// guest login uses. No extInfo or BYPASS is written here, and a
								// failed recovery calls no clearcacheSocial.
								storeChannelLogin(ctx, userID, sessionID, "",
										"GU_VN", "");
								listener.onResult(userID, accountName,
										emailuser, sessionID);

							} else {
								// This listener takes the code first and the message second,
								// unlike the login listeners above.
								listener.onError(returnCode + "", msg);
							}
						} catch (JSONException e) {
							System.out.println("Error: " + e.getMessage());
							listener.onError("-3", e.getMessage());
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] responseString, Throwable arg3) {
						listener.onError(
								"-400",
								ctx.getResources().getString(
										R.string.mto_txtmsg_lostconnection));
					}

				});
	}

	// protect
	public static void ProtectAccount(final Context ctx, String username,
			String password, final M6_MappingListener listener) {
		final String gameID = Constants.GAMEID(ctx);
		String userID = "";
		try {
			// The stored GU_VN value is parsed as JSON with the capitalised keys UserID and
			// SessionID, unlike the lowercase keys in server replies.
			String session = get(ctx, "GU_VN");
			JSONObject json = new JSONObject(session);
			userID = json.getString("UserID");
		} catch (Exception e) {
			// no stored guest session: userID stays empty
		}

		RequestParams params = new RequestParams();
		params.add("password", md5(password));
		params.add("email", username);
		params.add("userID", userID);
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		// Signature order is gameID, userID, username, password digest, timestamp. userID may be
		// the empty string here.
		params.add("sig", NativeSigner.buildSignature(new String[] {gameID, userID, username, 
				md5(password), timestamp}));
		params.add("gameID", gameID);
		M6_HTTPModel.doPost(Constants.URL_PROTECTACCOUNT(ctx), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							JSONObject json = new JSONObject(new String(value));
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");

							if (returnCode == 1) {
								JSONObject data = json.getJSONObject("data");
								String userID = data.getString("userID");
								String userName = data.getString("accountName");
								String email = data.getString("email");
								// IS_PROTECTED is set to "true" before the stored session is read
								// again. If that read fails, the flag stays set while the listener
								// receives -3.
								ShareReference.set(ctx, "true",
										M6_LoginConstants.IS_PROTECTED);
								// The reply carries no sessionID, so it is taken from the stored
								// GU_VN entry. The userID passed on comes from the reply, not from
								// the request.
								String session = get(ctx,
										"GU_VN");
								JSONObject json2 = new JSONObject(session);
								String sessionID = json2.getString("SessionID");
								listener.onResult(userID, userName, email,
										sessionID);
							} else {
								listener.onError(returnCode + "", msg);
							}
						} catch (JSONException e) {
							System.out.println("Error: " + e.getMessage());
							listener.onError("-3", e.getMessage());

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						listener.onError(
								"-400",
								ctx.getResources().getString(
										R.string.mto_txtmsg_lostconnection));
					}
				});

	}

	// quen mat khau
	public static void ForgetPassword(final Context ctx, String email,
			final M6_ForgetPasswordListner listener) {

		final String gameID = Constants.GAMEID(ctx);
		RequestParams params = new RequestParams();
		params.add("email", email);
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		// Only the email is signed, besides the game ID and timestamp. Success carries nothing
		// beyond returnCode 1, so onSuccess takes no arguments.
		params.add("sig", NativeSigner.buildSignature(new String[] {gameID, email, timestamp}));
		
		params.add("gameID", gameID);
		M6_HTTPModel.doPost(Constants.URL_FORGETPASS(ctx), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							JSONObject json = new JSONObject(new String(value));
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");
							if (returnCode == 1) {
								listener.onSuccess();
							} else {
								listener.onError(returnCode + "", msg);
							}
						} catch (JSONException e) {

							System.out.println("Error: " + e.getMessage());
							listener.onError("-3", e.getMessage());
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						listener.onError(
										"-400",
										ctx.getResources()
												.getString(
														R.string.mto_txtmsg_lostconnection));
					}
				});
	}

	// google account
	public static void requestGoogleLogin(final Context ctx, String socialID,
			String oauthCode, final IFGGLoginListener listner) {
		final String gameID = Constants.GAMEID(ctx);
		Constants.ZALO_APP_ID(ctx);
		String deviceID = DevicesIDUtils.getUniquePsuedoID(ctx);
		RequestParams params = new RequestParams();
		params.add("deviceID", deviceID);
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		String strUrl = gameID + socialID + oauthCode + (long) (System.currentTimeMillis() / 1000);
		
		String sig = NativeSigner.buildSignature(new String[] {gameID,socialID,oauthCode,
				timestamp});
		// The device ID is sent but is not part of this signature, which covers only gameID,
		// socialID, oauthCode and the timestamp that is also sent.
		params.add("sig", sig);
		String temp = NativeSigner.buildSignature(new String[] {gameID,socialID,oauthCode,
				(long) (System.currentTimeMillis() / 1000)+ ""});
		params.add("gameID",  gameID);
		params.add("socialID",  socialID);
		params.add("oauthCode", oauthCode);
		M6_HTTPModel.doPost(Constants.URL_CREATEUSERGOOGLE(ctx), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							JSONObject json = new JSONObject(new String(value)); 
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");

							if (returnCode == 1) {
								JSONObject data = json.getJSONObject("data");
								String userID = data.getString("userID");
								String sessionID = data.getString("sessionID");
								// The session is stored under GG_VN together with the oauth code
								// and social ID. onSuccess receives only userID and sessionID.
								storeChannelLogin(ctx, userID, sessionID, oauthCode, "GG_VN", socialID);
								try {
									// get extInfo
									JSONObject extInfo = data.getJSONObject("extInfo");
									if (extInfo.length() != 0) {
										String bypass = extInfo.getString("bypass");
										ShareReference.set(ctx, bypass,M6_LoginConstants.BYPASS);
										ShareReference.set(ctx,data.getJSONObject("extInfo").toString(), M6_LoginConstants.EXT_INFO);
										Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+ data.getJSONObject("extInfo").toString());
									} else {
										ShareReference.set(ctx, "",M6_LoginConstants.EXT_INFO);
									}
								} catch (Exception e) {
									Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+ e.getMessage());
									ShareReference.set(ctx, "", M6_LoginConstants.EXT_INFO);
								}
								listner.onSuccess(userID, sessionID);
							} else {
								clearcacheSocial(ctx, "GG_VN");
								listner.onError(msg, returnCode + "");
							}
						} catch (JSONException e) {
							System.out.println("Error: " + e.getMessage());
							clearcacheSocial(ctx, "GG_VN");
							listner.onError(e.getMessage(), "-3");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						listner.onError(
										ctx.getResources()
												.getString(
														R.string.mto_txtmsg_lostconnection),
										"-400");
					}
				});
	}

	// facebook login
	public static void requestFBLogin(final Context ctx, String socialID,String oauthCode, final IFBLoginListener listner) {
		final String gameID = Constants.GAMEID(ctx);
		Constants.ZALO_APP_ID(ctx);
		String deviceID = DevicesIDUtils.getUniquePsuedoID(ctx);
		RequestParams params = new RequestParams();
		params.add("deviceID", deviceID);
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		// Same signature layout as requestGoogleLogin. This path differs in its endpoint and its
		// FB_VN tag, and it also hands socialID to onSuccess.
		String sig = NativeSigner.buildSignature(new String[] {gameID,socialID,oauthCode,
						timestamp});
		params.add("sig", sig);
		params.add("gameID", gameID);
		params.add("socialID", socialID);
		params.add("oauthCode", oauthCode);
		M6_HTTPModel.doPost(Constants.URL_FBLOGIN(ctx), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							JSONObject json = new JSONObject(new String(value));
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");

							if (returnCode == 1) {
								JSONObject data = json.getJSONObject("data");
								String userID = data.getString("userID");
								String sessionID = data.getString("sessionID");
								storeChannelLogin(ctx, userID, sessionID,oauthCode, "FB_VN", socialID);
								try {
									// get extInfo
									JSONObject extInfo = data.getJSONObject("extInfo");
									if (extInfo.length() != 0) {
										String bypass = extInfo.getString("bypass");
										ShareReference.set(ctx, bypass,M6_LoginConstants.BYPASS);
										ShareReference.set(ctx,data.getJSONObject("extInfo").toString(),M6_LoginConstants.EXT_INFO);
										Log.d(Constants.VNG_LOGTAG,"EXT_INFO: "+ data.getJSONObject("extInfo").toString());
									} else {
										ShareReference.set(ctx, "",M6_LoginConstants.EXT_INFO);
									}
								} catch (Exception e) {
									Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+ e.getMessage());
									ShareReference.set(ctx, "",M6_LoginConstants.EXT_INFO);
								}
								listner.onSuccess(userID, sessionID, socialID);

							} else {
								clearcacheSocial(ctx, "FB_VN");
								listner.onError(msg, returnCode + "");
							}
						} catch (JSONException e) {
							System.out.println("Error: " + e.getMessage());
							clearcacheSocial(ctx, "FB_VN");
							listner.onError(e.getMessage(), "-3");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						listner.onError(
										ctx.getResources()
												.getString(
														R.string.mto_txtmsg_lostconnection),
										"-400");

					}

				});
	}

	/**
	 * Returns the MD5 digest of s as lowercase hex. The digest is 16 bytes, so the result is
	 * always 32 characters when the algorithm is available.
	 */
	private static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it. A null s throws NullPointerException here, which the catch below does not
            // handle.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255; for example, byte -1 gives
                // "ff". A byte of 10 gives "a", which the loop pads to "0a", so each byte yields
                // exactly two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable. Callers then send and sign an empty string as the
        // password digest.
        return "";
    }
	
	// zing id
	public static void ZingIDLogin(final Context ctx,String _username,String password,final IZingIDListener listener) {
		ShareReference.get(ctx, "mto_game_id");
		// All the request work happens in requestZingID.
		requestZingID(ctx, _username, password, listener);
	}

	// zing id
	private static void requestZingID(Context ctx, String _username,
			String password, final IZingIDListener mlistener) {
		// If the read throws, the version stays empty and the request is still sent with an empty
		// game_version.
		String vesion = "";
		try {
			vesion = ShareReference.get(ctx, Constants.GAME_VERSION);// lay game vao phien ban
		} catch (Exception e) {
			System.out.println("Error in create LoadingDialog: "+ e.getMessage());
		}
		String gameID = Constants.GAMEID(ctx);
		final Context context = ctx;
		final String username = _username;
		RequestParams params = new RequestParams();
		// u carries the user name and p its MD5 digest. The signature order is gameID, user name,
		// digest, timestamp.
		params.add("u", _username);
		params.add("p", md5(password));
		String timestamp = (long) (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		params.add("sig", NativeSigner.buildSignature(new String[] { gameID, username, md5(password),
						timestamp}));
		params.add("gameID", gameID);
		params.add("game_version", vesion);
		M6_HTTPModel.doPost(Constants.URL_ZINGID(ctx), params,
				new M6_HTTPListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] value) {
						try {
							JSONObject json = new JSONObject(new String(value)); 
									
							int returnCode = json.getInt("returnCode");
							String msg = json.getString("message");

							if (returnCode == 1) {
								// The user name is saved as soon as returnCode is 1, before any
								// data field is read. It therefore stays saved even if a later
								// field is missing and the -3 path runs.
								ShareReference.set(context, username,ZINGID_THELASTEST_UID);
								JSONObject jItem = json.getJSONObject("data");
								String userID = jItem.getString("userID");
								// dob is read as a long and passed on as its decimal text; for
								// example, 42 becomes "42". A non-numeric value goes to the -3
								// path.
								long dob_v = jItem.getLong("dob");
								String dob = String.valueOf(dob_v);
								String userName = jItem.getString("accountName");
								String sessionID = jItem.getString("sessionID");
								String oauthCode = jItem.getString("oauthCode");
								String socialID = jItem.getString("socialID");

								// Here the oauth code and social ID come from the server reply
								// rather than from the caller. They are stored under ZM_VN.
								storeChannelLogin(context, userID, sessionID,
										oauthCode, "ZM_VN", socialID);

								try {
									// get extInfo
									JSONObject extInfo = jItem.getJSONObject("extInfo");
									if (extInfo.length() != 0) {
										String bypass = extInfo.getString("bypass");
										ShareReference.set(context, bypass,M6_LoginConstants.BYPASS);
										ShareReference.set(context,jItem.getJSONObject("extInfo").toString(), 
												M6_LoginConstants.EXT_INFO);
										Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+ jItem.getJSONObject("extInfo").toString());
									} else {
										ShareReference.set(context, "",M6_LoginConstants.EXT_INFO);
									}
								} catch (Exception e) {
									Log.d(Constants.VNG_LOGTAG,
											"JSON DATA DOEST NOT EXIST KEY: "
													+ e.getMessage());
									ShareReference.set(context, "",M6_LoginConstants.EXT_INFO);
								}

								mlistener.onSuccess(userID, dob, userName,
										sessionID, oauthCode, socialID);
							}else{
								clearcacheSocial(context, "ZM_VN");
								// This listener takes an int code first and the message second.
								mlistener.onFailure(returnCode, msg);
							}	

						} catch (JSONException e) {
							System.out.println("Error: " + e.getMessage());
							clearcacheSocial(context, "ZM_VN");
							// String.valueOf turns a null exception message into the text "null"
							// rather than passing null to the listener.
							mlistener.onFailure(-3, String.valueOf(e.getMessage()));
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// onFailure reports -400 with the lost-connection text, as the other
						// methods do.
						mlistener
								.onFailure(
										-400,
										ctx.getResources()
												.getString(
														R.string.mto_txtmsg_lostconnection));

					}
				});
	}
}

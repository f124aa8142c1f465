/*
 * Verifies a cached Facebook, Google, ZingID, Zalo or guest login with the game server and turns
 * it into a game session. Each method reads its channel's cached JSON through the inherited get,
 * builds RequestParams signed by NativeSigner over a seconds timestamp, and posts them
 * asynchronously to that channel's URL. On returnCode 1 it stores the session with
 * storeChannelLogin, saves extInfo and its bypass value through ShareReference, then notifies the
 * listener. Other return codes report the server's code, unparseable responses report -3, and
 * transport failures report -400 with a localized message. Results arrive only through the
 * listener, never as return values.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Context;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IFGGLoginListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.log.Log;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends M6_LoginConstants so the channel keys (FB_VN, GG_VN, ZM_VN, ZL_VN, GU_VN), BYPASS,
 * EXT_INFO and the helpers get, storeChannelLogin and clearcacheSocial are used unqualified.
 */
public class M6_LoginVerification extends M6_LoginConstants {
	/**
	 * The Facebook social ID comes from the caller rather than the cache, and is passed unchanged
	 * to storeChannelLogin and to the listener.
	 */
	public static void VerfifyFBLogin(final Context mActivity, final String FBSocialID, final IFBLoginListener listner) {
		final String gameid = Constants.GAMEID(mActivity);
		final String appID = Constants.ZALO_APP_ID(mActivity);
		String ID = "";
		String OauthCode = "";
		// If the cache entry is missing, malformed or lacks a key, the exception is swallowed and
		// ID and OauthCode stay "", so the request is still sent with empty credentials and the
		// server decides the outcome.
		try {
			String cached = M6_LoginVerification.get(mActivity, FB_VN);
			JSONObject obj = new JSONObject(cached);
			ID = obj.getString("UserID");
			OauthCode = obj.getString("OauthCode");
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.add("userID", ID);
		params.add("oauthCode", OauthCode + "");
		// Seconds since the epoch, truncated by integer division: 12345678 ms gives "12345".
		String timestamp = (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		// The signature covers gameid, ID, OauthCode, appID and timestamp in this order, so these
		// must be the same values sent in the params below; changing one without the other makes
		// sig disagree with the request.
		params.add("sig", NativeSigner.buildSignature(new String[]{gameid, ID, OauthCode, appID, timestamp}));
		params.add("gameID", gameid);
		params.add("appID", appID);
		// Final copy so the anonymous callback can capture the token; OauthCode itself is
		// reassigned inside the try and is not effectively final.
		final String TokenID = OauthCode;
		// doPost returns at once; the method ends before either callback runs.
		M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORFB(mActivity), params, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					int returncode = obj.getInt("returnCode");
					String _message = obj.getString("message");
					// Only returnCode 1 is success; any other value, including 0, goes to the
					// error branch with the server's message and code.
					if (returncode == 1) {
						JSONObject _data = obj.getJSONObject("data");
						String UserID = _data.getString("userID");
						String SessionID = _data.getString("sessionID");
						// The session is stored before the extInfo handling and before the
						// listener is called, so a later extInfo error cannot undo it.
						storeChannelLogin(mActivity, UserID, SessionID, TokenID, FB_VN, FBSocialID);
						// A missing extInfo object or a missing bypass key throws here and resets
						// EXT_INFO to "" while success is still reported. With a present extInfo
						// that lacks bypass, BYPASS keeps its previous value; an empty extInfo
						// also leaves BYPASS untouched.
						try {
							JSONObject verification = _data.getJSONObject("extInfo");
							if (verification.length() != 0) {
								String by_pass = verification.getString("bypass");
								ShareReference.set(mActivity, by_pass, BYPASS);
								ShareReference.set(mActivity, _data.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + _data.getJSONObject("extInfo").toString());
							} else
								ShareReference.set(mActivity, "", EXT_INFO);
						} catch (Exception e) {
							Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + e.getMessage());
							ShareReference.set(mActivity, "", EXT_INFO);
						}
						listner.onSuccess(UserID, SessionID, FBSocialID);
					} else {
						clearcacheSocial(mActivity, FB_VN);
						listner.onError(_message, String.valueOf(returncode));
					}
				} catch (JSONException e) {
					System.out.println("Error: " + e.getMessage());
					clearcacheSocial(mActivity, FB_VN);
					listner.onError(e.getMessage(), "-3");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network or HTTP failure: unlike a rejected returnCode, the cached Facebook login
				// is kept so a retry can reuse it.
				listner.onError(mActivity.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
			}
		});

	}

	/**
	 * No social ID parameter here; on success the Google social ID is the UserID read again from
	 * the cache.
	 */
	public static void VerfifyGoogleLogin(final Context mActivity, final IFGGLoginListener listner) {
		final String gameid = Constants.GAMEID(mActivity);
		final String appID = Constants.ZALO_APP_ID(mActivity);
		String ID = "";
		String OauthCode = "";
		try {
			String cached = M6_LoginVerification.get(mActivity, GG_VN);
			JSONObject obj = new JSONObject(cached);
			ID = obj.getString("UserID");
			OauthCode = obj.getString("OauthCode");
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.add("userID", ID);
		params.add("oauthCode", OauthCode + "");
		String timestamp = (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		params.add("sig", NativeSigner.buildSignature(new String[]{gameid, ID, OauthCode, appID, timestamp}));
		params.add("gameID", gameid);
		params.add("appID", appID);
		final String TokenID = OauthCode;
		M6_HTTPModel.doPost(Constants.URL_CREATEGAMESESSIONFORGOOGLE(mActivity), params, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					int returncode = obj.getInt("returnCode");
					String _message = obj.getString("message");
					if (returncode == 1) {
						JSONObject _data = obj.getJSONObject("data");
						String UserID = _data.getString("userID");
						String SessionID = _data.getString("sessionID");
						// The cache is re-read after the response; if it was removed or changed to
						// invalid JSON meanwhile, the JSONException path clears the cache and
						// reports -3 even though the server returned 1.
						String ID = M6_LoginVerification.get(mActivity, GG_VN);
						JSONObject _obj = new JSONObject(ID);
						ID = _obj.getString("UserID");
						storeChannelLogin(mActivity, UserID, SessionID, TokenID, GG_VN, ID);
						try {
							JSONObject verification = _data.getJSONObject("extInfo");
							if (verification.length() != 0) {
								String by_pass = verification.getString("bypass");
								ShareReference.set(mActivity, by_pass, BYPASS);
								ShareReference.set(mActivity, _data.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + _data.getJSONObject("extInfo").toString());
							} else
								ShareReference.set(mActivity, "", EXT_INFO);
						} catch (Exception e) {
							Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + e.getMessage());
							ShareReference.set(mActivity, "", EXT_INFO);
						}

						// The Google listener receives only the user and session IDs.
						listner.onSuccess(UserID, SessionID);
					} else {
						clearcacheSocial(mActivity, GG_VN);
						listner.onError(_message, String.valueOf(returncode));
					}
				} catch (JSONException e) {
					System.out.println("Error: " + e.getMessage());
					clearcacheSocial(mActivity, GG_VN);
					listner.onError(e.getMessage(), "-3");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listner.onError(mActivity.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
			}
		});

	}

	/**
	 * The ZingID social ID is taken from the server's data.socialID, so a response without it
	 * fails with -3 before anything is stored.
	 */
	public static void VerfifyZingID(final Activity mActivity, final IZingIDListener listner) {
		final String gameid = Constants.GAMEID(mActivity);
		final String appID = Constants.ZALO_APP_ID(mActivity);
		String ID = "";
		String OauthCode = "";
		try {
			String cached = M6_LoginVerification.get(mActivity, ZM_VN);
			JSONObject obj = new JSONObject(cached);
			ID = obj.getString("UserID");
			OauthCode = obj.getString("OauthCode");
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.add("userID", ID);
		params.add("oauthCode", OauthCode + "");
		String timestamp = (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		params.add("sig", NativeSigner.buildSignature(new String[]{gameid, ID, OauthCode, appID, timestamp}));
		params.add("gameID", gameid);
		params.add("appID", appID);
		final String TokenID = OauthCode;
		M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORZINGID(mActivity), params, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					int returncode = obj.getInt("returnCode");
					String _message = obj.getString("message");
					if (returncode == 1) {
						JSONObject _data = obj.getJSONObject("data");
						String UserID = _data.getString("userID");
						String SessionID = _data.getString("sessionID");
						String socialID = _data.getString("socialID");
						storeChannelLogin(mActivity, UserID, SessionID, TokenID, ZM_VN, socialID);
						try {
							JSONObject verification = _data.getJSONObject("extInfo");
							if (verification.length() != 0) {
								String by_pass = verification.getString("bypass");
								ShareReference.set(mActivity, by_pass, BYPASS);
								ShareReference.set(mActivity, _data.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + _data.getJSONObject("extInfo").toString());
							} else
								ShareReference.set(mActivity, "", EXT_INFO);
						} catch (Exception e) {
							Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + e.getMessage());
							ShareReference.set(mActivity, "", EXT_INFO);
						}
						// The second and third arguments are always empty strings here; the token
						// passed is the OauthCode captured before the request.
						listner.onSuccess(UserID, "", "", SessionID, TokenID, socialID);
					} else {
						clearcacheSocial(mActivity, ZM_VN);
						// IZingIDListener.onFailure takes the code first and the message second,
						// the reverse of the other listeners' onError.
						listner.onFailure(returncode, _message);
					}
				} catch (JSONException e) {
					System.out.println("Error: " + e.getMessage());
					clearcacheSocial(mActivity, ZM_VN);
					listner.onFailure(-3, e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listner.onFailure(-400, mActivity.getResources().getString(R.string.mto_txtmsg_lostconnection));
			}
		});
	}

	public static void VerifyZaloLogin(final Context mActivity, final IZaloLoginListener listener) {
		// Only the Zalo path lowercases the game ID, and the lowercase form is what both the
		// signature and the gameID parameter carry.
		String gameid = Constants.GAMEID(mActivity).toLowerCase();
		final String appID = Constants.ZALO_APP_ID(mActivity);
		String ID = "";
		String OauthCode = "";
		try {
			String cached = M6_LoginVerification.get(mActivity, ZL_VN);
			JSONObject obj = new JSONObject(cached);
			ID = obj.getString("UserID");
			OauthCode = obj.getString("OauthCode");
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.add("userID", ID);
		params.add("oauthCode", OauthCode + "");
		String timestamp = (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		params.add("sig", NativeSigner.buildSignature(new String[]{gameid, ID, OauthCode, appID, timestamp}));
		params.add("gameID", gameid);
		params.add("appID", appID);
		M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORZALO(mActivity), params, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					int returncode = obj.getInt("returnCode");
					String _message = obj.getString("message");
					if (returncode == 1) {
						JSONObject _data = obj.getJSONObject("data");
						String UserID = _data.getString("userID");
						String SessionID = _data.getString("sessionID");

						// Token and social ID come from the cache as it is at response time, not
						// from the OauthCode read before the request; a cache entry without
						// socialID or OauthCode fails with -3.
						String ID = M6_LoginVerification.get(mActivity, ZL_VN);
						JSONObject _obj = new JSONObject(ID);
						String ZaloSocialID = _obj.getString("socialID");
						String Token = _obj.getString("OauthCode");
						storeChannelLogin(mActivity, UserID, SessionID, Token, ZL_VN, ZaloSocialID);
						try {
							JSONObject verification = _data.getJSONObject("extInfo");
							if (verification.length() != 0) {
								String by_pass = verification.getString("bypass");
								ShareReference.set(mActivity, by_pass, BYPASS);
								ShareReference.set(mActivity, _data.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + _data.getJSONObject("extInfo").toString());
							} else
								ShareReference.set(mActivity, "", EXT_INFO);
						} catch (Exception e) {
							Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + e.getMessage());
							ShareReference.set(mActivity, "", EXT_INFO);
						}
						listener.onComplete(UserID, SessionID, Token, ZaloSocialID);
					} else {
						clearcacheSocial(mActivity, ZL_VN);
						listener.onError(_message, String.valueOf(returncode));
					}
				} catch (JSONException e) {
					System.out.println("Error: " + e.getMessage());
					clearcacheSocial(mActivity, ZL_VN);
					listener.onError(e.getMessage(), "-3");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Zalo alone also clears its cache on transport failure; the try keeps an
				// exception there from stopping the error callback.
				try {
					clearcacheSocial(mActivity, ZL_VN);
				} catch (Exception e) {

				}

				listener.onError(mActivity.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");

			}
		});
	}

	/**
	 * Guest login has no OAuth code, so both the params and the signature array have one value
	 * fewer: gameid, ID, appID, timestamp.
	 */
	public static void VerifyGuestLogin(Activity mActivity, final IGuestLoginListener listner) {
		final String gameid = Constants.GAMEID(mActivity);
		final String appID = Constants.ZALO_APP_ID(mActivity);
		String ID = "";

		try {
			String cached = M6_LoginVerification.get(mActivity, GU_VN);
			JSONObject obj = new JSONObject(cached);
			ID = obj.getString("UserID");
		} catch (Exception e) {
		}

		RequestParams params = new RequestParams();
		params.add("userID", ID);
		String timestamp = (System.currentTimeMillis() / 1000) + "";
		params.add("timestamp", timestamp);
		params.add("sig", NativeSigner.buildSignature(new String[]{gameid, ID, appID, timestamp}));
		params.add("gameID", gameid);
		params.add("appID", appID);

		M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORGUEST(mActivity), params, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					int returncode = obj.getInt("returnCode");
					String _message = obj.getString("message");
					if (returncode == 1) {
						JSONObject _data = obj.getJSONObject("data");
						String UserID = _data.getString("userID");
						String SessionID = _data.getString("sessionID");
						// The map flag is required; getBoolean throws when it is absent or not a
						// boolean, which ends in the -3 path, so the false initializer is never
						// what gets reported.
						boolean if_MapResponse = false;
						if_MapResponse = _data.getBoolean("map");
						// Passed on as the string "true" or "false".
						String _map = if_MapResponse + "";
						// Guest sessions are stored with an empty token and empty social ID.
						storeChannelLogin(mActivity, UserID, SessionID, "", GU_VN, "");

						try {
							JSONObject verification = _data.getJSONObject("extInfo");
							if (verification.length() != 0) {
								String by_pass = verification.getString("bypass");
								ShareReference.set(mActivity, by_pass, BYPASS);
								ShareReference.set(mActivity, _data.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + _data.getJSONObject("extInfo").toString());
							} else
								ShareReference.set(mActivity, "", EXT_INFO);
						} catch (Exception e) {
							Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + e.getMessage());
							ShareReference.set(mActivity, "", EXT_INFO);
						}
						listner.onComplete(UserID, SessionID, "", _map);
					} else {
						// Unlike the social channels, a rejected guest login leaves the cached
						// guest entry in place, so the same UserID is sent again next time.
						listner.onError(_message, String.valueOf(returncode));
					}
				} catch (JSONException e) {
					System.out.println("Error: " + e.getMessage());
					// Parse failures also keep the guest cache and report -3.
					listner.onError(e.getMessage(), "-3");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Parameter names differ from the other callbacks, but the behaviour matches: a
				// localized lost-connection message with code -400.
				listner.onError(mActivity.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
			}
		});
	}

}

package vn.com.quadeno.corebusinesslogic.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.m6.guestlogin.ZaloLoginActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.FileUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;

/**
 * Base of the Zalo social features: a Zalo login through ZaloLoginActivity, traded for an access
 * token, and the user's profile. The login (oauth code and user id) is kept in the Zalo social
 * cache until clearcacheZaloSocial.
 */
public abstract class AbstractFeatures {

	private static final String ZALO_LOGIN_SOCIAL = ".5a616c6f4c6f67696e536f6369616c";

	/** ZaloLoginActivity reports the login here. */
	public static M6_ZaloTaskCompleted zalotaskcompleted = null;

	public abstract void start(Activity activity, EHandleType handleType, SocialModel socialModel,
			SocialTaskCompleted listener) throws Exception;

	/** Sends the feature's request; features that send nothing keep this one. */
	public void requestAPI(Activity activity, LoginInfo loginInfo, SocialModel socialModel,
			SocialTaskCompleted listener) {
	}

	/** Forgets the cached Zalo social login. */
	public static void clearcacheZaloSocial(Context context) {
		FileUtils.clearcacheSocial(context);
	}

	/**
	 * Uses the cached Zalo login, or a new one, and hands on its access token. A cached code that
	 * no longer gives a token is forgotten and the user logs in again.
	 */
	protected void forceLogin(final Activity activity, final ESocialType type, final LoginSocialListener listener) {
		final SharedPreferences cache = activity.getSharedPreferences(ZALO_LOGIN_SOCIAL, 0);
		String code = cache.getString("oauthcode", null);
		if (code != null) {
			requestAccessToken(activity, cache.getString("userId", ""), code, type, new LoginSocialListener() {
				@Override
				public void onSuccess(LoginInfo info) {
					listener.onSuccess(info);
				}

				@Override
				public void onFailure(String message) {
					clearcacheZaloSocial(activity);
					forceLogin(activity, type, listener);
				}
			});
			return;
		}
		zalotaskcompleted = new M6_ZaloTaskCompleted() {
			@Override
			public void onComplete(long userID, String oauthCode) {
				cache.edit().putString("oauthcode", oauthCode).putString("userId", String.valueOf(userID))
						.putString("channel", "ZL").commit();
				requestAccessToken(activity, String.valueOf(userID), oauthCode, type, listener);
			}

			@Override
			public void onCancel() {
				listener.onFailure("User cancels zalo login");
			}

			@Override
			public void onError(int status, String msg) {
				listener.onFailure(status + " - " + msg);
			}
		};
		activity.startActivity(new Intent(activity, ZaloLoginActivity.class));
	}

	private void requestAccessToken(Context context, final String userID, final String code, final ESocialType type,
			final LoginSocialListener listener) {
		M6_HTTPModel.doGet("https://oauth.zaloapp.com/v2/access_token?app_id=" + Constants.ZALO_APP_ID(context)
				+ "&app_secret=" + Constants.APP_SECRET(context) + "&code=" + code, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String token = null;
				try {
					token = new JSONObject(new String(responseBody)).getString("access_token");
				} catch (Exception e) {
					listener.onFailure(new String(responseBody));
					return;
				}
				LoginInfo info = new LoginInfo();
				info.setSocialID(userID);
				info.setoAuthCode(code);
				info.setAccessToken(token);
				info.setLoginType(type.toString());
				listener.onSuccess(info);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listener.onFailure(String.valueOf(error.getMessage()));
			}
		});
	}

	/** Adds the Zalo name and avatar to the login. */
	protected void requestZaloProfile(Activity activity, final LoginInfo loginInfo, final LoginSocialListener listener) {
		M6_HTTPModel.doGet("https://graph.zalo.me/v2.0/me?access_token=" + loginInfo.getAccessToken()
				+ "&fields=id,name,picture", new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject me = new JSONObject(new String(responseBody));
					loginInfo.setSocialDisplayName(me.getString("name"));
					loginInfo.setUrlAvatar(me.getJSONObject("picture").getJSONObject("data").getString("url"));
					listener.onSuccess(loginInfo);
				} catch (Exception e) {
					listener.onFailure(new String(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listener.onFailure(String.valueOf(error.getMessage()));
			}
		});
	}
}

package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.zalosdk.core.helper.FeedData;

/**
 * Interface chính cho phép sử dụng chức năng của ZALO SS SDK.
 * Inteface này cho phép xác thực người dùng, lấy tinh tin người dùng,
 * share nội dung, đăng ký push notifications.
 *
 */
public abstract class ZaloOAuth {
	
	/**
	 * Thuộc tính tĩnh <code>Instance</code> dùng chung cho toàn ứng dụng.
	 */
	public static ZaloOAuth Instance;
	
	/**
	 * Starts as a fresh instance. It is replaced only through setLocalizedString, which does no
	 * null check.
	 */
	private LocalizedString mLocalizedString = new LocalizedString();
	
	/**
	 * Only subclasses can construct this. Instance stays null until ZaloSDKApplication's init
	 * assigns it.
	 */
	protected ZaloOAuth() {
		
	}
	
	/**
	 * Get default string, this string will be load into webview,
	 * display on success dialog and some where describe upon sdk functions.
	 * 
	 * @return default string.
	 */
	public LocalizedString getLocalizedString() {
		return mLocalizedString;
	}
	
	/**
	 * Set default string, this string will be load into webview,
	 * display on success dialog and some where describe upon sdk functions.
	 * 
	 * @param string default string.
	 */
	public void setLocalizedString(LocalizedString string) {
		// A null argument is stored as is, and getLocalizedString then returns null.
		mLocalizedString = string;
	}	
	/**
	 * Xác thực người dùng.
	 * 
	 * @param activity
	 *            Activity đang gọi hàm.
	 * @param listener
	 *            Callback hứng kết quả trả về.
	 */
	public abstract void authenticate(Activity activity, OAuthCompleteListener listener);
	
	
	/**
	* @param activity Activity đang gọi hàm.
	* @param permissions Quyền cần xin từ người dùng.
	* @param listener Callback hứng kết quả trả về.
	*/
	public abstract void requestPermissions(Activity activity, Enum<Permissions> permissions, OAuthCompleteListener listener);
	
	/**
	* @param activity Activity đang gọi hàm.
	* @param option Kênh đăng nhập.
	* @param listener Callback hứng kết quả trả về.
	*/
	
	public abstract void authenticate(Activity activity, LoginVia option, OAuthCompleteListener listener);
	/**
	 * Xác thực người dùng bằng tài khoản Google+ của người dùng.
	 * 
	 * @param activity
	 *            Activity đang gọi hàm.
	 */
	public abstract void authenticateWithGooglePlus(Activity activity, OAuthCompleteListener listener);
	
	/**
	 * Package-private, so only classes in this package can implement or call it.
	 */
	abstract void authenticateWithZingMe(Context context, String uid, String accessToken, OAuthCompleteListener listener);
	/**
	 * Xác thực người dùng bằng tài khoản Facebook của người dùng.
	 * 
	 * @param activity
	 *            Activity đang gọi hàm.
	 */
	public abstract void authenticateWithFacebook(Activity activity, OAuthCompleteListener listener);
	
	/**
	 * Xác thực người dùng như khách. 
	 * 
	 * @param context Context đang gọi hàm.
	 */
	public abstract void authenticateWithGuest(Context context, final OAuthCompleteListener callback);
	
	
	/**
	 * Protected guest flow taking a phone number and an SMS code. The result goes to the listener.
	 */
	protected abstract void requestCertificateGuest(final Activity activity, final String phoneNum,
			final String smsCode, final OAuthCompleteListener listener);
	
	/**
	 * Protected guest recovery taking cmnd and birthDay. The result goes to the listener.
	 */
	protected abstract void recoveryGuest(Activity activity, final String cmnd,
			final String birthDay, final OAuthCompleteListener listener);

	/**
	 * Protected. Sets a password on the current account and reports to the listener.
	 */
	protected abstract void protectAcc(final Activity activity, final String password,
			final OAuthCompleteListener listener);
	
	/**
	 * Chuyển tiếp sự kiện cho SDK. Sau khi người dùng xác thực hoặc từ chối xác
	 * thực thì kết quả xác thực sẽ được trả về qua sự kiện này.
	 * 
	 * @param activity
	 *            Activity đang gọi hàm.
	 * @param requestCode
	 *            Request code.
	 * @param resultCode
	 *            Result code.
	 * @param data
	 *            Dữ liệu trả về.
	 * @return <code>boolean</code>.
	 */
	public abstract boolean onActivityResult(Activity activity,
			int requestCode, int resultCode, Intent data);
	
	/**
	 * Set EventMessage Listener to handler LoginEvent & LogoutEvent
	 * 
	 * @param listener
	 */
	public abstract void setEventMessageListener(EventMessageListener listener);
	
	public abstract void pushEventMessage(EventMessageListener listener);
	
	/**
	 * Get EventMessage Listener
	 */
	public abstract EventMessageListener getEventMessageListener();
	
	/**
	 * Truy vấn người dùng xác thực thành công trước đó. Kết quả sẽ được trả về
	 * qua callback.
	 * 
	 * @param validateOAuthCodeCallback
	 *            Callback hứng kết quả trả về.
	 * @return <code>boolean</code>.
	 */
	public abstract boolean isAuthenticate(
			ValidateOAuthCodeCallback validateOAuthCodeCallback);
	
	/**
	 * Hủy bỏ người dùng xác thực. Sau khi gọi phương thức này người dùng mới cần
	 * phải xác thực lần nữa nếu muốn sử dụng dịch vụ.
	 */
	public abstract void unauthenticate();

	/**
	 * Lấy OAuthCode.
	 * 
	 * @return <code>String</code> - Chuỗi chứa OAuthCode.
	 */
	public abstract String getOAuthCode();
	
	/**
	 * Gọi hiển thị giao diện chia sẻ tin nhắn.
	 * 
	 * @param data
	 *            Nội dung cần chia sẻ.
	 */
	public abstract void shareMessage(Context context, FeedData data,
			ZaloPluginCallback zaloDialogCallback);
	
	/**
	 * Hiển thị giao diện đăng bài viết.
	 * 
	 * @param data
	 *            Dữ liệu hiển thị trên bài viết.
	 */
	public abstract void shareFeed(Context context, FeedData data,
			ZaloPluginCallback callback);
	
	/**
	 * Mời bạn bè dùng ứng dụng và chia sẽ nội dung tới họ.
	 * 
	 * @param friendIds
	 *            Danh sách id của người dùng mà nội dung sẽ được chia sẻ.
	 * @param message
	 *            Nội dung chia sẻ.
	 * @param listener
	 *            Callback hứng kết quả trả về.
	 */
	public abstract void inviteFriendUseApp(Context context,
			String[] friendIds, String message, ZaloOpenAPICallback listener);
	
	/**
	 * Get Profile cua user hien tai.
	 * 
	 * @param context
	 *            Context đang gọi hàm.
	 * @param callback
	 *            Callback hứng kết quả trả về.
	 */
	@Deprecated
	public abstract void getProfile(Context context,
			ZaloOpenAPICallback callback);
	
	/**
	 * Overload taking an extra friendId array. The two-argument form is marked deprecated.
	 */
	public abstract void getProfile(Context context,
			ZaloOpenAPICallback callback, String[] friendId);
	
	/**
	 * Get danh sach ban be
	 * 
	 * @param context
	 *            Context đang gọi hàm.
	 * @param offset
	 *            The offset of result set
	 * @param limit
	 *            Numbers of friend will be returned.
	 * @param callback
	 *            Callback hứng kết quả trả về.
	 */
	@Deprecated
	public abstract void getFriendList(Context context, int offset,
			int limit, ZaloOpenAPICallback callback);
	
	/**
	 * Get danh sach ban be dang su dung app
	 * 
	 * @param context
	 *            Context đang gọi hàm.
	 * @param offset
	 *            The offset of result set
	 * @param limit
	 *            Numbers of friend will be returned.
	 * @param callback
	 *            Callback hứng kết quả trả về.
	 */
	public abstract void getFriendListUsedApp(Context context, int offset,
			int limit, ZaloOpenAPICallback callback, String[] fields);
	
	/**
	 * Get danh sach ban be co the moi dung app
	 * 
	 * @param context
	 *            Context đang gọi hàm.
	 * @param offset
	 *            The offset of result set
	 * @param limit
	 *            Numbers of friend will be returned.
	 * @param callback
	 *            Callback hứng kết quả trả về.
	 */
	public abstract void getFriendListInvitable(Context context, int offset,
			int limit, ZaloOpenAPICallback callback, String[] fields);
	
	/**
	 * Đăng ký nhận thông báo trên android device
	 * 
	 * @param gcmSenderId
	 *            Senderid của Google Cloud Message
	 */
	public abstract void registerForPushNotification(Context context, String gcmSenderId, ZaloOpenAPICallback zaloOpenAPICallback);
	
	/**
	 * Use to change log level in system.
	 * 
	 * @param level
	 */
	public abstract void setLogLevel(int level);
	
	/**
	 * API bring up chia sẻ.
	 * 
	 * @param feedData
	 */

	public abstract void share(Context context, FeedData feedData,
			ZaloPluginCallback callback);

	/**
	 * Initialize services
	 * @param application
	 */
	
	protected abstract void initialize(Application application);
	
	protected abstract String getGuestDeviceId();
	
	/**
	 * Get current user's zaloId
	 * @return {@link long}
	 */
	
	public abstract long getZaloId();
	
	/**
	 * Get current user's displayname
	 * @return {@link String}
	 */
	
	public abstract String getZaloDisplayname();
	
	/**
	 * Get currentId for Zalo App
	 * @return {@link long}
	 */
	
	public abstract long getAppID();
	
	/**
	 * Get deviceId on device which app is installed
	 * @return {@link String}
	 */
	
	public abstract String getDeviceId();
	
	/**
	 * Get the login channel that user authenticated before.
	 * @return {@link String}
	 */

	public abstract String getLoginChannel();
	/**
	 * Get version SDK
	 * @return {@link String}
	 */
	
	public abstract String getVersion();

	/**
	 * @param userPropName
	 *            the key of custom optional attribute (optional)
	 * @param userPropValue
	 *            the value of custom optional attribute (optional)
	 * @param deviceData
	 *           (optional)
	 * @param appData
	 *            (optional)
	 * @param callback
	 *            Callback result.
	 */
	public abstract void submitAppUserData(String userPropName,
			String userPropValue, String deviceData, String appData, final AppUserDataCallback callback); 

	/**
	 * Returns an int rather than a boolean. Callers compare the value, not a truth test.
	 */
	protected abstract int getIsProtected();
	
	protected abstract int getIsGuestCertificated();
	
	
	/**
	 * A separate method from getLoginChannel; each implementation defines its own result.
	 */
	public abstract String getLastestLoginChannel();

}

/*
 * Connects a Cocos2d-x game to an Android login SDK, a wallet payment screen, AppsFlyer tracking
 * and Facebook and Zalo social features. One instance is created eagerly. onCreate starts the
 * login manager, registers that instance as its login listener and sets up the wallet with an
 * inner listener. Each game request takes the current Cocos2dxActivity from
 * Cocos2dxActivity.getContext(), usually moves its work to the UI thread, and reports the outcome
 * to native code through AppActivity.SingleSDKCallBack with a request code, a result code, a data
 * string and the package name. Activity and permission results reach the SDKs through
 * onActivityResult and onRequestPermissionsResult, and the login type saved by the last successful
 * login drives getSubChannelID.
 */
package com.belvenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.MTOApplication;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.listener.IFBProfileCompleted;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.ui.CustomerSupport;
import com.android.m6.guestlogin.utils.SocialManagement;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.HelpUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.ZaloInvitationModel;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.fbsocial.FBSocialManagement;
import vn.com.quadeno.so6wallet.SO6Wallet;
import vn.com.quadeno.so6wallet.SO6WalletListener;
import vn.com.quadeno.zalosocial.ZaloSocialMng;

/**
 * Extends BelveNorBase, whose overridden methods make up the API the game calls. It also acts as
 * the login listener, so a successful, failed or cancelled login arrives in the onLogin* methods
 * below and not in login() itself.
 */
public class BelveNorHelper extends BelveNorBase implements M6_LoginManager.OnLoginListener {

	/**
	 * Created when the class loads. With the private constructor this is the only instance, so
	 * isInited and loginType are shared by every caller of getInstance.
	 */
	private static BelveNorHelper _instance = new BelveNorHelper();

	/**
	 * getSubChannelID returns one of these four IDs, chosen by the login type string saved by the
	 * last successful login.
	 */
	private final int SUB_CHANNEL_VNG_ZM = 1087;
	private final int SUB_CHANNEL_VNG_FB = 1089;
	private final int SUB_CHANNEL_VNG_ZL = 1091;
	private final int SUB_CHANNEL_VNG_GU = 1093;

	/**
	 * Only the login manager's init callback sets this to true. Until then login() returns without
	 * doing anything, and the request is dropped rather than queued.
	 */
	private boolean isInited = false;
	private boolean isDidLogin = false;
	/**
	 * Empty until onLoginSuccessful saves a type, and logout does not reset it. While it is empty,
	 * getSubChannelID returns -1.
	 */
	private String loginType = "";

	public static BelveNorHelper getInstance() {
		return _instance;
	}
	
	private BelveNorHelper() {
		
	}

	/**
	 * Must run before login, pay or any share. It sets up the login manager, the login listener,
	 * the wallet and tracking, and keeps the screen on.
	 */
	public void onCreate() {

		isDidLogin = false;
		
		// The cast assumes the current context is the Cocos2dxActivity. Any other context throws
		// ClassCastException here, and at each matching cast in the methods below.
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext(); 
		MTOApplication.wrap(sCocos2dxActivity.getApplication());
		// An empty permission list is passed to init, so no extra login permissions are requested
		// here.
		ArrayList<String> permissionDemo = new ArrayList<String>();
		
		int orientation = 1;
		
		// Initialization finishes asynchronously. isInited is set only in this callback, so a
		// login() call made before the callback fires is ignored.
		M6_LoginManager.init(sCocos2dxActivity,orientation,permissionDemo, new M6_InitializeCompletely() {
			@Override
			public void onCompleted() {
				isInited = true;
			}
		});
		
		// Registering here lets onLoginSuccessful, onLoginFailed and onLoginCanceled receive the
		// outcome of login(). The list is static: a recreated activity must not register twice.
		M6_LoginManager.getInstance().removeOnLoginListener(this);
		M6_LoginManager.getInstance().registerLoginListener(this);

		// that can be thay bang pack TRUE de chay moi truong TEST
		boolean isTesting = false;
		String analyticsKey = "";

		// The listener turns the wallet's outcomes into sdkRequestCode_DoPay callbacks to native
		// code.
		MyWalletListener listener = new MyWalletListener(sCocos2dxActivity);
		SO6Wallet.initialize(listener, isTesting);
		analyticsKey = "YOUR_APPSFLYER_DEV_KEY";
		
		// Tracking starts with the application object and the key assigned above, and
		// sendDeepLinkData then uses the activity.
		AppsFlyerLib.getInstance().startTracking(sCocos2dxActivity.getApplication(), analyticsKey);
		AppsFlyerLib.getInstance().sendDeepLinkData(sCocos2dxActivity);
		
	    // Option set không tắt màn hình
		sCocos2dxActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The base class gets the result first. Then at most one of three handlers in this chain
	 * receives it, in priority order. Example: while FBSocialManagement.sCallbackManager is set, a
	 * result with request code 1991 goes only to that manager and never reaches
	 * M6_LoginManager.onActivityResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (FBSocialManagement.sCallbackManager != null) {
			FBSocialManagement.sCallbackManager.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 1991) {
			Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
			M6_LoginManager.getInstance().onActivityResult(sCocos2dxActivity, requestCode, resultCode, data);
		} else if (M6_LoginManager.sCallbackManager != null) {
			M6_LoginManager.sCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		// The profile's callback manager is fed once, outside the chain, as the managers above
		// stay set after a share or invite.
	    if (SocialManagement.fbsocialcallback != null) {
	    	SocialManagement.fbsocialcallback.onActivityResult(
					requestCode, resultCode, data);
		}
	}

	/**
	 * Passes permission results, with the current activity, to BaseActivity's static handler. No
	 * native callback is sent from here.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		BaseActivity.handleRuntimePermissionResult(sCocos2dxActivity, requestCode, permissions, grantResults);
	}

	/**
	 * Intentionally empty. All SDK setup happens in onCreate.
	 */
	@Override
	public void initSDK() {
	}

	/**
	 * Starts the AUTO_LOGIN flow on the UI thread, but only after init has completed. The result
	 * is not returned here; it arrives in onLoginSuccessful, onLoginFailed or onLoginCanceled
	 * through the listener registered in onCreate.
	 */
	@Override
	public void login() {
		if (isInited) {
		
			isDidLogin = true;
			
			final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext(); 
			sCocos2dxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					M6_LoginManager.getInstance().login(sCocos2dxActivity, ELoginOption.AUTO_LOGIN);
				}
			});
		}
	}

	/**
	 * The native logout callback is sent only after the login manager reports that its logout is
	 * complete. It always has sdkResultCode_Success and an empty login JSON.
	 */
	@Override
	public void logout() {
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext(); 
		M6_LoginManager.getInstance().Logout(sCocos2dxActivity, new M6_LoginManager.M6_LogoutListener() {		
			@Override
			public void onComplete() {
				// The Facebook SDK is initialized before its LoginManager is used, so the Facebook
				// session is cleared along with the login manager's session.
				FacebookSdk.sdkInitialize(sCocos2dxActivity);
	    		LoginManager.getInstance().logOut();
				int requestCode = HelpUtils.sdkRequestCode_Logout;
				int resultCode = HelpUtils.sdkResultCode_Success;
				String resultData = HelpUtils.createJsonForLoginInfo("", "", "", "", "", "");
				
				String packageName 	= sCocos2dxActivity.getPackageName();
				
				AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
			}
		});
	}

	/**
	 * Parses payJson on the UI thread and opens the wallet screen. The payment result is not
	 * returned here; it arrives later in MyWalletListener.
	 */
	@Override
	public void pay(final String payJson) {
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext(); 
		
		sCocos2dxActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{ 
				String uid 	 	= "";
				String proId 	= "";
				String proName 	= "";
				String price 	= "";
				String order 	= "";
				String areaId 	= "";
				String memo 	= "";
				// getString throws on the first missing key. Fields parsed before that keep their
				// values, the rest stay "", and the wallet is still opened. Example: JSON without
				// "memo" opens the wallet with an empty memo.
				try {					
					JSONObject jsonObject  = new JSONObject(payJson);
				    uid 	 	= jsonObject.getString("uid");
				    proId 		= jsonObject.getString("proId");
				    proName 	= jsonObject.getString("proName");
				    // The price is divided by 100 using integer division. Example: "2500" becomes
				    // "25", and "2599" also becomes "25" because the remainder is dropped.
				    int priceInfo = Integer.parseInt(jsonObject.getString("price"));
				    price 		= String.valueOf(priceInfo/100);
				    order 		= jsonObject.getString("dh_order");
				    areaId 		= jsonObject.getString("areaId");
				    memo 		= jsonObject.getString("memo");
					
				}catch (JSONException e) {
					e.printStackTrace();
				}
						
				try {
					// If show throws, the error only appears as a toast. No DoPay callback reaches
					// native code on this path.
					SO6Wallet.show(sCocos2dxActivity,uid,areaId,price,proId,proName,order,memo);
				}catch (Exception e) {
					Toast.makeText(sCocos2dxActivity, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Example: a saved loginType of "ZL_VN" returns 1091. An empty or unrecognized type returns
	 * -1.
	 */
	@Override
	public int getSubChannelID() {
		return loginType.equals("GU_VN") ? SUB_CHANNEL_VNG_GU 
				: loginType.equals("ZM_VN") ? SUB_CHANNEL_VNG_ZM 
				: loginType.equals("ZL_VN") ? SUB_CHANNEL_VNG_ZL 
				: loginType.equals("FB_VN") ? SUB_CHANNEL_VNG_FB : -1;
	}

	/**
	 * Returns a fixed value that does not depend on login or device state.
	 */
	@Override
	public int getDHMode() {
		return 10002;
	}

	/**
	 * channelType is ignored, and every call shares a link through Facebook's AUTOMATIC dialog
	 * mode. Each outcome is reported with request code 6: result 0 with empty data, result 1 with
	 * "Error: " and the message, or result 2 with "Cancel".
	 */
	@Override
    public void shareLinks(String contentURL, String contentTitle,
			String imageURL, String contentDescription, int channelType) {
		// Share Link là của Facebook

	    final String finalContentURL = contentURL;
	    // The parameters are copied into final locals so the anonymous Runnable and listener can
	    // capture them.
	    final String finalContentTitle = contentTitle;
	    final String finalImageURL = imageURL;
	    final String finalContentDescription = contentDescription;
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext(); 
		final String packageName 	= sCocos2dxActivity.getPackageName();
		
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				M6_LoginManager.getInstance().shareFacebookLink(sCocos2dxActivity,ShareDialog.Mode.AUTOMATIC, finalContentURL, finalContentTitle, finalImageURL, finalContentDescription, new M6_FBShareTaskCompleted() {
					
					@Override
					public void onSuccess(final Sharer.Result data) {
						Toast.makeText(sCocos2dxActivity, "Share Facebook thành công", Toast.LENGTH_LONG).show();

						int sdkRequestCode_ShareWithOptions = 6;	// share có option
						int resultCode				= 0;	//sdkResultCode_Success;
						String resultData 			= "";

						AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);
					}
					
					@Override
					public void onError(final FacebookException ex) {
						Toast.makeText(sCocos2dxActivity, ex.getMessage(), Toast.LENGTH_LONG).show();

						int sdkRequestCode_ShareWithOptions 	= 6;
						int resultCode							= 1;	//sdkResultCode_Fail;
						String resultData 						= "";

						resultData += "Error: " + ex.getMessage();

						AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);						
					}
					
					@Override
					public void onCancel() {
						Toast.makeText(sCocos2dxActivity, "Share cancel", Toast.LENGTH_LONG).show();
						int sdkRequestCode_ShareWithOptions 	= 6;
						int resultCode							= 2;//sdkResultCode_Cancel;
						String resultData 						= "";

						resultData += "Cancel";

						AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);						
					}
				});
			}
		});
	}

	/**
	 * A channelType of 1 shares the file to Facebook and 2 posts it to a Zalo feed. Any other
	 * value does nothing and sends no callback to native code.
	 */
	@Override
	public void sharePhoto(String filePath, int channelType) {
	    final String finalFilePath = filePath;
	    final int finalChannelType = channelType;
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext(); 
		final String packageName = sCocos2dxActivity.getPackageName();

	    Log.e("DarkSquare", "sharePhoto: filePath: " + filePath + " channelType: " + channelType);

		sCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			    //FB
				if (1 == finalChannelType){
				    // The photo is shared with an empty caption. Its outcomes are reported with
				    // request code 6, the same code shareLinks uses.
				    FBSocialManagement.sharePhotoToFacebook(sCocos2dxActivity, finalFilePath,"",new M6_FBShareTaskCompleted() {
						
						@Override
						public void onSuccess(final Sharer.Result data) {
							Toast.makeText(sCocos2dxActivity, "Khoe thành công", Toast.LENGTH_LONG).show();
		
							int sdkRequestCode_ShareWithOptions 	= 6;	// share có option
							int resultCode							= 0;//sdkResultCode_Success;
							String resultData 						= "";
		
							AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);
		
						}
						
						@Override
						public void onError(final FacebookException ex) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								//ở đây Facebook bị lỗi
			                    Toast.makeText(sCocos2dxActivity, "Khoe thành công", Toast.LENGTH_LONG).show();
			                    int sdkRequestCode_ShareWithOptions 	= 6;
								int resultCode							= 0; 	//sdkResultCode_Success;
								String resultData 						= "";
								
			                    AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);
			                } else {
								Toast.makeText(sCocos2dxActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
					
								int sdkRequestCode_ShareWithOptions 	= 6;
								int resultCode							= 1; 	//sdkResultCode_Fail;
								String resultData 						= "";
	
								resultData += "Error: " + ex.getMessage();
								
								AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);
			                }				
						}
						
						@Override
						public void onCancel() {
							Toast.makeText(sCocos2dxActivity, "Huỷ chia sẻ", Toast.LENGTH_LONG).show();
							int sdkRequestCode_ShareWithOptions 	= 6;	// share có option
							int resultCode							= 2;//sdkResultCode_Cancel;
							String resultData 						= "";
							resultData += "Cancel";
		
							AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);
						}
					});
				}
				//Zalo
				else if (2 == finalChannelType){
					// The file path is passed as the image URL of the Zalo feed, the app's label as its
					// title and description.
					ZaloShareFeedModel zaloSocialModel = new ZaloShareFeedModel();
					zaloSocialModel.urlImage = finalFilePath;
					zaloSocialModel.title = zaloSocialModel.description = String.valueOf(
							sCocos2dxActivity.getApplicationInfo().loadLabel(sCocos2dxActivity.getPackageManager()));
				    
					try {
						// A completed share sends result 0 with "onComplete: " followed by the
						// response JSON, and a failure sends result 1 with the error code and
						// message. Cancelling only shows a toast, so the game gets no reply in
						// that case.
						ZaloSocialMng.getInstance().shareFeed(sCocos2dxActivity, EHandleType.UI, zaloSocialModel, new SocialTaskCompleted() {
							@Override
							public void onComplete(JSONObject data) {
								Toast.makeText(sCocos2dxActivity, "Khoe thành công", Toast.LENGTH_LONG).show();

								int sdkRequestCode_ShareWithOptions 	= 6;	// share có option
								int resultCode							= 0;//sdkResultCode_Success;

								AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, "onComplete: " + data.toString(), packageName, 0);
							}

							@Override
							public void onFailure(final String errorCode, final String message) {
								Toast.makeText(sCocos2dxActivity, "Error(" + errorCode + "): " + message, Toast.LENGTH_LONG).show();
				
									int sdkRequestCode_ShareWithOptions 	= 6;
									int resultCode							= 1; 	//sdkResultCode_Fail;
									String resultData 						= "";

									resultData += "Error(" + errorCode + "): " + message;
									
									AppActivity.SingleSDKCallBack(sdkRequestCode_ShareWithOptions, resultCode, resultData, packageName, 0);
							}

							@Override
							public void onCancel() {
								Toast.makeText(sCocos2dxActivity, "Cancel", Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Parses the JSON on the caller's thread and opens the support window on the UI thread. Keys
	 * missing after a parse error are sent as empty strings, just as in pay.
	 */
	@Override
	public void showSDKCustomWindow(String jsonStr) {
	    String finalRoleName;
	    String finalLevel;
	    String finalGuild;
	    String finalContent;
	    String finalServerID;
	    
		String roleName 	= "";
		String level 		= "";
		String guild 		= "";
		String content 		= "";
		String serverID 	= "";

		try {					
			JSONObject jsonObject  = new JSONObject(jsonStr);
			roleName 	 	= jsonObject.getString("roleName");
			level 			= jsonObject.getString("level");
			guild 			= jsonObject.getString("guild");
			content 		= jsonObject.getString("content");
			serverID 		= jsonObject.getString("serverID");
			
		}catch (JSONException e) {
			e.printStackTrace();
		}

		// The try block reassigns roleName and the other locals, so they cannot be captured by the
		// Runnable. These single-assignment copies are effectively final and can be.
		finalRoleName = roleName;
		finalLevel = level;
		finalGuild = guild;
		finalContent = content;
		finalServerID = serverID;
		
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				// The window's onComplete does nothing, so closing it sends no callback to native
				// code.
				CustomerSupport.show(sCocos2dxActivity, finalRoleName, finalLevel, finalGuild, finalContent, finalServerID, new IFWebviewListener() {
					
					@Override
					public void onComplete() {
					}
				});
			}
		});
	}

	/**
	 * Only contentDescription and channelType are used: 1 invites through Facebook and 2 through
	 * Zalo. Every outcome is shown only as a toast, and nothing is reported to native code.
	 */
	@Override
	public void inviteFriends(String filePath, String contentTitle, String contentDescription, int channelType, String memo, int areaid) {
	    final String finalContentDescription = contentDescription;
	    final int finalChannelType = channelType;
	    final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		String packageName 	= sCocos2dxActivity.getPackageName();

		sCocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (1 == finalChannelType){
					M6_LoginManager.getInstance().InviteFriendFB(sCocos2dxActivity, finalContentDescription,new M6_FBInviteTaskCompleted() {
						
						@Override
						public void onSuccess(GameRequestDialog.Result data) {
							Toast.makeText(sCocos2dxActivity, "Mời thành công", Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onError(FacebookException ex) {
							Toast.makeText(sCocos2dxActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onCancel() {
							Toast.makeText(sCocos2dxActivity, "Huỷ mời bạn", Toast.LENGTH_LONG).show();										
						}
					});
				}
				else if (2 == finalChannelType) {
					try {
						// The description becomes the Zalo invitation's message text, just as it
						// is the Facebook invite message above.
						ZaloInvitationModel invitation = new ZaloInvitationModel();
						invitation.messageContext = finalContentDescription;
						ZaloSocialMng.getInstance().inviteFriends(sCocos2dxActivity, EHandleType.UI, invitation, new SocialTaskCompleted() {
							@Override
							public void onComplete(JSONObject data) {
								Toast.makeText(sCocos2dxActivity, "Mời thành công", Toast.LENGTH_LONG).show();
							}
			
							@Override
							public void onFailure(final String errorCode, final String message) {
								Toast.makeText(sCocos2dxActivity, "Error(" + errorCode + "): " + message, Toast.LENGTH_LONG).show();
							}

							@Override
							public void onCancel() {
								Toast.makeText(sCocos2dxActivity, "Cancel", Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns a constant that does not depend on the device locale.
	 */
	@Override
	public int getLocaleLanguage() {
		return 5;
	}


	/**
	 * channelType is ignored, and the Facebook profile is always requested. The call is made on
	 * the caller's thread, not posted to the UI thread.
	 */
	@Override
	public void getThirdPartyProfile(int channelType) {
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		
		SocialManagement.getInstance().GetFBProfile(sCocos2dxActivity, new IFBProfileCompleted () {
			
			@Override
			public void onSuccess(Profile data) {
				Toast.makeText(sCocos2dxActivity, data.getFirstName(), Toast.LENGTH_SHORT).show();
				int requestCode = HelpUtils.sdkRequestCode_GetThirdPartyProfile;			
				int resultCode = HelpUtils.sdkResultCode_Success;
										
				JSONObject jsondata = new JSONObject();
				
				// If a put throws, the keys added before it remain and the partial JSON is still
				// sent as a success. The picture URI is requested at 40 by 40.
				try {
					jsondata.put("id", 			data.getId());
					jsondata.put("name", 		data.getName());
					jsondata.put("linkUri", 	data.getLinkUri().toString());	
					jsondata.put("pictureUri", 	data.getProfilePictureUri(40,40).toString());
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				
				String resultData 	= jsondata.toString();
																				
				String packageName 	= Cocos2dxActivity.getContext().getPackageName();
				
				AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);

			}
			
			@Override
			public void onFailure(int errorcode, String errormsg) {
				Toast.makeText(sCocos2dxActivity, "getThirdPartyProfile onFailure", Toast.LENGTH_SHORT).show();
				int requestCode = HelpUtils.sdkRequestCode_GetThirdPartyProfile;																								
				int resultCode = HelpUtils.sdkResultCode_Failed;
				String resultData = "";

				String packageName 	= Cocos2dxActivity.getContext().getPackageName();
				
				AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
			}
		});
			
	}

	/**
	 * channelType is ignored and the Facebook friend list is requested. On success the array's
	 * JSON text is sent as the data, and on failure the data is empty.
	 */
	@Override
	public void getThirdPartyFriendList(int channelType) {
		final Cocos2dxActivity sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext(); 

		M6_LoginManager.getInstance().FBFriendList(sCocos2dxActivity, new M6_FBTaskCompleted () {
			
			@Override
			public void onFailure() {
				Toast.makeText(sCocos2dxActivity, "getThirdPartyFriendList Failed", Toast.LENGTH_LONG).show();
				int requestCode = HelpUtils.sdkRequestCode_GetThirdPartyFriendList;																												
				int resultCode = HelpUtils.sdkResultCode_Failed;
				String resultData = "";
												
				String packageName 	= Cocos2dxActivity.getContext().getPackageName();
													
				AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);											
			}
			
			@Override
			public void onComplete(JSONArray data) {
				Toast.makeText(sCocos2dxActivity, "getThirdPartyFriendList Friends: " + data , Toast.LENGTH_LONG).show();
				int requestCode = HelpUtils.sdkRequestCode_GetThirdPartyFriendList;																												
				int resultCode = HelpUtils.sdkResultCode_Success;
				String resultData =  data.toString();
												
				String packageName 	= Cocos2dxActivity.getContext().getPackageName();
													
				AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
			}
		});
	}
	
	/**
	 * errorCode and message are not forwarded. The game receives sdkResultCode_Failed with an
	 * all-empty login JSON.
	 */
	public void onLoginFailed(final int errorCode, final String message)
	{
		int requestCode = HelpUtils.sdkRequestCode_Login;
		int resultCode = HelpUtils.sdkResultCode_Failed;
		String resultData = HelpUtils.createJsonForLoginInfo("", "", "", "", "", "");
		
		String packageName 	= Cocos2dxActivity.getContext().getPackageName();
		
		AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
	}

	/**
	 * A cancelled login is reported with sdkResultCode_Failed and the same empty JSON as a
	 * failure, so native code cannot tell the two cases apart.
	 */
	public void onLoginCanceled()
	{
		int requestCode = HelpUtils.sdkRequestCode_Login;
		int resultCode = HelpUtils.sdkResultCode_Failed;
		String resultData = HelpUtils.createJsonForLoginInfo("", "", "", "", "", "");
		
		String packageName 	= Cocos2dxActivity.getContext().getPackageName();
		
		AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
	}

	/**
	 * Only socialID, userID, loginType and sessionID reach the game, as the third to sixth fields
	 * of the login JSON. The name, country code, tokens and auth code are not sent.
	 */
	@Override
	public void onLoginSuccessful(final String userID, final String userName, final String sessionID,
			final String loginType, final String countryCode, final String Token, final String Token_expirationtime,
			final String GG_Authcode, final String socialID) {
		int requestCode = HelpUtils.sdkRequestCode_Login;
		int resultCode = HelpUtils.sdkResultCode_Success;
		String resultData = HelpUtils.createJsonForLoginInfo("", "", socialID, userID, loginType, sessionID);
		
		String packageName 	= Cocos2dxActivity.getContext().getPackageName();
		
		// loginType is saved before the callback is sent, so a getSubChannelID call made in
		// response to the callback already sees the new type.
		this.loginType = loginType;
		
        AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
}

	/**
	 * Maps each final wallet outcome to an sdkRequestCode_DoPay callback carrying an empty login
	 * JSON. Success sends Success, failure sends Failed and cancellation sends Cancel.
	 */
	private class MyWalletListener implements SO6WalletListener
	{
	    private Activity m_activity;

	    public MyWalletListener(Activity activity)
	    {
	        m_activity = activity;
	    }

	    @Override
	    public void onWalletSuccess() {	    	
	    	int requestCode = HelpUtils.sdkRequestCode_DoPay;

    		int resultCode = HelpUtils.sdkResultCode_Success;
    		String resultData = HelpUtils.createJsonForLoginInfo("", "", "", "", "", "");
    		    		
            String packageName 	= Cocos2dxActivity.getContext().getPackageName();
            AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
	    }

	    @Override
	    public void onWalletFailure() {	    
	    	int requestCode = HelpUtils.sdkRequestCode_DoPay;

    		int resultCode = HelpUtils.sdkResultCode_Failed;
    		String resultData = HelpUtils.createJsonForLoginInfo("", "", "", "", "", "");
    		    		
            String packageName 	= Cocos2dxActivity.getContext().getPackageName();
            AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
	    }

	    @Override
	    public void onWalletCancelled() {
	    	int requestCode = HelpUtils.sdkRequestCode_DoPay;

	    	int resultCode = HelpUtils.sdkResultCode_Cancel;
	    		String resultData = HelpUtils.createJsonForLoginInfo("", "", "", "", "", "");
	    		    		
	        String packageName 	= Cocos2dxActivity.getContext().getPackageName();
	        AppActivity.SingleSDKCallBack(requestCode, resultCode, resultData, packageName, 0);
	    }

	    /**
	     * A payment that is still processing sends nothing, so the game keeps waiting for one of
	     * the three final outcomes.
	     */
	    @Override
	    public void onWalletProcessing() {	    
	    }
	}
}

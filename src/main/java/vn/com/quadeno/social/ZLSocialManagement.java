/*
 * Drives login with Zalo and the social actions built on it: friend-list queries, photo upload,
 * friend invites, image messages and feed shares. ZaloLogin either reuses a cached or
 * ZL_VN-supplied OAuth code, checks it and exchanges it for an access token, or opens
 * M6_ZaloLoginActivity and waits on the static zalotaskcompleted callback. Login results are
 * cached in SharedPreferences through storeZaloLoginSocial and read back with getZaloLoginSocial.
 * The invite, send, share and ZLFriendList entry points store the caller activity and app ID in
 * instance fields, start ZaloLogin, and then open UploadPhotoActivity or run the
 * upload-and-friend-list chain that opens ZaloInviteFriendActivity. A static LoadingDialog and the
 * static socialzalotaskcomplete wrapper are shared by these paths and replaced on each call.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.ConnectivityHelper;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.Item;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.corelogin.data.M6_LoginRequest;
import vn.com.quadeno.entity.enums.EFriendsType;

/**
 * Kept as a singleton by getInstance; the static callback and dialog fields are shared across the
 * whole process, so overlapping actions overwrite one another's state.
 */
public class ZLSocialManagement extends BaseActivity {

	public static final String                USER_IN_APP     = "USER_IN_APP";
	public static final String                NON_USER_APP    = "NON_USER_APP";
	public static final String                ALL_FRIENDS    = "ALL_FRIENDS";
	/**
	 * Name of the SharedPreferences file that holds the cached "channel", "oauthcode" and "userId"
	 * values; it is always opened with mode 0 (private).
	 */
	private static final String               ZALO_LOGIN_SOCIAL = ".5a616c6f4c6f67696e536f6369616c";
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ZLSocialManagement         helper          = null;
	/**
	 * Replaced each time the login screen is launched, so only the most recent caller's listener
	 * stays reachable through it.
	 */
	public static M6_ZaloTaskCompleted        zalotaskcompleted = null;
	/**
	 * Replaced by each invite, send and share call with a wrapper around that caller's listener;
	 * getImageFromStorage reports upload and friend-list failures through it.
	 */
	public static SocialTaskCompleted         socialzalotaskcomplete = null;
	private static final String appPackageName          = "com.ralravel.zalo";
	/**
	 * One dialog shared by all calls; paths that show it must dismiss it on every exit, including
	 * failures.
	 */
	private static LoadingDialog              loading = null;
	/**
	 * Friend items collected from query responses; GetAllFriendList appends to it across pages, so
	 * it must be reset before a new paging run.
	 */
	private ArrayList<Item>                   friendlistdata = null;
	/**
	 * Last caller activity; callbacks read it when they fire, so a later call that replaces it
	 * changes which activity starts the next screen.
	 */
	private Activity                          act = null;
	/**
	 * Zalo app ID parsed at each entry point and later read by the query URLs and intent extras.
	 */
	private long ZaloAppID = 0;
	/**
	 * Code and message passed to onFailure when the runtime permission request is cancelled.
	 */
	private final String REQUEST_PERMISSION_RUNTIME_FAILED;
	private final String MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED;
	
	public ZLSocialManagement()
	{
		friendlistdata = new ArrayList<Item>();
		REQUEST_PERMISSION_RUNTIME_FAILED = "50000";
		MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED = "Request permission runtime failed";
	}
	
	/**
	 * Lazily creates the shared instance; later calls return that same object.
	 */
	public static ZLSocialManagement getInstance()
	{
		if(helper == null)
			helper = new ZLSocialManagement();
		
		return helper;
	}
	
	/**
	 * This function is used to log in Zalo.
	 * @param atv
	 * @param listener
	 */
	public void ZaloLogin(final Activity atv, final onGetAccessTokenCompleted listener)
	{
		String channel = "";
		String Oauthcode = "";
        
		// A "ZL_VN" login record takes precedence: its UserID and OauthCode are parsed from JSON
		// and cached. If parsing fails, channel and code stay empty, yet the branch at the end
		// still calls AuthenticateByZalo because the key exists.
		if(M6_LoginRequest.checkKeyExist(atv, "ZL_VN")) {

			String zl_vn = M6_LoginConstants.get(atv, "ZL_VN");

            try {
                JSONObject obj = new JSONObject(zl_vn);
                String uid = obj.getString("UserID");
                Oauthcode = obj.getString("OauthCode");
                channel = "ZL_VN";
                storeZaloLoginSocial(atv, Oauthcode, uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
        	// Without a ZL_VN record, the cached values are used; a stored literal "null" (any
        	// case) is treated the same as a missing value.
        	if (getZaloLoginSocial(atv, "channel") != null
					&& !getZaloLoginSocial(atv, "channel").equalsIgnoreCase(
							"null"))
				channel = getZaloLoginSocial(atv, "channel");
			else
				channel = "";
			if (getZaloLoginSocial(atv, "oauthcode") != null
					&& !getZaloLoginSocial(atv, "oauthcode").equalsIgnoreCase(
							"null"))
				Oauthcode = getZaloLoginSocial(atv, "oauthcode");
			else
				Oauthcode = "";
		}
		
		// The login screen opens only when there is no ZL_VN record and no cached channel;
		// TextUtils.isEmpty also treats a null channel as empty.
		if (!M6_LoginRequest.checkKeyExist(atv, "ZL_VN") && TextUtils.isEmpty(getZaloLoginSocial(atv, "channel")))
		{
			Intent i = new Intent(atv, M6_ZaloLoginActivity.class);
	        i.putExtra("issocial", true);
			atv.startActivity(i);
			// The callback is assigned after the launch; the login result reaches listener only
			// through this static field.
			zalotaskcompleted = new M6_ZaloTaskCompleted()
			{
				@Override
				public void onComplete(long userID, String accessToken)
				{
					try {
						System.out.println("Login Zalo successfully!");
						// The token from the login screen is cached under "oauthcode" and then
						// passed as the code to GetAccesToken.
						storeZaloLoginSocial(atv, accessToken, String.valueOf(userID));
						GetAccesToken(atv,userID, accessToken, listener);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onCancel() {
					listener.onFailure("User cancels zalo login");
				}
				
				@Override
				public void onError(int error, String message) {
					listener.onFailure(error+" - "+message);
				}
			};
		}
		else
			AuthenticateByZalo(atv,channel,Oauthcode,listener);
	}
	
	/**
	 * Posts the app ID and code for validation. An "error" of "0" leads to GetAccesToken with the
	 * returned uid; any other error reopens the login screen without the "issocial" extra; a JSON
	 * failure reopens it with that extra; a network failure shows a toast and fails the listener.
	 */
	private void AuthenticateByZalo(final Activity act, final String channel, final String _OAuthCode, final onGetAccessTokenCompleted listener)
    {
        String appID = Constants.ZALO_APP_ID(act);
        
        RequestParams params = new RequestParams();
        params.put("app_id", appID+"");
        params.put("code", _OAuthCode);

        M6_HTTPModel.doPost("https://oauth.zaloapp.com/v2/mobile/validate_oauth_code", params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    // "data" and "uid" are read before "error", so a response without a data
                    // object goes to the catch branch whatever its error value is.
                    JSONObject res = new JSONObject(new String(responseBody));
                    JSONObject data = res.getJSONObject("data");
                    String uid = data.getString("uid");
                    System.out.println("Result: " + res);
                    String status = res.getString("error");

                    getZaloLoginSocial(act, "userId");
                    if (status.equalsIgnoreCase("0")) {

                        try {
                            GetAccesToken(act, Long.parseLong(uid), _OAuthCode, listener);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                    	Intent i = new Intent(act, M6_ZaloLoginActivity.class);
                		act.startActivity(i);
	                    zalotaskcompleted = new M6_ZaloTaskCompleted() {

	                        @Override
	                        public void onComplete(long userID, String accessToken) {
	                            try {
	                                storeZaloLoginSocial(act, accessToken, String.valueOf(userID));
	                                GetAccesToken(act, userID, accessToken, listener);
	                            } catch (UnsupportedEncodingException e) {
	                                e.printStackTrace();
	                            }
	                        }

	                        @Override
	                        public void onCancel() {
	                            listener.onFailure("User cancels zalo login");
	                        }

	                        @Override
	                        public void onError(int error, String message) {
	                            listener.onFailure(error + " - " + message);
	                        }
	                    };
                    }

                } catch (JSONException e) {
                    System.out.println("Error: " + e.getMessage());

                    Intent i = new Intent(act, M6_ZaloLoginActivity.class);
	                i.putExtra("issocial", true);
	        		act.startActivity(i);

                    zalotaskcompleted = new M6_ZaloTaskCompleted() {

                        @Override
                        public void onComplete(long userID, String accessToken) {
                            try {
                                System.out.println("Login Zalo successfully!");
                                storeZaloLoginSocial(act, accessToken, String.valueOf(userID));
                                GetAccesToken(act, userID, accessToken, listener);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            listener.onFailure("User cancels zalo login");
                        }

                        @Override
                        public void onError(int error, String message) {
                            listener.onFailure(error + " - " + message);
                        }
                    };
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable e) {
                Toast.makeText(act , "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
                // Throwable.getMessage() may be null, in which case the listener receives null as
                // its code.
                listener.onFailure(e.getMessage());
            }
        });

    }
	
	/**
	 * The function is used to store login information of Zalo
	 * @param act
	 * @param OAuthCode
	 * @param UserID
	 * @return
	 */
	private boolean storeZaloLoginSocial(Context act, String OAuthCode, String UserID)
	{
		boolean isReturn = false;
		try 
		{
			SharedPreferences.Editor edt = act.getSharedPreferences(ZALO_LOGIN_SOCIAL,0).edit();
			edt.putString("oauthcode", OAuthCode);
			edt.putString("userId", UserID);
			edt.putString("channel", "ZL");
			edt.commit();
			isReturn = true; 
		}
	    catch (Exception e) {}
		
		return isReturn;
	}
	
	/**
	 * This function reads a stored Zalo login value
	 * @param act
	 * @param field
	 * @return
	 */
	public static String getZaloLoginSocial(Context act, String field)
    {
		String value = null;
		
		try
		{
			SharedPreferences pre = act.getSharedPreferences(ZALO_LOGIN_SOCIAL,0);
	    	value = pre.getString(field, null);
		}
		catch(Exception ex)
		{}
		
		return value;
    }
	
	/**
	 * This function is used to upload photo to Zalo
	 * @param appID
	 * @param accesstoken
	 * @param bitmap
	 * @param act
	 * @param listener
	 * @throws Exception 
	 */
	public void UploadPhotoToZalo(String appID, final String accesstoken,final Bitmap bitmap, final Activity act, final onUploadPhotoCompleted listener) throws Exception
	{
		try 
		{
			act.runOnUiThread(new Runnable() 
			{
				
				@Override
				public void run()
				{
					// Any visible dialog is dismissed first, so the second check then passes and a
					// new dialog is always created.
					if(loading != null && loading.isShowing())
						loading.dismiss();
					 if(loading == null || !loading.isShowing())
					 {
						loading = new LoadingDialog(act, false, false);
						loading.show();
					 }
				}
			});
			
			ZaloAppID = Long.valueOf(appID);
			
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // YOU can take any compress value
		    byte[] data = bos.toByteArray();
		    
		    int imagesize = data.length;
			// Size in whole kilobytes, used only for logging; e.g. 300,000 bytes / 1024 = 292.
			int lengthbmp = imagesize / 1024;
		    System.out.println("Image size in UploadPhotoToZalo: " + lengthbmp);
		    
		    String pk = act.getApplicationContext().getPackageName();
		    
			RequestParams params = new RequestParams();
            params.put("act", "image");
            params.put("appid", ZaloAppID);
            params.put("accessTok", accesstoken);
            // The JPEG bytes are streamed under the file name "invite.png".
            params.put("upload", new ByteArrayInputStream(data), "invite.png");
            params.put("package", pk);
            
            M6_HTTPModel.doPost("https://openapi.zaloapp.com/upload", params, new M6_HTTPListener() {
     			
     			@Override
     			public void onSuccess(int statusCode, Header[] headers,
     					byte[] responseBody) {
     				try 
     				{
     					JSONObject res = new JSONObject(new String(responseBody));
     					System.out.println("Result: "+res);
     					listener.onComplete(res,accesstoken);
     					
     				} 
     				catch (JSONException e) 
     				{
     					// A body that is not JSON ends the flow here, so the dialog is dismissed
     					// before reporting failure.
     					if(loading != null && loading.isShowing())
     					loading.dismiss();
     					listener.onFailure();
     				}
     			}
     			
     			@Override
     			public void onFailure(int statusCode, Header[] headers,
     					byte[] responseBody, Throwable e) {
     				 // Dismissal is posted to the UI thread, while the toast and listener call run
     				 // on the calling thread.
     				 act.runOnUiThread(new Runnable() 
 					{
 						
 						@Override
 						public void run()
 						{
 							if(loading != null && loading.isShowing())
 								loading.dismiss();
 						}
 					});
     				Toast.makeText(act , "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
     				listener.onFailure();
     			}
     		});
		} 
		catch (Exception e) 
		{
		    Log.e(e.getClass().getName(), e.getMessage());
		    if(loading != null && loading.isShowing())
		    loading.dismiss();
		}
	}
	
	/**
	 * This listener is used to get result after we upload a photo to Zalo
	 */
	public interface onUploadPhotoCompleted
	{
		public void onComplete(JSONObject json, String accesstoken);
		public void onFailure();
	}
	
	/**
	 * This function is used to get Access Token
	 * @param act
	 * @param _uID
	 * @param code
	 * @param listener
	 * @throws UnsupportedEncodingException 
	 */
	public void GetAccesToken(final Activity act, final long _uID, final String code, final onGetAccessTokenCompleted listener) throws UnsupportedEncodingException
	{
		String tokenUrl = "https://oauth.zaloapp.com/v2/access_token?app_id="+Constants.ZALO_APP_ID(act)+"&app_secret="+Constants.APP_SECRET(act)+"&code="+code;

		  M6_HTTPModel.doGet(tokenUrl, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				JSONObject t = null;
				 
				try 
	            {
					 t = new JSONObject(new String(responseBody));
					 String token = t.getString("access_token");
					 listener.onComplete(_uID, token);
	            } 
	            catch (JSONException jse) 
	            {  
	            	// t is still null when the body itself was not JSON, so the listener then
	            	// receives "null"; if only "access_token" was missing, it receives the whole
	            	// response.
	            	System.out.println("Error in get access token: " + t);
	            	listener.onFailure(""+t);
	            } 
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable e) {
				 
				Toast.makeText(act , "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
				listener.onFailure(String.valueOf(statusCode));
			}
		});

	      
	     
	}
	
	/**
	 * This function is used to get zl friend list
	 * @param eFriendsType
	 * @param appID
	 * @param act
	 * @param Pos
	 * @param count
	 * @param accessToken
	 * @param listener
	 */
	public void GetZLFriendList(final EFriendsType eFriendsType, String appID, final Activity act, final String Pos, final String count, final String accessToken, final onGetFriendListCompleted listener)
	{
		final int countMax = Integer.parseInt(count);
		ZaloAppID = Long.valueOf(appID);
		String url = "https://openapi.zaloapp.com/query?act=lstfri&appid="+ZaloAppID+"&accessTok="+accessToken+"&pos="+Pos+"&count="+count+"&version=2";
		M6_HTTPModel.doGet(url, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				String result = new String(responseBody);
                JSONObject jr = null;
                try {
                    jr = new JSONObject(new String(responseBody));
                    JSONArray jsonArray = jr.getJSONArray("result");
                    // Replaced on each response, so each call reports only its own page.
                    friendlistdata = new ArrayList<Item>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject oj = jsonArray.getJSONObject(i);
                        String avatar = oj.getString("avatar");
                        String name = oj.getString("displayName");
                        String usingApp = oj.getString("usingApp");
                        String uid = oj.getString("userId");
                        if(eFriendsType.equals(EFriendsType.APP_NON_USERS))
                        {
                     	   if(usingApp.equals("false"))
                     	   {
                     		   Item it = new Item(name, avatar, uid, usingApp, false);
                     		   friendlistdata.add(it);
                     	   }
                        }
                        else
                        {
                         	if(usingApp.equals("true"))
                         	{
                         		Item it = new Item(name, avatar, uid, usingApp, false);
                         		friendlistdata.add(it);
                         	}
                        } 
                    }
                    // The end test uses the unfiltered page length: with count "10", ten entries
                    // of which four use the app give (4 items, 10, false); seven entries give
                    // (filtered items, 7, true).
                    if (jsonArray.length() < countMax) 
                    {
                    	int current = Integer.parseInt(Pos);
                        listener.onComplete(friendlistdata, jsonArray.length(), true);
                    } 
                    else 
                    {
                         listener.onComplete(friendlistdata, jsonArray.length(), false);
                    }
                
				} catch (JSONException e) {
					Log.d(Constants.VNG_LOG, "Error in get zalo friends list: "+e.getMessage());
					listener.onFailure();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable e) {
				listener.onFailure();
			}
		});

        
	}
	
	/**
	 * This listener receives a page of Zalo friends
	 */
	public interface onGetFriendListCompleted
	{
		public void onComplete(ArrayList<Item> items, int count, boolean isend);
		public void onFailure();
	}
	
	/**
	 * This listener receives the Zalo user ID and access token
	 */
	public interface onGetAccessTokenCompleted
	{
		public void onComplete(long uID, String accesstoken);
		public void onFailure(String code);
	}
	
	/**
	 * This listener receives the collected Zalo friend list
	 */
	public interface onZLFriendList
	{
	   public void onComplete(ArrayList<Item> listfriends);
	   public void onFailure();
	}
	
	/**
	 * This function is used to get all zl friend list
	 * @param _act
	 * @param Pos
	 * @param count
	 * @param type
	 * @param listener
	 */
	public void ZLFriendList(final Activity _act, final String Pos, final String count,final EFriendsType type, final onZLFriendList listener)
	{
		act = _act;
		ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
		friendlistdata = new ArrayList<Item>();
		ZaloLogin(_act, new onGetAccessTokenCompleted() {
			
			@Override
			public void onFailure(String code) {
				listener.onFailure();
			}
		
			@Override
			public void onComplete(long uID, String accesstoken) {
				GetAllFriendList(_act, Pos, count, accesstoken, type, new onGetFriendListCompleted() {
					
					@Override
					public void onFailure() {
						listener.onFailure();
					}
					
					@Override
					public void onComplete(ArrayList<Item> items, int c, boolean isend) {
						listener.onComplete(items);
					}
				});
			}
		});
	}
	
	
	/**
	 * This function is used to get all friend list
	 * @param _activity
	 * @param pos
	 * @param count
	 * @param _accessToken
	 * @param type
	 * @param listener
	 */
	private void GetAllFriendList(final Activity _activity,final String pos, final String count, final String _accessToken,final EFriendsType type, final onGetFriendListCompleted listener)
	{
		final int countMax = Integer.parseInt(count);
		  String url = "https://openapi.zaloapp.com/query?act=lstfri&appid="+ZaloAppID+"&accessTok="+_accessToken+"&pos="+pos+"&count="+count+"&version=2";
		  M6_HTTPModel.doGet(url, new M6_HTTPListener() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
	                JSONObject jr = null;
	                try {
	                    jr = new JSONObject(new String(responseBody));
	                    JSONArray jsonArray = jr.getJSONArray("result");
	                    for (int i = 0; i < jsonArray.length(); i++) 
	                    {
	                        JSONObject oj = jsonArray.getJSONObject(i);
	                        String avatar = oj.getString("avatar");
	                        String name = oj.getString("displayName");
	                        String usingApp = oj.getString("usingApp");
	                        String uid = oj.getString("userId");
	                        // Three-way filter: non-users only, app users only, or any other type
	                        // keeps every entry.
	                        if(type.equals(EFriendsType.APP_NON_USERS))
	                        {
	                     	   if(usingApp.equals("false"))
	                     	   {
	                     		   Item it = new Item(name, avatar, uid, usingApp, false);
	                     		   friendlistdata.add(it);
	                     	   }
	                        }
	                        else if(type.equals(EFriendsType.APP_USERS))
	                        {
	                        	if(usingApp.equals("true"))
	                         	{
	                         		Item it = new Item(name, avatar, uid, usingApp, false);
	                         		friendlistdata.add(it);
	                         	}
	                        }
	                        else
	                        {
	                        	Item it = new Item(name, avatar, uid, usingApp, false);
	                        	friendlistdata.add(it);
	                        }
	                         
	                    }
	                    
	                    // Paging follows the raw page length, so filtering never stops the run
	                    // early.
	                    if (jsonArray.length() < countMax) 
	                         listener.onComplete(friendlistdata, jsonArray.length(), true);
	                         
	                    else
	                    {
	                    	// A full page came back, so fetch the next one
	                    	int current = Integer.parseInt(pos);
	                    	GetAllFriendList(_activity, String.valueOf(current+countMax), count, _accessToken, type, listener);
	                    }
               
				} catch (JSONException e) {
					Log.d("DMX", "Exception in zaloGetFriendList=" + e.getMessage());
					listener.onFailure();
				}
			}

				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable e) 
				{
					Toast.makeText(_activity, "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
					listener.onFailure();
				}
			});
 
        
	}
	
	
	/**
	 * Decodes the image at a reduced size in two passes: bounds only, then pixels with a
	 * power-of-two inSampleSize. The sample doubles while both halved dimensions stay at or above
	 * 450; e.g. 2000x1500 gives size 2 (1000x750), since a further halving would make the height
	 * 375. Returns null for a missing, unreadable or undecodable file.
	 */
	private Bitmap decodeFile(File f){
	    Bitmap b = null;
	    final int IMAGE_MAX_SIZE = 450;

	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;

	        FileInputStream fis = new FileInputStream(f);
	       
	        int size = 1;
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();

	        
	        // If the bounds pass cannot read the image, outWidth and outHeight are -1, the loop
	        // does not run and size stays 1.
	        while(o.outWidth/size/2>=IMAGE_MAX_SIZE && o.outHeight/size/2>=IMAGE_MAX_SIZE)
	            size *= 2;
	        
	
	         //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = size;
	        fis = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(fis, null, o2);
	        fis.close();
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {}

	    return b;
	}
	
	/**
	 * This function is used to invite Zalo friends
	 * @param act The caller activity <code>Activity</code>
	 * @param listener A listener to get result <code>SocialTaskCompleted</code>
	 * @throws UnsupportedEncodingException 
	 */
	public void ZaloInviteFriend(Activity act, final SocialTaskCompleted listener) throws UnsupportedEncodingException
	{
		this.act = act;
		ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(act));
		ZaloLogin(act, new onGetAccessTokenCompleted() {
			
			@Override
			public void onFailure(String code) 
			{
				listener.onFailure("-1", code);
			}

			@Override
			public void onComplete(long uID, String accesstoken) 
			{
				 // The act field is read when the callback fires, not when this method was called.
				 Intent i = new Intent(ZLSocialManagement.this.act, UploadPhotoActivity.class);
				  i.putExtra("userID", uID+"");
				  i.putExtra("accessToken", accesstoken);
				  i.putExtra("zaloAppID", ZaloAppID+"");
				  i.putExtra("mgs", "");
				  i.putExtra("imagepath", "");
				  i.putExtra("ischeck", "invite");
				  ZLSocialManagement.this.act.startActivity(i);
			}
		});
		
		socialzalotaskcomplete = new SocialTaskCompleted() {
			
			@Override
			public void onFailure(String title, String message) 
			{
				
				listener.onFailure(title, message);
			}
			
			@Override
			public void onComplete(JSONObject json) 
			{
				try 
				{
					// SocialTaskCompleted.onComplete declares JSONException; if it throws, the
					// exception is printed and not passed on.
					listener.onComplete(json);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
						
			@Override
			public void onCancel() 
			{}
			
		};	
	}
	
	/**
	 * On API 23 and above, BaseActivity.ExecuteRequestRuntime runs first with request code 16;
	 * onCompleted proceeds whatever isSuccessful holds, and only onCancel reports the permission
	 * failure code.
	 */
	public void ZaloInviteFriend(final Activity _act, final EFriendsType eFriendsType, final String imagepath, final String yourmessage, final SocialTaskCompleted listener) throws UnsupportedEncodingException
	{
		if (Build.VERSION.SDK_INT >= 23) {
            int requestCode = 16;
            ExecuteRequestRuntime(_act, requestCode, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean isSuccessful) {
                    handleZaloInviteFriend(_act, eFriendsType, imagepath, yourmessage, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleZaloInviteFriend(_act, eFriendsType, imagepath, yourmessage, listener);
        }
	}
	
	/**
	 * Shows the loading dialog, then, when a network is available, logs in and passes the token to
	 * getImageFromStorage. With no network it dismisses the dialog, warns and fails the listener
	 * with empty title and message.
	 */
	private void handleZaloInviteFriend(final Activity _act, final EFriendsType eFriendsType, final String imagepath, final String yourmessage, final SocialTaskCompleted listener)
	{
		_act.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run()
			{
				if(loading != null && loading.isShowing())
					loading.dismiss();
				 if(loading == null || !loading.isShowing()) {
					 loading = new LoadingDialog(_act, false, false);
					 loading.show();
				 }
			}
		});
		act = _act;
		ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
		// A null result from ConnectivityHelper.CheckNetworkType is handled as no connection.
		if(ConnectivityHelper.CheckNetworkType(_act) != null)
		{
			ZaloLogin(_act, new onGetAccessTokenCompleted() 
			{
				
				@Override
				public void onFailure(String code) 
				{
					listener.onFailure("-1", code);
					if(loading != null && loading.isShowing()) 
						loading.dismiss();
				}

				@Override
				public void onComplete(long uID, String accesstoken) 
				{
					getImageFromStorage(_act, eFriendsType, imagepath, uID, accesstoken, yourmessage);
				}
			});
			
			// Unlike the other wrappers, this one also dismisses the dialog on failure, which the
			// upload and friend-list failure paths in getImageFromStorage depend on.
			socialzalotaskcomplete = new SocialTaskCompleted() {
				
				@Override
				public void onFailure(String title, String message) 
				{
					listener.onFailure(title, message);
					 if(loading != null && loading.isShowing())
					   loading.dismiss();
				}
				
				@Override
				public void onComplete(JSONObject json) 
				{
					try 
					{
						listener.onComplete(json);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
							
				@Override
				public void onCancel() 
				{}
				
			};
		}
		else
		{
			 if(loading != null && loading.isShowing())
			     loading.dismiss();
			 Debug.showWarningMgs(_act, "Network Error");
			 listener.onFailure("", "");
		}
		
	}
	
	/**
	 * This function is used to send an image message on Zalo
	 * @param _act
	 * @param listener
	 */
	public void ZaloSendImageMgs(final Activity _act, final SocialTaskCompleted listener)
	{
		if (Build.VERSION.SDK_INT >= 23) {
            int requestCode = 16;
            ExecuteRequestRuntime(_act, requestCode, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean isSuccessful) {
                    handleSendImgMgs(_act, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleSendImgMgs(_act, listener);
        }
		
	}
	
	/**
	 * Goes straight to login with no permission step, and forwards the message, image path and
	 * friends type to UploadPhotoActivity in "sendimagemgs" mode.
	 */
	public void ZaloSendImageMgs(final Activity act, final EFriendsType eFriendsType, final String yourmessage, final String imagepath, final SocialTaskCompleted listener)
	{
		this.act = act;
		ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(act));
		ZaloLogin(act, new onGetAccessTokenCompleted() 
		{
			
			@Override
			public void onFailure(String code) 
			{
				listener.onFailure("-1", code);
			}

			@Override
			public void onComplete(long uID, String accesstoken) 
			{
				 Intent i = new Intent(ZLSocialManagement.this.act, UploadPhotoActivity.class);
				  i.putExtra("userID", uID+"");
				  i.putExtra("accessToken", accesstoken);
				  i.putExtra("zaloAppID", ZaloAppID+"");
				  i.putExtra("mgs", yourmessage.isEmpty()?"":yourmessage);
				  i.putExtra("imagepath", imagepath.isEmpty()?"":imagepath);
				  i.putExtra("ischeck", "sendimagemgs");
				  i.putExtra("efriendstype",eFriendsType.toString());
				  ZLSocialManagement.this.act.startActivity(i);
			}
		});
		
		socialzalotaskcomplete = new SocialTaskCompleted() {
			
			@Override
			public void onFailure(String title, String message) 
			{
				listener.onFailure(title, message);
			}
			
			@Override
			public void onComplete(JSONObject json) 
			{
				try 
				{
					listener.onComplete(json);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
						
			@Override
			public void onCancel() 
			{}
			
		};
	}
		
	
	/**
	 * Same sequence as the other overload, but with an empty message and image path and no friends
	 * type extra.
	 */
	public void handleSendImgMgs(final Activity act, final SocialTaskCompleted listener)
	{
		this.act = act;
		ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(act));
		ZaloLogin(act, new onGetAccessTokenCompleted() 
		{
			
			@Override
			public void onFailure(String code) 
			{
				listener.onFailure("-1", code);
			}

			@Override
			public void onComplete(long uID, String accesstoken) 
			{
				 Intent i = new Intent(ZLSocialManagement.this.act, UploadPhotoActivity.class);
				  i.putExtra("userID", uID+"");
				  i.putExtra("accessToken", accesstoken);
				  i.putExtra("zaloAppID", ZaloAppID+"");
				  i.putExtra("mgs", "");
				  i.putExtra("imagepath", "");
				  i.putExtra("ischeck", "sendimagemgs");
				  ZLSocialManagement.this.act.startActivity(i);
			}
		});
		
		socialzalotaskcomplete = new SocialTaskCompleted() {
			
			@Override
			public void onFailure(String title, String message) 
			{
				listener.onFailure(title, message);
			}
			
			@Override
			public void onComplete(JSONObject json) 
			{
				try 
				{
					listener.onComplete(json);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
						
			@Override
			public void onCancel() 
			{}
			
		};
	}
	
	/**
	 * This function is used to post share feed to Zalo
	 * @param listener A listener to get result
	 */
	public void ZaloShareFeed(final Activity _act, final SocialTaskCompleted listener)
	{
		if (Build.VERSION.SDK_INT >= 23) {
            int requestCode = 16;
            ExecuteRequestRuntime(_act, requestCode, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean isSuccessful) {
                    handleZaloShareFeed(_act, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleZaloShareFeed(_act, listener);
        }
	}
	
	/**
	 * Logs in, then opens UploadPhotoActivity in "sharefeed" mode with an empty message and image
	 * path.
	 */
	private void handleZaloShareFeed(final Activity act, final SocialTaskCompleted listener)
	{
		this.act = act;
		ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(act));
		ZaloLogin(act, new onGetAccessTokenCompleted() 
		{
			
			@Override
			public void onFailure(String code) 
			{
				listener.onFailure("-1", code);
			}

			@Override
			public void onComplete(long uID, String accesstoken) 
			{
				System.out.println("Zalo login callback");
				 Intent i = new Intent(ZLSocialManagement.this.act, UploadPhotoActivity.class);
				  i.putExtra("userID", uID+"");
				  i.putExtra("accessToken", accesstoken);
				  i.putExtra("zaloAppID", ZaloAppID+"");
				  i.putExtra("mgs", "");
				  i.putExtra("imagepath", "");
				  i.putExtra("ischeck", "sharefeed");
				  ZLSocialManagement.this.act.startActivity(i);
			}
		});
		
		socialzalotaskcomplete = new SocialTaskCompleted() {
			
			@Override
			public void onFailure(String title, String message) 
			{
				listener.onFailure(title, message);
			}
			
			@Override
			public void onComplete(JSONObject json) 
			{
				try 
				{
					listener.onComplete(json);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
						
			@Override
			public void onCancel() 
			{}
			
		};
	}
	
	/**
	 * This function is used to post share feed to Zalo
	 * @param yourmessage The custom message
	 * @param imagepath The image path
	 * @param listener A listener to get result
	 */
	public void ZaloShareFeed(final Activity _act, final String yourmessage, final String imagepath, final SocialTaskCompleted listener)
	{

		if (Build.VERSION.SDK_INT >= 23) {
            int requestCode = 16;
            ExecuteRequestRuntime(_act, requestCode, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean isSuccessful) {
                    handleZaloShareFeed(_act, yourmessage, imagepath, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleZaloShareFeed(_act, yourmessage, imagepath, listener);
        }

	}
	
	/**
	 * Same as the two-argument handler, but passes yourmessage and imagepath through unchanged.
	 */
	private void handleZaloShareFeed(final Activity act, final String yourmessage, final String imagepath, final SocialTaskCompleted listener)
	{
		this.act = act;
		ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(act));
		ZaloLogin(act, new onGetAccessTokenCompleted() 
		{
			
			@Override
			public void onFailure(String code) 
			{
				listener.onFailure("-1", code);
			}

			@Override
			public void onComplete(long uID, String accesstoken) 
			{
				System.out.println("Zalo login callback");
				 Intent i = new Intent(ZLSocialManagement.this.act, UploadPhotoActivity.class);
				  i.putExtra("userID", uID+"");
				  i.putExtra("accessToken", accesstoken);
				  i.putExtra("zaloAppID", ZaloAppID+"");
				  i.putExtra("mgs", yourmessage);
				  i.putExtra("imagepath", imagepath);
				  i.putExtra("ischeck", "sharefeed");
				  ZLSocialManagement.this.act.startActivity(i);
			}
		});
		
		socialzalotaskcomplete = new SocialTaskCompleted() {
			
			@Override
			public void onFailure(String title, String message) 
			{
				listener.onFailure(title, message);
			}
			
			@Override
			public void onComplete(JSONObject json) 
			{
				try 
				{
					listener.onComplete(json);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
						
			@Override
			public void onCancel() 
			{}
			
		};
		
	}
	
	/**
	 * Chooses by path: a directory is handed to UploadPhotoActivity in "invite" mode; a file is
	 * decoded, size-checked and uploaded, then the first friend page is fetched and
	 * ZaloInviteFriendActivity opened; a missing path shows an error. Each branch dismisses the
	 * dialog before it ends or hands off.
	 */
	private void getImageFromStorage(final Activity _act, final EFriendsType eFriendsType,String imagepath,final long uID,final String accessToken, String yourmessage)
	{
		File imgFile = new  File(imagepath);
        if(imgFile.exists() && imgFile.isDirectory())
        {
        	if(loading != null && loading.isShowing())
        		loading.dismiss();
        	 Intent i = new Intent(ZLSocialManagement.this.act, UploadPhotoActivity.class);
			  i.putExtra("userID", uID+"");
			  i.putExtra("accessToken", accessToken);
			  i.putExtra("zaloAppID", ZaloAppID+"");
			  i.putExtra("mgs", yourmessage.isEmpty()?"":yourmessage);
			  i.putExtra("imagepath", imagepath.isEmpty()?"":imagepath);
			  i.putExtra("ischeck", "invite");
			  i.putExtra("efriendstype",eFriendsType.toString());
			  ZLSocialManagement.this.act.startActivity(i);
        }
        else if (imgFile.exists())
        {
        	// decodeFile downsamples first, so the size check below applies to the reduced image
        	// re-encoded as JPEG.
        	Bitmap myBitmap = decodeFile(new File(imagepath));
        	if(myBitmap == null)
        	{
        		if(loading != null && loading.isShowing())
        			loading.dismiss();
        		Debug.showErrorMgs(_act, "Image path: "+imagepath+" is not a valid image!");
        		return;
        	}
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // YOU can take any compress value
    	    byte[] data = bos.toByteArray();
    	    
    	    int imagesize = data.length;
    	    
    		int lengthbmp = imagesize / 1024;
    	    System.out.println("Image size: " + lengthbmp);
    		
    	    // Rejects at 1024 KB or more: 1,100,000 bytes gives 1074 and is refused, while
    	    // 1,048,575 gives 1023 and is uploaded. The caller's listener is not called on this
    	    // path.
    	    if(lengthbmp >= 1024)
    	    {
    	    	Debug.showWarningMgs(_act, "Size of photo must be less than 1MB. Please choose another photo!");
    	    	if(loading != null && loading.isShowing())
    	    		loading.dismiss();
    	    }
    	    else
    	    {	
	    		try 
	    		{
	    			// A final copy lets the anonymous callbacks capture the non-final parameter.
	    			final String yourmessage_final = yourmessage;
	    			UploadPhotoToZalo(ZaloAppID+"",accessToken, myBitmap, ZLSocialManagement.this.act, new onUploadPhotoCompleted() {
						
						@Override
						public void onFailure() 
						{
							if(socialzalotaskcomplete != null)
								socialzalotaskcomplete.onFailure("-1", "Upload photo failed");
						}
						
						@Override
						public void onComplete(JSONObject json,String accesstoken) 
						{
							try 
							{
								// A non-numeric "error" throws NumberFormatException, which the
								// JSONException handler does not catch.
								int error = Integer.parseInt(json.getString("error"));
								
								 if(error == 0)
								 {
									 final String photoID = json.getString("result");
									 // Only the first page of ten friends is fetched; its raw
									 // count and end flag go to the invite screen as extras.
									 GetZLFriendList(eFriendsType,String.valueOf(ZaloAppID), ZLSocialManagement.this.act, "0", "10", accessToken, new onGetFriendListCompleted() {
										
										@Override
										public void onFailure() 
										{
											 if(loading != null && loading.isShowing())
												  loading.dismiss();
											 if(socialzalotaskcomplete != null)
												 socialzalotaskcomplete.onFailure("-1", "Get friend list failed");
										}
										
										@Override
										public void onComplete(ArrayList<Item> items, int count,boolean isLatestItem) 
										{
											// Posted to the UI thread because the friend-list
											// callback may run elsewhere.
											_act.runOnUiThread(new Runnable() 
											{
												
												@Override
												public void run()
												{
													 if(loading != null && loading.isShowing())
														     loading.dismiss();
												}
											});
											
											 Intent i = new Intent(_act, ZaloInviteFriendActivity.class);
											  i.putParcelableArrayListExtra("friendlist", items);
											  i.putExtra("photoID", photoID);
											  i.putExtra("mgs", yourmessage_final);
											  i.putExtra("ZaloAppID", String.valueOf(ZaloAppID));
											  i.putExtra("userID", uID+"");
											  i.putExtra("accessToken", accessToken);
											  i.putExtra("count", String.valueOf(count));
											  i.putExtra("islatestitem", String.valueOf(isLatestItem));
											  i.putExtra("efriendstype",eFriendsType.toString());
											  ZLSocialManagement.this.act.startActivity(i);
										}
									 });
								 }
								 else
								 {
									Debug.showErrorMgs(ZLSocialManagement.this.act, "Error: "+json.toString());
									if(loading != null && loading.isShowing()) 
										loading.dismiss();
								 }
								
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
								if(loading != null && loading.isShowing())
									loading.dismiss();
							}
						}
					 });
				} 
	    		catch (Exception e) 
	    		{
					e.printStackTrace();
				}
    	    }
        }
        else
        {
        	if(loading != null && loading.isShowing())
    		     loading.dismiss();
        	 Debug.showErrorMgs(_act, "Image path: "+imagepath+" not found!");
        }
	}

	/**
	 * Reports whether a package is installed; getPackageInfo throws NameNotFoundException when it
	 * is not.
	 */
	@Override
	protected boolean appInstalledOrNot(Activity activity, String uri) {
		PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
	}
	
}

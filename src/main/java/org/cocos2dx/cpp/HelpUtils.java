/*
 * Static helpers that read device, package, network, location and asset facts from an Android
 * Context and return them as plain strings or numbers, plus a clipboard writer and a JSON builder
 * for login data. Several getters turn failures into an empty string, zero or -1 instead of
 * throwing. The unique ID lives in static state: InitUniqueID must run before GetUniqueID, which
 * otherwise returns the empty string it starts with. InitUniqueID persists the ID in a file on
 * external storage through a private write and read pair, so later runs read the same value back.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpUtils
{ 
	/**
	 * Request kinds are integer codes with gaps in the numbering, so compare against these fields
	 * rather than assuming a range.
	 */
	public static int sdkRequestCode_Init = 0;
	public static int sdkRequestCode_Login = 1;
	public static int sdkRequestCode_DoPay = 2;
	public static int sdkRequestCode_Exit = 3;
	public static int sdkRequestCode_Logout = 4;
	public static int sdkRequestCode_Share = 6;
	public static int sdkRequestCode_Indulge = 22;
	public static int sdkRequestCode_Bind = 23;
	public static int sdkRequestCode_GetThirdPartyProfile = 26;
	public static int sdkRequestCode_GetThirdPartyFriendList = 27;
	
	/**
	 * Result codes: 0 success, 1 failure, 2 cancellation.
	 */
	public static int sdkResultCode_Success = 0;
	public static int sdkResultCode_Failed = 1;
	public static int sdkResultCode_Cancel = 2;
	
    private static Context context;
    
    /**
     * Starts empty; only InitUniqueID fills it.
     */
    static String uniqueID = "";
    
    /**
     * Set only by the one-argument constructor; the static methods take their own Context instead.
     */
    Activity activity;    
	public HelpUtils(){}
	
	public HelpUtils(Activity activity){
		this.activity = activity;
	}
	
	public static void CopyToClipboard(Context context, String strContent)
	{
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip with a plain-text clip labelled "text".
		clip.setPrimaryClip(ClipData.newPlainText("text", strContent));
	}
	
	// 文件路径
	public static String GetAPKPath(Context context) {
		String path = "";
	    
		try {
			// Any exception leaves path as the empty string.
			path = context.getPackageCodePath();
		} catch (Exception e) {}
		
		return path;
	}
	
	// 获取电量
	public static float GetBatteryLevel(Context context) {
		return PowerConnectionReceiver.getBatteryLevel(context);
	}
	
	// 包版本号
	public static String GetVersionCode(Context context) {
		String versionName = "";
        try {
        	// versionCode is an int turned into its decimal text, e.g. 12 becomes "12"; a failed
        	// package lookup prints the trace and returns the empty string.
        	versionName = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return versionName;
	}
	
	// 包版本名
	public static String GetVersionName(Context context) {
		String versionName = "";
        try {
        	// A failed package lookup prints the trace and returns the empty string.
        	versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return versionName;
	}
	
	// 包名
	public static String GetPackageName(Context context) {
		String packName = "";
		try {
			packName = context.getPackageName();
		} catch (Exception e) {}
		
		return packName;
	}
	
	// 获取设备ID
	public static String GetDeviceId(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = manager.getDeviceId();
		// A null device ID becomes the empty string, so callers never receive null.
		if(null == deviceId)
			deviceId = "";
		return deviceId;
	}
	// 获取mac地址
	public static String GetMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifiManager.getConnectionInfo();
        String macAddress = info.getMacAddress();
        // A null MAC address becomes the empty string, so callers never receive null.
        if(null == macAddress)
        	macAddress = "";
        return macAddress;
	}
	// 获取信号强度 
    public static int GetSignalStrangth(Context context) {
    	// Without a Wi-Fi connection -1 is returned; otherwise the result is the connection's RSSI
    	// in dBm, which is normally negative.
    	if(!NetWorkUtils.isWifiConnected(context)) {
    		return -1;
    	}
    	
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifiManager.getConnectionInfo();
		return info.getRssi();
    }
    
	public static int GetBuildLevel(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String GetBuildVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String GetPhoneModel(){
		return android.os.Build.MODEL;
	}
	
	public static String GetPhoneBrand(){
		return android.os.Build.BRAND;
	}
	
	// SIM卡可用时返回 "运营商名_运营商代码"，否则 "unknown"
	public static String GetSimOpertorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return new StringBuffer()
			.append(tm.getSimOperatorName()).append("_")
			.append(tm.getSimOperator()).toString();
		}
		return new StringBuffer().append("unknown").toString();
	}
	
	// 唯一标识
	public static void InitUniqueID(Context context) {
		// 先保存到SDCard
	    String deviceSdCardDataBase = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName();
	    // The path is the external storage root plus the package name; mkdir creates only this one
	    // level.
	    File dir  = new File(deviceSdCardDataBase);
	    if(!dir.exists()) {
	    	dir.mkdir();
	    }
	    
	    File installationFile = new File(dir, "uniqueID");
		try {
			// The first run writes the file; later runs read the stored ID back unchanged.
			if (!installationFile.exists())
				writeInstallationFile(installationFile, context);
			uniqueID =  readInstallationFile(installationFile);
			// If the file exists but is empty, it is rewritten and read once more; a second empty
			// read is kept as it is.
			if(uniqueID.isEmpty())
			{
				writeInstallationFile(installationFile, context);
				uniqueID =  readInstallationFile(installationFile);
			}
			
		} catch (Exception e) {
			// Any I/O or other failure is rethrown unchecked, so callers see a RuntimeException
			// rather than an empty ID.
			throw new RuntimeException(e);
		}
	}
	
	// 获取唯一标识
	public static String GetUniqueID() {
		return uniqueID;
	}
	
	// 获取地理位置信息
	public static String GetGPSPosition(Context context){
		LocationManager locationManager;
		String contextSer = Context.LOCATION_SERVICE;// 通过LocationManager获取GPS定位服务

		// 创建GPS服务管理器
		locationManager = (LocationManager) context.getSystemService(contextSer);

		// Provider names are only logged; the choice below does not use this list.
		List<String> providers = locationManager.getAllProviders();
		Iterator<String> it = providers.iterator();
		while (it.hasNext()) {
			String item = it.next();
			Log.i("8023", "item:" + item);
		}
		// 按照标准选择位置提供者
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(false);// 不选择收费的位置提供者
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);// 粗略等级即可
		// Passing true considers only enabled providers; the result is null when none fits the
		// criteria.
		String providerName = locationManager.getBestProvider(criteria, true);
		Log.i("8023", "final providerName:" + providerName);

		StringBuffer location = new StringBuffer();
		// The -1 values stay when there is no last known fix, so the output is then "-1.0,-1.0".
		double latitude = -1;
		double longitude = -1;

		if (providerName != null) {
			Location loc = locationManager.getLastKnownLocation(providerName);
			if (loc != null) {
				Log.i("8023", "location: null");
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
			} else {
				Log.i("8023", "providerName: " + providerName + ", latitude:"
						+ latitude + ", longitude:" + longitude);
			}
			// Example: a fix at 31.2, 121.5 gives "31.2,121.5"; with no provider at all the method
			// returns the empty string.
			location.append(latitude + "," + longitude);
		}
		return location.toString();
	}
	
	private static void writeInstallationFile(File installation, Context context) throws IOException{
		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID uuid = null;
		try {
			// The device ID is used when ANDROID_ID equals this constant, is missing or is empty. A random
			// UUID is used when neither is available. nameUUIDFromBytes is deterministic, so only
			// the random case changes between writes.
			if("9774d56d682e549c".equals(androidID) || androidID == null || androidID.isEmpty())
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceID = tm.getDeviceId();
				if(deviceID != null && !deviceID.isEmpty())
					uuid = UUID.nameUUIDFromBytes(deviceID.getBytes("utf8"));
				else
					uuid = UUID.randomUUID();
			}
			else
				uuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// The UUID's 36-character text form is written in the platform default charset, replacing
		// any earlier contents.
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(uuid.toString().getBytes());
		} finally {
			out.close();
		}
	}

	private static String readInstallationFile(File installation) throws IOException{
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The file length, cast to int, sizes the buffer, so the whole file is read as one string.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		// No trimming is done, so any whitespace in the file stays part of the ID.
		return new String(bytes);
	}
	
	/**
	 * Builds a JSON object with six fixed keys; the acount parameter is stored under "account". A
	 * null value leaves its key out, since JSONObject.put with null removes the key.
	 */
	public static String createJsonForLoginInfo(String guestid, String mobileinfo, String acount, String accountid, String logintype, String token) {
		JSONObject json = new JSONObject(); 
		try {
			json.put("guestid", guestid);
			json.put("mobileinfo", mobileinfo);	
			json.put("account", acount);	
			json.put("accountid", accountid);	
			json.put("logintype", logintype);
			json.put("token", token);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * Together with GetResLength this gives the byte range of the raw resource named asset inside
	 * the package file. An IOException leaves 0.
	 */
	public static long GetResOffset(Context context) {
		AssetFileDescriptor afd;
		long offset = 0;
		try {
			afd = context.getResources().openRawResourceFd(context.getResources().getIdentifier("asset","raw", context.getPackageName()));
			// The offset is read before the descriptor is closed.
			offset = afd.getStartOffset();
			afd.close();
		} catch (IOException e) {
			
		} 
		
		return offset;
	}
	
	public static long GetResLength(Context context) {
		AssetFileDescriptor afd;
		long length = 0;
		try {
			afd = context.getResources().openRawResourceFd(context.getResources().getIdentifier("asset","raw", context.getPackageName()));
			// The length is read before the descriptor is closed; an IOException leaves 0.
			length = afd.getLength();
			afd.close();
		} catch (IOException e) {
			
		} 
		
		return length;
	}
}

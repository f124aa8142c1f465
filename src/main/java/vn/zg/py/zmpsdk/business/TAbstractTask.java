/*
 * Base for tasks that call the payment backend through Retrofit. A subclass's execute builds
 * parameters with putBasicInfo or putPaymentInfo, gets a service from process2, and routes the
 * callback into onPostExecute. That method closes the progress dialog, alerts on a null result,
 * and ends the adapter when the code matches either HMAC error code read from resources at class
 * load.
 */
package vn.zg.py.zmpsdk.business;

import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.DResponse;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.utils.ConnectionUtils;
import vn.zg.py.zmpsdk.utils.DeviceUtil;
import vn.zg.py.zmpsdk.utils.GsonUtils;
import vn.zg.py.zmpsdk.utils.Log;
import vn.zg.py.zmpsdk.view.dialog.DialogManager;

public abstract class TAbstractTask {

	protected AdapterBase mAdapter;
	
	private static int ERROR_CODE_INVALID_HMAC = 0;
	private static int ERROR_CODE_EXPIRED_HMAC = 0;
	
	static{
		try {
			ERROR_CODE_INVALID_HMAC = Integer.parseInt(GlobalData.getStringResource("zmpsdk_conf_error_code_invalid_hmac"));
			ERROR_CODE_EXPIRED_HMAC = Integer.parseInt(GlobalData.getStringResource("zmpsdk_conf_error_code_expired_hmac"));
		} catch (Exception e) {
			Log.e("TAbtractTask", e);
		}
	}


	public abstract void execute();

	protected TAbstractTask(AdapterBase adapter) {

		mAdapter = adapter;
	}

	protected TAbstractTask() {
	}
	

	@SuppressWarnings("deprecation")
	protected void onPostExecute(DResponse result) {
		DialogManager.closeProcessDialog();
		try {
			if (result == null) {
				DialogManager.showAlertDialog(null);
				return;
			}
			
			if (result.returnCode == ERROR_CODE_EXPIRED_HMAC || result.returnCode == ERROR_CODE_INVALID_HMAC) {
				mAdapter.finish(GlobalData.getStringResource("zmpsdk_alert_am_expired"));
			} 
		} catch (Exception e) {
			DialogManager.showAlertDialog(null);
			Log.e(this, e);
		}

	}

	/**
	 * Each call builds a fresh RestAdapter on the routed endpoint; the progress dialog opens only
	 * when an adapter is set.
	 */
	protected <S> S process2(String endPoint, Class<S> service) {
		if (mAdapter != null) {
			DialogManager.showProcessDialog(null, null);
		}

		RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(HttpClientRequest.route(endPoint)).build();
		S api = restAdapter.create(service);

		return api;
	}

	protected Map<String, String> putBasicInfo() throws Exception {

		Map<String, String> map = new HashMap<String, String>();
		ZPPtInfo ptInfo = GlobalData.getPtInfo();
		map.put("appID", String.valueOf(ptInfo.appID));
		map.put("appTransID", ptInfo.appTransID);
		map.put("appUser", ptInfo.appUser);
		map.put("appTime", String.valueOf(ptInfo.appTime));
		map.put("skuID", ptInfo.skuID);
		if(ptInfo.items != null){
			map.put("items", GsonUtils.toJsonString(ptInfo.items));
		}
		// Unlike the other fields the description is URL-encoded as UTF-8, so for example a space
		// becomes '+'.
		map.put("description", URLEncoder.encode(ptInfo.description, "utf-8"));
		map.put("embedData", ptInfo.embedData);
		map.put("amount", String.valueOf(ptInfo.amount));
		map.put("mac", ptInfo.mac);

		map.put("platform", "android");
		map.put("platformCode", "android");
		map.put("deviceID", DeviceUtil.getUniqueDeviceIDMarshmallow(GlobalData.getApplication()));
		map.put("deviceModel", DeviceUtil.getDeviceName());

		map.put("appVer", String.valueOf(DeviceUtil.getAppVersion()));
		map.put("sdkVer", "1.4.0-IABOnly-K");
		
		map.put("osVer", Build.VERSION.RELEASE);
		map.put("connType", ConnectionUtils.getConnectionType(GlobalData.getOwnerActivity()));
		map.put("mnetworkOperator", ConnectionUtils.getSimOperator(GlobalData.getApplication()));
		return map;
	}

	protected Map<String, String> putPaymentInfo() throws Exception {

		// Adds pmcID from the adapter's getClID to the basic fields; without an adapter the map
		// holds only the basic info.
		Map<String, String> mapPutBasicInfo = putBasicInfo();
		if (mAdapter != null) {
			mapPutBasicInfo.put("pmcID", String.valueOf(mAdapter.getClID()));
		}
		return mapPutBasicInfo;
	}

}

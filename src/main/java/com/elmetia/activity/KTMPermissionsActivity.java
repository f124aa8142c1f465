package com.elmetia.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.elmetia.open.ElmeTia;

@TargetApi(8)
public class KTMPermissionsActivity extends Activity {

	public final static String EXTRA_REQUESTCODE = "requestCode";
	public final static String EXTRA_PERMISSION = "permission";

	public int requestCode;
	public String permission;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if(sdkVersion>= android.os.Build.VERSION_CODES.M){
			Intent intent = super.getIntent();

			if(intent!=null){
				requestCode = intent.getIntExtra(EXTRA_REQUESTCODE, -1);
				permission = intent.getStringExtra(EXTRA_PERMISSION);
				// requestCode is -1 when the extra is absent. Below M nothing is requested here.
				super.requestPermissions(new String[]{permission}, requestCode);
			}

		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if(sdkVersion>= android.os.Build.VERSION_CODES.M) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (requestCode == this.requestCode) {
				// An empty result array, as from an interrupted request, counts as denied.
				boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				// Posts the stored code, 1 or 0 for granted, and the permission. A result with any
				// other code posts nothing.
				com.elmetia.open.ElmeTia.executeMethod("com.elmetia.bridge.KTUtils", "postNotification",
						new Class[]{int.class, int.class, int.class, Object.class},
						110011,
						this.requestCode, granted ? 1 : 0, permission);
			}
			// The activity closes after every result on M and above, matched or not.
			super.finishAndRemoveTask();
		}
	}


}

package vn.zg.py.zmpsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vn.zg.py.zmpsdk.business.AdapterFactory;
import vn.zg.py.zmpsdk.business.iab.AdapterGoogleIAB;
import vn.zg.py.zmpsdk.data.GlobalData;

/**
 * The screen a payment runs on, transparent over the game: it starts the payment channel's adapter
 * and hands it the billing screen's result.
 */
public class PtClActivity extends Activity {
	private AdapterGoogleIAB mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.setOwnerActivity(this);
		mAdapter = (AdapterGoogleIAB) AdapterFactory.produce(this);
		mAdapter.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mAdapter.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}

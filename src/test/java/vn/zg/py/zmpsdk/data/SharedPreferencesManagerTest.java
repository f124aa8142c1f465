package vn.zg.py.zmpsdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.zg.py.zmpsdk.ZmpApplication;
import vn.zg.py.zmpsdk.data.base.SingletonLifeCircleManager;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {

	@Test
	public void deviceIdIsKeptUnderTheConfiguredKeyAndOutlivesTheReleaseOfThePaymentState() {
		Application app = RuntimeEnvironment.getApplication();
		ZmpApplication.wrap(app);
		assertEquals("zmp_udid", app.getString(vn.zg.py.zmpsdk.R.string.zmpsdk_conf_gwinfo_udid));
		SharedPreferencesManager first = SharedPreferencesManager.getInstance();
		first.setUDID("a1b2c3");
		GlobalData.setPtInfo(new ZPPtInfo());

		SingletonLifeCircleManager.disposeAll();
		assertNull(GlobalData.getPtInfo());
		assertNotSame(first, SharedPreferencesManager.getInstance());
		assertEquals("a1b2c3", SharedPreferencesManager.getInstance().getUDID());
		assertEquals("a1b2c3", app.getSharedPreferences("ZG_PAY_CONFIG", Context.MODE_PRIVATE).getString("zmp_udid", null));
	}
}

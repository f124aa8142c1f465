package com.tencent.gcloud.voice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCloudVoiceEngineTest {
	@Test
	public void voiceEngineLoadsAndInitNeedsContextAndActivity() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(-1, GCloudVoiceEngine.getInstance().init(game, null));
		assertEquals(0, GCloudVoiceEngine.getInstance().init(game.getApplicationContext(), game));
	}
}

/*
 * Stand-in for the Tencent voice SDK's ApolloVoiceDeviceMgr (the audio-device side of the native
 * GCloudVoice engine, which is not rebuilt): there is no audio device to open, so init does nothing.
 */
package com.tencent.apollo;

import android.app.Activity;
import android.content.Context;

public class ApolloVoiceDeviceMgr {
	public static void ApolloVoiceDeviceInit(Context context, Activity activity) {
	}
}

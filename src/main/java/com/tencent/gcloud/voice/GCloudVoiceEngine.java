/*
 * Loads the GCloudVoice native library when the class is first initialised and exposes one shared
 * engine. Its init passes the context and activity on to the device manager.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import com.tencent.apollo.ApolloVoiceDeviceMgr;

public class GCloudVoiceEngine
{
	static
	{
		System.loadLibrary("GCloudVoice");
	}
	
	private Context appContext = null; 
	private static GCloudVoiceEngine _instance;
    
    /**
     * The lazy single instance is created under the class lock.
     */
    public static synchronized GCloudVoiceEngine getInstance() 
    {
        if (null == _instance) 
        {
        		_instance = new GCloudVoiceEngine();
        }

        return _instance;
    }
	
	public int init(Context context,  Activity activity)
	{
		// Returns -1 without storing anything if either argument is null, and 0 after
		// initialisation.
		if (context == null || activity == null)
		{
			return -1;
		}
		
		appContext = context;
		
		ApolloVoiceDeviceMgr.ApolloVoiceDeviceInit(appContext,  activity);
		
		return 0;
	}
}

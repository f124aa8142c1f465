/*
 * Keeps track of whether the app is visible and which activity is current, and turns app lifecycle
 * changes into analytics events. start() needs an Application from setApplication() first. It
 * registers one listener with the shared Foreground instance. When the app returns from the
 * background, Foreground calls onBecameForeground and then onActivityResume for that same resume.
 * Later resumes call only onActivityResume, and a pause with no resume within the check delay
 * calls onBecameBackground.
 */
package com.ralravel.zalo.zalosdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.devicetrackingsdk.eventbus.ActivityResumeMessage;
import com.ralravel.zalo.devicetrackingsdk.eventbus.AppBecameForeground;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppLifeCycleMonitorService implements IZaloSDKService {
    /**
     * Public mutable shared instance.
     */
    public static AppLifeCycleMonitorService Instance = new AppLifeCycleMonitorService();
    /**
     * Set to true by the foreground and resume callbacks and set to false only by the background
     * callback.
     */
    private boolean isShow;

    Application app;
    Foreground foreground;
    private Foreground.AppCycleListener appCycleListener;
    /**
     * The activity from the most recent foreground or resume callback, held weakly so it does not
     * keep a finished activity alive.
     */
    private WeakReference<Activity> weakActivity;

    public WeakReference<Activity> getWeakActivity() {
        return weakActivity;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Returns this so a caller can chain setApplication(app).start().
     */
    public AppLifeCycleMonitorService setApplication(Application app) {
        this.app = app;
        return this;
    }

    @SuppressLint("NewApi")
    @Override
    public void start() {
        // Without an Application no listener is registered, and stop() does nothing.
        if (app == null) {
            stop();
        } else {
            // On the first call this creates the Foreground singleton and registers its activity
            // lifecycle callbacks with the app.
            foreground = Foreground.get(app);
            // addListener only skips a listener that is already in the list, so the listener object
            // is created once and reused on every start() call.
            if (appCycleListener == null) appCycleListener = new Foreground.AppCycleListener() {
                @Override
                public void onBecameForeground(WeakReference<Activity> activity) {
                    try {
                        isShow = true;
                        weakActivity = activity;


                        ZingAnalyticsManager.getInstance().addEvent("open_app", null);
                        EventBus.getDefault().post(new AppBecameForeground(activity));

                        // The activity may already have been collected, and then no deep-link
                        // event is sent.
                        Activity act = activity.get();
                        if (act != null) {
                            Intent intent = act.getIntent();
                            Uri uri = intent.getData();
                            // This is non-null only when the activity was started with
                            // startActivityForResult.
                            ComponentName componentName = act.getCallingActivity();

                            Map<String, String> customParamsDeepLink = new HashMap<String, String>();

                            // A browsable intent with a data URI counts as a browser launch and
                            // reports the full URI. Otherwise a calling activity reports its
                            // package and class name.
                            if (intent.hasCategory("android.intent.category.BROWSABLE") && uri != null) {
                                customParamsDeepLink.put("source", "com.google.android.browser");
                                customParamsDeepLink.put("url", uri.toString());
                            } else if (componentName != null) {
                                customParamsDeepLink.put("source", componentName.getPackageName());
                                customParamsDeepLink.put("url", componentName.getClassName());


                            }

                            // An ordinary launcher start matches neither branch, so no
                            // deep_linking event is sent.
                            if (customParamsDeepLink.size() > 0)
                                ZingAnalyticsManager.getInstance().addEvent("deep_linking", customParamsDeepLink);
                        }

                    } catch (Exception e) {
                        // The exception is caught here so a failure in the analytics calls is only
                        // logged.
                        Log.e(e);
                    }
                }

                @Override
                public void onBecameBackground(WeakReference<Activity> activity) {
                    // weakActivity is left pointing at the last activity.
                    isShow = false;
                }

                @Override
                public void onActivityResume(WeakReference<Activity> activity) {
                    isShow = true;
                    weakActivity = activity;

                    EventBus.getDefault().post(
                            new ActivityResumeMessage(
                                    activity));

                    // get() may return null, and trackScreenView then does nothing.
                    trackScreenView(activity.get());
                }
            };
            foreground.addListener(appCycleListener);
        }
    }

    @Override
    public void stop() {

    }


    /**
     * Uses the activity's public no-argument getScreenTrackingName() if it has one, otherwise the
     * simple class name; for example, a MainActivity without that method reports "MainActivity".
     * The name is sent only when automatic activity tracking is on.
     */
    public void trackScreenView(Activity activity) {

        if (activity != null) {
            String screenName = "";

            try {
                Method m = activity.getClass().getMethod("getScreenTrackingName");
                // A missing method, a non-String result or a null result leaves the name empty,
                // which selects the class-name fallback.
                screenName = (String) m.invoke(activity);
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(screenName)) {
                screenName = activity.getClass().getSimpleName();
            }

            if (ZingAnalyticsManager.getInstance().getAutoActivityTracking()) {

                ZingAnalyticsManager.getInstance().sendOpenView(screenName);
            }


        }

    }
}

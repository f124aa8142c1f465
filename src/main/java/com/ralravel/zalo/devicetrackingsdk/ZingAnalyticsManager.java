/*
 * Keeps one process-wide manager that sets up device, app and event tracking and forwards tracking
 * calls to those trackers. init stores the Application and appId, creates TrackingStorage, starts
 * the lifecycle monitor and, unless manifest meta-data turns it off, crash catching, then
 * startTracking builds the trackers on a background thread. Until that thread sets
 * bIsTrackingInitialized, getters return null, most actions do nothing, addEvent queues into
 * pendingEvents, and the synchronized setters park their values in EventTracker's static temp
 * fields. Methods that call checkInitialize, directly or through addEvent, throw
 * InitializedException before init.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IAppTracker;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracker;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracking;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IEventTracker;
import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.devicetrackingsdk.model.TrackingStorage;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.service.AppLifeCycleMonitorService;
import com.ralravel.zalo.zalosdk.service.CatchExceptionService;
import com.ralravel.zalo.zalosdk.service.Foreground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZingAnalyticsManager implements IDeviceTracking {
    public final static int REQUEST_CODE_READ_PHONE_STATE = 0x65;
    /**
     * Created lazily by getInstance and cleared only by finalize when it still points at the
     * finalized object.
     */
    private static ZingAnalyticsManager manager;
    Application app;
    String appId;
    private IDeviceTracker deviceTracker;
    private IAppTracker appTracker;
    private IEventTracker eventTracker;

    private boolean bIsInitialized = false;
    /**
     * Written on the tracker thread and read on caller threads, so it is volatile.
     */
    private volatile boolean bIsTrackingInitialized = false;
    private TrackingStorage mStorage = null;

    /**
     * Makes startTracking spawn its thread at most once per manager.
     */
    boolean isStartTracking = false;

    boolean zaAutoActivityTracking = true;

    private void checkInitialize() {
        if (!bIsInitialized)
            throw new InitializedException();
    }

    private boolean checkTrackingInitialize() {
        return bIsTrackingInitialized;
    }

    /**
     * Returns the same instance on each call until finalize clears the field.
     */
    public static ZingAnalyticsManager getInstance() {
        if (manager == null)
            manager = new ZingAnalyticsManager();

        return manager;
    }

    private void startTracking() {
        if (isStartTracking) {
            return;
        }
        // The context is taken on the calling thread, and the thread also reads mStorage and
        // appId, so init sets those before calling here.
        final Context context = app.getApplicationContext();
        isStartTracking = true;
        // Trackers are created off the main thread; events added meanwhile are queued in pendingEvents
        Thread task = new Thread(new Runnable() {
            public void run() {
                // Trackers are built only when none exist yet; announceSDKId below runs in either
                // case.
                if (checkTrackingInitialize() == false) {
                    deviceTracker = new DeviceTracker(context, mStorage, appId);
                    appTracker = new AppTracker(context, mStorage, appId, deviceTracker);
                    eventTracker = new EventTracker(context, mStorage, deviceTracker, appId);
                    // Same monitor as the synchronized setters: a setter either writes the temp
                    // fields before they are copied here, or runs afterwards, sees the flag true
                    // and updates eventTracker directly.
                    synchronized (ZingAnalyticsManager.this) {
                        eventTracker.setMaxEventsStored(EventTracker.tempMaxEventStored);
                        eventTracker.setDispatchEventsInterval(EventTracker.tempDipatchEventsInterval);
                        eventTracker.setStoreEventsInterval(EventTracker.tempStoreEventsInterval);
                        bIsTrackingInitialized = true;
                    }
                }
                ((DeviceTracker) deviceTracker).announceSDKId();
            }
        });
        task.start();
    }

    @Override
    public void addEvent(String name, String category, String label, long amount) {
        Map event = new HashMap<String, String>();
        event.put("category", category);
        event.put("label", label);
        event.put("value", amount + "");
        addEvent(name, event);
    }

    /**
     * Each entry is {name, Long timestamp, map}; the time is taken when addEvent is called, so
     * replayed events keep their original time.
     */
    private List<Object[]> pendingEvents = new ArrayList<Object[]>();

    @Override
    public void addEvent(final String name, final Map<String, String> event) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            try {
                // The first event added after the trackers are ready flushes the queue in
                // insertion order, then adds itself.
                if (pendingEvents.size() > 0) {
                    for (Object[] ob : pendingEvents) {
                        // The length check and the casts rely on the layout built in the else
                        // branch.
                        if (ob.length == 3)
                            eventTracker.addEvent((String)ob[0], (Long)ob[1], (Map<String, String>)ob[2]);
                    }
                    pendingEvents.removeAll(pendingEvents);
                }
            } catch (Exception ex) {
            }
            eventTracker.addEvent(name, System.currentTimeMillis(), event);
        } else {
            Object[] ob = {name, System.currentTimeMillis(), event};
            pendingEvents.add((ob));
        }
    }

    /**
     * Skips the queue: the event goes straight to pushCrashAppLog as a JSON Event, and is dropped
     * if the trackers are not ready.
     */
    public void forceAddEvent(final String name, final Map<String, String> event) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            ((EventTracker) eventTracker).pushCrashAppLog(new Event(name, System.currentTimeMillis(), Utils.mapToJSONObject(event)));
        }

    }
    @Override
    public void addException(String name, String message, String reason, String stackTrace) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("name", name);
        event.put("message", message);
        event.put("reason", reason);
        event.put("stack_trace", stackTrace);
        event.put("app_exception", "true");
        addEvent("crash_log", event);
    }

    @Override
    public void dispatchEvents() {
        checkInitialize();

        if (checkTrackingInitialize()) {
            eventTracker.dispatchEvents();
        }
    }

    /**
     * Clears the singleton, so a later getInstance() builds a new, uninitialised manager. The
     * collector also calls it on an old instance, which must not clear a newer one.
     */
    @Override
    public void finalize() {
        if (manager == this)
            manager = null;
    }

    public boolean getAutoActivityTracking() {
        return zaAutoActivityTracking;
    }

    @Override
    public String getDeviceId() {
        checkInitialize();

        if (checkTrackingInitialize()) {
            return deviceTracker.getDeviceId();
        }
        return null;
    }

    @Override
    public String getDeviceId(DeviceTracker.GetInfoListener listener) {
        checkInitialize();

        if (checkTrackingInitialize()) {
            return deviceTracker.getDeviceId(listener);
        }
        return null;
    }

    @Override
    public String getDeviceId4Ads() {
        checkInitialize();

        if (checkTrackingInitialize()) {
            return deviceTracker.getDeviceId4Ads();
        }
        return null;
    }

    @Override
    public String getDeviceId4Ads(DeviceTracker.GetInfoListener listener) {
        checkInitialize();

        if (checkTrackingInitialize()) {
            return deviceTracker.getDeviceId4Ads(listener);
        }
        return null;
    }

    /**
     * No init check; returns null until the tracker thread has assigned deviceTracker.
     */
    public DeviceTracker getDeviceTracker() {
        return (DeviceTracker)deviceTracker;
    }

    public String getPrivateKey() {
        checkInitialize();
        if (checkTrackingInitialize()) {
            return deviceTracker.getPrivateKey();
        }
        return null;
    }

    public String getSDKId() {
        checkInitialize();
        if (checkTrackingInitialize()) {
            return  deviceTracker.getSDKId();
        }
        return null;
    }

    public TrackingStorage getStorage() {
        checkInitialize();
        return mStorage;
    }

    @Override
    public String getVersion() {
        if (mStorage == null) return "1.1.0826";
        return mStorage.getSDKVersion();
    }

    /**
     * Only the first successful call does any work; later calls return this unchanged. A null app
     * or an empty appId throws before any state is changed.
     */
    public ZingAnalyticsManager init(Application app, String appId) {
        if (!bIsInitialized) {
            if (TextUtils.isEmpty(appId) || app == null) throw new RuntimeException("Missing appID or Application");

            Log.initLogger();

            this.appId = appId;
            this.app = app;
            Context context = this.app.getApplicationContext();
            mStorage = new TrackingStorage(context);
            bIsInitialized = true;

            // Crash tracking stays on when the meta-data key is absent, or when the lookup throws,
            // for example a NullPointerException because ai.metaData is null when the manifest
            // declares no meta-data.
            boolean enableCrashTracking = true;
            try {
                String packageName = this.app.getPackageName();
                PackageManager pm = this.app.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle metaData = ai.metaData;
                if (metaData.containsKey("configCrashTracking")) {
                    enableCrashTracking = metaData.getBoolean("configCrashTracking");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLifeCycleMonitorService.Instance.setApplication(this.app).start();
            if (enableCrashTracking) {
                CatchExceptionService.Instance.start();
            }

            // Runs last, after appId and mStorage are set.
            startTracking();
        }
        return this;
    }

    @Override
    public void onPause(Activity activity) {
        // Forwards to Foreground only when Utils.belowSandwich() is true; otherwise it does
        // nothing.
        if (Utils.belowSandwich()) {
            Foreground.get(app).onActivityPaused(activity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onResume(Activity activity) {
        if (Utils.belowSandwich()) {
            Foreground.get(app).onActivityResumed(activity);
        }
    }

    /**
     * No init check; does nothing until the trackers are built.
     */
    public void requestNewSDKID() {
        if (checkTrackingInitialize())
            ((DeviceTracker)deviceTracker).generateSDKID();
    }

    public void requestPermission(Activity activity) {
    }

    @Override
    public void sendOpenView(String name) {
        long ts = System.currentTimeMillis();
        Map param = new HashMap<String, String>();
        param.put("name", name);
        param.put("ts", String.valueOf(ts));
        addEvent("start_screen", param);
    }

    public void setAutoActivityTracking(boolean enabled) {
        zaAutoActivityTracking = enabled;
    }

    @Override
    public synchronized void setDispatchEventsInterval(long interval) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.setDispatchEventsInterval(interval);
        } else {
            EventTracker.tempDipatchEventsInterval = interval;
        }
    }

    @Override
    public synchronized void setMaxEventsStored(int max) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.setMaxEventsStored(max);
        } else {
            EventTracker.tempMaxEventStored = max;
        }
    }

    @Override
    public synchronized void setStoreEventsInterval(long interval) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.setStoreEventsInterval(interval);
        } else {
            EventTracker.tempStoreEventsInterval = interval;

        }
    }

    @Override
    public void storeEvents() {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.storeEvents();
        }
    }

    @Override
    public void submitAppUserData(final String userId, final String userName, final String userEmail, final String userPhone, AppUserDataCallback callback) {
        checkInitialize();
        if (checkTrackingInitialize())
            deviceTracker.submitAppUserData(userId, userName, userEmail, userPhone, callback);
    }
}

package com.ralravel.zalo.zalosdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton class which is useful for detecting if your app is currently in the foreground or background. You can register a listener to
 * be fired when the app enters the foreground or background.
 * <p/>
 * To get the current state of the app, use Foreground.get(Context).isForeground()
 */
@SuppressLint("NewApi")
public class Foreground {
    public static final String TAG = Foreground.class.getSimpleName();
    /**
     * Grace period in milliseconds. A pause followed by a resume within 500 ms, as when one
     * activity replaces another, does not count as going to the background.
     */
    public static final long CHECK_DELAY = 500;
    /**
     * Static and assigned by the constructor, so init() must construct the instance before
     * registering these callbacks.
     */
    private static CallBackLifeCycle backLifeCycle;
    private static Foreground instance;

    private boolean foreground = false;
    /**
     * Starting out not in the foreground makes the first resume fire onBecameForeground.
     */
    private boolean paused = true;
    /**
     * Bound to the looper of the thread that creates the instance, so background checks run there.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write lets a listener add or remove listeners while they are being notified.
     */
    private List<AppCycleListener> listeners = new CopyOnWriteArrayList<AppCycleListener>();
    private Runnable check;

    protected Foreground() {

        // When Utils.belowSandwich() is true, no lifecycle callbacks are created or registered, so
        // onActivityPaused and onActivityResumed must be called by hand.
        if (!Utils.belowSandwich())
            backLifeCycle = new CallBackLifeCycle();

    }

    /**
     * Gets the singleton instance of Foreground. Throws if init hasn't been called yet.
     */
    public static Foreground get() {
        if (instance == null) {
            // The no-argument get() works only after one of the parameterised get or init
            // overloads has run.
            throw new IllegalStateException("Foreground is not initialised - invoke "
                    + "at least once with parameterised init/get");
        }

        return instance;
    }

    /**
     * Gets the singleton instance of Foreground. On first run, will create an instance. Use this version of get() in your Application's
     * onCreate.
     */
    public static Foreground get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    /**
     * Gets the singleton instance of Foreground. On first run, creates an instance from the application context; throws if that is not
     * an Application.
     */
    public static Foreground get(Context ctx) {
        if (instance == null) {
            Context appCtx = ctx.getApplicationContext();

            if (appCtx instanceof Application) {
                init((Application) appCtx);
            } else {
                throw new IllegalStateException(
                        "Foreground is not initialised and cannot obtain the Application object");
            }
        }
        return instance;
    }

    /**
     * Gets the singleton instance of Foreground. On first run, will create an instance.
     */
    public static Foreground init(Application application) {
        // Only the first call does anything. An Application passed later is ignored.
        if (instance == null) {
            instance = new Foreground();


            if (!Utils.belowSandwich()) {
                application.registerActivityLifecycleCallbacks(backLifeCycle);
            }


        }
        return instance;
    }

    /**
     * Adds a {@link AppCycleListener} listener to this class.
     */
    public void addListener(AppCycleListener listener) {
        // Duplicates are detected with equals, so a listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    /**
     * True if the app is in the background
     *
     * @return True if the app is in the background
     */
    public boolean isBackground() {
        return !foreground;
    }

    /**
     * True if the app is in the foreground
     *
     * @return True if the app is in the foreground
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * Marks the app as background if no activity resumes within CHECK_DELAY.
     */
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Only the latest pause check stays pending. A newer pause replaces the older one.
        if (check != null)
            handler.removeCallbacks(check);

        final WeakReference<Activity> act = new WeakReference<Activity>(activity);
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // Both flags are required. A resume in between clears paused, so the check reports
                // that the app is still in the foreground.
                if (foreground && paused) {
                    foreground = false;
                    Log.i(TAG, "went background");
                    for (AppCycleListener l : listeners) {
                        try {
                            // A listener's exception is logged and not propagated, so the
                            // remaining listeners still run.
                            l.onBecameBackground(act);
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, CHECK_DELAY);
    }

    /**
     * Tells Foreground that an activity is in the resumed state (and is therefore in the foreground).
     */
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "on activity resumed " + activity.getClass().getSimpleName());
        paused = false;
        // This must be read before foreground is set, or onBecameForeground would never fire.
        boolean wasBackground = !foreground;
        foreground = true;

        // A resume cancels any pending background check from the previous pause.
        if (check != null)
            handler.removeCallbacks(check);

        WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (AppCycleListener l : listeners) {
                try {
                    l.onBecameForeground(weakActivity);
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        }


        // Every resume is sent to all listeners, after onBecameForeground when that fired.
        for (AppCycleListener l : listeners) {
            try {
                l.onActivityResume(weakActivity);
            } catch (Exception exc) {
                Log.e(TAG, "Listener threw exception!", exc);
            }
        }
    }

    /**
     * This method remove listener to this class.
     *
     * @param listener
     */
    public void removeListener(AppCycleListener listener) {
        listeners.remove(listener);

    }

    class CallBackLifeCycle implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity a, Bundle b) {

        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
            // instance is set here, because these callbacks are registered only by init() after
            // construction.
            instance.onActivityPaused(a);
        }

        @Override
        public void onActivityResumed(Activity a) {
            instance.onActivityResumed(a);
        }

        @Override
        public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }
    }

    /**
     * A listener interface that can be used to get notified when the app enters/leaves foreground state.
     */
    public interface AppCycleListener {
        void onBecameForeground(WeakReference<Activity> activity);

        void onBecameBackground(WeakReference<Activity> activity);

        void onActivityResume(WeakReference<Activity> activity);
    }

}

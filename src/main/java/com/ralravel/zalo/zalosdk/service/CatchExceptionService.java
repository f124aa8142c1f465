/*
 * Reports crashes as "crash_log" analytics events and then hands each one to the default uncaught
 * exception handler that was installed before. start() schedules loop() 1.5 s later on the calling
 * thread's looper. loop() installs UncaughtHandler and then runs Looper.loop() again and again
 * inside a while loop. A throwable from a message on that thread is caught there, reported, and
 * message processing continues. A crash on another thread is posted back to that looper, reported
 * through logCrash, and turned into a BackgroundException, which loop() catches without further
 * action.
 */
package com.ralravel.zalo.zalosdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.devicetrackingsdk.eventbus.UncaughtExceptionMessage;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

public class CatchExceptionService implements IZaloSDKService {
    public static CatchExceptionService Instance = new CatchExceptionService();
    /**
     * Captured by loop() before it replaces the default handler. logCrash passes each crash on to
     * it after reporting.
     */
    private UncaughtExceptionHandler systemUncaughtHandler;


    private void logCrash(Thread thread, Throwable ex) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                StackTraceElement[] trace = ex.getStackTrace();

                StringBuilder stackTrace = new StringBuilder();
                for (StackTraceElement element : trace) {
                    if (!element.getClassName().contains(CatchExceptionService.class.getSimpleName())) {
                        if (element.getClassName().contains("com.ralravel.zalo.zalosdk")) {
                            stackTrace.append(element.getClassName())
                                    .append(".")
                                    .append(element.getMethodName())
                                    .append("():" + element.getLineNumber())
                                    .append("\n");
                        } else if (element.getClassName().contains("com.ralravel.zalo.devicetrackingsdk")) {
                            stackTrace.append(element.getClassName())
                                    .append(".")
                                    .append(element.getMethodName())
                                    .append("():" + element.getLineNumber())
                                    .append("\n");

                        } else {
                            stackTrace.append(element.getClassName())
                                    .append(".")
                                    .append(element.getMethodName())
                                    .append("():" + element.getLineNumber())
                                    .append("\n");
                        }
                    }
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", ex.getClass().getName());
                // getMessage() may be null, and HashMap stores a null value.
                params.put("message", ex.getMessage());
                // "reason" is added only when the throwable has a cause.
                if (ex.getCause() != null)
                    params.put("reason", ex.getCause().toString());
                params.put("stack_trace", stackTrace.toString());

                ZingAnalyticsManager.getInstance().forceAddEvent("crash_log", params);

                // The report is added first, so it is recorded before the saved handler gets the
                // crash.
                systemUncaughtHandler.uncaughtException(thread, ex);
                Log.e(params.toString());
            }
        });

    }

    private void notifyObserver(Throwable e) {
        EventBus.getDefault().post(new UncaughtExceptionMessage(e));
    }

    /**
     * Wraps a crash from another thread with that thread's id and name. loop() can then tell it
     * apart from a failure on its own thread, which it reports.
     */
    static class BackgroundException extends RuntimeException {
        private static final long serialVersionUID = 2069643763787433913L;
        final int tid;
        final String threadName;

        BackgroundException(Throwable rootCause, int tid, String threadName) {
            super(rootCause);
            this.tid = tid;
            this.threadName = threadName;
        }
    }

    /**
     * Runs on the thread that crashed and moves the handling onto the looper of mHandler.
     */
    class UncaughtHandler implements UncaughtExceptionHandler {
        private final Handler mHandler;

        UncaughtHandler(Handler h) {
            mHandler = h;
        }

        @Override
        public void uncaughtException(final Thread thread, final Throwable ex) {
            // Read here on the failing thread, because inside the Runnable myTid() would return
            // the looper thread's id.
            final int tid = Process.myTid();
            final String threadName = thread.getName();
            mHandler.post(new Runnable() {


                @Override
                public void run() {
                    logCrash(thread, ex);
                    // The throw leaves Looper.loop(), and loop() then catches it as a
                    // BackgroundException and starts the looper again.
                    throw new BackgroundException(ex, tid, threadName);
                }
            });
        }
    }

    /**
     * Never returns, and it must run on the thread whose looper it drives.
     */
    public void loop() {
        systemUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        // new Handler() binds to the current thread's looper, which is the same looper this loop
        // runs.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(new Handler()));
        while (true) {
            try {
                // This returns only when the looper quits, and the previous default handler is
                // then put back before the while loop starts the looper again.
                Looper.loop();
                Thread.setDefaultUncaughtExceptionHandler(systemUncaughtHandler);
            } catch (final BackgroundException e) {
                //empty block should not throw exception here!!!
            } catch (final Throwable e) {
                // This is a crash on the looper thread itself. It is reported, and the while loop
                // starts message processing again.
                logCrash(Thread.currentThread(), e);//handle main thread exception
            }
        }
    }

    @Override
    public void start() {
        // The caller must be on a looper thread. loop() then runs inside a message on that looper,
        // so it nests a new Looper.loop() inside the running one.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loop();
            }
        }, 1500);
    }

    @Override
    public void stop() {

    }
}

/*
 * Reports a score through ElmeTia.executeMethod to the bridge class named by CLASS_NAME and
 * delivers the reply on the main thread through a Handler. userEventFromMessage unpacks that reply
 * into the five values the listener takes, in its parameter order.
 */
package com.elmetia.open;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@TargetApi(Build.VERSION_CODES.FROYO)
public class KTLeaderboard {
    public static final String CLASS_NAME = "com.elmetia.bridge.KTLeaderboard";

    public interface OnReportScoreListener {
        void onReportScoreResult(boolean success, String value, long score, String leaderboardID, KTError error);
    }

    static Object[] userEventFromMessage(Message msg) {
        boolean success = msg.what > 0;
        long score = 0;
        String value = null;
        String leaderboardID = null;
        KTError error = null;
        if (success) {
            // On success msg.obj must be an Object array holding value, a Long score and the
            // leaderboard id at indices 0 to 2; on failure score stays 0 and both strings stay
            // null.
            Object[] ret = (Object[])msg.obj;
            value = (String)ret[0];
            score = (Long)ret[1];
            leaderboardID = (String)ret[2];
        }
        else {
            error = KTError.createFromObject(msg.obj);
        }
        return new Object[]{success, value, score, leaderboardID, error};
    }

    public static void reportScore(long score, String tag, String leaderboardID, final OnReportScoreListener listener) {
        // When ElmeTia is disabled this returns at once, and the listener is never called.
        if ( !ElmeTia.isEnabled() ) {
            return;
        }

        Handler handler = null;
        if (listener != null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Object[] ret = KTLeaderboard.userEventFromMessage(msg);
                    listener.onReportScoreResult((Boolean)ret[0], (String)ret[1], (Long)ret[2], (String)ret[3], (KTError)ret[4]);
                    return false;
                }
            });
        }

        // score is boxed to Long but declared as long.class; a null listener sends a null handler.
        Object[] args = new Object[]{score, tag, leaderboardID, handler};
        ElmeTia.executeMethod(KTLeaderboard.CLASS_NAME, "reportScore", new Class[]{long.class, String.class, String.class, Object.class}, args);
    }
}

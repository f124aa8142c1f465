package com.elmetia.open;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elmetia.dex.DexLoader;

@TargetApi(Build.VERSION_CODES.FROYO)
public class KTAds {
    /**
     * Each call passes this class name, a method name, parameter types and arguments to
     * ElmeTia.executeMethod. Each Class[] must match its args array in length and order.
     */
    public static final String CLASS_NAME = "com.elmetia.bridge.KTAds";

    public interface OnVideoAdStatusChangedListener {
        void onVideoAdStatusChanged(boolean ready);
    }

    public interface OnInterstitialAdStatusChangedListener {
        void onInterstitialAdStatusChanged(boolean ready);
    }

    public interface OnInterstitialAdWillShowListener {
        void onInterstitialAdWillShow();
    }

    public interface OnVideoAdWillShowListener {
        void onVideoAdWillShow();
    }

    public interface OnInterstitialAdClosedListener {
        void onInterstitialAdClosed(int errorCode);
    }

    public interface OnVideoAdClosedListener {
        void onVideoAdClosed(int errorCode);
    }

    /**
     * Codes for how a video ad ended: 0 none, 1 error, 2 skipped, 3 completed. The class is not
     * static, but its constants are reached as KTAds.ElmeTiaAdsVideoEvent.X.
     */
    public class ElmeTiaAdsVideoEvent {
        public static final int KTAdsVideoEventNone = 0;
        public static final int KTAdsVideoEventError = 1;
        public static final int KTAdsVideoEventSkipped = 2;
        public static final int KTAdsVideoEventCompleted = 3;
    }

    /// check interstitial ad status
    /// return YES if iterstitial ad is ready to show
    /// return NO if iterstitial ad is not ready to show
    public static boolean isInterstitialAdReady() {
        // The bridge result is cast and unboxed as a Boolean; a missing result means not ready.
        Object result = ElmeTia.executeMethod(KTAds.CLASS_NAME, "isInterstitialAdReady", null);
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * ad status listener method
     * @param listener
     */
    public static void setInterstitialAdStatusChangedListener(final OnInterstitialAdStatusChangedListener listener) {
        // Registration happens only when isDexLoaded is true; otherwise the listener is dropped.
        DexLoader.executeIfLoaded(new DexLoader.Task() {
            @Override
            public Object resolve(boolean isDexLoaded) {
                if (isDexLoaded) {
                    Handler handler = null;
                    if (listener != null) {
                        // Bound to the main looper, so the listener runs on the UI thread.
                        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // obj must be a Boolean, since it is cast and unboxed directly.
                                boolean adReady = (Boolean)msg.obj;
                                listener.onInterstitialAdStatusChanged(adReady);
                                return false;
                            }
                        });
                    }

                    Object[] args = new Object[]{handler};
                    ElmeTia.executeMethod(KTAds.CLASS_NAME, "setInterstitialAdStatusChangedListener", new Class[]{Object.class}, args);
                }
                return null;
            }
        });
    }

    /**
     * Request ElmeTia sdk to load ad data
     */
    public static void requestInterstitialAd() {
        ElmeTia.executeMethod(KTAds.CLASS_NAME, "requestInterstitialAd", null);
    }

    /**
     * called if pop-up ads will show. this method will be called
     * right before a ad views display
     *
     * @param listener
     */
    public static void setInterstitialAdWillShowListener(final OnInterstitialAdWillShowListener listener) {
        DexLoader.executeIfLoaded(new DexLoader.Task() {
            @Override
            public Object resolve(boolean isDexLoaded) {
                if (isDexLoaded) {
                    Handler handler = null;
                    if (listener != null) {
                        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // The message content is ignored; any message counts as "will
                                // show".
                                listener.onInterstitialAdWillShow();
                                return false;
                            }
                        });
                    }

                    Object[] args = new Object[]{handler};
                    ElmeTia.executeMethod(KTAds.CLASS_NAME, "setInterstitialAdWillShowListener", new Class[]{Object.class}, args);
                }
                return null;
            }
        });
    }

    public static void setInterstitialAdClosedListener(final OnInterstitialAdClosedListener listener) {
        DexLoader.executeIfLoaded(new DexLoader.Task() {
            @Override
            public Object resolve(boolean isDexLoaded) {
                if (isDexLoaded) {
                    Handler handler = null;
                    if (listener != null) {
                        // Bound to the main looper, so the listener runs on the UI thread.
                        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // obj must be an Integer error code, since it is cast and unboxed
                                // directly.
                                int errorCode = (Integer)msg.obj;
                                listener.onInterstitialAdClosed(errorCode);
                                return false;
                            }
                        });
                    }

                    Object[] args = new Object[]{handler};
                    ElmeTia.executeMethod(KTAds.CLASS_NAME, "setInterstitialAdClosedListener", new Class[]{Object.class}, args);
                }
                return null;
            }
        });
    }

    /**
     * Show ad.To show another ad view, call requestInterstitialAd first,
     * and then call showInterstitialAd.
     */
    public static void showInterstitialAd() {
        ElmeTia.executeMethod(KTAds.CLASS_NAME, "showInterstitialAd", null);
    }

    public static boolean isVideoAdReady() {
        return false;
    }

    public static void setVideoAdStatusChangedListener(OnVideoAdStatusChangedListener listener) {
    }

    public static void requestVideoAd() {
    }

    public static void setVideoAdWillShowListener(OnVideoAdWillShowListener listener) {
    }

    public static void setVideoAdClosedListener(OnVideoAdClosedListener listener) {
    }

    public static void showVideoAd() {
    }
}

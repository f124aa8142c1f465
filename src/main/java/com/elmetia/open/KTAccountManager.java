/*
 * Static front for account calls: each public method packs its arguments into an Object array,
 * builds a matching Class array and passes both, with a method name, to ElmeTia.executeMethod for
 * the bridge class named by CLASS_NAME. Asynchronous results come back as Messages on a Handler
 * bound to the main looper, so listeners run on the main thread. userEventFromMessage turns such a
 * Message into success, user and error for each result handler. A null listener sends a null
 * handler, and the synchronous queries read the bridge's return value directly.
 */
package com.elmetia.open;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elmetia.dex.DexLoader;

@TargetApi(Build.VERSION_CODES.FROYO)
public class KTAccountManager {
    /**
     * Each call passes this class name, a method name, parameter types and arguments to
     * ElmeTia.executeMethod. Each Class[] must match its args array in length and order.
     */
    public static final String CLASS_NAME = "com.elmetia.bridge.KTAccountManager";

    /**
     * UserProfile lock : avatar
     */
    public static final int KT_USERPROFILE_PROPERTY_AVATAR = 1<<1;

    /**
     * UserProfile lock : nickname
     */
    public static final int KT_USERPROFILE_PROPERTY_NICKNAME = 1<<0;

    /**
     * UserProfile lock : gender
     */
    public static final int KT_USERPROFILE_PROPERTY_GENDER = 1<<2;

    public interface OnSetNicknameListener {
        void onSetNicknameResult(boolean success, String nickname, KTUser ktUser, KTError error);
    }

    public interface OnUpdateProfileListener {
        void onUpdateProfileResult(boolean success, KTUser ktUser, KTError error);
    }

    public interface OnGetUserInfoListener {
        void onGetUserInfoResult(boolean success, final String userId, KTUser ktUser, KTError error);
    }

    public interface OnLoginStatusChangedListener {
        void onLoginStatusChanged(boolean loggedIn, KTUser ktUser);
    }

    public interface KTLoginListener {
        void onLoginResult(boolean success, KTUser ktUser, KTError error);
    }

    public interface KTGameUserLoginListener {
        void onLoginResult(boolean success, String gameUserID, KTUser ktUser, KTError error);
    }

    /**
     * Decodes a bridge reply: a what above zero means success and msg.obj is read as a user,
     * otherwise msg.obj is read as an error, so only one of the two is built from msg.obj and the
     * other stays null. The order success, user, error is what each handler casts by index.
     */
    static Object[] userEventFromMessage(Message msg) {
        boolean success = msg.what > 0;
        KTUser user = null;
        KTError error = null;
        if (success) {
            user = KTUser.createFromObject(msg.obj);
        }
        else {
            // Taken for a what of 0 or below; a null msg.obj gives a null error, since
            // KTError.createFromObject returns null for null.
            error = KTError.createFromObject(msg.obj);
        }
        return new Object[]{success, user, error};
    }

    /**
     * Set account locks
     * @param locks lock list
     */
    public static void setUserProfileLocks(int locks) {
        // Locks are bit flags combined with OR, e.g. NICKNAME (1) | GENDER (4) gives 5, and AVATAR
        // is 2; the int is boxed but declared as int.class.
        Object[] args = new Object[]{locks};
        ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "setUserProfileLocks", new Class[]{int.class}, args);
    }

    /**
     * Show ElmeTia login view controller(activity)
     * @param enableCancelButton
     * @param listener
     */
    public static void showLoginView(boolean enableCancelButton, final KTLoginListener listener) {
        // When ElmeTia is disabled this returns at once, and the listener is never called.
        if ( !ElmeTia.isEnabled() ) {
            return;
        }

        Handler handler = null;
        if (listener != null) {
            // The callback runs on the main looper's thread; returning false lets the Handler's
            // own handleMessage run after it.
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Object[] ret = KTAccountManager.userEventFromMessage(msg);
                    listener.onLoginResult((Boolean)ret[0], (KTUser)ret[1], (KTError)ret[2]);
                    return false;
                }
            });
        }

        // handler is null when no listener was given; it is declared as Object.class so the bridge
        // signature matches either way.
        Object[] args = new Object[]{enableCancelButton, handler};
        ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "showLoginView", new Class[]{boolean.class, Object.class}, args);
    }

    /**
     * Enable user to use externally to log in
     */
    @Deprecated
    public static void useExternalLogin() {
        ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "useExternalLogin", null);
    }

    public static void loginWithGameUser(final String gameUserId, final KTGameUserLoginListener listener) {
        // A null or empty id fails at once: the listener is called synchronously on the caller's
        // thread with error code 0, and nothing reaches the bridge.
        if (TextUtils.isEmpty(gameUserId)) {
            if (listener != null) {
                listener.onLoginResult( false, gameUserId, null, new KTError(0, "param invalidate"));
            }
            return;
        }

        Handler handler = null;
        if (listener != null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Object[] ret = KTAccountManager.userEventFromMessage(msg);
                    // gameUserId is the captured request argument, not a value read from the
                    // reply.
                    listener.onLoginResult((Boolean)ret[0], gameUserId, (KTUser)ret[1], (KTError)ret[2]);
                    return false;
                }
            });
        }

        Object[] args = new Object[]{gameUserId, handler};
        ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "loginWithGameUser", new Class[]{String.class, Object.class}, args);
    }

    /**
     * Register a listener to get the state change of the account
     * @param listener
     */
    public static void setLoginStatusChangedListener(final OnLoginStatusChangedListener listener) {
        // Registration happens only when the task is resolved with isDexLoaded true; otherwise
        // nothing is sent to the bridge and this listener is never registered.
        DexLoader.executeIfLoaded(new DexLoader.Task() {
            @Override
            public Object resolve(boolean isDexLoaded) {
                if (isDexLoaded) {
                    Handler handler = null;
                    if (listener != null) {
                        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // Unlike userEventFromMessage, msg.obj is read as a user for both
                                // logged-in and logged-out messages, and no error is built.
                                boolean loggedIn = msg.what > 0;
                                KTUser user = KTUser.createFromObject(msg.obj);

                                listener.onLoginStatusChanged(loggedIn, user);
                                return false;
                            }
                        });
                    }

                    Object[] args = new Object[]{handler};
                    ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "setLoginStatusChangedListener", new Class[]{Object.class}, args);
                }
                return null;
            }
        });
    }

    /**
     * Update user profile info, such as nickname and avatar
     * @param nickname
     * @param avatar
     * @param sex
     * @param listener
     */
    public static void updateProfile(String nickname, String avatar, int sex, final OnUpdateProfileListener listener) {
        // Unlike showLoginView, this sends to the bridge without checking ElmeTia.isEnabled().
        Handler handler = null;
        if (listener != null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Object[] ret = KTAccountManager.userEventFromMessage(msg);
                    listener.onUpdateProfileResult((Boolean)ret[0], (KTUser)ret[1], (KTError)ret[2]);
                    return false;
                }
            });
        }

        // sex is passed as a boxed int to match int.class; a null listener sends a null handler.
        Object[] args = new Object[]{nickname, avatar, sex, handler};
        ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "updateProfile", new Class[]{String.class, String.class, int.class, Object.class}, args);
    }

    /**
     * Return current logged in user
     * @return null if not logged in
     */
    public static KTUser currentAccount() {
        // The raw bridge result is passed straight to KTUser.createFromObject, with no enabled
        // check first.
        return KTUser.createFromObject(ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "currentAccount", null));
    }

    /**
     * Return the profile of the given user
     * @param listener
     */
    public static void userProfile(final String userId, final OnGetUserInfoListener listener) {
        // When ElmeTia is disabled this returns at once, and the listener is never called.
        if ( !ElmeTia.isEnabled() ) {
            return;
        }

        Handler handler = null;
        if (listener != null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Object[] ret = KTAccountManager.userEventFromMessage(msg);
                    // userId is the captured request argument, echoed so the listener can tell
                    // which profile request this reply answers.
                    listener.onGetUserInfoResult((Boolean)ret[0], userId, (KTUser)ret[1], (KTError)ret[2]);
                    return false;
                }
            });
        }

        Object[] args = new Object[]{userId, handler};
        ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "userProfile", new Class[]{String.class, Object.class}, args);
    }

    /**
     * Indicate whether user logged to ElmeTia
     * @return
     */
    public static boolean isLoggedIn() {
        Object obj = ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "isLoggedIn", null);
        // A null bridge result counts as logged out; any other result must be a Boolean or the
        // cast throws.
        return (obj == null) ? false : (Boolean)obj;
    }

    /**
     * Logout from ElmeTia
     */
    public static void logout() {
        ElmeTia.executeMethod(KTAccountManager.CLASS_NAME, "logout", null);
    }
}

/*
 * Wraps Android runtime permission requests in static helpers that an activity calls in two steps.
 * An ExecuteRequestRuntime overload stores the caller's listener in the static _listener and
 * collects the not-yet-granted permissions into the static permissionsList. It then either reports
 * success at once or asks the system, in one variant only after an explanation dialog. The host
 * activity must then pass its onRequestPermissionsResult arguments to
 * handleRuntimePermissionResult. That method checks the grants and either calls the stored
 * listener or shows a PermissionDialog whose retry and cancel actions are placed in the static
 * permissionlistener. Because that state is static, only one request flow can be tracked at a time
 * across all activities.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ExplanationPermissionDialog;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.PermissionDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_ExplainationPermissionListener;
import com.android.m6.guestlogin.listener.M6_PermissionPopupListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

/**
 * Subclasses inherit the lifecycle logging and showDialog; the permission helpers are static and
 * take the activity as an argument, so the public ones also work from activities outside this
 * hierarchy.
 */
public abstract class BaseActivity extends BaseSeaLogin {

    /**
     * Request code used by the explanation-dialog path and by every retry;
     * handleRuntimePermissionResult routes it to requestCodeAskPermission with the flag set to
     * true.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 9;
    /**
     * Serves both as the actionType that selects the storage permissions in the first
     * ExecuteRequestRuntime overload and as the request code passed to the system, so its result
     * comes back under the same value.
     */
    public static final int REQUEST_READ_WRITE_STORGAGE = 16;
    /**
     * Request code for the app-details settings screen opened after a permanent denial.
     */
    private static final int REQUEST_PERMISSION_SETTING = 153;
    /**
     * Callback of the most recent ExecuteRequestRuntime call; each call overwrites it, and the
     * result handlers call it, so a result must not be handled before some request has set it.
     */
    private static IRequestPermisionListener _listener = null;
    /**
     * Permissions found ungranted by the last ExecuteRequestRuntime call; the explanation and
     * retry paths re-request exactly this list, not the array handed back with the result.
     */
    static List<String> permissionsList = null;
    /**
     * Holds the retry and cancel actions for the latest PermissionDialog; public and static so it
     * can be reached from outside this class, and replaced each time requestCodeAskPermission
     * builds one.
     */
    public static M6_PermissionPopupListener permissionlistener;
    /**
     * Holds the action that issues the system request once the explanation dialog is acknowledged;
     * replaced by each call of the second ExecuteRequestRuntime overload that shows the dialog.
     */
    public static M6_ExplainationPermissionListener explainationlistener;
    private static String MANIFEST_PERMISSION_GETACCOUNTS = "android.permission.GET_ACCOUNTS";
    private static String MANIFEST_PERMISSION_CAMERA = "android.permission.CAMERA";
    private static String MANIFEST_PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static String MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static String MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static String MANIFEST_PERMISSION_SEND_SMS = "android.permission.SEND_SMS";
    private static String MANIFEST_PERMISSION_RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    private static String MANIFEST_PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private boolean isAutologin = false;
    private final String TAG = "RequestPermissionActivity";
    private final int PERMISSION_DENIED = -1;
    private final int ERROR = -2;
    private final int SUCCESS = 1;


    public BaseActivity() {
        super();
    }


    /**
     * To handle the various application permissions, before initializing, based
     * upon the Android 6.0 version
     *
     * @param mContext
     * @param actionType
     * @param listener
     */
    public static void ExecuteRequestRuntime(Activity mContext, int actionType,
                                             IRequestPermisionListener listener) {

        // Stored before anything else so that handleRuntimePermissionResult can report to this
        // listener later.
        _listener = listener;
        List<String> nonGrantedPermisions = new ArrayList();
        permissionsList = new ArrayList<>();

        // Any other actionType adds nothing, so the list stays empty and the listener is told
        // success immediately.
        if (actionType == REQUEST_READ_WRITE_STORGAGE) {
            if (!addPermission(mContext, permissionsList, MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE))
                nonGrantedPermisions.add("Write storage");

            if (!addPermission(mContext, permissionsList, MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE))
                nonGrantedPermisions.add("Read storage");

        }



        // The answer arrives in the activity's onRequestPermissionsResult with actionType as the
        // request code, and must be forwarded to handleRuntimePermissionResult.
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(mContext,
                    permissionsList.toArray(new String[permissionsList
                            .size()]), actionType);
            Log.d(Constants.VNG_LOGTAG, "requestPermissions" );
        } else {
            // Nothing to ask: completes synchronously with true, before this method returns.
            listener.onCompleted(true);
        }

    }

    /**
     * Requests the default permissions plus {@code pPermissions}, showing an
     * explanation dialog before the system request
     *
     * @param activity
     * @param pPermissions
     * @param listener
     */
    protected static void ExecuteRequestRuntime(final Activity activity, ArrayList<String> pPermissions,
                                                IRequestPermisionListener listener) {

        _listener = listener;
        // The four default permissions are always checked; pPermissions is appended after them,
        // and a null or empty list just leaves the defaults.
        ArrayList<String> nonGrantedPermisions = new ArrayList<String>();
        nonGrantedPermisions.add(MANIFEST_PERMISSION_GETACCOUNTS);
        nonGrantedPermisions.add(MANIFEST_PERMISSION_READ_PHONE_STATE);
        nonGrantedPermisions.add(MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
        nonGrantedPermisions.add(MANIFEST_PERMISSION_READ_EXTERNAL_STORAGE);

        if (pPermissions != null && pPermissions.size() > 0) {
            nonGrantedPermisions.addAll(pPermissions);
        }

        permissionsList = new ArrayList<>();

        // Keeps only permissions not currently granted, in list order; for example, if
        // GET_ACCOUNTS alone is granted, the other three defaults remain.
        for (int i = 0; i < nonGrantedPermisions.size(); i++) {
            if (ContextCompat.checkSelfPermission(activity, nonGrantedPermisions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(nonGrantedPermisions.get(i));
            }
        }

        if (permissionsList.size() > 0) {
            if (permissionsList.size() > 0) {
                // On API 24 and later the explanation dialog appears after a 4000 ms delay through
                // a Handler bound to the calling thread's looper; earlier versions show it at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        /**
                         * Alow dialog if user allow or not permission request
                         */
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                // The activity may finish or be destroyed during the delay, so the
                                // run ends quietly in that case and neither a dialog nor a request
                                // is made.
                                if (activity.isFinishing() || activity.isDestroyed()) {
                                    return;
                                }

                                ExplanationPermissionDialog explanationPermissionDialog = new ExplanationPermissionDialog(activity);
                                explanationPermissionDialog.show();

                                // The system request is issued only when onComplete is called on
                                // this static listener, using permissionsList as it stands at that
                                // moment and REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
                                explainationlistener = new M6_ExplainationPermissionListener() {

                                    @Override
                                    public void onComplete() {
                                        ActivityCompat
                                                .requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

                                    }
                                };

                            }
                        }, 4000);
                    } catch (Exception e) {
                        Log.d(Constants.VNG_LOG,"Error occurs after click on [OK] button: "+e.getMessage());
                    }
                } else {
                    /**
                     * Alow dialog if user allow or not permission request
                     */
                    final ExplanationPermissionDialog explanationPermissionDialog = new ExplanationPermissionDialog(activity);
                    explanationPermissionDialog.show();

                    explainationlistener = new M6_ExplainationPermissionListener() {

                        @Override
                        public void onComplete() {
                            ActivityCompat
                                    .requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

                        }
                    };
                }
            } else {
                ActivityCompat
                        .requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            Log.d(Constants.VNG_LOGTAG, "requestPermissions");

        } else {
            // All permissions already granted: success is reported synchronously, with no dialog.
            listener.onCompleted(true);
        }

    }

    /**
     * Add permission to list permission request
     *
     * @param mActivity
     * @param permissionslist
     * @param permission
     * @return
     */
    private static boolean addPermission(Activity mActivity, List<String> permissionslist, String permission) {
        // Appends the permission when it is not granted; the return is false only then and when no
        // rationale should be shown, as for a first request or a denial with "don't ask again". A
        // granted permission, or one needing a rationale, returns true.
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionslist.add(permission);
            if (!mActivity.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * To check whether the user has granted the permission
     *
     * @param pPermissionResult
     * @return
     */
    private static boolean checkPermission(Map<String, Integer> pPermissionResult, String[] permissions) {
        // Compares only the keys in permissions; each was put into the map by request, so the
        // lookup never yields null. Returns false at the first value other than PERMISSION_GRANTED
        // (0).
        for (int i = 0; i < permissions.length; i++)
            if (pPermissionResult.get(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * Handle method {@code onRequestPermissionsResult}
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void handleRuntimePermissionResult(Activity activity, int requestCode,
                                                     String permissions[], int[] grantResults) {
        // Only the two request codes issued by this class are handled; any other code is ignored
        // so the host can handle its own requests. Both go through the same handler, differing
        // only in the flag.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                requestCodeAskPermission(activity, requestCode, permissions, grantResults,true);
                break;
            case REQUEST_READ_WRITE_STORGAGE:
                requestCodeAskPermission(activity, requestCode, permissions, grantResults,false);
                break;
            default:
                break;
        }
    }

    /**
     * Merges the grant results into the default permission map and returns 1
     * if every requested permission has been granted, -1 otherwise
     *
     * @param permissions
     * @param grantResults
     */

    private static int request(String[] permissions, int[] grantResults) {

        // Seeds defaults as granted, then overwrites them with actual results; since
        // checkPermission reads only the returned names, the seeded entries don't change the
        // outcome. Example: permissions [CAMERA, SEND_SMS] with results [0, -1] map SEND_SMS to
        // -1, and the method returns -1.
        Map<String, Integer> perms = new HashMap<>();


        perms.put(MANIFEST_PERMISSION_GETACCOUNTS, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        perms.put(MANIFEST_PERMISSION_WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // SMSreciever Permission
        perms.put( MANIFEST_PERMISSION_SEND_SMS   ,PackageManager.PERMISSION_GRANTED);
        perms.put( MANIFEST_PERMISSION_RECEIVE_SMS   , PackageManager.PERMISSION_GRANTED);

        // Check for ACCESS_FINE_LOCATION
        perms.put(MANIFEST_PERMISSION_ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        // Fill with results
        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);

        if (checkPermission(perms, permissions)
        ) {
            return 1;
        }
        return -1;
    }

    /**
     * Shows a retry dialog if some permissions were denied, or a dialog leading
     * to the app settings if some were denied permanently
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    private static void requestCodeAskPermission(final Activity activity,
                                                 int requestCode, String[] permissions, int[] grantResults,boolean isMultipePermissionGetAccout) {
        // 0 means no dialog, 1 a retry dialog, 2 a dialog leading to the settings screen.
        int reqType = 0;
        if (grantResults.length == 0) {
            // An interrupted request comes back with empty arrays: a cancellation.
            _listener.onCancel();
        } else if (request(permissions, grantResults) == 1) {
            _listener.onCompleted(true);
        } else {
            boolean somePermissionsForeverDenied = false;
            boolean somePermissionsDenied = false;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // A denial whose rationale flag is false is treated as permanent; one with the
                // flag true is treated as retryable.
                if (grantResults[i] == PackageManager
                        .PERMISSION_DENIED) {
                    // Denied permission without ask never again
                    if (!ActivityCompat
                            .shouldShowRequestPermissionRationale(
                                    activity, permission))

                        somePermissionsForeverDenied = true;
                    else
                        somePermissionsDenied = true;
                }

            }
            // Retryable denials take priority: if one permission can be asked again and another is
            // permanent, the retry dialog is shown, not the settings one.
            if (somePermissionsDenied) {
                reqType = 1;
            } else if (somePermissionsForeverDenied) {
                reqType = 2;
            }
        }
        if (reqType == 1) {
            final PermissionDialog permissionDialog = new PermissionDialog(activity);
            permissionDialog.show();
            // Assigned after show(); its onRetry asks again for the whole saved permissionsList
            // with REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, so the new result returns here through
            // handleRuntimePermissionResult.
            permissionlistener = new M6_PermissionPopupListener() {

                @Override
                public void onRetry() {
                    // Show an expanation asking for permission and then try request permission
                    if (permissionsList.size() > 0) {
                        permissionDialog.dismiss();
                        ActivityCompat
                                .requestPermissions(activity, permissionsList.toArray(new String[permissionsList
                                        .size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        Log.d(Constants.VNG_LOGTAG, "requestPermissions");
                    }

                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                    // Cancelling ends the flow through the listener stored by
                    // ExecuteRequestRuntime.
                    _listener.onCancel();
                }

            };
        } else if (reqType == 2) {
            // For permanent denials, retry opens this app's details page in system settings and
            // finishes the activity, so that path reports nothing to _listener.
            permissionlistener = new M6_PermissionPopupListener() {
                @Override
                public void onRetry() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI selects this app's own settings page.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    // These flags start the settings screen in its own task, keep it off the back
                    // stack once left, and hide it from recents.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    activity.finish();

                }


                @Override
                public void onCancel() {
                    _listener.onCancel();
                }
            };
            new PermissionDialog(activity).show();
        }
    }

    private static void showMessageOKCancel(Activity activity, String message,
                                            DialogInterface.OnClickListener okListener) {
        // OK runs okListener; Cancel has no listener and only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null).create().show();
    }

    /**
     * The lifecycle overrides below only call the superclass and log a tag with an event name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onDestroy");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onCreate");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(Constants.VNG_LOGTAG, "RequestRunTimeActivity - onStop");
    }

    private LoadingDialog progressDialog;
    private M6_LoginManager _m6_loginManager;

    protected void showDialog(Activity act, String message) {
        // Message dialog whose OK button only dismisses it.
        final MessageDialog errorDialog = new MessageDialog(act, false, false);
        errorDialog.setText(message);
        errorDialog.onOKbtnClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();

    }


}

/*
 * Gathers device, network, display and identity facts for the SDK as plain strings or flags, read
 * from Build fields, system services, secure settings and sysfs files. Phone-state reads go
 * through ZPermissionManager, so on Android M or higher the READ_PHONE_STATE grant is checked
 * before TelephonyManager is touched. getUDID and its wrapper fall back to a random UUID kept in
 * SharedPreferences, so later calls return the same value. That stored preference is the only
 * state shared across calls. md5 and sha1 share one digest routine, and root detection chains
 * three independent probes.
 */
package com.ralravel.zalo.zalosdk.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ralravel.zalo.devicetrackingsdk.ZPermissionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class DeviceHelper {

    /**
     * Encodes the input as UTF-8, digests it with the named MessageDigest algorithm and
     * hex-encodes the digest through convertToHex. Any failure, such as an unknown algorithm name
     * or a null input, yields the empty string instead of an exception.
     */
    @TargetApi(9)
    private static String hash(String input, String algorithm) {
        String result = "";

        try {

            byte[] dataBytes;

            // The Charset overload of getBytes exists only from API 9, so older versions use the
            // charset-name overload, which declares a checked exception.
            if (Build.VERSION.SDK_INT > 8) {
                dataBytes = input.getBytes(Charset.forName("UTF-8"));
            } else {
                dataBytes = input.getBytes("UTF-8");
            }

            MessageDigest md = MessageDigest.getInstance(algorithm);

            md.update(dataBytes, 0, dataBytes.length);

            byte[] mdbytes = md.digest();
            result = convertToHex(mdbytes);
        } catch (Exception e) {

        }
        return result;
    }

    private static String convertToHex(byte[] data) {
        // Signum 1 makes the bytes an unsigned positive magnitude, so a digest whose first byte is
        // 0x80 or above does not format as negative.
        BigInteger bi = new BigInteger(1, data);
        // The width is two hex digits per byte, so leading zero bytes are kept: a 16-byte MD5 uses
        // "%032x", and a digest starting 0x00 0x0f prints "000f..." instead of dropping those
        // digits.
        return String.format("%0" + (data.length << 1) + "x", bi);
    }

    public static float dpFromPx(final Context context, final float px) {
        // Divides by the display density: 300 px at density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    protected static boolean isRunningOnEmulator() {
        // Any single match among the product, model, hardware or fingerprint markers is enough to
        // report an emulator.
        return ((Build.PRODUCT != null && (Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("vbox86p")))
                || (Build.MODEL != null && Build.MODEL.contains("sdk"))
                || (Build.HARDWARE != null && (Build.HARDWARE.equalsIgnoreCase("goldfish") || Build.HARDWARE.equalsIgnoreCase("ranchu")))
                || (Build.FINGERPRINT != null) && (Build.FINGERPRINT.startsWith("generic")));
    }

    protected static int parseInt(String str, int _default) {
        try {
            // A null or malformed string such as "12a" throws, and the default is returned
            // instead.
            return Integer.parseInt(str);
        } catch (Exception ex) {
        }
        return _default;
    }

    protected static String md5(String str) {
        return hash(str, "md5");
    }

    protected static String sha1(String str) {
        return hash(str, "sha1");
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String getConnection(Context context) {
        String connection = null;
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager != null) {
            NetworkInfo networkinfo = connectionManager.getActiveNetworkInfo();
            if (networkinfo != null) {
                // Only Wi-Fi and mobile types are named; other types such as ethernet, and a
                // missing manager or missing active network, leave the result null.
                int typeConnect = networkinfo.getType();
                if (typeConnect == ConnectivityManager.TYPE_WIFI) {
                    connection = "wifi";
                } else if (typeConnect == ConnectivityManager.TYPE_MOBILE) {
                    connection = "carrier";
                }
            }
        }

        return connection;
    }

    public static String getCarrierCode(Context context) {
        String carrierCode = null;

        // Below M the runtime check is skipped because permissions are granted at install time; on
        // M or higher a missing grant leaves the result null.
        if (ZPermissionManager.isAndroidMOrHigher()) {
            boolean isPermission = ZPermissionManager.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);

            if (isPermission) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // getNetworkOperator gives the numeric MCC+MNC of the registered network.
                    carrierCode = telephonyManager.getNetworkOperator();
                }
            }

        } else {

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                carrierCode = telephonyManager.getNetworkOperator();
            }
        }
        return carrierCode;
    }

    protected static String getDeviceId(Context context) {
        String imei = null;

        if (ZPermissionManager.isAndroidMOrHigher()) {
            boolean isPermission = ZPermissionManager.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);

            // On M or higher there are three outcomes: null without the grant, the empty string
            // when there is no telephony service, otherwise whatever getDeviceId returns.
            imei = isPermission ? (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) == null ? "" : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId()) : null;

        } else {

            imei = (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) == null ? ""
                    : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        }
        return imei;
    }

    protected static String getAndroidId(Context context) {
        return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    }

    protected static String getBrand() {

        return Build.BRAND;
    }

    protected static String getModel() {
        return Build.MODEL;
    }

    protected static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    protected static String getProduct() {
        return Build.PRODUCT;
    }

    protected static String getOSName() {

        String name = null;
        // Walks the public fields of Build.VERSION_CODES and returns the name of the first one
        // whose value equals SDK_INT, e.g. "LOLLIPOP" on API 21; null when none matches.
        for (final Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // The fields are static, so the object passed to getInt is ignored; a non-int
                // field throws IllegalArgumentException and is skipped.
                final int value = field.getInt(new Object());

                if (value == Build.VERSION.SDK_INT) {
                    return field.getName();
                }
            } catch (final IllegalArgumentException e) {
            } catch (final IllegalAccessException e) {
            } catch (final NullPointerException e) {
            }
        }
        return name;
    }

    protected static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    protected static String randString128() {
        SecureRandom random = new SecureRandom();
        // 128 random bits printed in base 16 without padding, so the result can be shorter than 32
        // characters when the high bits are zero.
        return new BigInteger(128, random).toString(16);
    }

    /**
     * Truncates a timestamp to the start of its hour in the default time zone: 10:47:23.512
     * becomes 10:00:00.000 on the same day.
     */
    protected static long clampTimestampToNearestHour(long timestamp) {
        Date date = new Date(timestamp);
        Calendar cald = Calendar.getInstance();
        cald.setTime(date);
        Calendar to = Calendar.getInstance();
        to.set(cald.get(Calendar.YEAR), cald.get(Calendar.MONTH),
                cald.get(Calendar.DAY_OF_MONTH),
                cald.get(Calendar.HOUR_OF_DAY), 0, 0);
        // The six-field set leaves the milliseconds taken from the current time in getInstance, so
        // they are zeroed separately.
        to.set(Calendar.MILLISECOND, 0);
        return to.getTimeInMillis();
    }

    /**
     * Reads the whole sysfs address file of the named network interface and returns it as read,
     * including any trailing newline; returns null on IOException, such as when the interface does
     * not exist.
     */
    protected static String loadAddress(String interfaceName) {

        try {
            String filePath = "/sys/class/net/" + interfaceName + "/address";
            StringBuilder fileData = new StringBuilder(1000);
            BufferedReader reader = new BufferedReader(new FileReader(filePath),
                    1024);
            char[] buf = new char[1024];
            int numRead = 0;
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
            }
            reader.close();
            return fileData.toString();

        } catch (IOException e) {
        }
        return null;
    }

    private static String getDisplayWidth(DisplayMetrics metrics) {
        // A pixel count is never empty, so in practice this just yields the number as a string.
        return sanitizeString(String.valueOf(metrics.widthPixels));
    }

    private static String getDisplayHeight(DisplayMetrics metrics) {
        return sanitizeString(String.valueOf(metrics.heightPixels));
    }

    public static String getUDID(Context context) {
        String udid = "";
        // With the grant on M or higher, or on any older version, the telephony device id is used;
        // without the grant the stored UUID is reused or created.
        if (ZPermissionManager.isAndroidMOrHigher()) {
            boolean isPermission = ZPermissionManager.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);

            if (isPermission) {
                udid = wrapperGetUDID(context);
            } else {
                SharedPreferences sharedPref =
                        context.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
                udid = sharedPref.getString("zalosdk_payment_uuid", null);
                // A missing or empty stored value gets a fresh UUID, and commit writes it
                // synchronously so the next call, here or in wrapperGetUDID, reads the same value.
                if (TextUtils.isEmpty(udid)) {
                    udid = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("zalosdk_payment_uuid", udid);
                    editor.commit();

                }
            }

        } else {
            udid = wrapperGetUDID(context);
        }

        return udid;
    }

    private static String wrapperGetUDID(Context context) {
        String udid = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        // When the device id is null, the same preference key supplies or stores the fallback UUID
        // that getUDID uses.
        if (udid == null) {
            SharedPreferences sharedPref =
                    context.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
            udid = sharedPref.getString("zalosdk_payment_uuid", null);
            if (TextUtils.isEmpty(udid)) {
                udid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("zalosdk_payment_uuid", udid);
                editor.commit();
            }

        }
        return udid;
    }

    /**
     * Runs fixed shell commands, defined by SHELL_CMD, and collects their standard output.
     */
    private static class ExecShell {

        public static enum SHELL_CMD {
            check_su_binary(new String[]{"/system/xbin/which", "su"}),;
            String[] command;

            SHELL_CMD(String[] command) {
                this.command = command;
            }
        }

        /**
         * Returns null only when exec itself fails, and an empty list when the command prints
         * nothing. The reader is closed and the process destroyed in finally, even after a read
         * error.
         */
        public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
            String line;
            ArrayList<String> fullResponse = new ArrayList<String>();
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(shellCmd.command);
            } catch (Exception e) {
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                while ((line = in.readLine()) != null) {
                    fullResponse.add(line);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
                process.destroy();
            }
            return fullResponse;
        }
    }

    private static boolean checkRootMethod1() {
        String buildTags = null;
        buildTags = android.os.Build.TAGS;
        // Builds signed with test keys report "test-keys" in their tags.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        try {
            return new File("/system/app/Superuser.apk").exists();
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        ArrayList<String> response = new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary);
        // "which su" prints a path only when an su binary is found, so any output line counts as
        // rooted.
        return response != null && !response.isEmpty();
    }


    public static boolean isDeviceRooted() {
        // Short-circuits left to right, so the shell command runs only when both the tag check and
        // the file check are false.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    protected static String getScreenWidth(Context context) {
        return getDisplayWidth(context.getResources().getDisplayMetrics());
    }

    protected static String getScreenHeight(Context context) {
        return getDisplayHeight(context.getResources().getDisplayMetrics());
    }

    private static String sanitizeString(String str, String _default) {
        // Null or empty input becomes the default, then all whitespace is removed, and an input
        // that was only whitespace also ends as the default: " 1080 " gives "1080", and "   "
        // gives "unknown" through the one-argument overload.
        String ret = TextUtils.isEmpty(str) ? _default : str;
        ret = ret.replaceAll("\\s", "");
        return TextUtils.isEmpty(ret) ? _default : ret;
    }

    private static String sanitizeString(String str) {
        return sanitizeString(str, "unknown");
    }


    public static boolean isFullScreen(Activity activity) {
        // True only when the window's layout flags include FLAG_FULLSCREEN.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }


    /**
     * This method takes into consideration the display rotation
     * and dimensions to determine if a device is in "portrait" mode.
     *
     * @param activity The activity to query the mode at.
     * @return True only when the device is in portrait mode.
     */
    public static boolean isScreenPortrait(Activity activity) {
        boolean isPortrait = false;

        // Get the current display of the default device.
        @SuppressWarnings("deprecation")
        Display display = activity.getWindowManager().getDefaultDisplay();

        // Get the screen rotation from the display device.
        int rotation = display.getRotation();

        // Get the DisplayMetrics of the device.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().
                getMetrics(displayMetrics);

        // Get the screen dimensions in pixels.
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Holds when the natural orientation is portrait: tall at 0 or 180 degrees, or wide at 90
        // or 270. For example, a 1080x2340 phone at ROTATION_90 reports width 2340, so it takes
        // this branch and returns false.
        if (((rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 ||
                        rotation == Surface.ROTATION_270) && width > height)) {

            // The natural orientation of the device is portrait.
            switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    isPortrait = false;
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    isPortrait = true;
                    break;
                default:
                    isPortrait = true;
            }
        } else {
            // The natural orientation of the device is landscape.
            switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    isPortrait = true;
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    isPortrait = false;
                    break;
                default:
                    isPortrait = false;
            }
        }

        return isPortrait;
    }

    public static String getScreenSize(Context context) {
        // Keeps only the size bits of screenLayout; the UNDEFINED size and any unmatched value map
        // to Constant.UNKNOWN.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return Constant.ScreenSize.LARGE;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return Constant.ScreenSize.NORMAL;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return Constant.ScreenSize.SMALL;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return Constant.ScreenSize.XLARGE;
            default:
                return Constant.UNKNOWN;
        }

    }

    public static boolean isTablet(Context context) {
        // The size constants rise from SMALL (1) to XLARGE (4), so ">= LARGE" counts both large
        // and xlarge layouts as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

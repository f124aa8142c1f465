package com.ralravel.zalo.zalosdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentAlertDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the SDK's screens and requests: resources by name, screen, network and device facts,
 * the payload cipher and the multipart upload.
 */
public class Utils {

	/** The id of a resource of the app's package by its name and type ("layout", "id", ...); 0 when absent. */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showAlertDialog(Activity activity, String message, PaymentAlertDialog.OnOkListener listener) {
		PaymentAlertDialog dialog = new PaymentAlertDialog(activity);
		dialog.setOnOkListener(listener);
		dialog.showAlert(message);
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/** The current orientation as an ActivityInfo.SCREEN_ORIENTATION_* value, from the rotation and the natural shape of the display. */
	@SuppressWarnings("deprecation")
	public static int getScreenOrientation(WindowManager windowManager) {
		int rotation = windowManager.getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		// a device whose natural shape is tall: portrait at rotation 0 and 180
		boolean naturalPortrait = turned ? dm.widthPixels > dm.heightPixels : dm.heightPixels >= dm.widthPixels;
		switch (rotation) {
		case Surface.ROTATION_90:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		case Surface.ROTATION_180:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		case Surface.ROTATION_270:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		default:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}

	/**
	 * Encrypts the UTF-8 bytes of data with AES/ECB/PKCS5Padding under a 256-bit key that is the
	 * SHA-256 digest of the UTF-8 bytes of key. The server decrypts the same way.
	 */
	public static byte[] encrypt(String key, String data) throws Exception {
		byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
		return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	/** The MD5 digest of the UTF-8 bytes of s, as lower-case hex. */
	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Posts data as the file part "field" (named fileName) with the given form fields; the answer's body, or null. */
	public static String postFile(String url, String fileName, String field, byte[] data, Map<String, String> params) {
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST_MULIIPART, url);
		if (params != null)
			for (Map.Entry<String, String> p : params.entrySet())
				request.addParams(p.getKey(), p.getValue());
		request.setMultipartFile(fileName, field, data);
		return request.getText();
	}

	/** "wifi", "mobile" or "" (no connection). */
	public static String getConnectionType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info != null && info.isConnected())
				return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Exception e) {
		}
		return "";
	}

	public static String getDeviceModel() {
		return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The heap the VM may grow to, in MB. */
	public static String getHeapSize() {
		return String.valueOf(Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}

	/** The device id of the phone, or "" when it is not readable (no permission, no telephony). */
	@SuppressWarnings({ "deprecation", "MissingPermission" })
	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getTimeZoneString() {
		return TimeZone.getDefault().getID();
	}

	/** The processor's name from /proc/cpuinfo, else the hardware name, with the number of cores. */
	public static String getCPUInfo() {
		String name = Build.HARDWARE;
		try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("Hardware") || line.startsWith("model name")) {
					name = line.substring(line.indexOf(':') + 1).trim();
					break;
				}
			}
		} catch (Exception e) {
		}
		return name + " x" + Runtime.getRuntime().availableProcessors();
	}

	/** The battery level in percent, or "" when the device does not tell it. */
	public static String getBatteryInfo() {
		try (BufferedReader in = new BufferedReader(new FileReader("/sys/class/power_supply/battery/capacity"))) {
			String level = in.readLine();
			return level == null ? "" : level.trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** The national number without its trunk 0, in groups of three digits: "0999666666" gives "999 666 666". */
	public static String getFormatStringPhoneNumber(String phone, String countryCode) {
		String digits = phone.replaceAll("[^0-9]", "");
		if (digits.startsWith("0"))
			digits = digits.substring(1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 3 == 0)
				sb.append(' ');
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null)
			return;
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/** True when the app's manifest asks for the permission. */
	public static boolean hasPermissionInManifest(Context context, String permission) {
		try {
			String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (requested != null)
				for (String p : requested)
					if (p.equals(permission))
						return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The value of one cookie in a "name=value; name2=value2" header, or "" when absent. */
	public static String getCookieValue(String cookie, String name) {
		for (String pair : cookie.split(";")) {
			String[] kv = pair.trim().split("=", 2);
			if (kv[0].equals(name))
				return kv.length > 1 ? kv[1] : "";
		}
		return "";
	}

	/** Whether the device has telephony, so that an SMS app can send the payment SMS. */
	public static boolean isCableOfSendingSMS(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** Whether amount lies within the channel's limits; a limit of -1 (or below) is no limit. */
	public static boolean filterAmount(int minAmount, int maxAmount, long amount) {
		return (minAmount < 0 || amount >= minAmount) && (maxAmount < 0 || amount <= maxAmount);
	}

	/** 12500000 gives "12.500.000". */
	public static String longToStringNoDecimal(long value) {
		return StringHelper.formatPrice(value);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A copy of the bitmap with rounded corners (a tenth of its width); null gives null. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, bitmap.getWidth() / 10f, bitmap.getWidth() / 10f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** Sets the text of a TextView of the activity; a missing view is skipped. */
	public static void setTextViewContent(Activity activity, int viewId, String text) {
		View view = activity.findViewById(viewId);
		if (view instanceof TextView)
			((TextView) view).setText(text);
	}

	public static void setViewVisible(Activity activity, int viewId, int visibility) {
		View view = activity.findViewById(viewId);
		if (view != null)
			view.setVisibility(visibility);
	}

	public static void enableDisableViewGroup(ViewGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setEnabled(enabled);
			if (child instanceof ViewGroup)
				enableDisableViewGroup((ViewGroup) child, enabled);
		}
	}

	public static void showKeyboard(Activity activity, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** A touch on any view of the tree but a text field hides the keyboard. */
	public static void setupUIHideKeyBoard(final Activity activity, View view) {
		if (view == null)
			return;
		if (!(view instanceof EditText))
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					return false;
				}
			});
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				setupUIHideKeyBoard(activity, ((ViewGroup) view).getChildAt(i));
	}

	/** Groups the digits by the given sizes: ({"4","4"}, "12345678", "-") gives "1234-5678". */
	public static String formatDigit(String[] groups, String digits, String separator) {
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		for (String g : groups) {
			if (pos >= digits.length())
				break;
			int end = Math.min(digits.length(), pos + Integer.parseInt(g.trim()));
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(digits, pos, end);
			pos = end;
		}
		return sb.toString();
	}

	public static boolean isPermissionGranted(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** The SIM's operator code (MCC+MNC, as Constant.*_MNO), or "" without a SIM. */
	public static String getSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		return operator == null ? "" : operator;
	}

	public static boolean isGingerBread() {
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static void showConfirmDialog(Activity activity, String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(okText, onOk).setNegativeButton(cancelText, onCancel).show();
	}
}

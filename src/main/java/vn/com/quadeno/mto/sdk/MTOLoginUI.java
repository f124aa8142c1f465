/*
 * Builds a login form of channel buttons from a JSON configuration read through ShareReference
 * under "list_channel_login". initLoginForm parses the entries, sorts them by line number and
 * groups entries that share a line into table rows of one or two buttons. It can also append a
 * support footer, then returns the container for the caller to attach. Every width is a fixed
 * fraction of the display width, picked by the orientation from getScreenOrientation and by the
 * isTablet boolean resource. Each channel button and the footer's support view pass a view id to
 * the ILoginListener given at construction. Static helpers report screen size, orientation and
 * emulator or x86 checks.
 */
package vn.com.quadeno.mto.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.m6.guestlogin.listener.ILoginListener;
import com.android.m6.guestlogin.model.M6_LoginChannelItem;
import com.android.m6.guestlogin.utils.ShareReference;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends RelativeLayout, but initLoginForm returns its form as a separate LinearLayout instead of
 * adding it to this view. This object is the click listener set on every channel button the
 * builders create.
 */
public class MTOLoginUI extends RelativeLayout implements View.OnClickListener {
	public static String FACEBOOK_SOCIAL,
			GOOGLE_SOCIAL,
			ZINGID_SOCIAL,
			ZALO_SOCIAL,
			GU_SOCIAL;

	private String logo_link = "";

	/**
	 * Channel codes compared with case-sensitive equals against each list entry's name to choose a
	 * button builder. A name matching none of them produces no button.
	 */
	private static final String FACEBOOK = "FB";
	private static final String GOOGLE = "GG";
	private static final String ZING = "ZM";
	private static final String ZALO = "ZL";
	private static final String GUEST = "GU";
	

	/**
	 * View ids set on the channel buttons and passed unchanged to ILoginListener.onClick, so the
	 * listener branches on these values to learn which channel was tapped.
	 */
	public final static int BTN_GUEST = 1000;
	public static final int BTN_RECOVER = 1001;
	public static final int BTN_REGISTER = 1002;
	public final static int BTN_FB = 1003;
	public final static int BTN_GG = 1004;
	public final static int BTN_ZM = 1005;
	public final static int BTN_ZL = 1007;


	/**
	 * Must be non-null: onClick and the footer's click handler call it without a check.
	 */
	private ILoginListener listner;
	/**
	 * Becomes 0.45 only after initLoginForm parses the whole JSON and stays 0 otherwise. getTable
	 * multiplies it by the screen height.
	 */
	private float height_loginform = 0;
	private Context ctx;

	/**
	 * isGU becomes true in initLoginForm when the guest channel sits alone on its row.
	 */
	private boolean isGU = false, isLO = false, isRE = false;


	private double  sizescreen = 0;

	/**
	 * Landscape widths as fractions of the display width, computed once while the object is built.
	 * Java runs field initializers after super(context), so getResources() is already usable.
	 * Rotating later does not recompute these values. Example with a 1080 px wide display: width
	 * 594 and widthbutton 561. The tablet values are 432 and 399, since 1080 × 0.37 = 399.6
	 * truncates.
	 */
	public final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.55);
	private final int widthbutton = (int) (getResources().getDisplayMetrics().widthPixels * 0.52);
	private final int widthTablet = (int) (getResources().getDisplayMetrics().widthPixels * 0.40);
	private final int widthbuttonTablet = (int) (getResources().getDisplayMetrics().widthPixels * 0.37);

	/**
	 * Portrait counterparts, also frozen at construction. With a 1080 px display these give 939
	 * and 885 for phones, and 648 and 615 for tablets.
	 */
	private final int width_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.87);
	private final int widthbutton_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.82);
	private final int widthTablet_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.60);
	private final int widthbuttonTablet_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.57);
	
	private RelativeLayout loginContainer = null;
	
	private String isShowCS = "";
	private String align = "center";
	/**
	 * Replaced by initLoginForm on every call and sorted there in ascending line order.
	 */
	private ArrayList<M6_LoginChannelItem> data_line;

	public MTOLoginUI(Context context, ILoginListener listner) {
		super(context);
		this.ctx = context;
		this.listner = listner;
	}

	/**
	 * Lays out two buttons in one row, left one anchored to the left edge and right one to the
	 * right edge. Each slot is width/2 - width/20 wide using integer division. Example: width 885
	 * gives 442 - 44 = 398 per slot, leaving an 89 px gap in the middle. A null button leaves its
	 * side empty.
	 */
	private LinearLayout Create2Button(Context context, int width, Button leftbtn, Button rightbtn) {
		LinearLayout linear = new LinearLayout(context);
		TableRow.LayoutParams linearParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(linearParams);
		linear.setOrientation(LinearLayout.VERTICAL);

		// add button
		RelativeLayout homelayout = new RelativeLayout(context);
		TableRow.LayoutParams col = new TableRow.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		homelayout.setLayoutParams(col);

		RelativeLayout.LayoutParams prams1 = new RelativeLayout.LayoutParams(width / 2 - width / 20,
				LayoutParams.WRAP_CONTENT);
		
		// Margins are raw pixels, not dp, so the 5 px gap looks smaller on dense screens.
		prams1.setMargins(0, 5, 0, 5);
		
		prams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		if (leftbtn != null)
			homelayout.addView(leftbtn, prams1);

		RelativeLayout.LayoutParams prams3 = new RelativeLayout.LayoutParams(width / 2 - width / 20,
				LayoutParams.WRAP_CONTENT);
		
		prams3.setMargins(0, 5, 0, 5);
		
		prams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (rightbtn != null)
			homelayout.addView(rightbtn, prams3);

		homelayout.setGravity(Gravity.CENTER);

		linear.addView(homelayout);
		return linear;
	}

	/**
	 * Wraps one button in a vertical LinearLayout that fills the row. addView without params keeps
	 * the layout params the button builder set, so the button's width comes from the builder's
	 * width argument.
	 */
	private LinearLayout CreateButton(Context context, int width, Button btn) {
		LinearLayout linear = new LinearLayout(context);
		TableRow.LayoutParams linearParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(linearParams);
		linear.setOrientation(LinearLayout.VERTICAL);

		// add button
		linear.addView(btn);
		return linear;
	}

	/**
	 * Each button builder follows the same steps. It sets the channel id and this class as click
	 * listener, applies white text and the channel background, and adds a left icon at 70% size.
	 */
	private Button FBButton(Context context, int widthbutton) {

		Button btn = new Button(context);
		btn.setId(BTN_FB);
		btn.setText("Facebook");
		btn.setOnClickListener(this);
		btn.setTypeface(null, Typeface.BOLD);
		btn.setTextColor(Color.WHITE);

		btn.setBackgroundResource(R.drawable.zalosdk_fb);

		Drawable id_fb = getResources().getDrawable(R.drawable.ic_fb);
		// Example: a 48×48 intrinsic icon gets bounds 33×33, since 33.6 truncates.
		// setCompoundDrawables uses bounds as already set, so they must be set before that call.
		id_fb.setBounds(0, 0, (int)(id_fb.getIntrinsicWidth() * 0.7), (int)(id_fb.getIntrinsicHeight() * 0.7));

		btn.setCompoundDrawables(id_fb, null, null, null);
		// Only the left padding is replaced, with 10 px, so the icon sits 10 px in from the
		// button's left edge. The other sides keep the background's padding.
		btn.setPadding(10, btn.getPaddingTop(), btn.getPaddingRight(), btn.getPaddingBottom());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthbutton, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(lp);

		return btn;
	}

	/**
	 * Unlike the other builders, this one sets text size 16 sp instead of bold type and uses
	 * TableRow.LayoutParams. That class extends LinearLayout.LayoutParams, so it still fits the
	 * LinearLayout parent in CreateButton.
	 */
	private Button GGButton(Context context, int widthbutton) {

		Button btn = new Button(context);
		btn.setId(BTN_GG);
		btn.setOnClickListener(this);
		btn.setText("Google");
		btn.setTextSize(16);
		btn.setTextColor(Color.WHITE);

		btn.setBackgroundResource(R.drawable.zalosdk_google);

		Drawable id_google = getResources().getDrawable(R.drawable.ic_google);
		id_google.setBounds(0, 0,  (int)(id_google.getIntrinsicWidth() * 0.7), (int)(id_google.getIntrinsicHeight() * 0.7));

		btn.setCompoundDrawables(id_google, null, null, null);
		btn.setPadding(10, btn.getPaddingTop(), btn.getPaddingRight(), btn.getPaddingBottom());

		TableRow.LayoutParams lp = new TableRow.LayoutParams(widthbutton, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(lp);

		return btn;
	}

	/**
	 * The label comes from the mto_text_guestlogin string resource. widthbuton sets the button's
	 * width.
	 */
	private Button GuestButton(Context context, int widthbuton, int width) {

		Button btn = new Button(context);
		btn.setId(BTN_GUEST);
		btn.setText(context.getResources().getString(R.string.mto_text_guestlogin));
		btn.setOnClickListener(this);
		btn.setTypeface(null, Typeface.BOLD);
		btn.setTextColor(Color.WHITE);

		btn.setBackgroundResource(R.drawable.zalosdk_guest);

		Drawable guest_icon = getResources().getDrawable(R.drawable.ic_guest);
		guest_icon.setBounds(0, 0, (int)(guest_icon.getIntrinsicWidth() * 0.7), (int)(guest_icon.getIntrinsicHeight() * 0.7));

		btn.setCompoundDrawables(guest_icon, null, null, null);
		btn.setPadding(10, btn.getPaddingTop(), btn.getPaddingRight(), btn.getPaddingBottom());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthbuton, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(lp);

		return btn;
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException. The value is the
	 * current display height, which changes places with the width when the device rotates.
	 */
	public static int ScreenHeight(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	/**
	 * Same Activity requirement as ScreenHeight; returns the current display width in pixels.
	 */
	public static int ScreenWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private Button ZLButton(Context context, int widthbutton) {

		Button btn = new Button(context);
		btn.setId(BTN_ZL);
		btn.setText("Zalo");
		btn.setOnClickListener(this);
		btn.setTypeface(null, Typeface.BOLD);
		btn.setTextColor(Color.WHITE);

		btn.setBackgroundResource(R.drawable.zalosdk_zalo);

		Drawable id_zalo = getResources().getDrawable(R.drawable.ic_zalo);
		id_zalo.setBounds(0, 0, (int) (id_zalo.getIntrinsicWidth() * 0.7), (int)( id_zalo.getIntrinsicHeight() * 0.7));

		btn.setCompoundDrawables(id_zalo, null, null, null);
		btn.setPadding(10, btn.getPaddingTop(), btn.getPaddingRight(), btn.getPaddingBottom());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthbutton, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(lp);

		return btn;
	}

	private Button ZMButton(Context context, int widthbutton) {

		Button btn = new Button(context);
		btn.setId(BTN_ZM);
		btn.setText("Zing ID");
		btn.setOnClickListener(this);
		btn.setTypeface(null, Typeface.BOLD);
		btn.setTextColor(Color.WHITE);

		btn.setBackgroundResource(R.drawable.zalosdk_zing);

		Drawable id_zsdk = getResources().getDrawable(R.drawable.ic_zing);
		id_zsdk.setBounds(0, 0, (int)(id_zsdk.getIntrinsicWidth() * 0.7), (int)(id_zsdk.getIntrinsicHeight() * 0.7));

		btn.setCompoundDrawables(id_zsdk, null, null, null);
		btn.setPadding(10, btn.getPaddingTop(), btn.getPaddingRight(), btn.getPaddingBottom());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthbutton, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(lp);

		return btn;
	}

	/**
	 * A centred row sized to the button width for the current orientation and device class.
	 */
	private TableRow createRow(Activity activity) {
		TableRow tr = new TableRow(activity);

		// row params
		int w = 0;
		if (isPortrait(activity)) {
			w = istablet() ? widthbuttonTablet_portrait : widthbutton_portrait;
		} else {
			w = istablet() ? widthbuttonTablet : widthbutton;
		}
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		tr.setLayoutParams(rowParams);

		// row gravity

		int gravity = Gravity.CENTER_HORIZONTAL;

		tr.setGravity(gravity);

		return tr;

	}

	/**
	 * Vertical LinearLayout that becomes the outer container holding the table.
	 */
	private LinearLayout createloginform(Activity activity) {

		LinearLayout linearForm = new LinearLayout(activity);
		int w = 0;
		if (isPortrait(activity)) {
			w = istablet() ? widthTablet_portrait : width_portrait;
		} else {
			w = istablet() ? widthTablet : width;
		}
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		linearForm.setOrientation(LinearLayout.VERTICAL);

		return linearForm;
	}

	/**
	 * Maps the display rotation to an ActivityInfo orientation constant. It first infers the
	 * device's natural orientation from the rotation together with the current aspect ratio.
	 */
	public static int getScreenOrientation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to " + "portrait.");
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		}
		// if the device's natural orientation is landscape or if the device
		// is square:
		else {
			// Reached when the natural orientation is landscape or the screen is square. Example:
			// a tablet held normally reports ROTATION_0 with width > height and yields LANDSCAPE.
			// A square screen never satisfies the strict comparisons above.
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to " + "landscape.");
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}
		return orientation;
	}

	/**
	 * The table is as wide as the form for the current orientation and device class, so its rows
	 * centre inside it.
	 */
	private TableLayout getTable(Activity activity) {
		TableLayout table = new TableLayout(activity);
		int w = 0;
		if (isPortrait(activity)) {
			w = istablet() ? widthTablet_portrait : width_portrait;
		} else {
			w = istablet() ? widthTablet : width;
		}
		int h = (int) (getResources().getDisplayMetrics().heightPixels * height_loginform);
		TableLayout.LayoutParams loginLayoutParams = new TableLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);

		table.setLayoutParams(loginLayoutParams);

		table.setGravity(Gravity.CENTER);

		return table;
	}

	/**
	 * Returns true if any build property matches a known emulator pattern. initLoginForm uses it
	 * only to choose row margins.
	 */
	public static boolean isEmulator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			tm.getDeviceId();
		} catch (Exception e) {

		}
		// The final regex makes both underscores optional, so any PRODUCT containing "sdk"
		// matches, such as "sdk_gphone_x86".
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
				|| Build.FINGERPRINT.startsWith("generic")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("vbox86") || Build.FINGERPRINT.contains("generic/sdk/generic")
				|| Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")
				|| Build.FINGERPRINT.contains("generic_x86_64") || Build.FINGERPRINT.contains("generic/google_sdk/generic")
				|| Build.FINGERPRINT.contains("vbox86p") || Build.FINGERPRINT.contains("generic/vbox86p/vbox86p")
				|| (Build.PRODUCT).matches(".*_?sdk_?.*");
	}

	/**
	 * True for both PORTRAIT and REVERSE_PORTRAIT as computed by getScreenOrientation. Every width
	 * choice in this class branches on it.
	 */
	private boolean isPortrait(Activity activity) {
		boolean istablet = istablet();
		int cout = getScreenOrientation(activity);
		return (cout == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| cout == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}

	/**
	 * Reads the isTablet boolean resource, so resource qualifiers decide which devices count as
	 * tablets.
	 */
	private boolean istablet() {
		boolean tablet = getResources().getBoolean(R.bool.isTablet);
		return tablet;
	}

	/**
	 * Checks the os.version system property for "x86". A missing property gives false.
	 */
	public static boolean isx86Port() {
		String cpuName = System.getProperty("os.version");
		if (cpuName != null) {
			return cpuName.contains("x86");
		} else {
			return false;
		}
	}

	/**
	 * Builds the support footer row, sized to the button width for the current orientation.
	 */
	private TableRow setFooterText(Activity activity) {

		TableRow.LayoutParams lp;
		TableRow row = new TableRow(activity);
		if (isPortrait(activity)) {
			lp = new TableRow.LayoutParams(istablet() ? widthbuttonTablet_portrait : widthbutton_portrait,
					LayoutParams.WRAP_CONTENT);
		} else {
			lp = new TableRow.LayoutParams(istablet() ? widthbuttonTablet : widthbutton, LayoutParams.WRAP_CONTENT);
		}

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout params this row needs are passed explicitly
		// when the row adds the view.
		View view = inflater.inflate(R.layout.footer_login, null);
		RelativeLayout supportlayout = (RelativeLayout) view.findViewById(R.id.support);
		supportlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
				// Passes the support layout's resource id, not one of the BTN_ constants. The
				// listener must tell these ids apart.
				listner.onClick(v.getId());
            }
        });


		row.setGravity(Gravity.CENTER);

		row.addView(view, lp);

		return row;
	}
	
	/**
	 * Reduces screenLayout to its size bits. Any value outside the four known sizes, such as
	 * UNDEFINED, maps to NORMAL.
	 */
	private int typeofScreen () {
		int screenSize = getResources().getConfiguration().screenLayout &
		        Configuration.SCREENLAYOUT_SIZE_MASK;

		switch(screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		        return Configuration.SCREENLAYOUT_SIZE_LARGE;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		        return Configuration.SCREENLAYOUT_SIZE_NORMAL;
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        return Configuration.SCREENLAYOUT_SIZE_SMALL;
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		        return Configuration.SCREENLAYOUT_SIZE_XLARGE;
		    default:
		        return Configuration.SCREENLAYOUT_SIZE_NORMAL;
		}
	}

	/**
	 * Builds the form from the JSON stored under "list_channel_login". The expected shape is
	 * {"list":[{"line","index","name"}], "support":{"is_show"}, "logo_url", "align"}. If list,
	 * support, logo_url or align is missing, the parse fails before the loop and the form comes
	 * out empty with no footer. If a list entry fails, only the entries before it are kept; an
	 * entry whose line is missing or not a number fails. On any failure height_loginform stays 0.
	 */
	public LinearLayout initLoginForm(final Activity activity) {
		try {
			// A new list on each call, so calling again does not keep entries from an earlier
			// call.
			data_line = new ArrayList<>();

			String vls_response = "";

			vls_response = ShareReference.get(activity, "list_channel_login");
			JSONObject js = new JSONObject(vls_response);
			JSONArray jsonMainArr = js.getJSONArray("list");

			JSONObject jObjectSupport = js.getJSONObject("support");
			isShowCS = jObjectSupport.getString("is_show");
			logo_link = js.getString("logo_url");
			align = js.getString("align");
			for (int i = 0; i < jsonMainArr.length(); i++) {
				JSONObject c = jsonMainArr.getJSONObject(i);
				// optString returns "" for a missing key. A missing index or name is kept as "",
				// and an empty name matches no channel code.
				String vll_line = c.optString("line").toString();
				String vll_index = c.optString("index").toString();
				String vll_name = c.optString("name").toString();
				// The result is discarded; the call only checks that the line is an integer,
				// throwing NumberFormatException otherwise.
				Integer.parseInt(vll_line);
				data_line.add(new M6_LoginChannelItem(vll_line, vll_index, vll_name));
				// Passes each entry's line with "checkingscale" to ShareReference. After sorting,
				// the last entry's line is passed again.
				ShareReference.set(activity, vll_line+"", "checkingscale");
			}
			// Reached only when every read above and every loop entry succeeded.
			height_loginform = 0.45f;
		} catch (Exception e) {
			System.out.println("Error in Login Form: " + e.getMessage());
		}
		// create container
		LinearLayout mtosdkFormContainer = createloginform(activity);
		TableLayout body = getTable(activity);
		
		
		
		int w1 = 0;
		if (isPortrait(activity)) {
			w1 = ((istablet()) ? widthTablet_portrait : width_portrait);
		} else {
			w1 = ((istablet()) ? widthTablet : width);
		}
		TableRow.LayoutParams loginLayoutParamsextra = new TableRow.LayoutParams(w1,
				LayoutParams.WRAP_CONTENT);
		
		TableRow supportrow;
		// order the channels by their line number
		Collections.sort(data_line, new Comparator<M6_LoginChannelItem>() {
			@Override
			public int compare(M6_LoginChannelItem mInData, M6_LoginChannelItem mOutData) {
				// Every line value parses as an int: the parse above ended the list at the first
				// entry whose line is missing or not a number.
				if (Integer.parseInt(mInData.getLine()) < Integer.parseInt(mOutData.getLine())) {
					return -1;
				} else
					if (Integer.parseInt(mInData.getLine()) > Integer.parseInt(mOutData.getLine())) {
					return 1;
				}

				return 0;
			}
		});
		try {
			// After the ascending sort the last entry holds the largest line. On an empty list
			// get(-1) throws IndexOutOfBoundsException and the catch skips this call.
			ShareReference.set(activity, data_line.get(data_line.size()-1).getLine()+"", "checkingscale");
		} catch (Exception ex) {
			
		}
		
		
		String head = "";
		for (int i = 0; i < data_line.size(); i++) {
			
			String line_node = data_line.get(i).getLine();
			if (!head.equalsIgnoreCase(line_node)) {
				ArrayList<M6_LoginChannelItem> cat = new ArrayList<>();
				// Collects every entry on the current line in sorted order. The scan always finds
				// the current entry itself, so cat is never empty.
				for (int j = 0; j < data_line.size(); j++) {
					if (data_line.get(j).getLine().equalsIgnoreCase(line_node)) {
						cat.add(new M6_LoginChannelItem(data_line.get(j).getLine(), data_line.get(j).getIndex(),
								data_line.get(j).getName()));
					}
				}
				supportrow = createRow(activity);
				int w = 0;
				
				if (isPortrait(activity)) {
					w = ((istablet()) ? widthTablet_portrait : width_portrait);
				} else {
					w = istablet() ? widthTablet : width;
				}
				TableRow.LayoutParams loginLayoutParamsextra1 = new TableRow.LayoutParams(w,
						LayoutParams.WRAP_CONTENT);
				loginLayoutParamsextra1.gravity = Gravity.CENTER;
				
				
				// Emulators get 8 px top and bottom margins instead of 5 px.
				if (isEmulator(activity)) {
					loginLayoutParamsextra1.setMargins(0, 8, 0, 8);
				} else {
					loginLayoutParamsextra1.setMargins(0, 5, 0, 5);
				}
				
				if (cat.size() > 0) {
					
					// The portrait and landscape branches build the same buttons and differ only
					// in the widths passed.
					if (isPortrait(activity)) {
						if (cat.size() > 1) {
							ArrayList<Button> listbtn = new ArrayList<>();
							Button button1 = null;
							Button button2 = null;
							for (int a = 0; a < cat.size(); a++) {
								String button_name = cat.get(a).getName();
								Button btn = null;
								if (button_name.equals(FACEBOOK)) {
									btn = FBButton(activity,
											istablet() ? widthbuttonTablet_portrait : widthbutton_portrait);
								} else if (button_name.equals(GOOGLE)) {
									btn = GGButton(activity,
											istablet() ? widthbuttonTablet_portrait : widthbutton_portrait);
								} else if (button_name.equals(GUEST)) {
									btn = GuestButton(activity,
											istablet() ? widthbuttonTablet_portrait
													: widthbutton_portrait,
											150);
								} else if (button_name.equals(ZALO)) {
									btn = ZLButton(activity,
											istablet() ? widthbuttonTablet_portrait : widthbutton_portrait);

								} else if (button_name.equals(ZING)) {
									btn = ZMButton(activity,
											istablet() ? widthbuttonTablet_portrait : widthbutton_portrait);

								}

								// With two items, the first goes to the left slot and the second
								// to the right. With more than two, each later item overwrites the
								// right slot, so only the first and the last are shown. A name that
								// matches no channel leaves its slot empty.
								if (a == 0) {
									button1 = btn;
								} else {
									button2 = btn;
								}
							}
							supportrow.addView(Create2Button(activity,
									istablet() ? widthbuttonTablet_portrait : widthbutton_portrait, button1,
									button2), loginLayoutParamsextra1);
						} else {
							String button_name = cat.get(0).getName();
							if (button_name.equals(FACEBOOK)) {
								supportrow.addView(
										CreateButton(activity,
												istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait,
												FBButton(activity,
														istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(GOOGLE)) {
								supportrow.addView(
										CreateButton(activity,
												istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait,
												GGButton(activity,
														istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(GUEST)) {
								// Set only when the guest channel is alone on its row; a guest
								// button in a pair leaves isGU unchanged.
								isGU = true;
								supportrow.addView(
										CreateButton(activity,
												istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait,
												GuestButton(activity,
														istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait,
														150)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(ZALO)) {
								supportrow.addView(
										CreateButton(activity,
												istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait,
												ZLButton(activity,
														istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(ZING)) {
								supportrow.addView(
										CreateButton(activity,
												istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait,
												ZMButton(activity,
														istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)),
										loginLayoutParamsextra1);
							}
						}
					} else {
						// Landscape version of the pair logic: the first entry fills the left slot
						// and each later one overwrites the right slot.
						if (cat.size() > 1) {
							ArrayList<Button> listbtn = new ArrayList<>();
							Button button1 = null;
							Button button2 = null;
							for (int a = 0; a < cat.size(); a++) {
								String button_name = cat.get(a).getName();
								Button btn = null;
								if (button_name.equals(FACEBOOK)) {
									btn = FBButton(activity, istablet() ? widthbuttonTablet : widthbutton);
								} else if (button_name.equals(GOOGLE)) {
									btn = GGButton(activity, istablet() ? widthbuttonTablet : widthbutton);
								} else if (button_name.equals(GUEST)) {
									btn = GuestButton(activity, istablet() ? widthbuttonTablet : widthbutton,
											150);
								} else if (button_name.equals(ZALO)) {
									btn = ZLButton(activity, istablet() ? widthbuttonTablet : widthbutton);

								} else if (button_name.equals(ZING)) {
									btn = ZMButton(activity, istablet() ? widthbuttonTablet : widthbutton);

								}

								if (a == 0) {
									button1 = btn;
								} else {
									button2 = btn;
								}
							}
							supportrow.addView(Create2Button(activity,
									istablet() ? widthbuttonTablet : widthbutton, button1, button2), loginLayoutParamsextra1);
						} else {
							String button_name = cat.get(0).getName();
							if (button_name.equals(FACEBOOK)) {
								supportrow.addView(CreateButton(activity,
										istablet() ? widthbuttonTablet : widthbutton,
										FBButton(activity, istablet() ? widthbuttonTablet : widthbutton)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(GOOGLE)) {
								supportrow.addView(CreateButton(activity,
										istablet() ? widthbuttonTablet : widthbutton,
										GGButton(activity, istablet() ? widthbuttonTablet : widthbutton)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(GUEST)) {
								// Landscape counterpart of the guest flag: set only for a row
								// holding the guest channel alone.
								isGU = true;
								supportrow.addView(CreateButton(activity,
										istablet() ? widthbuttonTablet : widthbutton,
										GuestButton(activity, istablet() ? widthbuttonTablet : widthbutton,
												150)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(ZALO)) {
								supportrow.addView(CreateButton(activity,
										istablet() ? widthbuttonTablet : widthbutton,
										ZLButton(activity, istablet() ? widthbuttonTablet : widthbutton)),
										loginLayoutParamsextra1);
							} else if (button_name.equals(ZING)) {
								supportrow.addView(CreateButton(activity,
										istablet() ? widthbuttonTablet : widthbutton,
										ZMButton(activity, istablet() ? widthbuttonTablet : widthbutton)),
										loginLayoutParamsextra1);
							}
						}
					}
					
				}

				// The row is added even when no name matched a channel, with width w, centre
				// gravity and the chosen margins.
				body.addView(supportrow, loginLayoutParamsextra1);

			}
			head = line_node;
		}

		// The footer appears only when is_show was exactly "1". If this call's parse fails before
		// reading support, isShowCS keeps its value from an earlier call, or "" on the first call.
		if (isShowCS.equalsIgnoreCase("1")) {
			TableRow h = createRow(activity);
			// The row returned by setFooterText is nested inside a second row from createRow.
			h.addView(setFooterText(activity));
			body.addView(h);
		}

		// add body to container
		mtosdkFormContainer.addView(body);
		ShareReference.set(activity, mtosdkFormContainer.getHeight()+"", "sizeloginform");
		return mtosdkFormContainer;

	}
	
	
	@Override
	public void onClick(View v) {
		// Passes the tapped button's id, one of the BTN_ constants, to the listener given at
		// construction.
		listner.onClick(v.getId());

	}

}

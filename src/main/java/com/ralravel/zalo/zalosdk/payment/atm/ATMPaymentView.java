/*
 * Runs an ATM card payment by loading the bank's payment page in a WebView that is not placed in
 * any layout, and mirroring whatever input that page asks for as native fields on screen. After
 * the first finished page load it injects a start script and calls znp_init_atm with the card
 * data. The page's scripts then talk back through the zac_wpb bridge with JSON messages that show
 * a toast, build or extend a form, load another script, store data, or report the payment as done.
 * Form input goes back by running the page's submit function with all field values as one JSON
 * string. Transaction values come from the zacPref shared preferences, and the final status check
 * is handed to the owning adapter as a GetStatusTask, once per transaction id while the static map
 * holds it.
 */
package com.ralravel.zalo.zalosdk.payment.atm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralravel.zalo.zalosdk.common.BitmapHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.payment.direct.ATMBankCardInfoPaymentAdapter;
import com.ralravel.zalo.zalosdk.payment.direct.CommonPaymentAdapter;
import com.ralravel.zalo.zalosdk.payment.direct.GetStatusTask;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentAlertDialog;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentAlertDialog.OnOkListener;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentProcessingDialog.Status;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentInfo;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends View only as a holder: it draws nothing itself, puts its own layout on screen through
 * the activity's setContentView, and keeps the payment WebView off that layout.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class ATMPaymentView extends View {
	// danh cho debug
	public static final boolean TEST = false; 
	public static final boolean SKIP_WEBVIEW_REDIRECT = false;
	public static final boolean USE_ASSET_RES = false; 
	// dat ten de get tu Javascript Object
	public static final String NAME_JS_INJECTED = "zac_wpb";
	// tranh duplicate 
	static Map<String, Integer> mapZacxId = new HashMap<String, Integer>();
	
	// ten thong bao thanh cong
	public static final String TXT_SUCC_TRANC = "Giao dịch thanh toán thành công";

	// element cua 1 view
	ToggleButton btnCommand; 
	// tat ca cac view tuong tac nam tren nay
	LinearLayout container;
	// tat ca element tren 1 view
	UIFormData dataElements = new UIFormData();
	// cac edit text 
	ArrayList<EditText> lstInput = new ArrayList<EditText>();

	// variable tam de lu cac thong tin can 
	String payUrl;
	/**
	 * Transaction values are read once from zacPref in the constructor, and an absent key reads as
	 * the empty string. zacTranxID, from and statusUrl feed the status task.
	 */
	String zacTranxID;
	String channel;
	String mac;
	String statusUrl;
	String from;
	String bankCode;
	String bankName;
	int atmFlag;
	String otpImg;
	String otpimgsrc;
	/**
	 * Payment page address; it is also the base URL of the captcha image page, so a relative
	 * captcha link resolves against it.
	 */
	private String mUrl = "";
	/**
	 * Script name passed to loadJsFile once, on the first finished page load only.
	 */
	private String startScript = "";
	// flag
	boolean scripInitCard = false;

	// store data
	String jsonStoreData = "{}";

	// flags
	boolean nosetview = false;
	/**
	 * When true, the next form message skips rendering once and the flag resets to false; it is
	 * set from a dialog element's skipclearform key.
	 */
	boolean skipclearform = false;


	// application info
	private String appName;
	private Drawable appIcon;
	/**
	 * Card values passed to znp_init_atm after the first page load.
	 */
	private CardInfo cardInfo;
	private LayoutInflater inflater;
	/**
	 * One dialog is reused for every server message; each dialog element replaces its title,
	 * button text and OK listener before showing it.
	 */
	public PaymentAlertDialog alertDlg;

	private Activity activity;

	/**
	 * Reads the transaction values from zacPref, then posts initWebview to the UI thread, since a
	 * WebView must be built and driven there; that call also starts the first page load and shows
	 * the loading dialog.
	 */
	public ATMPaymentView(Activity context, final String url,
			CardInfo cardInfo, final String startScript, ATMBankCardInfoPaymentAdapter owner) {
		super(context);

		this.activity = context;
		this.alertDlg = new PaymentAlertDialog(this.activity);

		this.mUrl = url;
		this.cardInfo = cardInfo;
		this.startScript = startScript;
		this.owner = owner;

		SharedPreferences prefs = this.activity.getSharedPreferences(
				"zacPref", Context.MODE_PRIVATE);

		this.zacTranxID = prefs.getString("zacTranxID", "");
		this.mac = prefs.getString("mac", "");
		this.statusUrl = prefs.getString("statusUrl", "");
		this.from = prefs.getString("from", "");
		this.bankCode = prefs.getString("bankCode", "");
		this.bankName = prefs.getString("bankName", "");
		this.atmFlag = prefs.getInt("atmFlag", 1);
		this.otpImg = prefs.getString("optimg", "");
		this.otpimgsrc = prefs.getString("otpimgsrc", "");
		prefs.getString("payUrl", "");

		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				initWebview();
			}

		});

	}

	// update UI
	private void addView(final View v)
	{
		// When called on the UI thread, as genForm is, runOnUiThread runs the block at once, so
		// fields are added in list order.
		activity.runOnUiThread(new Runnable() {
			public void run() {

				container.addView(v);
			}

		});
	}

	private void addTestWebView() {
	}

	// Clear form
	private void clearForm() {
		// Drops every native field; genForm clears lstInput right after, so the fields and the
		// submitted values stay in step.
		container.removeAllViews();
		Log.i("debuglog", "REMOVE VIEW");
		addTestWebView();
	}

	// huynh dong progress dialog
	private void dismissLoading() {
		// Also unchecks the submit toggle, which a click leaves checked, so it looks ready again.
		CommonPaymentAdapter.processingDlg.removeAllCallBack();
		CommonPaymentAdapter.processingDlg.hide();
		if (btnCommand != null) {
			btnCommand.setChecked(false);
		}
	}

	/**
	 * genForm sinh ra cac view tu UIFormData
	 * 
	 * @param dataEle
	 */
	private void genForm(final UIFormData dataEle) {
		// Walks the list in its sorted order; a type-5 entry only relabels the submit button and
		// adds no view. If container is still null because initView has not run (nosetview was set
		// before any form), nothing is built. An exception is printed and the rest of the list is
		// dropped.
		try {

			// With removeViews, old fields and their input list are cleared first, so submit only
			// sends the current form; without it, new fields are appended under the old ones.
			if (dataEle.removeViews) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						clearForm();
					}

				});
				Log.i("debuglog", "clearForm=====");
				lstInput.clear();
			}


			if (container != null) {

				for (int i = 0; i < dataEle.listElements.size(); i++) {

					if (dataEle.listElements.get(i).getType() == 5) {
						UIUpdateTextBtn updateText = (UIUpdateTextBtn) dataEle.listElements
								.get(i);
						if (btnCommand != null) {
							btnCommand.setText(updateText.getTxtBtn());
							btnCommand.setTextOn(updateText.getTxtBtn());
							btnCommand.setTextOff(updateText.getTxtBtn());
						} else {
							Log.i("debuglog", "update button text...NULL");
						}
					}

					if (dataEle.listElements.get(i).getType() == 1) {
						UITextFieldData elements = (UITextFieldData) dataEle.listElements
								.get(i);
						EditText inputFiled = new EditText(activity);

						inputFiled.setHint(elements.getHintText());
						// Width -1 is MATCH_PARENT. The tag holds the element id, which becomes
						// the JSON key on submit.
						inputFiled.setLayoutParams(getLayoutParam(-1));

						inputFiled.setTag(elements.getId());
						inputFiled.setSingleLine();

						// Only the field that is the last entry of the whole list gets Done and
						// submits; if a button-text entry sorts last, every field gets Next
						// instead.
						if (i == dataEle.listElements.size() - 1) {
							inputFiled
									.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
											| EditorInfo.IME_ACTION_DONE);
							inputFiled
									.setOnEditorActionListener(new OnEditorActionListener() {

										@Override
										public boolean onEditorAction(
												TextView v, int actionId,
												KeyEvent event) {
											boolean handled = false;
											// Submits on the keyboard's Done action or on a
											// hardware Enter key-down; other actions fall through
											// to default handling.
											if (actionId == EditorInfo.IME_ACTION_DONE
													|| (event != null
															&& event.getAction() == KeyEvent.ACTION_DOWN && event
															.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

												submitForm();
												handled = true;
											}
											return handled;
										}
									});
						} else {
							inputFiled
									.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
											| EditorInfo.IME_ACTION_NEXT);
						}

						// inputType 1 masks the entry, with the typeface set to the default font
						// alongside it.
						if (elements.getInputType() == 1) {
							inputFiled.setTypeface(Typeface.DEFAULT);
							inputFiled
									.setTransformationMethod(new PasswordTransformationMethod());
						}
						addView(inputFiled);
						lstInput.add(inputFiled);
					}
					if (dataEle.listElements.get(i).getType() == 2) {
						UICaptchaData captcha = (UICaptchaData) dataEle.listElements
								.get(i);
						LinearLayout captchaImag = new LinearLayout(activity);
						captchaImag.setOrientation(LinearLayout.HORIZONTAL);

						EditText inputFiled = new EditText(activity);
						inputFiled.setHint(captcha.getHintText());
						// Width -2 is WRAP_CONTENT, so the captcha entry and its image share one
						// horizontal row.
						inputFiled.setLayoutParams(getLayoutParam(-2));

						inputFiled.setTag(captcha.getId());
						inputFiled.setSingleLine();

						if (i == dataEle.listElements.size() - 1) {
							inputFiled.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
									| EditorInfo.IME_ACTION_DONE);
							inputFiled
									.setOnEditorActionListener(new OnEditorActionListener() {
										public boolean onEditorAction(
												TextView v, int actionId,
												KeyEvent event) {
											boolean handled = false;
											if (actionId == EditorInfo.IME_ACTION_DONE
													|| (event != null
															&& event.getAction() == KeyEvent.ACTION_DOWN && event
															.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
												submitForm();
												handled = true;
											}
											return handled;
										}
									});
						} else {
							inputFiled.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
									| EditorInfo.IME_ACTION_NEXT);
						}

						lstInput.add(inputFiled);

						captchaImag.addView(inputFiled);
						// An inline image string longer than 10 characters is decoded as base64
						// into a 100px-high ImageView; otherwise a non-empty link is shown through
						// a small WebView; with neither, the row holds only the entry field.
						if (captcha.getCaptchaImage() != null
								&& captcha.getCaptchaImage().length() > 10) {
						    

							LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
									-1, 100);
							int margin = (int) Utils.convertDpToPixel(5,
									activity);
							imgParams.setMargins(margin, margin, margin, margin);
							ImageView captchaImageview = new ImageView(activity);
							captchaImageview.setLayoutParams(imgParams);
							
							captchaImageview.setImageBitmap(BitmapHelper
									.b64ToImage(captcha.getCaptchaImage()));
							captchaImageview.requestLayout();
							captchaImag.addView(captchaImageview);
						} else if(!TextUtils.isEmpty(captcha.getCaptchImageLink())){
						    
						    StringBuilder sb = new StringBuilder();
                            
                            // Minimal page holding just the image at 120px wide with no margins,
                            // so the WebView shows only the picture.
                            sb.append("<!DOCTYPE html><html><head></head>")
                              .append("<body style='margin:0;padding:0'>")
                              .append("<img src='").append(captcha.getCaptchImageLink())
                              .append("' style='margin:0;padding:0;' width='")
                              .append(120).append("px' alt='' />")
                              .append("</body>");	
                            
                            
                            
                            WebView captchImageWebview = new WebView(activity);
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                    -1, 100);
                            int margin = (int) Utils.convertDpToPixel(5, activity);
                            imgParams.setMargins(margin, margin, margin, margin);
                            captchImageWebview.setLayoutParams(imgParams);
                            captchImageWebview.loadUrl("about:blank");
                            // Consumes every touch so the image page cannot be scrolled, zoomed or
                            // tapped.
                            captchImageWebview.setOnTouchListener(new OnTouchListener() {
                                
                                @Override
                                public boolean onTouch(View arg0, MotionEvent arg1) {
                                    return true; 
                                }
                            });
                            captchImageWebview.setVisibility(View.VISIBLE);
                            WebSettings settings = captchImageWebview.getSettings();
                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            settings.setLoadsImagesAutomatically(true);

                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            captchImageWebview.setBackgroundColor(Color.TRANSPARENT);
                            settings.setLoadWithOverviewMode(true);

                            if (android.os.Build.VERSION.SDK_INT >= 19) {
                                captchImageWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                          
                            
                            captchImageWebview.setWebViewClient(new WebViewClient() {
							    // A failed load swaps in a blank page instead of the WebView's
							    // error page.
							    public void onReceivedError(WebView view,
							            int errorCode, String description, String failingUrl) {
							        captchImageWebview.loadUrl("about:blank");
							    }
							});
							
							// Loaded with mUrl as base, so the image request is made from the
							// payment page's address.
							captchImageWebview.loadDataWithBaseURL(mUrl, sb.toString(), "text/html", null, null);
                            captchaImag.addView(captchImageWebview);
						}

						addView(captchaImag);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		testFillEditText();
	}

	/**
	 * Resolves the header name and icon: the name from zacPref and the icon from the private file
	 * appLogo.png, each falling back to the app's own label and launcher icon when empty or
	 * unreadable.
	 */
	private void getInfo() {
		SharedPreferences prefs = activity.getSharedPreferences(
				"zacPref", Context.MODE_PRIVATE);
		appName = prefs.getString("appName", "");

		java.io.InputStream logoStream = null;
		try {
			logoStream = activity.openFileInput("appLogo.png");
			Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
			// Density 0 is Bitmap.DENSITY_NONE, so the logo is not rescaled for the screen. If
			// decodeStream returns null this throws, and the empty catch leaves appIcon null for
			// the fallback below.
			bitmap.setDensity(0);
			appIcon = new BitmapDrawable(bitmap);
		} catch (Exception e) {

		} finally {
			if (logoStream != null) {
				try {
					logoStream.close();
				} catch (java.io.IOException e) {
				}
			}
		}

		PackageManager packageMgr = activity.getApplicationContext()
				.getPackageManager();
		try {
			ApplicationInfo ai = packageMgr.getApplicationInfo(
					activity.getPackageName(), 0);
			if (TextUtils.isEmpty(appName)) {
				appName = (String) ai.loadLabel(activity.getPackageManager());
			}

			if (appIcon == null) {
				appIcon = ai.loadIcon(activity.getPackageManager());
			}

		} catch (NameNotFoundException e) {
		}
	}

	/**
	 * encode data javascript object
	 * 
	 * @return String
	 */
	private String getJsonSubmitForm() {
		Log.i("debuglog", "submit form js:dataElements.submitJSFunc "
				+ dataElements.submitJSFunc);

		// Builds a javascript: URL that calls the page's submit function with one string argument,
		// the JSON of every field keyed by its tag. Duplicate ids collapse to the last field's
		// value. On any exception the partial buffer, possibly empty, is returned.
		StringBuffer jsonString = new StringBuffer();
		try {
			JSONObject obj = new JSONObject();
			Log.i("debuglog", "getJsonSubmitForm--- " + lstInput.size());
			for (int i = 0; i < lstInput.size(); i++) {
				Log.i("debuglog",
						"getJsonSubmitForm-tag id-- "
								+ (String) lstInput.get(i).getTag(0));

				obj.put((String) lstInput.get(i).getTag(), lstInput.get(i)
						.getText().toString());
				if (lstInput.get(i).getText().toString().contains("14411441")) {

					Log.i("debuglog", "************save payment info");

					GlobalData.cardName = cardInfo.getCardName();
					GlobalData.cardNumber = cardInfo.getCardNumber();
					GlobalData.cardMonth = cardInfo.getCardMonth();
					GlobalData.cardYear = cardInfo.getCardYear();
					GlobalData.bankCode = cardInfo.getBankCode();
					owner.savePaymentInfo();
				}
			}
			Log.i("debuglog", "getJsonSubmi : " + obj.length());
			jsonString.append("javascript: {");
			// the form values are passed as a properly escaped JS string literal
			jsonString.append(dataElements.submitJSFunc).append("(")
					.append(JSONObject.quote(obj.toString()).replace("%", "\\u0025")).append(");");
			jsonString.append("};");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.i("debuglog", "submit form js: " + dataElements.submitJSFunc);
		return jsonString.toString();
	}

	/**
	 * Shared by the form fields: the given width, height -2 (WRAP_CONTENT) and a 5dp margin on
	 * every side, converted to pixels.
	 */
	private LinearLayout.LayoutParams getLayoutParam(int widthParam) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthParam,
				-2);
		int margin = (int) Utils.convertDpToPixel(5, activity);
		params.setMargins(margin, margin, margin, margin);

		return params;
	}

	/**
	 * Hands back navigation to the owning adapter; does nothing without an owner.
	 */
	private void handleBackButton() {
		if (owner != null) {
			owner.onBackCtl();
		}
	}

	/**
	 * Replaces the whole activity content with atm_payment_view, which also gives genForm a fresh,
	 * empty container; it reruns for each rendered form unless nosetview is set. The header is
	 * filled from app info, the selected bank and the payInfo intent extra.
	 */
	private void initView() {

		getInfo();

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.atm_payment_view, null);
		activity.setContentView(view);

		container = (LinearLayout) view
				.findViewById(R.id.zalosdk_sml_card_container);
		container.setOrientation(LinearLayout.VERTICAL);

		btnCommand = (ToggleButton) view
				.findViewById(R.id.zalosdk_sml_login_ctl);
		// The submit button runs the page's submit function, exit finishes the activity, and back
		// defers to the owner.
		btnCommand.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				submitForm();
			}
		});

		view.findViewById(R.id.zalosdk_exit_ctl).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						activity.finish();
					}
				});

		view.findViewById(R.id.channel_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						handleBackButton();
					}
				});

		Drawable draw = getAppIcon();
		if (draw != null) {
			Bitmap bfor = Utils.drawableToBitmap(draw);
			Bitmap header = Utils.getRoundedCornerBitmap(bfor);
			ImageView icon = (ImageView) view.findViewById(R.id.app_avatar);

			if (icon != null && header != null)
				icon.setImageBitmap(header);
		}

		// tvBillInfo
		String appName = getAppName();
		if (appName.length() > 0) {
			Utils.setTextViewContent(activity, R.id.zalosdk_bill_info_ctl,
					appName);
		}
		
		TextView pnmTV = (TextView) view
                .findViewById(R.id.payment_method_name);
		pnmTV.setTypeface(null,Typeface.BOLD);
		if (ATMBankCardInfoPaymentAdapter.bankInfo != null && ATMBankCardInfoPaymentAdapter.bankInfo.nameDisplay != null) {
            pnmTV.setText(ATMBankCardInfoPaymentAdapter.bankInfo.nameDisplay);
        }
		try {
			Intent value = activity.getIntent();
			if (value.hasExtra("payInfo")) {
				ZaloPaymentInfo zInfo = ZaloPaymentInfo.parse(value
						.getStringExtra("payInfo"));

				if (view.findViewById(R.id.payment_method_amount) != null) {

					// A zero or negative amount hides the amount line rather than showing 0 VNĐ.
					if (zInfo.amount > 0) {
						Utils.setTextViewContent(activity,
								R.id.payment_method_amount,
								Utils.longToStringNoDecimal(zInfo.amount)+" VNĐ");
					} else {
						view.findViewById(R.id.payment_method_amount).setVisibility(
								View.GONE);
					}

				}

				Utils.setTextViewContent(activity, R.id.item_name,
						zInfo.displayName);

				// Long descriptions are cut to 47 characters plus an ellipsis, so a 60-character
				// text shows as 50; an empty one hides the divider instead.
				if (zInfo.displayInfo.length() > 50) {
					Utils.setTextViewContent(activity,
							R.id.payment_method_description,
							zInfo.displayInfo.substring(0, 47) + "...");
				} else if (zInfo.displayInfo.length() > 0) {
					Utils.setTextViewContent(activity,
							R.id.payment_method_description, zInfo.displayInfo);
				} else {
					View divider = view
							.findViewById(R.id.divider_payment_description);
					if (divider != null) {
						divider.setVisibility(View.GONE);
					}
				}

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		Utils.setupUIHideKeyBoard(activity, activity.findViewById(R.id.container));

		addTestWebView();
	}

	/**
	 * Resets stored data and the first-load flag, so a rebuilt WebView replays no old data and
	 * injects the start script again.
	 */
	private void initWebview() {
		jsonStoreData = "";
		scripInitCard = false;

		webviewPayment = new WebView(activity);

		// JavaScript and DOM storage are needed for the bank page's scripts and the zac_wpb
		// bridge; saved passwords stay off.
		webviewPayment.getSettings().setJavaScriptEnabled(true);
		webviewPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		webviewPayment.getSettings().setBlockNetworkImage(false);
		webviewPayment.getSettings().setLoadWithOverviewMode(true);

		webviewPayment.getSettings().setSavePassword(false);

		webviewPayment.getSettings().setLoadsImagesAutomatically(true);

		// Below API 19 a database path is set explicitly under the app's data directory.
		if (Build.VERSION.SDK_INT < 19) {
			webviewPayment
					.getSettings()
					.setDatabasePath(
							"/data/data/"
									+ webviewPayment.getContext()
											.getPackageName() + "/databases/");
		}
		webviewPayment.getSettings().setDomStorageEnabled(true);

		webviewPayment.setWebViewClient(new WebViewClient() {

			public void onPageFinished(final WebView view, String url) {
				Log.i("FP", url);

				super.onPageFinished(view, url);

				// Only the first finished page gets the start script and znp_init_atm, with the
				// card values as quoted JS strings and a trailing '0'. Every finished page,
				// redirects included, gets onpagefinish.js.
				if (!scripInitCard) {
					loadJsFile(view, startScript);
                    String funcStr = "javascript: {" + "znp_init_atm( "
					        + jsString(cardInfo.getBankCode()) + ","
					        + jsString(cardInfo.getCardName()) + ","
					        + jsString(cardInfo.getCardNumber()) + ","
					        + jsString(cardInfo.getCardMonth()) + ","
					        + jsString(cardInfo.getCardYear()) + ",'0') };";
					Log.i("atmpayment", "funcInit: znp_init_atm");
					view.loadUrl(funcStr);
					scripInitCard = true;
				}

				loadJsFile(view, "onpagefinish.js");

			}
		});

		webviewPayment.setWebChromeClient(new WebChromeClient() {

			// Alerts and confirms are confirmed and prompts answered with their default value at
			// once, so page scripts never wait on a dialog the user cannot see.
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return true;
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				result.confirm();
				return true;
			}

			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				result.confirm(defaultValue);
				return true;
			}

		});

		// Remote inspection is switched on only for debuggable builds on API 19 and up.
		if (Build.VERSION.SDK_INT >= 19
				&& (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// The bridge is added before the first loadUrl, so the first page can already call
		// zac_wpb.onJsPaymentResult.
		webviewPayment.addJavascriptInterface(new CallBackJS(),
				NAME_JS_INJECTED);
		Log.i("debuglog", "loadwebview with url: "+mUrl);
		webviewPayment.loadUrl(mUrl);

		showLoading(Status.ATMPROCESSING);

	}

	public String getAppName() {
		return appName;
	}

    /**
     * Marks the transaction id in the static map first, so repeated done messages for one id start
     * only one status check; an empty id from missing preferences is a single shared key. It then
     * shows the processing dialog if hidden, saves payment info through the owner, and hands a
     * GetStatusTask with the stored URL, source, id, ATM channel and amount to the owner.
     */
    private void paymentCallback() {
		Log.i("debuglog", "android---paymentCallback()");
		if (!mapZacxId.containsKey(zacTranxID)) {
			Log.i("debuglog", "android---paymentCallback()00000000");
			mapZacxId.put(zacTranxID, 3);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (!ATMBankCardInfoPaymentAdapter.processingDlg.isShow) {
						ATMBankCardInfoPaymentAdapter.processingDlg
								.showView(Status.PROCESSING);
					}

				}

			});
			Log.i("debuglog", "android---paymentCallback()1111111");
			owner.savePaymentInfo();
			GetStatusTask pagemethodTask = new GetStatusTask();
			pagemethodTask.owner = owner;
			pagemethodTask.from = from;
			pagemethodTask.statusUrl = statusUrl;
			pagemethodTask.zacTranxID = zacTranxID;
			pagemethodTask.channel = StringResource.getChannel("ATM");

			SharedPreferences prefs = activity.getSharedPreferences(
					"zacPref", Context.MODE_PRIVATE);
			// intputMoney must be a decimal long string; a missing key gives 0, and a non-numeric
			// value throws, which the bridge handler logs with the id already marked.
			String intputMoney = prefs.getString("intputMoney", "0");
			long payAmount = Long.parseLong(intputMoney);
			pagemethodTask.amount = payAmount;

			owner.executePaymentTask(pagemethodTask);
		}
	}

	/**
	 * Adapter that owns this view; it receives back navigation, saved payment info and the status
	 * task.
	 */
	ATMBankCardInfoPaymentAdapter owner;

    /**
     * Uses the processing dialog held statically by CommonPaymentAdapter.
     */
    private void showLoading(final Status type) {
		CommonPaymentAdapter.processingDlg.showView(type);
	}

	/**
	 * Runs the page's submit function with the current field values and shows the processing
	 * dialog until the page answers with a loading-off or dialog message.
	 */
	private void submitForm() {
		webviewPayment.loadUrl(getJsonSubmitForm());
		showLoading(Status.ATMPROCESSING);
	}

	private void testFillEditText() {
	}

	/**
	 * Bank page WebView, built in initWebview and not added to any layout, so its content reaches
	 * the user only through bridge messages.
	 */
	private WebView webviewPayment;

	/**
	 * Bridge object the page reaches as zac_wpb.
	 */
	class CallBackJS {

		/**
		 * Called by page scripts on a WebView background thread, so every UI step is posted to the
		 * activity's UI thread. Empty text or a missing type is ignored; bad JSON or any later
		 * failure is logged and drops the rest of the message.
		 */
		@JavascriptInterface
		public void onJsPaymentResult(String message) {
			Log.i("debuglog", "ATMPayment: onJsPaymentResult: " + message);

			if (TextUtils.isEmpty(message)) {

				return;
			}
			try {
				JSONObject obj = new JSONObject(message);
				if (obj == null) {
					return;
				}
				// (1: message box; 2: tạo form; 3: gọi script (lấy
				// từ server); 4: loading; 5 : Callback)
				if (!obj.has("type")) {
					return;
				}

				int msgType = obj.getInt("type");

				switch (msgType) {
				case 1: {
					// MEssage Box
					String msg = obj.getString("message");
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				}
					break;
				case 2:
					// Payment Form
					if (obj.has("removeView")) {
						if (obj.getBoolean("removeView")) {
							// clear
							dataElements = new UIFormData();
						}

						dataElements.removeViews = obj
								.getBoolean("removeView");
					}

					// submitJSFunc also persists across messages until replaced.
					if (obj.has("submitJSFunc")) {
						dataElements.submitJSFunc = obj
								.getString("submitJSFunc");
					}

					try {
						JSONArray jArr = obj.getJSONArray("elements");

						if (jArr != null) {
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject jElement = jArr.getJSONObject(i);

								// A missing required key such as id or hintText throws and aborts
								// the whole element list.
								int _type = jElement.getInt("type");
								switch (_type) {
								case 1:
									UITextFieldData text = new UITextFieldData();
									text.setId(jElement.getString("id"));
									text.setHintText(jElement
											.getString("hintText"));
									text.setKeyboardType(jElement
											.getInt("keyboardType"));
									text.setCapitalizeType(jElement
											.getInt("capitalizeType"));
									if (jElement.has("position"))
										text.setPosition(jElement
												.getInt("position"));
									if (jElement.has("inputType"))
										text.setInputType(jElement
												.getInt("inputType"));
									dataElements.listElements.add(text);
									break;
								case 2:
									UICaptchaData captchaImg = new UICaptchaData();
									captchaImg.setId(jElement.getString("id"));
									captchaImg.setHintText(jElement
											.getString("hintText"));
									captchaImg.setKeyboardType(jElement
											.getInt("keyboardType"));
									captchaImg.setCapitalizeType(jElement
											.getInt("capitalizeType"));
									captchaImg.setCaptchaImage(jElement
											.getString("captchaImage"));
									captchaImg.setCaptchImageLink(jElement
                                            .getString("captchaImageLink"));
									if (jElement.has("position"))
										captchaImg.setPosition(jElement
												.getInt("position"));
									dataElements.listElements.add(captchaImg);
									break;
								case 3:
								    // show message here:
									Log.i("debuglog", "show dialog message!!!!");
									activity.runOnUiThread(new Runnable() {
										public void run() {
											dismissLoading();
										}

									});
									
									// Dialog element: hides loading and reads title, message,
									// popupType and stop; nosetview and skipclearform change only
									// when present, and both outlast this message.
									final String title = jElement
											.getString("title");
									final String msg = jElement
											.getString("message");
									final int popupType = jElement.getInt("popupType");
									final boolean stop = jElement.getBoolean("stop");
									
									if (jElement.has("nosetview")) {
										nosetview = jElement.getBoolean("nosetview");
									}
									
									Log.i("debuglog", "skipclearform000: "+ skipclearform);
									if (jElement.has("skipclearform")) {
										skipclearform = jElement.getBoolean("skipclearform");
									}
									Log.i("debuglog", "skipclearform1111: "+ skipclearform);
									// popupType 0 shows the alert with the first button's title,
									// and that button must carry a jsFunc key or the read throws;
									// any other type shows a toast.
									if (popupType == 0) {
										JSONArray jArrBtn = jElement.getJSONArray("buttons");
										if (jArrBtn != null) {
											final JSONObject jBtn = (JSONObject) jArrBtn.getJSONObject(0); 
											final String btnTitle = jBtn.getString("title");
											jBtn.getString("jsFunc");
											activity.runOnUiThread(new Runnable() {
		    									public void run() {
		    									    alertDlg.setOkButtonTitle(btnTitle);
		    									    alertDlg.setTitle(title);
		    									    alertDlg.setOnOkListener(new OnOkListener() {
                                                        
                                                        @Override
                                                        public void onOK() {
                                                            // On OK, stop with nosetview only resets the photo
                                                            // OK button's background; stop without nosetview
                                                            // halts the bank page and goes back through the
                                                            // owner; without stop nothing else happens.
                                                            if (stop) {
                                                                if (nosetview) {
                                                                    Log.i("debuglog", "reset button");
                                                                    View mainView =  activity.findViewById(android.R.id.content);
                                                                    Button ok = (Button) mainView.findViewById(R.id.zalosdk_ok_ctl_photo);
                                                                    if (ok != null) {
                                                                        Log.i("debuglog", "not null");
                                                                        ok.setBackgroundResource(R.drawable.zalosdk_border07);
                                                                    } else {
                                                                        Log.i("debuglog", "is null");
                                                                    }
                                                                } else {
                                                                    Log.i("debuglog", "888888");
                                                                    webviewPayment.stopLoading();
                                                                    handleBackButton();
                                                                }
                                                            }
                                                            
                                                        }
                                                    });
		    										Log.i("debuglog", "error message from server: " + msg);
		    									    Log.i("debuglog", "----showdialog----");
                                                    alertDlg.showAlert(msg);
		    									}
		    								});
										}
									} else {
										Toast.makeText(activity, msg,
			    								Toast.LENGTH_LONG).show();
									}
									
									break;
								case 4: // loading
									// show true brings up the processing dialog, false hides it
									// and unchecks the submit toggle; a missing show key is caught
									// here without ending the message.
									try {
										boolean isShow = jElement
												.getBoolean("show");
										if (isShow) {
											activity.runOnUiThread(new Runnable() {
												public void run() {
													showLoading(Status.ATMPROCESSING);
												}

											});
										} else {
											activity.runOnUiThread(new Runnable() {
												public void run() {
													dismissLoading();
												}

											});
										}
									} catch (Exception ex) {
									    Log.i("debuglog", "error------1111----------" +ex.getMessage());
										ex.printStackTrace();
									}
									break;
								case 5: { // update button text
									String btntext = jElement.getString("btntext");
									Log.i("debuglog", "update button text...00000: "+btntext);
									UIUpdateTextBtn updateText = new UIUpdateTextBtn();
									updateText.setTxtBtn(btntext);

									dataElements.listElements.add(updateText);
								}
									break;
								default:
									break;
								}
							}


							// Sorts by position ascending through subtraction, and the sort is
							// stable: positions 2 then 1 render the second element first, and
							// equal positions keep arrival order.
							Collections.sort(dataElements.listElements,
									new Comparator<UIElementData>() {
										@Override
										public int compare(UIElementData o1,
												UIElementData o2) {
											return o1.getPosition()
													- o2.getPosition();
										}
									});

							Log.i("debuglog", "=====skipclearform====="+ skipclearform);
							// A set skipclearform suppresses rendering this one time; the parsed
							// elements stay in dataElements for the next message unless it sets
							// removeView.
							if (skipclearform) {
								Log.i("debuglog", "=====skipclearform=== return==");
								skipclearform=false;
							} else {
								// A copy is handed to the UI thread so later bridge messages
								// changing dataElements cannot alter the list being rendered.
								final UIFormData formData = new UIFormData();
								formData.removeViews = dataElements.removeViews;
								formData.submitJSFunc = dataElements.submitJSFunc;
								formData.listElements.addAll(dataElements.listElements);
								activity.runOnUiThread(new Runnable() {
									public void run() {
										if (!nosetview) {
											Log.i("debuglog", "=====initView=====");
											initView();
										} else {
											Log.i("debuglog", "=====skip initView=====");
										}

										genForm(formData);
									}

								});

							}
						}

					} catch (Exception ex) {
					    Log.i("debuglog", "error------2222----------" +ex.getMessage());
						ex.printStackTrace();
					}
					break;
				case 3: // include script
					// The script name is trimmed, and both the load and the stored-data replay run
					// on the UI thread, where WebView calls belong.
					final String name = obj.getString("script").trim();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							loadJsFile(webviewPayment, name);
						}
					});
					break;
				case 4: // store data
					// Replaces the stored data string; loadJsFile passes it to loadStoredData
					// after each later script injection.
					jsonStoreData = obj.getString("data");
					break;
				case 5: // payment calback
					paymentCallback();
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				Log.i("debuglog", "error--" +ex.getMessage());
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Injects the named script, which CommonXMLParser returns as a string for loadUrl, then calls
	 * loadStoredData with the stored JSON text as a JS string, so every injected script sees the
	 * latest stored data. A null WebView does nothing.
	 */
	public void loadJsFile(WebView webView, String fileName) {
		Log.i("debuglog", "loadJsFile: " + fileName);
		if (webView != null) {
		    CommonXMLParser p = CommonXMLParser.getInstanceJavascript();
		    String js = p.loadJs(fileName);
			webView.loadUrl(js);

			webView.loadUrl("javascript: {" + "loadStoredData( " + jsString(jsonStoreData)
					+ ") };");
		}

	}

	/**
	 * Turns any value into a quoted, escaped JS string literal: O'Neil becomes "O'Neil", and null
	 * becomes the text "null" in quotes, not JS null.
	 */
	private static String jsString(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
    /**
     * Null until getInfo runs, and still null if neither the saved logo nor the app icon loads.
     */
    public Drawable getAppIcon() {
        return appIcon;
    }

}

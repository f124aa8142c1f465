/*
 * Lets the user pick a photo, write a message and upload it through ZLSocialManagement, then
 * either push it to their own feed or open a friend screen. The launch intent supplies a user ID,
 * access token, app ID, an image path (a single file or a folder) and an `ischeck` mode. Picking a
 * photo (at launch, from the folder screen or from the system picker) decodes a downsampled bitmap
 * into `bitmap` and stores its re-encoded size in KB in `sizeofphoto`. The send button reads both
 * of these and checks them before uploading. Closing or going back reports a cancel to the static
 * `ZLSocialManagement.socialzalotaskcomplete` listener when one is set.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.Item;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.social.ZLSocialManagement.onGetFriendListCompleted;
import vn.com.quadeno.social.ZLSocialManagement.onUploadPhotoCompleted;

public class UploadPhotoActivity extends Activity {
	String SCAN_PATH;
	/**
	 * Static, so every instance of this screen shares one dialog, and each `onCreate` replaces it.
	 * Callbacks dismiss whichever dialog is current when they fire.
	 */
	private static LoadingDialog loading = null;
	private EditText etmgs;
	/**
	 * Size in KB, by integer division, of `bitmap` re-encoded as JPEG at quality 100. It measures
	 * the downsampled bitmap, not the file on disk. The send button rejects values of 1024 or
	 * more.
	 */
	private long sizeofphoto = 0;
	private ImageView imageView, buttonLoadImage, btnclose;
	/**
	 * Request code for the system image picker. `onActivityResult` checks it together with
	 * `RESULT_OK`.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private Button btnNextStep;
	private Bitmap bitmap;
	private String imagepath = "", userID, accessToken, ischeck, ZaloAppID,
			message = "";
	/**
	 * Set only when the image path is a folder: its entries as returned by `listFiles()`.
	 */
	private File listFile[];
	private static final String IMAGEPATH = "imagepath";

	private EFriendsType eFriendsType = null;

	/**
	 * Decodes in two passes. The first pass reads only the bounds. The scale then doubles while
	 * halving it again would keep both sides at 450 px or more, and the second pass decodes with
	 * that power-of-two sample size. If the file cannot be read, the `IOException` is swallowed
	 * and the method returns null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		// Decode image size
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// Example: a 2000x1500 image. At scale 1, 1000 and 750 are both at least 450, so the
			// scale becomes 2. At scale 2, 500 passes but 375 does not, so the loop stops and the
			// image decodes at about 1000x750.
			int scale = 1;
			while ((o.outWidth / scale / 2 >= 450)
					&& (o.outHeight / scale / 2 >= 450)) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (IOException e) {
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// result code returned by PhotoFolderActivity when an image was selected
			if (resultCode == 7591) {
				// Reached for any request whose result code is 7591, which is checked before the
				// request code. The folder screen launched with request code 2 returns the chosen
				// path in this extra. The full-size decode feeds only the preview; the upload uses
				// the downsampled `decodeFile` result.
				imagepath = data.getStringExtra("IMAGEPATH_SELECTED");
				imageView.setImageBitmap(BitmapFactory.decodeFile(imagepath));
				System.out.println("Image path selected:" + imagepath);

				bitmap = null;
				bitmap = (android.graphics.Bitmap) decodeFile(new File(imagepath));

				// display image size
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encoding here only measures the size. The compressed bytes are discarded
				// after their length is read.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bytesofsize = baos.toByteArray();
				sizeofphoto = 0;
				sizeofphoto = bytesofsize.length / 1024;
				System.out.println("Image size: " + sizeofphoto);

			} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
					&& null != data) {
				String picturePath = "";
				// Turns the picker's content URI into a file path with the `RealPathUtil` helper
				// that matches the API level (below 11, 11 to 18, 19 and up), because `decodeFile`
				// needs a `File`.
				if (Build.VERSION.SDK_INT < 11)
					picturePath = RealPathUtil.getRealPathFromURI_BelowAPI11(
							this, data.getData());

				// SDK >= 11 && SDK < 19
				else if (Build.VERSION.SDK_INT < 19)
					picturePath = RealPathUtil.getRealPathFromURI_API11to18(
							this, data.getData());
				// SDK >= 19 (Android 4.4)
				else
					picturePath = RealPathUtil.getRealPathFromURI_API19(this,
							data.getData());

				imageView
						.setImageBitmap(BitmapFactory.decodeFile(picturePath));
				System.out.println("RealPath:" + picturePath);

				bitmap = null;
				bitmap = (android.graphics.Bitmap) decodeFile(new File(
						picturePath));

				// display image size
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] byteArray = baos.toByteArray();
				sizeofphoto = 0;
				sizeofphoto = byteArray.length / 1024;
				imagepath = picturePath;
				System.out.println("Image size: " + sizeofphoto);

			} else {
				// Covers a cancelled pick, a null intent and any unknown request. The previous
				// `bitmap` and `imagepath` stay as they were.
				Toast.makeText(this, "You haven't picked Image",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception during a pick, such as a null bitmap from `decodeFile`, ends here as a
			// toast, and the earlier selection is kept.
			Toast.makeText(this, "Something went wrong! ERROR: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Reports a cancel with code "-100" before leaving, so a caller waiting on the static listener
	 * gets a result. The close icon does the same.
	 */
	@Override
	public void onBackPressed() {
		if (ZLSocialManagement.socialzalotaskcomplete != null)
			ZLSocialManagement.socialzalotaskcomplete.onFailure("-100",
					"User cancels to share photo");
		super.onBackPressed();

	}

	/**
	 * Reads all launch extras here, so `getExtras()` must not be null and `ischeck` and
	 * `imagepath` must be present. A null value would throw on `equalsIgnoreCase` or `new File`.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		// These are the phone portrait sizes. On a 1080x1920 screen the window becomes 993x1152.
		// Phones in landscape get 57% of the width and the full height.
		int width = (int) (displayMetrics.widthPixels * 0.92);
		int height = (int) (displayMetrics.heightPixels * 0.6);

		setContentView(R.layout.activity_upload_photo);

		int screenOrientationValue = com.android.m6.guestlogin.utils.Utilities
				.getScreenOrientation(UploadPhotoActivity.this);
		boolean isTablet = UploadPhotoActivity.this.getResources()
				.getBoolean(R.bool.isTablet);

		if (screenOrientationValue == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| screenOrientationValue == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (isTablet)
				getWindow().setLayout((int) (displayMetrics.widthPixels * 0.9),
						(int) (displayMetrics.heightPixels * 0.6));
			else
				getWindow().setLayout(width, height);
		} else {
			if (isTablet)
				getWindow().setLayout(
						(int) (displayMetrics.widthPixels * 0.5),
						(int) (displayMetrics.heightPixels * 0.9));
			else
				getWindow().setLayout((int)(((double)displayMetrics.widthPixels) * 0.57), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		}
		this.overridePendingTransition(
				com.quadeno.mb.sdk.R.anim.abc_slide_in_top,
				com.quadeno.mb.sdk.R.anim.abc_slide_out_bottom);
		etmgs = (EditText) findViewById(R.id.etmgs);
		etmgs.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		imageView = (ImageView) findViewById(R.id.ivphoto);
		btnNextStep = (Button) findViewById(R.id.btnUploadphoto);
		buttonLoadImage = (ImageView) findViewById(R.id.btnloadphoto);
		setFinishOnTouchOutside(false);

		// `userID` and `accessToken` may be null here. The send button then does nothing once its
		// checks pass.
		userID = this.getIntent().getExtras().getString("userID");
		accessToken = this.getIntent().getExtras().getString("accessToken");
		ZaloAppID = this.getIntent().getExtras().getString("zaloAppID");
		imagepath = this.getIntent().getExtras().getString("imagepath");
		message = this.getIntent().getExtras().getString("mgs");
		ischeck = this.getIntent().getExtras().getString("ischeck");

		// "efriendstype" picks the friends of invite and sendimagemgs; sharefeed lists none.
		if (!ischeck.equalsIgnoreCase("sharefeed")) {
			if ("user_not_used_app".equalsIgnoreCase(this.getIntent().getExtras().getString("efriendstype"))) {
				eFriendsType = EFriendsType.APP_NON_USERS;
			} else {
				eFriendsType = EFriendsType.APP_USERS;
			}
		}

		// On re-creation, the path saved in `onSaveInstanceState` takes priority over the launch
		// extra, so a photo picked later survives rotation.
		if (savedInstanceState != null)
			imagepath = savedInstanceState.getString(IMAGEPATH);

		System.out.println("image path from game: " + imagepath);

		File f = new File(imagepath);
		if (f.exists()) {
			// a folder of images
			if (f.isDirectory()) {
				// For a folder, the picker button keeps its layout visibility and no bitmap is
				// loaded yet. The user must choose a file through `PhotoFolderActivity` before
				// sending.
				listFile = f.listFiles();
				FilePathStrings = new String[listFile.length];
				FileNameStrings = new String[listFile.length];

				for (int i = 0; i < listFile.length; i++) {
					FilePathStrings[i] = listFile[i].getAbsolutePath();
					FileNameStrings[i] = listFile[i].getName();
				}
			} else {
				// a single image file
				buttonLoadImage.setVisibility(View.VISIBLE);
				// A local view that shadows the field but points to the same `ivphoto` view.
				ImageView imageView = (ImageView) findViewById(R.id.ivphoto);
				imageView
						.setImageBitmap(BitmapFactory.decodeFile(imagepath));

				bitmap = null;
				if (imageView.getDrawable() != null)
					bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				// The downsampled decode becomes `bitmap`, replacing anything taken from the
				// drawable above. If decoding fails, `bitmap` stays null and the size stays 0.
				bitmap = (android.graphics.Bitmap) decodeFile(new File(imagepath));

				if (bitmap != null) {
					// display image size
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] byteArray = baos.toByteArray();
					sizeofphoto = byteArray.length / 1024;
				}
				// The launch message is pre-filled only on the single-file path.
				etmgs.setText(message);
				System.out.println("Image size: " + sizeofphoto);
				// A single given file cannot be swapped, so the picker button is hidden again
				// after the setup above.
				buttonLoadImage.setVisibility(View.GONE);
			}
		} else {
			Debug.showWarningMgs(this,
					"Your image not found!");
		}

		loading = new LoadingDialog(UploadPhotoActivity.this, false, false);

		buttonLoadImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				File f = new File(imagepath);
				// The choice follows the current `imagepath`. A folder opens the in-app folder
				// browser with request code 2. A file opens the system picker, whose result path
				// then replaces `imagepath`.
				if (f.isDirectory()) {
					Intent intent = new Intent(UploadPhotoActivity.this,
							PhotoFolderActivity.class);
					intent.putExtra("imagepath", imagepath);
					startActivityForResult(intent, 2);
				} else {
					Intent intent = new Intent();
					// Show only images, no videos or anything else
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Always show the chooser (if there are multiple options
					// available)
					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							RESULT_LOAD_IMAGE);

				}

			}
		});

		btnNextStep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in this order: empty message, no photo, size of 1024 KB or more,
				// then the credentials. If `userID` or `accessToken` is null, the click ends
				// silently with no dialog.
				if (etmgs.getText().toString().length() == 0) {
					etmgs.setError("This field cannot empty!");
				} else if (bitmap == null) {
					Toast.makeText(UploadPhotoActivity.this,
							"Please choose photo from your device!",
							Toast.LENGTH_LONG).show();
				} else if (sizeofphoto >= 1024) {
					Toast.makeText(
							UploadPhotoActivity.this,
							"Size of photo must be less than 1MB.Please choose another photo!",
							Toast.LENGTH_LONG).show();
				} else if (bitmap != null && userID != null
						&& accessToken != null) {

					if(loading==null || !loading.isShowing()) loading.show();
					final ZLSocialManagement social = new ZLSocialManagement();
					try {
						// The upload result is routed by `ischeck`. "invite" and "sendimagemgs"
						// treat the returned `result` as a photo ID and fetch one friend page
						// before switching screens. "sharefeed" treats it as an image URL for a
						// feed post. Any other mode leaves the dialog showing.
						social.UploadPhotoToZalo(ZaloAppID, accessToken,
								bitmap, UploadPhotoActivity.this,
								new onUploadPhotoCompleted() {

									@Override
									public void onFailure() {
										if(loading!=null || loading.isShowing()) loading.dismiss();
									}

									@Override
									public void onComplete(final JSONObject response, final String accessToken) {
										// Only the invite branch checks the response's `error`
										// field before reading `result`. A nonzero code shows the
										// whole response and stays on this screen.
										if (ischeck.equalsIgnoreCase("invite")) {
											try {
												int errorcode = Integer
														.parseInt(response
																.getString("error"));
												if (errorcode == 0) {
													final String photoID = response
															.getString("result");

													// Requests the friend page from offset "0" with 10
													// items, using the field token. The token put into
													// the next screen's extras is the `accessToken`
													// parameter of `onComplete`.
													social.GetZLFriendList(
															eFriendsType,
															ZaloAppID,
															UploadPhotoActivity.this,
															"0",
															"10",
															UploadPhotoActivity.this.accessToken,
															new onGetFriendListCompleted() {

																@Override
																public void onFailure() {
																	if(loading!=null && loading.isShowing()) loading.dismiss();
																}

																@Override
																public void onComplete(
																		ArrayList<Item> item,
																		int numbertotal, boolean islatestitem) {
																	
																	if(loading!=null || loading.isShowing()) loading.dismiss();
																	Intent i = new Intent(
																			UploadPhotoActivity.this,
																			ZaloInviteFriendActivity.class);
																	i.putParcelableArrayListExtra(
																			"friendlist",
																			item);
																	i.putExtra(
																			"photoID",
																			photoID);
																	i.putExtra(
																			"mgs",
																			etmgs.getText()
																					.toString());
																	i.putExtra(
																			"ZaloAppID",
																			ZaloAppID);
																	i.putExtra(
																			"userID",
																			userID);
																	// `accessToken` here is the `onComplete` parameter
																	// from the upload, not the field, because the
																	// parameter shadows it.
																	i.putExtra(
																			"accessToken",
																			accessToken);
																	i.putExtra(
																			"count",
																			String.valueOf(numbertotal));
																	i.putExtra(
																			"islatestitem",
																			String.valueOf(islatestitem));
																	// Passes the enum's `toString()` name, not the
																	// "user_not_used_app" form that `onCreate` parses.
																	i.putExtra("efriendstype", String.valueOf(eFriendsType));
																	startActivity(i);
																	finish();
																}
															});
												} else {
													Debug.showErrorMgs(UploadPhotoActivity.this, "Error: " + response.toString());
													if(loading!=null || loading.isShowing()) loading.dismiss();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												if(loading!=null || loading.isShowing()) loading.dismiss();
											}
										} else if (ischeck
												.equalsIgnoreCase("sharefeed")) {
											try {
												final String mgs = etmgs
														.getText().toString();
												final String imageurl = response
														.getString("result");
												// Posts to the user's own feed: `fromuid` and
												// `touid` are both `userID`. Only the message is
												// URL-encoded; the other values, including the image
												// URL, go into the query as they are.
												final String urlpushfeed = "https://openapi.zaloapp.com/social?act=pushfeed"
														+ "&appid="
														+ ZaloAppID
														+ "&accessTok="
														+ UploadPhotoActivity.this.accessToken
														+ "&fromuid="
														+ userID
														+ "&touid="
														+ userID
														+ "&message="
														+ URLEncoder.encode(mgs)
														+ "&image="
														+ imageurl
														+ "&version=2";

												M6_HTTPModel.doGet(urlpushfeed, new M6_HTTPListener() {
													@Override
													public void onFailure(final int statusCode, final Header[] headers,  final byte[] responseBody, final Throwable error) {
														if(loading!=null || loading.isShowing()) loading.dismiss();
													}
													@Override
													public void onSuccess(final int statusCode, final Header[] headers,  final byte[] responseBody) {
														try {
															// Any `error` value closes the screen. Only 0 is
															// reported to the static listener as success; other
															// codes show a toast. A JSON parse failure also
															// closes the screen without notifying the listener.
															JSONObject jsonobj = new JSONObject(new String(responseBody));
															int errCode = Integer.parseInt(jsonobj.getString("error"));

															if (errCode == 0) {
																ZLSocialManagement.socialzalotaskcomplete.onComplete(jsonobj);
																finish();
															} else {
																Toast.makeText(UploadPhotoActivity.this,
																				"Error occured in zalo share feed!",
																				Toast.LENGTH_SHORT).show();
																System.out.println("Error occured in zalo share feed: " + jsonobj);
																finish();
															}
															if(loading!=null || loading.isShowing()) loading.dismiss();
														} catch (JSONException e) {
															System.out.println("Error occured in zalo share feed: "+ e.getMessage());
															if(loading!=null || loading.isShowing()) loading.dismiss();
															finish();
														}
													}
												});

											} catch (JSONException e) {
												e.printStackTrace();
												if(loading!=null || loading.isShowing()) loading.dismiss();
											}

										} else if (ischeck
												.equalsIgnoreCase("sendimagemgs")) {
											// Unlike invite, this branch reads `result` without
											// checking `error`. The friend page holds 50 items and
											// carries no friend-type extra.
											try {
												final String photoID = response
														.getString("result");

												social.GetZLFriendList(
														eFriendsType,
														ZaloAppID,
														UploadPhotoActivity.this,
														"0",
														"50",
														UploadPhotoActivity.this.accessToken,
														new onGetFriendListCompleted() {

															@Override
															public void onFailure() {
																if(loading!=null && loading.isShowing()) loading.dismiss();
															}

															@Override
															public void onComplete(
																	ArrayList<Item> item,
																	int numbertotal,
																	boolean islatestitem) {
																if(loading!=null || loading.isShowing()) loading.dismiss();
																Intent i = new Intent(
																		UploadPhotoActivity.this,
																		ZaloSendImageMgsActivity.class);
																i.putParcelableArrayListExtra(
																		"friendlist",
																		item);
																i.putExtra(
																		"photoID",
																		photoID);
																i.putExtra(
																		"mgs",
																		etmgs.getText()
																				.toString());
																i.putExtra(
																		"ZaloAppID",
																		ZaloAppID);
																i.putExtra(
																		"userID",
																		userID);
																i.putExtra(
																		"accessToken",
																		accessToken);
																i.putExtra(
																		"count",
																		String.valueOf(numbertotal));
																i.putExtra(
																		"islatestitem",
																		String.valueOf(islatestitem));
																startActivity(i);
																finish();
															}
														});
											} catch (JSONException e) {
												e.printStackTrace();
												if(loading!=null || loading.isShowing()) loading.dismiss();
											}
										}
									}
								});

					} catch (Exception e) {
						e.printStackTrace();
						if(loading!=null || loading.isShowing()) loading.dismiss();
					}
				}
			}

		});

		// The close icon reports the same cancel as the back button, then finishes.
		btnclose = (ImageView) findViewById(R.id.ivclose);
		btnclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ZLSocialManagement.socialzalotaskcomplete != null)
					ZLSocialManagement.socialzalotaskcomplete.onFailure("-100",
							"User cancels to share photo");
				finish();
			}
		});

	}

	/**
	 * Saves only `imagepath`. `bitmap` and `sizeofphoto` are rebuilt in `onCreate` only when the
	 * saved path is a single file.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString(IMAGEPATH, imagepath);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Filled in `onCreate` from `listFile` when the image path is a folder, in `listFiles()`
	 * order.
	 */
	private String[] FilePathStrings;
	private String[] FileNameStrings;
	File[] allFiles;

	/**
	 * Scans one file into the media store and then opens it. It connects in the constructor, scans
	 * when the connection is up, and after the scan starts a view intent for the resulting URI
	 * through the enclosing activity before disconnecting.
	 */
	public class SingleMediaScanner implements MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// The scan can start only after the connection callback, so it is not issued from the
			// constructor.
			mMs.scanFile(mFile.getAbsolutePath(), null);

		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			// Uses the outer activity's `startActivity`, which this inner class can reach because
			// it is not static.
			startActivity(intent);
			mMs.disconnect();

		}

	}
}

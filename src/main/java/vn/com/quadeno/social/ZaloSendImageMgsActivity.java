/*
 * Shows a dialog-sized friend list taken from the launching intent and sends an image message to
 * all of those friends or only to the checked ones, through a GET to the Zalo open API with
 * act=image. Unlike the invite screen, it does no paging, and closing it reports nothing to
 * ZLSocialManagement.socialzalotaskcomplete. That callback hears only a successful JSON reply. A
 * reply that fails to parse, or an HTTP failure, is reported to no one, and the dialog stays open.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.Item;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.social.CustomListViewAdapter.ongetSelectedFriend;

public class ZaloSendImageMgsActivity extends Activity {

	private TextWatcher mSearchTw;
	private EditText etsearch;
	private CustomListViewAdapter adaper = null;
	private Button btnzalosend;
	private Button btnzalosendall;
	private ImageView btnclose;
	private ListView lvfriend;

	private StringBuffer allfriend;
	private String userID;
	private String accessToken;
	private String ZaloAppID;
	private String photoID;
	private String mgs;

	private ArrayList<Item> lst = null;

	@Override
	public void onBackPressed() {
		// Back closes the dialog without reporting anything to the shared callback.
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		final int dialogWidth = (int) (displayMetrics.widthPixels*0.95); 
		final int dialogHeight = (int) (displayMetrics.heightPixels*0.65); 

		setContentView(R.layout.activity_zalo_send_image_mgs);
		
		// Indicate for tablet or phone
		int result = Utilities.getScreenOrientation(this);
		boolean isTabletScreen = getResources().getBoolean(R.bool.isTablet);
		// Portrait 
		if (result == 1 || result == 9){
			if (isTabletScreen){
				getWindow().setLayout((int)(displayMetrics.widthPixels*0.90), (int)(displayMetrics.heightPixels*0.60));
			}
			else{
				getWindow().setLayout(dialogWidth, dialogHeight);
			}
		}
		// Landscape
		else{
			if (isTabletScreen){
				getWindow().setLayout((int)(displayMetrics.widthPixels*0.50), (int)(displayMetrics.heightPixels*0.90));
			}
			else{
				getWindow().setLayout((int)(displayMetrics.widthPixels*0.57), LayoutParams.MATCH_PARENT);
			}
		}
		
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);

		this.setFinishOnTouchOutside(false);

		btnzalosendall = (Button)findViewById(R.id.btnSendAll);
		btnzalosend = (Button)findViewById(R.id.btnSend);
		lvfriend  = (ListView)findViewById(R.id.lvfriendlist);
		etsearch = (EditText)findViewById(R.id.etfilter);
		btnclose = (ImageView)findViewById(R.id.ivclose);

		// Any exception while reading the extras is printed. Any field read after the failing read
		// stays null.
		try{
			userID = this.getIntent().getExtras().getString("userID");
			accessToken = this.getIntent().getExtras().getString("accessToken");
			ZaloAppID = this.getIntent().getExtras().getString("ZaloAppID");
			photoID = this.getIntent().getExtras().getString("photoID");
			mgs = this.getIntent().getExtras().getString("mgs");
		}catch(Exception e){
			System.out.println("Error in getting data from itent: " +e.getMessage());
		}

		// Close button
		btnclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing only finishes the activity; no cancellation is reported.
				finish();
			}
		});

		// Send image to all click 
		btnzalosendall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// allfriend holds every intent friend as "id;", so this sends to the whole list
				// whatever the filter or checkboxes. Only the message text is URL-encoded.
				M6_HTTPModel.doGet("https://openapi.zaloapp.com/message?act=image"
						+ "&appid="+ZaloAppID
						+ "&accessTok="+accessToken
						+ "&fromuid="+userID
						+ "&touid="+allfriend
						+ "&message="+URLEncoder.encode(mgs)
						+ "&image="+photoID
						+ "&isnotify=true&version=2", new M6_HTTPListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						try {
							JSONObject obj =  new JSONObject(new String(response)); 
							// Success hands the parsed reply to the caller and closes. A reply
							// that is not JSON is caught and ignored, leaving the dialog open.
							ZLSocialManagement.socialzalotaskcomplete.onComplete(obj);
							finish();
						} catch (JSONException e) { }
					}

					// Nothing happens on an HTTP failure, so the user can press send again.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
					}
				});
			}
		});

		// Send image to selected click
		btnzalosend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adaper.getselectedfriend(new ongetSelectedFriend() {
					@Override
					public void onComplete(ArrayList<Item> result) {
						StringBuffer selectedItems = new StringBuffer();
						for (int i = 0; i < result.size(); i++) {
							Item item = result.get(i);
							if (item.isSelected())
								selectedItems.append(item.getUserID()+";");
						}
						// The request goes out only when at least one item is checked; otherwise a
						// toast asks for a selection and the dialog stays open.
						if (selectedItems!=null && !selectedItems.toString().equals(""))
						{
							M6_HTTPModel.doGet("https://openapi.zaloapp.com/message?act=image"
									+ "&appid="+ZaloAppID
									+ "&accessTok="+accessToken
									+ "&fromuid="+userID
									+ "&touid="+selectedItems
									+ "&message="+URLEncoder.encode(mgs)
									+ "&image="+photoID
									+ "&isnotify=true&version=2", new M6_HTTPListener() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] response) {
									try {
										JSONObject obj =  new JSONObject(new String(response)); 
										ZLSocialManagement.socialzalotaskcomplete.onComplete(obj);
										finish();
									} catch (JSONException e) { }
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
								}
							});
						}
						else
						{
							Toast.makeText(ZaloSendImageMgsActivity.this, "Please choose at least one user to send image message!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		lst = new ArrayList<Item>();
		// The intent's "friendlist" is both the adapter's data and the source of allfriend, so
		// both cover the same friends.
		ArrayList<Item> mArray = this.getIntent().getParcelableArrayListExtra("friendlist");
		allfriend = new StringBuffer();
		for (int i = 0; i < mArray.size(); i++) {
			Item item = mArray.get(i);
			allfriend.append(item.getUserID()+";");
		}

		adaper= new CustomListViewAdapter(ZaloSendImageMgsActivity.this, mArray);
		lvfriend.setAdapter(adaper);
		lvfriend.setTextFilterEnabled(true);

		etsearch.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		etsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters the adapter with the full current text; the send
				// buttons act on the adapter's selection and allfriend, not on what is visible.
				adaper.getFilter().filter(s.toString());
			}
		});


		lvfriend.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				@SuppressWarnings("unused")
				Item item = (Item)parent.getItemAtPosition(position);
			}
		});
	}
}

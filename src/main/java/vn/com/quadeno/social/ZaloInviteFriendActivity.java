/*
 * Shows a dialog-sized friend list that sends a Zalo invite message, either to every loaded friend
 * or only to the checked ones, through a GET to the Zalo open API. The first page of friends, the
 * paging offset and the last-page flag come from the launching intent. Further pages load as the
 * list is scrolled to its end, through mAddItemsRunnable and ZLSocialManagement. Every outcome
 * (sent, parse error, HTTP failure, user cancel) is passed to the shared static
 * ZLSocialManagement.socialzalotaskcomplete callback, and the activity then finishes.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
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

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.social.CustomListViewAdapter.ongetSelectedFriend;
import vn.com.quadeno.social.ZLSocialManagement.onGetFriendListCompleted;

public class ZaloInviteFriendActivity extends Activity {

	private TextWatcher mSearchTw;
	private EditText etsearch;
	private MultiAutoCompleteTextView autoCompleteTextView;
	private CustomListViewAdapter adaper = null;
	private ImageView btnclose;
	private ListView lvfriend;
	private Button btninviteall;
	private Button btninvite;
	/**
	 * Semicolon-terminated IDs of every friend from the intent plus every page loaded later, e.g.
	 * "A;B;C;". Invite-all sends this as touid, whatever the filter or the checkboxes.
	 */
	private StringBuffer allfriend;
	private Handler mHandler;
	private String userID;
	private String accessToken;
	private String ZaloAppID;
	private String photoID;
	private String mgs;
	/**
	 * Holds "true" or "false" as text; onScroll compares it case-insensitively to decide whether
	 * paging has ended.
	 */
	private String islastest;
	private View mFooterView;
	private View mFooterView2;

	private ArrayList<Item> lst = null;
	/**
	 * Offset of the next page request; it starts from the intent's "count" extra and grows by
	 * totalitem after each loaded page.
	 */
	private int count=0 ;
	private boolean isTextSearching=false;
	/**
	 * Set when a page load fails; onScroll uses it to retry and the search watcher uses it to drop
	 * the error footer.
	 */
	private boolean errornetwork=false;
	private ZLSocialManagement zl= new ZLSocialManagement();
	
	private EFriendsType eFriendsType = null;

	@Override
	public void onBackPressed() {
		// Back is reported to the caller as a cancellation with code "-100" before the activity
		// closes.
		if (ZLSocialManagement.socialzalotaskcomplete!=null)
		{
			ZLSocialManagement.socialzalotaskcomplete.onFailure("-100","User cancels to invite friends");
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Drops any page load still queued by postDelayed, so it cannot run and touch the list
		// after the activity is gone.
		if (mHandler != null)
		{
			mHandler.removeCallbacks(mAddItemsRunnable);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The default phone-portrait size is 95% by 65% of the screen; on a 1080x1920 display that
		// gives 1026x1248 pixels.
		final int dialogWidth = (int) (displayMetrics.widthPixels*0.95); 
		final int dialogHeight = (int) (displayMetrics.heightPixels*0.65); 

		setContentView(R.layout.activity_zalo_invite_friend);

		// Indicate for tablet or phone
		int result = Utilities.getScreenOrientation(this);
		// Orientation values 1 and 9 take the portrait sizes and all other values take the
		// landscape sizes. Within each branch, the isTablet resource picks the tablet or the phone
		// proportions.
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

		// Touches outside the window do not close it, so cancelling goes through the close icon or
		// back key, which report it.
		this.setFinishOnTouchOutside(false);

		btninviteall = (Button)findViewById(R.id.btninviteall);
		btninvite = (Button)findViewById(R.id.btninvite);
		lvfriend  = (ListView)findViewById(R.id.lvfriendlist);
		etsearch = (EditText)findViewById(R.id.etfilter);
		btnclose = (ImageView)findViewById(R.id.ivclose);
		// mFooterView is kept at the list end while more pages may load; mFooterView2 takes its
		// place after a failed load.
		mFooterView =  ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footerview_listview, null, false);
		mFooterView2 =  ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footerview_listview2, null, false);

		mHandler = new Handler();

		try{
			userID = this.getIntent().getExtras().getString("userID");
			accessToken = this.getIntent().getExtras().getString("accessToken");
			ZaloAppID = this.getIntent().getExtras().getString("ZaloAppID");
			photoID = this.getIntent().getExtras().getString("photoID");
			mgs = this.getIntent().getExtras().getString("mgs");
			
			// A missing or non-numeric "count" throws into the catch below, as does a missing
			// "efriendstype". Any field read after the failing read keeps its default.
			count = Integer.parseInt(this.getIntent().getExtras().getString("count"));
			islastest =  this.getIntent().getExtras().getString("islatestitem");
			// Only "user_not_used_app", in any letter case, selects APP_NON_USERS; any other value
			// selects APP_USERS.
			if (this.getIntent().getExtras().getString("efriendstype").equalsIgnoreCase("user_not_used_app"))
			{
				eFriendsType= EFriendsType.APP_NON_USERS;
			}
			else
			{
				eFriendsType= EFriendsType.APP_USERS;
			}
		}catch(Exception e){
			// Errors are only printed, so the screen still opens with whatever extras were read
			// before the failure.
			System.out.println("Error in getting data from itent: " +e.getMessage());
		}

		// Close button
		btnclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same cancellation report as the back key.
				if (ZLSocialManagement.socialzalotaskcomplete!=null)
				{
					ZLSocialManagement.socialzalotaskcomplete.onFailure("-100","User cancels to invite friends");
				}
				finish();
			}
		});

		// Send invite all click 
		btninviteall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the message text is URL-encoded; the semicolon-joined ID list and the other
				// values are appended as they are.
				M6_HTTPModel.doGet("https://openapi.zaloapp.com/message?act=invite"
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
							// The parsed server reply goes to the caller as the result and the
							// dialog closes. A reply that is not JSON is reported as "-1" with the
							// parser's message.
							ZLSocialManagement.socialzalotaskcomplete.onComplete(obj);
							finish();
						} catch (JSONException e) {
							if (ZLSocialManagement.socialzalotaskcomplete != null)
								ZLSocialManagement.socialzalotaskcomplete.onFailure("-1", e.getMessage());
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
						if (ZLSocialManagement.socialzalotaskcomplete != null)
							ZLSocialManagement.socialzalotaskcomplete.onFailure("-1", error.getMessage());
						finish();
					}
				});
			}
		});

		// Send invite selected click
		btninvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The adapter hands back its items, and only those marked selected go into touid;
				// checking A and C yields "A;C;".
				adaper.getselectedfriend(new ongetSelectedFriend() {
					@Override
					public void onComplete(ArrayList<Item> result) {
						StringBuffer selectedItems = new StringBuffer();
						for (int i = 0; i < result.size(); i++) {
							Item item = result.get(i);
							if (item.isSelected())
								selectedItems.append(item.getUserID()+";");
						}
						// With nothing checked, no request is made; a toast is shown and the
						// dialog stays open.
						if (selectedItems!=null && !selectedItems.toString().equals(""))
						{
							M6_HTTPModel.doGet("https://openapi.zaloapp.com/message?act=invite"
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
									} catch (JSONException e) {
										if (ZLSocialManagement.socialzalotaskcomplete != null)
											ZLSocialManagement.socialzalotaskcomplete.onFailure("-1", e.getMessage());
										finish();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
									if (ZLSocialManagement.socialzalotaskcomplete != null)
										ZLSocialManagement.socialzalotaskcomplete.onFailure("-1", error.getMessage());
									finish();
								}
							});
						}
						else
						{
							Toast.makeText(ZaloInviteFriendActivity.this, getResources().getString(R.string.mto_msg_zl_invite), Toast.LENGTH_SHORT).show();
						}	
					}
				});
			}
		});

		lst = new ArrayList<Item>();
		// The list created above is replaced by the intent's "friendlist"; this same object is
		// later grown by each loaded page.
		lst = this.getIntent().getParcelableArrayListExtra("friendlist");
		allfriend = new StringBuffer();
		for (int i = 0; i < lst.size(); i++) {
			Item item = lst.get(i);
			allfriend.append(item.getUserID()+";");
		}
		
		adaper= new CustomListViewAdapter(ZaloInviteFriendActivity.this, lst);
		
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		lvfriend.addFooterView(mFooterView);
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
				// Any non-empty filter turns paging off and hides the loading footer. Clearing the
				// text turns paging back on and restores the footer.
				adaper.getFilter().filter(s.toString());
				isTextSearching=true;
				if (s.toString().equals(""))
				{
					mMoreDataAvailable =true;
					isTextSearching=false;
					lvfriend.addFooterView(mFooterView);
				}
				else
				{
					mMoreDataAvailable =false;
					lvfriend.removeFooterView(mFooterView);
				}
				// While a network error is pending, the error footer is hidden during searching;
				// the retry in onScroll needs the search box empty.
				if (errornetwork)
				{
					lvfriend.removeFooterView(mFooterView2);
				}
			}
		});

		lvfriend.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}
		});

		lvfriend.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				final int currentLastItemVisible = firstVisibleItem + visibleItemCount;
				// Retry loading after a network error
				if (errornetwork && !isTextSearching)
				{
					// Retry path: swap the error footer back to the loading one and queue a reload
					// after one second.
					lvfriend.removeFooterView(mFooterView2);
					lvfriend.addFooterView(mFooterView);
					
					errornetwork=false;
					mIsLoading=true;
					mHandler.postDelayed(mAddItemsRunnable, 1000);
				}
				if (!mIsLoading && mMoreDataAvailable) {
					// Once the last page has arrived, paging stops for good and the loading footer
					// is removed.
					if(islastest.equalsIgnoreCase("true"))
					{
						mMoreDataAvailable=false;
						lvfriend.removeFooterView(mFooterView);
					}
					else
					{
					// Load the next page once the end of the list is visible and no filter is active
					if ((totalItemCount - 1 <= firstVisibleItem + visibleItemCount) && (etsearch.getText().toString().trim().equals("") )) {
						// mIsLoading is set before posting, so the many onScroll calls fired
						// during the one-second delay do not queue duplicate loads.
						mIsLoading = true;
						mHandler.postDelayed(mAddItemsRunnable, 1000);
					}
					}
				}
			}
		});
	}

	/**
	 * True from the moment a page load is queued until it succeeds. A failed load leaves it true,
	 * so only the retry branch in onScroll starts the next attempt.
	 */
	private boolean mIsLoading = false;
	private final int AUTOLOAD_THRESHOLD = 1;
	/**
	 * False while a filter is active or once the last page is known.
	 */
	private boolean mMoreDataAvailable = true;
	private boolean mWasLoading = false;

	private Runnable mAddItemsRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Asks for 10 friends starting at offset count, for the friend type chosen from the
			// intent.
			zl.GetZLFriendList(eFriendsType,ZaloAppID, ZaloInviteFriendActivity.this,String.valueOf(count), "10", accessToken, new onGetFriendListCompleted() {
				@SuppressWarnings("deprecation")
				@Override
				public void onComplete(ArrayList<Item> result, int totalitem,boolean islastest) {
					// New friends are appended to both the adapter's list and allfriend, so
					// invite-all also reaches friends loaded by scrolling.
					lst.addAll(result);
					for (Item item : result)
						allfriend.append(item.getUserID()+";");
					count+=totalitem;
					// Stored as "true"/"false" text, so the next onScroll can stop paging after
					// the final page.
					ZaloInviteFriendActivity.this.islastest= String.valueOf(islastest);
					adaper.addMoreItems(totalitem);
					mIsLoading = false;
				}
				@Override
				public void onFailure() {
					// Marks the error and swaps in the error footer; the next scroll without a
					// filter retries the same offset, because count was not advanced.
					errornetwork=true;
					lvfriend.removeFooterView(mFooterView);
					lvfriend.addFooterView(mFooterView2);
				}
			});
		}
	};
}

/*
 * Runs the redeem-code payment screen, where the user types a code or picks one from a list of
 * gift codes fetched in pages and cached per Zalo account in the "zacPref" preferences. initPage
 * loads that cache or requests page 1, then setUpUIController builds a scrolling ListView in
 * portrait or a paged ViewPager in landscape and links the code field to the submit button.
 * displayListGiftCode takes cached or fetched arrays, caches them again and feeds whichever view
 * is active. onScroll and the pager's page listener each ask for the next page with
 * GetGiftCodeTask while currentPage stays within maxPaging, and submitting uses the
 * SubmitRedeemCodeTask from getPaymentTask.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.DimensionHelper;
import com.ralravel.zalo.zalosdk.common.GiftCodeArrayAdapter;
import com.ralravel.zalo.zalosdk.common.GiftCodeItem;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RedeemCodeAdapter extends CommonPaymentAdapter implements AbsListView.OnScrollListener {

	/**
	 * Set in initPage from a string resource, falling back to 20, and used by onScroll as the size
	 * of one full response.
	 */
	static int							MAX_CODE_PER_REQUEST;
	
	/**
	 * The cache, paging and current-page keys used here get the Zalo id appended, so each account
	 * keeps its own entries.
	 */
	static final String					KEY_CACHE_CODE_LIST		= "CACHE_CODE_LIST";
	static final String					KEY_MAX_PAGING			= "MAX_PAGING";
	static final String					KEY_CURRENT_PAGE		= "CURRENT_PAGE";
	static final String					KEY_EXPIRED_TIME        = "GIFTCODE_EXPIRED_TIME";
	static final String					KEY_TOTAL_CODE          = "TOTAL_CODE";
	
	
	EditText							redeemCode;

	/**
	 * The whole cached array that the landscape pages are built from, replaced on each
	 * displayListGiftCode call.
	 */
	JSONArray							codes;
	View								currentGiftCodeViewSelected;
	List<GiftCodeItem>					listGiftCode;

	ListView							listView;
	GiftCodeArrayAdapter				codeArrayAdapter;

	private ImageView					currPageCTL;
	/**
	 * Landscape page currently shown, restored when the pager adapter is rebuilt and used to pick
	 * the active indicator.
	 */
	private int							currentIndex			= 0;

	ViewPager							atmListPager;
	GiftCodeSelectorAdapter				pagerAdapter;
	/**
	 * Stays 0 until the landscape measuring layout has been laid out, and displayListGiftCode
	 * waits for it before building pages.
	 */
	int									numRowPerPage			= 0;
	int									numPage;

	String								lastCodeClicked			= "";

	int									maxPaging;
	private int							currentPage;

	/**
	 * Endless-scroll state for the portrait list: loading stays true until a request's rows
	 * arrive, and previousTotal is the row count seen at that point.
	 */
	private int							visibleThreshold		= 5;
	private int							previousTotal			= 0;
	private boolean						loading					= true;

	/**
	 * When true, initGiftCodeLists does nothing, so the pager is only rebuilt after
	 * displayListGiftCode clears this flag.
	 */
	boolean								isCalculateNumRowPerPage;

	public RedeemCodeAdapter(PaymentChannelActivity owner, Bundle extra) {
		super(owner, extra);
	}

	private void setUpUIController() {

		// A failure in the orientation-specific setup is only logged, so the code field and submit
		// button below are still wired.
		try {
			if (DeviceHelper.isScreenPortrait(owner)) {
				setupComponentPortrait();
			} else {
				setupComponentLandscape();
			}

		} catch (Exception e) {

			String errorMsg = e.getMessage();
			if (!TextUtils.isEmpty(errorMsg)) {
				Log.e(errorMsg);
			}
			e.printStackTrace();
		}

		redeemCode = (EditText) owner.findViewById(R.id.redeemCode);
		redeemCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		redeemCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Both the IME Go action and a hardware Enter key-down submit the form through the
				// same submit button click.
				if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
				        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					submitButton.performClick();
					handled = true;
				}
				return handled;
			}

		});

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including the setText from a list click, first removes the highlight
				// from the selected list row and from the pager cards.
				if (currentGiftCodeViewSelected != null) {
					currentGiftCodeViewSelected.setBackgroundColor(Color.WHITE);
				}
				if (pagerAdapter != null) {
					pagerAdapter.clearCardSelectHighlight();
				}
				if (!TextUtils.isEmpty(redeemCode.getText().toString())) {
					submitButton.setEnabled(true);
					AbstractView.setBackgroundResource(submitButton, R.drawable.zalosdk_border07);
				} else {
					submitButton.setEnabled(false);
					AbstractView.setBackgroundResource(submitButton, R.drawable.zalosdk_border15);
				}
			}
		};

		
		
		// Submit starts disabled, and only the watcher enables it once the field holds text.
		AbstractView.setBackgroundResource(submitButton, R.drawable.zalosdk_border15);
		submitButton.setEnabled(false);
		redeemCode.addTextChangedListener(watcher);
	}

	/**
	 * Sets up the paged gift code selector used in landscape orientation.
	 */

	private void setupComponentLandscape() {
		// With attachToRoot true, inflate returns the test layout itself, so v is that container
		// holding one gift code row.
		final View v = LayoutInflater
		        .from(owner)
		        .inflate(R.layout.gift_code_item, (ViewGroup) owner.findViewById(R.id.test_layout), true);
		((TextView) v.findViewById(R.id.gift_code)).setText("1");
		((TextView) v.findViewById(R.id.gift_code_amount)).setText("1");
		((TextView) v.findViewById(R.id.gift_code_expiredDate)).setText("1");
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					// The listener is removed on its first call so the measurement and page build
					// run only once.
					v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				final View container = v.findViewById(R.id.gift_code_root_container);
				int pagerHeight = container.getHeight();
				int pageHeaderHeight = (int) (DimensionHelper.getScaleFactor(owner) * DeviceHelper.pxFromDp(owner, 30));

				// Rows per page is the container height minus the scaled 30dp header, divided by
				// one row's height. For example (400 − 60) / 85 gives 4 rows, and 10 codes then
				// give ceil(10 / 4) = 3 pages.
				numRowPerPage = ((v.getHeight() - pageHeaderHeight) / pagerHeight);
				if (codes != null) {
					numPage = (int) Math.ceil((codes.length() * 1.0) / numRowPerPage);
					initGiftCodeLists(codes);
				}
				v.setVisibility(View.GONE);
			}
		});

		owner.findViewById(R.id.zalosdk_gift_code_selector_ctn_ctl).setVisibility(View.GONE);
		atmListPager = (WrapContentHeightViewPager) owner.findViewById(R.id.zalosdk_pager_ctl);
		atmListPager.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the outer scrolling ancestor from taking horizontal swipes. Returning
				// false lets the pager still handle the touch itself.
				owner.findViewById(R.id.view_root).getParent().getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	/**
	 * Sets up the scrolling gift code list used in portrait orientation.
	 */
	private void setupComponentPortrait() {
		listGiftCode = new ArrayList<GiftCodeItem>();
		listView = (ListView) owner.findViewById(R.id.list_code);
		codeArrayAdapter = new GiftCodeArrayAdapter(owner, R.layout.gift_code_item, listGiftCode);
		listView.setAdapter(codeArrayAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GiftCodeItem item = (GiftCodeItem) codeArrayAdapter.getItem(position);

				lastCodeClicked = item.code;
				// The text is set before the new row becomes currentGiftCodeViewSelected, because
				// setText fires the watcher. The watcher whitens the previous row rather than the
				// row about to be highlighted.
				redeemCode.setText(item.code);

				if (currentGiftCodeViewSelected != null) {
					currentGiftCodeViewSelected.setBackgroundColor(Color.WHITE);
				}
				currentGiftCodeViewSelected = view;
				view.setBackgroundColor(Color.parseColor("#fffebe"));
				codeArrayAdapter.setCurrentClickedPosition(position);
				Utils.hideSoftKeyboard(owner);
				// Focus is cleared 200 ms after hiding the keyboard.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						redeemCode.clearFocus();
					}
				}, 200);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The outer scroller is blocked from intercepting while a finger is down and
				// released on lift. The event is then passed to the list by hand and marked
				// consumed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					owner.findViewById(R.id.view_root).getParent().getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					owner.findViewById(R.id.view_root).getParent().getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				v.onTouchEvent(event);
				return true;
			}
		});
	}

	void displayListGiftCode(JSONArray c, JSONArray savedCodes) throws JSONException {
		if (c == null || c.length() == 0)
			return;

		int codeLength = c.length();
		long ZALOID = ZaloSDK.Instance.getZaloId();
		// savedCodes, when given, is what gets cached and paged, while the portrait list below
		// appends only the items of c.
		codes = savedCodes == null ? c : savedCodes;

		SharedPreferences sharePreference = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		sharePreference.edit().putString(KEY_CACHE_CODE_LIST + ZALOID, codes.toString())
				.commit();

		if (DeviceHelper.isScreenPortrait(owner)) {
			if (listView != null) {
				for (int i = 0; i < codeLength; i++) {

					JSONObject e = c.getJSONObject(i);

					GiftCodeItem item = new GiftCodeItem(e);
					listGiftCode.add(item);

				}

				owner.findViewById(R.id.list_code_container).setVisibility(View.VISIBLE);
				codeArrayAdapter.notifyDataSetChanged();
			}
		} else {
			owner.findViewById(R.id.zalosdk_gift_code_selector_ctn_ctl).setVisibility(View.VISIBLE);
			// If the row height is not yet measured, the layout listener builds the pages later
			// from the codes stored above.
			if (numRowPerPage != 0) {

				numPage = (int) Math.ceil((codes.length() * 1.0) / numRowPerPage);

				isCalculateNumRowPerPage = false;
				initGiftCodeLists(codes);
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_redeem_code_new;
	}

	@Override
	public String getPageString() {
		return "zalosdk_redeem_code";
	}

	@Override
	protected PaymentTask getPaymentTask() {
		SubmitRedeemCodeTask result = new SubmitRedeemCodeTask();
		result.owner = this;
		return result;
	}

	protected synchronized void initGiftCodeLists(JSONArray codes) {

		if (!isCalculateNumRowPerPage) {
			isCalculateNumRowPerPage = true;
			if (pagerAdapter == null)
				pagerAdapter = new GiftCodeSelectorAdapter(owner.getSupportFragmentManager());
			pagerAdapter.setPages(codes, numPage);
			pagerAdapter.setOwner(this);
			atmListPager.setAdapter(pagerAdapter);

			atmListPager.setCurrentItem(currentIndex);
			atmListPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Reaching the last page asks for the next server page while currentPage is
					// below maxPaging. For example, with numPage 3, selecting position 2 triggers
					// the request.
					if (numPage - position == 1 && currentPage < maxPaging) {
						Log.d("I NEED MORE! currentPageHorrizon: " + currentPage);
						currentPage++;
						GetGiftCodeTask task1 = new GetGiftCodeTask(currentPage);
						task1.owner = RedeemCodeAdapter.this;
						executePaymentTask(task1);

					}
					if (position < numPage) {

						currentIndex = position;
						// Resets the old indicator and looks up the new one by the id that
						// initGiftCodeLists gave it.
						currPageCTL.setImageResource(R.drawable.zalosdk_ic_page_xml);
						currPageCTL = ((ImageView) owner.findViewById(1073741823 + position));
						currPageCTL.setImageResource(R.drawable.zalosdk_ic_page_active_xml);

					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					owner.findViewById(R.id.view_root).getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
			}

			);

			// Indicators are only drawn for more than one page, and each is rebuilt from scratch
			// so its count matches numPage.
			if (numPage > 1) {
				LinearLayout pageIndicator = (LinearLayout) owner.findViewById(R.id.zalosdk_page_indicator_ctl);
				pageIndicator.removeAllViews();
				for (int i = 0; i < numPage; i++) {
					ImageView iv = new ImageView(owner);
					float scaleFactor = DimensionHelper.getScaleFactor(owner);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (scaleFactor * 20), (int) (scaleFactor * 7));
					lp.width = (int) (scaleFactor * 20);
					lp.height = (int) (scaleFactor * 7);
					lp.setMargins((int) (scaleFactor * 5), 0, (int) (scaleFactor * 5), (int) (scaleFactor * 5));
					iv.setLayoutParams(lp);
					// indicator ids start at 0x3FFFFFFF so they can be looked up by page index
					iv.setId(1073741823 + i);

					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if (i == currentIndex) {
						iv.setImageResource(R.drawable.zalosdk_ic_page_active_xml);
						currPageCTL = iv;
					} else {
						iv.setImageResource(R.drawable.zalosdk_ic_page_xml);
					}
					pageIndicator.addView(iv);
				}
			}

		}
	}

	@Override
	protected void initPage(Bundle extra) {

		try {
			// Any failure to read or parse the resource leaves the default of 20.
			MAX_CODE_PER_REQUEST = Integer.parseInt(StringResource.getString("zalosdk_max_gift_code_per_request"));
		} catch (Exception e) {
			MAX_CODE_PER_REQUEST = 20;
		}

		long ZALOID = ZaloSDK.Instance.getZaloId();

		SharedPreferences sp = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		String listCodes = sp.getString(KEY_CACHE_CODE_LIST + ZALOID, null);
		maxPaging = sp.getInt(KEY_MAX_PAGING + ZALOID, 0);
		// With no saved page the count starts at 1, matching the first request made below when
		// nothing is cached.
		currentPage = sp.getInt(KEY_CURRENT_PAGE + ZALOID, 1);
		setUpUIController();

		try {
			// A cached list is shown without a network call, and only an empty cache fetches page
			// 1.
			if (listCodes != null)
				displayListGiftCode(new JSONArray(listCodes), null);
			else {
				GetGiftCodeTask task = new GetGiftCodeTask(1);
				task.owner = this;
				executePaymentTask(task);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stops paging once currentPage has passed a known, non-zero maxPaging.
		if ((currentPage > maxPaging) && maxPaging != 0) {
			return;
		}

		// A total below one full response means the server returned its last rows, so nothing more
		// is requested.
		if (totalItemCount == 0 || totalItemCount < MAX_CODE_PER_REQUEST)
			return;
		if (loading) {
			// Growth past previousTotal means the last request arrived, and that ends loading and
			// moves to the next page number. For example, with 20 rows and previousTotal 0,
			// previousTotal becomes 20 and currentPage goes from 1 to 2.
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
		}
		// The next page is fetched once the last visible row is within visibleThreshold (5) rows
		// of the end. For 20 rows, that is when firstVisibleItem + visibleItemCount reaches 15.
		if (!loading && (firstVisibleItem + visibleItemCount >= (totalItemCount - visibleThreshold))) {

			if (currentPage > maxPaging) {
				Log.d("STOP LOADING LIST");
			} else {
				Log.d("I NEED MORE! totalItemCount: " + totalItemCount + " visibleItemCount: " + visibleItemCount
						+ " firstVisibleItem: " + firstVisibleItem);
				loading = true;
				GetGiftCodeTask task = new GetGiftCodeTask(currentPage);
				task.owner = this;
				executePaymentTask(task);
			}

		}

	}

	/**
	 * Callback that receives the tapped view and the gift code it belongs to.
	 */
	public interface OnClickGiftCodeListener {
		public void onClickGiftCodeDesc(View button, String code);
	}

}

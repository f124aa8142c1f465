package com.ralravel.zalo.zalosdk.payment.direct;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralravel.zalo.zalosdk.common.GiftCodeArrayAdapter;
import com.ralravel.zalo.zalosdk.common.GiftCodeItem;
import com.ralravel.zalo.zalosdk.resource.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape gift code selector: pages of numRowPerPage codes each; a tapped code fills the
 * redeem page's field and stays highlighted.
 */
class GiftCodeSelectorAdapter extends FragmentStatePagerAdapter {
	private JSONArray codes = new JSONArray();
	private int numPage;
	private RedeemCodeAdapter owner;
	private View selected;

	GiftCodeSelectorAdapter(FragmentManager fm) {
		super(fm);
	}

	void setPages(JSONArray codes, int numPage) {
		this.codes = codes;
		this.numPage = numPage;
		notifyDataSetChanged();
	}

	void setOwner(RedeemCodeAdapter owner) {
		this.owner = owner;
	}

	void clearCardSelectHighlight() {
		if (selected != null)
			selected.setBackgroundColor(Color.WHITE);
		selected = null;
	}

	@Override
	public int getCount() {
		return numPage;
	}

	@Override
	public Fragment getItem(int position) {
		Page page = new Page();
		page.adapter = this;
		Bundle args = new Bundle();
		args.putInt("page", position);
		page.setArguments(args);
		return page;
	}

	/** One page of codes. */
	public static class Page extends Fragment {
		GiftCodeSelectorAdapter adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout rows = new LinearLayout(inflater.getContext());
			rows.setOrientation(LinearLayout.VERTICAL);
			if (adapter == null || adapter.owner == null)
				return rows;
			int perPage = Math.max(1, adapter.owner.numRowPerPage);
			int first = getArguments().getInt("page") * perPage;
			List<GiftCodeItem> items = new ArrayList<GiftCodeItem>();
			for (int i = first; i < Math.min(first + perPage, adapter.codes.length()); i++)
				items.add(new GiftCodeItem(adapter.codes.optJSONObject(i)));
			GiftCodeArrayAdapter rowAdapter = new GiftCodeArrayAdapter(inflater.getContext(), R.layout.gift_code_item, items);
			for (int i = 0; i < items.size(); i++) {
				final View row = rowAdapter.getView(i, null, rows);
				final String code = items.get(i).code;
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.owner.redeemCode.setText(code);
						adapter.selected = row;
						row.setBackgroundColor(Color.parseColor("#fffebe"));
					}
				});
				rows.addView(row);
			}
			return rows;
		}
	}
}

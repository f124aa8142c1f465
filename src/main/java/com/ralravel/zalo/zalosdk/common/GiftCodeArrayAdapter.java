package com.ralravel.zalo.zalosdk.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.resource.R;

import java.util.List;

/**
 * Rows of the gift code list (layout gift_code_item); the clicked row stays highlighted.
 */
public class GiftCodeArrayAdapter extends ArrayAdapter<GiftCodeItem> {
	private final int resource;
	private int currentClickedPosition = -1;

	public GiftCodeArrayAdapter(Context context, int resource, List<GiftCodeItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	public void setCurrentClickedPosition(int position) {
		currentClickedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		GiftCodeItem item = getItem(position);
		((TextView) row.findViewById(R.id.gift_code)).setText(item.code);
		((TextView) row.findViewById(R.id.gift_code_amount)).setText(StringHelper.formatPrice(item.amount) + " VNĐ");
		((TextView) row.findViewById(R.id.gift_code_expiredDate)).setText(item.expiredDate);
		row.setBackgroundColor(position == currentClickedPosition ? Color.parseColor("#fffebe") : Color.WHITE);
		return row;
	}
}

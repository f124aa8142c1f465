/*
 * Supplies list rows for a list of country strings, one text row per entry, and reuses recycled
 * rows through a ViewHolder kept in each row's tag.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.Utils;

import java.util.ArrayList;

public class SelectCountryAdapter extends BaseAdapter implements View.OnClickListener {
    Activity activity;
    ArrayList<String> countries;
 
    /**
     * Held by each instance; the constructor sets it to the inflater of this adapter's own
     * activity.
     */
    private LayoutInflater inflater = null;
 
    public SelectCountryAdapter(Activity activity, ArrayList<String> countryStrings) {
        this.activity = activity;
        this.countries = countryStrings;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    public int getCount() {
        return countries.size();
    }
 
    /**
     * Returns the boxed position, not the country string; callers needing the text must index the
     * list themselves.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public static class ViewHolder {
        public TextView text;
    }
 
    /**
     * A fresh row inflates the layout and finds its TextView by resource names resolved at run
     * time, then stores the holder in the view tag. A recycled row takes the holder back from its
     * tag and skips both lookups.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent gives the row no layout params from the list.
            vi = inflater.inflate(Utils.getResourceId(activity, "zalo_web_regis_item_country", "layout"), null);
            holder = new ViewHolder();
 
            holder.text = (TextView) vi.findViewById(Utils.getResourceId(activity, "textView1", "id"));
 
            vi.setTag(holder);
 
        } else
            holder = (ViewHolder) convertView.getTag();
 
        // With an empty list getCount is 0, and this guard also stops get from throwing if a row
        // is asked for anyway.
        if (countries.size() > 0) {
            holder.text.setText(countries.get(position));
 
        }
        return vi;
    }
 
    @Override
    public void onClick(View v) {
    }
}

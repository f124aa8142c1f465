package vn.com.quadeno.social;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.m6.guestlogin.utils.Item;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Zalo friend rows (name and a check box) of the invite and send-image screens. The list is
 * the screen's own: paging appends to it, then calls addMoreItems. The filter keeps the friends
 * whose name contains the typed text.
 */
public class CustomListViewAdapter extends BaseAdapter implements Filterable {

	public interface ongetSelectedFriend {
		void onComplete(ArrayList<Item> result);
	}

	private final Activity activity;
	private final ArrayList<Item> friends;
	private ArrayList<Item> shown;
	private String query = "";
	private Filter filter;
	private volatile ArrayList<Item> snapshot;

	public CustomListViewAdapter(Activity activity, ArrayList<Item> friends) {
		this.activity = activity;
		this.friends = friends;
		this.shown = friends;
	}

	/** Hands on the selected friends. */
	public void getselectedfriend(ongetSelectedFriend listener) {
		ArrayList<Item> selected = new ArrayList<Item>();
		for (Item item : friends)
			if (item.isSelected())
				selected.add(item);
		listener.onComplete(selected);
	}

	/** Shows the friends just appended to the list. */
	public void addMoreItems(int count) {
		getFilter().filter(query);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Item getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_listview, parent, false);
		final Item item = getItem(position);
		((TextView) row.findViewById(R.id.tvName)).setText(item.getName());
		CheckBox tick = (CheckBox) row.findViewById(R.id.tick);
		tick.setOnCheckedChangeListener(null);
		tick.setChecked(item.isSelected());
		tick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				item.setSelected(checked);
			}
		});
		return row;
	}

	@Override
	public Filter getFilter() {
		// One filter, so one worker thread answers the keystrokes in order.
		snapshot = new ArrayList<Item>(friends);
		if (filter == null) filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence text) {
				String q = text.toString().trim().toLowerCase(Locale.ROOT);
				ArrayList<Item> found = new ArrayList<Item>();
				for (Item item : snapshot)
					if (q.isEmpty() || String.valueOf(item.getName()).toLowerCase(Locale.ROOT).contains(q))
						found.add(item);
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence text, FilterResults results) {
				query = text.toString();
				shown = (ArrayList<Item>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}
}

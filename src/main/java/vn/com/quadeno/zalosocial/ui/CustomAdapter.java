/*
 * Backs a friend-picking list with avatars and check boxes, where tapping a row flips that
 * friend's selected flag and recolors the row. A name filter narrows the displayed list. The first
 * filter pass snapshots the full list, each later pass matches against that snapshot, and the
 * result replaces the list that getCount and getView read. Because filtered lists hold the same
 * Friends objects, selections made while filtered stay on the entries reported by
 * getSelectedFriends.
 */
package vn.com.quadeno.zalosocial.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import vn.com.quadeno.common.ImageLoader;
import vn.com.quadeno.zalosocial.newspiner.Friends;

public class CustomAdapter extends BaseAdapter implements Filterable {

	LayoutInflater inflater;
	/**
	 * The list given to the constructor; filtering never replaces it, so getSelectedFriends
	 * reports every friend, each with its selected flag.
	 */
	private List<Friends> myList = new ArrayList<Friends>();
	/**
	 * List currently shown; it starts as the constructor's list and is swapped for filter results.
	 */
	List<Friends> arrayList;
	private Context context;
	ImageLoader imageLoader = null;
	private Filter filter;

	public CustomAdapter(Context cont, List<Friends> objects) {
		myList = objects;
		this.context = cont;
		this.arrayList = objects;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(cont);
	}

	@Override
	public int getCount() {
		// Counts the current, possibly filtered, list rather than the full one.
		return arrayList.size();
	}

	@Override
	@SuppressLint("DefaultLocale")
	public Filter getFilter() {
		if (filter == null) filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				List<Friends> Filter = new ArrayList<Friends>();

				// Snapshot taken lazily on the first filter pass, so later passes search all
				// friends even after arrayList has been narrowed.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Friends>(arrayList);
				}

				// A null or empty query restores the whole snapshot.
				if(constraint == null || constraint.length() ==0){
					result.count = mOriginalValues.size();
                    result.values = mOriginalValues;
				} else {
					// Case-insensitive substring match on the name: the query "an" keeps both
					// "Lan" and "Andy".
					String filterString = constraint.toString().toLowerCase();

					for (int i = 0; i < mOriginalValues.size(); i++) {
						Log.i(Constants.VNG_LOG,
								"Filter : " + mOriginalValues.get(i).getName() + " -> "
										+ mOriginalValues.get(i).isSelected());
						// Search by name.
						if(mOriginalValues.get(i).getName().toLowerCase().contains(filterString.toString())){
							Filter.add(mOriginalValues.get(i));
						}

					}
					result.count = Filter.size();
					result.values = Filter;

				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread after filtering; swapping the displayed list and notifying
				// redraws the rows.
				arrayList = (List<Friends>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Friends entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	List<Friends> mOriginalValues; // Original Values
	private class ViewHolder {
		TextView textView;
		ImageView imageView;
		CheckBox checkBox;
	}

	public interface ISelectedFriends {
		void onComplete(List<Friends> selected);
	}

	public void getSelectedFriends(ISelectedFriends iSelected) {
		iSelected.onComplete(myList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(Constants.VNG_LOG, "getView() enter");
		ViewHolder holder;
		// Rows are inflated only when no recycled view is offered; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.tvName);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.tick);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Alternating background by position: even rows get list_even and odd rows list_odd, and a
		// selected row is repainted below.
		int id = position % 2 == 0 ? R.color.list_even
				: R.color.list_odd;
		convertView.setBackgroundColor(ContextCompat.getColor(context, id));
		holder.textView.setText((CharSequence) arrayList.get(position).getName());
		if (imageLoader != null) {
			imageLoader.DisplayImage(arrayList.get(position).getAvatar(), (holder.imageView));
		}

		// The listener is reattached on every bind, so the captured position matches the row's
		// current entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();

				// Toggles the flag on the shared Friends object, then redraws so the selection
				// color updates.
				arrayList.get(position).setSelected(
						!arrayList.get(position).isSelected());
				CustomAdapter.this.notifyDataSetChanged();
			}
		});
		// The selection color overrides the alternating one set above.
		if (arrayList.get(position).isSelected()) {
			convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_selected));

		}
		holder.checkBox.setTag(holder);
		return convertView;
	}

}

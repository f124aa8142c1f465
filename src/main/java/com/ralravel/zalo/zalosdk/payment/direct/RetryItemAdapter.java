/*
 * Binds each stored payment transaction to one row of a list, showing its time, amount, status
 * icon and order code. The constructor keeps the same list it hands to ArrayAdapter, so getView
 * reads rows from that shared list. Row views are recycled through a ViewHolder cached in each
 * view's tag.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.StringHelper;
import com.ralravel.zalo.zalosdk.common.Transaction;
import com.ralravel.zalo.zalosdk.resource.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class RetryItemAdapter extends ArrayAdapter<Transaction> {

    /**
     * Same list object as the one passed to super, so changes made through the ArrayAdapter, such
     * as add or clear, show up here too.
     */
    private List<Transaction> transactions;
    private LayoutInflater inflater;
    /**
     * Day/month/year followed by 24-hour time in parentheses, in the device's default locale.
     */
    private SimpleDateFormat df;

    public RetryItemAdapter(Context context,
                            int textViewResourceId, List<Transaction> objects) {
        super(context, textViewResourceId, objects);
        transactions = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        df = new SimpleDateFormat("dd/MM/yyyy (HH:mm)", Locale.getDefault());
    }

    private static class ViewHolder {

        ImageView status;
        TextView amount;
        TextView time;
        TextView code;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views looked up only once; a recycled view reuses the
        // holder stored in its tag when it was first built.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    inflater.inflate(R.layout.zalosdk_retry_item, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.code = (TextView) convertView.findViewById(R.id.code_payment);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Transaction item = transactions.get(position);


        // item.time is read as milliseconds since the epoch, as Date(long) expects.
        Date d = new Date(item.time);
        holder.time.setText(df.format(d));

        // A zero amount prints "-" rather than a formatted price.
        if (item.amount != 0)
            holder.amount.setText(StringHelper.formatPrice(item.amount));
        else
            holder.amount.setText("-");


        // Status 0 gets the unknown icon and 1 the success icon; any other value, negative ones
        // included, gets the fail icon.
        if (item.status == 0)
            holder.status.setImageResource(R.drawable.zalosdk_ic_unknown);
        else if (item.status == 1)
            holder.status.setImageResource(R.drawable.zalosdk_ic_success);
        else
            holder.status.setImageResource(R.drawable.zalosdk_ic_fail);

        holder.code.setText("Mã ĐH: " + item.appTranxID);

        return convertView;
    }
}

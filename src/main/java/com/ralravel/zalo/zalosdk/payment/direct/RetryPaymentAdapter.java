/*
 * Shows the pending transactions read from the local store, lets the user retry them, and on
 * closing reports the successful ones to the payment service listener. initPage loads the list,
 * wires a RetryItemAdapter into the ListView, caps the list height and sets the submit and exit
 * handlers. A retry replaces the adapter rows and the transactions field with the listener's new
 * list, so closeRetryDialog filters the latest statuses.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralravel.zalo.zalosdk.common.Transaction;
import com.ralravel.zalo.zalosdk.common.TransactionDataSource;
import com.ralravel.zalo.zalosdk.common.TransactionHelper;
import com.ralravel.zalo.zalosdk.resource.R;

import java.util.ArrayList;
import java.util.List;

class RetryPaymentAdapter extends CommonPaymentAdapter {

    private RetryItemAdapter adapter;
    private TransactionDataSource dataSource;
    private List<Transaction> transactions;
    private ListView listView;
    /**
     * Becomes true once a retry reports done; from then on the submit button closes the page
     * instead of retrying.
     */
    private boolean isClose = false;

    public RetryPaymentAdapter(PaymentChannelActivity activity, Bundle data) {
        super(activity, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zalosdk_retry;
    }

    @Override
    public String getPageString() {
        return "";
    }

    @Override
    protected void initPage(Bundle data) {
        payment_method_name.setText("Giao dịch chưa hoàn tất");
        // The store is opened only for this single read and closed straight after, so the list is
        // held in memory from here on.
        dataSource = new TransactionDataSource(owner);
        dataSource.open();
        transactions = dataSource.getListTransaction();
        dataSource.close();
        adapter = new RetryItemAdapter(owner, R.layout.zalosdk_retry, transactions);
        listView = (ListView) owner.findViewById(R.id.list_retry_item);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list sits inside a scrolling parent: on press the parent is told not to take
                // the gesture so the list can scroll, and on release it may intercept again.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // With three or more rows the list is sized to 2.5 rows, so half a row shows below the
        // second; a first row measuring 80 px gives 200 px. Two rows or fewer keep the layout
        // height.
        if (adapter.getCount() > 2) {
            View mView = adapter.getView(0, null, listView);
            // Zero specs mean UNSPECIFIED, so the row reports its natural height.
            mView.measure(0, 0);
            int totalHeight = (int) (2.5 * mView.getMeasuredHeight());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
            listView.setLayoutParams(params);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the click left the button checked; onComplete toggles it back for
                // the next click.
                if (submitButton.isChecked()) {
                    if (isClose)
                        closeRetryDialog();
                    else {
                        TransactionHelper helper = new TransactionHelper(owner);
                        helper.doProcessTransaction(new ZaloTransactionListener1() {
                            @Override
                            public void onComplete(List<Transaction> list, boolean done) {
                                submitButton.toggle();
                                if (done) {
                                    submitButton.setText("Đóng");
                                    isClose = true;
                                }

                                // A null list leaves both the rows and the transactions field
                                // unchanged.
                                if (list != null) {
                                    adapter.clear();
                                    for (Transaction t : list)
                                        adapter.add(t);
                                    transactions = list;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        });
        owner.findViewById(R.id.zalosdk_exit_ctl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRetryDialog();
            }
        });
    }

    private void closeRetryDialog() {
        // Only status 1 transactions, the ones drawn with the success icon, are reported; an empty
        // result is still passed to the listener before the activity finishes.
        List<Transaction> rsTrans = new ArrayList<>();

        for (Transaction t : transactions) {
            if (t.status == 1)
                rsTrans.add(t);
        }

        ZaloPaymentService.Instance.getTransactionListener()
                .onComplete(rsTrans);
        owner.finish();
    }

    @Override
    protected PaymentTask getPaymentTask() {
        return null;
    }
}

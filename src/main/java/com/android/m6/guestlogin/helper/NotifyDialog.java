/*
 * Shows a single-button notice built from the mto_payment_message_dialog layout, with no title bar
 * and a transparent background, that back and outside touches can't cancel. Its OK button calls
 * onCancel on the static M6_LoginManager.notifyListener and then dismisses. A message set before
 * creation is kept and applied in onCreate.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.quadeno.mb.sdk.R;

public class NotifyDialog extends Dialog {
    private TextView txtvMessage;
    private Button btnOk;

    private String message;

    public NotifyDialog(Context context) {
        super(context);
    }

    public NotifyDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NotifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mto_payment_message_dialog);


        // With back and outside touch disabled, the user closes the dialog through the OK button,
        // so the notifyListener call runs on that path.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView)this.findViewById(R.id.payment_message_textview);
        btnOk = (Button)this.findViewById(R.id.payment_ok_button);

        if(message != null){
            txtvMessage.setText(message);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // notifyListener is a static field read at click time, so it must be set by then.
                // It is called before dismiss.
                M6_LoginManager.notifyListener.onCancel();
                NotifyDialog.this.dismiss();
            }
        });
    }

    public void setText(int resId){
        setText(getContext().getString(resId));
    }

    public void setText(String message){
        if(txtvMessage != null){
            txtvMessage.setText(message);
        }else {
            this.message = message;
        }
    }
}

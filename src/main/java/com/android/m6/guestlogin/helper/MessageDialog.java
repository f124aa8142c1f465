/*
 * Shows a one-button message dialog built from the mto_payment_message_dialog layout, with no
 * title bar and a transparent window background. Text and a button label set before the views
 * exist are kept in fields and applied in onCreate. After onCreate they go straight to the views.
 * A listener passed to onOKbtnClick before creation replaces the default button action, which only
 * dismisses.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

public class MessageDialog extends Dialog {

    private TextView txtvMessage;
    private Button btnOk;

    private String message;
    private String btnMessage;
    private boolean isBackEnable;
    private boolean isTouchOutSide;

    private View.OnClickListener btCloseListener;

    public MessageDialog(Context context) {
        super(context);
        isBackEnable = true;
        isTouchOutSide = true;
    }

    /**
     * Unlike the other two constructors, this one leaves isBackEnable and isTouchOutSide at their
     * default false, so this dialog can't be cancelled with back or an outside touch.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialog(Context context, boolean isBackEnable, boolean isTouchOutSide) {
        super(context);
        this.isBackEnable = isBackEnable;
        this.isTouchOutSide = isTouchOutSide;
    }

    // call before.show() to change
    public void onOKbtnClick(View.OnClickListener okListener) {
        this.btCloseListener = okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mto_payment_message_dialog);

        this.setCancelable(isBackEnable);
        this.setCanceledOnTouchOutside(isTouchOutSide);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView)this.findViewById(R.id.payment_message_textview);
        btnOk = (Button)this.findViewById(R.id.payment_ok_button);

        if(message != null){
            txtvMessage.setText(message);
        }

        if(btnMessage != null){
            btnOk.setText(btnMessage);
        }

        // A custom listener fully replaces the dismiss-only default, so it must call dismiss
        // itself if the dialog should close. It is read only here, so setting it after onCreate
        // has no effect.
        if(btCloseListener != null){
            btnOk.setOnClickListener(btCloseListener);
        }else{
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MessageDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Before onCreate the button is still null, so the label is stored in btnMessage for onCreate
     * to apply. After that it is set on the button directly, and btnMessage is left unchanged.
     */
    public void setButtonMessage(String message) {
        //call button.setText
        if(btnOk != null){
            btnOk.setText(message);
        }else{//khoi tao chua lay btn duoc
            btnMessage = message;
        }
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

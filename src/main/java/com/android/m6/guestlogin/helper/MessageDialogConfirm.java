/*
 * Shows a two-button confirm dialog built from the mto_payment_message_dialog_confirm layout, with
 * no title bar and a transparent background. A message set before creation is stored and applied
 * in onCreate, and later ones go straight to the text view. Listeners registered through
 * clickListener are attached in onCreate. Otherwise both buttons only dismiss the dialog.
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

public class MessageDialogConfirm extends Dialog {

    private TextView txtvMessage;
    private Button btnNapTien, btnHuy;

    private String message;

    private boolean isBackEnable;
    private boolean isTouchOutSide;

    public MessageDialogConfirm(Context context) {
        super(context);
        isBackEnable = true;
        isTouchOutSide = true;
    }

    /**
     * This constructor leaves isBackEnable and isTouchOutSide false, so back and outside touches
     * don't cancel the dialog.
     */
    public MessageDialogConfirm(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialogConfirm(Context context, boolean isBackEnable, boolean isTouchOutSide) {
        super(context);
        this.isBackEnable = isBackEnable;
        this.isTouchOutSide = isTouchOutSide;
    }

    private View.OnClickListener _huylistener;
    private View.OnClickListener _naplistener;
    /**
     * The first argument goes to the btnBoQua button and the second to the btnDongY button. Both
     * are read only in onCreate, so call this before the dialog is first shown.
     */
    public void clickListener(View.OnClickListener _ONBTNHUY,View.OnClickListener _ONBTNAPTIEN) {
        _huylistener = _ONBTNHUY;
        _naplistener = _ONBTNAPTIEN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mto_payment_message_dialog_confirm);

        this.setCancelable(isBackEnable);
        this.setCanceledOnTouchOutside(isTouchOutSide);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView)this.findViewById(R.id.payment_message_textview);
        btnNapTien = (Button)this.findViewById(R.id.btnDongY);
        btnHuy = (Button)this.findViewById(R.id.btnBoQua);

        if(message != null){
            txtvMessage.setText(message);
        }

        // The custom listeners are used only when both are non-null. If just one is given, both
        // buttons fall back to dismiss-only and the given listener is ignored.
        if(_huylistener != null && _naplistener != null){
            btnNapTien.setOnClickListener(_naplistener);
            btnHuy.setOnClickListener(_huylistener);
        }else{
            btnNapTien.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MessageDialogConfirm.this.dismiss();
                }
            });
            btnHuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MessageDialogConfirm.this.dismiss();
                }
            });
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

/*
 * Shows one message in a dialog that has no title and cannot be cancelled, and closes when either
 * of its two buttons is pressed. Text can be set before or after the dialog is created: setText
 * keeps it in message until onCreate has found the text view, and onCreate then copies it in.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

public class ForceMappingDiaLog extends Dialog
{
    private TextView txtvMessage;
    private Button btnHuy,btnTiepTuc;
    private String message;


    public ForceMappingDiaLog(Context context)
    {
        super(context);
    }

    public ForceMappingDiaLog(Context context, int theme)
    {
        super(context, theme);
    }

    protected ForceMappingDiaLog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mto_force_map_activity);
        // With both cancel paths turned off, back presses and outside touches do nothing, so the
        // two buttons are the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Clears the default window background, so only what the layout itself draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
        // apply a message that was set before the view existed
        if (txtvMessage != null && message != null)
        {
            txtvMessage.setText(message);
        }
        btnTiepTuc = (Button) findViewById(R.id.btnMapping);
        btnHuy = (Button) findViewById(R.id.btnTiepTuc);

        btnTiepTuc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnHuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Resolves the string resource through the dialog's context, then takes the same path as
     * setText(String).
     */
    public void setText(int id)
    {
        setText(getContext().getString(id));
    }

    public void setText(String text)
    {
        // Once onCreate has run, the view exists and the text goes straight to it; message is then
        // left as it was.
        if (txtvMessage != null)
        {
            txtvMessage.setText(text);
        }
        else
        {
            message = text;
        }
    }
}

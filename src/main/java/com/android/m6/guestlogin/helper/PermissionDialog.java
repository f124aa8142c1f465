/*
 * Shows a permission prompt from the mto_permission_popup_activity layout that back and outside
 * touches can't cancel, with a title, a message, and Retry and Cancel buttons. Each text is looked
 * up first as a string resource with a given name in the host app's package, and the library's own
 * string is used when no such name exists. A message set with setText before creation overrides
 * the looked-up message. The buttons call onRetry or onCancel on the static
 * BaseActivity.permissionlistener and then dismiss.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.BaseActivity;
import com.quadeno.mb.sdk.R;

public class PermissionDialog extends Dialog {
    private TextView txtvMessage;
    private Button btnCancel;
    private Button btnRetry;

    private String message;
    /**
     * Only the Activity constructor sets this field, and the resource lookups in onCreate read it.
     * The other two constructors leave it null.
     */
    Activity act = null;

    public PermissionDialog(Activity activity) {
        super(activity);
        act = activity;
    }

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
    }

    protected PermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mto_permission_popup_activity);


        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtvMessage = (TextView) this.findViewById(R.id.permission_context);
        TextView header = (TextView) this.findViewById(R.id.txtvTitle);

        btnRetry = (Button)this.findViewById(R.id.btnRetry);
        btnCancel = (Button)this.findViewById(R.id.btnCancel);

        try{
            int resId = 0;
            String value = "";

                    /*contentText*/
            resId = act.getResources().getIdentifier("game_permission_context", "string", act.getPackageName());
            // getIdentifier returns 0 when the host package has no string of that name. For
            // example, an app that defines game_permission_context shows its own text, while any
            // other app gets R.string.permission_context. The title and both button labels below
            // follow the same pattern.
            if( resId != 0){
                value = act.getResources().getString(resId);
                txtvMessage.setText(value);
            }else{
                value = act.getResources().getString(R.string.permission_context);
                txtvMessage.setText(value);
            }

                    /*TitleHeader*/
            resId = act.getResources().getIdentifier("game_title_header_permission", "string", act.getPackageName());
            if( resId != 0){
                value = act.getResources().getString(resId);
                header.setText(value);
            }else{
                value = act.getResources().getString(R.string.title_header_permission);
                header.setText(value);
            }

            /*buton cancel*/
            resId = act.getResources().getIdentifier("game_text_cancel_permission", "string", act.getPackageName());
            if( resId != 0){
                value = act.getResources().getString(resId);
                btnCancel.setText(value);
            }else{
                value = act.getResources().getString(R.string.text_cancel_permission);
                btnCancel.setText(value);
            }


            /*buton Retry*/
            resId = act.getResources().getIdentifier("game_text_retry_permission", "string", act.getPackageName());
            if( resId != 0){
                value = act.getResources().getString(resId);
                btnRetry.setText(value);
            }else{
                value = act.getResources().getString(R.string.text_retry_permission);
                btnRetry.setText(value);
            }
        }catch (Exception e){
            // An exception in any lookup skips the remaining ones, and those views keep the
            // layout's text. The exception message is only logged.
            Log.d(Constants.VNG_LOG, e.getMessage());
        }
        // This runs after the lookups, so a message given through setText replaces the resource
        // text.
        if(message != null){
            txtvMessage.setText(message);
        }
        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The static permissionlistener is read at click time and is called before
                // dismiss.
                BaseActivity.permissionlistener.onRetry();
                PermissionDialog.this.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BaseActivity.permissionlistener.onCancel();
                PermissionDialog.this.dismiss();
            }
        });
    }

    public void setText(int resId){
        setText(getContext().getString(resId));
    }

    /**
     * Before onCreate the view is null, so the text is kept for onCreate to apply.
     */
    public void setText(String message){
        if(txtvMessage != null){
            txtvMessage.setText(message);
        }else {
            this.message = message;
        }
    }
}

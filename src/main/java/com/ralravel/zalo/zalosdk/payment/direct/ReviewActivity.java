/*
 * Full-screen, portrait-locked screen that previews a captured photo and lets the user cancel,
 * retake or submit it. The frame size and photo path come from the launching intent. The three
 * buttons are rotated to match the display at start and then follow OrientationManager callbacks,
 * while the window itself stays in portrait. Cancel and retake delete the photo file before
 * finishing, while submit passes its path on to PaymentChannelActivity.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralravel.zalo.nineoldandroids.view.ViewHelper;
import com.ralravel.zalo.zalosdk.common.BitmapHelper;
import com.ralravel.zalo.zalosdk.common.DimensionHelper;
import com.ralravel.zalo.zalosdk.resource.R;

public class ReviewActivity extends BaseActivity implements OrientationManager.OrientationChangeListener {
    private ImageView frame_image;
    private Button backButton, buttonCancel;
    private String filePath;
    private OrientationManager orientationManager;
    private int accType;
    private ImageButton submitButton;


    /**
     * Reports RESULT_CANCELED to the caller and removes the photo so no file is left behind.
     */
    public void cancelIt(View view) {
        this.setResult(RESULT_CANCELED);
        // removeFilePhotoInLocalStorage
        BitmapHelper.deleteFilePhoto(filePath);
        finish();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.review_img);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getIntent() != null)
            accType = getIntent().getIntExtra("accType", 0);
        frame_image = (ImageView) findViewById(R.id.frame_image);
        submitButton = (ImageButton) findViewById(R.id.submit_ph);
        backButton = (Button) findViewById(R.id.button_ba);
        buttonCancel = (Button) findViewById(R.id.button_cancel);
        // Turns the buttons to match the display rotation at start; ROTATION_180 leaves them as
        // the layout defines them.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            ViewHelper.setRotation(backButton, 90);
            ViewHelper.setRotation(submitButton, 90);
            ViewHelper.setRotation(buttonCancel, 90);
        } else if (rotation == Surface.ROTATION_270) {
            ViewHelper.setRotation(backButton, 270);
            ViewHelper.setRotation(submitButton, 270);
            ViewHelper.setRotation(buttonCancel, 270);
        } else if (rotation == Surface.ROTATION_0) {
            ViewHelper.setRotation(backButton, 0);
            ViewHelper.setRotation(submitButton, 0);
            ViewHelper.setRotation(buttonCancel, 0);
        }

        // Enabled here and disabled in onDestroy, so orientation callbacks are tied to this
        // activity's lifetime.
        orientationManager = OrientationManager.getInstance(this);
        orientationManager.setOrientationChangedListener(this);
        orientationManager.enable();

        // get parameter intent
        Intent intent = getIntent();
        if (intent != null) {
            // Frame height and width come from the intent, falling back to 300 and 200 scaled by
            // the padding factor when absent.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frame_image.getLayoutParams();
            // The cast applies after the multiply, so the fraction is kept. For example,
            // 1.5 gives 450.
            int defaultValue = (int) (DimensionHelper.getPixelPadding(this) * 300);
            lp.height = intent.getIntExtra("height", defaultValue);
            defaultValue = (int) (DimensionHelper.getPixelPadding(this) * 200);
            lp.width = intent.getIntExtra("width", defaultValue);
            frame_image.setLayoutParams(lp);
            filePath = intent.getStringExtra("path");
        }
    }

    @Override
    protected void onDestroy() {
        orientationManager.disable();
        super.onDestroy();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The window is re-locked to portrait each time, so only the buttons turn with the device:
        // value 2 turns them to 270 degrees, 1 back to 0 and 3 to 90, and any other value changes
        // nothing.
        if (orientation == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewHelper.setRotation(backButton, 270);
            ViewHelper.setRotation(submitButton, 270);
            ViewHelper.setRotation(buttonCancel, 270);
        } else if (orientation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewHelper.setRotation(backButton, 0);
            ViewHelper.setRotation(submitButton, 0);
            ViewHelper.setRotation(buttonCancel, 0);
        } else if (orientation == 3) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewHelper.setRotation(backButton, 90);
            ViewHelper.setRotation(submitButton, 90);
            ViewHelper.setRotation(buttonCancel, 90);
        }
    }


    /**
     * Restarts the camera with the current frame size and account type, flagged as a retake, then
     * deletes the rejected photo and closes this screen.
     */
    public void retakePhoto(View view) {
        Intent in = new Intent(ReviewActivity.this, CameraActivity.class);
        in.putExtra("accType", accType);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frame_image.getLayoutParams();
        in.putExtra("width", lp.width);
        in.putExtra("height", lp.height);
        in.putExtra("retake", true);
        startActivity(in);

        // removeFilePhotoInLocalStorage
        BitmapHelper.deleteFilePhoto(filePath);
        finish();
    }


    public void submit(View view) {
        // CLEAR_TOP returns to an existing PaymentChannelActivity in the task and closes the
        // activities above it, instead of stacking a new one. The file is kept because its path
        // travels with the intent.
        Intent in = new Intent(this, PaymentChannelActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("filePath", filePath);
        in.putExtra("accType", accType);
        startActivity(in);
        finish();
    }


}

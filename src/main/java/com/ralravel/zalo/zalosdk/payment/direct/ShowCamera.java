/*
 * SurfaceView that shows a live preview from a Camera it is given and registers itself as its own
 * holder callback. When the surface is created it stops any running preview, sets the display
 * orientation from the screen rotation, then attaches and starts the preview. isPreviewRunning
 * links previewCamera and surfaceCreated, and a touch-down asks the camera to autofocus.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	private SurfaceHolder holdMe;
	private boolean isPreviewRunning;
	private Context context;
	
	public ShowCamera(Context context, Camera camera) {
		super(context);
		this.mCamera = camera;
		this.holdMe = getHolder();
		// Without this registration surfaceCreated never runs, so the preview would never start.
		this.holdMe.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				// Any autofocus failure is ignored, and the null callback means no focus result is
				// reported.
				this.mCamera.autoFocus(null);
			} catch (Exception e1) {
			}
		}
		// Returning true consumes every touch event, not just ACTION_DOWN.
		return true;
	}
	

	public void previewCamera(SurfaceHolder holder) {
		try {
			this.mCamera.setPreviewDisplay(holder);
			this.mCamera.startPreview();
			// The flag is set only if both calls above succeed.
			this.isPreviewRunning = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Stops a preview left running from an earlier surface before attaching to the new
			// holder.
			if (this.isPreviewRunning) {
				this.mCamera.stopPreview();
			}
		} catch (Exception e) {
		}
		
		WindowManager winMgr = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = winMgr.getDefaultDisplay();
		
		// Rotate the preview to match the current screen orientation
		if (display.getRotation() == Surface.ROTATION_0) {
			this.mCamera.setDisplayOrientation(90);
		} else if (display.getRotation() == Surface.ROTATION_270) {
			// ROTATION_90 and ROTATION_180 leave the camera's display orientation unchanged.
			this.mCamera.setDisplayOrientation(180);
		}

		this.previewCamera(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

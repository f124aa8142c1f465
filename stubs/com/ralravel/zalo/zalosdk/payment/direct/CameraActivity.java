/*
 * Stand-in for the payment's card camera screen (the device's camera is not rebuilt here): a plain
 * screen with one "Chụp" button; a shot is a blank white photo of the asked frame size, saved to
 * the cache and handed to ReviewActivity as the camera screen does.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button shoot = new Button(this);
		shoot.setText("Chụp");
		shoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoot();
			}
		});
		setContentView(shoot);
	}

	private void shoot() {
		Intent in = getIntent();
		int width = Math.max(1, in.getIntExtra("width", 300)), height = Math.max(1, in.getIntExtra("height", 200));
		File photo = new File(getCacheDir(), "card_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			finish();
			return;
		}
		Intent review = new Intent(this, ReviewActivity.class);
		review.putExtra("path", photo.getAbsolutePath());
		review.putExtra("accType", in.getIntExtra("accType", 0));
		review.putExtra("width", width);
		review.putExtra("height", height);
		startActivity(review);
		finish();
	}
}

/*
 * Stand-in for the Facebook SDK's ShareDialog. No screen, whatever the mode: show posts the content,
 * as the signed-in user (see FacebookSdk.dialogToken), to the user's feed (a link) or photos (each
 * photo as PNG) and reports the post id, on the main looper, to the callback registered on this
 * dialog (before or just after show, as the callers do).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ShareDialog {
	public enum Mode {
		AUTOMATIC, NATIVE, WEB
	}

	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(Object content) {
		show(content, Mode.AUTOMATIC);
	}

	public void show(final Object content, Mode mode) {
		FacebookSdk.answer(new Callable<Sharer.Result>() {
			@Override
			public Sharer.Result call() {
				String token = FacebookSdk.dialogToken();
				Map<String, String> params = new HashMap<String, String>();
				if (content instanceof ShareLinkContent) {
					ShareLinkContent link = (ShareLinkContent) content;
					params.put("link", String.valueOf(link.getContentUrl()));
					params.put("name", link.getContentTitle());
					params.put("description", link.getContentDescription());
					params.put("picture", String.valueOf(link.getImageUrl()));
					return new Sharer.Result(FacebookSdk.graph("POST", "me/feed", token, params).optString("id"));
				}
				String id = null;
				for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
					if (photo.getBitmap() == null)
						throw new FacebookException("Cannot share a photo without a bitmap");
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					photo.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
					params.put("caption", photo.getCaption());
					params.put("source", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
					id = FacebookSdk.graph("POST", "me/photos", token, params).optString("id");
				}
				return new Sharer.Result(id);
			}
		}, () -> callback);
	}
}

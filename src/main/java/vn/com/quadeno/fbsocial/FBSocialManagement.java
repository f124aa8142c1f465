package vn.com.quadeno.fbsocial;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook sharing for the game: a photo from a file, with a caption, through the share dialog.
 * The callback manager exists once a share has started; the game hands it its activity results.
 */
public class FBSocialManagement {
	public static CallbackManager sCallbackManager = null;

	public static void sharePhotoToFacebook(Activity activity, String filePath, String text,
			final M6_FBShareTaskCompleted listener) {
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		if (sCallbackManager == null)
			sCallbackManager = CallbackManager.Factory.create();
		SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(filePath)).setCaption(text).build();
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				listener.onSuccess(result);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				listener.onError(error);
			}
		});
		shareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
	}
}

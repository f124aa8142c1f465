/* Stand-in for the Facebook SDK's SharePhoto: nothing is shared (see ShareDialog), so it holds nothing. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
	public static class Builder {
		public Builder setBitmap(Bitmap bitmap) {
			return this;
		}

		public Builder setCaption(String caption) {
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto();
		}
	}
}

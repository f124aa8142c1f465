/* Stand-in for the Facebook SDK's SharePhoto: a bitmap and its caption (see ShareDialog). */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
	private final Bitmap bitmap;
	private final String caption;

	private SharePhoto(Builder b) {
		bitmap = b.bitmap;
		caption = b.caption;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getCaption() {
		return caption;
	}

	public static class Builder {
		private Bitmap bitmap;
		private String caption;

		public Builder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public Builder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(this);
		}
	}
}

/* Stand-in for the Facebook SDK's SharePhotoContent: nothing is shared (see ShareDialog), so it holds nothing. */
package com.facebook.share.model;

public final class SharePhotoContent {
	public static class Builder {
		public Builder addPhoto(SharePhoto photo) {
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent();
		}
	}
}

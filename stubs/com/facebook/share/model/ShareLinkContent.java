/* Stand-in for the Facebook SDK's ShareLinkContent: a link with its title, description and image (see ShareDialog). */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	private final String contentTitle, contentDescription;
	private final Uri contentUrl, imageUrl;

	private ShareLinkContent(Builder b) {
		contentTitle = b.contentTitle;
		contentDescription = b.contentDescription;
		contentUrl = b.contentUrl;
		imageUrl = b.imageUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public static class Builder {
		private String contentTitle, contentDescription;
		private Uri contentUrl, imageUrl;

		public Builder setContentTitle(String title) {
			contentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			contentDescription = description;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			contentUrl = url;
			return this;
		}

		public Builder setImageUrl(Uri url) {
			imageUrl = url;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}

package com.ralravel.zalo.zalosdk.core.helper;

/**
 * What a share call of ZaloOAuth carries: a message and a link with its title and thumbnail.
 */
public class FeedData {
	private String message, link, linkTitle, linkThumb;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getLinkThumb() {
		return linkThumb;
	}

	public void setLinkThumb(String linkThumb) {
		this.linkThumb = linkThumb;
	}
}

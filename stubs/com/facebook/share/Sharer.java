/* Stand-in for the Facebook SDK's Sharer: a share's Result holds the id of the post it made (see ShareDialog). */
package com.facebook.share;

public interface Sharer {
	final class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}

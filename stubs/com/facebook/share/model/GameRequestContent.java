/* Stand-in for the Facebook SDK's GameRequestContent: nothing is sent (see GameRequestDialog), so it holds nothing. */
package com.facebook.share.model;

public final class GameRequestContent {
	public enum Filters {
		APP_USERS, APP_NON_USERS
	}

	public static class Builder {
		public Builder setMessage(String message) {
			return this;
		}

		public Builder setFilters(Filters filters) {
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent();
		}
	}
}

/* Stand-in for the Facebook SDK's GameRequestContent: a message and whom it may go to (see GameRequestDialog). */
package com.facebook.share.model;

public final class GameRequestContent {
	public enum Filters {
		APP_USERS, APP_NON_USERS
	}

	private final String message;
	private final Filters filters;

	private GameRequestContent(String message, Filters filters) {
		this.message = message;
		this.filters = filters;
	}

	public String getMessage() {
		return message;
	}

	public Filters getFilters() {
		return filters;
	}

	public static class Builder {
		private String message;
		private Filters filters;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setFilters(Filters filters) {
			this.filters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(message, filters);
		}
	}
}

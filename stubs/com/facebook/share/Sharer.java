/* Stand-in for the Facebook SDK's Sharer: no share succeeds here (see ShareDialog), so no Result is ever made. */
package com.facebook.share;

public interface Sharer {
	interface Result {
	}
}

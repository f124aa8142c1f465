/* Stand-in for the old-style Facebook SDK's FacebookError (never raised here, see Facebook). */
package com.ralravel.zalo.zalosdk.facebook;

public class FacebookError extends RuntimeException {
}

/* Stand-in for the old-style Facebook SDK's DialogError (never raised here, see Facebook). */
package com.ralravel.zalo.zalosdk.facebook;

public class DialogError extends Throwable {
}

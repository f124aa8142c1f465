/* Stand-in for the Facebook SDK's ProfileTracker: the current profile never changes here (see Profile), so it never reports. */
package com.facebook;

public abstract class ProfileTracker {
	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
	}
}

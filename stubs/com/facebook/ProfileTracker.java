/*
 * Stand-in for the Facebook SDK's ProfileTracker: made while no profile is current but a token is,
 * it loads the token's user off the main thread, makes them the current profile and reports the
 * change on the main looper, unless stopTracking came first.
 */
package com.facebook;

public abstract class ProfileTracker {
	private volatile boolean tracking = true;

	protected ProfileTracker() {
		final AccessToken token = AccessToken.getCurrentAccessToken();
		if (Profile.getCurrentProfile() != null || token == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Profile profile;
				try {
					profile = Profile.fetch(token);
				} catch (FacebookException e) {
					return;
				}
				FacebookSdk.onMain(new Runnable() {
					@Override
					public void run() {
						if (!tracking)
							return;
						Profile.setCurrentProfile(profile);
						onCurrentProfileChanged(null, profile);
					}
				});
			}
		}).start();
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
		tracking = false;
	}
}

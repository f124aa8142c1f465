package com.ralravel.zalo.devicetrackingsdk.abstracts;

/**
 * Reports the app (package, version, distribution source) to the tracking server.
 */
public interface IAppTracker {
}

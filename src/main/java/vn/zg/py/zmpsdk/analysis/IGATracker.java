/*
 * Declares the analytics hooks the SDK calls for payment completion, generic events, screen views,
 * SMS callback results and crash-handler setup.
 */
package vn.zg.py.zmpsdk.analysis;

public interface IGATracker {
	void trackPtCompleted(String name, String status);

	void trackEvent(String category, String action, String name, long value);

	void initDefaultUncaughtExceptionHandler();

	void trackScreen(String name, boolean callClear);

	void trackSmsCallbackCompleted(String smscode, String category,
			String action, long value);
}

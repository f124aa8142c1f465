package vn.zg.py.zmpsdk.data;

public class Constants {
	private static final String URL_PREFIX = "https://zmp.sdkhost.example/zmp";

	/**
	 * The payment server's base address; the tasks add their paths (/getstatus, /sdkerrorreport).
	 */
	public static String getUrlPrefix() {
		return URL_PREFIX;
	}
}

package com.elmetia.open;

import java.lang.reflect.Method;

/**
 * Entry to the ElmeTia bridge (package com.elmetia.bridge). The bridge classes come from a dex
 * that DexLoader loads from the app's resources; where no bridge is loaded, ElmeTia is disabled
 * and every call returns null.
 */
public class ElmeTia {
	private static ClassLoader loader;

	/** True once a bridge class loader is known. */
	public static boolean isEnabled() {
		return loader != null;
	}

	/** The bridge's class loader, or the app's own while no bridge is loaded. */
	public static ClassLoader ktClassLoader() {
		return loader != null ? loader : ElmeTia.class.getClassLoader();
	}

	/** Calls a static method of a bridge class; null when the bridge or the method is absent. */
	public static Object executeMethod(String className, String method, Class<?>[] types, Object... args) {
		if (loader == null)
			return null;
		try {
			Method m = loader.loadClass(className).getMethod(method, types == null ? new Class<?>[0] : types);
			return m.invoke(null, args);
		} catch (Exception e) {
			return null;
		}
	}
}

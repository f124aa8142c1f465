package com.elmetia.open;

/** A user of the ElmeTia bridge, made from the bridge's own object. */
public class KTUser {
	/** Returns null for a null obj. */
	public static KTUser createFromObject(Object obj) {
		return obj == null ? null : new KTUser();
	}
}

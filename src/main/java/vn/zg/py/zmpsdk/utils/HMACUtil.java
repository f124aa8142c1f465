package vn.zg.py.zmpsdk.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed hashes (HMAC) of order texts, as lower-case hex.
 */
public class HMACUtil {

	/** The algorithms, by the index the callers pass. */
	public static final List<String> HMACS = Collections.unmodifiableList(Arrays.asList("HmacMD5", "HmacSHA256",
			"HmacSHA512"));

	/**
	 * The HMAC of data (UTF-8) under key with that algorithm. A missing or empty key cannot sign and
	 * throws.
	 */
	public static String HMacHexStringEncode(String algorithm, String key, String data) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot sign with " + algorithm, e);
		}
	}
}

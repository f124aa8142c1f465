/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns Base64, and reverses
 * that. Both directions take the caller's key, which must encode to exactly 16 UTF-8 bytes, and
 * share one fixed IV, so decrypt only round-trips values made by encrypt with the same key.
 */
package com.android.m6.guestlogin.utils;

import com.android.m6.guestlogin.helper.Constants;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;

/*
 * Encrypt and decrypt data based on AES algorithm
 * 
 */

public class CryptionUtil {

	/**
	 * Used as the IV by both methods; the class never writes to it, so every call uses the same
	 * IV.
	 */
	private static final byte[] INITIAL_BLOCK = new byte[16];

	public static String decrypt(String key, String raw)
			throws GeneralSecurityException, DecoderException {
		try {
			// Flag 0 is Base64.DEFAULT, the same flag encrypt uses.
			byte[] encrypted = android.util.Base64.decode(raw.getBytes(), 0);
			byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
			// Counts UTF-8 bytes, not characters: 16 ASCII characters pass, but 16 characters that
			// include an accented letter encode to more bytes and are rejected.
			if (keyBytes.length != 16) {
				throw new IllegalArgumentException("Invalid key size.");
			}

			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec,
					new IvParameterSpec(INITIAL_BLOCK));

			byte[] decryptedData = cipher.doFinal(encrypted);
			String decryptedString = new String(decryptedData,
					Charset.forName("UTF-8"));
			return decryptedString;
		} catch (Exception ex) {
			Log.e(Constants.VNG_LOGTAG, ex.getMessage());
			// Every failure, including the key-size check above, bad Base64 or bad padding, is
			// logged and returned as the string -101 rather than thrown, so callers must compare
			// against that value.
			return "-101";
		}
	}

	public static String encrypt(String key, String clear)
			throws GeneralSecurityException, UnsupportedEncodingException,
			DecoderException {
		// Unlike decrypt, a wrong key size here escapes as IllegalArgumentException.
		byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
		if (keyBytes.length != 16) {
			throw new IllegalArgumentException("Invalid key size.");
		}

		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(
				INITIAL_BLOCK));

		byte[] encrypted = cipher.doFinal(clear.getBytes(Charset
				.forName("UTF-8")));
		// Base64.DEFAULT output wraps long lines and ends with a newline, so the result can
		// contain line breaks.
		String ret = new String(android.util.Base64.encode(encrypted, 0));

		return ret;
	}

}

package com.android.m6.guestlogin.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of an email address: a local part, "@", and a domain with a dot-separated
 * top-level part of at least two letters.
 */
public class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public boolean validate(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}

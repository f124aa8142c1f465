package com.android.m6.guestlogin.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets. Returns null when the file is missing or
 * unreadable.
 */
public class AssetsPropertyReader {

	private final Context context;

	public AssetsPropertyReader(Context context) {
		this.context = context;
	}

	public Properties getProperties(String file) {
		try (InputStream in = context.getAssets().open(file)) {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} catch (Exception e) {
			return null;
		}
	}
}

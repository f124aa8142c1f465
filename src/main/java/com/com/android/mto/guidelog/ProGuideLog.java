package com.com.android.mto.guidelog;

import android.util.Log;

/**
 * Prints a message to logcat inside a box of '*', so it stands out: width is the space left and
 * right of the text, height the number of blank lines above and below it.
 * ProGuideLog.pal().level(Level.D).tag("TAG").width(2).height(1).log("text").now();
 */
public class ProGuideLog {

	private Level level = Level.D;
	private String tag = "ProGuideLog", message = "";
	private int width, height;

	public static ProGuideLog pal() {
		return new ProGuideLog();
	}

	public ProGuideLog level(Level level) {
		this.level = level;
		return this;
	}

	public ProGuideLog tag(String tag) {
		this.tag = tag;
		return this;
	}

	public ProGuideLog width(int width) {
		this.width = width;
		return this;
	}

	public ProGuideLog height(int height) {
		this.height = height;
		return this;
	}

	public ProGuideLog log(String message) {
		this.message = message;
		return this;
	}

	public void now() {
		String[] lines = String.valueOf(message).split("\n");
		int inner = 0;
		for (String line : lines)
			inner = Math.max(inner, line.length());
		inner += 2 * width;
		String border = repeat('*', inner + 2);
		Log.println(level.priority, tag, border);
		for (int i = 0; i < height; i++)
			Log.println(level.priority, tag, "*" + repeat(' ', inner) + "*");
		for (String line : lines)
			Log.println(level.priority, tag, "*" + repeat(' ', width) + line + repeat(' ', inner - width - line.length()) + "*");
		for (int i = 0; i < height; i++)
			Log.println(level.priority, tag, "*" + repeat(' ', inner) + "*");
		Log.println(level.priority, tag, border);
	}

	private static String repeat(char c, int n) {
		return new String(new char[Math.max(n, 0)]).replace('\0', c);
	}
}

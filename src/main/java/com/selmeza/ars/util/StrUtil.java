package com.selmeza.ars.util;

import android.text.Html;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class StrUtil {

	private static final Md5FileNameGenerator FILE_NAMES = new Md5FileNameGenerator();

	/**
	 * Cuts the text to len characters, then adds "..." when ellipsis is set.
	 */
	public static String trimLength(String s, int len, boolean ellipsis) {
		if (s.length() <= len) {
			return s;
		}
		return s.substring(0, len) + (ellipsis ? "..." : "");
	}

	/**
	 * The same URI always gives the same file name; null gives "".
	 */
	public static String generateFileNameForImageUri(String uri) {
		return uri == null ? "" : FILE_NAMES.generate(uri);
	}

	/**
	 * Drops the markup and decodes entities, leaving the text.
	 */
	public static String stripHtml(String html) {
		return Html.fromHtml(html).toString();
	}

	/**
	 * Replaces letters that reach below the baseline with one that does not, keeping the length.
	 */
	public static String replaceBellowChars(String s) {
		return s.replaceAll("[gjpqy]", "a");
	}
}

/*
 * Keeps the chosen app language as an index into two parallel arrays of locale codes and display
 * names, and persists the chosen code as a string under one preference key. The constructor tries
 * a stored code first, then the device locale as matched by I18nUtil, then the first entry. Any
 * code that is not in APP_LOCALES maps to index 0. storeLocale sets the index before writing, so
 * the code it saves is the new one, and forceAppLocale applies the current code to a context.
 */
package com.selmeza.ars;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmeza.ars.util.I18nUtil;

import java.util.Locale;

/**
 * Application local i18n settings persistence.
 */
public class AppLocale {

	/**
	 * Locale preference key.
	 */
	public static final String PREF_NAME = "APP_LOCALE";
	/**
	 * Supported application languages, i.e. locale codes.
	 */
	public static final String[] APP_LOCALES = {"en", "sr"};
	/**
	 * Application languages in their native scripts.
	 */
	public static final String[] APP_LOCALES_NAMES = {"English", "Srpski"};
	/**
	 * Currently used locale code.
	 */
	public String getLocaleCode() {
		return APP_LOCALES[localeNdx];
	}
	/**
	 * Currently used locale name.
	 */
	public String getLocaleName() {
		return APP_LOCALES_NAMES[localeNdx];
	}
	/**
	 * Currently used locale index.
	 */
	public long getLocaleIndex() {
		return localeNdx;
	}
	private int localeNdx;
	private final SharedPreferences shpref;

	public AppLocale(SharedPreferences sharedPreferences) {
		this.shpref = sharedPreferences;
		String deviceLocale = I18nUtil.matchLocale(Locale.getDefault(), APP_LOCALES);
		String locale = readLocale();
		if (locale==null) {
			if (deviceLocale != null) {
				locale = deviceLocale;
			} else {
				locale = APP_LOCALES[0];    // 0 is default - english
			}
		}
		// A stored code missing from APP_LOCALES, for example "de", ends up as index 0, the same
		// as English.
		localeNdx = detectLocaleCode(locale);
	}

	public void storeLocale(String locale) {
		storeLocale(detectLocaleCode(locale));
	}

	/**
	 * Precondition: localeNdx must be a valid index into APP_LOCALES (0 or 1), because
	 * getLocaleCode reads the array at that index.
	 */
	public void storeLocale(int localeNdx) {
		// Assigned before the editor is built, because getLocaleCode reads this field to pick the
		// string it stores.
		this.localeNdx = localeNdx;
		SharedPreferences.Editor editor = shpref.edit();
		editor.putString(PREF_NAME, getLocaleCode());
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	private String readLocale() {
		return shpref.getString(PREF_NAME, null);
	}

	private int detectLocaleCode(String locale) {
		for (int i = 0; i < APP_LOCALES.length; i++) {
			String availableLocalesCode = APP_LOCALES[i];
			if (availableLocalesCode.equals(locale)) {
				return i;
			}
		}
		// A null or unknown code also lands here, because equals(null) is false for every entry.
		return 0;   // default is 0
	}

	public void forceAppLocale(Context context) {
		I18nUtil.forceLocale(context, this.getLocaleCode());
	}
}

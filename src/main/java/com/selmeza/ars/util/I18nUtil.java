package com.selmeza.ars.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class I18nUtil {

	/**
	 * Changes both the JVM default locale and the application resources, so every later
	 * Locale.getDefault() call sees it.
	 */
	public static void forceLocale(Context context, String locale) {
		Locale appLocale = new Locale(locale);
		Locale.setDefault(appLocale);
		Resources resources = context.getApplicationContext().getResources();
		Configuration config = resources.getConfiguration();
		config.locale = appLocale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}


	/**
	 * Matches given locale, the the best of available locales.
	 * Typical use is to match devices's locale (<code>Locale.getDefault()</code>)
	 * in order to make a decisision on which locale to load. This is needed because
	 * even if the app supports devices locale, it may still report as not supported,
	 * even if it uses just parent language (i.e. "en" vs "en_US").
	 *
	 * @param locale           Locale ot match
	 * @param availableLocales Array of locales formatted as <code>xx</code> or <code>xx_YY</code>
	 */
	public static String matchLocale(Locale locale, String[] availableLocales) {
		// toString may carry a variant, which step 2 drops.
		String matchLocale = locale.toString();
		String[] defaults = new String[]{"hr", "ru", "bs", "mk"};

		/* 1. Match full locale */

		for (String availableLocale : availableLocales) {
			if (matchLocale.equals(availableLocale)) {
				return matchLocale;
			}
		}

		/* 2. Match the lang_COUNTRY  */

		String langCode = locale.getLanguage();

		String countryCode = locale.getCountry();

		// With no country this equals langCode, so step 3 repeats the same check.
		matchLocale = langCode + (countryCode.length() == 0 ? "" : "_" + countryCode);

		for (String availableLocale : availableLocales) {
			if (matchLocale.equals(availableLocale)) {
				return matchLocale;
			}
		}

		/* 3. match the lang code */

		matchLocale = langCode;

		for (String availableLocale : availableLocales) {
			if (matchLocale.equals(availableLocale)) {
				return matchLocale;
			}
		}

		/* 4 - defaults */

		for (String availableLocale : defaults) {
			if (matchLocale.equals(availableLocale)) {
				return "sr";
			}
		}

		// Nothing matched, so callers must handle null.
		return null;
	}
}

package com.tcs.asm.platform.util;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.LocaleUtils;

/**
 * The user-visible messages, from the bundle CollabMessages (src/main/resources) for a locale
 * such as "en_US". A locale without a bundle of its own, and a null locale, get the English base
 * bundle.
 */
public class ResourceBundleUtil {

	private static final String BUNDLE_NAME = "CollabMessages";

	/**
	 * The no-fallback control skips the JVM's default locale, so a locale without a bundle falls
	 * to the base bundle, not the server's language.
	 */
	private static final ResourceBundle.Control CONTROL = ResourceBundle.Control
			.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	/**
	 * Returns the message of the key; throws java.util.MissingResourceException for an unknown key.
	 */
	public static String getString(String key, String locale) {
		// Locale.ROOT selects the base bundle directly.
		Locale bundleLocale = (locale == null || locale.trim().isEmpty()) ? Locale.ROOT
				: LocaleUtils.toLocale(locale.trim());
		return ResourceBundle.getBundle(BUNDLE_NAME, bundleLocale, CONTROL).getString(key);
	}
}

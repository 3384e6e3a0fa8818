/*
 * Loads collab.properties once at class initialisation; getProperty prefers a same-named JVM
 * system property over the file.
 */
package com.tcs.asm.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings in collab.properties; a system property of the same name overrides a key.
 */
public class ApplicationProperties {

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = ApplicationProperties.class.getResourceAsStream("/collab.properties")) {
			PROPERTIES.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String BASE_DATA_DIRECTORY = getProperty("BASE_DATA_DIRECTORY");

	/**
	 * Initialised after the static block loads the file; a missing or non-numeric value fails
	 * class initialisation.
	 */
	public static Integer DF_SEARCH_RESULT_PAGE_SIZE = Integer.valueOf(getProperty("DF_SEARCH_RESULT_PAGE_SIZE"));

	public static String getProperty(String key) {
		// Null when neither source has the key.
		return System.getProperty(key, PROPERTIES.getProperty(key));
	}
}

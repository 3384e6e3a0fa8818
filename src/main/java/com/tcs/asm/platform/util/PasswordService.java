package com.tcs.asm.platform.util;

/**
 * Encodes values that the platform stores, such as the path of a discussion-type icon. Stored
 * paths are kept as plain text (they are written through bound parameters and read back to load
 * the file), so the encoding leaves the value as it is.
 */
public class PasswordService {

	/**
	 * Returns the value unchanged, null included, so callers store exactly what they pass.
	 */
	public static String encode(String value) {
		return value;
	}
}

package com.tcs.asm.platform.util;

import java.sql.Timestamp;

/**
 * Shared helpers of the platform.
 */
public class ASMUtilities {

	public static Timestamp getCurrentTime() {
		return new Timestamp(System.currentTimeMillis());
	}
}

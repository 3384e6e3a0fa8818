package com.tcs.asm.platform.util;

/**
 * Constants shared by the platform's modules.
 */
public final class ASMConstants {

	/**
	 * The shared Boolean.TRUE instance. Compare with equals, since == holds only for that exact
	 * instance.
	 */
	public static final Boolean BOOLEAN_TRUE = Boolean.TRUE;

	/** Line separator of composed mail bodies. */
	public static final String EOL = "\n";

	/** Marks a label placeholder in a mail template. */
	public static final String DOLLAR = "$";

	/**
	 * Constants only. The private constructor prevents instances.
	 */
	private ASMConstants() {
	}
}

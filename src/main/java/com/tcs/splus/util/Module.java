package com.tcs.splus.util;

/**
 * The module an exception or a monitored failure belongs to.
 */
public enum Module {
	/**
	 * Exception logs show the constant's name, so renaming one changes the logged text.
	 */
	COLLABORATION, KNOWLEGE_MANAGER
}

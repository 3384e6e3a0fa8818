package com.tcs.splus;

/**
 * Constants of the service framework.
 */
public final class FrameworkConstants {

	/** Application id of the service platform itself (used in storage paths and monitoring). */
	public static final Long SERVICE_PLUS_APP_ID = Long.valueOf(1L);

	/**
	 * Private, so the class holds constants only.
	 */
	private FrameworkConstants() {
	}
}

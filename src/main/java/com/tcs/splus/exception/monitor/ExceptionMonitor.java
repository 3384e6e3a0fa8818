package com.tcs.splus.exception.monitor;

import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

/**
 * Records exceptions that a caller handles without failing, so that they are not lost.
 */
public class ExceptionMonitor {

	private static final SPLogger LOGGER = SPLogger.getLogger(ExceptionMonitor.class);

	public static void add(Module module, Throwable throwable, String appId, Long orgId) {
		LOGGER.error("Exception in module " + module + ", application " + appId + ", org " + orgId + ": "
				+ throwable);
		// Logged a second time with the throwable itself, so its stack trace reaches the log and
		// not only its text.
		LOGGER.error(throwable);
	}
}

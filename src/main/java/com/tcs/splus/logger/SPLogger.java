/*
 * Wraps a java.util.logging Logger named after the given class; startMethodInstrument returns the
 * current time, which the caller hands back to endMethodInstrument to log the elapsed milliseconds
 * at FINE.
 */
package com.tcs.splus.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of a class, with timing of method calls.
 */
public class SPLogger {

	private final Logger logger;

	public SPLogger(Class<?> clazz) {
		logger = Logger.getLogger(clazz.getName());
	}

	public static SPLogger getLogger(Class<?> clazz) {
		return new SPLogger(clazz);
	}

	public Long startMethodInstrument() {
		return System.currentTimeMillis();
	}

	public void endMethodInstrument(Long startTime) {
		if (startTime != null && logger.isLoggable(Level.FINE)) {
			// Frame 0 is this method, so frame 1 is the method that called endMethodInstrument,
			// whose name heads the timing line.
			StackTraceElement caller = new Throwable().getStackTrace()[1];
			logger.fine(caller.getMethodName() + " took " + (System.currentTimeMillis() - startTime) + " ms");
		}
	}

	public void error(String message) {
		logger.severe(message);
	}

	public void error(Throwable throwable) {
		logger.log(Level.SEVERE, String.valueOf(throwable.getMessage()), throwable);
	}

	public void printStackTrace(Throwable throwable) {
		error(throwable);
	}
}

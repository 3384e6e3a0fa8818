/*
 * An Exception that carries a Module and an optional LogVO alongside its message and cause, and
 * prints both in toString().
 */
package com.tcs.splus.exception;

import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

/**
 * A failure of the system (database, search server, files) rather than of the caller's input.
 */
public class SystemException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Module module;

	private final LogVO logVo;

	public SystemException(Module module, Throwable cause) {
		// The cause's toString() becomes the message; a null cause gives a null message rather
		// than failing.
		this(module, cause == null ? null : cause.toString(), cause, null);
	}

	public SystemException(Module module, String message) {
		this(module, message, null, null);
	}

	public SystemException(Module module, String message, Throwable cause, LogVO logVo) {
		super(message, cause);
		this.module = module;
		this.logVo = logVo;
	}

	@Override
	public String toString() {
		return getClass().getName() + " [" + module + "]: " + getMessage() + (logVo == null ? "" : " " + logVo);
	}
}

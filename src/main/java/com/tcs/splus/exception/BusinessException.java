package com.tcs.splus.exception;

import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

/**
 * A rule of the business that the caller's input breaks; its message is meant for the user.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Module module;

	private final LogVO logVo;

	/**
	 * The LogVO is left null here, and toString then omits it.
	 */
	public BusinessException(Module module, String message) {
		this(module, message, null);
	}

	public BusinessException(Module module, String message, LogVO logVo) {
		super(message);
		this.module = module;
		this.logVo = logVo;
	}

	@Override
	public String toString() {
		// Gives "<class> [<module>]: <message>" and adds the LogVO only when one is set.
		return getClass().getName() + " [" + module + "]: " + getMessage() + (logVo == null ? "" : " " + logVo);
	}
}

package com.tcs.asm.platform.vo.security;

import java.io.Serializable;

/**
 * Base class of the permission value objects handed to the user interface
 * (the collaboration module extends it for announcements).
 */
public class PermissionVO implements Serializable {

	/**
	 * Subclasses inherit Serializable and should declare their own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

}

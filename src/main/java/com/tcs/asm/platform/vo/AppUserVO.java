package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A user of the platform as the services see it.
 */
public class AppUserVO implements Serializable {

	private static final long serialVersionUID = 1L;
}

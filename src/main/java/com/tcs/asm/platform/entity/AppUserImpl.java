package com.tcs.asm.platform.entity;

/**
 * The implementation class of AppUser that callers instantiate.
 */
public class AppUserImpl extends AppUser {

	/**
	 * It adds nothing. equals uses instanceof, so it can equal a plain AppUser.
	 */
	private static final long serialVersionUID = 1L;
}

package com.tcs.asm.platform.entity;

import java.io.Serializable;

/**
 * An object whose actions are permission-checked (a row of mspgbl_bp_secured_object).
 */
public class SecuredObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the id and name aliases of SecuredObjectFactory's query.
	 */
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

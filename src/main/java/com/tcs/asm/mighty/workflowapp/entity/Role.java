/*
 * A plain id-and-name bean. RoleFactory's aliasToBean fills it through these setters, so their
 * names must match the query aliases id and name.
 */
package com.tcs.asm.mighty.workflowapp.entity;

import java.io.Serializable;

/**
 * A role (a row of mspgbl_bp_role).
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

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

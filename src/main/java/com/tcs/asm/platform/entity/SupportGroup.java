package com.tcs.asm.platform.entity;

import java.io.Serializable;

/**
 * A support group or approval group of a company (a row of mspgbl_bp_support_group).
 */
public class SupportGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the id and name aliases of SupportGroupFactory's query.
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

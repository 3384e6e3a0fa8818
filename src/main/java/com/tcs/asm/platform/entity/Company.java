package com.tcs.asm.platform.entity;

import java.io.Serializable;

/**
 * A customer company of the platform (row of mspgbl_bp_company); its id is the org id.
 */
public class Company implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This id is the org id that other tables store in their orgid column.
	 */
	private Long id;

	/**
	 * Filled from the name alias of the CompanyFactory query.
	 */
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

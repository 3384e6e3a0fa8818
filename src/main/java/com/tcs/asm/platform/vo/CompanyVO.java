package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A company as handed to the modules when it is created.
 */
public class CompanyVO implements Serializable {

	/**
	 * Kept at 1. Change it when the fields change incompatibly, so old serialized forms are
	 * rejected.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long createdBy;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}
}

package com.tcs.asm.platform.entity;

import java.io.Serializable;

/**
 * A value of a domain category (a row of mspgbl_bp_domain_values).
 */
public class DomainValues implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Filled from the domain_value column through the query alias domainValue, so the names must
	 * match.
	 */
	private String domainValue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDomainValue() {
		return domainValue;
	}

	public void setDomainValue(String domainValue) {
		this.domainValue = domainValue;
	}
}

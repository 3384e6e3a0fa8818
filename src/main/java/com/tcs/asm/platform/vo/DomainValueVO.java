package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A domain value (for example an announcement type) as the user interface sees it.
 */
public class DomainValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * The text shown to the user. The id identifies the domain value.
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

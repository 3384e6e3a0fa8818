package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A support group or approval group as the user interface sees it.
 */
public class SupportGroupVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The same class serves support groups ('SG') and approval groups ('AG').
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

/*
 * Plain id-and-name pair with no logic; both fields start null and are set and read as is.
 */
package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A role as the user interface sees it.
 */
public class RoleVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String roleName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}

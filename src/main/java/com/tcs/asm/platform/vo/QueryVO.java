/*
 * Mutable carrier with no logic of its own: fields start null and are set and read as is,
 * unchecked.
 */
package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * The caller and filters of a permission-checked query: the user (AU2CM id), the company, the
 * secured object, the caller's role, user-group, support-group and approval-group id CSVs, and a
 * keyword and paging.
 */
public class QueryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userPk;
	private Long companyId;
	private Long orgId;
	private Long itemSecuredObjId;
	/**
	 * Comma-joined ids as ASMUtilities.convertToCSV builds them, e.g. "3,7"; a user with no roles
	 * gets an empty string, which ASMUtilities.convertToLong turns into no ids.
	 */
	private String roleIdCSV;
	/**
	 * ASMUtilities.getGroupIdCSV takes the role CSV as input, so roleIdCSV must be filled first or
	 * groups joined only through a role are missed.
	 */
	private String userGroupIdCSV;
	private String supportGroupIdCSV;
	/**
	 * Can come from ASMUtilities.getSupportGroupIdCSVSimpleFormat with group type 'AG', as
	 * supportGroupIdCSV comes from type 'SG'.
	 */
	private String agIdCSV;
	private String keyword;
	private Integer pageSize;
	/**
	 * Like pageSize, null until set; nothing here checks it against the row count.
	 */
	private Integer startIndex;

	public Long getUserPk() {
		return userPk;
	}

	public void setUserPk(Long userPk) {
		this.userPk = userPk;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getItemSecuredObjId() {
		return itemSecuredObjId;
	}

	public void setItemSecuredObjId(Long itemSecuredObjId) {
		this.itemSecuredObjId = itemSecuredObjId;
	}

	public String getRoleIdCSV() {
		return roleIdCSV;
	}

	public void setRoleIdCSV(String roleIdCSV) {
		this.roleIdCSV = roleIdCSV;
	}

	public String getUserGroupIdCSV() {
		return userGroupIdCSV;
	}

	public void setUserGroupIdCSV(String userGroupIdCSV) {
		this.userGroupIdCSV = userGroupIdCSV;
	}

	public String getSupportGroupIdCSV() {
		return supportGroupIdCSV;
	}

	public void setSupportGroupIdCSV(String supportGroupIdCSV) {
		this.supportGroupIdCSV = supportGroupIdCSV;
	}

	public String getAgIdCSV() {
		return agIdCSV;
	}

	public void setAgIdCSV(String agIdCSV) {
		this.agIdCSV = agIdCSV;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}
}

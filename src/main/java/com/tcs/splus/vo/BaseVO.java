package com.tcs.splus.vo;

import com.tcs.splus.util.MetadataKeys;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The caller's context of a service call: the company (org), its data centre (dcn), the
 * application, and the current user by login id, by membership in the company (AU2CM id) and by
 * user id.
 */
public class BaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long orgId;
	private Long dcnId;
	private Long appId;
	private Long loggedBy;
	private String currentUser;
	/**
	 * The id of the user's membership in the org, not the same number as currentUserDBId.
	 */
	private Long currentUserAU2CMId;
	/**
	 * The id of the user itself; only the seeded system user has the same number (1) for both ids.
	 */
	private Long currentUserDBId;
	private Timestamp currentTime;
	private MetadataKeys identifierKey;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getDcnId() {
		return dcnId;
	}

	public void setDcnId(Long dcnId) {
		this.dcnId = dcnId;
	}

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public Long getLoggedBy() {
		return loggedBy;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	public Long getCurrentUserAU2CMId() {
		return currentUserAU2CMId;
	}

	public void setCurrentUserAU2CMId(Long currentUserAU2CMId) {
		this.currentUserAU2CMId = currentUserAU2CMId;
	}

	public Long getCurrentUserDBId() {
		return currentUserDBId;
	}

	public void setCurrentUserDBId(Long currentUserDBId) {
		this.currentUserDBId = currentUserDBId;
	}

	public void setCurrentTime(Timestamp currentTime) {
		this.currentTime = currentTime;
	}

	public void setIdentifierKey(MetadataKeys identifierKey) {
		this.identifierKey = identifierKey;
	}
}

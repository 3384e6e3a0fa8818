package com.tcs.asm.platform.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user of the platform in a company (a row of mspgbl_bp_app_user): id is the user's DB id across
 * companies, appUser2CmId the membership row's id (the AU2CM id), userId the login.
 */
public class AppUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long appUser2CmId;
	private String userId;
	private String name;
	private String emailId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAppUser2CmId() {
		return appUser2CmId;
	}

	public void setAppUser2CmId(Long appUser2CmId) {
		this.appUser2CmId = appUser2CmId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	/**
	 * Two users are equal when their ids, login and email all match, so users known only by login
	 * and email (ids null) stay apart unless they are the same user.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof AppUser)) {
			return false;
		}
		AppUser that = (AppUser) other;
		// name plays no part in equality, so two rows that differ only by display name are equal.
		return Objects.equals(id, that.id) && Objects.equals(appUser2CmId, that.appUser2CmId)
				&& Objects.equals(userId, that.userId) && Objects.equals(emailId, that.emailId);
	}

	@Override
	public int hashCode() {
		// This hashes the same four fields that equals compares, which equal users need in order
		// to share a hash code.
		return Objects.hash(id, appUser2CmId, userId, emailId);
	}
}

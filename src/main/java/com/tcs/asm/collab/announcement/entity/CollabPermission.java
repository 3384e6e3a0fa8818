/*
 * Maps one row of msp_clb_permission. A row ties an instance (instance_id) and a secured object to
 * a grantee, which is an app user, user group, support group or role, or to the everyone_else
 * flag. It records whether viewing is allowed, within an org and dcn, with audit columns.
 * CollabPermissionFactory deletes rows by matching instance_id to an announcement id, so for
 * announcements this column carries the announcement id.
 */
package com.tcs.asm.collab.announcement.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The key is id plus orgid, so the factory's lookup by id also binds the org.
 */
@Table(tableName = "msp_clb_permission", primaryKeyColumns = { "id", "orgid" })
public class CollabPermission implements Serializable {
	private static final long serialVersionUID = 82604442894909767L;
	// A TINYINT flag held as a nullable Boolean. A null here cannot be unboxed into a condition
	// without a NullPointerException, so check it before use.
	@Column(columnName = "everyone_else", sqlType = SQLType.TINYINT)
	private Boolean everyOneElse;
	// Also a nullable Boolean, so there are three states: true, false and unset (null). Code that
	// tests it must handle null separately.
	@Column(columnName = "can_view", sqlType = SQLType.TINYINT)
	private Boolean canView;
	// deletePermissionForAnnouncement matches this column against an announcement id, so every row
	// for one announcement shares this value.
	@Column(columnName = "instance_id", sqlType = SQLType.BIGINT)
	private Long instanceId;
	// Auto-increment, so this is null on a new object until the database assigns it.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;
	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;
	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;
	// These grantee columns are separate nullable references; nothing here requires
	// exactly one of them to be set.
	@Column(columnName = "appuser_fk", sqlType = SQLType.BIGINT)
	private Long appUserId;
	@Column(columnName = "user_group_fk", sqlType = SQLType.BIGINT)
	private Long userGroupId;
	@Column(columnName = "support_group_fk", sqlType = SQLType.BIGINT)
	private Long supportGroupId;
	@Column(columnName = "role_fk", sqlType = SQLType.BIGINT)
	private Long roleId;
	// The column name is secured_object_fk, which differs from secured_obj_fk in
	// msp_clb_announcement.
	@Column(columnName = "secured_object_fk", sqlType = SQLType.BIGINT)
	private Long securedObjectId;
	// SMALLINT column held as a Long.
	@Column(columnName = "rowstate", sqlType = SQLType.SMALLINT)
	private Long rowState;
	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;
	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;
	// Public and capitalised, unlike the other fields; the accessors below work on it directly.
	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	public Timestamp LastUpdatedDate;
	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

	public Boolean getEveryOneElse() {
		return everyOneElse;
	}

	public void setEveryOneElse(Boolean everyOneElse) {
		this.everyOneElse = everyOneElse;
	}

	public Boolean getCanView() {
		return canView;
	}

	public void setCanView(Boolean canView) {
		this.canView = canView;
	}

	public Long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Long instanceId) {
		this.instanceId = instanceId;
	}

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

	public Long getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(Long appUserId) {
		this.appUserId = appUserId;
	}

	public Long getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(Long userGroupId) {
		this.userGroupId = userGroupId;
	}

	public Long getSupportGroupId() {
		return supportGroupId;
	}

	public void setSupportGroupId(Long supportGroupId) {
		this.supportGroupId = supportGroupId;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public Long getSecuredObjectId() {
		return securedObjectId;
	}

	public void setSecuredObjectId(Long securedObjectId) {
		this.securedObjectId = securedObjectId;
	}

	public Long getRowState() {
		return rowState;
	}

	public void setRowState(Long rowState) {
		this.rowState = rowState;
	}

	public Long getLoggedBy() {
		return loggedBy;
	}

	public void setLoggedBy(Long loggedBy) {
		this.loggedBy = loggedBy;
	}

	public Timestamp getLoggedDate() {
		return loggedDate;
	}

	public void setLoggedDate(Timestamp loggedDate) {
		this.loggedDate = loggedDate;
	}

	public Timestamp getLastUpdatedDate() {
		return LastUpdatedDate;
	}

	public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
		LastUpdatedDate = lastUpdatedDate;
	}

	public Long getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Long lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

}

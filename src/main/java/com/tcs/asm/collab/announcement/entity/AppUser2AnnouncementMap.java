/*
 * Maps one row of msp_clb_app_user2_announcement_map, which links a user (logged_by) to an
 * announcement within an org and dcn, plus row-state and audit columns. Each @Column binds a field
 * to its column and SQL type.
 */
package com.tcs.asm.collab.announcement.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The declared key is announcement_fk, logged_by and orgid, not the auto-increment id, so this
 * mapping identifies a row by that triple. The factory's existence check and delete filter on the
 * same columns.
 */
@Table(tableName = "msp_clb_app_user2_announcement_map", primaryKeyColumns = { "announcement_fk", "logged_by",
		"orgid" })
public class AppUser2AnnouncementMap implements Serializable {
	private static final long serialVersionUID = 7933474119874280936L;
	// Marked auto-increment, so a newly created object leaves this null and the database supplies
	// the value on insert.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;
	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;
	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;
	@Column(columnName = "announcement_fk", sqlType = SQLType.BIGINT)
	private Long announcementId;		
	// The column is SMALLINT but the field is Long. The factory's read registers rowState as a
	// Long scalar so the value fits this setter.
	@Column(columnName = "rowstate", sqlType = SQLType.SMALLINT)
	private Long rowState;
	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;
	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;
	// Unlike the other fields this one is public and capitalised. The accessors below read and
	// write it directly, and the factory's alias lastUpdatedDate reaches it through
	// setLastUpdatedDate.
	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	public Timestamp LastUpdatedDate;
	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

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

	public Long getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(Long announcementId) {
		this.announcementId = announcementId;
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

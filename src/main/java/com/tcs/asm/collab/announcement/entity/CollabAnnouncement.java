/*
 * Maps one row of msp_clb_announcement: its title and message, its display window, importance and
 * active flags, its type and secured-object references, and its org and dcn scope and audit
 * columns. Each @Column names the column and SQL type that a field is bound to.
 */
package com.tcs.asm.collab.announcement.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The key is id plus orgid, so a lookup by id alone is not enough to select a single announcement
 * across orgs. It must also bind the org, as the other lookups in this package do.
 */
@Table(tableName = "msp_clb_announcement", primaryKeyColumns = { "id", "orgid" })
public class CollabAnnouncement implements Serializable {
	private static final long serialVersionUID = -8216644396321271041L;

	// A TINYINT column held as a Boolean wrapper. It can be null, and unboxing a null into a
	// boolean condition throws NullPointerException.
	@Column(columnName = "is_important", sqlType = SQLType.TINYINT)
	private Boolean isImportant;

	// Together with fromDate this marks the display window; nothing here checks that
	// fromDate comes before toDate.
	@Column(columnName = "to_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp toDate;

	@Column(columnName = "from_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp fromDate;

	// message is LONGTEXT while title is a plain VARCHAR, so only the message is meant for long
	// bodies.
	@Column(columnName = "message", sqlType = SQLType.LONGTEXT)
	private String message;

	@Column(columnName = "title", sqlType = SQLType.VARCHAR)
	private String title;

	// Auto-increment, so this is null on a new object until the database assigns it.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;

	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;

	@Column(columnName = "type_fk", sqlType = SQLType.BIGINT)
	private Long typeId;

	// The column here is secured_obj_fk, while msp_clb_permission names its column
	// secured_object_fk. Native SQL must use the exact name for each table.
	@Column(columnName = "secured_obj_fk", sqlType = SQLType.BIGINT)
	private Long securedObjectId;

	// Like isImportant, this is TINYINT held as a nullable Boolean.
	@Column(columnName = "is_active", sqlType = SQLType.TINYINT)
	private Boolean isActive;

	// SMALLINT column held as a Long.
	@Column(columnName = "rowstate", sqlType = SQLType.SMALLINT)
	private Long rowState;

	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;

	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;

	// Public and capitalised, unlike the other fields; getLastUpdatedDate and setLastUpdatedDate
	// read and write it directly.
	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	public Timestamp LastUpdatedDate;

	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

	public Boolean getIsImportant() {
		return isImportant;
	}

	public void setIsImportant(Boolean isImportant) {
		this.isImportant = isImportant;
	}

	public Timestamp getToDate() {
		return toDate;
	}

	public void setToDate(Timestamp toDate) {
		this.toDate = toDate;
	}

	public Timestamp getFromDate() {
		return fromDate;
	}

	public void setFromDate(Timestamp fromDate) {
		this.fromDate = fromDate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public Long getSecuredObjectId() {
		return securedObjectId;
	}

	public void setSecuredObjectId(Long securedObjectId) {
		this.securedObjectId = securedObjectId;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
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

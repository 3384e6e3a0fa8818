/*
 * Holds one row of msp_clb_discussion2entity, pairing a discussion with an entity type and id from
 * elsewhere, mapped by @Table and @Column annotations with id and orgid as the key. It is a plain
 * bean: the getters and setters store values as given, and every field is a nullable wrapper. A
 * link is only meaningful when entityType and entityId are read together, since an id alone does
 * not say which kind of entity it names.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Links a discussion to an entity of another module, e.g. a knowledge article (entityType
 * 'Knowledge Article' or 'Document', entityId its id).
 */
@Table(tableName = "msp_clb_discussion2entity", primaryKeyColumns = { "id", "orgid" })
public class Discussion2Entity implements Serializable {

	// Serialization version; Java checks it on deserialization, so it must change when the fields
	// change incompatibly.
	private static final long serialVersionUID = 1L;

	// Marked autoIncrement; with orgId it forms the primary key.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	// The linked discussion, in discussion_fk.
	@Column(columnName = "discussion_fk", sqlType = SQLType.BIGINT)
	private Long discussionId;

	// Free text; this class accepts any string, so callers must match the type names exactly as
	// stored.
	@Column(columnName = "entity_type", sqlType = SQLType.VARCHAR)
	private String entityType;

	// Read only together with entityType, since the same id can exist in more than one module.
	@Column(columnName = "entity_id", sqlType = SQLType.BIGINT)
	private Long entityId;

	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;

	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;

	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;

	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;

	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp lastUpdatedDate;

	// SMALLINT held as Integer; no meaning is given to its values here.
	@Column(columnName = "rowstate", sqlType = SQLType.SMALLINT)
	private Integer rowState;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(Long discussionId) {
		this.discussionId = discussionId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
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

	public Long getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Long lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Timestamp getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	public Integer getRowState() {
		return rowState;
	}

	public void setRowState(Integer rowState) {
		this.rowState = rowState;
	}
}

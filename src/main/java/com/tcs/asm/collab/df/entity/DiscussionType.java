/*
 * Holds one discussion type row of the global schema, mapped column by column through the @Table
 * and @Column annotations. It carries a name, tooltip, icon, active flag and owning forum, plus
 * the org and audit fields. Identity for equals and hashCode rests on id alone.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.sql.Timestamp;

/**
 * The table key spans id and orgid, while equals and hashCode below compare only id.
 */
@Table(tableName = "mspgbl_clb_discussion_type", schema = "mspglobal", primaryKeyColumns = { "id", "orgid" })
public class DiscussionType {
	// Marked autoIncrement, so id stays null on an instance built with either constructor until
	// setId is called.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	@Column(columnName = "name", sqlType = SQLType.VARCHAR)
	private String name;

	@Column(columnName = "tooltip", sqlType = SQLType.VARCHAR)
	private String toolTip;

	@Column(columnName = "icon", sqlType = SQLType.VARCHAR)
	private String icon;

	// The Boolean active flag is mapped to a TINYINT column.
	@Column(columnName = "active", sqlType = SQLType.TINYINT)
	private Boolean isActive;

	@Column(columnName = "discussion_forum_fk", sqlType = SQLType.BIGINT)
	private Long discussionForumId;

	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;

	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;

	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	public Timestamp LastUpdatedDate;

	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

	@Column(columnName = "rowstate", sqlType = SQLType.SMALLINT)
	private Integer rowState;

	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;

	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;

	public DiscussionType() {
	}

	// Sets only the descriptive fields and the forum; id, orgId, dcnId and all audit fields stay
	// null.
	public DiscussionType(final String name, final Boolean isActive, final String toolTip, final String icon, final Long discussionForumId) {
		this.name = name;
		this.toolTip = toolTip;
		this.icon = icon;
		this.isActive = isActive;
		this.discussionForumId = discussionForumId;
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

	public Long getId() {
		return id;
	}

	// getDiscussionForumId and getForumId read the same field, as do setDiscussionForumId and
	// setForumId, so either pair gives the same value.
	public Long getDiscussionForumId() {
		return discussionForumId;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public void setDiscussionForumId(Long discussionForumId) {
		this.discussionForumId = discussionForumId;
	}

	public String getName() {
		return name;
	}

	public String getToolTip() {
		return toolTip;
	}

	public String getIcon() {
		return icon;
	}

	public Long getForumId() {
		return discussionForumId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setForumId(Long discussionForumId) {
		this.discussionForumId = discussionForumId;
	}

	public Integer getRowState() {
		return rowState;
	}

	public void setRowState(Integer rowState) {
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

	// Starting from 0, the term 29 * 0 adds nothing, so the result is just the id's hash: id 7
	// hashes to 7, and a null id hashes to 0.
	@Override
	public int hashCode() {

		int hashCode = 0;

		hashCode = (29 * hashCode) + (id == null ? 0 : id.hashCode());

		return hashCode;

	}

	// Stays consistent with hashCode because both use only id. The instanceof check lets a
	// subclass instance equal a DiscussionType that has the same id.
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof DiscussionType)) {
			return false;
		}

		final DiscussionType other = (DiscussionType) obj;

		// A type without an id yet equals only itself.
		if (this.id == null || !this.id.equals(other.id)) {
			return false;
		}

		return true;
	}
}

/*
 * Maps one msp_clb_df_post row to bean properties through the sp.jdbc annotations. DFPostFactory
 * reads the same rows by aliasing each column to these property names and filling them through
 * Hibernate's aliasToBean, so a renamed property must be renamed in that select list too.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A post on a discussion, or a reply to a post when parentPostId is set. logged_by is the author.
 * The vote counters default to 0 in the table.
 */
@Table(tableName = "msp_clb_df_post", primaryKeyColumns = { "id", "orgid" })
public class DFPost implements Serializable {

	private static final long serialVersionUID = 1L;

	// The database assigns id, and the key is id together with orgid, so every query in
	// DFPostFactory filters on orgid as well.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	// Holds the text of the post itself, whether top-level or a reply; DFPostVO carries it under
	// the same name.
	@Column(columnName = "reply", sqlType = SQLType.LONGTEXT)
	private String reply;

	@Column(columnName = "discussion_fk", sqlType = SQLType.BIGINT)
	private Long discussionId;

	// Null marks a top-level post: getPostForDiscussionOrPost selects those with parent_post_fk is
	// null, and a post's replies with parent_post_fk equal to its id.
	@Column(columnName = "parent_post_fk", sqlType = SQLType.BIGINT)
	private Long parentPostId;

	@Column(columnName = "voteup", sqlType = SQLType.BIGINT)
	private Long voteUp;

	@Column(columnName = "votedown", sqlType = SQLType.BIGINT)
	private Long voteDown;

	// Deleting only sets this flag, with deletedBy and deletedOn. The factory queries test deleted
	// is not true, so a row whose flag is null counts as live, just as false does.
	@Column(columnName = "deleted", sqlType = SQLType.TINYINT)
	private Boolean deleted;

	@Column(columnName = "deleted_by_fk", sqlType = SQLType.BIGINT)
	private Long deletedBy;

	@Column(columnName = "deleted_on", sqlType = SQLType.TIMESTAMP)
	private Timestamp deletedOn;

	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;

	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;

	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;

	// Posts and replies are listed in logged_date order, with id breaking ties between rows logged
	// at the same moment; DFPostVO gets this time as "yyyy-MM-dd HH:mm:ss" text.
	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;

	// The bulk delete in DFPostFactory also writes these two, with the deleter and the current
	// time.
	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp lastUpdatedDate;

	@Column(columnName = "rowstate", sqlType = SQLType.SMALLINT)
	private Integer rowState;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public Long getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(Long discussionId) {
		this.discussionId = discussionId;
	}

	public Long getParentPostId() {
		return parentPostId;
	}

	public void setParentPostId(Long parentPostId) {
		this.parentPostId = parentPostId;
	}

	public Long getVoteUp() {
		return voteUp;
	}

	public void setVoteUp(Long voteUp) {
		this.voteUp = voteUp;
	}

	public Long getVoteDown() {
		return voteDown;
	}

	public void setVoteDown(Long voteDown) {
		this.voteDown = voteDown;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Long getDeletedBy() {
		return deletedBy;
	}

	public void setDeletedBy(Long deletedBy) {
		this.deletedBy = deletedBy;
	}

	public Timestamp getDeletedOn() {
		return deletedOn;
	}

	public void setDeletedOn(Timestamp deletedOn) {
		this.deletedOn = deletedOn;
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

/*
 * Maps one row of msp_clb_df_vote onto a plain bean through @Table and @Column annotations, with
 * id and orgid as the declared key. It has no behaviour beyond its getters and setters, and every
 * field is a nullable wrapper. Which target a vote belongs to is carried by leaving one of
 * discussionId or postId null; the class itself does not check that.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One user's vote on a discussion (discussionId set) or on a post (postId set); voteUp is true for an
 * up vote and false for a down vote. logged_by is the voter.
 */
@Table(tableName = "msp_clb_df_vote", primaryKeyColumns = { "id", "orgid" })
public class DFVote implements Serializable {

	// Serialization version; Java checks it on deserialization, so it must change when the fields
	// change incompatibly.
	private static final long serialVersionUID = 1L;

	// Marked autoIncrement and combined with orgId in the primary key.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	@Column(columnName = "discussion_fk", sqlType = SQLType.BIGINT)
	private Long discussionId;

	// Set for a vote on a post; nothing here stops both this and discussionId being set or both
	// being null.
	@Column(columnName = "post_fk", sqlType = SQLType.BIGINT)
	private Long postId;

	// Boolean on a TINYINT column; null means unset, and unboxing it then throws
	// NullPointerException.
	@Column(columnName = "voteup", sqlType = SQLType.TINYINT)
	private Boolean voteUp;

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

	// SMALLINT held as Integer; this class gives its values no meaning.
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

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	// Returns the stored wrapper, which may be null.
	public Boolean getVoteUp() {
		return voteUp;
	}

	public void setVoteUp(Boolean voteUp) {
		this.voteUp = voteUp;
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

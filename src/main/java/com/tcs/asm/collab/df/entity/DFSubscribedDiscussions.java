/*
 * Binds each column of msp_clb_df_subscription to a property through the sp.jdbc annotations. The
 * four Boolean flags are the whole of a subscription's settings; the other columns say which
 * discussion and org it belongs to and who logged and last changed it.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A user's (logged_by) subscription to a discussion: which posts and votes they see in the
 * application and which they get by mail.
 */
@Table(tableName = "msp_clb_df_subscription", primaryKeyColumns = { "id", "orgid" })
public class DFSubscribedDiscussions implements Serializable {

	private static final long serialVersionUID = 1L;

	// The database assigns id, and it is only guaranteed unique when paired with orgid, the second
	// column of the key named in Table.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	@Column(columnName = "discussion_fk", sqlType = SQLType.BIGINT)
	private Long discussionId;

	// The two view flags and the two email flags are separate columns, so a user can see posts in
	// the application without getting them by mail, or the reverse. All four are Boolean wrappers
	// and may be null, and unboxing a null into a boolean throws NullPointerException, so readers
	// must check for null first.
	@Column(columnName = "subscribe_to_post_view", sqlType = SQLType.TINYINT)
	private Boolean subscribeToPostView;

	@Column(columnName = "subscribe_to_vote_view", sqlType = SQLType.TINYINT)
	private Boolean subscribeToVoteView;

	@Column(columnName = "subscribe_to_post_email", sqlType = SQLType.TINYINT)
	private Boolean subscribeToPostEmail;

	@Column(columnName = "subscribe_to_vote_email", sqlType = SQLType.TINYINT)
	private Boolean subscribeToVoteEmail;

	// Kept on the row beside discussionId rather than looked up through the discussion, so a
	// subscription can be matched to its company's discussion forum from this table alone.
	@Column(columnName = "discussion_forum_fk", sqlType = SQLType.BIGINT)
	private Long discussionForumId;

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

	// Returns the stored wrapper as is, so a flag that was never set comes back as null, not
	// false.
	public Boolean getSubscribeToPostView() {
		return subscribeToPostView;
	}

	public void setSubscribeToPostView(Boolean subscribeToPostView) {
		this.subscribeToPostView = subscribeToPostView;
	}

	public Boolean getSubscribeToVoteView() {
		return subscribeToVoteView;
	}

	public void setSubscribeToVoteView(Boolean subscribeToVoteView) {
		this.subscribeToVoteView = subscribeToVoteView;
	}

	public Boolean getSubscribeToPostEmail() {
		return subscribeToPostEmail;
	}

	public void setSubscribeToPostEmail(Boolean subscribeToPostEmail) {
		this.subscribeToPostEmail = subscribeToPostEmail;
	}

	public Boolean getSubscribeToVoteEmail() {
		return subscribeToVoteEmail;
	}

	public void setSubscribeToVoteEmail(Boolean subscribeToVoteEmail) {
		this.subscribeToVoteEmail = subscribeToVoteEmail;
	}

	public Long getDiscussionForumId() {
		return discussionForumId;
	}

	public void setDiscussionForumId(Long discussionForumId) {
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

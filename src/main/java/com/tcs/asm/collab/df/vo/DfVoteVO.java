/*
 * Serializable carrier for a single vote: who cast it, when, and on which discussion or post, with
 * the direction held as a Boolean. Alongside these entity references it has a plain entityId with
 * isDiscussion and isVoteUp flags, so a vote can also be described by an id and a target kind
 * alone. The two direction fields, voteUp and isVoteUp, are written and read independently.
 */
package com.tcs.asm.collab.df.vo;

import com.tcs.asm.collab.df.entity.DFPost;
import com.tcs.asm.collab.df.entity.Discussion;
import com.tcs.asm.platform.entity.AppUser;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * This class carries vote data
 * 
 */
public class DfVoteVO implements Serializable{

	/**
	 * Generated serial version ID
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	
	private AppUser votedBy;
	
	/**
	 * java.sql.Timestamp is Serializable, so the vote time is written out along with the rest of
	 * the object.
	 */
	private Timestamp votedOn;
	
	private Discussion discussion;
	
	private DFPost post;
	
	//Binary(0: vote down, 1: vote up)
	private Boolean voteUp;
	
	private Long entityId;
	
	/**
	 * Separate from voteUp: setting one never changes the other, so a reader must use the same
	 * field the writer filled.
	 */
	private Boolean isVoteUp;
	
	private Boolean isDiscussion;

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Boolean getIsVoteUp() {
		return isVoteUp;
	}

	public void setIsVoteUp(Boolean isVoteUp) {
		this.isVoteUp = isVoteUp;
	}

	public Boolean getIsDiscussion() {
		return isDiscussion;
	}

	public void setIsDiscussion(Boolean isDiscussion) {
		this.isDiscussion = isDiscussion;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AppUser getVotedBy() {
		return votedBy;
	}

	public void setVotedBy(AppUser votedBy) {
		this.votedBy = votedBy;
	}

	public Timestamp getVotedOn() {
		return votedOn;
	}

	public void setVotedOn(Timestamp votedOn) {
		this.votedOn = votedOn;
	}

	public Discussion getDiscussion() {
		return discussion;
	}

	public void setDiscussion(Discussion discussion) {
		this.discussion = discussion;
	}

	public DFPost getPost() {
		return post;
	}

	public void setPost(DFPost post) {
		this.post = post;
	}

	public Boolean getVoteUp() {
		return voteUp;
	}

	public void setVoteUp(Boolean voteUp) {
		this.voteUp = voteUp;
	}
	
}

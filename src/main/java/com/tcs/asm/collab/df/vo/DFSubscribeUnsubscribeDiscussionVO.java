/*
 * Serializable carrier for one discussion's subscription choices: a discussion id plus four
 * Boolean flags, one for each pairing of post or vote events with the view or email channel. It
 * can be built empty and filled through setters, or filled in one step by the five-argument
 * constructor.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

public class DFSubscribeUnsubscribeDiscussionVO implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public DFSubscribeUnsubscribeDiscussionVO() {
		super();
	}

	/**
	 * Copies each argument into the field of the same name; the flags are boxed Booleans, so a
	 * null argument is stored as null and stays distinct from false.
	 */
	public DFSubscribeUnsubscribeDiscussionVO(long discussionId,
			Boolean subscribeToPostView, Boolean subscribeToVoteView,
			Boolean subscribeToPostEmail, Boolean subscribeToVoteEmail) {
		super();
		this.discussionId = discussionId;
		this.subscribeToPostView = subscribeToPostView;
		this.subscribeToVoteView = subscribeToVoteView;
		this.subscribeToPostEmail = subscribeToPostEmail;
		this.subscribeToVoteEmail = subscribeToVoteEmail;
	}

	/**
	 * Primitive long, so an object built with the no-argument constructor holds 0 here, never
	 * null, until setDiscussionId is called.
	 */
	private long discussionId;
	
	private Boolean subscribeToPostView;
	
	private Boolean subscribeToVoteView;
	
	private Boolean subscribeToPostEmail;
	
	private Boolean subscribeToVoteEmail;

	public long getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(long discussionId) {
		this.discussionId = discussionId;
	}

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
	
}

/*
 * Carries the inputs for composing one e-mail: the discussion and post it concerns, To and Cc
 * recipients given as comma-separated user and role strings, a subject, the sender's name and id,
 * and the body. Neither constructor sets userName, userId or msgBody, so those start null and are
 * filled only through their setters.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

/**  
 * This class represents the request to compose the e-mail for the recipients.
 */
public class DFMailVO implements Serializable{

	/**
	 * Instances serialized under this value fail to deserialize if it is changed.
	 */
	private static final long serialVersionUID = -124634311968074647L;
	
	private Long discussionId;	
	private Long postId;
	/**
	 * Recipient strings are kept exactly as given; nothing in this class splits, trims or checks
	 * the comma-separated form.
	 */
	private String toUsersCSV;
	private String toRolesCSV;
	private String ccUsersCSV;
	private String ccRolesCSV;
	private String subject;
	private String userName;
	private Long userId;
	private String msgBody;
	
	/**
	 * Assigns null explicitly to fields that Java already defaults to null, so the result matches
	 * an object whose fields were never touched.
	 */
	public DFMailVO() {
		this.toUsersCSV = null;
		this.toRolesCSV = null;
		this.ccUsersCSV = null;
		this.ccRolesCSV = null;
		this.subject = null;		
		this.discussionId = null;
		this.postId = null;		
	}
	
	/**
	 * Parameter order differs from field order, with recipients first, then subject, then the two
	 * ids; passing discussionId and postId in the wrong order compiles without error.
	 */
	public DFMailVO(String toUsersCSV, String toRolesCSV,
			String ccUsersCSV, String ccRolesCSV, 
			String subject, Long discussionId, Long postId) {
		this.toUsersCSV = toUsersCSV;
		this.toRolesCSV = toRolesCSV;
		this.ccUsersCSV = ccUsersCSV;
		this.ccRolesCSV = ccRolesCSV;
		this.subject = subject;		
		this.discussionId = discussionId;
		this.postId = postId;		
	}
	/**
	 * 
	 * Returns the Id of the discussion
	 * @return
	 */
	public Long getDiscussionId() {
		return discussionId;
	}
	/**
	 * 
	 * Sets the Id of the discussion
	 * @param discussionId
	 */
	public void setDiscussionId(Long discussionId) {
		this.discussionId = discussionId;
	}
	/**
	 * 
	 * Returns the Id of the post
	 * @return
	 */
	public Long getPostId() {
		return postId;
	}
	public void setPostId(Long postId) {
		this.postId = postId;
	}
	public String getToUsersCSV() {
		return toUsersCSV;
	}
	public void setToUsersCSV(String toUsersCSV) {
		this.toUsersCSV = toUsersCSV;
	}
	public String getToRolesCSV() {
		return toRolesCSV;
	}
	public void setToRolesCSV(String toRolesCSV) {
		this.toRolesCSV = toRolesCSV;
	}
	public String getCcUsersCSV() {
		return ccUsersCSV;
	}
	public void setCcUsersCSV(String ccUsersCSV) {
		this.ccUsersCSV = ccUsersCSV;
	}
	public String getCcRolesCSV() {
		return ccRolesCSV;
	}
	public void setCcRolesCSV(String ccRolesCSV) {
		this.ccRolesCSV = ccRolesCSV;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

}

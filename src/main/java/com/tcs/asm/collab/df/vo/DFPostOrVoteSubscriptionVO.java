package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

/**
 * This class carries the data of a notification
 * about a post/vote action on a discussion.
 */
public class DFPostOrVoteSubscriptionVO
                    implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	private long discussionId;
	private String salutation;
	private String signature;
	private String messageBody;
	private String subject;
	/**
	 * Names the UI action behind the notification, a post or a vote.
	 */
	private String actionPerformed;
	/**
	 * Full file paths joined by commas; a path that itself holds a comma would split wrongly.
	 */
	private String attachmentPathCSV;
	
	/**
	 * Leaves discussionId at 0 and every String field null.
	 */
	public DFPostOrVoteSubscriptionVO() {
		super();
	}
	
	/**
	 * Arguments are stored as given, with no null or empty check.
	 */
	public DFPostOrVoteSubscriptionVO(long discussionId,
	                String salutation, String signature, String messageBody,
	                String subject, String actionPerformed, String attachmentPathCSV) {
		super();
		this.discussionId = discussionId;
	    this.salutation = salutation;
	    this.signature = signature;
		this.messageBody = messageBody;
		this.subject = subject;
		this.actionPerformed = actionPerformed;
		this.attachmentPathCSV = attachmentPathCSV;
	}
	/**
	 * 
	 * Returns the discussionId 
	 * @return
	 */
	public long getDiscussionId() {
		return discussionId;
	}
	/**
	 * 
	 * Sets the discussionId
	 * @param discussionId
	 */
	public void setDiscussionId(long discussionId) {
		this.discussionId = discussionId;
	}
	/**
	 * 
	 * Returns the salutation 
	 * @return
	 */
	public String getSalutation() {
		return salutation;
	}
	/**
	 * 
	 * Sets the salutation
	 * @param salutation
	 */
	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}
	/**
	 * 
	 * Returns the signature 
	 * @return
	 */
	public String getSignature() {
		return signature;
	}
	/**
	 * 
	 * Sets the signature
	 * @param signature
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * 
	 * Returns the message body
	 * @return
	 */
	public String getMessageBody() {
		return messageBody;
	}
	/**
	 * 
	 * Sets the message body
	 * @param messageBody
	 */
	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}
	/**
	 * 
	 * Returns the subject
	 * @return
	 */
	public String getSubject() {
		return subject;
	}
	/**
	 * 
	 * Sets the subject
	 * @param subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * 
	 * Gets the UI action performed
	 * @return
	 */
	public String getActionPerformed() {
		return actionPerformed;
	}
	/**
	 * 
	 * Sets the UI action performed
	 * @param actionPerformed
	 */
	public void setActionPerformed(String actionPerformed) {
		this.actionPerformed = actionPerformed;
	}
	/**
	 * 
	 * Gets a comma separated list of full path to attachment files
	 * @return
	 */
	public String getAttachmentPathCSV() {
		return attachmentPathCSV;
	}
	/**
	 * 
	 * Sets a comma separated list of full path to attachment files
	 * @param attachmentPathCSV
	 */
	public void setAttachmentPathCSV(String attachmentPathCSV) {
		this.attachmentPathCSV = attachmentPathCSV;
	}

}

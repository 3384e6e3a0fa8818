/*
 * Mutable holder for one discussion-forum notification as read back for viewing: its id, the
 * discussion it belongs to, an action string, a read flag, the notification text, and the last
 * notified time kept as a string.
 */
package com.tcs.asm.collab.df.vo;

/**
 * This class is used as vo while viewing discussion forum's notification
 *
 */
public class DFViewNotificationVO {
	
	private Long id;
	
	private Long discussionId;
	
	private String action;
	
	/**
	 * Boxed Boolean, so it can be null besides true and false; unboxing it into a primitive
	 * boolean while null throws NullPointerException.
	 */
	private Boolean isRead;
	
	/**
	 * Held as a String, not a date type; the getter returns exactly the text the setter received.
	 */
	private String lastNotifiedOn;
	
	private String notification;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public Long getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(Long discussionId) {
		this.discussionId = discussionId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLastNotifiedOn() {
		return lastNotifiedOn;
	}

	public void setLastNotifiedOn(String lastNotifiedOn) {
		this.lastNotifiedOn = lastNotifiedOn;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}
}

package com.tcs.asm.collab.announcement.vo;

import java.io.Serializable;

/**
 * An announcement as listed to a user who has not yet viewed it: the query's columns id, title,
 * message, isImportant and type are set onto it by alias.
 */
public class AnnouncementDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Properties are set by the query's column aliases, so a renamed property or setter stops
	 * being filled. id and type are Strings, not numbers.
	 */
	private String id;
	private String title;
	private String message;
	private Boolean isImportant;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getIsImportant() {
		return isImportant;
	}

	public void setIsImportant(Boolean isImportant) {
		this.isImportant = isImportant;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

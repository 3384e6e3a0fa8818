/*
 * Carries a discussion type between the forum setup screens and the code behind them, with no
 * behaviour beyond its accessors. Next to the stored fields it holds a file name and raw bytes for
 * a newly uploaded icon, which are separate from the icon string.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

/**
 * A discussion type (question, idea, ...) as shown and edited in the forum setup; fileName and
 * data carry a new icon file uploaded for it.
 */
public class DiscussionTypeVO implements Serializable {

	/**
	 * Serialization version; Java checks it on deserialization, so it must change when the fields
	 * change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String icon;
	private String tooltip;
	/**
	 * Boolean wrapper; null when unset, and unboxing it then throws NullPointerException.
	 */
	private Boolean activeFlag;
	private Long orgId;
	private Long discussionForumId;
	private String fileName;
	/**
	 * The getter and setter pass this array reference through without copying, so changes made by
	 * a caller show up in this object.
	 */
	private byte[] data;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public Boolean getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(Boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getDiscussionForumId() {
		return discussionForumId;
	}

	public void setDiscussionForumId(Long discussionForumId) {
		this.discussionForumId = discussionForumId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the same array held in the field, not a copy.
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}

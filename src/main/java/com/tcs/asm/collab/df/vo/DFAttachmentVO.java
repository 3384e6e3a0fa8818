/*
 * Carries one attachment's data between layers: its size as text, its id, file name and path, raw
 * bytes or uploaded FileItem objects, the ids of attachments to remove, and the forum, discussion
 * or post it belongs to. The copy constructor and copy() move only size, id and file name, so
 * every other field has to be set separately after copying.
 */
package com.tcs.asm.collab.df.vo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

public class DFAttachmentVO {
	private String attachmentSize;
	private Long entityId;
	/**
	 * The array is stored and returned as the same reference, so the caller and this bean share
	 * one array.
	 */
	private byte[] fileData;
	private Long attachmentId;
	private String fileName;
	private String attPath;

	private ArrayList<FileItem> fileList;

	/**
	 * Sets the three copied fields to null explicitly; every other field is also null, except
	 * removedAttachments, which starts as an empty list.
	 */
	public DFAttachmentVO() {
		super();
		this.attachmentSize = null;
		this.attachmentId = null;
		this.fileName = null;
	}

	public DFAttachmentVO(String attachmentSize, Long attachmentId, String fileName) {
		super();
		this.attachmentSize = attachmentSize;
		this.attachmentId = attachmentId;
		this.fileName = fileName;
	}

	/**
	 * Instantiates a new attachment vo bean.
	 * 
	 * @param otherBean
	 *            the other bean
	 */
	public DFAttachmentVO(DFAttachmentVO otherBean) {
		// Reads otherBean with no null check, so a null argument throws NullPointerException,
		// unlike copy(), which ignores null.
		this(otherBean.getAttachmentSize(), otherBean.getAttachmentId(), otherBean.getFileName());
	}

	/**
	 * Copy.
	 * 
	 * @param otherBean
	 *            the other bean
	 */
	public void copy(DFAttachmentVO otherBean) {
		// A null argument leaves this bean unchanged.
		if (otherBean != null) {
			setAttachmentSize(otherBean.getAttachmentSize());
			setAttachmentId(otherBean.getAttachmentId());
			setFileName(otherBean.getFileName());
		}
	}

	public String getAttachmentSize() {
		return attachmentSize;
	}

	public void setAttachmentSize(String attachmentSize) {
		this.attachmentSize = attachmentSize;
	}
	
 

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public Long getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(Long attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAttPath() {
		return attPath;
	}

	public void setAttPath(String attPath) {
		this.attPath = attPath;
	}

	public ArrayList<FileItem> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<FileItem> fileList) {
		this.fileList = fileList;
	}

	/**
	 * Starts as an empty list, so the getter returns null only after setRemovedAttachments is
	 * given null.
	 */
	private List<Long> removedAttachments = new ArrayList<Long>();
	
	private Long forumId;
	private Long discussionId;
	private String entityType;
	private Long postId;

	
	
	public List<Long> getRemovedAttachments() {
		return removedAttachments;
	}

	public void setRemovedAttachments(List<Long> removedAttachments) {
		this.removedAttachments = removedAttachments;
	}

	public Long getForumId() {
		return forumId;
	}

	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}

	public Long getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(Long discussionId) {
		this.discussionId = discussionId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}
	
}

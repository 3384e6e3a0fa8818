/*
 * Carries five permission flags for the current user on an announcement, read and set through
 * plain accessors, on top of what PermissionVO holds.
 */
package com.tcs.asm.collab.announcement.vo;

import com.tcs.asm.platform.vo.security.PermissionVO;

/**
 * What the current user may do with an announcement: view, add, edit, delete, administer.
 */
public class AnnouncementPermissionVO extends PermissionVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Each flag is a Boolean object, so it can be null when nothing has set it; unboxing a null
	 * flag in a condition throws, so readers should compare with Boolean.TRUE.
	 */
	private Boolean view;
	private Boolean add;
	private Boolean edit;
	/**
	 * Unlike its siblings, this flag's accessors are named getDeleteFlag and setDeleteFlag.
	 */
	private Boolean deleteFlag;
	private Boolean admin;

	public Boolean getView() {
		return view;
	}

	public void setView(Boolean view) {
		this.view = view;
	}

	public Boolean getAdd() {
		return add;
	}

	public void setAdd(Boolean add) {
		this.add = add;
	}

	public Boolean getEdit() {
		return edit;
	}

	public void setEdit(Boolean edit) {
		this.edit = edit;
	}

	public Boolean getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(Boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public Boolean getAdmin() {
		return admin;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}
}

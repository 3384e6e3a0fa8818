package com.tcs.asm.collab.df.vo;

import com.tcs.asm.platform.vo.AppUserVO;

import java.io.Serializable;

/**
 * A forum of a company's discussion forum, as listed to the user: createdById is the creator's
 * AU2CM id (logged_by) and createdBy the creator filled in by the forum service.
 */
public class DFForumVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forums readable as long as fields only get added.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	/**
	 * The creator's AU2CM id, taken from logged_by.
	 */
	private Long createdById;
	/**
	 * Null until the forum service fills it in from createdById.
	 */
	private AppUserVO createdBy;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getCreatedById() {
		return createdById;
	}

	public void setCreatedById(Long createdById) {
		this.createdById = createdById;
	}

	public AppUserVO getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(AppUserVO createdBy) {
		this.createdBy = createdBy;
	}
}

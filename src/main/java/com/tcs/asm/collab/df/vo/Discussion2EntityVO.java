package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

/**
 * The entity of another module (type and id) a discussion is linked to or looked up by.
 */
public class Discussion2EntityVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The module name in the same text as Discussion2Entity.entity_type, e.g. 'Document'.
	 */
	private String entityType;
	/**
	 * An id within that module.
	 */
	private Long entityId;

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
}

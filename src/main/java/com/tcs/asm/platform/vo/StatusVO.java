package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * The outcome of a service call: whether it succeeded, the id of the record it wrote and any
 * object it returns.
 */
public class StatusVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Boolean, so null means no outcome was set. Test it with Boolean.TRUE.equals.
	 */
	private Boolean successful;
	private Long recordId;
	/**
	 * Its type depends on the service call.
	 */
	private Object object;

	public Boolean getSuccessful() {
		return successful;
	}

	public void setSuccessful(Boolean successful) {
		this.successful = successful;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}

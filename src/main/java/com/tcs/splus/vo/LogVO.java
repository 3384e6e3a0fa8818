package com.tcs.splus.vo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What was being done when an exception was raised: the user, the org and the named inputs.
 */
public class LogVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String currentUser;

	private Long orgId;

	/**
	 * LinkedHashMap, so toString lists the inputs in the order they were put; putting a name again
	 * replaces its value but keeps its first place.
	 */
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void putParameter(String name, Object value) {
		parameters.put(name, value);
	}

	@Override
	public String toString() {
		return "{user=" + currentUser + ", orgId=" + orgId + ", parameters=" + parameters + "}";
	}
}

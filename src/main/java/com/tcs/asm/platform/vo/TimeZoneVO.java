package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A user's time zone, by its Java time-zone id (for example Asia/Kolkata).
 */
public class TimeZoneVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An unknown id passed to TimeZone.getTimeZone turns into GMT, not an error.
	 */
	private String timeZoneId;

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
}

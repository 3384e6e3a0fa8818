package com.tcs.asm.platform.vo;

import java.io.Serializable;

/**
 * A user of the platform as the services see it: the user's DB id (id), login (userId), name,
 * membership in the current company (currentUserAU2CMId), time zone and date and time formats.
 */
public class AppUserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The user's DB id. It is distinct from currentUserAU2CMId, the user's membership in the
	 * current company, which the group and role queries take.
	 */
	private Long id;
	private String userId;
	private String name;
	private Long currentUserAU2CMId;
	/**
	 * A null zone or format is left to the caller. Nothing here supplies a default.
	 */
	private TimeZoneVO tzVO;
	private DateFormatVO dateFormatVO;
	/**
	 * Also a SimpleDateFormat pattern, held in the same DateFormatVO type as the date format.
	 */
	private DateFormatVO timeFormatVO;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCurrentUserAU2CMId() {
		return currentUserAU2CMId;
	}

	public void setCurrentUserAU2CMId(Long currentUserAU2CMId) {
		this.currentUserAU2CMId = currentUserAU2CMId;
	}

	public TimeZoneVO getTzVO() {
		return tzVO;
	}

	public void setTzVO(TimeZoneVO tzVO) {
		this.tzVO = tzVO;
	}

	public DateFormatVO getDateFormatVO() {
		return dateFormatVO;
	}

	public void setDateFormatVO(DateFormatVO dateFormatVO) {
		this.dateFormatVO = dateFormatVO;
	}

	public DateFormatVO getTimeFormatVO() {
		return timeFormatVO;
	}

	public void setTimeFormatVO(DateFormatVO timeFormatVO) {
		this.timeFormatVO = timeFormatVO;
	}
}

/*
 * Holds a boolean flag, one record id, a list of record ids and an organization id, all set
 * together by the constructor, with plain getters and setters.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.List;

public class DFDeleteIndexInfoVO implements Serializable {
	/**
	 * A boxed Boolean, so it can be null, and code that unboxes it must check for null first.
	 */
	private Boolean aSingleRecord;

	/** recordId **/
	private Long recordId;

	/** recordIdList **/
	private List<Long> recordIdList;

	/** orgId **/
	private Long orgId;

	/**
	 * Instantiates a new d f delete index info vo.
	 *
	 * @param aSingleRecord
	 *            the a single record
	 */
	public DFDeleteIndexInfoVO(Boolean aSingleRecord, Long recordId, List<Long> recordIdList,
			Long orgId) {
		// The list is stored as passed, so later changes the caller makes to it show through
		// getRecordIdList.
		this.aSingleRecord = aSingleRecord;
		this.recordId = recordId;
		this.recordIdList = recordIdList;
		this.orgId = orgId;
	}

	public Boolean getaSingleRecord() {
		return aSingleRecord;
	}

	public void setaSingleRecord(Boolean aSingleRecord) {
		this.aSingleRecord = aSingleRecord;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public List<Long> getRecordIdList() {
		return recordIdList;
	}

	public void setRecordIdList(List<Long> recordIdList) {
		this.recordIdList = recordIdList;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
}

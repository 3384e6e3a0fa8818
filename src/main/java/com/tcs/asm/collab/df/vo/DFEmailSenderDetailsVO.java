/*
 * Holds the parts of one outgoing email, each as a single string field: sender, recipients, copy
 * recipients, subject and body, plus an array of attachment strings and a BJQId value, all with
 * plain getters and setters.
 */
package com.tcs.asm.collab.df.vo;

public class DFEmailSenderDetailsVO {
	private String fromUserCsv;

	private String toUserCsv;

	private String ccUsersCSV;

	private String subject;

	private String body;

	/**
	 * The array is stored and returned as the same reference, with no copy.
	 */
	private String[] objAttachments;

	private Long BJQId;

	public String getFromUserCsv() {
		return fromUserCsv;
	}

	public void setFromUserCsv(String fromUserCsv) {
		this.fromUserCsv = fromUserCsv;
	}

	public String getToUserCsv() {
		return toUserCsv;
	}

	public void setToUserCsv(String toUserCsv) {
		this.toUserCsv = toUserCsv;
	}

	public String getCcUsersCSV() {
		return ccUsersCSV;
	}

	public void setCcUsersCSV(String ccUsersCSV) {
		this.ccUsersCSV = ccUsersCSV;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String[] getObjAttachments() {
		return objAttachments;
	}

	public void setObjAttachments(String[] objAttachments) {
		this.objAttachments = objAttachments;
	}

	public Long getBJQId() {
		return BJQId;
	}

	/**
	 * The parameter's name differs from the field's only in the case of its first letter, so this
	 * assignment reaches the field without this.
	 */
	public void setBJQId(Long bJQId) {
		BJQId = bJQId;
	}
}

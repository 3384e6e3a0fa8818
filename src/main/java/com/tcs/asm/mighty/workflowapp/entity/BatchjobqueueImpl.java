/*
 * Maps one row of mspgbl_clb_df_batchjobqueue onto a plain bean through @Table and @Column
 * annotations, with no logic beyond its getters and setters. Unlike the discussion tables, its
 * declared key is id alone, with no orgid, and it has no rowstate column. Instead, recstate holds
 * the row's processing state as free text. Every field is a nullable wrapper or String, so a new
 * instance starts empty and the caller must fill the recipients, subject, content and state before
 * it is saved.
 */
package com.tcs.asm.mighty.workflowapp.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A queued mail (a row of mspgbl_clb_df_batchjobqueue): recipients, subject, content and
 * attachment paths, with recstate 'Pending' until a mail sender outside this library sends it.
 */
@Table(tableName = "mspgbl_clb_df_batchjobqueue", primaryKeyColumns = { "id" })
public class BatchjobqueueImpl implements Serializable {

	// Serialization version; Java checks it on deserialization, so it must change when the fields
	// change incompatibly.
	private static final long serialVersionUID = 1L;

	// Marked autoIncrement and the only key column, so ids must be unique across all orgs in this
	// table.
	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	// Plain VARCHAR text; this class accepts any value, so a state must be spelled exactly as the
	// reader of the queue expects.
	@Column(columnName = "recstate", sqlType = SQLType.VARCHAR)
	private String recstate;

	// LONGTEXT, so a long recipient list fits in one row; the list format is not set by this
	// class.
	@Column(columnName = "mail_to", sqlType = SQLType.LONGTEXT)
	private String mailTo;

	// LONGTEXT, like mailTo, for the copy recipients.
	@Column(columnName = "mail_cc", sqlType = SQLType.LONGTEXT)
	private String mailCc;

	@Column(columnName = "mail_salutation", sqlType = SQLType.VARCHAR)
	private String mailSalutation;

	@Column(columnName = "mail_signature", sqlType = SQLType.VARCHAR)
	private String mailSignature;

	// VARCHAR, unlike the LONGTEXT content and recipient columns, so the subject lives in a
	// shorter column type.
	@Column(columnName = "mail_subject", sqlType = SQLType.VARCHAR)
	private String mailSubject;

	// LONGTEXT body of the mail, stored exactly as set.
	@Column(columnName = "mail_content", sqlType = SQLType.LONGTEXT)
	private String mailContent;

	// LONGTEXT holding the attachment paths as one string; this class does not split or check
	// them.
	@Column(columnName = "mail_attachment", sqlType = SQLType.LONGTEXT)
	private String mailAttachment;

	// Stored as an ordinary column here, not as part of the primary key.
	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;

	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;

	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;

	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;

	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

	// The last field; the table mapping has no rowstate column, unlike the discussion entities.
	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp lastUpdatedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRecstate() {
		return recstate;
	}

	public void setRecstate(String recstate) {
		this.recstate = recstate;
	}

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public String getMailCc() {
		return mailCc;
	}

	public void setMailCc(String mailCc) {
		this.mailCc = mailCc;
	}

	public String getMailSalutation() {
		return mailSalutation;
	}

	public void setMailSalutation(String mailSalutation) {
		this.mailSalutation = mailSalutation;
	}

	public String getMailSignature() {
		return mailSignature;
	}

	public void setMailSignature(String mailSignature) {
		this.mailSignature = mailSignature;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailContent() {
		return mailContent;
	}

	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}

	public String getMailAttachment() {
		return mailAttachment;
	}

	public void setMailAttachment(String mailAttachment) {
		this.mailAttachment = mailAttachment;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getDcnId() {
		return dcnId;
	}

	public void setDcnId(Long dcnId) {
		this.dcnId = dcnId;
	}

	public Long getLoggedBy() {
		return loggedBy;
	}

	public void setLoggedBy(Long loggedBy) {
		this.loggedBy = loggedBy;
	}

	public Timestamp getLoggedDate() {
		return loggedDate;
	}

	public void setLoggedDate(Timestamp loggedDate) {
		this.loggedDate = loggedDate;
	}

	public Long getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Long lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Timestamp getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}
}

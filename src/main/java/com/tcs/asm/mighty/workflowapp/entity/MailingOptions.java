/*
 * Holds the compose settings of one outgoing mail as a mapped row. Each private field carries a
 * @Column naming its column and SQL type, and each has a plain getter and setter that stores what
 * it is given without checks. The class is abstract and its only concrete subclass is private, so
 * Factory.newInstance is the one way shown to get an instance. That subclass carries the @Table
 * mapping with id as its key. Recipients are held as four comma-separated texts: To and Cc, each
 * split into users and roles.
 */
package com.tcs.asm.mighty.workflowapp.entity;

import com.tcs.sp.jdbc.SQLType;
import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The compose form of a mail sent from the platform (a row of mspgbl_mailing_options): recipients
 * by user and role CSVs, subject, body, salutation and signature. Instances come from
 * {@link Factory#newInstance()}.
 */
public abstract class MailingOptions implements Serializable {

	/**
	 * Set explicitly so the serialized form's version does not come from a compiler-computed
	 * default; the private subclass declares its own value as well.
	 */
	private static final long serialVersionUID = 1L;

	@Column(columnName = "id", autoIncrement = true, sqlType = SQLType.BIGINT)
	private Long id;

	@Column(columnName = "send_mails", sqlType = SQLType.VARCHAR)
	private String sendMails;

	/**
	 * Stored as LONGTEXT rather than VARCHAR, like the other three recipient lists, so a long list
	 * is not held to a VARCHAR length.
	 */
	@Column(columnName = "to_users_csv", sqlType = SQLType.LONGTEXT)
	private String toUsersCSV;

	@Column(columnName = "to_roles_csv", sqlType = SQLType.LONGTEXT)
	private String toRolesCSV;

	@Column(columnName = "cc_users_csv", sqlType = SQLType.LONGTEXT)
	private String ccUsersCSV;

	@Column(columnName = "cc_roles_csv", sqlType = SQLType.LONGTEXT)
	private String ccRolesCSV;

	@Column(columnName = "subject", sqlType = SQLType.VARCHAR)
	private String subject;

	@Column(columnName = "msg_body", sqlType = SQLType.LONGTEXT)
	private String msgBody;

	@Column(columnName = "salutation", sqlType = SQLType.VARCHAR)
	private String salutation;

	@Column(columnName = "signature", sqlType = SQLType.VARCHAR)
	private String signature;

	@Column(columnName = "orgid", sqlType = SQLType.BIGINT)
	private Long orgId;

	@Column(columnName = "dcnid", sqlType = SQLType.BIGINT)
	private Long dcnId;

	@Column(columnName = "logged_by", sqlType = SQLType.BIGINT)
	private Long loggedBy;

	/**
	 * The logged and last-updated pairs each hold a BIGINT user key and a timestamp; nothing in
	 * this class fills them in.
	 */
	@Column(columnName = "logged_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp loggedDate;

	@Column(columnName = "lastupdated_by", sqlType = SQLType.BIGINT)
	private Long lastUpdatedBy;

	@Column(columnName = "lastupdated_date", sqlType = SQLType.TIMESTAMP)
	private Timestamp lastUpdatedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSendMails() {
		return sendMails;
	}

	public void setSendMails(String sendMails) {
		this.sendMails = sendMails;
	}

	public String getToUsersCSV() {
		return toUsersCSV;
	}

	public void setToUsersCSV(String toUsersCSV) {
		this.toUsersCSV = toUsersCSV;
	}

	public String getToRolesCSV() {
		return toRolesCSV;
	}

	public void setToRolesCSV(String toRolesCSV) {
		this.toRolesCSV = toRolesCSV;
	}

	public String getCcUsersCSV() {
		return ccUsersCSV;
	}

	public void setCcUsersCSV(String ccUsersCSV) {
		this.ccUsersCSV = ccUsersCSV;
	}

	public String getCcRolesCSV() {
		return ccRolesCSV;
	}

	public void setCcRolesCSV(String ccRolesCSV) {
		this.ccRolesCSV = ccRolesCSV;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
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

	/**
	 * Creates mailing options.
	 */
	public static final class Factory {

		/**
		 * Private so the holder is never instantiated; it exists only for newInstance.
		 */
		private Factory() {
		}

		/**
		 * Each call returns a new, separate MailingOptionsImpl whose fields all start as null.
		 */
		public static MailingOptions newInstance() {
			return new MailingOptionsImpl();
		}
	}

	/**
	 * The concrete class written by JDBCUtil, which reads the table from the object's own class.
	 */
	@Table(tableName = "mspgbl_mailing_options", primaryKeyColumns = { "id" })
	private static final class MailingOptionsImpl extends MailingOptions {

		private static final long serialVersionUID = 1L;
	}
}

package com.tcs.asm.collab;

import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.DateFormatVO;
import com.tcs.asm.platform.vo.TimeZoneVO;
import com.tcs.splus.FrameworkConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test rows beyond the shipped reference data, written and read over plain JDBC.
 */
public final class TestData {

	private TestData() {
	}

	public static Connection global() throws SQLException {
		return connect("db.global.");
	}

	public static Connection customer() throws SQLException {
		return connect("db.customer.");
	}

	private static Connection connect(String prefix) throws SQLException {
		return DriverManager.getConnection(ApplicationProperties.getProperty(prefix + "url"),
				ApplicationProperties.getProperty(prefix + "user"), ApplicationProperties.getProperty(prefix + "password"));
	}

	/** Runs an insert or update and returns the generated key, if any. */
	public static Long exec(Connection connection, String sql, Object... params) throws SQLException {
		// Generated keys are always asked for; a statement that makes none gives null.
		try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				// Only the first key: for a multi-row insert, that is the first row's id.
				return keys.next() ? keys.getLong(1) : null;
			}
		}
	}

	/** The rows of a query, each as an array of its columns. */
	public static List<Object[]> rows(Connection connection, String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			try (ResultSet resultSet = statement.executeQuery()) {
				// Columns keep their select order, counted from 1 in JDBC and from 0 in the array.
				int columns = resultSet.getMetaData().getColumnCount();
				while (resultSet.next()) {
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = resultSet.getObject(i + 1);
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}

	/** A new company, whose id serves as the org id of a test. */
	public static Long newCompany(Connection global, String name) throws SQLException {
		return exec(global, "INSERT INTO mspgbl_bp_company (name) VALUES (?)", name);
	}

	/**
	 * A new user of a company; returns the id of the membership (the AU2CM id). The user's DB id
	 * is another number, the AU2CM id plus 100000.
	 */
	public static Long newUser(Connection global, Long orgId, String login, boolean companyAdmin) throws SQLException {
		// user_db_id is inserted as 0 and set by a second statement, because it depends on the
		// generated id. Example: AU2CM id 42 gets DB id 100042.
		Long au2cmId = exec(global, "INSERT INTO mspgbl_bp_app_user (user_db_id, user_id, name, email_id, is_company_admin, orgid, dcnid)"
				+ " VALUES (0, ?, ?, ?, ?, ?, 1)", login, "User " + login, login + "@example.com", companyAdmin, orgId);
		exec(global, "UPDATE mspgbl_bp_app_user SET user_db_id = id + 100000 WHERE id = ?", au2cmId);
		return au2cmId;
	}

	/** Gives a user a role; the base role 'Forum Moderator' has id 1. */
	public static void grantRole(Connection global, Long orgId, Long au2cmId, Long roleId) throws SQLException {
		// Data centre 1, as newUser writes the user.
		exec(global, "INSERT INTO mspgbl_bp_app_user2role (app_user_fk, role_fk, orgid, dcnid) VALUES (?, ?, ?, 1)", au2cmId, roleId, orgId);
	}

	/** The context a caller builds for a user of a company. */
	public static DFContextVO context(Long orgId, Long au2cmId, String login) {
		DFContextVO context = new DFContextVO();
		context.setOrgId(orgId);
		// Data centre 1, matching the dcnid that newUser and grantRole write.
		context.setDcnId(1L);
		context.setAppId(FrameworkConstants.SERVICE_PLUS_APP_ID);
		context.setCurrentUser(login);
		context.setCurrentUserAU2CMId(au2cmId);
		// Mirrors newUser: AU2CM id 42 gives DB id 100042, and no membership gives no DB id.
		context.setCurrentUserDBId(au2cmId == null ? null : au2cmId + 100000);
		context.setCompanyLocale("en_US");
		AppUserVO user = new AppUserVO();
		user.setId(context.getCurrentUserDBId());
		user.setUserId(login);
		user.setName("User " + login);
		user.setCurrentUserAU2CMId(au2cmId);
		TimeZoneVO timeZone = new TimeZoneVO();
		timeZone.setTimeZoneId("UTC");
		user.setTzVO(timeZone);
		DateFormatVO dateFormat = new DateFormatVO();
		dateFormat.setJavaFormat("MM/dd/yyyy");
		user.setDateFormatVO(dateFormat);
		DateFormatVO timeFormat = new DateFormatVO();
		timeFormat.setJavaFormat("HH:mm:ss");
		user.setTimeFormatVO(timeFormat);
		context.setAppUserVO(user);
		return context;
	}

	/**
	 * A discussion (type 'Question', visible to all, no tags) that the context's user creates in
	 * the company's default forum, loaded first by df_company_creation when missing. Needs the
	 * SolrCloud of SearchCluster.
	 */
	public static Long newDiscussion(DFContextVO context, String title) throws Exception {
		try (Connection customer = customer()) {
			// Runs on every call; per the comment above, the procedure only loads the forum when
			// it is missing.
			exec(customer, "CALL df_company_creation(?, ?)", context.getOrgId(), context.getCurrentUserAU2CMId());
		}
		DiscussionVO discussion = new DiscussionVO();
		discussion.setTitle(title);
		discussion.setDescription("About " + title);
		discussion.setDiscussionTypeFk(1L);
		// Empty and not null, meaning no tags.
		discussion.setTagsCSV("");
		discussion.setVisibleToAll(true);
		return ServiceLocator.instance().getDFDiscussionService().createDiscussion(discussion, context);
	}
}

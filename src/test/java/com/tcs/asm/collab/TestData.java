package com.tcs.asm.collab;

import com.tcs.asm.platform.util.ApplicationProperties;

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
		try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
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
}

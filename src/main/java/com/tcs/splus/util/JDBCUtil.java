/*
 * Builds INSERT and UPDATE statements by reflection from the @Column fields of an object and its
 * superclasses, and runs them through StatelessSession.doWork on the session's connection. insert
 * and update each gather column names and values in one pass over columnFields, join them into a
 * parameterised statement and bind the values in that same order. The list overloads repeat this
 * per element, in list order. Errors raised inside the work are rethrown as a SystemException of
 * the COLLABORATION module.
 */
package com.tcs.splus.util;

import com.tcs.sp.jdbc.annotation.Column;
import com.tcs.sp.jdbc.annotation.Table;
import com.tcs.splus.exception.SystemException;

import org.hibernate.StatelessSession;
import org.hibernate.jdbc.Work;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Writes objects whose class carries @Table and @Column through the session's own connection, so
 * the writes join its transaction. Null fields are left out: an insert leaves them to the
 * table's defaults, an update leaves their columns as they are. An insert sets the generated
 * auto-increment key back into the object.
 */
public class JDBCUtil {

	/**
	 * Example: fields id (autoIncrement, null), name "a" and note (null) give INSERT INTO t (name)
	 * VALUES (?), and the generated key is then written into id.
	 */
	public static void insert(StatelessSession session, Object entity) throws SystemException {
		Table table = entity.getClass().getAnnotation(Table.class);
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		Field generated = null;
		for (Field field : columnFields(entity.getClass())) {
			Object value = value(field, entity);
			if (value != null) {
				columns.add(field.getAnnotation(Column.class).columnName());
				values.add(value);
			} else if (field.getAnnotation(Column.class).autoIncrement()) {
				generated = field;
			}
		}
		String sql = "INSERT INTO " + tableName(table) + " (" + String.join(", ", columns) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
		// The lambda needs an effectively final variable, and generated is reassigned inside the
		// loop, so its final value is copied here.
		Field keyField = generated;
		run(session, connection -> {
			try (PreparedStatement statement = connection.prepareStatement(sql,
					keyField == null ? Statement.NO_GENERATED_KEYS : Statement.RETURN_GENERATED_KEYS)) {
				bind(statement, values);
				statement.executeUpdate();
				if (keyField != null) {
					try (ResultSet keys = statement.getGeneratedKeys()) {
						// If the driver returns no key row, the field stays null.
						if (keys.next()) {
							setValue(keyField, entity, keys.getLong(1));
						}
					}
				}
			}
		});
	}

	public static void insert(StatelessSession session, List<?> entities) throws SystemException {
		for (Object entity : entities) {
			insert(session, entity);
		}
	}

	public static void update(StatelessSession session, Object entity) throws SystemException {
		Table table = entity.getClass().getAnnotation(Table.class);
		List<String> keyColumns = Arrays.asList(table.primaryKeyColumns());
		List<String> assignments = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		Object[] keyValues = new Object[keyColumns.size()];
		for (Field field : columnFields(entity.getClass())) {
			String column = field.getAnnotation(Column.class).columnName();
			Object value = value(field, entity);
			// Key columns never go into SET; a key value lands at its index in primaryKeyColumns,
			// so it lines up with the WHERE placeholders. A null key value is bound as null.
			if (keyColumns.contains(column)) {
				keyValues[keyColumns.indexOf(column)] = value;
			} else if (value != null) {
				assignments.add(column + " = ?");
				values.add(value);
			}
		}
		// When every non-key field is null, there is nothing to set and no statement runs.
		if (assignments.isEmpty()) {
			return;
		}
		// The key values follow the SET values, matching the placeholder order. For keys {id,
		// orgid} this gives WHERE id = ? AND orgid = ?.
		values.addAll(Arrays.asList(keyValues));
		String sql = "UPDATE " + tableName(table) + " SET " + String.join(", ", assignments) + " WHERE "
				+ String.join(" = ? AND ", keyColumns) + " = ?";
		run(session, connection -> {
			try (PreparedStatement statement = connection.prepareStatement(sql)) {
				bind(statement, values);
				statement.executeUpdate();
			}
		});
	}

	public static void update(StatelessSession session, List<?> entities) throws SystemException {
		for (Object entity : entities) {
			update(session, entity);
		}
	}

	private static void run(StatelessSession session, Work work) throws SystemException {
		try {
			session.doWork(work);
		} catch (RuntimeException e) {
			// The cause, when there is one, is passed on, so the SystemException carries the
			// underlying JDBC error rather than its runtime wrapper.
			throw new SystemException(Module.COLLABORATION, e.getCause() != null ? e.getCause() : e);
		}
	}

	private static String tableName(Table table) {
		return table.schema().isEmpty() ? table.tableName() : table.schema() + "." + table.tableName();
	}

	private static List<Field> columnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Fields of the subclass come first, then those of each superclass upward; the SQL column
		// order follows this.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static void bind(PreparedStatement statement, List<Object> values) throws java.sql.SQLException {
		for (int i = 0; i < values.size(); i++) {
			// JDBC parameter indexes start at 1.
			statement.setObject(i + 1, values.get(i));
		}
	}

	private static Object value(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setValue(Field field, Object entity, long key) {
		try {
			// Integer fields get the key narrowed to int; any other field type gets a Long. For
			// example, key 5 becomes Integer 5 for an Integer id.
			field.set(entity, field.getType() == Integer.class ? Integer.valueOf((int) key) : Long.valueOf(key));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

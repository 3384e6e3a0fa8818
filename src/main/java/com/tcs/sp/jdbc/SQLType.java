package com.tcs.sp.jdbc;

/**
 * SQL type of a mapped column.
 */
public enum SQLType {
	/**
	 * A Column can declare only these types.
	 */
	BIGINT, SMALLINT, TINYINT, VARCHAR, LONGTEXT, TIMESTAMP
}

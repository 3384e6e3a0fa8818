package com.tcs.sp.jdbc.annotation;

import com.tcs.sp.jdbc.SQLType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a field is written to by JDBCUtil.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	/**
	 * Runtime retention lets the columns be read by reflection.
	 */
	String columnName();

	SQLType sqlType();

	/**
	 * Marks a column whose value the database generates.
	 */
	boolean autoIncrement() default false;
}

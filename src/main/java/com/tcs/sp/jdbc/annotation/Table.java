package com.tcs.sp.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table an entity is written to by JDBCUtil.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	String tableName();

	String schema() default "";

	/**
	 * Lists the columns of the key, in order.
	 */
	String[] primaryKeyColumns() default {};
}

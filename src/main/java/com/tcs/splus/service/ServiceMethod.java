package com.tcs.splus.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler whose sessions the framework opens: one on connectTo, one more on the global
 * database when needGlobalConnection is set, in one transaction when useTransactionManagement is
 * set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceMethod {

	/**
	 * The database of the main session; the customer database unless a handler says otherwise.
	 */
	Schema connectTo() default Schema.CUSTOMER_SCHEMA;

	boolean useTransactionManagement() default false;

	/**
	 * Adds a session on mspglobal next to the connectTo one, even when connectTo is already
	 * MSPGLOBAL.
	 */
	boolean needGlobalConnection() default false;
}

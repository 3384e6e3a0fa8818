package com.tcs.splus.service;

/**
 * The database a service method connects to: the customer database named in the settings, or
 * the global database mspglobal.
 */
public enum Schema {
	/**
	 * CUSTOMER_SCHEMA is the default of ServiceMethod.connectTo.
	 */
	CUSTOMER_SCHEMA, MSPGLOBAL
}

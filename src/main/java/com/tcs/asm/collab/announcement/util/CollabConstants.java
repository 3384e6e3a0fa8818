/*
 * Holds shared string and number constants, and fields of an interface are implicitly public
 * static final, so any referencing code reads them directly.
 */
package com.tcs.asm.collab.announcement.util;

public interface CollabConstants {
	final String ANNOUNCEMENT = "Announcement";
	final String ANNOUNCEMENT_TYPE = "ANNOUNCEMENT_TYPE";
	final String UNVIEWEDNOTEXPIRED = "UnviewedNotExpired";
	final String ROLEIDCSV = "roleIdCSV";
	
	final String ERROR = "ERROR";
	final String INFORMATION = "INFORMATION";
	final String WARNING = "WARNING";
	
	/**
	 * Pattern for SimpleDateFormat-style formatting, e.g. a day-date-time-year text such as "Mon
	 * Jan 15 05:30:00 2024".
	 */
	final String ANNDATETIMEFORMAT = "E MMM dd HH:mm:ss yyyy";
	/**
	 * These two are kept as strings, not numbers.
	 */
	final String MINUS_ONE = "-1";
	final String ONE = "1";
	
	final int ONEZEROTWOFOUR = 1024;
}

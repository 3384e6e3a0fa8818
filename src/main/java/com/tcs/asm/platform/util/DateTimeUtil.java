package com.tcs.asm.platform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.LocaleUtils;

/**
 * Converts date-time texts between formats, locales (such as "en_US") and time zones (Java ids
 * such as "Asia/Kolkata"). A null time zone is the storage zone, the JVM's default zone, in which
 * ASMUtilities.getCurrentTime() and the stored dates live; a null locale is English.
 */
public class DateTimeUtil {

	/**
	 * Parses dateTime with the source format, locale and zone and formats the same instant with
	 * the target ones. Returns null for a null dateTime; throws IllegalArgumentException when
	 * dateTime does not match the source format.
	 */
	public static String convertDateTime(String sourceFormat, String sourceLocale, String sourceTimeZone,
			String dateTime, String targetFormat, String targetLocale, String targetTimeZone) {
		if (dateTime == null) {
			return null;
		}
		Date instant;
		try {
			// Strict parsing. The source zone decides which instant a text without an offset
			// means.
			instant = formatter(sourceFormat, sourceLocale, sourceTimeZone).parse(dateTime);
		} catch (ParseException e) {
			throw new IllegalArgumentException("'" + dateTime + "' does not match the format " + sourceFormat, e);
		}
		// Same instant, new zone: "01/15 10:00" parsed in UTC and formatted for Asia/Kolkata gives
		// "01/15 15:30".
		return formatter(targetFormat, targetLocale, targetTimeZone).format(instant);
	}

	/**
	 * The current time in the format, locale and zone.
	 */
	public static String getCurrentTime(String format, String locale, String timeZoneId) {
		return formatter(format, locale, timeZoneId).format(new Date());
	}

	private static SimpleDateFormat formatter(String format, String locale, String timeZoneId) {
		// LocaleUtils.toLocale throws IllegalArgumentException for a malformed locale such as
		// "en-US"; it needs an underscore.
		SimpleDateFormat formatter = new SimpleDateFormat(format,
				locale == null ? Locale.ENGLISH : LocaleUtils.toLocale(locale));
		formatter.setLenient(false);
		// TimeZone.getTimeZone gives GMT for an unknown id instead of failing.
		formatter.setTimeZone(timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
		return formatter;
	}
}

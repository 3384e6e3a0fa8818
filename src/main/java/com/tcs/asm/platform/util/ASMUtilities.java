package com.tcs.asm.platform.util;

import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItem;
import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.type.BooleanType;
import org.hibernate.type.LongType;

/**
 * Shared helpers of the platform: a user's role, user-group and support-group ids in a company
 * (read from the global database), the company-admin check, and conversions of dates, CSVs,
 * links and uploaded files.
 */
public class ASMUtilities {

	private static final SPLogger LOGGER = SPLogger.getLogger(ASMUtilities.class);

	/** The application's own date-time format, used where no user format applies. */
	private static final String CURRENT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	/** An href whose value has no scheme and is not relative to the site. */
	private static final Pattern HREF = Pattern.compile("(<a\\b[^>]*?\\bhref\\s*=\\s*)([\"'])(.*?)\\2",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * A link that starts with a letter, then letters, digits, '+', '.' or '-', then a colon
	 * (http:, mailto:, ftp:) counts as having a scheme.
	 */
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:.*", Pattern.DOTALL);

	/** Media types of files that run code, which are refused as uploads. */
	private static final Set<String> INVALID_MEDIA_TYPES = new HashSet<String>(Arrays.asList(
			"application/x-msdownload", "application/x-msdos-program", "application/x-msi",
			"application/x-executable", "application/x-sharedlib", "application/x-sh", "application/x-shar",
			"application/x-csh", "application/x-bat", "application/java-archive", "application/x-java-archive",
			"application/java-vm", "application/javascript", "application/x-javascript", "text/javascript",
			"text/html", "application/xhtml+xml", "application/x-httpd-php", "image/svg+xml"));

	/**
	 * The current instant from the system clock, with millisecond precision.
	 */
	public static Timestamp getCurrentTime() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Comma-separated ids of the active roles of a user (AU2CM id) in a company.
	 */
	public static String getRoleIdCSV(StatelessSession session, Long companyId, Long appUser2CmId)
			throws SystemException {
		// Started before the try so the finally block always has a start time to close, on success
		// and on failure alike.
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// Roles owned by orgid 1 count as well as the company's own. Inactive roles are left
			// out even when assigned to the user.
			SQLQuery query = session.createSQLQuery("SELECT DISTINCT r.id AS id FROM mspgbl_bp_app_user2role ur "
					+ "JOIN mspgbl_bp_role r ON r.id = ur.role_fk "
					+ "WHERE ur.app_user_fk = :appUser2CmId AND ur.orgid = :companyId "
					+ "AND r.active_flag = 1 AND r.orgid IN (1, :companyId) ORDER BY r.id");
			query.setParameter("appUser2CmId", appUser2CmId);
			query.setParameter("companyId", companyId);
			query.addScalar("id", new LongType());
			// DISTINCT and ORDER BY give a stable CSV without duplicates, e.g. "3,7,12". No
			// matching row gives an empty string, not null.
			return convertToCSV(query.list().toArray());
		} catch (Exception e) {
			// Every failure, a bad parameter or a database error, reaches callers as
			// SystemException only.
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Comma-separated ids of the company's active user groups that have the user (AU2CM id), or
	 * one of the roles in roleIdCSV, as a member.
	 */
	public static String getGroupIdCSV(StatelessSession session, Long appUser2CmId, String roleIdCSV,
			Long companyId) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size and
			// add would throw. A non-numeric id in roleIdCSV throws NumberFormatException, which
			// surfaces as SystemException.
			List<Long> roleIds = new ArrayList<Long>(Arrays.asList(convertToLong(roleIdCSV)));
			if (roleIds.isEmpty()) {
				// IN (NULL) matches no row and keeps the statement valid
				roleIds.add(null);
			}
			SQLQuery query = session.createSQLQuery("SELECT DISTINCT ug.id AS id FROM mspgbl_bp_user_group ug "
					+ "JOIN mspgbl_bp_user_group_member m ON m.user_group_fk = ug.id "
					+ "WHERE ug.orgid = :companyId AND ug.active_flag = 1 "
					+ "AND (m.app_user_fk = :appUser2CmId OR m.role_fk IN (:roleIds)) ORDER BY ug.id");
			query.setParameter("companyId", companyId);
			query.setParameter("appUser2CmId", appUser2CmId);
			// Bound with an explicit LongType so the null placeholder still has a type for the
			// driver.
			query.setParameterList("roleIds", roleIds, new LongType());
			query.addScalar("id", new LongType());
			return convertToCSV(query.list().toArray());
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Comma-separated ids of the active support groups (type 'SG') of the company orgId that have
	 * the user with the login currentUser as a member.
	 */
	public static String getSupportGroupIdCSVSimpleFormat(StatelessSession session, String currentUser, Long orgId)
			throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// The user is matched by login within orgId. A login unknown in that company gives an
			// empty string.
			SQLQuery query = session.createSQLQuery("SELECT DISTINCT sg.id AS id FROM mspgbl_bp_support_group sg "
					+ "JOIN mspgbl_bp_support_group_member m ON m.support_group_fk = sg.id "
					+ "JOIN mspgbl_bp_app_user u ON u.id = m.app_user_fk "
					+ "WHERE u.user_id = :userId AND u.orgid = :orgId AND sg.orgid = :orgId "
					+ "AND sg.group_type = 'SG' AND sg.active_flag = 1 ORDER BY sg.id");
			query.setParameter("userId", currentUser);
			query.setParameter("orgId", orgId);
			query.addScalar("id", new LongType());
			return convertToCSV(query.list().toArray());
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Comma-separated ids of the active groups of a type ('SG' support groups, 'AG' approval
	 * groups) of the context's company that have the context's user (AU2CM id) as a member. Throws
	 * BusinessException for any other group type.
	 */
	public static String getSupportGroupIdCSVSimpleFormat(StatelessSession session, BaseVO context, String groupType)
			throws SystemException, BusinessException {
		// Checked before the try, so an unknown type reaches the caller as BusinessException
		// rather than wrapped in SystemException.
		if (!"SG".equals(groupType) && !"AG".equals(groupType)) {
			throw new BusinessException(Module.COLLABORATION, "Unknown support group type " + groupType + ".");
		}
		Long startTime = LOGGER.startMethodInstrument();
		try {
			SQLQuery query = session.createSQLQuery("SELECT DISTINCT sg.id AS id FROM mspgbl_bp_support_group sg "
					+ "JOIN mspgbl_bp_support_group_member m ON m.support_group_fk = sg.id "
					+ "WHERE m.app_user_fk = :appUser2CmId AND sg.orgid = :orgId "
					+ "AND sg.group_type = :groupType AND sg.active_flag = 1 ORDER BY sg.id");
			query.setParameter("appUser2CmId", context.getCurrentUserAU2CMId());
			query.setParameter("orgId", context.getOrgId());
			query.setParameter("groupType", groupType);
			query.addScalar("id", new LongType());
			return convertToCSV(query.list().toArray());
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Whether the user (AU2CM id) is an active administrator of the company.
	 */
	public static boolean isUserCompanyAdmin(StatelessSession session, Long appUser2CmId, Long companyId)
			throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			SQLQuery query = session.createSQLQuery("SELECT is_company_admin AS isAdmin FROM mspgbl_bp_app_user "
					+ "WHERE id = :appUser2CmId AND orgid = :companyId AND active_flag = 1");
			query.setParameter("appUser2CmId", appUser2CmId);
			query.setParameter("companyId", companyId);
			query.addScalar("isAdmin", new BooleanType());
			// No row (unknown, inactive or other company's user) and a null flag both give false.
			return Boolean.TRUE.equals(query.uniqueResult());
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The ids of a comma-separated list; blanks are skipped, and null gives an empty array.
	 */
	public static Long[] convertToLong(String csv) {
		List<Long> ids = new ArrayList<Long>();
		if (csv != null) {
			// split drops trailing empty tokens, and blank ones in between are skipped below, so "
			// 1, ,2," gives [1, 2].
			for (String token : csv.split(",")) {
				if (!token.trim().isEmpty()) {
					// A non-numeric token, or one outside the long range, throws
					// NumberFormatException.
					ids.add(Long.valueOf(token.trim()));
				}
			}
		}
		return ids.toArray(new Long[ids.size()]);
	}

	/**
	 * The values joined with commas ("1,2,3"); null values are skipped.
	 */
	public static String convertToCSV(Object[] values) {
		StringBuilder csv = new StringBuilder();
		for (Object value : values) {
			if (value != null) {
				// A comma goes only between written values, so {1, null, 3} gives "1,3" and an
				// empty array gives "".
				if (csv.length() > 0) {
					csv.append(',');
				}
				csv.append(value);
			}
		}
		return csv.toString();
	}

	/**
	 * The timestamp in the format; null for a null timestamp.
	 */
	public static String convertDateFormat(Timestamp timestamp, String targetFormat) {
		// A new formatter per call because SimpleDateFormat is not thread-safe. English fixes the
		// month and day names.
		return timestamp == null ? null : new SimpleDateFormat(targetFormat, Locale.ENGLISH).format(timestamp);
	}

	/**
	 * Rewrites a date text from one format to another; null for a null date. Throws
	 * IllegalArgumentException when the date does not match the source format.
	 */
	public static String convertDateFormat(String date, String sourceFormat, String targetFormat) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat source = new SimpleDateFormat(sourceFormat, Locale.ENGLISH);
		// Strict parsing rejects a 30th of February instead of rolling it over into March.
		source.setLenient(false);
		try {
			return new SimpleDateFormat(targetFormat, Locale.ENGLISH).format(source.parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException("'" + date + "' does not match the format " + sourceFormat, e);
		}
	}

	/**
	 * Rewrites a date text into the application's date-time format, MM/dd/yyyy HH:mm:ss.
	 */
	public static String convertToCurrentDateFormat(String date, String sourceFormat) {
		return convertDateFormat(date, sourceFormat, CURRENT_DATE_FORMAT);
	}

	/**
	 * Gives the links of an HTML text that lack a scheme ("www.example.com") the http scheme, so
	 * the browser does not read them as paths of the site. Links with a scheme (http:, mailto:,
	 * ...) and site-relative ones (/, #, ?) are kept.
	 */
	public static String correctHyperLink(String html) {
		if (html == null) {
			return null;
		}
		Matcher matcher = HREF.matcher(html);
		// appendReplacement writes into a StringBuffer. The 16 extra characters leave room for a
		// few added schemes.
		StringBuffer corrected = new StringBuffer(html.length() + 16);
		while (matcher.find()) {
			// Surrounding whitespace of the href value is dropped in the output.
			String link = matcher.group(3).trim();
			if (!link.isEmpty() && !SCHEME.matcher(link).matches() && "/#?".indexOf(link.charAt(0)) < 0) {
				link = "http://" + link;
			}
			matcher.appendReplacement(corrected,
					Matcher.quoteReplacement(matcher.group(1) + matcher.group(2) + link + matcher.group(2)));
		}
		matcher.appendTail(corrected);
		return corrected.toString();
	}

	/**
	 * The media type of an uploaded file: executables and scripts are recognised by their first
	 * bytes; otherwise the type follows the file name's extension, then the type the browser sent.
	 */
	public static String getFileMediaType(FileItem fileItem) {
		// Only the first four bytes are needed for the signatures checked below.
		byte[] head = new byte[4];
		int length = 0;
		try (InputStream in = fileItem.getInputStream()) {
			int read;
			// read may return fewer bytes than asked, so the loop runs until four bytes or the end
			// of the stream. A shorter file leaves length below 4.
			while (length < head.length && (read = in.read(head, length, head.length - length)) > 0) {
				length += read;
			}
		} catch (IOException e) {
			// Passed on unchecked, so the signature keeps no throws clause.
			throw new UncheckedIOException(e);
		}
		// "MZ" starts Windows executables and DLLs, whatever name or type the upload claims.
		if (length >= 2 && head[0] == 'M' && head[1] == 'Z') {
			return "application/x-msdownload";
		}
		// 0x7F "ELF" is the header of ELF executables and shared libraries.
		if (length >= 4 && head[0] == 0x7F && head[1] == 'E' && head[2] == 'L' && head[3] == 'F') {
			return "application/x-executable";
		}
		// "#!" starts an interpreter script.
		if (length >= 2 && head[0] == '#' && head[1] == '!') {
			return "application/x-sh";
		}
		// The browser's type is used only when the name gives no type or only
		// application/octet-stream.
		String mediaType = fileItem.getName() == null ? null : URLConnection.guessContentTypeFromName(fileItem.getName());
		if (mediaType == null || "application/octet-stream".equals(mediaType)) {
			mediaType = fileItem.getContentType();
		}
		// Never null. An unknown type becomes application/octet-stream, which is not in the
		// refused list.
		return mediaType == null ? "application/octet-stream" : mediaType;
	}

	/**
	 * Whether files of the media type are refused as uploads (files that run code).
	 */
	public static boolean isInvalidFileMimeType(String mediaType) {
		if (mediaType == null) {
			// A missing type is refused.
			return true;
		}
		// Parameters such as "; charset=UTF-8" are dropped and case is ignored, so "Text/HTML;
		// charset=UTF-8" matches text/html.
		int parameters = mediaType.indexOf(';');
		String type = (parameters < 0 ? mediaType : mediaType.substring(0, parameters)).trim().toLowerCase(Locale.ROOT);
		return INVALID_MEDIA_TYPES.contains(type);
	}
}

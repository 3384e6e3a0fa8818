package com.tcs.asm.platform.entity;

import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.BooleanType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 * User lookups on the global database (mspgbl_bp_app_user). The "ById" lookups take the AU2CM id
 * (the row id, what logged_by stores) and find the user only in the context's company.
 */
public class AppUserFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(AppUserFactory.class);

	/**
	 * The aliases must match AppUser's property names and the scalars in userQuery. The trailing
	 * space lets a WHERE clause be appended directly.
	 */
	private static final String USER_COLUMNS = "SELECT u.user_db_id AS id, u.id AS appUser2CmId, "
			+ "u.user_id AS userId, u.name AS name, u.email_id AS emailId FROM mspgbl_bp_app_user u ";

	/**
	 * The user whose AU2CM id is context.getId(), in the context's company; null if there is none.
	 */
	public static AppUser findByPrimaryKey(StatelessSession session, BaseVO context) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// u.id is the row id, so at most one row matches. A second row would make uniqueResult
			// throw, and the caller would get a SystemException.
			SQLQuery query = userQuery(session, USER_COLUMNS + "WHERE u.id = :id AND u.orgid = :orgId");
			// Here context.getId() is read as an AU2CM id, not as a user DB id.
			query.setParameter("id", context.getId());
			query.setParameter("orgId", context.getOrgId());
			return (AppUser) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The login of the user with the AU2CM id in the context's company; null if there is none.
	 */
	public static String getUserIdById(StatelessSession session, Long appUserId, BaseVO context)
			throws SystemException {
		return getColumnById(session, "user_id", appUserId, context);
	}

	/**
	 * The name of the user with the AU2CM id in the context's company; null if there is none.
	 */
	public static String getUserNameById(StatelessSession session, Long appUserId, BaseVO context)
			throws SystemException {
		return getColumnById(session, "name", appUserId, context);
	}

	/**
	 * "Name (login)" of the user with the AU2CM id in the context's company; null if there is none.
	 */
	public static String getUserIdAndNameForDisplayById(StatelessSession session, Long appUserId, BaseVO context)
			throws SystemException {
		// For example, name "Ann" and login "ann1" give "Ann (ann1)".
		return getColumnById(session, "CONCAT(name, ' (', user_id, ')')", appUserId, context);
	}

	/**
	 * Names of the active roles of the user (AU2CM id) in the company.
	 */
	public static List<String> getActiveRoleNamesForUser(StatelessSession session, Long appUser2CmId, Long companyId)
			throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// DISTINCT collapses repeated names, for example a base role and a company role with
			// the same name, or one role assigned twice.
			SQLQuery query = session.createSQLQuery("SELECT DISTINCT r.name AS name FROM mspgbl_bp_app_user2role ur "
					+ "JOIN mspgbl_bp_role r ON r.id = ur.role_fk "
					+ "WHERE ur.app_user_fk = :appUser2CmId AND ur.orgid = :companyId "
					+ "AND r.active_flag = 1 AND r.orgid IN (1, :companyId) ORDER BY r.name");
			query.setParameter("appUser2CmId", appUser2CmId);
			query.setParameter("companyId", companyId);
			query.addScalar("name", new StringType());
			// This copies the raw list into a typed List<String>. An empty result gives an empty
			// list, not null.
			return new ArrayList<String>(query.list());
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The company's active users (the system user left out), by name, each with its DB id and
	 * AU2CM id.
	 */
	public static Collection<AppUser> getCompanyUsersListForUserSelectMultiSelect(StatelessSession session,
			Long companyId) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// Ordering by user_id after name keeps users with equal names in a stable order.
			SQLQuery query = userQuery(session, USER_COLUMNS + "WHERE u.orgid = :companyId AND u.active_flag = 1 "
					+ "AND u.is_system_user = 0 ORDER BY u.name, u.user_id");
			query.setParameter("companyId", companyId);
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The mail recipients among the company's active users: the users whose login is in toUsersCSV
	 * or who hold a role named in toRolesCSV (To), and those of ccUsersCSV and ccRolesCSV (Cc). Each
	 * row is {login, email id, Boolean isCc}; users without an email id are left out.
	 */
	public static List<Object[]> getUserByUserCSVAndRolesCSV(StatelessSession session, Long companyId,
			String toUsersCSV, String ccUsersCSV, String toRolesCSV, String ccRolesCSV) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// The %s slots are filled in turn with the isCc literal, the prefix of the users
			// parameter and the prefix of the roles parameter.
			String recipients = "SELECT u.user_id AS userId, u.email_id AS emailId, %s AS isCc FROM mspgbl_bp_app_user u "
					+ "WHERE u.orgid = :companyId AND u.active_flag = 1 AND u.email_id IS NOT NULL AND u.email_id <> '' "
					+ "AND (u.user_id IN (:%sUsers) OR u.id IN (SELECT ur.app_user_fk FROM mspgbl_bp_app_user2role ur "
					+ "JOIN mspgbl_bp_role r ON r.id = ur.role_fk WHERE ur.orgid = :companyId AND r.active_flag = 1 "
					+ "AND r.orgid IN (1, :companyId) AND r.name IN (:%sRoles)))";
			// UNION drops duplicate rows within To or Cc. A user who is in both still yields two
			// rows, because isCc differs: {ann, mail, false} and {ann, mail, true}.
			SQLQuery query = session.createSQLQuery(String.format(recipients, "0", "to", "to") + " UNION "
					+ String.format(recipients, "1", "cc", "cc"));
			query.setParameter("companyId", companyId);
			// names never returns an empty list, because an empty IN () is not valid SQL. Its
			// single null keeps the clause valid while matching nothing.
			query.setParameterList("toUsers", names(toUsersCSV), new StringType());
			query.setParameterList("toRoles", names(toRolesCSV), new StringType());
			query.setParameterList("ccUsers", names(ccUsersCSV), new StringType());
			query.setParameterList("ccRoles", names(ccRolesCSV), new StringType());
			query.addScalar("userId", new StringType());
			query.addScalar("emailId", new StringType());
			// BooleanType maps the 0 or 1 literal to Boolean.FALSE or TRUE.
			query.addScalar("isCc", new BooleanType());
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	private static String getColumnById(StatelessSession session, String column, Long appUserId, BaseVO context)
			throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// column is concatenated into the SQL, not bound. Every caller in this class passes a
			// fixed literal.
			SQLQuery query = session.createSQLQuery("SELECT " + column + " AS value FROM mspgbl_bp_app_user "
					+ "WHERE id = :id AND orgid = :orgId");
			query.setParameter("id", appUserId);
			query.setParameter("orgId", context.getOrgId());
			query.addScalar("value", new StringType());
			// The result is null when no row has the id in the context's company.
			return (String) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	private static SQLQuery userQuery(StatelessSession session, String sql) {
		SQLQuery query = session.createSQLQuery(sql);
		query.addScalar("id", new LongType());
		query.addScalar("appUser2CmId", new LongType());
		query.addScalar("userId", new StringType());
		query.addScalar("name", new StringType());
		query.addScalar("emailId", new StringType());
		// The rows become plain AppUser objects, not AppUserImpl.
		query.setResultTransformer(Transformers.aliasToBean(AppUser.class));
		return query;
	}

	/**
	 * The trimmed, non-blank items of a CSV; a list holding only null (IN (NULL) matches no row)
	 * when there are none.
	 */
	private static List<String> names(String csv) {
		List<String> names = new ArrayList<String>();
		if (csv != null) {
			// split drops trailing empty strings, and the check below drops inner blanks, so " a,
			// ,b," gives [a, b].
			for (String name : Arrays.asList(csv.split(","))) {
				if (!name.trim().isEmpty()) {
					names.add(name.trim());
				}
			}
		}
		if (names.isEmpty()) {
			// The null keeps IN (:param) valid; no row matches it.
			names.add(null);
		}
		return names;
	}
}

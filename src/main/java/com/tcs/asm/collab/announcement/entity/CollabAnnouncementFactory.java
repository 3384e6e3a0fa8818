/*
 * Reads and writes collaboration announcements and their permission rows through native SQL on
 * Hibernate stateless sessions. The methods that take a SessionStore run the announcement query on
 * its default session. They hand its global session to the CollabEntityDataTransformer that maps
 * each result row, and getAnnouncement also uses that global session to read global permissions
 * first. The narrower helpers work on whatever session the caller passes. Visibility is decided in
 * SQL by matching msp_clb_permission rows against the caller's role, user group, support group and
 * user ids, and a user's viewed state is kept in msp_clb_app_user2_announcement_map. Each query
 * method times itself with the shared logger and wraps any failure in a SystemException for the
 * collaboration module.
 */
package com.tcs.asm.collab.announcement.entity;

import com.tcs.asm.collab.announcement.vo.AnnouncementDTO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.util.CollabEntityDataTransformer;
import com.tcs.asm.platform.entity.ObjectPermissionFactory;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.MetadataKeys;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.BooleanType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

/**
 * Holds only static helpers; being abstract, it cannot be instantiated directly.
 */
public abstract class CollabAnnouncementFactory {
    /**
     * Each method pairs startMethodInstrument with endMethodInstrument in a finally block, so the
     * timing is closed whether the query succeeds or throws.
     */
    private static final SPLogger LOGGER = SPLogger.getLogger(CollabAnnouncementFactory.class);

    /**
     * Turns a comma-separated id string into Longs, trimming each token and skipping blank ones,
     * so " 3, ,7" gives [3, 7]. A non-numeric token makes Long.valueOf throw
     * NumberFormatException, which the calling methods wrap in SystemException.
     */
    private static List<Long> toIdList(final String idCSV) {
	final List<Long> ids = new ArrayList<Long>();
	if (idCSV != null) {
	    for (final String token : idCSV.split(",")) {
		final String trimmed = token.trim();
		if (trimmed.length() > 0) {
		    ids.add(Long.valueOf(trimmed));
		}
	    }
	}
	// A null or all-blank input yields a single null element so the bound IN list is never empty;
	// since a comparison with NULL is never true in SQL, that IN test then matches no permission
	// row and only the other OR branches can grant access.
	if (ids.isEmpty()) {
	    ids.add(null);
	}
	return ids;
    }

    /**
     * Builds an unsaved CollabAnnouncement from the given values without touching the database.
     * lastModifiedOn goes to lastUpdatedDate and createdOn to loggedDate; fields not passed here,
     * such as id, type, org or secured object, keep whatever a new instance holds.
     */
    public static CollabAnnouncement create(final Boolean isImportant, final Timestamp lastModifiedOn,
	    final Timestamp createdOn, final Boolean isActive, final Timestamp toDate, final Timestamp fromDate,
	    final String message, final String title, final DFContextVO dfContextVO) {

	final CollabAnnouncement object = new CollabAnnouncement();
	object.setIsImportant(isImportant);
	object.setLastUpdatedDate(lastModifiedOn);
	object.setLoggedDate(createdOn);
	object.setIsActive(isActive);
	object.setToDate(toDate);
	object.setFromDate(fromDate);
	object.setMessage(message);
	object.setTitle(title);
	return object;
    }


    /**
     * Loads one announcement row by id within the caller's org and maps it onto a
     * CollabAnnouncement bean. If the id exists under another org, the org condition filters it
     * out and the result is null.
     */
    public static CollabAnnouncement findByPrimaryKey(final StatelessSession session, final Long id, final BaseVO baseVO)
    		throws SystemException {
        	final Long startTime = LOGGER.startMethodInstrument();
        	SQLQuery query = null;
        	StringBuffer sqlQuery = null;
        	try {
        	    sqlQuery = new StringBuffer();
        	    // Every column is aliased to the bean property name, because aliasToBean sets
        	    // properties by alias; renaming an alias without renaming the matching property
        	    // breaks the mapping.
        	    sqlQuery.append(" select ").append(" id as id, ")
        		    .append(" title as title, ").append(" message as message, ")
        		    .append(" from_date as fromDate, ").append(" to_date as toDate, ")
        		    .append(" is_active as isActive, ").append(" is_important as isImportant, ")
        		    .append(" type_fk as typeId, ").append(" secured_obj_fk as securedObjectId, ")
        		    .append(" logged_by as loggedBy, ")
        		    .append(" logged_date as loggedDate, ")
        		    .append(" lastupdated_by as lastUpdatedBy, ")
        		    .append(" lastupdated_date as lastUpdatedDate, ").append(" orgid as orgId, ")
        		    .append(" dcnid as dcnId, ")
        		    .append(" rowstate as rowState ").append(" from ")
        		    .append("msp_clb_announcement")
        		    .append(" where id = :id and orgid = :orgId ");

        	    query = session.createSQLQuery(sqlQuery.toString());
        	    query.setParameter("id", id);
        	    query.setParameter("orgId", baseVO.getOrgId());

        	    // The addScalar calls fix the Java type of each aliased column, so the transformer
        	    // receives Long, String, Timestamp and Boolean values that fit the bean setters
        	    // rather than driver-specific types. Every alias used in the select must be listed
        	    // here.
        	    query.setResultTransformer(Transformers.aliasToBean(CollabAnnouncement.class));
        	    query.addScalar("id", new LongType());
        	    query.addScalar("title", new StringType());
        	    query.addScalar("message", new StringType());
        	    query.addScalar("fromDate", new TimestampType());
        	    query.addScalar("toDate", new TimestampType());
        	    query.addScalar("isActive", new BooleanType());
        	    query.addScalar("isImportant", new BooleanType());
        	    query.addScalar("typeId", new LongType());
        	    query.addScalar("securedObjectId", new LongType());
        	    query.addScalar("loggedBy", new LongType());
        	    query.addScalar("loggedDate", new TimestampType());
        	    query.addScalar("lastUpdatedBy", new LongType());
        	    query.addScalar("lastUpdatedDate", new TimestampType());
        	    query.addScalar("orgId", new LongType());
        	    query.addScalar("dcnId", new LongType());
        	    query.addScalar("rowState", new LongType());
        	    // uniqueResult returns null when no row matches. More than one row would make
        	    // Hibernate throw, which the catch below turns into a SystemException.
        	    return (CollabAnnouncement) query.uniqueResult();
        	} catch (final Exception e) {
        	    throw new SystemException(com.tcs.splus.util.Module.COLLABORATION, e);
        	} finally {
        	    LOGGER.endMethodInstrument(startTime);
        	}
        }

	/**
	 * Fetches a single active announcement for the current user, with permission flags, and
	 * returns the transformed row, or null when the announcement is missing, inactive, in another
	 * org or not visible to the user. Global permissions for the secured object are read first on
	 * the global session, then used while building the SQL that runs on the default session.
	 */
	public static Object[] getAnnouncement(final SessionStore sessionStore, final Long orgId, final Long userId,
			final String roleIdCSV, final String userGroupIdCSV, final String supportGroupIdCSV,
			final Long securedObjectId, final Long announcementId, final DFContextVO dfContextVO)
			throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			final StatelessSession customerSession = sessionStore.getDefaultSession();
			final StatelessSession globalSession = sessionStore.getGlobalSession();

			final QueryVO queryVO = new QueryVO();
			queryVO.setRoleIdCSV(roleIdCSV);
			queryVO.setOrgId(orgId);
			queryVO.setUserGroupIdCSV(userGroupIdCSV);
			queryVO.setSupportGroupIdCSV(supportGroupIdCSV);
			queryVO.setUserPk(userId);
			queryVO.setItemSecuredObjId(securedObjectId);

			// Only positions 2 to 6 of this array are used: 2 acts as the global view test in the
			// WHERE clause, and 3, 4, 5 and 6 become the can_add, can_edit, can_delete and
			// is_admin columns. The values are joined into the SQL text as strings, so each must
			// render as an expression the database accepts.
			final Object[] globalPermissions = ObjectPermissionFactory.getGlobalPermissionsForSecuredObject(globalSession, queryVO);

			final StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append("select ");
			queryBuffer.append("\tannlistwithperms.announcementId, ");
			queryBuffer.append("\tannlistwithperms.title, ");
			queryBuffer.append("\tannlistwithperms.message, ");
			queryBuffer.append("\tannlistwithperms.from_date, ");
			queryBuffer.append("\tannlistwithperms.to_date, ");
			queryBuffer.append("\tannlistwithperms.logged_by, ");
			queryBuffer.append("\tannlistwithperms.logged_date, ");
			queryBuffer.append("\tannlistwithperms.lastupdated_by, ");
			// is_important is returned as the text 'true' or 'false' rather than a boolean, so the
			// transformer sees it as a string in this query.
			queryBuffer.append("\tIF(annlistwithperms.is_important,'true','false'), ");
			queryBuffer.append("\tannlistwithperms.type_fk, ");
			queryBuffer.append("\tannlistwithperms.type_fk as type , ");
			// cann_view is always true here, because the outer WHERE clause only lets through rows
			// the user may view.
			queryBuffer.append("\ttrue as cann_view, ");
			queryBuffer.append(globalPermissions[3] + " as can_add , ");
			queryBuffer.append(globalPermissions[4] + " as can_edit , ");
			queryBuffer.append(globalPermissions[5] + " as can_delete , ");
			queryBuffer.append(globalPermissions[6] + " as is_admin , ");
			queryBuffer.append("\tannlistwithperms.inst_can_view as everyone_else, ");
			queryBuffer.append("\tannlistwithperms.lastupdated_date ");
			queryBuffer.append("from ");
			queryBuffer.append("\t( ");
			queryBuffer.append("\t\tselect ");
			queryBuffer.append("\t\t\t*, ");
			queryBuffer.append("\t\t\tann.id as announcementId, ");
			// inst_can_view ORs can_view across the permission rows for this announcement that are
			// marked everyone_else. When no such row exists, the subquery yields NULL, the CASE
			// falls to else, and the column is false.
			queryBuffer.append(" case when  ");
			queryBuffer.append("\t(\t\t ");
			queryBuffer.append("\t\t\tselect ");
			queryBuffer.append("\t\t\t\tbit_or(cp.can_view) ");
			queryBuffer.append("\t\t\tfrom ");
			queryBuffer.append("msp_clb_permission");
			queryBuffer.append(" cp ");
			queryBuffer.append("\t\t\twhere ");
			queryBuffer.append("\t\t\t\tcp.instance_id =  ann.id ");
			queryBuffer.append("\t\t\t\tand ");
			queryBuffer.append("\t\t\t\tcp.everyone_else is true ");
			queryBuffer.append("\t\t\tgroup by ");
			queryBuffer.append("\t\t\t\tcp.instance_id ");
			queryBuffer.append("\t)then true else false end  as inst_can_view ");
			queryBuffer.append("\t\tfrom ");
			queryBuffer.append("\t\t\t( ");
			queryBuffer.append("\t\t\t\tselect ");
			queryBuffer.append("\t\t\t\t\t* ");
			queryBuffer.append("\t\t\t\tfrom ");
			queryBuffer.append("msp_clb_announcement");
			queryBuffer.append(" ann ");
			queryBuffer.append("\t\t\t\twhere ");
			queryBuffer.append("\t\t\t\t\tann.is_active = true ");
			queryBuffer.append("\t\t\t\t\tand ");
			// The innermost select narrows the table to at most one active row with this id in the
			// given org before any permission work is done.
			queryBuffer.append("\t\t\t\t\tann.id = :announcementId ");
			queryBuffer.append("\t\t\t\t\tand ");
			queryBuffer.append("\t\t\t\t\tann.orgid = :companyId ");
			queryBuffer.append("\t\t\t)as ann ");
			queryBuffer.append("\t\t\t ");
			queryBuffer.append("\t)as annlistwithperms ");
			queryBuffer.append("where ");
			// A row is visible if everyone-else may view it, if the global view flag is true, or
			// if the user logged or last updated it. For example, a creator sees a private
			// announcement even when both permission tests are false.
			queryBuffer.append("\t(annlistwithperms.inst_can_view = true or  " + globalPermissions[2]
					+ " =true or annlistwithperms.logged_by = :userId  or annlistwithperms.lastupdated_by = :userId) ");
			queryBuffer.append("\tand ");
			queryBuffer.append("\t( ");
			// This CASE evaluates the same four tests as the line above. Since every row reaching
			// it already passed them, it does not change the result.
			queryBuffer.append("\t\tcase  ");
			queryBuffer.append("\t\t\twhen (annlistwithperms.inst_can_view or  " + globalPermissions[2] + "  ) then true ");
			queryBuffer.append("\t\t\twhen (annlistwithperms.logged_by = :userId) then true ");
			queryBuffer.append("\t\t\twhen (annlistwithperms.lastupdated_by = :userId) then true ");
			queryBuffer.append("\t\t\telse false ");
			queryBuffer.append("\t\tend ");
			queryBuffer.append("\t) ");

			query = customerSession.createSQLQuery(queryBuffer.toString());

			query.setParameter("companyId", orgId);
			query.setParameter("userId", userId);
			query.setParameter("announcementId", announcementId);

			// The transformer is built on the global session with the announcement type metadata
			// key and the org and app ids from dfContextVO; it shapes each raw row into the
			// Object[] returned below.
			final CollabEntityDataTransformer transformer = new CollabEntityDataTransformer(globalSession,
					MetadataKeys.CLB_ANNOUNCEMENT_TYPE, dfContextVO.getOrgId(), dfContextVO.getAppId());

			query.setResultTransformer(transformer);
			return (Object[]) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(com.tcs.splus.util.Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

    /**
     * Lists the active announcements in an org that the user can reach through a permission row on
     * the given secured object. By default only announcements running at currentDateTimeStamp are
     * returned, while the AllExpired filter returns only those whose to_date has passed. Flags
     * come from the passed globalPermissions (positions 3 to 6), and rows are mapped by
     * CollabEntityDataTransformer.
     */
    public static List getListOfAnnouncementsForCompany(final SessionStore sessionStore, final String filter,
    		final QueryVO queryVO, final Timestamp currentDateTimeStamp, final DFContextVO dfContextVO, final Object[] globalPermissions) throws SystemException {
        final Long startTime = LOGGER.startMethodInstrument();
        SQLQuery query = null;
        List result = null;

        final StatelessSession customerSession = sessionStore.getDefaultSession();
        final StatelessSession globalSession = sessionStore.getGlobalSession();
        try {
            // The status labels are localised with the company locale, so the returned status
            // column holds display text, not a code.
            final String locale = dfContextVO.getCompanyLocale();
            final String current = ResourceBundleUtil.getString("collab.ann.status.current", locale);
            final String expired = ResourceBundleUtil.getString("collab.ann.status.expired", locale);
            final StringBuffer queryBuffer = new StringBuffer();
            // DISTINCT is needed because one announcement can match several permission rows, for
            // example through a role and through everyone_else, and the join would otherwise
            // repeat it.
            queryBuffer.append(" SELECT  ").append("\tdistinct ann.id, ").append("\tann.title, ")
                    .append("\tann.message, ").append("\tann.from_date, ")
                    .append("\tann.to_date, ").append("\tann.is_important, ")
                    .append("\tann.type_fk, ").append("    ann.type_fk as type , ").append("\t'true' as can_view, ")
                    .append(globalPermissions[3]).append(" as can_add , ")
                    .append(globalPermissions[4]).append(" as can_edit , ")
                    .append(globalPermissions[5]).append(" as can_delete , ")
                    .append(globalPermissions[6]).append(" as is_admin , ");
            // With AllExpired, the status is computed per row. Because the filter below keeps only
            // rows with to_date before the current time, the between test is false for those rows
            // and they all get the expired label. Any other filter value, null included, gives the
            // current label.
            if("AllExpired".equals(filter)) {
            	// The Timestamp is written into the SQL as a TIMESTAMP literal using its toString
            	// form, and the same literal is used again in the filter below.
            	queryBuffer.append(" CASE WHEN TIMESTAMP '"+currentDateTimeStamp+"' between ann.from_date and ann.to_date IS TRUE ")
                	.append(" THEN '").append(current).append("' ELSE '")
                	.append(expired).append("' END as status,");
            }else {
            	queryBuffer.append("'").append(current).append("' as status,");
            }
            // The permission row must belong to this announcement and to the given secured object,
            // and must match one of the user's roles, support groups or user groups, be open to
            // everyone else, or name the user directly.
            queryBuffer.append("\tann.logged_by, ")
                    .append("\tann.lastupdated_by ").append(" FROM ")
                    .append("msp_clb_announcement").append(" ann ")
                    .append(" INNER JOIN ").append("msp_clb_permission").append(" per")
                    .append(" ON per.instance_id = ann.id ")
                    .append(" AND secured_object_fk = :securedObjectId ").append(" AND ( role_fk IN ( ")
                    .append(":roleIds").append(")").append(" OR support_group_fk IN ( ")
                    .append(":supportGroupIds").append(")").append(" OR user_group_fk IN ( ")
                    .append(":userGroupIds").append(")").append(" OR everyone_else IS TRUE OR per.appuser_fk =:userDbId )")
                    .append(" AND ann.is_active IS TRUE AND ann.orgid = :orgId ");
            // AllExpired keeps rows whose to_date is already past; otherwise the current time must
            // fall between from_date and to_date, inclusive on both ends.
            if("AllExpired".equals(filter)) {
                queryBuffer.append(" AND ann.to_date < TIMESTAMP '"+currentDateTimeStamp+"' ");
            }else {
            	queryBuffer.append(" AND TIMESTAMP '"+currentDateTimeStamp+"' between ann.from_date and ann.to_date ");
            }
            // Important announcements come first, and within each group the newest from_date comes
            // first.
            queryBuffer.append(" ORDER BY ann.is_important desc , ann.from_date desc");

            query = customerSession.createSQLQuery(queryBuffer.toString());
            query.setParameter("securedObjectId", queryVO.getItemSecuredObjId());
        	// The user id bound here comes from dfContextVO, not from queryVO, while the secured
        	// object and the CSV id lists come from queryVO.
        	query.setParameter("userDbId", dfContextVO.getCurrentUserAU2CMId());
        	query.setParameter("orgId", dfContextVO.getOrgId());
            // Each CSV goes through toIdList, so an empty list becomes a single null element
            // instead of an empty IN list.
            query.setParameterList("roleIds", toIdList(queryVO.getRoleIdCSV()), new LongType());
            query.setParameterList("supportGroupIds", toIdList(queryVO.getSupportGroupIdCSV()), new LongType());
            query.setParameterList("userGroupIds", toIdList(queryVO.getUserGroupIdCSV()), new LongType());
            final CollabEntityDataTransformer transformer = new CollabEntityDataTransformer(globalSession,
                    MetadataKeys.CLB_ANNOUNCEMENT_TYPE, dfContextVO.getOrgId(), dfContextVO.getAppId());
            query.setResultTransformer(transformer);
            result = query.list();
        } catch (final Exception e) {
            throw new SystemException(com.tcs.splus.util.Module.COLLABORATION, e);
        } finally {
            LOGGER.endMethodInstrument(startTime);
        }
        return result;
    }

    /**
     * Returns the announcements the current user has not yet viewed that are active and running at
     * currentDateTimeStamp, in the org and on the secured object given, and reachable through the
     * same permission matching as the company list. Each row is mapped to an AnnouncementDTO.
     */
    public static List<AnnouncementDTO> getListOfUnViewedAnnouncementsForCompany(final SessionStore sessionStore,
    		final String roleIdCSV, final String userGroupIdCSV, final String supportGroupIdCSV, final Timestamp currentDateTimeStamp,
			final Long securedObjectId, final DFContextVO dfContextVO) throws SystemException {
    	final Long startTime = LOGGER.startMethodInstrument();
    	final StatelessSession customerSession = sessionStore.getDefaultSession();
    	final StatelessSession globalSession = sessionStore.getGlobalSession();
        SQLQuery query = null;
        try {
            final StringBuilder queryBuffer = new StringBuilder();
            queryBuffer.append(" SELECT DISTINCT ");
            queryBuffer.append("\tann.id, ");
            queryBuffer.append("\tann.title, ");
            queryBuffer.append("\tann.message, ");
            queryBuffer.append("\tann.is_important as isImportant, ");
            queryBuffer.append("\tann.type_fk as type ");
            queryBuffer.append(" FROM ");
            queryBuffer.append("msp_clb_announcement").append("  ann ");
            queryBuffer.append(" INNER JOIN ");
            queryBuffer.append("msp_clb_permission").append(" per ");
            queryBuffer.append(" ON per.instance_id = ann.id ");
            queryBuffer.append(" AND secured_object_fk = :securedObjectId ");
            queryBuffer.append(" AND ( role_fk IN ( ").append(":roleIds").append(")");
            queryBuffer.append(" OR support_group_fk IN ( ").append(":supportGroupIds").append(")");
            queryBuffer.append(" OR user_group_fk IN ( ").append(":userGroupIds").append(")");
            // The :userId parameter is bound once but used twice: for a direct user permission
            // here, and for the viewed-marker lookup below.
            queryBuffer.append(" OR everyone_else IS TRUE OR per.appuser_fk =:userId  )");
            queryBuffer.append(" AND ann.is_active IS TRUE AND ann.orgid = :orgId ");
            // skip announcements the current user has already viewed
            queryBuffer.append(" AND ann.id NOT IN (SELECT announcement_fk FROM ")
            .append("msp_clb_app_user2_announcement_map")
            .append(" WHERE logged_by = :userId )");
            // Only announcements whose window contains the current timestamp are returned, so
            // future and expired ones never show up as unviewed.
            queryBuffer.append(" AND TIMESTAMP '"+currentDateTimeStamp+"' between ann.from_date and ann.to_date ");
            queryBuffer.append(" order by ann.is_important desc , ann.from_date desc");
            query = customerSession.createSQLQuery(queryBuffer.toString());

            query.setParameter("userId", dfContextVO.getCurrentUserAU2CMId());
            query.setParameter("orgId", dfContextVO.getOrgId());
            query.setParameter("securedObjectId", securedObjectId);
            query.setParameterList("roleIds", toIdList(roleIdCSV), new LongType());
            query.setParameterList("supportGroupIds", toIdList(supportGroupIdCSV), new LongType());
            query.setParameterList("userGroupIds", toIdList(userGroupIdCSV), new LongType());

            // id is read as a string type here, not as a Long; the type id becomes its domain value.
            query.addScalar("id", new StringType());
            query.addScalar("title", new StringType());
            query.addScalar("message", new StringType());
            query.addScalar("isImportant", new BooleanType());
            query.addScalar("type", new StringType());
            // This transformer constructor also takes AnnouncementDTO.class, so the rows come back
            // as DTOs rather than the Object[] rows the other list methods return.
            final CollabEntityDataTransformer transformer = new CollabEntityDataTransformer(globalSession,
            		AnnouncementDTO.class, MetadataKeys.CLB_ANNOUNCEMENT_TYPE,
                    dfContextVO.getOrgId(), dfContextVO.getAppId());
            query.setResultTransformer(transformer);
            return query.list();
        } catch (final Exception e) {
            throw new SystemException(com.tcs.splus.util.Module.COLLABORATION, e);
        } finally {
            LOGGER.endMethodInstrument(startTime);
        }
    }

    /**
     * Returns the user ids named directly in permission rows for this announcement that are not
     * everyone_else rows. The element type is whatever the driver returns for the column, and the
     * list is empty when none match. No org condition applies here, and dfContextVO is not read.
     */
    public static List<Object> getSelectedUserListForAnnouncementId(final StatelessSession session,
            final Long announcementId, final DFContextVO dfContextVO) throws SystemException {
        final Long startTime = LOGGER.startMethodInstrument();
        SQLQuery query = null;
        List<Object> resultList = null;
        try {
            final StringBuffer queryBuffer = new StringBuffer("select appuser_fk from ");
            queryBuffer.append("msp_clb_permission");
            queryBuffer.append(" where ");
            queryBuffer.append(" instance_id = :announcementId and everyone_else = FALSE and appuser_fk is NOT NULL");
            query = session.createSQLQuery(queryBuffer.toString());
            query.setParameter("announcementId", announcementId);
            resultList = query.list();

        } catch (final Exception e) {
            throw new SystemException(Module.COLLABORATION, e);
        } finally {
            LOGGER.endMethodInstrument(startTime);
        }
        return resultList;
    }

    /**
     * Like the user variant, returns the role ids of this announcement's non-everyone_else
     * permission rows, skipping rows with no role.
     */
    public static List<Object> getSelectedRoleListForAnnouncementId(final StatelessSession session, final Long announcementId,
	    final DFContextVO dfContextVO) throws SystemException {
	final Long startTime = LOGGER.startMethodInstrument();
	SQLQuery query = null;
	List<Object> resultList = null;
	try {
	    final StringBuffer queryBuffer = new StringBuffer("select role_fk from ");
	    queryBuffer.append("msp_clb_permission");
	    queryBuffer.append("  where");
	    queryBuffer.append(" instance_id = :announcementId and everyone_else = FALSE and role_fk is NOT NULL");
	    query = session.createSQLQuery(queryBuffer.toString());
	    query.setParameter("announcementId", announcementId);
	    resultList = query.list();

	} catch (final Exception e) {
	    throw new SystemException(Module.COLLABORATION, e);
	} finally {
	    LOGGER.endMethodInstrument(startTime);
	}
	return resultList;
    }

    /**
     * Returns the user group ids of this announcement's non-everyone_else permission rows,
     * skipping rows with no user group.
     */
    public static List<Object> getSelectedUserGroupListForAnnouncementId(final StatelessSession session,
	    final Long announcementId, final DFContextVO dfContextVO) throws SystemException {
	final Long startTime = LOGGER.startMethodInstrument();
	SQLQuery query = null;
	List<Object> resultList = null;
	try {
	    final StringBuffer queryBuffer = new StringBuffer("select user_group_fk from ");
	    queryBuffer.append("msp_clb_permission");
	    queryBuffer.append(" where");
	    queryBuffer.append(" instance_id = :announcementId and everyone_else = FALSE and user_group_fk is NOT NULL");
	    query = session.createSQLQuery(queryBuffer.toString());
	    query.setParameter("announcementId", announcementId);
	    resultList = query.list();

	} catch (final Exception e) {
	    throw new SystemException(Module.COLLABORATION, e);
	} finally {
	    LOGGER.endMethodInstrument(startTime);
	}
	return resultList;
    }

    /**
     * Returns the support group ids of this announcement's non-everyone_else permission rows,
     * skipping rows with no support group.
     */
    public static List<Object> getSelectedSupportGroupListForAnnouncementId(final StatelessSession session,
	    final Long announcementId, final DFContextVO dfContextVO) throws SystemException {
	final Long startTime = LOGGER.startMethodInstrument();
	SQLQuery query = null;
	List<Object> resultList = null;
	try {
	    final StringBuffer queryBuffer = new StringBuffer("select support_group_fk from ");
	    queryBuffer.append("msp_clb_permission");
	    queryBuffer.append(" where");
	    queryBuffer
		    .append(" instance_id = :announcementId and everyone_else = FALSE and support_group_fk is NOT NULL");
	    query = session.createSQLQuery(queryBuffer.toString());

	    query.setParameter("announcementId", announcementId);
	    resultList = query.list();

	} catch (final Exception e) {
	    throw new SystemException(Module.COLLABORATION, e);
	} finally {
	    LOGGER.endMethodInstrument(startTime);
	}
	return resultList;
    }

    /**
     * Deletes every permission row for the announcement in the given org, including everyone_else
     * rows; the count returned by executeUpdate is ignored. After this, the announcement matches
     * no permission join until new rows are written.
     */
    public static void deleteCollabPermissionForAnnouncementId(final StatelessSession session,
	    final Long announcementId, final Long companyId, final DFContextVO dfContextVO) throws SystemException {
	final Long startTime = LOGGER.startMethodInstrument();
	SQLQuery query = null;

	try {
	    final StringBuffer queryBuffer = new StringBuffer("delete  from ");
	    queryBuffer.append("msp_clb_permission");
	    queryBuffer.append(" where");
	    queryBuffer.append(" instance_id = :announcementId and orgid = :comapnyId");
	    query = session.createSQLQuery(queryBuffer.toString());
	    query.setParameter("announcementId", announcementId);
	    query.setParameter("comapnyId", companyId);
	    query.executeUpdate();

	} catch (final Exception e) {
	    throw new SystemException(Module.COLLABORATION, e);
	} finally {
	    LOGGER.endMethodInstrument(startTime);
	}
    }

    /**
     * Removes the viewed-markers of an announcement for all users except the given one.
     */
    public static void deleteAppUser2AnnoucementMap(final StatelessSession session, final Long announcementId,
	    final Long userDbId, final DFContextVO dfContextVO) throws SystemException {
	final Long startTime = LOGGER.startMethodInstrument();
	SQLQuery query = null;

	try {
	    final StringBuffer queryBuffer = new StringBuffer("delete  from ");
	    queryBuffer.append("msp_clb_app_user2_announcement_map");
	    queryBuffer.append(" where");
	    // Removing these markers makes the announcement appear again in
	    // getListOfUnViewedAnnouncementsForCompany for those users. If userDbId is null, the <>
	    // test is never true and no row is deleted.
	    queryBuffer.append(" announcement_fk = :announcementId and logged_by <> :userDbId");

	    query = session.createSQLQuery(queryBuffer.toString());
	    query.setParameter("announcementId", announcementId);
	    query.setParameter("userDbId", userDbId);
	    query.executeUpdate();

	} catch (final Exception e) {
	    throw new SystemException(Module.COLLABORATION, e);
	} finally {
	    LOGGER.endMethodInstrument(startTime);
	}
    }

    /**
     * Lists active announcements the current user logged or last updated, with every permission
     * flag set to true and a three-way status label. The filter decides whether expired ones are
     * included.
     */
    public static List getListOfAnnouncementsForCompanyAuthoredByMe(final SessionStore sessionStore, final String filter, final Timestamp currentDateTimeStamp, final DFContextVO dfContextVO) throws SystemException {
    	final Long startTime = LOGGER.startMethodInstrument();
    	final StatelessSession customerSession = sessionStore.getDefaultSession();
    	final StatelessSession globalSession = sessionStore.getGlobalSession();
    	SQLQuery query = null;
    	List result = null;

    	// The locale labels are read before the try block, so a failure here is not wrapped in
    	// SystemException, unlike failures in the query itself.
    	final String locale = dfContextVO.getCompanyLocale();
        final String current = ResourceBundleUtil.getString("collab.ann.status.current", locale);
        final String future = ResourceBundleUtil.getString("collab.ann.status.future", locale);
        final String expired = ResourceBundleUtil.getString("collab.ann.status.expired", locale);
    	try {
    	    final StringBuffer queryBuffer = new StringBuffer();
    	    queryBuffer.append("SELECT ");
    	    queryBuffer.append("\t\tann.id, ");
    	    queryBuffer.append("\t\tann.title, ");
    	    queryBuffer.append("\t\tann.message, ");
    	    queryBuffer.append("\t\tann.from_date, ");
    	    queryBuffer.append("\t\tann.to_date, ");
    	    queryBuffer.append("\t\tann.is_important, ");
    	    queryBuffer.append("\t\tann.type_fk, ");
    	    queryBuffer.append("\t    ann.type_fk as type , ");
    	    // The flags are constant 'true' strings, because authorship alone qualifies a row here
    	    // and no permission table is consulted.
    	    queryBuffer.append("\t\t'true' as can_view, ");
    	    queryBuffer.append("\t\t'true' as can_add, ");
    	    queryBuffer.append("\t\t'true' as can_edit, ");
    	    queryBuffer.append("\t\t'true' as can_delete, ");
    	    queryBuffer.append("\t\t'true' as is_admin, ");
    	    // Status is current when the time falls within the window, expired when it is after
    	    // to_date, and future otherwise. For example, a window that starts tomorrow gives
    	    // future, one that ended yesterday gives expired.
    	    queryBuffer.append(" \t\t CASE WHEN TIMESTAMP '"+currentDateTimeStamp+"' between ann.from_date and ann.to_date IS TRUE THEN '")
    	    .append(current);
    	    queryBuffer.append("' \t\t\t  WHEN TIMESTAMP '"+currentDateTimeStamp+"' > ann.to_date IS TRUE THEN '")
    	    .append(expired);
    	    queryBuffer.append("'\t\t\t  ELSE '").append(future).append("' END as status,");
    	    queryBuffer.append("\t\tann.logged_by, ");
    	    queryBuffer.append("\t\tann.lastupdated_by ");
    	    queryBuffer.append("\tFROM ");
    	    queryBuffer.append("msp_clb_announcement").append(" ann ");
    	    queryBuffer.append("\tWHERE ");
    	    queryBuffer.append("\t\tann.is_active = true ");
    	    queryBuffer.append("\t\tAND ");
    	    // The user id from dfContextVO is matched against both logged_by and lastupdated_by,
    	    // so editing someone else's announcement also brings it into this list.
    	    queryBuffer.append("\t\t(ann.logged_by = :userDbId OR ann.lastupdated_by = :userDbId) ");
    	    // Unless the filter is AuthoredByMeExpired, rows whose to_date is not after now are
    	    // dropped, leaving current and future ones; with that filter, expired rows are
    	    // included as well. A null filter throws here inside the try and surfaces as a
    	    // SystemException.
    	    if(!filter.equals("AuthoredByMeExpired")) {
    	    	queryBuffer.append(" AND TIMESTAMP '"+currentDateTimeStamp+"' < ann.to_date ");
    	    }
    	    queryBuffer.append(" ORDER BY ann.is_important desc , ann.from_date desc");

    	    query = customerSession.createSQLQuery(queryBuffer.toString());
    	    query.setParameter("userDbId", dfContextVO.getCurrentUserAU2CMId());
    	    final CollabEntityDataTransformer transformer = new CollabEntityDataTransformer(globalSession,
    		    MetadataKeys.CLB_ANNOUNCEMENT_TYPE, dfContextVO.getOrgId(), dfContextVO.getAppId());
    	    query.setResultTransformer(transformer);
    	    result = query.list();
    	} catch (final Exception e) {
    	    throw new SystemException(Module.COLLABORATION, e);
    	} finally {
    	    LOGGER.endMethodInstrument(startTime);
    	}
    	return result;
        }

}

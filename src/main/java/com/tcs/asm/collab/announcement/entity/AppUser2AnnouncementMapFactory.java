/*
 * Static helpers that run native SQL on msp_clb_app_user2_announcement_map through a
 * StatelessSession. They read one row by id, insert a user-announcement link, test whether a link
 * exists and delete the current user's link. Every query binds the org taken from the BaseVO or
 * DFContextVO that is passed in. Each timed method pairs startMethodInstrument with
 * endMethodInstrument in finally, so timing ends on success and on failure. Failures are rethrown
 * as SystemException for Module.COLLABORATION, except constraint violations from the insert.
 */
package com.tcs.asm.collab.announcement.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.transform.Transformers;
import org.hibernate.type.LongType;
import org.hibernate.type.TimestampType;

public abstract class AppUser2AnnouncementMapFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(AppUser2AnnouncementMapFactory.class);

	/**
	 * Returns a new empty object with every field null; no database access.
	 */
	public static AppUser2AnnouncementMap create() {
		AppUser2AnnouncementMap object = new AppUser2AnnouncementMap();

		return object;
	}

	public static AppUser2AnnouncementMap findByPrimaryKey(StatelessSession session, java.lang.Long id,
			BaseVO baseVO) throws SystemException {

		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		SQLQuery query = null;
		try {
			StringBuffer sqlQuery = new StringBuffer();
			// Each select alias matches a bean property name, because aliasToBean fills the result
			// by calling the setter that has the same name.
			sqlQuery.append(" select ").append(" announcement_fk as announcementId, ")
					.append(" logged_by as loggedBy, ").append(" logged_date as loggedDate, ")
					.append(" lastupdated_by as lastUpdatedBy, ").append(" lastupdated_date as lastUpdatedDate, ")
					.append(" orgid as orgId, ").append(" dcnid as dcnId, ").append(" rowstate as rowState ")
					.append(" from ").append("msp_clb_app_user2_announcement_map")
					.append(" where id = :id and orgid = :orgId ");
			query = session.createSQLQuery(sqlQuery.toString());
			query.setParameter("id", id);
			query.setParameter("orgId", baseVO.getOrgId());
			query.setResultTransformer(Transformers.aliasToBean(AppUser2AnnouncementMap.class));
			// Fixing every scalar's type makes the driver values arrive as the Long and Timestamp
			// the setters take. Without it, rowstate, which is SMALLINT, could come back as a
			// narrower type.
			query.addScalar("announcementId", new LongType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());
			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			query.addScalar("rowState", new LongType());
			// Returns null when no row matches id and org. More than one match makes uniqueResult
			// throw, and the catch below wraps that.
			return (AppUser2AnnouncementMap) query.uniqueResult();
		} catch (Exception e) {

			throw new SystemException(Module.COLLABORATION, e);
		} finally {

			logger.endMethodInstrument(startTime);
		}

	}

	public static void deleteAppUserToAnnouncementMapEntry(StatelessSession session, Long announcementId,
			DFContextVO dfContextVO) throws SystemException {
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		SQLQuery query = null;
		try {
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append(" delete from ");
			queryBuffer.append("msp_clb_app_user2_announcement_map");
			queryBuffer.append(" where announcement_fk = :announcementId ");
			queryBuffer.append(" and logged_by = :loggedBy ");
			queryBuffer.append(" and orgid = :orgid ");
			queryBuffer.append(" and dcnid = :dcnid ");
			query = session.createSQLQuery(queryBuffer.toString());
			query.setParameter("announcementId", announcementId);
			query.setParameter("orgid", dfContextVO.getOrgId());
			query.setParameter("dcnid", dfContextVO.getDcnId());
			// loggedBy comes from the context's current user, not from a parameter, so only that
			// user's link for this announcement, org and dcn is removed.
			query.setParameter("loggedBy", dfContextVO.getCurrentUserAU2CMId());

			// The affected-row count is ignored, so deleting a link that does not exist succeeds
			// silently.
			query.executeUpdate();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			logger.endMethodInstrument(startTime);
		}
	}

	public static void createUser2AnnouncementEntry(StatelessSession session, Long userId, Long announcementId,
			BaseVO baseVO) throws SystemException {
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		SQLQuery query = null;
		try {
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append(" insert into ");
			queryBuffer.append("msp_clb_app_user2_announcement_map");
			// Only these four columns are written; id, rowstate and the date and audit columns get
			// whatever the table supplies by default.
			queryBuffer.append(" (logged_by,announcement_fk,orgid,dcnid) ");
			queryBuffer.append(" values(:userId, :announcementId ,:orgId, :dcnId)");
			query = session.createSQLQuery(queryBuffer.toString());
			query.setParameter("userId", userId);
			query.setParameter("announcementId", announcementId);
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnId", baseVO.getDcnId());
			query.executeUpdate();
		} catch (ConstraintViolationException e) {
			throw e;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			logger.endMethodInstrument(startTime);
		}
	}

	/**
	 * Filters by announcement, user and the org of baseVO, which together key the map.
	 */
	public static Boolean checkIfUserHasViewedAnnouncement(StatelessSession session, Long userId,
			Long announcementId, BaseVO baseVO) throws SystemException {

		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		SQLQuery query = null;
		try {
			StringBuffer sqlQuery = new StringBuffer();
			sqlQuery.append(" select ").append(" announcement_fk ").append(" from ")
					.append("msp_clb_app_user2_announcement_map")
					.append(" where announcement_fk = :announcementId and logged_by = :userId and orgid = :orgId ");
			query = session.createSQLQuery(sqlQuery.toString());
			query.setParameter("announcementId", announcementId);
			query.setParameter("userId", userId);
			query.setParameter("orgId", baseVO.getOrgId());
			// Any non-null value means a matching row exists. If more than one row matches,
			// uniqueResult throws and the caller gets a SystemException instead of true.
			Object result = query.uniqueResult();
			if (result != null) {
				return true;
			}
			return false;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {

			logger.endMethodInstrument(startTime);
		}
	}

}

/*
 * Builds CollabPermission objects and runs two queries through a StatelessSession. The first is an
 * HQL lookup of one permission by id and org. The second is a native delete of all permission rows
 * for an announcement within an org. Both time themselves with a paired SPLogger start and end in
 * finally, and both rethrow any failure as a SystemException for Module.COLLABORATION.
 */
package com.tcs.asm.collab.announcement.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;

public abstract class CollabPermissionFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(CollabPermissionFactory.class);

	/**
	 * Sets only the three given values. Org, dcn, grantee, secured object and audit fields all
	 * stay null until the caller sets them.
	 */
	public static CollabPermission create(Boolean everyOneElse, Boolean canView, Long instanceId,
			DFContextVO dfContextVO) {
		CollabPermission object = new CollabPermission();
		object.setEveryOneElse(everyOneElse);
		object.setCanView(canView);
		object.setInstanceId(instanceId);

		return object;
	}

	public static CollabPermission findByPrimaryKey(StatelessSession session, java.lang.Long id, BaseVO baseVO)
			throws SystemException {

		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		Query query = null;
		try {
			// HQL names the mapped entity class, not the table, so the result comes back as a
			// CollabPermission. uniqueResult gives null when nothing matches and throws on more
			// than one match, which the catch then wraps.
			query = session.createQuery(
					" from com.tcs.asm.collab.announcement.entity.CollabPermission cp where cp.id=:id and cp.orgid=:orgid  ");
			query.setParameter("id", id);
			query.setParameter("orgid", baseVO.getOrgId());
			return (CollabPermission) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			logger.endMethodInstrument(startTime);
		}
	}

	public static void deletePermissionForAnnouncement(StatelessSession session, Long announcementId, Long companyId,
			DFContextVO dfContextVO) throws SystemException {
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		SQLQuery query = null;
		try {
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append(" delete from ");
			queryBuffer.append("msp_clb_permission");
			// Removes every permission row for the announcement in that org, whatever its grantee.
			// The org comes from companyId, not from dfContextVO.
			queryBuffer.append(" where instance_id = :announcementId and orgid = :companyId ");
			query = session.createSQLQuery(queryBuffer.toString());
			query.setParameter("announcementId", announcementId);
			query.setParameter("companyId", companyId);

			// The affected-row count is ignored, so deleting for an announcement that has no
			// permissions is not an error.
			query.executeUpdate();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			logger.endMethodInstrument(startTime);
		}
	}

}

package com.tcs.splus.util;

import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.type.LongType;

/**
 * The system user, who stamps the rows the platform itself creates (a row of mspgbl_bp_app_user
 * with is_system_user set).
 */
public class SystemUserFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(SystemUserFactory.class);

	/**
	 * The AU2CM id of the org's system user: the org's own if it has one, else the one of the base
	 * org 1. (For the seeded system user the AU2CM id and the DB id are both 1.) Throws
	 * BusinessException when there is none.
	 */
	public static Long getSystemUserDbIdByOrgId(StatelessSession session, Long orgId)
			throws SystemException, BusinessException {
		Long startTime = LOGGER.startMethodInstrument();
		Long systemUserId;
		try {
			// "orgid = :orgId DESC" prefers the org's own active system user to that of org 1;
			// among several, the lowest id wins.
			SQLQuery query = session.createSQLQuery("SELECT id FROM mspgbl_bp_app_user "
					+ "WHERE is_system_user = 1 AND active_flag = 1 AND orgid IN (1, :orgId) "
					+ "ORDER BY orgid = :orgId DESC, id LIMIT 1");
			query.setParameter("orgId", orgId);
			query.addScalar("id", new LongType());
			// LIMIT 1 leaves at most one row; null when neither org has an active system user.
			systemUserId = (Long) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
		// Checked after the try, so a missing user comes out as a BusinessException and is not
		// wrapped into a SystemException.
		if (systemUserId == null) {
			throw new BusinessException(Module.COLLABORATION, "No system user is defined for org " + orgId + ".");
		}
		return systemUserId;
	}
}

package com.tcs.asm.platform.util;

import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.type.StringType;

/**
 * The locale of a company, such as "en_US" (mspgbl_bp_company.locale). It names the global table
 * with its database, so it works on the customer session as well as on the global one.
 */
public class LocaleUtil {

	private static final SPLogger LOGGER = SPLogger.getLogger(LocaleUtil.class);

	/**
	 * Returns null when the company does not exist.
	 */
	public static String getLocale(StatelessSession session, Long companyId) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			SQLQuery query = session.createSQLQuery(
					"SELECT locale FROM mspglobal.mspgbl_bp_company WHERE id = :companyId");
			query.setParameter("companyId", companyId);
			query.addScalar("locale", new StringType());
			// uniqueResult gives null for no row and also for a company whose locale is null. More
			// than one row throws, which is wrapped as SystemException.
			return (String) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

/*
 * Resolves a secured object's string key (the secured_object_id column) to its row, and through
 * that to its numeric id. Query errors become SystemException, and a key with no row becomes
 * BusinessException, so neither method returns null. getIdBySecuredObjectId delegates to the
 * entity lookup, so both share one query and one set of errors.
 */
package com.tcs.asm.platform.entity;

import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 * Secured-object lookups on the global database (mspgbl_bp_secured_object), by the object's
 * name in the code ('Announcement').
 */
public class SecuredObjectFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(SecuredObjectFactory.class);

	/**
	 * Throws BusinessException when no secured object has the id.
	 */
	public static SecuredObject getEntityBySecuredObjectId(StatelessSession session, String securedObjectId)
			throws SystemException, BusinessException {
		Long startTime = LOGGER.startMethodInstrument();
		// Declared outside the try so the missing-row check can run after it. A BusinessException
		// thrown inside the try would be caught by catch (Exception) and rewrapped as a
		// SystemException.
		SecuredObject securedObject;
		try {
			SQLQuery query = session.createSQLQuery("SELECT id, name FROM mspgbl_bp_secured_object "
					+ "WHERE secured_object_id = :securedObjectId");
			query.setParameter("securedObjectId", securedObjectId);
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.setResultTransformer(Transformers.aliasToBean(SecuredObject.class));
			securedObject = (SecuredObject) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
		// Reached only after the finally has closed the timing, so the time of a failed lookup is
		// still recorded.
		if (securedObject == null) {
			throw new BusinessException(Module.COLLABORATION, "The secured object '" + securedObjectId
					+ "' is not defined.");
		}
		return securedObject;
	}

	/**
	 * Throws BusinessException when no secured object has the id.
	 */
	public static Long getIdBySecuredObjectId(StatelessSession session, String securedObjectId)
			throws SystemException, BusinessException {
		// Never null: a missing key throws first. Each call runs the query again, because nothing
		// is cached.
		return getEntityBySecuredObjectId(session, securedObjectId).getId();
	}
}

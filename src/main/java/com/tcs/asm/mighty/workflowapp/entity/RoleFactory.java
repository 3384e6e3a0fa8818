/*
 * Runs one native SQL query on a Hibernate StatelessSession and turns each row into a Role bean.
 * Any failure is rethrown as a SystemException, and the method timing started on entry is closed
 * in finally on every path.
 */
package com.tcs.asm.mighty.workflowapp.entity;

import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.util.Collection;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 * Role lookups on the global database (mspgbl_bp_role). A company uses the base roles of org 1
 * and its own.
 */
public class RoleFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(RoleFactory.class);

	/**
	 * The active roles the company uses, by name.
	 */
	public static Collection<Role> findRoleActiveNamesByCompanyId(StatelessSession session, Long companyId,
			BaseVO context) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// orgid IN (1, :companyId) merges the shared org-1 roles with the company's own. For
			// companyId 1 the two sets are the same rows, and each row still comes back once.
			SQLQuery query = session.createSQLQuery("SELECT id, name FROM mspgbl_bp_role "
					+ "WHERE orgid IN (1, :companyId) AND active_flag = 1 ORDER BY name");
			query.setParameter("companyId", companyId);
			// Declaring the scalar types makes the transformer receive a Long and a String, which
			// must match the parameter types of Role's setters.
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.setResultTransformer(Transformers.aliasToBean(Role.class));
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

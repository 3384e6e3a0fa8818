/*
 * Looks a company up by id with one native query, mapping id and name onto a Company bean through
 * aliasToBean; unlike the other lookups, it records no method timing.
 */
package com.tcs.asm.platform.entity;

import com.tcs.splus.exception.SystemException;
import com.tcs.splus.util.Module;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 * Company lookups on the global database.
 */
public abstract class CompanyFactory {

	/**
	 * Returns null when no company has the id.
	 */
	public static Company findByPrimaryKey(StatelessSession session, Long companyId) throws SystemException {
		try {
			SQLQuery query = session.createSQLQuery(
					"SELECT id, name FROM mspgbl_bp_company WHERE id = :companyId");
			query.setParameter("companyId", companyId);
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.setResultTransformer(Transformers.aliasToBean(Company.class));
			// uniqueResult gives null when no row matches and throws if more than one does; that
			// error leaves through the catch below.
			return (Company) query.uniqueResult();
		} catch (Exception e) {
			// Every exception, Hibernate's included, leaves as a SystemException tagged
			// COLLABORATION.
			throw new SystemException(Module.COLLABORATION, e);
		}
	}
}

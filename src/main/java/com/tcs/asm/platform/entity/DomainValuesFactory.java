package com.tcs.asm.platform.entity;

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
 * Domain-value lookups on the global database (mspgbl_bp_domain_values).
 */
public class DomainValuesFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(DomainValuesFactory.class);

	/**
	 * The active values of a category (such as ANNOUNCEMENT_TYPE) that the context's company sees:
	 * the base values of org 1 and the company's own, in their sequence.
	 */
	public static Collection<DomainValues> loadActiveEntityBasedOnCategory(StatelessSession session, String category,
			BaseVO context) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// Ordering by domain_value after sequence breaks ties between equal sequence numbers.
			// Base values and company values interleave by sequence.
			SQLQuery query = session.createSQLQuery("SELECT id, domain_value AS domainValue FROM mspgbl_bp_domain_values "
					+ "WHERE domain_category_id = :category AND active_flag = 1 AND orgid IN (1, :orgId) "
					+ "ORDER BY sequence, domain_value");
			// category is bound as a string against domain_category_id. An unknown category gives
			// an empty collection, not an error.
			query.setParameter("category", category);
			query.setParameter("orgId", context.getOrgId());
			query.addScalar("id", new LongType());
			query.addScalar("domainValue", new StringType());
			// aliasToBean needs the aliases id and domainValue to match the DomainValues
			// properties.
			query.setResultTransformer(Transformers.aliasToBean(DomainValues.class));
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

/*
 * Lists a company's active support or approval groups as SupportGroup beans. One native query
 * filters on the group type and the context's org id, then aliasToBean maps id and name onto each
 * bean.
 */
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
 * Support-group and approval-group lookups on the global database (mspgbl_bp_support_group).
 */
public class SupportGroupFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(SupportGroupFactory.class);

	/**
	 * The active groups of a type ('SG' support groups, 'AG' approval groups) of the context's
	 * company, by name.
	 */
	public static Collection<SupportGroup> findSupportGroupsActiveNamesByCompanyId(StatelessSession session,
			String groupType, BaseVO context) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// Unlike the role and domain-value lookups, orgid = :orgId includes no org-1 base
			// rows, so only the company's own groups return.
			SQLQuery query = session.createSQLQuery("SELECT id, name FROM mspgbl_bp_support_group "
					+ "WHERE group_type = :groupType AND orgid = :orgId AND active_flag = 1 ORDER BY name");
			// Matched exactly against group_type, so a type not stored there gives an empty list
			// rather than an error.
			query.setParameter("groupType", groupType);
			query.setParameter("orgId", context.getOrgId());
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.setResultTransformer(Transformers.aliasToBean(SupportGroup.class));
			// Returns an empty collection when the company has no matching active groups.
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

/*
 * Lists a company's active user groups ordered by name. Each id-and-name row becomes a two-entry
 * HashMap instead of a bean, with failures wrapped in SystemException and the timing closed in
 * finally.
 */
package com.tcs.asm.platform.entity;

import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 * User-group lookups on the global database (mspgbl_bp_user_group).
 */
public class UserGroupFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(UserGroupFactory.class);

	/**
	 * The company's active user groups by name, each as a map with "id" (Long) and "name".
	 */
	public static Collection<HashMap<String, Object>> findUserGroupsActiveNamesByCompanyId(StatelessSession session,
			Long companyId) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			SQLQuery query = session.createSQLQuery("SELECT id, name FROM mspgbl_bp_user_group "
					+ "WHERE orgid = :companyId AND active_flag = 1 ORDER BY name");
			query.setParameter("companyId", companyId);
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			// With no result transformer, each row comes back as an Object[] in addScalar order,
			// so row[0] is the Long id and row[1] the String name.
			List<Object[]> rows = query.list();
			// Sized to the row count, and filled in the same name order the query returns.
			Collection<HashMap<String, Object>> groups = new ArrayList<HashMap<String, Object>>(rows.size());
			for (Object[] row : rows) {
				HashMap<String, Object> group = new HashMap<String, Object>(2);
				// Under the keys "id" and "name"; callers read these exact strings.
				group.put("id", row[0]);
				group.put("name", row[1]);
				groups.add(group);
			}
			return groups;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

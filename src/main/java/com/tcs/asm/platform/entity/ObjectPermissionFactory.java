package com.tcs.asm.platform.entity;

import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 * Company-wide permissions on secured objects (mspgbl_bp_object_permission on the global
 * database), granted to a user, a role, a user group or a support group.
 */
public class ObjectPermissionFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(ObjectPermissionFactory.class);

	/**
	 * The caller's permissions on the secured object queryVO.itemSecuredObjId in the company
	 * queryVO.orgId, joined over the grants to the user (queryVO.userPk, an AU2CM id) and to the
	 * roles, user groups and support groups of the queryVO's CSVs: {securedObjId, name, view, add,
	 * edit, delete, admin}, the flags as Booleans (false where nothing grants them).
	 */
	public static Object[] getGlobalPermissionsForSecuredObject(StatelessSession session, QueryVO queryVO)
			throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// The grant conditions sit in the ON clause, so the secured object row still comes
			// back when nothing matches. MAX ORs the flags across all matching grants, and
			// COALESCE turns "no grant" (NULL) into 0.
			SQLQuery query = session.createSQLQuery("SELECT so.name AS name, "
					+ "COALESCE(MAX(op.can_view), 0) AS canView, COALESCE(MAX(op.can_add), 0) AS canAdd, "
					+ "COALESCE(MAX(op.can_edit), 0) AS canEdit, COALESCE(MAX(op.can_delete), 0) AS canDelete, "
					+ "COALESCE(MAX(op.is_admin), 0) AS isAdmin "
					+ "FROM mspgbl_bp_secured_object so LEFT JOIN mspgbl_bp_object_permission op "
					+ "ON op.secured_object_fk = so.id AND op.orgid = :orgId AND (op.app_user_fk = :userPk "
					+ "OR op.role_fk IN (:roleIds) OR op.user_group_fk IN (:userGroupIds) "
					+ "OR op.support_group_fk IN (:supportGroupIds)) "
					+ "WHERE so.id = :securedObjId GROUP BY so.id, so.name");
			// The types are given explicitly so that a null value still binds as a Long.
			query.setParameter("orgId", queryVO.getOrgId(), new LongType());
			query.setParameter("userPk", queryVO.getUserPk(), new LongType());
			query.setParameterList("roleIds", ids(queryVO.getRoleIdCSV()), new LongType());
			query.setParameterList("userGroupIds", ids(queryVO.getUserGroupIdCSV()), new LongType());
			query.setParameterList("supportGroupIds", ids(queryVO.getSupportGroupIdCSV()), new LongType());
			query.setParameter("securedObjId", queryVO.getItemSecuredObjId(), new LongType());
			query.addScalar("name", new StringType());
			for (String flag : new String[] { "canView", "canAdd", "canEdit", "canDelete", "isAdmin" }) {
				query.addScalar(flag, new IntegerType());
			}
			// row is null only when no secured object has securedObjId.
			Object[] row = (Object[]) query.uniqueResult();
			// Slot 0 is the requested id and slot 1 the name, left null if no object matches.
			// Slots 2 to 6 hold the flags, which stay false by default.
			Object[] permissions = new Object[] { queryVO.getItemSecuredObjId(), null, false, false, false, false,
					false };
			if (row != null) {
				permissions[1] = row[0];
				for (int i = 1; i < row.length; i++) {
					// row[1..5] goes to permissions[2..6]. For example, grants with can_edit 0 and
					// 1 give MAX 1, so canEdit is true.
					permissions[i + 1] = ((Integer) row[i]) > 0;
				}
			}
			return permissions;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The ids of a CSV; a list holding only null (IN (NULL) matches no row) when there are none.
	 */
	private static List<Long> ids(String csv) {
		// The copy into an ArrayList is needed because Arrays.asList is fixed-size and add below
		// would throw.
		List<Long> ids = new ArrayList<Long>(Arrays.asList(ASMUtilities.convertToLong(csv)));
		if (ids.isEmpty()) {
			ids.add(null);
		}
		return ids;
	}
}

package com.tcs.asm.collab.announcement.util;

import com.tcs.asm.platform.entity.ObjectPermissionFactory;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;

import org.hibernate.StatelessSession;

/**
 * Permission checks for add, edit and delete. All three share one shape: a company admin is
 * allowed at once; otherwise index 6 of the global permission array is read, and if false, a
 * per-action index (3 add, 4 edit, 5 delete).
 */
public class CollabUtility {
	private static final SPLogger LOGGER = SPLogger.getLogger(CollabUtility.class);

	public static Boolean isAuthorizedForAddAction(StatelessSession session,QueryVO queryVO) throws SystemException, BusinessException {
		Long startTime = LOGGER.startMethodInstrument();
		Boolean canAdd = Boolean.FALSE;
		try {
			
			// Basic Implementation to only check if the logged in user is Admin or
			// not.
			if(ASMUtilities.isUserCompanyAdmin(session, queryVO.getUserPk(), queryVO.getCompanyId())) {
				// Returning inside try still runs the finally block, so timing is logged on every
				// path.
				return true;
			}
			
			// Basic Implementation to fetch the permissions as the Logged
			// in user doesn't have the admin rights
			
			Object globalPermission[] = ObjectPermissionFactory.getGlobalPermissionsForSecuredObject(session, queryVO);
			// With no permission array the result stays FALSE. The array must hold at least 7
			// entries, and entries 3 to 6 must be non-null, or toString() and the indexing throw.
			if(globalPermission != null) {
				// Boolean.valueOf(String) is true only for "true" in any letter case; any other
				// text counts as false.
				canAdd = Boolean.valueOf(globalPermission[6].toString());
				if(!canAdd) {
					canAdd = Boolean.valueOf(globalPermission[3].toString());
				}
			}
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
		return canAdd;
	}
	
	public static Boolean isAuthorizedForEditAction(StatelessSession session,QueryVO queryVO) throws SystemException, BusinessException {
		Long startTime = LOGGER.startMethodInstrument();
		Boolean canEdit = Boolean.FALSE;
		try {
			
			// Basic Implementation to only check if the logged in user is Admin or
			// not.
			if(ASMUtilities.isUserCompanyAdmin(session, queryVO.getUserPk(), queryVO.getCompanyId())) {
				return true;
			}
			
			// Basic Implementation to fetch the permissions as the Logged
			// in user doesn't have the admin rights
			
			Object globalPermission[] = ObjectPermissionFactory.getGlobalPermissionsForSecuredObject(session, queryVO);
			if(globalPermission != null) {
				// Same rule as in the add check, but the fallback reads index 4.
				canEdit = Boolean.valueOf(globalPermission[6].toString());
				if(!canEdit) {
					canEdit = Boolean.valueOf(globalPermission[4].toString());
				}
			}
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
		return canEdit;
	}
	
	public static Boolean isAuthorizedForDeleteAction(StatelessSession session,QueryVO queryVO) throws SystemException, BusinessException {
		Long startTime = LOGGER.startMethodInstrument();
		Boolean canDelete = Boolean.FALSE;
		try {
			
			// Basic Implementation to only check if the logged in user is Admin or
			// not.
			if(ASMUtilities.isUserCompanyAdmin(session, queryVO.getUserPk(), queryVO.getCompanyId())) {
				return true;
			}
			
			// Basic Implementation to fetch the permissions as the Logged
			// in user doesn't have the admin rights
			
			Object globalPermission[] = ObjectPermissionFactory.getGlobalPermissionsForSecuredObject(session, queryVO);
			if(globalPermission != null) {
				// Same rule as in the add check, but the fallback reads index 5.
				canDelete = Boolean.valueOf(globalPermission[6].toString());
				if(!canDelete) {
					canDelete = Boolean.valueOf(globalPermission[5].toString());
				}
			}
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
		return canDelete;
	}

}

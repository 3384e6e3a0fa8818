/*
 * Implements the collaboration announcement service: create, edit, soft-delete, list, fetch one,
 * list unviewed, prepare the add/edit form and mark announcements as read. Each handler reads the
 * org id and the current user's AU2CM id from the DFContextVO. It derives that user's role,
 * user-group and support-group id CSVs through the global session and puts them, with the
 * "Announcement" secured-object id, into a QueryVO used for permission checks or listing queries.
 * Writes go through the default (customer) session, or the passed session when marking as read:
 * the announcement row, its permission rows (one everyone-else row or one per target id) and
 * user-to-announcement map entries. Dates travel as "MM/dd/yyyy HH:mm:ss" in the user's time zone
 * and are stored in the "yyyy-MM-dd HH:mm:ss" form. Every handler rethrows BusinessException and
 * SystemException unchanged and wraps any other exception in a SystemException carrying a LogVO.
 */
package com.tcs.asm.collab.announcement.service;

import com.tcs.asm.collab.announcement.entity.AppUser2AnnouncementMapFactory;
import com.tcs.asm.collab.announcement.entity.CollabAnnouncement;
import com.tcs.asm.collab.announcement.entity.CollabAnnouncementFactory;
import com.tcs.asm.collab.announcement.entity.CollabPermission;
import com.tcs.asm.collab.announcement.entity.CollabPermissionFactory;
import com.tcs.asm.collab.announcement.util.CollabUtility;
import com.tcs.asm.collab.announcement.vo.AnnouncementDTO;
import com.tcs.asm.collab.announcement.vo.AnnouncementPermissionVO;
import com.tcs.asm.collab.announcement.vo.AnnouncementVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.mighty.workflowapp.entity.Role;
import com.tcs.asm.mighty.workflowapp.entity.RoleFactory;
import com.tcs.asm.platform.entity.AppUser;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.asm.platform.entity.DomainValues;
import com.tcs.asm.platform.entity.DomainValuesFactory;
import com.tcs.asm.platform.entity.ObjectPermissionFactory;
import com.tcs.asm.platform.entity.SecuredObject;
import com.tcs.asm.platform.entity.SecuredObjectFactory;
import com.tcs.asm.platform.entity.SupportGroup;
import com.tcs.asm.platform.entity.SupportGroupFactory;
import com.tcs.asm.platform.entity.UserGroupFactory;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.DateTimeUtil;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.DomainValueVO;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.asm.platform.vo.RoleVO;
import com.tcs.asm.platform.vo.SupportGroupVO;
import com.tcs.asm.platform.vo.UserGroupVO;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.MetadataKeys;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StatelessSession;

/**
 * Holds no instance state, only the two static constants below, so one instance can serve
 * concurrent calls; every handle method overrides the AnnouncementServiceBean contract and takes
 * its sessions and caller context per call.
 */
public class AnnouncementServiceBeanImpl extends AnnouncementServiceBean implements AnnouncementServiceLocal {
	
	/**
	 * Each handler calls startMethodInstrument first and passes the returned start time to
	 * endMethodInstrument in its finally block, so timing is recorded on both normal return and
	 * exceptions.
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(AnnouncementServiceBeanImpl.class);

	/**
	 * Storage-side date-time pattern; strings in this shape are what Timestamp.valueOf accepts,
	 * which is why add and edit convert user input into it before building the from/to timestamps,
	 * and why read paths format stored timestamps with it before converting to the user's display
	 * format.
	 */
	private static final String defaultTimeFormat = "yyyy-MM-dd HH:mm:ss";

	/***
	 * This method is used to save Announcement
	 * @throws BusinessException 
	 * @throws SystemException 
	 */

	@SuppressWarnings("unused")
	@Override@ServiceMethod(connectTo=Schema.CUSTOMER_SCHEMA, useTransactionManagement=true, needGlobalConnection=true)
     public Long handleAddAnnouncement(SessionStore sessionStore, DFContextVO dfContextVO, AnnouncementVO announcementVO) throws SystemException, BusinessException {

	     		// Taken before anything else so the finally block measures the whole call,
	     		// including validation failures.
	     		Long startTime = LOGGER.startMethodInstrument();
	     		
	     		// The default session writes the announcement, permission and map rows; the global
	     		// session serves the role, group, support-group and secured-object lookups.
	     		StatelessSession customerSession = sessionStore.getDefaultSession();
	     		StatelessSession globalSession = sessionStore.getGlobalSession();
	     		
	     		// Stays null unless the generic catch runs; only that path builds a LogVO for the
	     		// wrapped SystemException.
	     		LogVO logVo = null;
			try {
				 
	        	 	/* Getting values from the VO */
				String locale = dfContextVO.getCompanyLocale();
				
				// Trimmed so surrounding spaces do not count toward the 1024-character limit
				// below; StringUtils.trim returns null for a null title, which the mandatory check
				// then rejects.
				String title = StringUtils.trim(announcementVO.getTitle());
				String message = announcementVO.getMessage();
				String dateFrom = announcementVO.getDateFrom();
				String dateTo = announcementVO.getDateTo();
				Boolean isImportant = announcementVO.getIsImportant();
				Boolean everyOneElse = announcementVO.getEveryOneElse();
				// A null announcement type VO fails here with a NullPointerException, which the
				// generic catch wraps in a SystemException rather than the mandatory-parameter
				// message.
				Long announcementTypeDbId = announcementVO.getAnnouncementTypeVO().getId();
				Long companyDbId = dfContextVO.getOrgId();
				
				String userIdCSV =announcementVO.getUserIdCSV();
				String roleIdCSV =announcementVO.getRoleIdCSV() ;
				String userGroupIdCSV = announcementVO.getUserGroupIdCSV();
				String supportGroupIdCSV = announcementVO.getSupportGroupIdCSV();
				// Collects every permission row so all of them can be inserted in one call after
				// the announcement row exists and has an id.
				List<CollabPermission> collabPermissionEntityList = new ArrayList<CollabPermission>();
				// The caller's AU2CM id serves as userPk for the permission query and as the
				// loggedBy and lastUpdatedBy value on every row written.
				Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
				
				/* Unescaping HTML entities in the message */
				message =  message.replace("&gt;", ">").replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&");
			
				/* Checks if any of the mandatory parameters are null */
				if(CollabUtilities.checkLongIfNullValues(announcementTypeDbId,companyDbId)) {
					// All three mandatory checks share one localized message, so the caller cannot
					// tell which field was missing.
					throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters",locale));
				}
				
				// Title is checked after trimming, while both dates are checked as sent.
				if(CollabUtilities.checkStringIfNullValues(title, dateFrom,dateTo)) {
					throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters",locale));
				}
				 
				// Both flags must be non-null because they are unboxed later; everyOneElse drives
				// the branch that decides which permission rows are built.
				if(CollabUtilities.checkBooleanIfNullValues(isImportant, everyOneElse)) {					
					throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters",locale));
				}
				
				/*title shouldn't    be more than 1024 characters. */
				if(title.length()>1024) {
					// Unlike the other messages this one is a literal, not a resource-bundle key,
					// so it is not localized; a trimmed title of 1025 characters is rejected and
					// one of exactly 1024 passes.
					throw new BusinessException(Module.COLLABORATION,"Title cannot be more than 1024 characters.");
				}
				
				/* Check if every one else was not selected and userIdCSV, roleIdCSV, userGroupIdCSV and supportGroupIdCSV are null or empty strings*/
				if(Boolean.FALSE.equals(everyOneElse) && CollabUtilities.checkStringIfNullValues(userIdCSV) && CollabUtilities.checkStringIfNullValues(roleIdCSV) 
						&& CollabUtilities.checkStringIfNullValues(userGroupIdCSV) && CollabUtilities.checkStringIfNullValues(supportGroupIdCSV)) {
					// Rejects an announcement with no audience: everyone-else is off and all four
					// target CSVs come back as null per checkStringIfNullValues; a single
					// non-empty CSV is enough to pass.
					throw new BusinessException(Module.COLLABORATION,ResourceBundleUtil.getString("collab.ann.save.select.target.audience", locale));
				}	
				
				// The message reaching here already has its entities decoded in the order &gt;,
				// &lt;, &quot;, &amp;; since &amp; is decoded last, the text "&amp;lt;" ends as
				// the literal "&lt;" rather than "<". A null message would already have failed
				// with a NullPointerException on the first replace call.
				String correctHTML =ASMUtilities.correctHyperLink(message);
				
				/* getting roleId CSV for the logged in user */
				String roleIdCSVForUser = ASMUtilities.getRoleIdCSV(globalSession, companyDbId , appUser2CmId);
				
				/* getting user group Id CSV for the logged in user */
				String userGroupIdCSVForUser = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSVForUser, companyDbId);
				
				// The role CSV is computed first because getGroupIdCSV takes it as input; together
				// the three CSVs describe the caller's memberships used for the add-permission
				// check.
				String supportGroupIdCSVForUser = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, 
						dfContextVO.getCurrentUser(), dfContextVO.getOrgId());
				
				/* securedObjectEntity contains secured object from SecuredObject Table */
				SecuredObject securedObjectEntity = SecuredObjectFactory.getEntityBySecuredObjectId(globalSession, "Announcement");
								
				/*queryVO is preparing in order to check logged in user add permission*/
				QueryVO queryVO = new QueryVO();
				// Company id and org id are both set from the same context org id.
				queryVO.setUserPk(appUser2CmId);
				queryVO.setUserGroupIdCSV(userGroupIdCSVForUser);
				queryVO.setSupportGroupIdCSV(supportGroupIdCSVForUser);
				queryVO.setRoleIdCSV(roleIdCSVForUser);
				// The secured-object id of "Announcement" ties the permission query to
				// announcements; it is also stamped on the announcement and on every permission
				// row below.
				queryVO.setItemSecuredObjId(securedObjectEntity.getId());
				queryVO.setCompanyId(companyDbId);
				queryVO.setOrgId(companyDbId);	
				
				// Created before the permission check but only populated and inserted when the
				// caller may add, so a refused caller writes nothing.
				CollabAnnouncement collabAnnouncementEntity = new CollabAnnouncement();
				// Add rights come from the caller's user, role, user-group and support-group
				// memberships held in queryVO.
				Boolean canAdd = CollabUtility.isAuthorizedForAddAction(globalSession, queryVO);
				
				/* CollabAnnouncement collabAnnouncementEntity is populated* */
				if(canAdd) {
					collabAnnouncementEntity.setTitle(title);
					collabAnnouncementEntity.setMessage(correctHTML);
					// New announcements always start active; only handleDeleteAnnouncement sets
					// this flag to false.
					collabAnnouncementEntity.setIsActive(true);
					collabAnnouncementEntity.setIsImportant(isImportant);
					collabAnnouncementEntity.setTypeId(announcementTypeDbId);
					collabAnnouncementEntity.setSecuredObjectId(securedObjectEntity.getId());
					// Requires announcementVO.getUserList() to have at least one entry with a time
					// zone; its zone is treated as the zone of the submitted dates.
					String userTimezone = announcementVO.getUserList().get(0).getTzVO().getTimeZoneId();
					String sourceFormat = "MM/dd/yyyy HH:mm:ss";
					// Re-reads the raw from-date from the VO and converts it from "MM/dd/yyyy
					// HH:mm:ss" in the user's zone into the storage pattern, overwriting the local
					// variable; Timestamp.valueOf throws IllegalArgumentException if the result is
					// not in that pattern, which the generic catch wraps.
					dateFrom = DateTimeUtil.convertDateTime(sourceFormat, null, userTimezone, announcementVO.getDateFrom(), defaultTimeFormat, null, null);
 					collabAnnouncementEntity.setFromDate(Timestamp.valueOf(dateFrom));
 					dateTo = DateTimeUtil.convertDateTime(sourceFormat, null, userTimezone, announcementVO.getDateTo(), defaultTimeFormat, null, null);
					// One timestamp is shared by the announcement and every permission row so
					// their logged and updated times match exactly.
					Timestamp currentTime =ASMUtilities.getCurrentTime();
					collabAnnouncementEntity.setToDate(Timestamp.valueOf(dateTo));
					collabAnnouncementEntity.setLoggedBy(appUser2CmId);
					collabAnnouncementEntity.setLoggedDate(currentTime);
					collabAnnouncementEntity.setLastUpdatedBy(appUser2CmId);
					collabAnnouncementEntity.setLastUpdatedDate(currentTime);
					// Org and DCN ids come from the caller context, not the VO, and are copied
					// onto every permission row as well.
					collabAnnouncementEntity.setOrgId(dfContextVO.getOrgId());
					collabAnnouncementEntity.setDcnId(dfContextVO.getDcnId());
					
					// Must run before the permission rows are built, since each row and the
					// method's return value read collabAnnouncementEntity.getId() after this
					// insert.
					JDBCUtil.insert(customerSession, collabAnnouncementEntity);
					
					/* if every one else checkbox is selected, all users will have a permission, so we don't need to insert each of them, only one 
					 * row with every one else= true*/
					if(everyOneElse) {
						// A single row with everyOneElse true and no user, role or group id grants
						// view to everyone, so no per-target rows are built in this branch even if
						// CSVs were sent.
						CollabPermission collabPermissionEntity = new CollabPermission();
						collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
						collabPermissionEntity.setCanView(true);
						collabPermissionEntity.setEveryOneElse(true);
						collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
						collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
						collabPermissionEntity.setLastUpdatedDate(currentTime);
						collabPermissionEntity.setLoggedBy(appUser2CmId);
						collabPermissionEntity.setLoggedDate(currentTime);
						collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
						collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
						collabPermissionEntityList.add(collabPermissionEntity);
						
					} else {
						 
						 		/*if every one else option is not selecet and list is not empty, we insert a row in permission table based on userIdCSV*/
								if(userIdCSV!=null && userIdCSV.length()>0) {
									// Each id from the CSV yields one view row carrying only
									// appUserId; a CSV such as "5,9" that converts to two ids
									// gives two rows.
									Long[] userIdArray = ASMUtilities.convertToLong(userIdCSV);
									for (Long localUserId : userIdArray) {
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setAppUserId(localUserId);
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								}
								
								/* one permission row for each selected role Id */
								if(roleIdCSV!=null && roleIdCSV.length()>0) {
									// Same pattern for roles: one view row per converted role id,
									// with roleId set and the other target ids left unset.
									Long[] roleIdArray = ASMUtilities.convertToLong(roleIdCSV);
									for (Long localRoleId : roleIdArray) {
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setRoleId(localRoleId);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								}
								
								/* one permission row for each selected user group Id */
								if(userGroupIdCSV != null && userGroupIdCSV.length() > 0){
									// One view row per converted user-group id with userGroupId
									// set.
									Long[] userGroupIdArray = ASMUtilities.convertToLong(userGroupIdCSV);
									for (Long localuserGroupId : userGroupIdArray) {
										// Mutates the shared context: after the loop its id holds
										// the last user-group id from the CSV.
										dfContextVO.setId(localuserGroupId);
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setUserGroupId(localuserGroupId);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								}
								
								/* one permission row for each selected support group Id */
								if(supportGroupIdCSV != null && supportGroupIdCSV.length() > 0){
									// One view row per converted support-group id with
									// supportGroupId set.
									Long[] supportGroupIdArray = ASMUtilities.convertToLong(supportGroupIdCSV);
									for (Long localSupportGroupId : supportGroupIdArray) {
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setSupportGroupId(localSupportGroupId);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								}
					}
					
							/*if every permission object in CollabPermissionEntityList is populated, we insert it in db */
							if(!collabPermissionEntityList.isEmpty()) {
								 // All rows collected from the four CSVs, or the single
								 // everyone-else row, go to the database in one call; the guard
								 // skips the call when nothing was collected.
								 JDBCUtil.insert(customerSession, collabPermissionEntityList);
							}
							
							// Records the author in the user-to-announcement map, the same kind of
							// entry handleGetAnnouncement and handleMarkAnnouncementAsRead create
							// to mark an announcement as viewed.
							AppUser2AnnouncementMapFactory.createUser2AnnouncementEntry(customerSession, appUser2CmId, collabAnnouncementEntity.getId(), dfContextVO);
					
						} else {
									// Reached only when the add check fails; since every insert
									// sits inside the if, nothing has been written at this point.
									throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.add.insufficient.right",locale));
			 	}
				
				/* collabAnnouncementEntity.getId is the Id of the new created Announcement */
				return collabAnnouncementEntity.getId();
			} catch(SystemException se) {
				// Business and system exceptions are rethrown as they are so the generic catch
				// below does not wrap them a second time.
				throw se;
			} catch(BusinessException e) {
				throw e;
			} catch (Exception e) {
				// Wraps any other failure, such as a NullPointerException or a date-parse error,
				// and logs the audience CSVs from the request to help trace it.
				logVo = new LogVO();
				logVo.setCurrentUser(dfContextVO.getCurrentUser());
				logVo.setOrgId(dfContextVO.getOrgId());
				logVo.putParameter("roleIdCSV", announcementVO.getRoleIdCSV());
				logVo.putParameter("supportGroupIdCSV", announcementVO.getSupportGroupIdCSV());
				logVo.putParameter("userGroupIdCSV", announcementVO.getUserGroupIdCSV());
				throw new SystemException(Module.COLLABORATION, e.getMessage(), e, logVo);
			} finally {
				// Runs on every exit path so each start recorded at the top is paired with an end.
				LOGGER.endMethodInstrument(startTime);
	     	}
	}

	 

	 /***
	  * This method is used to edit Announcement
	  * @throws BusinessException 
	  * @throws SystemException 
	  */
	 @Override@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
	public Long handleEditAnnouncement(SessionStore sessionStore , DFContextVO dfContextVO, AnnouncementVO announcementVO) throws SystemException, BusinessException {
		 
		 // Same instrumentation pairing as in add: started first, ended in the finally block.
		 Long startTime = LOGGER.startMethodInstrument();
	      
		 LogVO logVo = null;
	     
	     // The default session loads, updates and rebuilds the announcement's rows; the global
	     // session serves membership and secured-object lookups.
	     StatelessSession customerSession = sessionStore.getDefaultSession();
	     StatelessSession globalSession = sessionStore.getGlobalSession();
	     		 
			try {
				 
				/* Getting values from the VO */
				 String locale = dfContextVO.getCompanyLocale();
				 // The title is used as sent; this path applies no trimming and no length limit.
				 String title = announcementVO.getTitle();
				 String message = announcementVO.getMessage();
				 String dateFrom = announcementVO.getDateFrom();
				 String dateTo = announcementVO.getDateTo();
				 Boolean isImportant = announcementVO.getIsImportant();
				 Boolean everyOneElse = announcementVO.getEveryOneElse();
				 Long announcementTypeDbId = announcementVO.getAnnouncementTypeVO().getId();
				 Long companyDbId = dfContextVO.getOrgId();
				 // Identifies the announcement to update; it is passed to findByPrimaryKey before
				 // the edit-permission check runs.
				 Long announcementId = announcementVO.getId();
				 Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
				 // Filled with the replacement permission rows and inserted in one call after the
				 // old rows are deleted.
				 List<CollabPermission> collabPermissionEntityList = new ArrayList<CollabPermission>();
				 
				 /* Unescaping HTML entities in the message */
				 message =  message.replace("&gt;", ">").replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&");
				
					/* Checks if any of the mandatory parameters are null */
					if(CollabUtilities.checkLongIfNullValues(announcementTypeDbId,companyDbId)) {
						// Same three mandatory checks as add, all reporting the same localized
						// message.
						throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters",locale));
					} // Checks if any of the mandatory parameters are null 
					if(CollabUtilities.checkStringIfNullValues(title, dateFrom,dateTo)) { 
						throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters",locale));
					}
					// Checks if any of the mandatory parameters are null 
					if(CollabUtilities.checkBooleanIfNullValues(isImportant, everyOneElse)) {						
						throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters",locale));
					}
					 
					
					// The message has already had &gt;, &lt;, &quot; and &amp; decoded, in that
					// order, before this hyperlink correction.
					String correctedHTML=ASMUtilities.correctHyperLink(message);
					
					/* getting roleId CSV for the logged in user */
					String roleIdCSVForUser = ASMUtilities.getRoleIdCSV(globalSession, companyDbId , appUser2CmId);
					
					/* getting user group Id CSV for the logged in user */
					String userGroupIdCSVForUser = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSVForUser, companyDbId);
					
					/* getting support group Id CSV for the logged in user */
					String supportGroupIdCSVForUser = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, 
											dfContextVO.getCurrentUser(), companyDbId);
					
					/* SecuredObject is getting from SecuredObject table based on Announcement const*/
					SecuredObject securedObjectEntity = SecuredObjectFactory.getEntityBySecuredObjectId(globalSession, "Announcement");
					
					/*queryVO is preparing in order to check logged in user edit permission*/
					QueryVO queryVO = new QueryVO();
					// Built the same way as in add, but used for the edit-permission check.
					queryVO.setUserPk(appUser2CmId);
					queryVO.setUserGroupIdCSV(userGroupIdCSVForUser);
					queryVO.setSupportGroupIdCSV(supportGroupIdCSVForUser);
					queryVO.setRoleIdCSV(roleIdCSVForUser);
					queryVO.setItemSecuredObjId(securedObjectEntity.getId());
					queryVO.setCompanyId(companyDbId);
					queryVO.setOrgId(companyDbId);
					
					 /* collabAnnouncementEntity contain the Announcement which the user want to update*/
					CollabAnnouncement collabAnnouncementEntity = CollabAnnouncementFactory.findByPrimaryKey(customerSession, announcementId, dfContextVO);
	
					// The announcement is already loaded at this point but is only changed and
					// saved when the caller has edit rights.
					Boolean canEdit = CollabUtility.isAuthorizedForEditAction(globalSession, queryVO);
					
					/* Populating collabAnnouncementEntity */
					if(canEdit) {
							// Sets the shared context id to the announcement type id before the
							// update and permission rebuild run.
							dfContextVO.setId(announcementTypeDbId);
							collabAnnouncementEntity.setTitle(title);
							collabAnnouncementEntity.setMessage(correctedHTML);
							// An edit always leaves the announcement active, including one that
							// handleDeleteAnnouncement had set inactive.
							collabAnnouncementEntity.setIsActive(true);
							collabAnnouncementEntity.setIsImportant(isImportant);
							collabAnnouncementEntity.setTypeId(announcementTypeDbId);
							// Needs at least one user entry with a time zone; the submitted from
							// and to dates are read as local to that zone.
							String userTimezone = announcementVO.getUserList().get(0).getTzVO().getTimeZoneId();
							String sourceFormat = "MM/dd/yyyy HH:mm:ss";
							// Both raw VO dates are converted from "MM/dd/yyyy HH:mm:ss" in the
							// user's zone into the storage pattern that Timestamp.valueOf expects.
							dateFrom = DateTimeUtil.convertDateTime(sourceFormat, null, userTimezone, announcementVO.getDateFrom(), defaultTimeFormat, null, null);
							dateTo = DateTimeUtil.convertDateTime(sourceFormat, null, userTimezone, announcementVO.getDateTo(), defaultTimeFormat, null, null);
							// Shared by the announcement update and all new permission rows.
							Timestamp currentTime =ASMUtilities.getCurrentTime();
							collabAnnouncementEntity.setFromDate(Timestamp.valueOf(dateFrom));
							collabAnnouncementEntity.setToDate(Timestamp.valueOf(dateTo));
							// Only the last-updated pair changes; loggedBy and loggedDate keep the
							// values from creation.
							collabAnnouncementEntity.setLastUpdatedBy(appUser2CmId);
							collabAnnouncementEntity.setLastUpdatedDate(currentTime);
							// The announcement row is saved first; the delete calls that follow
							// then clear its old permission rows and its map entry for this caller
							// before the new set is built.
							JDBCUtil.update(customerSession, collabAnnouncementEntity);
							/* Delete current CollabPermissionEntity corresponding to current Announcement and insert new rows with user input*/
							CollabAnnouncementFactory.deleteCollabPermissionForAnnouncementId(customerSession, collabAnnouncementEntity.getId(), companyDbId, dfContextVO);
							
							/* Delete current AppUser2AnnouncementMap corresponding to current Announcement and insert new rows with user input*/                                                             
							CollabAnnouncementFactory.deleteAppUser2AnnoucementMap(customerSession, collabAnnouncementEntity.getId(), appUser2CmId, dfContextVO);
							
							 // Creates new permission objects and insert them to db, for available parameters
							if(everyOneElse) {
								// Replace-all strategy: since the old rows were deleted above, any
								// target missing from this request loses access, and selecting
								// everyone-else leaves only this single row.
								CollabPermission collabPermissionEntity = new CollabPermission();
								collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
								collabPermissionEntity.setCanView(true);
								collabPermissionEntity.setEveryOneElse(true);
								collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
								collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
								collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
								collabPermissionEntity.setLoggedBy(appUser2CmId);
								collabPermissionEntity.setLoggedDate(currentTime);
								collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
								collabPermissionEntity.setLastUpdatedDate(currentTime);
								collabPermissionEntityList.add(collabPermissionEntity); 
								
							 } else { 
								 // The four target CSVs are read only in this branch, so they are
								 // ignored whenever everyone-else is selected.
								 String userIdCSV =announcementVO.getUserIdCSV();
								 String roleIdCSV =announcementVO.getRoleIdCSV() ;
								 String userGroupIdCSV = announcementVO.getUserGroupIdCSV();
								 String supportGroupIdCSV = announcementVO.getSupportGroupIdCSV();
							        //  If every else is not selected, we need to filter user input based on input UserId,roleId and UserGroup
								if(userIdCSV!=null  && userIdCSV.length()>0) {
									 
									// One view row per converted user id, built as in add.
									Long[] userIdArray = ASMUtilities.convertToLong(userIdCSV);
									for (Long localUserId : userIdArray) {
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setAppUserId(localUserId);
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								} if(roleIdCSV!=null  && roleIdCSV.length()>0) {
	 
									// One view row per converted role id.
									Long[] roleIdArray = ASMUtilities.convertToLong(roleIdCSV);
									for (Long localRoleId : roleIdArray) {
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setRoleId(localRoleId);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								} if(userGroupIdCSV != null && userGroupIdCSV.length() > 0){
								
									// One view row per converted user-group id.
									Long[] userGroupIdArray = ASMUtilities.convertToLong(userGroupIdCSV);
									for (Long localuserGroupId : userGroupIdArray) {
										// As in add, the shared context id ends up holding the
										// last user-group id processed.
										dfContextVO.setId(localuserGroupId);
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setUserGroupId(localuserGroupId);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								} if(supportGroupIdCSV != null && supportGroupIdCSV.length() > 0){
								
									// One view row per converted support-group id.
									Long[] supportGroupIdArray = ASMUtilities.convertToLong(supportGroupIdCSV);
									for (Long localSupportGroupId : supportGroupIdArray) {
										CollabPermission collabPermissionEntity = new CollabPermission();
										collabPermissionEntity.setInstanceId(collabAnnouncementEntity.getId());
										collabPermissionEntity.setCanView(true);
										collabPermissionEntity.setSupportGroupId(localSupportGroupId);
										collabPermissionEntity.setEveryOneElse(false);
										collabPermissionEntity.setSecuredObjectId(securedObjectEntity.getId());
										collabPermissionEntity.setOrgId(dfContextVO.getOrgId());
										collabPermissionEntity.setDcnId(dfContextVO.getDcnId());
										collabPermissionEntity.setLoggedBy(appUser2CmId);
										collabPermissionEntity.setLoggedDate(currentTime);
										collabPermissionEntity.setLastUpdatedBy(appUser2CmId);
										collabPermissionEntity.setLastUpdatedDate(currentTime);
										collabPermissionEntityList.add(collabPermissionEntity);
									}
								}
							 }
							//Inserts new permission objects
							 if(!collabPermissionEntityList.isEmpty()) {
								 // Inserts all replacement rows at once; unlike add, this path
								 // creates no new user-to-announcement map entry.
								 JDBCUtil.insert(customerSession, collabPermissionEntityList);
							 }
							 
						} else {
								// Raised after findByPrimaryKey has run but before any write.
								throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.update.insufficient.right",locale));
					  }
					 
					
					
					/* collabAnnouncementEntity.getId() is the Id of updated Announcement */
					return collabAnnouncementEntity.getId();
			} catch (BusinessException be) {
				// Rethrown unchanged so the generic catch does not wrap it.
				throw be;
			} catch (SystemException e) {
				throw e;
			} catch (Exception th) {
	     		// The log records the announcement id and title from the request for tracing.
	     		logVo = new LogVO();
	     		logVo.setCurrentUser(dfContextVO.getCurrentUser());
	     		logVo.setOrgId(dfContextVO.getOrgId());
	     		logVo.putParameter("id", announcementVO.getId());
	     		logVo.putParameter("title", announcementVO.getTitle());
	     		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,logVo);
	     	} finally {
	     		LOGGER.endMethodInstrument(startTime);
	     	}
     	}



	/**
	 * This method is used to Delete Announcement
	 * @throws BusinessException 
	 * @throws SystemException 
	 */
    @Override@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
	public Boolean handleDeleteAnnouncement(SessionStore sessionStore, DFContextVO dfContextVO, AnnouncementVO announcementVO) throws SystemException, BusinessException {    
		
		   // Started before the session lookups so the whole call is timed.
		   Long startTime = LOGGER.startMethodInstrument();
		   
		   LogVO logVo = null;
		   
		   // Deletion clears rows through the default session; permission lookups use the global
		   // session.
		   StatelessSession customerSession = sessionStore.getDefaultSession();
	       StatelessSession globalSession = sessionStore.getGlobalSession();
	       
			try {
				
	        	/*Initializing announcement values.*/
	        	Long announcementId = announcementVO.getId();
	        	// Both the announcement id and org id must be present, else the caller is told to
	        	// refresh the page.
	        	Long orgId = dfContextVO.getOrgId();
	        	// Set to true only in the permitted branch; every other path throws, so the method
	        	// returns TRUE or raises an exception.
	        	Boolean successFlag = Boolean.FALSE;
	        	String locale = dfContextVO.getCompanyLocale();
	        	Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	        	
	        	/* Checks if any of the mandatory parameters are null*/
	        	if(CollabUtilities.checkLongIfNullValues(announcementId, orgId)) {
	        		// The refresh-page message is used when the VO no longer carries an id.
	        		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page",locale));
	        	}
	        	
	        	
	    		/* getting roleId CSV for the logged in user */
	    		String roleIdCSVForUser = ASMUtilities.getRoleIdCSV(globalSession, orgId , appUser2CmId);
				
				/* getting user group Id CSV for the logged in user */
				String userGroupIdCSVForUser = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSVForUser, orgId);
				
				/* getting support group Id CSV for the logged in user */		
				String supportGroupIdCSVForUser = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, 
						dfContextVO.getCurrentUser(), orgId);
				
				/* SecuredObject is getting from SecuredObject table based on Announcement const*/
				SecuredObject securedObjectEntity = SecuredObjectFactory.getEntityBySecuredObjectId(globalSession, "Announcement");
			
				
				/*queryVO is preparing in order to check logged in user delete permission*/
				QueryVO queryVO = new QueryVO();
				// Same membership-based QueryVO as add and edit, here used for the
				// delete-permission check.
				queryVO.setUserPk(appUser2CmId);
				queryVO.setUserGroupIdCSV(userGroupIdCSVForUser);
				queryVO.setSupportGroupIdCSV(supportGroupIdCSVForUser);
				queryVO.setRoleIdCSV(roleIdCSVForUser);
				queryVO.setItemSecuredObjId(securedObjectEntity.getId());
				queryVO.setCompanyId(orgId);
				queryVO.setOrgId(orgId);
			
				// Every deletion step below runs only when this check passes.
				Boolean canDelete = CollabUtility.isAuthorizedForDeleteAction(globalSession, queryVO);
				if(canDelete) {
						// Removes user to announcement map entry
					 	AppUser2AnnouncementMapFactory.deleteAppUserToAnnouncementMapEntry(customerSession, announcementId, dfContextVO);
					 	// deletes all permissions related to current Announcement
						CollabPermissionFactory.deletePermissionForAnnouncement(customerSession, announcementId, orgId, dfContextVO);
					 	
						/* all permission entries are deleted, now it is time to deactivate the Announcement*/
					 	CollabAnnouncement collabAnnouncementEntity = CollabAnnouncementFactory.findByPrimaryKey(customerSession, announcementId, dfContextVO);
				 		// Soft delete: the announcement row stays, marked inactive, after its map
				 		// entries and permission rows have been removed above.
				 		collabAnnouncementEntity.setIsActive(false);
				 		
				 		// Saves only the flag change; the title, dates and audit fields are left
				 		// as they were.
				 		JDBCUtil.update(customerSession, collabAnnouncementEntity);
				 		successFlag = true;
				}else{
						// Nothing has been deleted when this is thrown, since all deletes sit in
						// the permitted branch.
						throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.delete.insufficient.right",locale));
				  }
			return successFlag;
		} catch (BusinessException be) {
			throw be;
		} catch (SystemException e) {
			throw e;
		} catch (Exception th) {
         		// Logs the requested announcement id with the caller and org.
         		logVo = new LogVO();
         		logVo.setCurrentUser(dfContextVO.getCurrentUser());
         		logVo.setOrgId(dfContextVO.getOrgId());
         		logVo.putParameter("id", announcementVO.getId());
         		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,logVo);
         	} finally {
         		LOGGER.endMethodInstrument(startTime);
         	}
	}



	/**
	 * This method is used to get List of Announcements
	 * @throws BusinessException 
	 * @throws SystemException 
	 */
	 @Override
	 @ServiceMethod(connectTo=Schema.CUSTOMER_SCHEMA, useTransactionManagement=true, needGlobalConnection=true)
	 public List<AnnouncementVO> handleGetListOfAnnouncements(SessionStore sessionStore, DFContextVO dfContextVO, AnnouncementVO announcementVO) throws SystemException, BusinessException {
   	
		 // Only the global session is taken here; the listing queries receive the whole
		 // sessionStore and pick their sessions themselves.
		 StatelessSession globalSession = sessionStore.getGlobalSession();
		 	     		
		 Long startTime = LOGGER.startMethodInstrument();
		 LogVO logVo = null;
		
	        try { 
	        	
	        	// The filter must be non-null, since contains is called on it below; a null filter
	        	// ends in a wrapped SystemException.
	        	Long orgId = dfContextVO.getOrgId();
			String filter = announcementVO.getFilter();
			String locale = dfContextVO.getCompanyLocale();
			// The current time is passed to the listing queries together with the filter.
			Timestamp currentDateTimeStamp = ASMUtilities.getCurrentTime();
			Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
			
			// Computed once and reused both in the user-group lookup and in queryVO.
			String roleIdCSV = ASMUtilities.getRoleIdCSV(globalSession, orgId, appUser2CmId);
			
			QueryVO queryVO = new QueryVO();
			queryVO.setUserPk(appUser2CmId);
			queryVO.setUserGroupIdCSV(ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSV, orgId));
			queryVO.setSupportGroupIdCSV(ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO.getCurrentUser(),orgId));
			queryVO.setRoleIdCSV(roleIdCSV);
			// This path fetches only the secured-object id, not the whole entity.
			queryVO.setItemSecuredObjId(SecuredObjectFactory.getIdBySecuredObjectId(globalSession, "Announcement"));
			queryVO.setCompanyId(orgId);
			queryVO.setOrgId(orgId);
			// Reported on every returned VO so the page can offer the add action.
			Boolean canAdd = Boolean.FALSE;			
			Object [] globalPermission = null;
			// A company admin gets a built permission array: index 0 the secured-object id, index
			// 1 "Announcement", indexes 2 to 6 all true.
			if(ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, orgId)) {
				canAdd = Boolean.TRUE;
				globalPermission =  new Object []{queryVO.getItemSecuredObjId(), "Announcement", true, true, true, true, true};
			} else {
				// For others the stored global permissions decide: canAdd is true when index 6 or
				// else index 3 reads "true" ignoring case, so "false" at 6 and "true" at 3 gives
				// true; Boolean.valueOf maps any other text, such as "1", to false.
				globalPermission = ObjectPermissionFactory.getGlobalPermissionsForSecuredObject(globalSession, queryVO);
				canAdd = Boolean.valueOf(globalPermission[6].toString());
				if(!canAdd) {
					canAdd = Boolean.valueOf(globalPermission[3].toString());
				}
			}
			
			// The display pattern joins the first user's date and time formats with a space; a
			// date format "dd-MM-yyyy" and a time format "HH:mm" give "dd-MM-yyyy HH:mm".
			String targetFormat = announcementVO.getUserList().get(0).getDateFormatVO().getJavaFormat() + " "+ announcementVO.getUserList().get(0).getTimeFormatVO().getJavaFormat();
			// The empty starting list is replaced by whichever query runs below.
			List<Object[]> announcementRecordsList = new ArrayList<Object[]>(10);
			// Any filter containing "AuthoredByMe" selects the authored-by-me query, which ignores
			// queryVO and the global permission array; all other filters use the permission-aware
			// query.
			if(filter.contains("AuthoredByMe")){
				announcementRecordsList = CollabAnnouncementFactory.getListOfAnnouncementsForCompanyAuthoredByMe(sessionStore, filter, currentDateTimeStamp, dfContextVO);
			}else{
				announcementRecordsList = CollabAnnouncementFactory.getListOfAnnouncementsForCompany(sessionStore, filter, queryVO, currentDateTimeStamp, dfContextVO, globalPermission);
			}
			List<AnnouncementVO> announcementVOList = new ArrayList<AnnouncementVO>(10);
			// Set on the shared context before the user-id lookups in the loop run.
			dfContextVO.setIdentifierKey(MetadataKeys.CLB_ANNOUNCEMENT_TYPE);
			if(announcementRecordsList!= null && !announcementRecordsList.isEmpty()) {
				AnnouncementVO localAnnouncementVO=null;
				DomainValueVO localDomainValueVO = null;
				AnnouncementPermissionVO announcementPermissionVO =null;
				// Each record is positional: 0 id, 1 title, 2 message, 3 and 4 from and to
				// timestamps, 5 important, 6 and 7 type id and label, 8 view flag, 13 filter, 15
				// an AppUser id.
				for (Object[] localAnnouncementRecord : announcementRecordsList) {
					localAnnouncementVO = new AnnouncementVO();
					localDomainValueVO = new DomainValueVO();
					announcementPermissionVO = new AnnouncementPermissionVO();
					localAnnouncementVO.setCanAdd(canAdd);
					localAnnouncementVO.setId(new Long(localAnnouncementRecord[0].toString()));
					localAnnouncementVO.setTitle(localAnnouncementRecord[1].toString());					
					// Column 15 is parsed as a long and resolved through the global session to a
					// user id, which is stored in the EntityTypeSecuredObjectId field.
					localAnnouncementVO.setEntityTypeSecuredObjectId(AppUserFactory.getUserIdById(globalSession, Long.parseLong(localAnnouncementRecord[15].toString()), dfContextVO));
					// The message column may be null and is then left unset; every other column
					// read here is converted with toString and must be non-null.
					if(localAnnouncementRecord[2]!=null) {
						localAnnouncementVO.setMessage(localAnnouncementRecord[2].toString());	
					}			
					  
					 // Stored timestamps are formatted in the storage pattern, then converted to
					 // the user's display pattern, locale and time zone, the reverse of the
					 // conversion done on save.
					 String dateFrom = ASMUtilities.convertDateFormat((Timestamp) localAnnouncementRecord[3], defaultTimeFormat);
					 String dateTo = ASMUtilities.convertDateFormat((Timestamp) localAnnouncementRecord[4], defaultTimeFormat);
					 localAnnouncementVO.setDateFrom(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, dateFrom, targetFormat, locale, announcementVO.getUserList().get(0).getTzVO().getTimeZoneId()));
					 localAnnouncementVO.setDateTo(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, dateTo, targetFormat, locale, announcementVO.getUserList().get(0).getTzVO().getTimeZoneId()));
					 // The Boolean(String) constructor yields true only for "true" ignoring case,
					 // so a column value of "1" would read as false here, unlike
					 // handleGetAnnouncement which tests for "1".
					 localAnnouncementVO.setIsImportant(new Boolean(localAnnouncementRecord[5].toString()));
					 localDomainValueVO.setId(new Long(localAnnouncementRecord[6].toString()));
					 localDomainValueVO.setDomainValue(localAnnouncementRecord[7].toString());
					 localAnnouncementVO.setAnnouncementTypeVO(localDomainValueVO);
					 announcementPermissionVO.setView(new Boolean(localAnnouncementRecord[8].toString()));
					 localAnnouncementVO.setPermissionVO(announcementPermissionVO);
					 // Column 13 is copied into the VO's filter field.
					 localAnnouncementVO.setFilter(localAnnouncementRecord[13].toString());
					 announcementVOList.add(localAnnouncementVO);
				 
				}	
			
			} else {
				// With no records the list still gets one placeholder VO holding only canAdd, so
				// the returned list always has at least one element and the caller can still offer
				// the add action.
				AnnouncementVO canAddVO = new AnnouncementVO();
				canAddVO.setCanAdd(canAdd);
				announcementVOList.add(canAddVO);
			 }
		
			 	return announcementVOList;
        } catch (BusinessException be) {
			throw be;
        } catch (SystemException e) {
			throw e;
        } catch (Exception th) {
	         		logVo = new LogVO();
	         		logVo.setCurrentUser(dfContextVO.getCurrentUser());
	         		logVo.setOrgId(dfContextVO.getOrgId());
	         		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,logVo);
        } finally {
         		LOGGER.endMethodInstrument(startTime);
        }
	}


 
	
	/***
	 * This method is used to get List Of Unviewed Not Expired Announcements
	 * @throws SystemException 
	 * @throws BusinessException 
	 */

	
	
	 @Override
	 @ServiceMethod(connectTo=Schema.CUSTOMER_SCHEMA, useTransactionManagement=true, needGlobalConnection=true)
	 public List<AnnouncementDTO> handleGetListOfUnviewedNotExpiredAnnouncements(SessionStore sessionStore, DFContextVO dfContextVO, AnnouncementVO announcementVO) throws SystemException, BusinessException {
	    	
		 // Same instrumentation pairing as the other handlers.
		 Long startTime = LOGGER.startMethodInstrument();
		 	LogVO logVo = null;
		    
		    // Only the global session is used here; the query itself receives the sessionStore.
		    StatelessSession globalSession = sessionStore.getGlobalSession();
		    
	        try {
	        	
	        	// The caller's memberships are derived in order: roles first, then user groups
	        	// based on those roles, then support groups.
	        	Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	        	Long orgId = dfContextVO.getOrgId();
			String roleIdCSV = ASMUtilities.getRoleIdCSV(globalSession, orgId, appUser2CmId);
			String userGroupIdCSV = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSV, orgId);
			String supportGroupIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO.getCurrentUser(),orgId);
			
			// Delegates the whole lookup; the current time and the "Announcement" secured-object
			// id are passed for the factory's query, and its list of DTOs is returned directly.
			return CollabAnnouncementFactory.getListOfUnViewedAnnouncementsForCompany(sessionStore, 
					roleIdCSV, userGroupIdCSV,
					supportGroupIdCSV, ASMUtilities.getCurrentTime(), SecuredObjectFactory.getIdBySecuredObjectId(globalSession, "Announcement"), dfContextVO);
        } catch (BusinessException be) {
			throw be;
        } catch (SystemException e) {
			throw e;
        } catch (Exception th) {
	         		logVo = new LogVO();
	         		logVo.setCurrentUser(dfContextVO.getCurrentUser());
	         		logVo.setOrgId(dfContextVO.getOrgId());
	         		// The log records the role and user CSVs from the request VO, which this
	         		// method otherwise does not read.
	         		logVo.putParameter("roleIdCSV", announcementVO.getRoleIdCSV());
	         		logVo.putParameter("userIdCSV", announcementVO.getUserIdCSV());
	         		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,logVo);
        } finally {
         		LOGGER.endMethodInstrument(startTime);
        }
	}


	 
 

	
	
	 /**
	  * Loads one announcement as seen by the caller's memberships, maps its positional record into
	  * a VO with dates rendered in the requesting user's format, locale and time zone, records the
	  * view the first time and returns null when the query yields no record.
	  */
	 @Override
	 @ServiceMethod(connectTo=Schema.CUSTOMER_SCHEMA, useTransactionManagement=true, needGlobalConnection=true)
	 public AnnouncementVO handleGetAnnouncement(SessionStore sessionStore, DFContextVO dfContextVO, AnnouncementVO announcementVO) throws SystemException, BusinessException {
		     
		 Long startTime = LOGGER.startMethodInstrument();
		 LogVO logVo = null;
		 
 		try {
 			// The sessions are taken inside the try here, so a failure getting them is also
 			// wrapped in a SystemException.
 			StatelessSession customerSession = sessionStore.getDefaultSession();
 			StatelessSession globalSession = sessionStore.getGlobalSession();
			Long orgId = dfContextVO.getOrgId();
			Long announcementId = announcementVO.getId();
			Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
			String roleIdCSV = ASMUtilities.getRoleIdCSV(globalSession, orgId, appUser2CmId);
			String userGroupIdCSV = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSV, orgId);
			String supportGroupIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO.getCurrentUser(),orgId);
			String locale = dfContextVO.getCompanyLocale();
			
			// Built before the id check, so the user list must carry date and time formats even
			// when the id is missing.
			String targetFormat = announcementVO.getUserList().get(0).getDateFormatVO().getJavaFormat() + " "+ announcementVO.getUserList().get(0).getTimeFormatVO().getJavaFormat();
			
	    		/* Checks if any of the mandatory parameters are null */	    		
	    		if(CollabUtilities.checkLongIfNullValues(announcementId)) {
					// Only the announcement id is mandatory here.
					throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page",dfContextVO.getCompanyLocale()));
	    		}
	    		SecuredObject securedObjectEntity = SecuredObjectFactory.getEntityBySecuredObjectId(globalSession, "Announcement");
				// The query receives the caller's id, role, user-group and support-group CSVs and
				// the secured-object id so the returned record reflects that caller's permissions.
				Object[] announcementRecord = CollabAnnouncementFactory.getAnnouncement(sessionStore, orgId, appUser2CmId, roleIdCSV, 
						userGroupIdCSV, supportGroupIdCSV, securedObjectEntity.getId(), announcementId, dfContextVO);
				AnnouncementVO localAnnouncementVO=null;
				AnnouncementPermissionVO announcementPermissionVO =null;
				AppUserVO createdByUserVO =null;
				AppUserVO modifiedByUserVO =null;
				DomainValueVO announcementTypeVO =null;
				// Sets the shared context's identifier key before the user-id lookups below use
				// the context.
				dfContextVO.setIdentifierKey(MetadataKeys.CLB_ANNOUNCEMENT_TYPE);
				
				// When no record comes back the method returns null and records no view.
				if(announcementRecord!=null) {
						localAnnouncementVO = new AnnouncementVO();
						createdByUserVO = new AppUserVO();
						modifiedByUserVO = new AppUserVO();
						announcementTypeVO = new DomainValueVO();
						announcementPermissionVO = new AnnouncementPermissionVO();
						List<AppUserVO> userListVO =new ArrayList<AppUserVO>(); 
  
						// Record layout: 0 id, 1 title, 2 message, 3 and 4 dates, 5 creator id, 6
						// created-on, 7 modifier id, 8 important, 9 and 10 type id and label, 11
						// to 15 permission flags, 17 modified-on.
						localAnnouncementVO.setId(new Long(announcementRecord[0].toString()));
						localAnnouncementVO.setTitle(announcementRecord[1].toString());
						// Unlike the list method, the message column is converted without a null
						// check and so must be non-null.
						localAnnouncementVO.setMessage(announcementRecord[2].toString());
						 
						 String dateFrom = ASMUtilities.convertDateFormat((Timestamp) announcementRecord[3], defaultTimeFormat);
						  String dateTo = ASMUtilities.convertDateFormat((Timestamp) announcementRecord[4], defaultTimeFormat);
						localAnnouncementVO.setDateFrom(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, dateFrom, targetFormat, locale, announcementVO.getUserList().get(0).getTzVO().getTimeZoneId()));
						localAnnouncementVO.setDateTo(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, dateTo, targetFormat, locale, announcementVO.getUserList().get(0).getTzVO().getTimeZoneId()));
						// Created-on and modified-on go through the same storage-pattern then
						// user-format conversion as the from and to dates.
						String createdOn = ASMUtilities.convertDateFormat((Timestamp) announcementRecord[6], defaultTimeFormat);
						localAnnouncementVO.setCreatedOn(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, createdOn, targetFormat, locale, announcementVO.getUserList().get(0).getTzVO().getTimeZoneId()));
						String modifiedOn = ASMUtilities.convertDateFormat((Timestamp) announcementRecord[17], defaultTimeFormat);
						localAnnouncementVO.setModifiedOn(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, modifiedOn, targetFormat, locale, announcementVO.getUserList().get(0).getTzVO().getTimeZoneId()));

						// Creator and modifier ids are resolved to user ids through the global
						// session.
						createdByUserVO.setId(new Long(announcementRecord[5].toString()));
						modifiedByUserVO.setId(new Long(announcementRecord[7].toString()));
						
						createdByUserVO.setUserId(AppUserFactory.getUserIdById(globalSession, createdByUserVO.getId(), dfContextVO));
						modifiedByUserVO.setUserId(AppUserFactory.getUserIdById(globalSession, modifiedByUserVO.getId(), dfContextVO));
						
						// The order matters: the returned user list holds the creator at index 0
						// and the modifier at index 1.
						userListVO.add(createdByUserVO);
						userListVO.add(modifiedByUserVO);
						
						localAnnouncementVO.setUserList(userListVO);
						localAnnouncementVO.setIsImportant(new Boolean(announcementRecord[8].toString()));
						
						announcementTypeVO.setId(new Long(announcementRecord[9].toString()));
						announcementTypeVO.setDomainValue(announcementRecord[10].toString());
						
						localAnnouncementVO.setAnnouncementTypeVO(announcementTypeVO);
						// Each permission flag is true only when its column reads exactly "1";
						// "0", "true" or any other value gives false.
						announcementPermissionVO.setView("1".equals(announcementRecord[11].toString()));
						announcementPermissionVO.setAdd("1".equals(announcementRecord[12].toString()));
						announcementPermissionVO.setEdit("1".equals(announcementRecord[13].toString()));
						announcementPermissionVO.setDeleteFlag("1".equals(announcementRecord[14].toString()));
						announcementPermissionVO.setAdmin("1".equals(announcementRecord[15].toString()));
						localAnnouncementVO.setPermissionVO(announcementPermissionVO);
						
						/* storing user and announcement as viewed, if not stored yet */
						if(!AppUser2AnnouncementMapFactory.checkIfUserHasViewedAnnouncement(customerSession, appUser2CmId, announcementId, dfContextVO)){
							AppUser2AnnouncementMapFactory.createUser2AnnouncementEntry(customerSession, appUser2CmId, announcementId, dfContextVO);
						}
						
				}
	 		// Null when no record matched, otherwise the filled VO.
	 		return localAnnouncementVO;
	 	} catch (BusinessException be) {
			throw be;
 		} catch (SystemException e) {
			throw e;
        } catch (Exception th) {
	         		logVo = new LogVO();
	         		logVo.setCurrentUser(dfContextVO.getCurrentUser());
	         		logVo.setOrgId(dfContextVO.getOrgId());
	         		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,logVo);
        } finally {
         		LOGGER.endMethodInstrument(startTime);
        }	     
 	}


	 
	 
	 
	 /***
	  *  This is to get initial data for Announcement add or edit page
	  * @throws BusinessException 
	  * @throws SystemException 
	  */
	@Override@ServiceMethod(connectTo=Schema.CUSTOMER_SCHEMA, useTransactionManagement=true, needGlobalConnection=true)
	public AnnouncementVO handleGetRequieredData(SessionStore sessionStore, DFContextVO dfContextVO, AppUserVO user, Long orgId, Long announcementId, Boolean isEdit) throws SystemException, BusinessException {    
	
		// The VO is created outside the try and filled step by step; for a new announcement only
		// the option lists, canAdd and the current time are set.
		Long startTime = LOGGER.startMethodInstrument();
		AnnouncementVO announcementVO = new AnnouncementVO();
		LogVO logVo = null;
		// The default session reads the chosen audience; the global session reads memberships,
		// option lists and types.
		StatelessSession customerSession =sessionStore.getDefaultSession();
		StatelessSession globalSession = sessionStore.getGlobalSession();
	     		
		 
	        try {
	        		Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId(); 
	        		// Memberships are derived from the orgId argument rather than the context org.
	        		String roleIdCSV = ASMUtilities.getRoleIdCSV(globalSession, orgId, appUser2CmId);
	        		String userGroupIdCSV = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSV, orgId);
	        		String supportGroupIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO.getCurrentUser(),orgId);
	        		SecuredObject securedObjectEntity = SecuredObjectFactory.getEntityBySecuredObjectId(globalSession, "Announcement");
				// Set before the type list and other context-based lookups below.
				dfContextVO.setIdentifierKey(MetadataKeys.CLB_ANNOUNCEMENT_TYPE);
				
				/* list of ann type entity */
				Collection<DomainValues> annTypeEntityList = DomainValuesFactory.loadActiveEntityBasedOnCategory(globalSession, "ANNOUNCEMENT_TYPE", dfContextVO);
				QueryVO queryVO = new QueryVO();
				queryVO.setUserPk(appUser2CmId);
				queryVO.setUserGroupIdCSV(userGroupIdCSV);
				queryVO.setSupportGroupIdCSV(supportGroupIdCSV);
				queryVO.setRoleIdCSV(roleIdCSV);
				queryVO.setItemSecuredObjId(securedObjectEntity.getId());
				queryVO.setCompanyId(orgId);
				queryVO.setOrgId(orgId);
				// Computed for both add and edit, so the form always learns whether the caller may
				// add.
				Boolean canAdd = CollabUtility.isAuthorizedForAddAction(globalSession, queryVO);
				
				
					/* Checks if any of the mandatory parameters are null */
					if(isEdit) {
						// In edit mode the caller, org and announcement ids are all required.
						if(CollabUtilities.checkLongIfNullValues(appUser2CmId, orgId, announcementId)) {
							throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page", dfContextVO.getCompanyLocale()));
						}	 
						// The announcement is fetched only after the edit right is confirmed, so a
						// caller without it gets no data.
						Boolean canEdit = CollabUtility.isAuthorizedForEditAction(globalSession, queryVO);
						if(!canEdit) {
							throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.update.insufficient.right", dfContextVO.getCompanyLocale()));
						}
 						Object[] announcementRecord = CollabAnnouncementFactory.getAnnouncement(sessionStore, orgId, appUser2CmId, roleIdCSV, 
								userGroupIdCSV, supportGroupIdCSV, securedObjectEntity.getId(), announcementId, dfContextVO);
						
						AnnouncementPermissionVO announcementPermissionVO =null;
						AppUserVO createdByUserVO =null;
						AppUserVO modifiedByUserVO =null;
						DomainValueVO announcementTypeVO =null;
						// With no record the fields stay unset, but the chosen audience lists
						// below are still loaded.
						if(announcementRecord!=null) {
							createdByUserVO = new AppUserVO();
							modifiedByUserVO = new AppUserVO();
							announcementTypeVO = new DomainValueVO();
							announcementPermissionVO = new AnnouncementPermissionVO();
							List<AppUserVO> userListVO =new ArrayList<AppUserVO>(); 
							
							announcementVO.setId(new Long(announcementRecord[0].toString()));
							announcementVO.setTitle(announcementRecord[1].toString());
							announcementVO.setMessage(announcementRecord[2].toString());
							// This user-specific display pattern is used only for created-on.
							String targetFormat = user.getDateFormatVO().getJavaFormat() + " "+ user.getTimeFormatVO().getJavaFormat();
							String dateFrom = ASMUtilities.convertDateFormat((Timestamp) announcementRecord[3], defaultTimeFormat);
							String dateTo = ASMUtilities.convertDateFormat((Timestamp) announcementRecord[4], defaultTimeFormat);
							// From and to dates are rendered in the fixed "MM/dd/yyyy HH:mm:ss"
							// pattern with no locale, the same pattern add and edit parse as their
							// source format, so the form's dates can be resubmitted unchanged.
							announcementVO.setDateFrom(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, dateFrom, "MM/dd/yyyy HH:mm:ss", null, user.getTzVO().getTimeZoneId()));
							announcementVO.setDateTo(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, dateTo, "MM/dd/yyyy HH:mm:ss", null, user.getTzVO().getTimeZoneId()));
	
							createdByUserVO.setId(new Long(announcementRecord[5].toString()));
							modifiedByUserVO.setId(new Long(announcementRecord[7].toString()));
							
							// Both user ids are resolved through the global session, as in
							// handleGetAnnouncement.
							createdByUserVO.setUserId(AppUserFactory.getUserIdById(globalSession, createdByUserVO.getId(), dfContextVO));
							modifiedByUserVO.setUserId(AppUserFactory.getUserIdById(globalSession, modifiedByUserVO.getId(), dfContextVO));
							
							// The creator goes in first, then the modifier, giving the same order
							// as handleGetAnnouncement.
							userListVO.add(createdByUserVO);
							String createdOn = ASMUtilities.convertDateFormat((Timestamp) announcementRecord[6], defaultTimeFormat);
							announcementVO.setCreatedOn(DateTimeUtil.convertDateTime(defaultTimeFormat, null, null, createdOn, targetFormat, null, user.getTzVO().getTimeZoneId()));
							
							userListVO.add(modifiedByUserVO);
							announcementVO.setUserList(userListVO);
							announcementVO.setIsImportant(new Boolean(announcementRecord[8].toString()));
							
							announcementTypeVO.setId(new Long(announcementRecord[9].toString()));
							// The type label comes from the loaded active types: the loop scans
							// them all, sets the label on each id match and leaves it unset when
							// none matches.
							for(DomainValues typeEntity : annTypeEntityList){
								if(typeEntity.getId().equals(Long.parseLong(announcementRecord[9].toString()))){
									announcementTypeVO.setDomainValue(typeEntity.getDomainValue());
								}
							}
							announcementVO.setAnnouncementTypeVO(announcementTypeVO);
							announcementPermissionVO.setView("1".equals(announcementRecord[11].toString()));
							announcementPermissionVO.setAdd("1".equals(announcementRecord[12].toString()));
							announcementPermissionVO.setEdit("1".equals(announcementRecord[13].toString()));
							announcementPermissionVO.setDeleteFlag("1".equals(announcementRecord[14].toString()));
							announcementPermissionVO.setAdmin("1".equals(announcementRecord[15].toString()));
							// Column 16 set to "1" marks an everyone-else announcement; any other
							// value leaves everyOneElse unset rather than false.
							if("1".equals(announcementRecord[16].toString())){
								announcementVO.setEveryOneElse(Boolean.TRUE);
							}
							announcementVO.setPermissionVO(announcementPermissionVO);
						}
	
						// The chosen users, roles, user groups and support groups are read from
						// the default session and joined into CSVs, the same form that add and
						// edit read back from the VO.
						List<Object> selectedUserIdCSV= CollabAnnouncementFactory.getSelectedUserListForAnnouncementId(customerSession, announcementId, dfContextVO);
						List<Object> selectedRoleIdCSV= CollabAnnouncementFactory.getSelectedRoleListForAnnouncementId(customerSession, announcementId, dfContextVO);
						List<Object> selectedUserGroupIdCSV= CollabAnnouncementFactory.getSelectedUserGroupListForAnnouncementId(customerSession, announcementId, dfContextVO);
						List<Object> selectedSupportGroupIdCSV= CollabAnnouncementFactory.getSelectedSupportGroupListForAnnouncementId(customerSession, announcementId, dfContextVO);
						announcementVO.setUserIdCSV(ASMUtilities.convertToCSV(selectedUserIdCSV.toArray()));
						announcementVO.setRoleIdCSV(ASMUtilities.convertToCSV(selectedRoleIdCSV.toArray()));
						announcementVO.setUserGroupIdCSV(ASMUtilities.convertToCSV(selectedUserGroupIdCSV.toArray()));
						announcementVO.setSupportGroupIdCSV(ASMUtilities.convertToCSV(selectedSupportGroupIdCSV.toArray()));
					}
					
					// Lists every company user who can be chosen as a target, each carrying its
					// AU2CM id in the CurrentUserAU2CMId field.
					List<AppUserVO> usersVOList = new ArrayList<AppUserVO>(10);
					Collection<AppUser> usersEntityList = AppUserFactory.getCompanyUsersListForUserSelectMultiSelect(globalSession,orgId);
					AppUserVO appUserVO=null;
					for (AppUser appUserEntity : usersEntityList) {
						appUserVO = new AppUserVO();
						appUserVO.setId(appUserEntity.getId());
						appUserVO.setUserId(appUserEntity.getUserId());
						appUserVO.setName(appUserEntity.getName());
						appUserVO.setCurrentUserAU2CMId(appUserEntity.getAppUser2CmId());					
						usersVOList.add(appUserVO);
					}
					List<RoleVO> rolesVOList = new ArrayList<RoleVO>(10);
					// Active roles of the org, mapped to id and name.
					Collection<Role> rolesEntityList = RoleFactory.findRoleActiveNamesByCompanyId(globalSession,orgId,dfContextVO);
					RoleVO roleVO = null;
					for (Role roleEntity : rolesEntityList) {
						roleVO = new RoleVO();
						roleVO.setId(roleEntity.getId());	
						roleVO.setRoleName(roleEntity.getName());
						rolesVOList.add(roleVO);
					} 
					
					List<UserGroupVO> userGroupsVOList = new ArrayList<UserGroupVO>(10);
					// User groups arrive as maps; the "id" and "name" values are cast to Long and
					// String, and a value of another type raises a ClassCastException that the
					// generic catch wraps.
					Collection<HashMap<String, Object>> userGroupsEntityList = UserGroupFactory.findUserGroupsActiveNamesByCompanyId(globalSession,orgId);
					UserGroupVO userGrpVO =null;
					for (HashMap<String, Object> userGroupEntity : userGroupsEntityList) {
						userGrpVO = new UserGroupVO();
						userGrpVO.setId((Long) userGroupEntity.get("id"));
						userGrpVO.setName((String) userGroupEntity.get("name"));
						userGroupsVOList.add(userGrpVO);
					}
					
					List<SupportGroupVO> supportGroupsVOList = new ArrayList<SupportGroupVO>(10);
					// Active support groups looked up with the "SG" argument and the context.
					Collection<SupportGroup> supportGroupEntityList = SupportGroupFactory.findSupportGroupsActiveNamesByCompanyId(globalSession,"SG", dfContextVO);
					SupportGroupVO sgVO =null;
					for (SupportGroup supportGroupEntity : supportGroupEntityList) {
						sgVO = new SupportGroupVO();
						sgVO.setId(supportGroupEntity.getId());	
						sgVO.setName(supportGroupEntity.getName());				
						supportGroupsVOList.add(sgVO);
					}
					
					// Reuses the active type list loaded earlier, so type options and the
					// edit-mode label lookup come from the same query.
					List<DomainValueVO> typesVOList = new ArrayList<DomainValueVO>(10);
					DomainValueVO domainValueVO =null;
					for (DomainValues typeEntity : annTypeEntityList) {
						domainValueVO = new DomainValueVO();
						domainValueVO.setId(typeEntity.getId());	
						domainValueVO.setDomainValue(typeEntity.getDomainValue());
						typesVOList.add(domainValueVO);
					}
					
					
					announcementVO.setRoleList(rolesVOList);
					// From here the VO's user list holds the selectable company users.
					announcementVO.setUserList(usersVOList);
					announcementVO.setSupportGroupList(supportGroupsVOList);
					announcementVO.setAnnouncementTypeList(typesVOList);
					announcementVO.setUserGroupList(userGroupsVOList);
					announcementVO.setCanAdd(canAdd);
					// The current time is given in the user's zone and in the same "MM/dd/yyyy
					// HH:mm:ss" pattern as the form dates.
					announcementVO.setCurrentTime(DateTimeUtil.getCurrentTime("MM/dd/yyyy HH:mm:ss", null, user.getTzVO().getTimeZoneId()));
	
					return announcementVO;
				
		  } catch (BusinessException be) {
				throw be;
	      } catch (SystemException e) {
				throw e;
	      } catch (Exception th) {
		         		logVo = new LogVO();
		         		logVo.setCurrentUser(dfContextVO.getCurrentUser());
		         		logVo.setOrgId(dfContextVO.getOrgId());
		         		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,logVo);
	      } finally {
		         		LOGGER.endMethodInstrument(startTime);
	      }
	}



	/**
	 * Records the given user as having viewed each announcement in the CSV, using the passed
	 * session rather than a session store; unlike handleGetAnnouncement it adds an entry for each
	 * id without first checking for an existing one.
	 */
	@Override
	@ServiceMethod(connectTo=Schema.CUSTOMER_SCHEMA, useTransactionManagement=true )
	public void handleMarkAnnouncementAsRead(StatelessSession session, DFContextVO dfContextVO, String userPk, String announcementIdCSV, Long orgId) throws SystemException, BusinessException {
		// Same instrumentation pairing as the other handlers.
		Long startTime = LOGGER.startMethodInstrument();
		LogVO logVo = null;
		// Read before the try, so the locale is available to the validation message below.
		String locale = dfContextVO.getCompanyLocale();
		try { 
	        		// Both the user key and the announcement CSV must be present, otherwise the
	        		// caller is asked to refresh the page.
	        		if(CollabUtilities.checkStringIfNullValues(userPk , announcementIdCSV)) {
					throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page", locale));
				}
	        		
	        		// The user key arrives as text; a non-numeric value raises a
	        		// NumberFormatException that the generic catch wraps in a SystemException.
	        		Long userId = Long.valueOf(userPk);
	        		// Each id converted from the CSV gets its own map entry; a CSV that converts
	        		// to three ids creates three entries.
	        		Long [] announcementIds = ASMUtilities.convertToLong(announcementIdCSV);
	        		// Entries are created one at a time, so a failure partway through leaves the
	        		// earlier ones created in the loop; whether they are kept depends on the
	        		// transaction handling set by the annotation.
	        		for(Long announcementId : announcementIds){
	        			// storing user and announcement as viewed
	        			AppUser2AnnouncementMapFactory.createUser2AnnouncementEntry(session, userId, announcementId, dfContextVO);
	        		}
					
		  } catch (BusinessException be) {
			throw be;
		  } catch (SystemException e) {
			throw e;
	      } catch (Exception th) {
		         		logVo = new LogVO();
		         		logVo.setCurrentUser(dfContextVO.getCurrentUser());
		         		logVo.setOrgId(dfContextVO.getOrgId());
		         		// Both raw inputs are logged as received, to help trace parse failures.
		         		logVo.putParameter("userPk", userPk);
		         		logVo.putParameter("announcementIdCSV", announcementIdCSV);		         		
		         		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,logVo);
	      } finally {
		         		LOGGER.endMethodInstrument(startTime);
	      }
		
	}

     
}

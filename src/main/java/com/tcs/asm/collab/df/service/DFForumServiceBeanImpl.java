/*
 * Runs the forum create, list, edit and close-or-delete operations for a company's discussion
 * forum. Each handle method takes two sessions from the SessionStore: the global session for
 * company, role and user lookups, and the default session for forum, discussion and post rows.
 * Changes are allowed only for a company admin or, failing that, a holder of the Forum Moderator
 * role checked through checkIfForumModerator. Every method rethrows SystemException and
 * BusinessException unchanged, wraps any other exception in a SystemException with a LogVO naming
 * the user, org and key parameter, and ends its timing instrument in finally.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.entity.DFForum;
import com.tcs.asm.collab.df.entity.DFForumFactory;
import com.tcs.asm.collab.df.entity.DFPostFactory;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.entity.DiscussionForum;
import com.tcs.asm.collab.df.entity.DiscussionForumFactory;
import com.tcs.asm.collab.df.search.DFSearchAction;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFDeleteIndexInfoVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.util.SystemUserFactory;
import com.tcs.splus.vo.BaseVO;
import com.tcs.splus.vo.LogVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.StatelessSession;

public class DFForumServiceBeanImpl extends DFForumServiceBean implements
		DFForumServiceLocal {
	/**
	 * Shared by every method; each copies it into a local and pairs startMethodInstrument with
	 * endMethodInstrument in its finally block.
	 */
	private static final SPLogger LOGGER = SPLogger
			.getLogger(DFForumServiceBeanImpl.class);

	/**
	 * Transaction-managed because it inserts a forum row. The name is trimmed before any check, so
	 * "  Sales  " is validated, compared and stored as "Sales".
	 */
	@Override
	@ServiceMethod(useTransactionManagement = true, connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public StatusVO handleCreateForum(SessionStore sessionStore,
			DFContextVO dfContextVO, DFForumVO dfForumVO, Long compId)
			throws SystemException, BusinessException {
		StatusVO statusVO = new StatusVO();
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		LogVO logVo = null;

		String locale = dfContextVO.getCompanyLocale();

		StatelessSession stmDiscussionForum = sessionStore.getGlobalSession();
		StatelessSession stmCustomerSchema = sessionStore.getDefaultSession();
		try {

			String forumName = dfForumVO.getName().trim();
			String description = dfForumVO.getDescription();
			Long au2cmId = dfContextVO.getCurrentUserAU2CMId();
			// Name, description, current user id and compId must all be present, otherwise the
			// user is told to refresh the page.
			if (CollabUtilities.checkStringIfNullValues(forumName, description)
					|| CollabUtilities.checkLongIfNullValues(au2cmId, compId))
				throw new BusinessException(Module.COLLABORATION,
						ResourceBundleUtil.getString("please.refresh.page",
								locale));
			// The limit applies to the trimmed name: 200 characters passes, 201 fails.
			if (forumName.length() > 200)
				throw new BusinessException(Module.COLLABORATION,
						"Forum name cannot be more than 200 characters.");
			// find discussion forum of the company
			Long DF_ID = DiscussionForumFactory.findByCompany(
					stmDiscussionForum, compId, dfContextVO);
			DiscussionForum dForum = new DiscussionForum();
			dForum.setId(DF_ID);

			// After DF_ID is checked, the user must be a company admin or hold the Forum Moderator
			// role, otherwise creation stops with the insufficient.roles.to.create.forum message
			// before the duplicate check runs.
			CollabUtilities.checkLongsForNullValue(ResourceBundleUtil
					.getString("discussion.forum.not.exists", locale), DF_ID);
			// checking if user is company admin...
			if (!ASMUtilities.isUserCompanyAdmin(stmDiscussionForum, au2cmId,
					compId)) {
				// check user has moderator role
				if (!checkIfForumModerator(stmDiscussionForum, au2cmId,
						dfContextVO))
					throw new BusinessException(Module.COLLABORATION,
							ResourceBundleUtil.getString(
									"insufficient.roles.to.create.forum",
									locale));
			}

			// Checking if same name forum exists...
			List<DFForum> forumList = DFForumFactory
					.getAllForumsForCompany(stmCustomerSchema, DF_ID,
							dfContextVO);
			// The duplicate check is case-insensitive over every forum returned for DF_ID: with an
			// existing "Sales", a new "sales" is rejected and the new name is inserted into the
			// localized message through String.format.
			for (DFForum forum : forumList) {
				if (forum.getName().equalsIgnoreCase(forumName)) {
					String sameNameForumExists = ResourceBundleUtil.getString(
							"same.name.forum.exists", locale);
					sameNameForumExists = String.format(sameNameForumExists,
							forumName);
					throw new BusinessException(Module.COLLABORATION,
							sameNameForumExists);
				}
			}

			// A new forum starts open and not deleted, with the creator recorded as both logger
			// and last updater, and is tied to DF_ID and to the org and DcnId from the context.
			DFForum dfForum = new DFForum();
			dfForum.setName(forumName);
			dfForum.setDescription(description);
			dfForum.setLoggedBy(au2cmId);
			dfForum.setLoggedDate(ASMUtilities.getCurrentTime());
			dfForum.setLastUpdatedBy(au2cmId);
			dfForum.setLastUpdatedDate(ASMUtilities.getCurrentTime());
			dfForum.setDiscussionForumId(DF_ID);
			dfForum.setClosed(false);
			dfForum.setDeleted(false);
			dfForum.setOrgId(dfContextVO.getOrgId());
			dfForum.setDcnId(dfContextVO.getDcnId());
			JDBCUtil.insert(stmCustomerSchema, dfForum);
			statusVO.setSuccessful(true);
		} catch (SystemException systemException) {
			throw systemException;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception e) {
			// Only failures other than the two rethrown exception types reach here; the untrimmed
			// name from the VO is the logged parameter.
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("name", dfForumVO.getName());
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e,
					logVo);
		} finally {

			// Runs on success and on every thrown exception, so the timing is recorded either way.
			logger.endMethodInstrument(startTime);
		}
		return statusVO;

	}

	/**
	 * Read-only, so no transaction management is requested. isclosedForums is handed straight to
	 * getActiveOrClosedForums to choose which forums are listed.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public ArrayList<DFForumVO> handleGetListOfForums(
			SessionStore sessionStore, DFContextVO dfContextVO, Long compId,
			Boolean isclosedForums) throws SystemException, BusinessException {

		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		LogVO logVo = null;

		String locale = dfContextVO.getCompanyLocale();

		StatelessSession stmDiscussionForum = sessionStore.getGlobalSession();
		StatelessSession stmCustomerSchema = sessionStore.getDefaultSession();
		ArrayList<DFForumVO> forumList = null;
		try {

			// Only compId is required here; the current user id is not checked because nothing is
			// written.
			if (CollabUtilities.checkLongIfNullValues(compId))
				throw new BusinessException(Module.COLLABORATION,
						ResourceBundleUtil.getString("please.refresh.page",
								locale));
			// Find Discussion Forum for particular company...
			Long discussionForumID = DiscussionForumFactory.findByCompany(
					stmDiscussionForum, compId, dfContextVO);

			forumList = DFForumFactory.getActiveOrClosedForums(
					stmCustomerSchema, discussionForumID, isclosedForums,
					dfContextVO);
			// Looked up once, before the loop.
			Long appUser2CmIdSystemUser=SystemUserFactory.getSystemUserDbIdByOrgId(stmDiscussionForum, dfContextVO.getOrgId());
			// One BaseVO is reused for every forum; its orgId is overwritten on each pass before
			// the name lookup.
			BaseVO creatorContext = new BaseVO();
			// Fills in a creator name for each forum. Example: if the org's system user id is 5, a
			// forum created by 5 is looked up with org 1 and one created by 9 with the context's
			// org id. An empty list skips the loop and is returned as is.
			for (DFForumVO forumVO : forumList) {
				AppUserVO appUserVO = new AppUserVO();
				appUserVO.setId(forumVO.getCreatedById());
				// forums created by the system user are looked up under org 1
				creatorContext.setOrgId(appUser2CmIdSystemUser.equals(forumVO.getCreatedById())
						? Long.valueOf(1L) : dfContextVO.getOrgId());
				appUserVO.setName(AppUserFactory.getUserNameById(
						stmDiscussionForum, forumVO.getCreatedById(),
						creatorContext));
				forumVO.setCreatedBy(appUserVO);
			}
		} catch (SystemException systemException) {
			throw systemException;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception e) {
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("isclosedForums", isclosedForums);
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e,
					logVo);
		} finally {

			logger.endMethodInstrument(startTime);
		}
		return forumList;
	}

	/**
	 * Transaction-managed update that changes only the description and the last-updated fields;
	 * the forum name is not touched by this method.
	 */
	@Override
	@ServiceMethod(useTransactionManagement = true, connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public StatusVO handleEditForum(SessionStore sessionStore,
			DFContextVO dfContextVO, DFForumVO dfForumVO, Long compId)
			throws SystemException, BusinessException {

		StatusVO statusVO = new StatusVO();
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		LogVO logVo = null;

		String locale = dfContextVO.getCompanyLocale();

		StatelessSession stmDiscussionForum = sessionStore.getGlobalSession();
		StatelessSession stmCustomerSchema = sessionStore.getDefaultSession();

		try {

			Long forumId = dfForumVO.getId();
			String description = dfForumVO.getDescription();
			// Currently logged in User DBId
			Long modifiedBy = dfContextVO.getCurrentUserAU2CMId();
			// checking params
			if (CollabUtilities.checkStringIfNullValues(description)
					|| CollabUtilities.checkLongIfNullValues(modifiedBy, compId))
				throw new BusinessException(Module.COLLABORATION,
						ResourceBundleUtil.getString("please.refresh.page",
								locale));
			// If forum exists or not
			DFForumFactory.findIfForumIsActive(stmCustomerSchema, forumId,
					dfContextVO);

			// checking if user is company admin...
			if (!ASMUtilities.isUserCompanyAdmin(stmDiscussionForum,
					modifiedBy, compId)) {
				// check user has moderator role
				if (!checkIfForumModerator(stmDiscussionForum, modifiedBy,
						dfContextVO))
					throw new BusinessException(Module.COLLABORATION,
							ResourceBundleUtil.getString(
									"insufficient.roles.to.edit.forum", locale));
			}

			// finding the forum object from id...
			DFForum dfForum = DFForumFactory.findByPrimaryKey(
					stmCustomerSchema, forumId, dfContextVO);

			// Checks run in this order: active-forum lookup, admin or moderator role, then the
			// name rule and the closed flag on the loaded row. The forum named "General Discussion
			// Forum", compared case-insensitively, is refused here.
			if (dfForum.getName().equalsIgnoreCase("General Discussion Forum"))
				throw new BusinessException(Module.COLLABORATION,
						ResourceBundleUtil.getString("general.df.cannot.edit",
								locale));

			// checking if forum is closed, cannot update
			if (dfForum.getClosed())
				throw new BusinessException(Module.COLLABORATION,
						ResourceBundleUtil.getString("closed.forum.cannot.update",
								locale));

			// The description comes from dfForumVO again, the same value null-checked at the
			// start.
			dfForum.setDescription(dfForumVO.getDescription());
			dfForum.setLastUpdatedBy(modifiedBy);
			dfForum.setLastUpdatedDate(ASMUtilities.getCurrentTime());

			// Writes back the row loaded by findByPrimaryKey, with only the description, last
			// updater and last-updated date differing from what was read.
			JDBCUtil.update(stmCustomerSchema, dfForum);
			statusVO.setSuccessful(true);

		} catch (SystemException systemException) {
			throw systemException;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception e) {
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("forumId", dfForumVO.getId());
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e,
					logVo);
		} finally {

			logger.endMethodInstrument(startTime);
		}
		return statusVO;

	}

	/**
	 * isClose selects the branch: true closes the forum and its discussions, false marks the
	 * forum, its discussions and its posts deleted and removes their search indexes. It is
	 * unboxed, so a null value cannot reach either branch.
	 */
	@Override
	@ServiceMethod(useTransactionManagement = true, connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public StatusVO handleCloseOrDeleteForum(SessionStore sessionStore,
			DFContextVO dfContextVO, DFForumVO dfForumVO, Boolean isClose,
			Long compId) throws SystemException, BusinessException {

		StatusVO statusVO = new StatusVO();
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		LogVO logVo = null;

		String locale = dfContextVO.getCompanyLocale();

		StatelessSession stmDiscussionForum = sessionStore.getGlobalSession();
		StatelessSession stmCustomerSchema = sessionStore.getDefaultSession();
		// Declared outside the try so the catch block can still log it.
		Long forumId = null;

		try {
			forumId = dfForumVO.getId();
			// finding current user au2cmdid
			Long closedBy = dfContextVO.getCurrentUserAU2CMId();

			if (CollabUtilities.checkLongIfNullValues(closedBy))
				throw new BusinessException(Module.COLLABORATION,
						ResourceBundleUtil.getString("please.refresh.page",
								locale));

			// One timestamp is taken up front so closedOn, deletedOn, lastUpdatedDate and the
			// context's current time all carry the same value.
			Timestamp currentTime = ASMUtilities.getCurrentTime();

			// checking if user is company admin...
			if (!ASMUtilities.isUserCompanyAdmin(stmDiscussionForum, closedBy,
					compId)) {
				// check user has moderator role
				if (!checkIfForumModerator(stmDiscussionForum, closedBy,
						dfContextVO)) {
					// Unlike edit, the role check comes before the existence check. The denial
					// message has the localized word for close or delete inserted, chosen by
					// isClose.
					String forumCloseDelete = ResourceBundleUtil.getString(
							"insufficient.roles.to.close.delete.forum", locale);
					forumCloseDelete = String
							.format(
									forumCloseDelete,
									isClose ? ResourceBundleUtil.getString(
											"forum.close", locale)
											: ResourceBundleUtil.getString(
													"forum.delete", locale));
					throw new BusinessException(Module.COLLABORATION,
							forumCloseDelete);
				}
			}
			// If forum exists or not
			DFForumFactory.findIfForumIsActive(stmCustomerSchema, forumId,
					dfContextVO);

			// finding the forum object from id...
			DFForum dfForum = DFForumFactory.findByPrimaryKey(
					stmCustomerSchema, forumId, dfContextVO);

			// The general forum can be neither closed nor deleted; its message is built the same
			// way with the close or delete word.
			if (dfForum.getName().equalsIgnoreCase("General Discussion Forum")) {
				String generalForumCloseDelete = ResourceBundleUtil.getString(
						"general.df.cannot.delete.close", locale);
				generalForumCloseDelete = String
						.format(
								generalForumCloseDelete,
								isClose ? ResourceBundleUtil.getString(
										"forum.close", locale)
										: ResourceBundleUtil.getString(
												"forum.delete", locale));
				throw new BusinessException(Module.COLLABORATION,
						generalForumCloseDelete);
			}

			// Closing a forum whose closed flag is already set is rejected before anything is
			// changed.
			if (isClose) {
				if (dfForum.getClosed())
					throw new BusinessException(Module.COLLABORATION,
							ResourceBundleUtil.getString("forum.already.closed",
									locale));
				// closedBy is the acting user for every field here; the forum's discussions are
				// closed through DiscussionFactory before the forum row itself is written at the
				// end.
				dfForum.setClosedBy(closedBy);
				dfForum.setClosedOn(currentTime);
				dfForum.setClosed(true);
				dfForum.setLastUpdatedBy(closedBy);
				dfForum.setLastUpdatedDate(currentTime);
				// close all discussions for this forum
				DiscussionFactory.closeAllDiscussionsForForum(
						stmCustomerSchema, closedBy, forumId, dfContextVO);

			} else {
				// Deletion sets a flag on the row rather than removing it; the same user and time
				// fill deletedBy, deletedOn and the last-updated fields.
				dfForum.setDeletedBy(closedBy);
				dfForum.setDeletedOn(currentTime);
				dfForum.setDeleted(true);
				dfForum.setLastUpdatedBy(closedBy);
				dfForum.setLastUpdatedDate(currentTime);

				// finding the discussion ids of this forum to remove their
				// search indexes
				List<Long> discussionIdList = DiscussionFactory
						.getAllDiscussionsForParticularForumForSearch(
								stmCustomerSchema, forumId, dfContextVO);
				// Search indexes are removed before the discussions and posts are marked deleted,
				// so the id queries run against the rows as they stand. A null list skips index
				// removal entirely.
				if (discussionIdList != null) {
					for (Long discussionId : discussionIdList) {
						// For each discussion the list holds its post ids plus the discussion id
						// itself, so posts 11 and 12 of discussion 4 give [11, 12, 4], and that
						// list goes to deleteIndexesAsPerCriteria.
						List<Long> postIdsListForDeletedDiscussionFinally = DFPostFactory
								.getPostIdsForADiscussion(stmCustomerSchema,
										discussionId, dfContextVO);
						postIdsListForDeletedDiscussionFinally
								.add(discussionId);
						DFSearchAction dfSearchAction = new DFSearchAction(
								dfContextVO.getOrgId(), "Discussion",
								discussionId, true, closedBy, dfContextVO);
						DFDeleteIndexInfoVO dfDeleteIndexInfoVO = new DFDeleteIndexInfoVO(
								false, null,
								postIdsListForDeletedDiscussionFinally, compId);
						dfSearchAction
								.deleteIndexesAsPerCriteria(dfDeleteIndexInfoVO);
					}
				}
				DiscussionFactory.deleteAllDiscussionsForForum(
						stmCustomerSchema, closedBy, forumId, dfContextVO);
				// The caller's dfContextVO gets the time and user before deleteAllPostsForForum,
				// and these values stay on it after this method returns.
				dfContextVO.setCurrentTime(currentTime);
				dfContextVO.setCurrentUserDBId(closedBy);
				DFPostFactory.deleteAllPostsForForum(stmCustomerSchema,
						forumId, dfContextVO);
			}
			// Both branches end here, writing the forum row after its discussions, and on delete
			// its posts, have been changed through the same session.
			JDBCUtil.update(stmCustomerSchema, dfForum);
			statusVO.setSuccessful(true);
		} catch (SystemException systemException) {
			throw systemException;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception e) {
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("forumId", forumId);
			logVo.putParameter("isClose", isClose);
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e,
					logVo);
		} finally {

			logger.endMethodInstrument(startTime);
		}
		return statusVO;

	}

	/**
	 * Returns true only if one of the user's active role names in the context's org is exactly
	 * "Forum Moderator", matched case-sensitively; an empty role list gives false. Any failure in
	 * the lookup becomes a SystemException with no LogVO.
	 */
	private boolean checkIfForumModerator(StatelessSession stmDiscussionForum,
			Long au2cmId, DFContextVO dfContextVO) throws SystemException {

		try {

			List<String> roleList = AppUserFactory
					.getActiveRoleNamesForUser(stmDiscussionForum, au2cmId,
							dfContextVO.getOrgId());
			for (String roleName : roleList) {
				if ("Forum Moderator".equals(roleName))
					return true;
			}
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e,
					null);
		}

		return false;

	}

}

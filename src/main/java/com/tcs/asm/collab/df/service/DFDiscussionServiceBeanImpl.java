/*
 * Implements the discussion-forum service: creating, viewing, editing, closing and deleting
 * discussions, posting and deleting replies, voting, favorites, the home page side panel and tag
 * suggestions. Most methods follow the same path. They start instrumentation, take the global
 * session (users, roles, groups, company forum) and the default customer session (discussions,
 * posts, votes, tags, visibility) from the SessionStore, validate input, check that the caller is
 * the creator, holds the "Forum Moderator" role or is a company admin, and write through JDBCUtil.
 * They then notify subscribers and update the search index through a DFSearchAction. Create and
 * edit share savePermissionForDiscussion, and the class keeps no instance state.
 */
package com.tcs.asm.collab.df.service;

import com.google.common.eventbus.EventBus;
import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.entity.DFAttachmentFactory;
import com.tcs.asm.collab.df.entity.DFFavoriteDiscussionFactory;
import com.tcs.asm.collab.df.entity.DFFavoriteDiscussions;
import com.tcs.asm.collab.df.entity.DFForum;
import com.tcs.asm.collab.df.entity.DFForumFactory;
import com.tcs.asm.collab.df.entity.DFPost;
import com.tcs.asm.collab.df.entity.DFPostFactory;
import com.tcs.asm.collab.df.entity.DFSubscribedDiscussions;
import com.tcs.asm.collab.df.entity.DFSubscribedDiscussionsFactory;
import com.tcs.asm.collab.df.entity.DFTag;
import com.tcs.asm.collab.df.entity.DFTagFactory;
import com.tcs.asm.collab.df.entity.DFView;
import com.tcs.asm.collab.df.entity.DFVisibility;
import com.tcs.asm.collab.df.entity.DFVisibilityFactory;
import com.tcs.asm.collab.df.entity.DFVote;
import com.tcs.asm.collab.df.entity.Discussion;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.entity.DiscussionForum;
import com.tcs.asm.collab.df.entity.DiscussionForumFactory;
import com.tcs.asm.collab.df.entity.DiscussionTypeFactory;
import com.tcs.asm.collab.df.search.DFSearchAction;
import com.tcs.asm.collab.df.util.DFConstants;
import com.tcs.asm.collab.df.util.DFUtilities;
import com.tcs.asm.collab.df.util.search.event.DFEventBusFactory;
import com.tcs.asm.collab.df.vo.DFAttachmentVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFDeleteIndexInfoVO;
import com.tcs.asm.collab.df.vo.DFPostOrVoteSubscriptionVO;
import com.tcs.asm.collab.df.vo.DFPostVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.asm.collab.df.vo.DfVoteVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.mighty.workflowapp.entity.Role;
import com.tcs.asm.mighty.workflowapp.entity.RoleFactory;
import com.tcs.asm.platform.entity.AppUser;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.asm.platform.entity.SupportGroup;
import com.tcs.asm.platform.entity.SupportGroupFactory;
import com.tcs.asm.platform.entity.UserGroupFactory;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.DateTimeUtil;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.PagingVO;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.asm.platform.vo.RoleVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.asm.platform.vo.SupportGroupVO;
import com.tcs.asm.platform.vo.UserGroupVO;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StatelessSession;

/**
 * @see com.tcs.asm.collab.df.service.DFDiscussionServiceBean
 */
public class DFDiscussionServiceBeanImpl
        extends com.tcs.asm.collab.df.service.DFDiscussionServiceBean
        implements com.tcs.asm.collab.df.service.DFDiscussionServiceLocal {

    /**
     * Shared by every method: each one calls startMethodInstrument on entry and
     * endMethodInstrument in its finally block, so the timing record is closed even when an
     * exception leaves the method.
     */
    private static final SPLogger LOGGER = SPLogger.getLogger(DFDiscussionServiceBeanImpl.class);
    /**
     * Month/day/year pattern of end-date strings from the caller, used by create and edit to parse
     * the date in the user's time zone. handleGetAdditionalData converts stored end dates back to
     * the same month/day/year pattern, so the edit form receives what create accepts.
     */
    private static final String   sourceFormat = "MM/dd/yyyy";

    /**
     * Creates a discussion and returns its new id. The tags are validated and resolved first, the
     * end date converted and a default forum filled in before the mandatory checks run. After the
     * row is inserted, it saves the tag links and visibility rows, subscribes the creator and
     * posts an index event. IllegalArgumentException and any other unexpected exception are
     * wrapped in a SystemException that logs visibleToAll, discussionTypeFk and discussionForumFk.
     * BusinessException and SystemException pass through unchanged.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
    public Long handleCreateDiscussion(final SessionStore sessionStore, final DFContextVO dfContextVO, final DiscussionVO discussionVO)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	Long orgId = dfContextVO.getOrgId();
	Long DiscussionDbId = null;
	LogVO logVo = null;
	String locale = dfContextVO.getCompanyLocale();
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	try {
	    Discussion discussion = new Discussion();

	    String title = discussionVO.getTitle();
	    String description = discussionVO.getDescription();
	    // A null flag becomes FALSE and is written back into the VO, because
	    // savePermissionForDiscussion compares getVisibleToAll() == true, which unboxes the value
	    // and needs it non-null.
	    Boolean visibleToAll = (discussionVO.getVisibleToAll()==null)? Boolean.FALSE : discussionVO.getVisibleToAll();
	    discussionVO.setVisibleToAll(visibleToAll);
	    Long discussionTypeFk = discussionVO.getDiscussionTypeFk();
	    Long forumFk = discussionVO.getDiscussionForumFk();
	    Long discussionForumFk;
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    String endDate = discussionVO.getEndDate();
	    DiscussionForum discussionForum = DiscussionForumFactory.getDiscussionForumByCompanyId(globalSession, orgId, dfContextVO);
	    String tagsCSV = discussionVO.getTagsCSV();
	    // Starts as an empty list with DF_INITIAL_TAGS as its initial capacity only, so an empty
	    // tagsCSV leaves nothing to link. tagsCSV itself must be non-null, since isEmpty is called
	    // on it directly.
	    ArrayList<DFTag> tagToLink = new ArrayList<DFTag>(DFConstants.DF_INITIAL_TAGS);
	    if (!tagsCSV.isEmpty()) {
		// Validation runs before processTags, so a tag string that fails validation is rejected
		// before any tag rows are read or written for the company forum.
		DFUtilities.validateTags(tagsCSV, dfContextVO);
		tagToLink = DFTagFactory.processTags(customerSession, dfContextVO, tagsCSV, discussionForum);
	    } // if tagcsv not empty
	    // The user's zone is passed as the source zone of the conversion below, so the end date
	    // typed by the user is read in the user's own time zone.
	    String userTimezone = dfContextVO.getAppUserVO().getTzVO().getTimeZoneId();
	    // converting date to supported format
	    if (endDate != null)
	    {
		// Parses the month/day/year text in the user's zone and rewrites it as "yyyy-MM-dd
		// HH:mm:ss", the only shape Timestamp.valueOf accepts. If the converted text had another
		// shape, valueOf would throw IllegalArgumentException, which the first catch wraps with
		// the discussion's parameters.
		endDate = DateTimeUtil.convertDateTime(sourceFormat, null, userTimezone, endDate, "yyyy-MM-dd HH:mm:ss", null, null);
		discussion.setEndDate(java.sql.Timestamp.valueOf(endDate));
	    }
	    // if the forum id coming from the UI is null it will attach the default forum to the discussion
	    if (forumFk == null) {
		// Two lookups are needed: the company id resolves to the company's discussion-forum id in
		// the global schema, and that id selects the default forum row in the customer schema.
		discussionForumFk = DiscussionForumFactory.findByCompany(globalSession, orgId,dfContextVO);
		forumFk = DFForumFactory.getDefaultForum(customerSession, discussionForumFk, dfContextVO).getId();

	    }
	    // This check runs after the default forum was substituted, so a missing forum id from the
	    // caller fails only when no default forum id came back. A missing discussionTypeFk always
	    // fails here.
	    if(CollabUtilities.checkLongIfNullValues(forumFk, discussionTypeFk)) {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters", locale));
	    }
	    if(CollabUtilities.checkStringIfNullValues(title, description)) {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters", locale));
	    }
	    // Called for its checks on the chosen forum before the forum row is loaded; its return
	    // value is not used.
	    DFForumFactory.findIfForumIsActive(customerSession, forumFk, dfContextVO);
	    DFForum forum = DFForumFactory.findByPrimaryKey(customerSession,forumFk,dfContextVO);
	    // populate all the obtained data into discussion entity
	    discussion.setOrgId(dfContextVO.getOrgId());
	    discussion.setDcnId(dfContextVO.getDcnId());
	    discussion.setTitle(title);
	    discussion.setDescription(description);
	    discussion.setVisibleToAll(visibleToAll);
	    discussion.setDiscussionTypeId(discussionTypeFk);
	    discussion.setLoggedBy(appUser2CmId);
	    // Logged and last-updated dates come from two separate getCurrentTime calls in
	    // whole-second format, both turned into Timestamps with valueOf.
	    discussion.setLoggedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
	    discussion.setLastUpdatedBy(appUser2CmId);
	    discussion.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
	    discussion.setForumId(forum.getId());
	    // Everything after this insert (tag links, visibility rows, subscription, index event)
	    // uses discussion.getId(), which is read from the entity right after the insert.
	    JDBCUtil.insert(customerSession, discussion);
	    DiscussionDbId = discussion.getId();
	    for (DFTag tag : tagToLink)
	    {
		// Each DFTag returned by processTags gets one link row pointing at the new discussion id;
		// with no tags the loop does not run.
		DFTagFactory.saveTagToEntityDiscussion(customerSession, tag.getId(), DiscussionDbId, dfContextVO);
	    }
	    // if the logger has given special permission for viewing the discussion
	    savePermissionForDiscussion(customerSession, dfContextVO, discussionVO, discussion);
	    // the creator of a discussion is automatically subscribed to it
	    DFSubscribedDiscussionsServiceLocal callSubscribeService = ServiceLocator.instance().getDFSubscribedDiscussionsServices();
	    callSubscribeService.subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(DiscussionDbId, true, true, true, false),dfContextVO);
	    // index the new discussion
	    DFSearchAction dfSearchAction = new DFSearchAction(orgId, "Discussion", DiscussionDbId, true, appUser2CmId, dfContextVO);
	    EventBus eventBus = DFEventBusFactory.getInstance();
	    eventBus.post(dfSearchAction);
	}
	catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("visibleToAll", discussionVO.getVisibleToAll());
	    logVo.putParameter("discussionTypeFk", discussionVO.getDiscussionTypeFk());
	    logVo.putParameter("discussionForumFk", discussionVO.getDiscussionForumFk());
	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("visibleToAll", discussionVO.getVisibleToAll());
	    logVo.putParameter("discussionTypeFk", discussionVO.getDiscussionTypeFk());
	    logVo.putParameter("discussionForumFk", discussionVO.getDiscussionForumFk());
	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	}
	finally {
	    logger.endMethodInstrument(startTime);
	}
	// return the id of the new discussion to the Front end
	return DiscussionDbId;
    }

    /**
     * Loads one discussion for display, checks view rights and returns a DiscussionVO. The VO
     * carries posts, one level of replies, per-user vote flags, attachment flags, tags in
     * user-formatted dates, and subscribed and favorite flags. Unless refresh is non-null, it also
     * stores a view row and raises the discussion's view counter.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
    public DiscussionVO handleViewDiscussion(final SessionStore sessionStore, final DFContextVO dfContextVO, final Long discussionDbId, final String refresh)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
      
	DiscussionVO discussionVO = null;
	LogVO logVo = null;
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	try {
	    // fetch the user id from the contextVO
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    Long companyId = dfContextVO.getOrgId();
	    String locale = dfContextVO.getCompanyLocale();
	    Boolean viewPerms = Boolean.TRUE;
	    // A null discussion id or company id fails with a BusinessException whose message is null,
	    // unlike most other checks in this class, which use a resource-bundle message.
	    if(CollabUtilities.checkLongIfNullValues(discussionDbId, companyId)) {  
		throw new BusinessException(Module.COLLABORATION,null);
	    }
	   
	    // Called for its checks on the discussion before anything else is read; its return value
	    // is not used.
	    DiscussionFactory.findIfDicussionIsActive(customerSession, discussionDbId,locale,dfContextVO);
	    // permission bypass for the forum moderator and admin.
	    String roleIdCSV = ASMUtilities.getRoleIdCSV(globalSession, companyId, appUser2CmId);
	    String ugIdCSV = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSV, companyId);
	    String sgIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO, "SG");
	    String agIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO, "AG");
	    Boolean isForumModerator = Boolean.FALSE;
	    // Moderator status depends on an exact, case-sensitive match of the role name "Forum
	    // Moderator" in the active role names returned for this user and company.
	    ArrayList<String> roles = (ArrayList<String>) AppUserFactory.getActiveRoleNamesForUser(globalSession, appUser2CmId, companyId);
	    if(roles.contains("Forum Moderator"))
	    {
		isForumModerator = Boolean.TRUE;
	    }
	   
	    // Because of &&, isUserCompanyAdmin is only queried for users who are not moderators.
	    // Moderators and admins keep viewPerms TRUE without consulting the visibility rows.
	    if ( (isForumModerator== false) &&  ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, dfContextVO.getOrgId())==false)            // When forum moderator and admin needs to perform any operation. bypass permission tree.
	    {
		viewPerms = DFVisibilityFactory.getPermissionForDiscussion(customerSession, discussionDbId, appUser2CmId, roleIdCSV, ugIdCSV, sgIdCSV, agIdCSV, dfContextVO);
	    }

	    // The current time is formatted with SimpleDateFormat, so it uses the JVM's default time
	    // zone, and is passed to getDiscussion as a string.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    //get current date time with Date()
	    java.util.Date date = new java.util.Date();
	    String currentTimeStamp = dateFormat.format(date);

	    // A null answer from the permission lookup counts the same as FALSE and denies access.
	    if(viewPerms == null || !viewPerms)
	    {
		throw new BusinessException(Module.COLLABORATION, "You are not authorized to view this Discussion");
	    }

	    AppUserVO appUserVO = dfContextVO.getAppUserVO();
	    String userTimezone = appUserVO.getTzVO().getTimeZoneId();
	    // The display pattern is the user's date pattern, a space and the user's time pattern. For
	    // instance, "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
	    String targetFormat = appUserVO.getDateFormatVO().getJavaFormat()+ " " + appUserVO.getTimeFormatVO().getJavaFormat();
	    discussionVO = DiscussionFactory.getDiscussion(sessionStore, discussionDbId, currentTimeStamp, dfContextVO);
	    discussionVO.setHasAttachment(DFAttachmentFactory.checkIfAttachmentIsPresent(customerSession, discussionDbId, "Discussion", dfContextVO));
	    // Stored dates come back as "yyyy-MM-dd HH:mm:ss" text and are rewritten into the user's
	    // pattern, company locale and time zone. Post and reply dates below are converted the same
	    // way.
	    discussionVO.setCreatedOn(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",null, null, discussionVO.getCreatedOn(), targetFormat, locale, userTimezone));
	    discussionVO.setCreatedBy(AppUserFactory.getUserNameById(globalSession,discussionVO.getCreatedByFk(),dfContextVO));
	    // the posts of the discussion are fetched and attached to the Discussion VO
	    // along with the user who posted each one and the time
	    List<DFPostVO> dfPostList = DFPostFactory.getPostForDiscussionOrPost(customerSession, discussionDbId, false, null, dfContextVO);
	    if (dfPostList != null && !dfPostList.isEmpty())
	    {
		for (int i=0; i<dfPostList.size(); i++)
		{
		    DFPostVO tempPost = dfPostList.get(i);
		    tempPost.setRepliedBy(AppUserFactory.getUserNameById(globalSession,tempPost.getRepliedByFk(), dfContextVO));

		    // is current user has already up voted or down voted for this post
		    DFVote dfVote = DiscussionFactory.getVoteOnDiscussionOrPostIdAndUserId(customerSession, tempPost.getId(), appUser2CmId, false,dfContextVO);
		    if(dfVote==null)
		    {
			tempPost.setIsVoteUp(false);
			tempPost.setIsVoteDown(false);
		    }
		    else if(dfVote.getVoteUp())
		    {
			tempPost.setIsVoteUp(true);
			tempPost.setIsVoteDown(false);
		    }
		    else if(!dfVote.getVoteUp())
		    {
			tempPost.setIsVoteDown(true);
			tempPost.setIsVoteUp(false);
		    }

		    // dfPostList.get(i) returns the same object as tempPost, so these setters change the
		    // post already held in the list.
		    dfPostList.get(i).setRepliedOn(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",null, null, tempPost.getRepliedOn(), targetFormat, locale, userTimezone));
		    dfPostList.get(i).setVoteUp(tempPost.getVoteUp());
		    dfPostList.get(i).setVoteDown(tempPost.getVoteDown());
		    dfPostList.get(i).setHasAttachment(DFAttachmentFactory.checkIfAttachmentIsPresent(customerSession, tempPost.getId(), "Post", dfContextVO));
		    // replies to this post
		    List<DFPostVO> childList = DFPostFactory.getPostForDiscussionOrPost(customerSession, discussionDbId, true, tempPost.getId(), dfContextVO);
		    if(childList != null && !childList.isEmpty())
		    {
			dfPostList.get(i).setChildPost(childList);
			for (int j=0; j<childList.size(); j++)
			{
			    childList.get(j).setRepliedBy(AppUserFactory.getUserNameById(globalSession, childList.get(j).getRepliedByFk(), dfContextVO));
			    childList.get(j).setRepliedOn(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",null, null, childList.get(j).getRepliedOn(), targetFormat, locale, userTimezone));
			    // Attachments are checked under entity type "Reply" for replies and "Post" for
			    // top-level posts, so attachment rows must use the matching type to be found.
			    childList.get(j).setHasAttachment(DFAttachmentFactory.checkIfAttachmentIsPresent(customerSession,childList.get(j).getId(), "Reply", dfContextVO));

			}
		    }
		}

	    }
	    discussionVO.setDfPostVO(dfPostList);

	    List<String> tagsValueToDisplay = DFTagFactory.getAllTagsLinkedToSpecificDiscussion(customerSession, discussionDbId, dfContextVO);
	    String tagsToView = "";
	    for (String tagsCSV : tagsValueToDisplay)
	    {
		// Tags are joined with ", " and the trailing separator is cut afterwards. For example,
		// "java" and "sql" build "java, sql, ", which becomes "java, sql"; with no tags the string
		// stays empty and is not cut.
		tagsToView = tagsToView + tagsCSV + ", ";
	    }
	    if( tagsToView.length() > 0)
	    {
		tagsToView = tagsToView.substring(0,tagsToView.length() - 2);
	    }
	    discussionVO.setTagsCSV(tagsToView);
	    // record the view and increase the view count of the discussion
	    if(refresh==null)
	    {
		// The discussion is reloaded as an entity here because the view counter is stored on the
		// entity row, not on the VO built above.
		Discussion discussion = DiscussionFactory.findByPrimaryKey(customerSession, discussionDbId, dfContextVO);
		DFView dfView = new DFView();
		dfView.setLoggedBy(appUser2CmId);
		dfView.setDiscussionId(discussionDbId);
		dfView.setLoggedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		dfView.setLastUpdatedBy(appUser2CmId);
		dfView.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		dfView.setOrgId(dfContextVO.getOrgId());
		dfView.setDcnId(dfContextVO.getDcnId());
		JDBCUtil.insert(customerSession, dfView);
		// A missing counter starts at 1, otherwise it goes up by one (4 becomes 5); the update is
		// written right after the view row insert.
		discussion.setViews(discussion.getViews() == null ? 1 : discussion.getViews()+1);
		JDBCUtil.update(customerSession, discussion);
	    }
	    DFSubscribedDiscussions dfSubscribedDiscussion = DFSubscribedDiscussionsFactory.findByDiscussionIdAndUserId(customerSession, discussionDbId, appUser2CmId,dfContextVO);
	    // Any subscription row for this discussion and user marks the VO as subscribed; the row's
	    // contents are not read.
	    if(dfSubscribedDiscussion == null)
	    {
		discussionVO.setIsSubscribed(Boolean.FALSE);
	    }
	    else
	    {
		discussionVO.setIsSubscribed(Boolean.TRUE);
	    }
	  
	    // The favorite lookup is keyed by the discussion id and the context; any row found marks
	    // the discussion as a favorite.
	    DFFavoriteDiscussions dfdFavoriteDiscussions = DFFavoriteDiscussionFactory.findByDiscussionIdAndUserId(customerSession, discussionDbId, dfContextVO);
	    if(dfdFavoriteDiscussions == null)
	    {
		discussionVO.setIsFavorite(Boolean.FALSE);
	    }
	    else
	    {
		discussionVO.setIsFavorite(Boolean.TRUE);
	    }
	}
	catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("DiscussionDbId", discussionDbId);
	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th)
	{
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("DiscussionDbId", discussionDbId);
	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	}
	finally
	{
	    logger.endMethodInstrument(startTime);
	}
	return discussionVO;

    }

    /**
     * Closes or soft-deletes a discussion, depending on action. It rejects bad input and callers
     * who are not the creator, a forum moderator or a company admin. It then writes the flags and
     * removes or refreshes search index entries, emails subscribers and records a view
     * notification of type "DiscussionClose" or "DiscussionDelete".
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
    public void handleCloseOrDeleteDiscussion(final SessionStore sessionStore, final DFContextVO dfContextVO, final Long discussionDbId, final String action)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	try {
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    String locale = dfContextVO.getCompanyLocale();
	    Long companyId = dfContextVO.getOrgId();
	    // The action is matched case-sensitively, so "close" or "Delete" fail the check below with
	    // the mandatory-parameters message.
	    boolean isClosedAction = "CLOSE".equals(action);

	    if(CollabUtilities.checkLongIfNullValues(discussionDbId, appUser2CmId))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters", locale));
	    }
	    // A null or blank action fails, and so does any value other than exactly "CLOSE" or
	    // "DELETE"; only those two reach the permission check.
	    if(CollabUtilities.checkStringIfNullValues(action) || !(isClosedAction || action.equals("DELETE")))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters", locale));
	    }
	   
	    // Called for its checks on the discussion before the row is loaded; its return value is
	    // not used.
	    DiscussionFactory.findIfDicussionIsActive(customerSession, discussionDbId, locale,dfContextVO);
	    Discussion discussion = DiscussionFactory.findByPrimaryKey(customerSession, discussionDbId, dfContextVO); 
	    Boolean isForumModerator = Boolean.FALSE;
	    ArrayList<String> roles = (ArrayList<String>) AppUserFactory.getActiveRoleNamesForUser(globalSession, appUser2CmId, companyId);
	    
	    // One timestamp is taken once and shared by closedOn or deletedOn and lastUpdatedDate, so
	    // they always hold the same value.
	    Timestamp curreTimestamp = java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null));
	    if(roles.contains("Forum Moderator"))
	    {
		isForumModerator = Boolean.TRUE;
	    }
	    // only the creator of the discussion, a forum moderator or a company admin may close or delete it
	    if(discussion.getLoggedBy().equals(appUser2CmId) || isForumModerator == true || ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, companyId)==true)
	    {
		    
		// The id is taken from the loaded entity rather than the argument for building the index
		// deletion list below.
		Long discussionId = discussion.getId();
		if(isClosedAction)
		{
		    discussion.setClosed(Boolean.TRUE);
		    discussion.setClosedBy(appUser2CmId);
		    discussion.setClosedOn(curreTimestamp);
		    discussion.setLastUpdatedBy(appUser2CmId);
		    discussion.setLastUpdatedDate(curreTimestamp);
		}
		else if(action.equals("DELETE"))
		{
		    discussion.setDeleted(Boolean.TRUE);
		    discussion.setDeletedBy(appUser2CmId);
		    discussion.setDeletedOn(curreTimestamp);
		    discussion.setLastUpdatedBy(appUser2CmId);
		    discussion.setLastUpdatedDate(curreTimestamp);
		    // The caller's id and the shared timestamp are written into the context before the
		    // search action is built from that same context.
		    dfContextVO.setCurrentUserDBId(appUser2CmId);
		    dfContextVO.setCurrentTime(curreTimestamp);	
		    // the ids of all posts of the discussion and the discussion id itself are removed from the index
		    List<Long> postIds = DFPostFactory.getPostIdsForADiscussion(customerSession, discussionId, dfContextVO);
		    postIds.add(discussionId);
		    DFSearchAction dfSearchAction = new DFSearchAction(dfContextVO.getOrgId(), "Discussion", discussionId, true, appUser2CmId, dfContextVO);
		    DFDeleteIndexInfoVO deleteIndexInfoVO = new DFDeleteIndexInfoVO(false, null, postIds, companyId);
		    dfSearchAction.deleteIndexesAsPerCriteria(deleteIndexInfoVO);
		}

	    }
	    else
	    {
		 // if the user is not the creator of the Discussion

		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.df.discussion.permission.delete.denied", locale));
	    }
	    // A single update persists whichever branch ran: closed fields for CLOSE or deleted fields
	    // for DELETE, each with the last-updated pair.
	    JDBCUtil.update(customerSession, discussion);
	    // Only a close posts a fresh index event for the discussion; a delete has already removed
	    // its index entries above.
	    if(isClosedAction)
	    {
		// re-index the discussion once its row is closed
		DFEventBusFactory.getInstance().post(new DFSearchAction(dfContextVO.getOrgId(), "Discussion", discussionDbId, true, appUser2CmId, dfContextVO));
	    }
	    // Notification for Discussion close/delete.
	    DFSubscribedDiscussionsNotificationServiceLocal callNotificationService = ServiceLocator.instance().getDFSubscribedDiscussionsNotificationServices();
	    // The email body and subject are assembled here: the body names the discussion and says
	    // closed or deleted, and the subject names the acting user by the display string from
	    // getUserIdAndNameForDisplayById. The notification type is "DiscussionClose" or
	    // "DiscussionDelete" to match the action.
	    callNotificationService.sendEmailNotificationForDiscussion(new DFPostOrVoteSubscriptionVO(discussionDbId, "", "", "Dear User,\n\nThe discussion named: " + discussion.getTitle() + " has been " + (isClosedAction ? "closed." : "deleted.") + "\n\n-** " + " You are receiving this mail because you are subscribed to this discussion" + "**-\n**" + "This is a system generated mail. Please do not reply back" + "**\n" + "ASM Admin", AppUserFactory.getUserIdAndNameForDisplayById(globalSession, appUser2CmId, dfContextVO) + (isClosedAction ? " has closed " : " has deleted ") + "the discussion named: " + discussion.getTitle(), (isClosedAction ? "DiscussionClose" : "DiscussionDelete"), ""), dfContextVO);
	    // Besides the email, a view notification record is saved with the same type and only the
	    // discussion id filled in.
	    callNotificationService.saveViewNotificationDetailsForDiscussion(new DFPostOrVoteSubscriptionVO(discussionDbId, null, null, null, null, (isClosedAction ? "DiscussionClose" : "DiscussionDelete"), null),dfContextVO);
	}
	catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("discussionDbId", discussionDbId);

	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("discussionDbId", discussionDbId);

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}

    }

    /**
     * Gathers the data the create or edit form needs and returns it in one DiscussionTypeColVO.
     * Both modes get the active forums and the company's roles, users, user groups, support groups
     * and approval groups. Create mode adds the discussion types. Edit mode instead adds the
     * discussion being edited, with tags, attachments, end date and visibility CSVs, after
     * checking the caller may edit it.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
    public DiscussionTypeColVO handleGetAdditionalData(final SessionStore sessionStore, final DFContextVO dfContextVO, final Long companyId, final Long discussionId, final Boolean isEdit)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	DiscussionTypeColVO discussionForumList = new DiscussionTypeColVO();
	LogVO logVo = null;
	String locale = dfContextVO.getCompanyLocale();
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
      
	Long forumId;
	List<RoleVO> roleVOList = null;
	List<DiscussionTypeVO> discussionTypes = null;
	List<UserGroupVO> userGroupsVOList = null;
	List<SupportGroupVO> supportGroupsVOList = null;
	List<SupportGroupVO> approvalGroupsVOList = null;
	List<AppUserVO> usersVOList = null;
	DiscussionVO discussion = null;
	Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	try {
	    // The companyId argument, not the context's org id, drives the forum lookup and every
	    // picker list below; the permission check in edit mode uses the context's org id.
	    if(CollabUtilities.checkLongIfNullValues(companyId))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters", locale));
	    }
      
	    forumId = DiscussionForumFactory.findByCompany(globalSession, companyId,dfContextVO);
	    // Only forums the factory reports as active for the company's discussion forum are
	    // offered.
	    discussionForumList.setDFForumList(DFForumFactory.getActiveForumsForDiscussionForum(customerSession, forumId,dfContextVO));
	    // isEdit is unboxed here, so a caller must pass TRUE or FALSE; FALSE loads the discussion
	    // types and skips the whole edit block.
	    if (isEdit==false)
	    {
		discussionTypes = DiscussionTypeFactory.getAllDiscussionTypeForDF(globalSession, forumId, dfContextVO);
	    }
	    else
	    {
		// load the discussion being edited
		DiscussionFactory.findIfDicussionIsActive(customerSession, discussionId, dfContextVO.getCompanyLocale(),dfContextVO);
		// Loaded for its checks before the discussion is read in its edit form.
		discussion = DiscussionFactory.getDiscussionForEdit(customerSession, discussionId, dfContextVO);
		List<String> tagsValueToDisplay = DFTagFactory.getAllTagsLinkedToSpecificDiscussion(customerSession, discussionId, dfContextVO);
		String tagsToView = "";
		for (String tagsCSV : tagsValueToDisplay)
		{
		    tagsToView = tagsToView + tagsCSV + ", ";
		}
		if( tagsToView.length() > 0)
		{
		    tagsToView = tagsToView.substring(0,tagsToView.length() - 2);
		}


		// Attachments are looked up by the discussion's forum, its id and entity type
		// "Discussion", the same type used by checkIfAttachmentIsPresent in the view method.
		DFAttachmentVO dfAttachmentVO = new DFAttachmentVO();
		dfAttachmentVO.setForumId(discussion.getDiscussionForumFk());
		dfAttachmentVO.setEntityId(discussionId);
		dfAttachmentVO.setEntityType("Discussion");
		List<DFAttachmentVO> dfAttachmentVOList = new ArrayList<DFAttachmentVO>();

		// The attachment loader is called on a new DFAttachmentServiceBeanImpl with this call's
		// customer session, so it reads within the same session rather than going through the
		// service locator.
		dfAttachmentVOList = new DFAttachmentServiceBeanImpl().handleLoadAttachment(customerSession, dfContextVO, dfAttachmentVO);
		Boolean isForumModerator = Boolean.FALSE;
		ArrayList<String> roles = (ArrayList<String>) AppUserFactory.getActiveRoleNamesForUser(globalSession, appUser2CmId, companyId);
		if(roles.contains("Forum Moderator"))
		{
		    isForumModerator = Boolean.TRUE;
		}
		// The creator is compared as text: getCreatedBy() must equal appUser2CmId.toString(), for
		// example "42" and 42L match. Moderators and company admins pass without that comparison.
		if((isForumModerator == false) && (ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, dfContextVO.getOrgId())==false) &&  (!discussion.getCreatedBy().equals(appUser2CmId.toString())))
		{
		    throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.df.discussion.permission.edit.denied", locale));
		}
		// Reverses the conversion done on create: stored "yyyy-MM-dd HH:mm:ss" text is rendered as
		// month/day/year in the company locale and the user's zone, ready for the form.
		discussion.setEndDate(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",null, null, discussion.getEndDate(), "MM/dd/yyyy", dfContextVO.getCompanyLocale(), dfContextVO.getAppUserVO().getTzVO().getTimeZoneId()));
		Boolean visibleToAll = DiscussionFactory.getVisibleToAllDiscussion(customerSession, discussionId, dfContextVO);
		discussion.setVisibleToAll(visibleToAll);
		// The five audience CSVs are filled only for a restricted discussion; when visibleToAll is
		// TRUE they are left as returned by getDiscussionForEdit.
		if(visibleToAll == null || !visibleToAll)
		{
		    discussion.setRoleIdCSV(DiscussionFactory.getRolesForDiscussion(customerSession, discussionId, dfContextVO));
		    discussion.setUserIdCSV(DiscussionFactory.getUsersForDiscussion(customerSession, discussionId, dfContextVO));
		    discussion.setUgIdCSV(DiscussionFactory.getUGForDiscussion(customerSession, discussionId, dfContextVO));
		    discussion.setSgIdCSV(DiscussionFactory.getSGForDiscussion(customerSession, discussionId, dfContextVO));
		    discussion.setAgIdCSV(DiscussionFactory.getAGForDiscussion(customerSession, discussionId, dfContextVO));
		}

                
		discussion.setTagsCSV(tagsToView);
                
              
		discussion.setDfAttachmentVOList(dfAttachmentVOList);
		discussionForumList.setDiscussion(discussion);
	    }
	    // populate all the obtained data into the discussion Forum Collection VO bean, return it back to the Front end
	    roleVOList = new ArrayList<RoleVO>(10);
          
	    Collection<Role> rolesEntityList = RoleFactory.findRoleActiveNamesByCompanyId(globalSession, companyId, dfContextVO);
	    for(Role roleEntity : rolesEntityList)
	    {
		RoleVO roleVO = new RoleVO();
		roleVO.setId(roleEntity.getId());
		roleVO.setRoleName(roleEntity.getName());
		roleVOList.add(roleVO);
	    }

	    usersVOList = new ArrayList<AppUserVO>(10);
	    Collection<AppUser> usersEntityList = AppUserFactory.getCompanyUsersListForUserSelectMultiSelect(globalSession, companyId);
	    for(AppUser appUserEntity : usersEntityList)
	    {
		AppUserVO appUserVO = new AppUserVO();
		appUserVO.setId(appUserEntity.getId());
		appUserVO.setUserId(appUserEntity.getUserId());
		appUserVO.setName(appUserEntity.getName());
		appUserVO.setCurrentUserAU2CMId(appUserEntity.getAppUser2CmId());
		usersVOList.add(appUserVO);
	    }
            
	    userGroupsVOList = new ArrayList<UserGroupVO>(10);
	    // User groups arrive as maps rather than entities; the "id" and "name" values are cast to
	    // Long and String, and a value of another type would raise ClassCastException, which ends
	    // in the generic SystemException catch.
	    Collection<HashMap<String,Object>> userGroupsEntityList = UserGroupFactory.findUserGroupsActiveNamesByCompanyId(globalSession, companyId);
	    for(HashMap<String,Object> userGroupEntity : userGroupsEntityList)
	    {
		UserGroupVO userGrpVO = new UserGroupVO();
		userGrpVO.setId((Long) userGroupEntity.get("id"));
		userGrpVO.setName((String) userGroupEntity.get("name"));
		userGroupsVOList.add(userGrpVO);
	    }

	    supportGroupsVOList = new ArrayList<SupportGroupVO>(10);
	    // Support groups and approval groups come from the same factory call, told apart only by
	    // the "SG" and "AG" type arguments, matching the codes used when visibility rows are
	    // saved.
	    Collection<SupportGroup> supportGroupEntityList = SupportGroupFactory.findSupportGroupsActiveNamesByCompanyId(globalSession, "SG", dfContextVO);
	    for(SupportGroup supportGroupEntity : supportGroupEntityList)
	    {
		SupportGroupVO sgVO = new SupportGroupVO();
		sgVO.setId(supportGroupEntity.getId());
		sgVO.setName(supportGroupEntity.getName());
		supportGroupsVOList.add(sgVO);
	    }
            
	    approvalGroupsVOList = new ArrayList<SupportGroupVO>(10);
	    Collection<SupportGroup> approvalGroupEntityList = SupportGroupFactory.findSupportGroupsActiveNamesByCompanyId(globalSession, "AG", dfContextVO);
	    for(SupportGroup supportGroupEntity : approvalGroupEntityList)
	    {
		SupportGroupVO sgVO = new SupportGroupVO();
		sgVO.setId(supportGroupEntity.getId());
		sgVO.setName(supportGroupEntity.getName());
		approvalGroupsVOList.add(sgVO);
	    }
            
	    // Discussion types are set only in create mode, so in edit mode the result carries the
	    // discussion instead of a types list.
	    if (isEdit == false)
	    {
		discussionForumList.setDiscussionTypes(discussionTypes);
	    } 
            
	    discussionForumList.setUserList(usersVOList);
	    discussionForumList.setRoleList(roleVOList);
	    discussionForumList.setUserGroupList(userGroupsVOList);
	    discussionForumList.setSupportGroupList(supportGroupsVOList);
	    discussionForumList.setApprovalGroupList(approvalGroupsVOList);

	}
	catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("companyId", companyId);
	    logVo.putParameter("discussionId", discussionId);
	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th)
	{
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("companyId", companyId);
	    logVo.putParameter("discussionId", discussionId);

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	}
	finally
	{
	    logger.endMethodInstrument(startTime);
	}

	return discussionForumList;
    }

    /**
     * Adds a post to a discussion, or a reply to a post when postId is given, and returns the new
     * post id. The reply text is unescaped and its links corrected before storing. Afterwards it
     * emails subscribers, records a "PostAdd" view notification and posts an index event for the
     * new post.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
    public Long handlePostReply(final SessionStore sessionStore, final DFContextVO dfContextVO, final Long discussionId, final Long postId, String reply)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	String locale = dfContextVO.getCompanyLocale();
	Long newPostId = null;
	LogVO logVo = null;
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	try {
	    Long companyId = dfContextVO.getOrgId();
	    // A missing discussion id or user id fails with the refresh-page message, and an empty
	    // reply fails with its own literal message below.
	    if(CollabUtilities.checkLongIfNullValues(discussionId, appUser2CmId))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page", locale));
	    }
	    if(CollabUtilities.checkStringIfNullValues(reply))
	    {
		throw new BusinessException(Module.COLLABORATION, "Reply content can not be null");
	    }
	    // The HTML entities are undone in this order with &amp; last, so an escaped entity stays
	    // escaped once. For example, "&amp;lt;" matches none of the first three and becomes
	    // "&lt;", not "<".
	    reply = reply.replace("&gt;",">").replace("&lt;","<").replace("&quot;","\"").replace("&amp;","&");
	    reply = ASMUtilities.correctHyperLink(reply);
	   
	    DiscussionFactory.findIfDicussionIsActive(customerSession, discussionId, locale,dfContextVO);
	    Discussion discussion = DiscussionFactory.findByPrimaryKey(customerSession, discussionId, dfContextVO);
	    DFPost dfPost = new DFPost();
	    dfPost.setReply(reply);
	    dfPost.setLoggedBy(appUser2CmId);
	    dfPost.setDeleted(Boolean.FALSE);
	    // For a reply, the parent is checked with findIfPostIsDeleted and loaded, and only its id
	    // is stored on the new post.
	    if( postId!=null)
	    {
		DFPostFactory.findIfPostIsDeleted(customerSession, postId,locale,dfContextVO);
		DFPost parentPost = DFPostFactory.findByPrimaryKey(customerSession, postId,dfContextVO);
		dfPost.setParentPostId(parentPost.getId());
	    }
	    else
	    {
		// only top level posts are counted on the discussion
		discussion.setPosts( (discussion.getPosts() == null) ? 1 : discussion.getPosts() + 1 );
	    }
	    dfPost.setLoggedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
	    dfPost.setLastUpdatedBy(appUser2CmId);
	    dfPost.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
	    dfPost.setDiscussionId(discussionId);
	    dfPost.setOrgId(dfContextVO.getOrgId());
	    dfPost.setDcnId(dfContextVO.getDcnId());
	    // The post is inserted first, and then the discussion is updated so the top-level post
	    // counter is saved. The update still runs for replies, where the counter is unchanged.
	    JDBCUtil.insert(customerSession, dfPost);
	   
	    JDBCUtil.update(customerSession, discussion);
	    newPostId = dfPost.getId();
	  
	    // The display string of the poster is reused in both the email body and the subject.
	    String repliedBy = AppUserFactory.getUserIdAndNameForDisplayById(globalSession, appUser2CmId, dfContextVO);

	    DFSubscribedDiscussionsNotificationServiceLocal callNotificationService = ServiceLocator.instance().getDFSubscribedDiscussionsNotificationServices();
	    // The email body quotes the reply with each "<br>" turned into a newline, after the
	    // unescaping above.
	    callNotificationService.sendEmailNotificationForDiscussion(new DFPostOrVoteSubscriptionVO(discussionId, "", "" , "Dear User,\n\n" + repliedBy + " has posted on " + discussion.getTitle() + ":\n\n" + reply.replaceAll("<br>","\n") + "\n\n-** " + " You are receiving this mail because you are subscribed to this discussion" + "**-\n**" + "This is a system generated mail. Please do not reply back" + "**\n" + "ASM Admin", repliedBy + " has posted on " + discussion.getTitle(), "PostAdd", ""), dfContextVO);
	    callNotificationService.saveViewNotificationDetailsForDiscussion(new DFPostOrVoteSubscriptionVO(discussionId, null, null, null, null, "PostAdd", null),dfContextVO);
	    //a call to indexed service to index the post
	    DFSearchAction dfSearchAction = new DFSearchAction(companyId, "Discussion", dfPost.getId(), false, appUser2CmId, dfContextVO);
	    EventBus eventBus = DFEventBusFactory.getInstance();
	    eventBus.post(dfSearchAction);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th)
	{
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("postId", postId);
	    logVo.putParameter("discussionId", discussionId);

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	}
	finally
	{
	    logger.endMethodInstrument(startTime);
	}
	return newPostId;
    }

    /**
     * Updates an existing discussion's forum, description and end date, and rebuilds its tag links
     * and visibility rows from the VO. Only the creator, a forum moderator or a company admin may
     * do this. The title, discussion type and visibleToAll column on the entity are not written
     * here; the audience change is carried by the rebuilt visibility rows. It ends by posting an
     * index event for the discussion.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
    public void handleEditDiscussion(final SessionStore sessionStore, final DFContextVO dfContextVO, final DiscussionVO discussionVO)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	String locale = dfContextVO.getCompanyLocale();
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
      
	try {
	    Long orgId = dfContextVO.getOrgId();
	    Long discussionId = discussionVO.getId();
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    if(CollabUtilities.checkLongIfNullValues(discussionId))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page", locale));
	    }
	    // Called for its checks on the discussion before the row is loaded; its return value is
	    // not used.
	    DiscussionFactory.findIfDicussionIsActive(customerSession, discussionVO.getId(), dfContextVO.getCompanyLocale(),dfContextVO);
	    Discussion discussion= DiscussionFactory.findByPrimaryKey(customerSession, discussionVO.getId(), dfContextVO);
	    // only the creator of the discussion, a forum moderator or a company admin may edit it
	    ArrayList<String> roles = (ArrayList<String>) AppUserFactory.getActiveRoleNamesForUser(globalSession, appUser2CmId, orgId);
	    // The edit is refused only when all three tests fail: not the creator by loggedBy, no
	    // "Forum Moderator" role and not a company admin.
	    if(!discussion.getLoggedBy().equals(appUser2CmId) && !roles.contains("Forum Moderator") && !ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, orgId))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.df.discussion.permission.edit.denied", locale));
	    }
	    // Normalized to FALSE for the same reason as in create: savePermissionForDiscussion
	    // unboxes the flag.
	    Boolean visibleToAll = (discussionVO.getVisibleToAll()==null)? Boolean.FALSE : discussionVO.getVisibleToAll();
	    discussionVO.setVisibleToAll(visibleToAll);
	    Long forumFk = discussionVO.getDiscussionForumFk();
	    String endDate = discussionVO.getEndDate();
	    String description = discussionVO.getDescription();
	    // converting date to supported format
                      String userTimezone = dfContextVO.getAppUserVO().getTzVO().getTimeZoneId();
	    // A null end date leaves the stored end date untouched; a given one is converted from
	    // month/day/year in the user's zone exactly as on create.
	    if (endDate != null)
	    {
		endDate = DateTimeUtil.convertDateTime(sourceFormat, null, userTimezone, endDate, "yyyy-MM-dd HH:mm:ss", null, null);
		discussion.setEndDate(java.sql.Timestamp.valueOf(endDate));
	    }
	    // the default forum is used if the forum id coming from the UI is null
	    if (forumFk == null) {
		// Resolves the company's default forum the same way create does when the caller sends no
		// forum id.
		Long discussionForumFk = DiscussionForumFactory.findByCompany(globalSession, orgId,dfContextVO);
		forumFk = DFForumFactory.getDefaultForum(customerSession, discussionForumFk,dfContextVO).getId();
	    }
	    if(CollabUtilities.checkLongIfNullValues(forumFk))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters", locale));
	    }
	    DiscussionForum discussionForum = DiscussionForumFactory.getDiscussionForumByCompanyId(globalSession, orgId, dfContextVO);
                  ArrayList<DFTag> tagToLink = new ArrayList<DFTag>(DFConstants.DF_INITIAL_TAGS);
	    String tagsCSV = discussionVO.getTagsCSV();

	    // tagsCSV must be non-null; an empty string skips processing and leaves tagToLink empty,
	    // which removes every tag from the discussion below.
	    if ( ! tagsCSV.isEmpty() )
	    {
		DFUtilities.validateTags(tagsCSV, dfContextVO);
		tagToLink = DFTagFactory.processTags(customerSession, dfContextVO,tagsCSV,discussionForum);
	    }    
	    DFForum forum = DFForumFactory.findByPrimaryKey(customerSession,forumFk,dfContextVO);
	    discussion.setForumId(forum.getId());
	    discussion.setDescription(description);
	    discussion.setLastUpdatedBy(appUser2CmId);
	    // lastUpdatedDate comes from ASMUtilities.getCurrentTime here, while create uses
	    // DateTimeUtil.getCurrentTime with Timestamp.valueOf.
	    discussion.setLastUpdatedDate(ASMUtilities.getCurrentTime());
	    JDBCUtil.update(customerSession, discussion);
	    // All tag links are removed first and then the current list is saved again, so the stored
	    // tags always equal what this call sent, including none.
	    DFTagFactory.deleteTagMappedToDiscussion(customerSession, discussion.getId(), dfContextVO);
	    if (tagToLink.size() > 0)
	    {
		for (DFTag tag : tagToLink)
		{
		    DFTagFactory.saveTagToEntityDiscussion(customerSession, tag.getId(), discussionId, dfContextVO);
		}

	    } // if tagtolink has some tags to be added to discussion
	  
	    DFVisibilityFactory.deletePermissionForDisucssion(customerSession, discussionId, dfContextVO);  // clean up all the permission for this discussion before creating/saving new permissions for discussion
	    // if the logger has given special permission for viewing the discussion
	    savePermissionForDiscussion(customerSession, dfContextVO, discussionVO, discussion);
	    // Re-indexes the discussion with the same flag used on create, after the tags and
	    // permissions have been rewritten.
	    DFSearchAction dfSearchAction = new DFSearchAction(orgId, "Discussion", discussionId, true, appUser2CmId, dfContextVO);
	    EventBus eventBus = DFEventBusFactory.getInstance();
	    eventBus.post(dfSearchAction);
	}
	catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("id", discussionVO.getId());
	    logVo.putParameter("visibleToAll", discussionVO.getVisibleToAll());
	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th)
	{
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("id", discussionVO.getId());
	    logVo.putParameter("visibleToAll", discussionVO.getVisibleToAll());

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	}
	finally
	{
	    logger.endMethodInstrument(startTime);
	}
    }
    /**
     * Writes the visibility rows for a discussion that already has an id, from the flag and
     * audience CSVs in the VO. getVisibleToAll() must be non-null because it is unboxed; both
     * callers normalize it first. It has no catch of its own, so any failure reaches the caller's
     * wrapping catches, while its finally still closes instrumentation. On edit, the caller
     * deletes the old rows before this runs; otherwise the new rows would be added next to them.
     */
    private void savePermissionForDiscussion(final StatelessSession customerSession, final DFContextVO dfContextVO, final DiscussionVO discussionVO, final Discussion discussion)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	
	// One timestamp is taken once and used for the logged and last-updated dates of every row this
	// call writes.
	Timestamp time = ASMUtilities.getCurrentTime();
	try {
	    List<DFVisibility> dfVList = new ArrayList<DFVisibility>();

	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();

	    // a discussion visible to all gets a single generalized permission,
	    // otherwise one permission per selected user, role, user group, support group and approval group
	    if(discussionVO.getVisibleToAll() == true)
	    {
		// A public discussion gets exactly one row with canView and everyoneElse TRUE and no group
		// type or group id.
		DFVisibility dfVisibility = new DFVisibility();
		dfVisibility.setCanView(Boolean.TRUE);
		dfVisibility.setEveryoneElse(Boolean.TRUE);
		dfVisibility.setDiscussionId(discussion.getId());
		dfVisibility.setLoggedBy(appUser2CmId);
		dfVisibility.setLoggedDate(time);
		dfVisibility.setLastUpdatedBy(appUser2CmId);
		dfVisibility.setLastUpdatedDate(time);
		dfVisibility.setOrgId(dfContextVO.getOrgId());
		dfVisibility.setDcnId(dfContextVO.getDcnId());
		JDBCUtil.insert(customerSession, dfVisibility);
	    }
	    else
	    {
		String userIdCSV = discussionVO.getUserIdCSV();
		String sgIdCSV = discussionVO.getSgIdCSV();
		String ugIdCSV  = discussionVO.getUgIdCSV();
		String agIdCSV	= discussionVO.getAgIdCSV();
		String roleIdCSV = discussionVO.getRoleIdCSV();
		// Each audience kind (USER, ROLE, UG, SG, AG) is handled the same way. Every id in the
		// array from ASMUtilities.convertToLong becomes one row with that group type and the id as
		// groupFk, and a null or empty CSV is skipped.
		if (userIdCSV != null && userIdCSV.length() > 0) {

		    Long[] userIdArray = ASMUtilities.convertToLong(userIdCSV);
		    for(Long localUserId : userIdArray)
		    {
			DFVisibility dfV = new DFVisibility();
			dfV.setEveryoneElse(Boolean.FALSE);
			dfV.setCanView(Boolean.TRUE);
			dfV.setGroupType("USER");
			dfV.setGroupFk(localUserId);
			dfV.setDiscussionId(discussion.getId());
			dfV.setLoggedBy(appUser2CmId);
			dfV.setLoggedDate(time);
			dfV.setLastUpdatedBy(appUser2CmId);
			dfV.setLastUpdatedDate(time);
			dfV.setOrgId(dfContextVO.getOrgId());
			dfV.setDcnId(dfContextVO.getDcnId());
			dfVList.add(dfV);
		    }
		}

		if (roleIdCSV != null && roleIdCSV.length() > 0) {
		    Long[] roleIdArray = ASMUtilities.convertToLong(roleIdCSV);
		    for (Long roleId : roleIdArray)
		    {
			DFVisibility dfV = new DFVisibility();
			dfV.setEveryoneElse(Boolean.FALSE);
			dfV.setCanView(Boolean.TRUE);
			dfV.setGroupType("ROLE");
			dfV.setGroupFk(roleId);
			dfV.setDiscussionId(discussion.getId());
			dfV.setLoggedBy(appUser2CmId);
			dfV.setLoggedDate(time);
			dfV.setLastUpdatedBy(appUser2CmId);
			dfV.setLastUpdatedDate(time);
			dfV.setOrgId(dfContextVO.getOrgId());
			dfV.setDcnId(dfContextVO.getDcnId());
			dfVList.add(dfV);
		    }
		}
		if (ugIdCSV!=null && ugIdCSV.length() > 0)
		{
		    Long[] userGroupIdArray = ASMUtilities.convertToLong(ugIdCSV);
		    for(Long localuserGroupId : userGroupIdArray)
		    {
			DFVisibility dfV = new DFVisibility();
			dfV.setEveryoneElse(Boolean.FALSE);
			dfV.setCanView(Boolean.TRUE);
			dfV.setGroupType("UG");
			dfV.setGroupFk(localuserGroupId);
			dfV.setDiscussionId(discussion.getId());
			dfV.setLoggedBy(appUser2CmId);
			dfV.setLoggedDate(time);
			dfV.setLastUpdatedBy(appUser2CmId);
			dfV.setLastUpdatedDate(time);
			dfV.setOrgId(dfContextVO.getOrgId());
			dfV.setDcnId(dfContextVO.getDcnId());
			dfVList.add(dfV);
		    }

		}
		if (sgIdCSV!= null && sgIdCSV.length() > 0 ) {	    
		    Long[] sgArray = ASMUtilities.convertToLong(sgIdCSV);
		    for (Long sgId : sgArray) {
			DFVisibility dfV = new DFVisibility();
			dfV.setEveryoneElse(Boolean.FALSE);
			dfV.setCanView(Boolean.TRUE);
			dfV.setGroupType("SG");
			dfV.setGroupFk(sgId);
			dfV.setDiscussionId(discussion.getId());
			dfV.setLoggedBy(appUser2CmId);
			dfV.setLoggedDate(time);
			dfV.setLastUpdatedBy(appUser2CmId);
			dfV.setLastUpdatedDate(time);
			dfV.setOrgId(dfContextVO.getOrgId());
			dfV.setDcnId(dfContextVO.getDcnId());
			dfVList.add(dfV);
		    }  
		}

		if (agIdCSV!= null && agIdCSV.length() > 0 ) {	    
		    Long[] agArray = ASMUtilities.convertToLong(agIdCSV);
		    for (Long agId : agArray) {
			DFVisibility dfV = new DFVisibility();
			dfV.setEveryoneElse(Boolean.FALSE);
			dfV.setCanView(Boolean.TRUE);
			dfV.setGroupType("AG");
			dfV.setGroupFk(agId);
			dfV.setDiscussionId(discussion.getId());
			dfV.setLoggedBy(appUser2CmId);
			dfV.setLoggedDate(time);
			dfV.setLastUpdatedBy(appUser2CmId);
			dfV.setLastUpdatedDate(time);
			dfV.setOrgId(dfContextVO.getOrgId());
			dfV.setDcnId(dfContextVO.getDcnId());
			dfVList.add(dfV);
		    }  
		}
		// Rows are inserted in one batch call. For instance, two user ids and one role id give
		// three rows. If every CSV was empty, the discussion is restricted but has no visibility
		// rows.
		if(!dfVList.isEmpty())
		{
		    JDBCUtil.insert(customerSession, dfVList);  
		}

	    }
	} finally {
	    logger.endMethodInstrument(startTime); 
	}

    }

    /**
     * Returns one page of discussions for a forum, or the latest discussions across the company's
     * discussion forum when forumDbId is null. Forum moderators and company admins bypass
     * permission filtering. Each returned discussion then gets the caller's vote flags, joined
     * tags, user-formatted dates and zero-filled vote counts.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
    public PagingVO handleViewAllDiscussionForAForum(final SessionStore sessionStore, final DFContextVO dfContextVO, final Long forumDbId, final Long pageStart, final Long limit, final String sortBy)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	List<DiscussionVO> discussionList = null;
	PagingVO pagingVO = new PagingVO();
	LogVO logVo = null;
	String locale =	dfContextVO.getCompanyLocale();
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	try {
	    // fetch the user's role & user id from context vo
	    Long companyId = dfContextVO.getOrgId();
	    String roleIdCSV,ugIdCSV, sgIdCSV, agIdCSV;
	    Boolean byPassPerms = Boolean.FALSE;
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    String userTimezone, targetFormat;
	    AppUserVO appUserVO = dfContextVO.getAppUserVO();

	    // A missing user id or company id fails with the refresh-page message before any lookups
	    // run.
	    if(CollabUtilities.checkLongIfNullValues(appUser2CmId, companyId))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page", locale));
	    }
	    // The caller's role, user-group, support-group and approval-group CSVs go into the query
	    // so the factory can filter by visibility when permissions are not bypassed.
	    roleIdCSV = ASMUtilities.getRoleIdCSV(globalSession, companyId, appUser2CmId);
	    ugIdCSV = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSV, companyId);
	    sgIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO, "SG");
	    agIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO, "AG");

	    // As in the view method, the current time is formatted in the JVM's default time zone and
	    // passed to the factory as text.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    java.util.Date date = new java.util.Date();
	    String currentTimeStamp = dateFormat.format(date);
       
	    QueryVO queryVO = new QueryVO();
	    queryVO.setUserPk(appUser2CmId);
	    queryVO.setSupportGroupIdCSV(sgIdCSV);
	    queryVO.setRoleIdCSV(roleIdCSV);
	    queryVO.setUserGroupIdCSV(ugIdCSV);
	    queryVO.setAgIdCSV(agIdCSV);

	    // limit becomes the page size and pageStart the start index, both through intValue, so
	    // both must be non-null; sortBy travels in the query's keyword field.
	    queryVO.setPageSize(limit.intValue());
	    queryVO.setStartIndex(pageStart.intValue());
	    queryVO.setKeyword(sortBy);
	    // check if the user has the "Forum Moderator" role
	    Boolean isForumModerator = Boolean.FALSE;
	    ArrayList<String> roles = (ArrayList<String>) AppUserFactory.getActiveRoleNamesForUser(globalSession, appUser2CmId, companyId);
	    if(roles.contains("Forum Moderator"))
	    {
		isForumModerator = Boolean.TRUE;
	    }
	    // Either role sets byPassPerms, which is handed to both factory queries below;
	    // isUserCompanyAdmin is only queried for non-moderators.
	    if((isForumModerator == true) || (ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, dfContextVO.getOrgId())==true))     // forum moderator & company admin bypass the permission algorithm
	    {
		byPassPerms = Boolean.TRUE;
	    }

	    if (forumDbId == null)
	    {
		pagingVO = DiscussionFactory.getLatestDiscussionForDiscussionForum(sessionStore, queryVO, currentTimeStamp, byPassPerms, dfContextVO);
	    }
	    else
	    {
		pagingVO = DiscussionFactory.getDiscussionForAForum(sessionStore, forumDbId, queryVO, currentTimeStamp, byPassPerms, dfContextVO);
	    }
	    // The paging collection is read back as a raw List of DiscussionVO, and the loop below
	    // edits those VOs in place, so the returned pagingVO carries the changes.
	    discussionList = (List)pagingVO.getCollection();
	    userTimezone = appUserVO.getTzVO().getTimeZoneId();
	    targetFormat = appUserVO.getDateFormatVO().getJavaFormat()+ " " + appUserVO.getTimeFormatVO().getJavaFormat();

	    if (discussionList!=null && !discussionList.isEmpty())
	    {
		for (int i=0; i<discussionList.size(); i++)
		{
		    DiscussionVO tempDiscussion = discussionList.get(i);
		    // The true flag asks for this user's vote on a discussion; the view method passes
		    // false to look up votes on posts.
		    DFVote dfVote = DiscussionFactory.getVoteOnDiscussionOrPostIdAndUserId(customerSession, tempDiscussion.getId(), appUser2CmId, true,dfContextVO); 
		    if(dfVote==null) 
		    {
			tempDiscussion.setIsVoteUp(false);
			tempDiscussion.setIsVoteDown(false);
		    }
		    else if(dfVote.getVoteUp()) 
		    {
			tempDiscussion.setIsVoteUp(true);
			tempDiscussion.setIsVoteDown(false);
		    }
		    else if(!dfVote.getVoteUp())
		    {
			tempDiscussion.setIsVoteDown(true);
			tempDiscussion.setIsVoteUp(false);
		    }
		    List<String> tagsValue = DFTagFactory.getAllTagsLinkedToSpecificDiscussion(customerSession, tempDiscussion.getId(), dfContextVO);
		    String tagsToView = "";
		    for (String tagsCSV : tagsValue)
		    {
			tagsToView = tagsToView + tagsCSV + ", ";
		    }
		    if( tagsToView.length() > 0)
		    {
			tagsToView = tagsToView.substring(0,tagsToView.length() - 2);
		    }
		    tempDiscussion.setTagsCSV(tagsToView);
		  

		    discussionList.get(i).setCreatedOn(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",null, null, tempDiscussion.getCreatedOn(), targetFormat, locale, userTimezone));
		    // An updated date that is null or the " - " placeholder is passed through as is, since
		    // it cannot be parsed as a stored timestamp.
		    if (tempDiscussion.getUpdatedOn()!=null && !tempDiscussion.getUpdatedOn().equals(" - "))
		    {
			discussionList.get(i).setUpdatedOn(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",null, null, tempDiscussion.getUpdatedOn(), targetFormat, locale, userTimezone));
		    }
		    // Null vote counts are returned as 0, so the caller always receives numbers.
		    discussionList.get(i).setVoteUp(discussionList.get(i).getVoteUp() == null ? 0 : discussionList.get(i).getVoteUp());
		    discussionList.get(i).setVoteDown(discussionList.get(i).getVoteDown() == null ? 0 : discussionList.get(i).getVoteDown());
		}
	    }
	} catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("forumDbId", forumDbId);
	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("forumDbId", forumDbId);
	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}
	return pagingVO;
    }

    /**
     * Soft-deletes a post and the replies returned for it, when the caller is the post's creator,
     * a forum moderator or a company admin. It lowers the discussion's post counter only for a
     * top-level post and records a "PostDelete" view notification. It then removes the post and
     * reply ids from the search index. No email is sent for this action.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
    public void handleDeletePost(final SessionStore sessionStore, final DFContextVO dfContextVO, final String postId)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	String locale = dfContextVO.getCompanyLocale();
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	try {
	    Long companyId = dfContextVO.getOrgId();
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    // StringUtils.stripToNull turns null, "" and whitespace-only ids into null, and the " - "
	    // placeholder is rejected as well, all with the refresh-page message.
	    if (( StringUtils.stripToNull(postId) == null) || postId.equals(" - "))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page", locale));
	    }
	    if(appUser2CmId == null)
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.refresh.page", locale));
	    }
	   
	    // A non-numeric id such as "abc" makes Long.valueOf throw NumberFormatException, a
	    // subclass of IllegalArgumentException, so it lands in the first catch and becomes a
	    // SystemException with postId logged.
	    DFPostFactory.findIfPostIsDeleted(customerSession, Long.valueOf(postId), dfContextVO.getCompanyLocale(),dfContextVO);
	    DFPost dfPost = DFPostFactory.findByPrimaryKey(customerSession, Long.valueOf(postId),dfContextVO);
	    Boolean isForumModerator = Boolean.FALSE;
	    ArrayList<String> roles = (ArrayList<String>) AppUserFactory.getActiveRoleNamesForUser(globalSession, appUser2CmId, companyId);
	    if(roles.contains("Forum Moderator"))
	    {
		isForumModerator = Boolean.TRUE;
	    }
	    // only the creator of the post, a forum moderator or a company admin may delete it
	    if(dfPost.getLoggedBy().equals(appUser2CmId) || isForumModerator == true || ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, companyId) == true)
	    {
		// the replies to the post are deleted along with it
		List<Long> childPostList = DFPostFactory.getChildPostIdForPost(customerSession, Long.valueOf(postId), dfContextVO);
		List<DFPost> childPostObjectList = new ArrayList<DFPost>();
		// Each reply id returned for the post is loaded and marked deleted with the caller as
		// deleter; the rows are collected and written together below.
		for(Long childPostId : childPostList)
		{
		    DFPost childPost = DFPostFactory.findByPrimaryKey(customerSession, childPostId, dfContextVO);
		    childPost.setDeleted(Boolean.TRUE);
		    childPost.setDeletedBy(appUser2CmId);
		    childPost.setLastUpdatedBy(appUser2CmId);
		    childPost.setLastUpdatedDate(ASMUtilities.getCurrentTime());
		    childPostObjectList.add(childPost);
		}
		if(!childPostList.isEmpty())
		{
		    // The batch update runs only when there are replies to write.
		    JDBCUtil.update(customerSession, childPostObjectList);
		}
		dfPost.setDeleted(Boolean.TRUE);
		dfPost.setDeletedBy(appUser2CmId);
		dfPost.setLastUpdatedBy(appUser2CmId);
		dfPost.setLastUpdatedDate(ASMUtilities.getCurrentTime());
		JDBCUtil.update(customerSession, dfPost);
		Discussion discussion = new Discussion();
		// The discussion is loaded through the deleted post's own discussion id, and its post
		// counter and last-updated pair are saved in one update.
		discussion = DiscussionFactory.findByPrimaryKey(customerSession, dfPost.getDiscussionId(), dfContextVO);
		if(dfPost.getParentPostId() == null) // only top level posts are counted on the discussion
		{
		    discussion.setPosts(discussion.getPosts()-1);
		}
		discussion.setLastUpdatedBy(appUser2CmId);
		discussion.setLastUpdatedDate(ASMUtilities.getCurrentTime());
		JDBCUtil.update(customerSession, discussion);
		// Only a view notification of type "PostDelete" is saved, with just the discussion id
		// filled in.
		DFPostOrVoteSubscriptionVO subscriptionVO = new DFPostOrVoteSubscriptionVO(discussion.getId(),null,null,null,null,"PostDelete",null);
		DFSubscribedDiscussionsNotificationServiceLocal callNotificationService = ServiceLocator.instance().getDFSubscribedDiscussionsNotificationServices();
		callNotificationService.saveViewNotificationDetailsForDiscussion(subscriptionVO,dfContextVO);
		List<Long> postIds = childPostList;
		// postIds is the same list object as childPostList, so the deleted post's id is appended
		// to the reply ids. For example, replies 21 and 22 of post "20" give 21, 22, 20.
		postIds.add(Long.valueOf(postId));
		// The search action is built around the discussion id, while the deletion request lists
		// the post and reply ids whose index entries are removed.
		DFSearchAction dfSearchAction = new DFSearchAction(companyId, "Discussion", discussion.getId(), true, appUser2CmId, dfContextVO);
		DFDeleteIndexInfoVO deleteIndexInfoVO = new DFDeleteIndexInfoVO(false, null, postIds, companyId);
		dfSearchAction.deleteIndexesAsPerCriteria(deleteIndexInfoVO);

	    }
	    else
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.df.discussion.permission.delete.denied", locale));
	    }

	} catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("postId", postId);

	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("postId", postId);

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}

    }

    /**
     * Applies one user's vote on a discussion or a post, chosen by isDiscussion and isVoteUp,
     * using only the one session passed in. In each case, the absence of an earlier vote inserts a
     * vote row and raises the matching counter. Voting the same way again deletes the row and
     * lowers that counter. Voting the other way flips the row and moves one from the other counter
     * to this one. Only discussion votes produce a view notification.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
    public void handleVoteUpDownForDiscussionPost(final StatelessSession session, final DFContextVO dfContextVO, final DfVoteVO dfVoteVO)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	try {
	    DFVote dfVote = null;
	    Discussion discussion = null;
	    DFPost dfPost = null;
	    String action = "";
	    // Both working counts start at 0, so when a stored counter is already 0 the decrement
	    // branches write 0 instead of -1.
	    Long voteUpCount = 0L, voteDownCount = 0L;
	    Long entityId = dfVoteVO.getEntityId();
	    Boolean isVoteUp = dfVoteVO.getIsVoteUp();
	    Boolean isDiscussion = dfVoteVO.getIsDiscussion();
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    if(CollabUtilities.checkLongIfNullValues(entityId, appUser2CmId))
	    {
		throw new BusinessException(Module.COLLABORATION, "Refresh the page");
	    }
	    // The existing vote is looked up before branching; isDiscussion selects whether entityId
	    // is read as a discussion id or a post id. Both flags are unboxed below, so they must be
	    // non-null.
	    dfVote = DiscussionFactory.getVoteOnDiscussionOrPostIdAndUserId(session, entityId, appUser2CmId, isDiscussion,dfContextVO);
	    // for voting up a discussion
	    if (isDiscussion && isVoteUp)
	    {
		DiscussionFactory.findIfDicussionIsActive(session, entityId,dfContextVO.getCompanyLocale(),dfContextVO);
		discussion = DiscussionFactory.findByPrimaryKey(session, entityId, dfContextVO);
		if (dfVote==null) // if no vote exists for this entity the one should be created
		{
		    dfVote = new DFVote();
		    dfVote.setLoggedBy(appUser2CmId);
		    dfVote.setLoggedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setVoteUp(isVoteUp);
		    dfVote.setDiscussionId(discussion.getId());
		    dfVote.setOrgId(dfContextVO.getOrgId());
		    dfVote.setDcnId(dfContextVO.getDcnId());
		    JDBCUtil.insert(session,dfVote);
		    // The stored counter is unboxed before adding one, so this branch needs a non-null
		    // voteUp on the discussion row.
		    discussion.setVoteUp(discussion.getVoteUp()+1); // setup the vote up count
		    JDBCUtil.update(session, discussion);
		    action = "VoteUpAdd";
		}
		else if (dfVote.getVoteUp()) // it is a vote up once again remove the vote
		{
		    // Removing a repeated up vote lowers the counter by one: 3 becomes 2, while a stored 0
		    // keeps voteUpCount at its starting 0.
		    if ( discussion.getVoteUp().longValue() != 0)
		    {
			voteUpCount = discussion.getVoteUp()-1;
		    }
		    discussion.setVoteUp(voteUpCount);
		    JDBCUtil.update(session, discussion);
		    // The vote row is removed by id from the vote table, so the user is left with no vote
		    // on this discussion.
		    CollabUtilities.deleteRecordById(session, "msp_clb_df_vote", dfVote.getId(), dfContextVO);
		    action = "VoteUpDelete";
		}
		else // previous vote was down vote from this time onwards it should be up vote
		{
		    // keep the count from going below 0
		    if ( discussion.getVoteDown().longValue() != 0)
		    {
			voteDownCount = discussion.getVoteDown()-1;
		    }
		    // Flipping a down vote to up moves one count across. For example, up 3 and down 1
		    // become up 4 and down 0, and the same vote row is kept with voteUp set to true.
		    dfVote.setVoteUp(true);
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));// code to put current timestamp as last updated by
		    JDBCUtil.update(session, dfVote);
		    discussion.setVoteUp(discussion.getVoteUp()+1); // if this vote came up a discussion the vote up of discussion is increased
		    discussion.setVoteDown(voteDownCount);
		    JDBCUtil.update(session, discussion);
		    action = "VoteUpAdd";
		}
	    }
	    // for voting down a discussion
	    else if (isDiscussion && !isVoteUp)
	    {
		DiscussionFactory.findIfDicussionIsActive(session, entityId,dfContextVO.getCompanyLocale(),dfContextVO);
		discussion = DiscussionFactory.findByPrimaryKey(session, entityId, dfContextVO);
		if (dfVote==null) // if no vote exists for this entity the one should be created
		{
		    dfVote = new DFVote();
		    dfVote.setLoggedBy(appUser2CmId);
		    dfVote.setLoggedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setVoteUp(isVoteUp);
		    dfVote.setDiscussionId(discussion.getId());
		    dfVote.setOrgId(dfContextVO.getOrgId());
		    dfVote.setDcnId(dfContextVO.getDcnId());
		    JDBCUtil.insert(session,dfVote);
		    // The new down vote raises the stored down counter, which is unboxed and so must be
		    // non-null.
		    discussion.setVoteDown(discussion.getVoteDown()+1); // setup the vote down count
		    JDBCUtil.update(session, discussion);
		    action = "VoteDownAdd";
		}
		else if (!dfVote.getVoteUp()) // it is a vote down once again remove the vote
		{
		    // keep the count from going below 0
		    if ( discussion.getVoteDown().longValue() != 0)
		    {
			voteDownCount = discussion.getVoteDown()-1;
		    }
		    discussion.setVoteDown(voteDownCount);
		    JDBCUtil.update(session, discussion);
		    CollabUtilities.deleteRecordById(session, "msp_clb_df_vote", dfVote.getId(), dfContextVO);
		    action = "VoteDownDelete";
		}
		else // previous vote was up vote from this time onwards it should be down vote
		{
		    // keep the count from going below 0
		    if ( discussion.getVoteUp().longValue() != 0)
		    {
			// Flipping an up vote to down, up 2 and down 5 become up 1 and down 6; the vote row is
			// kept and its voteUp set to false.
			voteUpCount = discussion.getVoteUp()-1;
		    }
		    dfVote.setVoteUp(false);
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));// code to put current timestamp as last updated by
		    JDBCUtil.update(session, dfVote);
		    discussion.setVoteUp(voteUpCount); // the vote down of the discussion is increased and the vote up decreased
		    discussion.setVoteDown(discussion.getVoteDown()+1);
		    JDBCUtil.update(session, discussion);
		    action = "VoteDownAdd";
		}
	    }
	    // for vote up a post
	    else if(!isDiscussion && isVoteUp)
	    {
		// Post votes check the post with findIfPostIsDeleted and leave action empty and discussion
		// null, so no notification follows for them.
		DFPostFactory.findIfPostIsDeleted(session, entityId,dfContextVO.getCompanyLocale(),dfContextVO);
		dfPost = DFPostFactory.findByPrimaryKey(session, entityId, dfContextVO);
		if (dfVote==null) // if no vote exists for this entity the one should be created
		{
		    dfVote = new DFVote();
		    dfVote.setLoggedBy(appUser2CmId);
		    dfVote.setLoggedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setVoteUp(isVoteUp);
		    dfVote.setPostId(dfPost.getId());
		    dfVote.setOrgId(dfContextVO.getOrgId());
		    dfVote.setDcnId(dfContextVO.getDcnId());
		    JDBCUtil.insert(session,dfVote);
		    // The new vote row points at the post through postId instead of discussionId, and the
		    // post's own up counter is raised.
		    dfPost.setVoteUp(dfPost.getVoteUp()+1); // setup the vote up count
		    JDBCUtil.update(session, dfPost);
		}  
		else if (dfVote.getVoteUp()) // it is a vote up once again remove the vote
		{
		    // keep the count from going below 0
		    if ( dfPost.getVoteUp().longValue() != 0)
		    {
			voteUpCount = dfPost.getVoteUp()-1;
		    }
		    dfPost.setVoteUp(voteUpCount);
		    JDBCUtil.update(session, dfPost);
		    CollabUtilities.deleteRecordById(session, "msp_clb_df_vote", dfVote.getId(), dfContextVO);
		}
		else // previous vote was down vote from this time onwards it should be up vote
		{
		    // keep the count from going below 0
		    if ( dfPost.getVoteDown().longValue() != 0)
		    {
			voteDownCount = dfPost.getVoteDown()-1;
		    }
		    dfVote.setVoteUp(true);
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));// code to put current timestamp as last updated by
		    JDBCUtil.update(session, dfVote);
		    // Same flip as for discussions, applied to the post's counters, for example up 0 and
		    // down 2 becoming up 1 and down 1.
		    dfPost.setVoteUp(dfPost.getVoteUp()+1); // the vote up of the post is increased
		    dfPost.setVoteDown(voteDownCount);
		    JDBCUtil.update(session, dfPost);
		}  
	    }
	    // for vote down a post
	    else if (!isDiscussion && !isVoteUp)
	    {
		DFPostFactory.findIfPostIsDeleted(session, entityId,dfContextVO.getCompanyLocale(),dfContextVO);
		dfPost = DFPostFactory.findByPrimaryKey(session, entityId, dfContextVO);
		if (dfVote==null) // if no vote exists for this entity the one should be created
		{
		    dfVote = new DFVote();
		    dfVote.setLoggedBy(appUser2CmId);
		    dfVote.setLoggedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));
		    dfVote.setVoteUp(isVoteUp);
		    dfVote.setPostId(dfPost.getId());
		    dfVote.setOrgId(dfContextVO.getOrgId());
		    dfVote.setDcnId(dfContextVO.getDcnId());
		    JDBCUtil.insert(session,dfVote);
		    dfPost.setVoteDown(dfPost.getVoteDown()+1); // setup the vote down count
		    JDBCUtil.update(session, dfPost);
		}  
		else if (!dfVote.getVoteUp()) // it is a vote down once again remove the vote
		{
		    // keep the count from going below 0
		    if ( dfPost.getVoteDown().longValue() != 0)
		    {
			voteDownCount = dfPost.getVoteDown()-1;
		    }
		    dfPost.setVoteDown(voteDownCount);
		    // Here the vote row is deleted before the post counter is updated, the reverse of the
		    // up-vote branch; both run in the same session.
		    CollabUtilities.deleteRecordById(session, "msp_clb_df_vote", dfVote.getId(), dfContextVO);
		    JDBCUtil.update(session, dfPost);
		}
		else // previous vote was up vote from this time onwards it should be down vote
		{
		    // keep the count from going below 0
		    if ( dfPost.getVoteUp().longValue() != 0)
		    {
			voteUpCount = dfPost.getVoteUp()-1;
		    }
		    dfVote.setVoteUp(false);
		    dfVote.setLastUpdatedBy(appUser2CmId);
		    dfVote.setLastUpdatedDate(java.sql.Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss", null, null)));// code to put current timestamp as last updated by
		    JDBCUtil.update(session, dfVote);
		    dfPost.setVoteUp(voteUpCount); // the vote down of the post is increased and the vote up decreased
		    dfPost.setVoteDown(dfPost.getVoteDown()+1);
		    JDBCUtil.update(session, dfPost);
		}  
	    }

	    // A notification is saved only when a discussion branch ran, with the action recorded
	    // there: VoteUpAdd, VoteUpDelete, VoteDownAdd or VoteDownDelete.
	    if (isDiscussion && discussion!=null)
	    {
		DFSubscribedDiscussionsNotificationServiceLocal callNotificationService = ServiceLocator.instance().getDFSubscribedDiscussionsNotificationServices();
		callNotificationService.saveViewNotificationDetailsForDiscussion(new DFPostOrVoteSubscriptionVO(discussion.getId(), null, null, null, null, action, null),dfContextVO);
	    }
	}
	catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("EntityId", dfVoteVO.getEntityId());
	    logVo.putParameter("isVoteUp", dfVoteVO.getIsVoteUp());
	    logVo.putParameter("isDiscussion", dfVoteVO.getIsDiscussion());
	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("EntityId", dfVoteVO.getEntityId());
	    logVo.putParameter("isVoteUp", dfVoteVO.getIsVoteUp());
	    logVo.putParameter("isDiscussion", dfVoteVO.getIsDiscussion());

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}
    }

    /**
     * Adds a discussion to the caller's favorites and reports success in a StatusVO. A discussion
     * that is already a favorite fails with a BusinessException instead of inserting a second row.
     * The company's discussion-forum id is stored on the new favorite row.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
    public StatusVO handleAddFavoriteDiscussion(final SessionStore sessionStore, final DFContextVO dfContextVO, final long discussionId)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	StatusVO statusVO = new StatusVO();
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	try {
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    Long companyId = dfContextVO.getOrgId();
	    // The company's discussion-forum id is resolved first because it is written onto the
	    // favorite row below.
	    Long discussionForumId =DiscussionForumFactory.findByCompany(globalSession, companyId, dfContextVO);
	    DiscussionFactory.findIfDicussionIsActive(customerSession, discussionId, dfContextVO.getCompanyLocale(),dfContextVO);
	    // discussionId is a primitive long, so only a missing user id can fail this check, and it
	    // runs after the discussion check above.
	    if(CollabUtilities.checkLongIfNullValues(discussionId, appUser2CmId))
	    {
		throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("collab.ann.fill.mandatory.parameters", dfContextVO.getCompanyLocale()));
	    }

	    DFFavoriteDiscussions dFavoriteDiscussions = DFFavoriteDiscussionFactory.findByDiscussionIdAndUserId(customerSession, discussionId, dfContextVO);
	    // Any existing favorite row found for this discussion and context stops the insert with a
	    // literal message.
	    if(dFavoriteDiscussions != null)
	    {
		throw new BusinessException(Module.COLLABORATION, "This discussion is already in your favorites.");
	    }
	    DFFavoriteDiscussions favoriteDiscussion = new DFFavoriteDiscussions();
          
	    favoriteDiscussion.setDiscussionId(discussionId);
	    favoriteDiscussion.setLoggedBy(appUser2CmId);
	    favoriteDiscussion.setLoggedDate(ASMUtilities.getCurrentTime());
	    favoriteDiscussion.setLastUpdatedBy(appUser2CmId);
	    favoriteDiscussion.setLastUpdatedDate(ASMUtilities.getCurrentTime());
	    favoriteDiscussion.setDiscussionForumId(discussionForumId);
	    favoriteDiscussion.setOrgId(dfContextVO.getOrgId());
	    favoriteDiscussion.setDcnId(dfContextVO.getDcnId());
	    JDBCUtil.insert(customerSession, favoriteDiscussion);
	    // Success is reported only after the insert returned; every failure throws instead of
	    // returning a StatusVO with success unset.
	    statusVO.setSuccessful(true);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("discussionId", discussionId);

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}
	return statusVO;
    }

    /**
     * Removes a favorite by looking up the row for this discussion and context and deleting it by
     * id, using only the one session passed in. It reports success through the returned StatusVO.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
    public StatusVO handleRemoveFavoriteDiscussion(final StatelessSession session, final DFContextVO dfContextVO, final long discussionId)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	StatusVO statusVO = new StatusVO();
	try {
	    DFFavoriteDiscussions dfFavoriteDiscussions = new DFFavoriteDiscussions();
	    // discussionId is a primitive long, so it can never be null here and this check does not
	    // reject any value.
	    if(CollabUtilities.checkLongIfNullValues(discussionId))
	    {
		throw new BusinessException(Module.COLLABORATION, "cant remove");
	    }
	    // fetch favorite details from Session with the discussion id
          
	    dfFavoriteDiscussions = DFFavoriteDiscussionFactory.findByDiscussionIdAndUserId(session, discussionId, dfContextVO);
	    // The row is deleted by its own id from the favorites table named here, not by discussion
	    // id.
	    CollabUtilities.deleteRecordById(session, "msp_clb_df_favorite_discussion", dfFavoriteDiscussions.getId(), dfContextVO);
	    statusVO.setSuccessful(true);
	}
	catch (IllegalArgumentException iex) {
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("discussionId", discussionId);
	    throw new SystemException(Module.COLLABORATION, iex.getMessage(), iex, logVo);
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (BusinessException e)
	{
	    throw e;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("discussionId", discussionId);
	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}
	return statusVO;
    }

    /**
     * Builds the side-panel entries for one of three lists named by tagCloudName. "tags" gives
     * weighted tag-cloud entries with a CSS class each. "favouriteDiscussion" and
     * "subscribedDiscussion" give the caller's discussions as id and title pairs. Every entry is
     * returned as a DiscussionVO.
     */
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA)
    public ArrayList<DiscussionVO> handleGetRightPanelForDFHomePage(final StatelessSession session, final DFContextVO dfContextVO, final String tagCloudName, final Long noOfTags)
	    throws SystemException, BusinessException
    {
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	try {
	    Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
                  // on the basis of the name choose the right algorithm
	    List<Object[]> tagCloudData = null;
	    // noOfTags is used through intValue as the initial capacity and again as the tag limit, so
	    // it must be non-null.
	    List<Object[]> tagList = new ArrayList<Object[]>(noOfTags.intValue());
	    // The names are compared exactly: "favouriteDiscussion" and "subscribedDiscussion" fill
	    // tagCloudData, and "tags" fills tagList.
	    if (tagCloudName.equals("favouriteDiscussion"))
	    {
		tagCloudData = DFFavoriteDiscussionFactory.getFavoriteDiscussionList(session, appUser2CmId, dfContextVO);// get the favorite discussions of the user
	    }
	    else if (tagCloudName.equals("tags")) // tag Cloud
	    {
		             tagList = DFTagFactory.dfGetTagCloudCssClassForTags(session,noOfTags,dfContextVO);// get the list of Tags for the company
	                                                                
	    }
	    else if(tagCloudName.equals("subscribedDiscussion")) // subscribed discussions
	    {
		tagCloudData = DFSubscribedDiscussionsFactory.getAllSubscribedDiscussionsForUser(session, appUser2CmId, dfContextVO);	// get the List of  all the subscribed discussions for the logger for the forum
	    }

	    ArrayList<DiscussionVO> discussionList = new ArrayList<DiscussionVO>();
	    String tagClass = "";
	    // tags get a CSS class according to their weight
	    if(tagCloudName.equals("tags"))
	    {
		             // Each element returned by processTagsForCSS holds the tag text at index 0
		             // and a weight code at index 1. Code "0" maps to the big class, "1" to the
		             // medium class and any other value to the small class.
		             tagList = DFTagFactory.processTagsForCSS(tagList, dfContextVO);
		             for ( Object[] tagObjArray : tagList )
		{
		    DiscussionVO discussion = new DiscussionVO();
		    discussion.setTagValue(tagObjArray[0].toString());
		    tagClass = tagObjArray[1].toString();
		    if (tagClass.equals("0"))
		    {
			discussion.setTagCloudClass("kmTagCloudBig");
		    }
		    else if(tagClass.equals("1"))
		    {
			discussion.setTagCloudClass("kmTagCloudMedium");
		    }
		    else
		    {
			discussion.setTagCloudClass("kmTagCloudSmall");
		    }
		    discussionList.add(discussion);
		}
	    }
	    else
	    {
		Long discussionId = null;
		// Each row holds the discussion id at index 0 and the title at index 1. Null rows are
		// skipped, and a null title leaves the VO's title unset.
		for ( Object[] tagObjArray : tagCloudData )
		{
		    if (tagObjArray!=null )
		    {
			DiscussionVO discussion = new DiscussionVO();
			if(tagObjArray[0] != null)
			{
			    // The id is read through toString so that any numeric type returned by the query
			    // works. For example, a BigInteger 15 becomes "15" and then 15L.
			    discussionId = Long.valueOf(tagObjArray[0].toString());
			}
			discussion.setId(discussionId);
			if (tagObjArray[1] != null)
			{
			    discussion.setTitle(tagObjArray[1].toString());
			}
			discussionList.add(discussion);
		    }
		}
	    }
	    return discussionList;
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVO.getCurrentUser());
	    logVo.setOrgId(dfContextVO.getOrgId());
	    logVo.putParameter("tagCloudName", tagCloudName);

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}

    }

    // Autosuggesting company tags call
    @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
    public ArrayList<String> handleAutoSuggestTags(final SessionStore sessionStore, final DFContextVO dfContextVo, final Long companyId)
	    throws SystemException, BusinessException {
	// Resolves the company's discussion-forum id from the companyId argument and returns every tag
	// of that forum for suggestions. The resolved forum id, null if the lookup itself failed, is
	// what gets logged when the call fails.
	SPLogger logger = LOGGER;
	Long startTime = logger.startMethodInstrument();
	LogVO logVo = null;
	ArrayList<String> tags = new ArrayList<String>();
	StatelessSession globalSession = sessionStore.getGlobalSession();
	StatelessSession customerSession = sessionStore.getDefaultSession();
	Long discussionForumId =null;
	try {
	    discussionForumId = DiscussionForumFactory.findByCompany(globalSession,companyId,dfContextVo);
	    tags = DFTagFactory.getAllTagsOfDiscussionForumEntity(customerSession, discussionForumId, dfContextVo);
	    return tags;
	}
	catch (SystemException se) {
	    throw se;
	}
	catch (Exception th) {
	    // throw the SystemException
	    logVo = new LogVO();
	    logVo.setCurrentUser(dfContextVo.getCurrentUser());
	    logVo.setOrgId(dfContextVo.getOrgId());
	    logVo.putParameter("discussionForumId", discussionForumId);

	    throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
	} finally {
	    logger.endMethodInstrument(startTime);
	}

    }

}

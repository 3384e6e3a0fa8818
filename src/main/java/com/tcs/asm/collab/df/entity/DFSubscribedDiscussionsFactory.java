/*
 * Static query helpers for discussion-forum subscriptions and view notifications, each running one
 * SQL or HQL statement on a caller-supplied Hibernate StatelessSession and handing back beans,
 * scalars or affected-row counts. Subscription lookups read msp_clb_df_subscription to find which
 * users want view or email alerts for a discussion. Notification helpers read, update and delete
 * rows in msp_clb_df_view_notification and its per-user table msp_clb_df_view_notification2user.
 * The methods share no state but the logger. Every method times itself through LOGGER and rethrows
 * any failure, including null-argument errors, as a SystemException tagged Module.COLLABORATION.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.BooleanType;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.NumericBooleanType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

/**
 * Declared abstract and holding only static methods, so callers use it without creating an
 * instance; each method is self-contained and may be called in any order.
 */
public abstract class DFSubscribedDiscussionsFactory {

	/**
	 * Logger
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(DFSubscribedDiscussionsFactory.class);

	
	/**
	 * Loads one subscription row by its id and maps it onto a DFSubscribedDiscussions bean. It
	 * returns null when no row has that id.
	 */
	public static DFSubscribedDiscussions findByPrimaryKey(StatelessSession session,
			Long id, BaseVO baseVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{

			StringBuilder sb = new StringBuilder();
			// Each column alias here must match a property of DFSubscribedDiscussions and a name
			// passed to addScalar below, because aliasToBean fills the bean by alias.
			sb.append(" select id,discussion_fk as discussionId,subscribe_to_post_view as subscribeToPostView,  subscribe_to_vote_view as subscribeToVoteView,");
			sb.append(" subscribe_to_post_email as subscribeToPostEmail, subscribe_to_vote_email as subscribeToVoteEmail, discussion_forum_fk as discussionForumId, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append("from msp_clb_df_subscription");
			sb.append(" where id=:id");
			query = session.createSQLQuery(sb.toString());
			query.setParameter("id", id);
			// Once addScalar is used, Hibernate returns only the registered columns, with the
			// given types; an alias selected but not registered here would be dropped from the
			// bean.
			query.addScalar("id", new LongType());
			query.addScalar("discussionId", new LongType());
			query.addScalar("subscribeToPostView", new BooleanType());
			query.addScalar("subscribeToVoteView", new BooleanType());
			query.addScalar("subscribeToPostEmail", new BooleanType());
			query.addScalar("subscribeToVoteEmail", new BooleanType());
			query.addScalar("discussionForumId", new LongType());

			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());

			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());

			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			// aliasToBean builds one bean per row and calls the setter named after each scalar
			// alias, so renaming an alias without renaming the bean property breaks the mapping.
			query.setResultTransformer(Transformers.aliasToBean(DFSubscribedDiscussions.class));

			// uniqueResult returns null for zero rows and throws if more than one row matches;
			// that exception is wrapped below like any other.
			return (DFSubscribedDiscussions) query.uniqueResult();
		}catch(Exception e){
			// Every failure, from SQL errors to mapping errors, is wrapped so callers see only
			// SystemException.
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			// Runs on both success and failure, so the timing started above is always closed.
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Reads only the four subscription flags for one user on one discussion, matched on logged_by,
	 * into a DFSubscribeUnsubscribeDiscussionVO. It returns null when the user has no subscription
	 * row for that discussion.
	 */
	public static DFSubscribeUnsubscribeDiscussionVO fetchSubscriptionDetailsForUser(StatelessSession session,
			long discussionId, long userId, DFContextVO dfContextVO) throws SystemException {


		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{
			StringBuilder queryString = new StringBuilder();
			queryString.append(" SELECT SUBSCRIBE_TO_POST_VIEW as \"subscribeToPostView\",SUBSCRIBE_TO_VOTE_VIEW as \"subscribeToVoteView\",SUBSCRIBE_TO_POST_EMAIL as \"subscribeToPostEmail\",SUBSCRIBE_TO_VOTE_EMAIL as \"subscribeToVoteEmail\" FROM ");
			queryString.append("msp_clb_df_subscription");
			queryString.append(" WHERE discussion_fk =:discussionId");
			queryString.append(" AND logged_by =:userId");

			query = session.createSQLQuery(queryString.toString());
			query.setParameter("discussionId", discussionId);
			query.setParameter("userId", userId);

			query.setResultTransformer(Transformers.aliasToBean(DFSubscribeUnsubscribeDiscussionVO.class));
			// NumericBooleanType reads the flag columns as numbers and maps them to true or false,
			// unlike the BooleanType used by the full-row lookups.
			query.addScalar("subscribeToPostView",new NumericBooleanType());
			query.addScalar("subscribeToVoteView",new NumericBooleanType());
			query.addScalar("subscribeToPostEmail",new NumericBooleanType());
			query.addScalar("subscribeToVoteEmail",new NumericBooleanType());

			return (DFSubscribeUnsubscribeDiscussionVO) query.uniqueResult();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Same full-row mapping as findByPrimaryKey, but the row is located by discussion and
	 * subscriber (logged_by) instead of by id.
	 */
	public static DFSubscribedDiscussions findByDiscussionIdAndUserId(StatelessSession session,
			long discussionId, long userId, DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{

			StringBuilder sb = new StringBuilder();
			sb.append(" select id,discussion_fk as discussionId,subscribe_to_post_view as subscribeToPostView,  subscribe_to_vote_view as subscribeToVoteView,");
			sb.append(" subscribe_to_post_email as subscribeToPostEmail, subscribe_to_vote_email as subscribeToVoteEmail, discussion_forum_fk as discussionForumId, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append("from msp_clb_df_subscription");
			sb.append(" where discussion_fk=:discussionId and logged_by=:userId");
			query = session.createSQLQuery(sb.toString());

			query.setParameter("discussionId", discussionId);
			query.setParameter("userId", userId);
			query.addScalar("id", new LongType());
			query.addScalar("discussionId", new LongType());
			query.addScalar("subscribeToPostView", new BooleanType());
			query.addScalar("subscribeToVoteView", new BooleanType());
			query.addScalar("subscribeToPostEmail", new BooleanType());
			query.addScalar("subscribeToVoteEmail", new BooleanType());
			query.addScalar("discussionForumId", new LongType());

			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());

			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());

			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			query.setResultTransformer(Transformers.aliasToBean(DFSubscribedDiscussions.class));

			// More than one subscription row for the same discussion and user makes uniqueResult
			// throw, which surfaces as a SystemException.
			return (DFSubscribedDiscussions) query.uniqueResult();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Collects email ids of users subscribed by email to a discussion, limited to users with an
	 * active mapping to companyId and excluding userId, normally the user who acted.
	 * actionPerformed picks which email flag must be true.
	 */
	public static List<String> findEmailIdOfSubscribedUsers(StatelessSession session,
			long discussionId, Long companyId, String actionPerformed, Long userId, DFContextVO dfContextVO)
					throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		Query query = null;
		try{
			boolean flagToAddParameter = true;
			StringBuffer bufQuery = new StringBuffer();
			// This is HQL over mapped entity classes rather than table names, so it runs through
			// createQuery, not createSQLQuery.
			bufQuery.append(" select appUser.emailId from com.tcs.asm.platform.entity.AppUser appUser ,");
			bufQuery.append("  com.tcs.asm.collab.df.entity.DFSubscribedDiscussions dfSubscribedDiscussions ");
			bufQuery.append(",com.tcs.asm.platform.entity.AppUser2CompanyMapImpl appUser2company ");
			bufQuery.append("where dfSubscribedDiscussions.discussionId = :discussionId ");
			bufQuery.append(" and appUser.id= dfSubscribedDiscussions.loggedBy ");
			bufQuery.append("and dfSubscribedDiscussions.loggedBy = appUser2company.appUser ");
			bufQuery.append("and appUser2company.company = :companyId ");
			// The first match wins: an action containing "Post" filters on the post-email flag
			// even if it also contains "Vote". A null actionPerformed fails here and becomes a
			// SystemException.
			if(actionPerformed.contains("Post")){
				bufQuery.append("and dfSubscribedDiscussions.subscribeToPostEmail = :booleanTrue ");
			}
			else if(actionPerformed.contains("Vote")){
				bufQuery.append("and dfSubscribedDiscussions.subscribeToVoteEmail = :booleanTrue ");
			}
			else{
				// For an action with neither word, no flag filter is added, so every matching
				// subscriber is returned whatever their email preferences.
				flagToAddParameter = false;
			}

			bufQuery.append("and appUser2company.activeFlag = :mappedFlag ");
			bufQuery.append("and dfSubscribedDiscussions.loggedBy != :userId ");
			String strQuery = bufQuery.toString ();
			query = session.createQuery (strQuery);
			query.setParameter("discussionId", discussionId);
			// booleanTrue is bound only when the filter added it, since binding a name the query
			// does not contain fails.
			if(flagToAddParameter)
				query.setParameter("booleanTrue", true);
			query.setParameter("mappedFlag", true);
			query.setParameter("companyId", companyId);
			query.setParameter("userId", userId); 
			return query.list();

		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Lists the id and title, in that order in each Object[], of every discussion the user
	 * subscribed to in the organisation from dfContextVO, skipping closed and deleted discussions.
	 */
	public static List<Object[]> getAllSubscribedDiscussionsForUser(StatelessSession session,long userId, DFContextVO dfContextVO)
			throws SystemException {


		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{
			StringBuilder queryString = new StringBuilder();
			queryString.append(" SELECT d.id,d.title FROM ");
			queryString.append("msp_clb_df_subscription");
			queryString.append(" as sd INNER JOIN ");
			queryString.append("msp_clb_discussion");
			queryString.append(" as d");
			queryString.append(" ON sd.discussion_fk=d.id");
			queryString.append(" WHERE sd.logged_by = :userId");
			queryString.append(" AND sd.orgid =:orgId");
			// A null closed or deleted value counts as open and not deleted, so such discussions
			// are still listed.
			queryString.append(" AND (d.closed is null or d.closed = false)");
			queryString.append(" AND (d.deleted is null or d.deleted= false)");
			query = session.createSQLQuery(queryString.toString());
			query.setParameter("userId", userId);
			// The organisation comes from dfContextVO rather than a parameter; a null context
			// fails here and is wrapped as a SystemException.
			query.setParameter("orgId", dfContextVO.getOrgId());
			return query.list();

		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}


//	get the list of users with a particular subscription option for particular discussion
	public static ArrayList<Long> findUserIdForViewNotifications(StatelessSession session,long discussionId, long companyId, String actionPerformed, Long lastModifiedById, DFContextVO dfContextVO)
			throws SystemException {

		// Returns the subscriber ids (logged_by) for a discussion whose view flag matches the
		// action, leaving out lastModifiedById. The same Post-before-Vote choice and optional
		// booleanTrue binding apply as in findEmailIdOfSubscribedUsers.
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{
			boolean flagToAddParameter = true;
			StringBuffer bufQuery = new StringBuffer();
			bufQuery.append("select logged_by from ").append("msp_clb_df_subscription").append(" dfSubscribedDiscussions  where dfSubscribedDiscussions.discussion_fk = :discussionId ");
			if(actionPerformed.contains("Post"))
				bufQuery.append("and dfSubscribedDiscussions.subscribe_to_post_view = :booleanTrue ");
			else if(actionPerformed.contains("Vote"))
				bufQuery.append("and dfSubscribedDiscussions.subscribe_to_vote_view = :booleanTrue ");
			else
				flagToAddParameter = false;   			

			// Leaves out the user who performed the action, so they are not notified about their
			// own change.
			bufQuery.append("and dfSubscribedDiscussions.logged_by != :lastModifiedById ");
			bufQuery.append("and dfSubscribedDiscussions.orgId = :orgId");
			String strQuery = bufQuery.toString ();
			query = session.createSQLQuery (strQuery);
			query.setParameter("discussionId",discussionId);
			if(flagToAddParameter)
				query.setParameter("booleanTrue", true);
			// The companyId argument is bound as the organisation filter on the orgId column.
			query.setParameter("orgId", companyId);
			query.setParameter("lastModifiedById", lastModifiedById);
			// No addScalar is declared, so the element type of each id is whatever the JDBC driver
			// returns for logged_by.
			return (ArrayList<Long>) query.list();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}


	/**
	 * Finds the row recording that a user acted on a given notification and maps it onto a
	 * DFViewNotification2User. It returns null when the user has no such row.
	 */
	public static DFViewNotification2User findIfUserPerformedActionOverDiscussion(StatelessSession session,
			long notificationId, long userId, DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{

			StringBuilder sb = new StringBuilder();
			sb.append("select id, notification_id_fk as notificationId, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append("from msp_clb_df_view_notification2user");
			sb.append(" where notification_id_fk=:notificationId and logged_by=:userId");
			query = session.createSQLQuery(sb.toString());

			query.setResultTransformer(Transformers.aliasToBean(DFViewNotification2User.class));

			query.addScalar("id", new LongType());
			query.addScalar("notificationId", new LongType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());

			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());

			query.setParameter("notificationId", notificationId);
			query.setParameter("userId", userId);
			List valueToReturn = query.list();  //NOSONAR
			// Uses list and takes the first element instead of uniqueResult, so duplicate rows for
			// the same notification and user do not throw.
			if(valueToReturn != null && valueToReturn.size() > 0){
				return (DFViewNotification2User) valueToReturn.get(0);
			}
			else
				return null;
		}
		catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}
		finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Looks up the user's unread notification for a discussion whose stored action type matches
	 * the normalised action. It returns null if none exists, letting the caller decide whether to
	 * update an existing entry or create one.
	 */
	public static DFViewNotification findIfUnreadNotificationAlreadyExists(StatelessSession session,
			long discussionId, String action, Long userId, DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{

			StringBuilder sb = new StringBuilder();
			sb.append("select id, discussion_fk as discussionId, df_id_fk as discussionForumId, action_type as action, is_read as \"read\", count_of_users as countOfUsers,");
			sb.append("count_of_posts as countOfPosts, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append("from msp_clb_df_view_notification");
			sb.append(" where discussion_fk=:discussionId and logged_by=:userId and action_type=:action and is_read=:booleanFalse");
			query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
			query.setParameter("userId", userId);

			// Actions are folded to their "Add" form before matching: for example "PostDelete"
			// becomes "PostAdd" and "VoteUpRemove" becomes "VoteUpAdd". "Post" is tested first,
			// then "VoteUp", then "VoteDown"; anything else is matched as given.
			if(action.contains("Post")){
				query.setParameter("action", "PostAdd");
			}
			else if(action.contains("VoteUp")){
				query.setParameter("action", "VoteUpAdd");
			}
			else if(action.contains("VoteDown")){
				query.setParameter("action", "VoteDownAdd");
			}else{
				query.setParameter("action", action);
			}

			// Only rows with is_read false qualify, so notifications already read are never
			// reused.
			query.setParameter("booleanFalse", false);
			query.setResultTransformer(Transformers.aliasToBean(DFViewNotification.class));

			query.addScalar("id", new LongType());
			query.addScalar("discussionId", new LongType());
			query.addScalar("discussionForumId", new LongType());
			query.addScalar("action", new StringType());
			query.addScalar("read", new BooleanType());
			query.addScalar("countOfUsers", new IntegerType());
			query.addScalar("countOfPosts", new IntegerType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());

			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());

			// Throws, wrapped, if the user has several unread notifications of the same action on
			// one discussion.
			return (DFViewNotification) query.uniqueResult();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns the logged_by and logged_date of the most recently logged per-user row for a
	 * notification, as a two-element Object[], or null when the notification has no such rows.
	 */
	public static Object[] findSecondLastUserWhoPerformedAction(StatelessSession session,
			Long notificationId, DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{

			StringBuilder sb = new StringBuilder();
			sb.append("select logged_by, logged_date from ");
			sb.append("msp_clb_df_view_notification2user");
			sb.append(" where notification_id_fk=:notificationId order by logged_date desc");

			query = session.createSQLQuery(sb.toString());

			query.setParameter("notificationId", notificationId);
			List data = query.list();  //NOSONAR
			if(data != null && data.size()>0){
				// Because of the descending order on logged_date, index 0 is the newest entry.
				return (Object[])query.list().get(0);
			}
			else
				return null;

		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Counts the distinct users recorded against a notification, leaving out lastModifiedById. For
	 * example, logged_by values 5, 5, 7 and 9 with lastModifiedById 9 give 2.
	 */
	public static int getCountOfUsersWhenPostDeleted(StatelessSession session,
			Long notificationId, Long lastModifiedById, DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		Query query = null;
		try{

			StringBuilder sb = new StringBuilder();
			sb.append("select count(distinct logged_by) from ");
			sb.append("msp_clb_df_view_notification2user");
			sb.append(" where notification_id_fk=:notificationId and logged_by not in (:lastModifiedById )");
			query = session.createSQLQuery(sb.toString());
			query.setParameter("notificationId", notificationId);
			query.setParameter("lastModifiedById", lastModifiedById);
			// The count comes back as a driver-specific numeric type, so it is turned into text
			// and parsed to get an int whatever that type is.
			return Integer.parseInt(query.uniqueResult().toString());
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Loads one notification by the id held in baseVO and maps it onto a DFViewNotification, or
	 * returns null if none matches.
	 */
	public static DFViewNotification findNotificationByPrimaryKey(StatelessSession session,
			BaseVO baseVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{

			StringBuilder sb = new StringBuilder();
			sb.append("select id, discussion_fk as discussionId, df_id_fk as discussionForumId, action_type as action, is_read as \"read\" , count_of_users as countOfUsers,");
			sb.append("count_of_posts as countOfPosts, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as loggedBy, ");
			sb.append("logged_date as loggedDate, ");
			sb.append("lastupdated_by as lastUpdatedBy, ");
			sb.append("lastupdated_date as lastUpdatedDate, ");
			sb.append("rowstate as rowState ");
			sb.append("from msp_clb_df_view_notification");
			sb.append(" where  id=:id ");
			query=session.createSQLQuery(sb.toString());
			// Only the id of baseVO is used; a null baseVO fails here and is wrapped as a
			// SystemException.
			query.setParameter("id", baseVO.getId());
			query.setResultTransformer(Transformers.aliasToBean(DFViewNotification.class));
			query.addScalar("id", new LongType());
			query.addScalar("discussionId", new LongType());

			query.addScalar("discussionForumId", new LongType());
			query.addScalar("action", new StringType());
			query.addScalar("read", new BooleanType());
			query.addScalar("countOfUsers", new IntegerType());
			query.addScalar("countOfPosts", new IntegerType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());

			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());

			query.addScalar("dcnId", new LongType());
			return (DFViewNotification) query.uniqueResult();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns all of a user's notifications, read and unread, for one discussion forum, newest
	 * update first, as DFViewNotification beans. The list is empty when there are none.
	 */
	public static List<DFViewNotification> getNotificationsForUser(StatelessSession session,
			long dfId, long userId, DFContextVO dfContextVO) throws SystemException { // NOSONAR

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{

			StringBuilder sb = new StringBuilder();
			sb.append("select id, discussion_fk as discussionId, df_id_fk as discussionForumId, action_type as action, is_read as \"read\", count_of_users as countOfUsers,");
			sb.append("count_of_posts as countOfPosts, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append("from msp_clb_df_view_notification");
			// Ordering by lastupdated_date descending puts the most recently updated notification
			// first.
			sb.append(" where  logged_by=:userId and df_id_fk=:dfId  order by lastupdated_date desc");

			query = session.createSQLQuery(sb.toString());

			query.setParameter("userId", userId);
			query.setParameter("dfId", dfId);

			query.setResultTransformer(Transformers.aliasToBean(DFViewNotification.class));

			query.addScalar("id", new LongType());
			query.addScalar("discussionId", new LongType());
			query.addScalar("discussionForumId", new LongType());
			query.addScalar("action", new StringType());
			query.addScalar("read", new BooleanType());
			query.addScalar("countOfUsers", new IntegerType());
			query.addScalar("countOfPosts", new IntegerType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());

			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());

			query.addScalar("dcnId", new LongType());
			return (List<DFViewNotification>)(query.list());
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}


	/**
	 * Marks every notification of the current user in the current organisation as read and returns
	 * how many rows changed.
	 */
	public static int markAsRead(StatelessSession session, DFContextVO dfContextVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{
			StringBuffer bufQuery = new StringBuffer();
			bufQuery.append("update ").append("msp_clb_df_view_notification");
			bufQuery.append("  SET is_read = 1 ");
			bufQuery.append("WHERE logged_by = :userId ");
			bufQuery.append("AND orgid = :orgId ");
			query = session.createSQLQuery(bufQuery.toString());
			// The user is taken from dfContextVO.getCurrentUserAU2CMId(), not from a parameter, so
			// the context must describe the user whose notifications are meant.
			query.setParameter("userId", dfContextVO.getCurrentUserAU2CMId());
			query.setParameter("orgId", dfContextVO.getOrgId());
			// executeUpdate runs straight against the database through the stateless session and
			// returns the affected-row count, 0 when the user has no notifications.
			return query.executeUpdate();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}

	}


	/**
	 * Deletes every notification of the current user in the current organisation, using the same
	 * context fields as markAsRead, and returns the number of rows removed.
	 */
	public static int clearNotifications(StatelessSession session, DFContextVO dfContextVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{
			StringBuffer bufQuery = new StringBuffer();
			bufQuery.append("DELETE from ").append("msp_clb_df_view_notification");
			bufQuery.append(" WHERE logged_by = :userId ");
			bufQuery.append("AND orgid = :orgId ");
			query = session.createSQLQuery(bufQuery.toString());
			query.setParameter("userId", dfContextVO.getCurrentUserAU2CMId());
			query.setParameter("orgId", dfContextVO.getOrgId());
			return query.executeUpdate();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}
		finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}


	/**
	 * Removes every user's stale notifications across all organisations, since the statement has
	 * no user or organisation filter, and returns the number deleted.
	 */
	public static int deleteNotificationsAcctoTime(StatelessSession session,
			String noOfDays) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{
			// deletes notifications last notified more than noOfDays days ago
			StringBuffer bufQuery = new StringBuffer();
			bufQuery.append("DELETE from ").append("msp_clb_df_view_notification");
			// noOfDays is joined with " days" and cast to an interval: "30" gives "30 days",
			// removing rows whose last_notified_on is more than 30 days before now. Text that is
			// not a number makes the cast fail, which is wrapped as a SystemException.
			bufQuery.append(" WHERE ( now()-last_notified_on > CAST(:noOfDays || ' days' AS INTERVAL) )");
			query = session.createSQLQuery(bufQuery.toString());
			query.setParameter("noOfDays", noOfDays);
			return query.executeUpdate();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}
		finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}


	/**
	 * Counts a user's unread notifications in the given organisation and returns the count as
	 * text, for example "0" when none are unread.
	 */
	public static String getNewNotificationCountForUser(StatelessSession session,
			Long companyId, Long userId, DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		Query query = null;
		try{
			StringBuilder sb = new StringBuilder();
			sb.append("select count(id) from ");
			sb.append("msp_clb_df_view_notification");
			sb.append(" where logged_by=:userId and orgid=:companyId and is_read = FALSE");
			query = session.createSQLQuery(sb.toString());
			query.setParameter("userId", userId);
			query.setParameter("companyId", companyId);
			// count always yields one row, so uniqueResult is not null here; toString turns the
			// driver's numeric type into the returned text.
			return query.uniqueResult().toString();
		}
		catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}
		finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}


//	get the list of users with a particular subscription option for particular discussion
	public static ArrayList<Long> findUserIdForEmailNotifications(StatelessSession session,long discussionId, long companyId, String actionPerformed, Long lastModifiedById, DFContextVO dfContextVO)
			throws SystemException {

		// Same selection as findUserIdForViewNotifications, but it tests the email flags instead
		// of the view flags to find subscribers who should receive email.
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try{
			boolean flagToAddParameter = true;
			StringBuffer bufQuery = new StringBuffer();
			bufQuery.append("select logged_by as loggedBy from ").append("msp_clb_df_subscription").append(" dfSubscribedDiscussions  where dfSubscribedDiscussions.discussion_fk = :discussionId ");
			if(actionPerformed.contains("Post"))
				bufQuery.append("and dfSubscribedDiscussions.subscribe_to_post_email = :booleanTrue ");
			else if(actionPerformed.contains("Vote"))
				bufQuery.append("and dfSubscribedDiscussions.subscribe_to_vote_email = :booleanTrue ");
			else
				flagToAddParameter = false;   			

			bufQuery.append("and dfSubscribedDiscussions.logged_by != :lastModifiedById ");
			bufQuery.append("and dfSubscribedDiscussions.orgId = :orgId");
			String strQuery = bufQuery.toString ();
			query = session.createSQLQuery (strQuery);
			query.setParameter("discussionId",discussionId);
			if(flagToAddParameter)
				query.setParameter("booleanTrue", true);
			query.setParameter("orgId", companyId);
			query.setParameter("lastModifiedById", lastModifiedById);
			// Registering loggedBy as LongType makes each element of the returned list a Long,
			// whatever numeric type the driver uses for the column.
			query.addScalar("loggedBy",new LongType());
			return (ArrayList<Long>) query.list();
		}catch(Exception e){
			throw new SystemException(Module.COLLABORATION, e);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}	

}

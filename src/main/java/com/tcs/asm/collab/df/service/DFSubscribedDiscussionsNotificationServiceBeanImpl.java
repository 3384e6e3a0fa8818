/*
 * Implements the handle methods behind the discussion-forum notification service: emailing a
 * discussion's subscribers, keeping per-discussion view notifications up to date, rendering them
 * as localized messages, and marking, clearing and counting them. Email sending asks the service
 * locator for subscriber ids and queues one pending mail row per subscriber that has an email
 * address. Saving view notifications keeps one notification row per recipient, discussion and
 * action, holding counts of users and posts, plus mapping rows for the users who acted, and
 * adjusts both as actions are added or deleted. Reading notifications turns those counts and the
 * last updater's name into resource-bundle messages. The methods with a try block rethrow
 * SystemException unchanged, wrap other exceptions in a SystemException, and end the
 * instrumentation timer in finally.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.entity.DFSubscribedDiscussionsFactory;
import com.tcs.asm.collab.df.entity.DFViewNotification;
import com.tcs.asm.collab.df.entity.DFViewNotification2User;
import com.tcs.asm.collab.df.entity.Discussion;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.entity.DiscussionForum;
import com.tcs.asm.collab.df.entity.DiscussionForumFactory;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFPostOrVoteSubscriptionVO;
import com.tcs.asm.collab.df.vo.DFViewNotificationVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.mighty.workflowapp.entity.BatchjobqueueImpl;
import com.tcs.asm.platform.entity.AppUser;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.asm.platform.entity.AppUserImpl;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.DateTimeUtil;
import com.tcs.asm.platform.util.ResourceBundleUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.hibernate.StatelessSession;

public class DFSubscribedDiscussionsNotificationServiceBeanImpl extends
		DFSubscribedDiscussionsNotificationServiceBean implements
		DFSubscribedDiscussionsNotificationServiceLocal {
	/**
	 * Used only to start and end method timing around the handle methods.
	 */
	private static final SPLogger LOGGER = SPLogger
			.getLogger(DFSubscribedDiscussionsNotificationServiceBeanImpl.class);

	/**
	 * Runs on the customer schema with no try block, so factory exceptions reach the caller
	 * unwrapped; the org id and current user's AU2CM id come from the context, and the factory
	 * alone decides which users qualify for the action.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA)
	public List<Long> handleGetListOfSubscribedUsers(
			StatelessSession session, DFContextVO dfContextVO,
			long discussionId, String actionPerformed) throws SystemException,
			BusinessException {

		return DFSubscribedDiscussionsFactory.findUserIdForEmailNotifications(
				session, discussionId, dfContextVO.getOrgId(), actionPerformed,
				dfContextVO.getCurrentUserAU2CMId(), dfContextVO);

	}

	/**
	 * Runs on the global schema inside a transaction, so all queued mail rows are inserted
	 * together or the exception leaves none.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.MSPGLOBAL, useTransactionManagement = true)
	public void handleSendEmailNotificationForDiscussion(
			StatelessSession globalSession, DFContextVO dfContextVO,
			DFPostOrVoteSubscriptionVO subscriptionVO) throws SystemException,
			BusinessException 
	{
		Long startTime = LOGGER.startMethodInstrument();
		LogVO logVo = null;

		try {
			// Ids are fetched through the locator's getListOfSubscribedUsers, whose handle method
			// is bound to the customer schema, while this method's session is on the global
			// schema.
			List<Long> listOfSubscribedUsers = ServiceLocator.instance()
					.getDFSubscribedDiscussionsNotificationServices()
					.getListOfSubscribedUsers(dfContextVO,
							subscriptionVO.getDiscussionId(),
							subscriptionVO.getActionPerformed());

			// A null or empty subscriber list queues nothing and performs no insert.
			if (listOfSubscribedUsers != null
					&& listOfSubscribedUsers.size() > 0) {
				List<BatchjobqueueImpl> batchMailList = new ArrayList<BatchjobqueueImpl>();

				for (Long userId : listOfSubscribedUsers) {
					// The user lookup takes no id argument and reads the key from the context, so
					// the context's id is overwritten per subscriber and is left at the last
					// subscriber's id afterwards.
					dfContextVO.setId(userId);
					AppUser user = AppUserFactory.findByPrimaryKey(globalSession, dfContextVO);

					// queue a mail only for users with a non-empty email id
					if(user!=null&&user.getEmailId()!=null&&user.getEmailId().toString().length()>0){
					// Every queued row carries the same salutation, signature, subject, body and
					// attachment CSV; only the recipient address differs.
					BatchjobqueueImpl batchMail = new BatchjobqueueImpl();
					batchMail.setRecstate("Pending");
					batchMail.setMailTo(user.getEmailId().toString());
					batchMail.setMailSalutation(subscriptionVO.getSalutation());
					batchMail.setMailSignature(subscriptionVO.getSignature());
					batchMail.setMailSubject(subscriptionVO.getSubject());
					batchMail.setMailContent(subscriptionVO
							.getMessageBody());
					batchMail.setMailAttachment(subscriptionVO
							.getAttachmentPathCSV());

					batchMail.setLastUpdatedBy(dfContextVO
							.getCurrentUserAU2CMId());
					batchMail.setLastUpdatedDate(ASMUtilities
							.getCurrentTime());
					batchMail.setLoggedBy(dfContextVO.getCurrentUserAU2CMId());
					batchMail.setLoggedDate(ASMUtilities.getCurrentTime());
					batchMail.setOrgId(dfContextVO.getOrgId());
					batchMailList.add(batchMail);
					}
				}
				// Skips the insert when no subscriber had an email, e.g. three ids whose users all
				// lack an address leave the list empty.
				if (!batchMailList.isEmpty()) {
					JDBCUtil.insert(globalSession, batchMailList);
				}

			}

		} catch (SystemException se) {
					throw se;
				} catch (Exception th) {
					logVo = new LogVO();
					logVo.setCurrentUser(dfContextVO.getCurrentUser());
					logVo.setOrgId(dfContextVO.getOrgId());
					logVo.putParameter("discussionId",
							subscriptionVO.getDiscussionId());

					// The discussion id is recorded on the log value object so the wrapped failure
					// can be traced to its discussion.
					throw new SystemException(Module.COLLABORATION,
							th.getMessage(), th, logVo);
				} finally {
					LOGGER.endMethodInstrument(startTime);
		}

	}

	/**
	 * needGlobalConnection makes the session store carry a global session, used for the forum
	 * lookup, besides the default customer session that holds the notification tables.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true,needGlobalConnection=true)
	public void handleSaveViewNotificationDetailsForDiscussion(
			SessionStore sessionStore, DFContextVO dfContextVO,
			DFPostOrVoteSubscriptionVO subscriptionVO) throws SystemException,
			BusinessException {


		Long startTime = LOGGER.startMethodInstrument();
		LogVO logVo = null;
		StatelessSession globalSession=sessionStore.getGlobalSession();
		StatelessSession customerSession=sessionStore.getDefaultSession();

		try {

			long discussionId = subscriptionVO.getDiscussionId();
			long companyId = dfContextVO.getOrgId();
			String action = subscriptionVO.getActionPerformed();
			// One timestamp is taken up front so every row written in this call shares the same
			// update time.
			Timestamp lastModifiedByTime = ASMUtilities.getCurrentTime();
			long lastModifiedById = dfContextVO.getCurrentUserAU2CMId();

			// discussion forum of the company, used for the notification
			// inserts

			DiscussionForum dForum=new DiscussionForum(DiscussionForumFactory.findByCompany(globalSession,companyId, dfContextVO));

	
			// The acting user's id is passed so the factory can choose recipients relative to
			// whoever performed the action.
			ArrayList<Long> listOfUserId = DFSubscribedDiscussionsFactory
					.findUserIdForViewNotifications(customerSession, discussionId,
							companyId, action, lastModifiedById, dfContextVO);
			for (Object user : listOfUserId) {
				// the handling below depends on whether an unread
				// notification already exists for this user

				boolean flagNotificationExists = false;

				// Each element is parsed from its string form, so a non-numeric value raises
				// NumberFormatException, which the catch below wraps as a SystemException.
				Long userId = Long.parseLong(user.toString());
				AppUser subscribedBy = new AppUserImpl();
				subscribedBy.setId(userId);
				// Only an unread notification for this discussion, action and recipient is reused;
				// otherwise add actions start a new row.
				DFViewNotification notificationObject = DFSubscribedDiscussionsFactory
						.findIfUnreadNotificationAlreadyExists(customerSession,
								discussionId, action, userId,
								dfContextVO);
				DFViewNotification2User userToNotification = null;
				if (notificationObject != null) {
					flagNotificationExists = true;
					// Checks whether the acting user already has a mapping row under this
					// notification, which decides whether the user count grows.
					userToNotification = DFSubscribedDiscussionsFactory
							.findIfUserPerformedActionOverDiscussion(customerSession,
									notificationObject.getId(),
									lastModifiedById, dfContextVO);
				}
				// Actions are matched ignoring case here. Worked example for one recipient: first
				// PostAdd by A gives users 0, posts 1; PostAdd by B, with no mapping yet, gives
				// users 1, posts 2; PostAdd by A again, mapping found, gives posts 3 with users
				// unchanged.
				if (action.equalsIgnoreCase("PostAdd")
						|| action.equalsIgnoreCase("VoteUpAdd")
						|| action.equalsIgnoreCase("VoteDownAdd")) {
					// if notification object is null , then create new
					// notification object and save data in both tables
					if (notificationObject == null) {
						// creating notification table object and saving

						notificationObject = new DFViewNotification();

						// loggedBy is the recipient's id while lastUpdatedBy is the actor's, so
						// the row belongs to the recipient and names the latest actor.
						notificationObject.setDiscussionId(discussionId);
						notificationObject.setDiscussionForumId(dForum.getId());
						notificationObject.setAction(action);
						notificationObject.setLoggedBy(userId);
						notificationObject.setRead(false);
						notificationObject
								.setLastUpdatedDate(lastModifiedByTime);
						notificationObject.setLastUpdatedBy(lastModifiedById);
						// A user count of zero means only the last actor is involved, which makes
						// the reader pick the single-actor message.
						notificationObject.setCountOfUsers(0);
						if (action.equalsIgnoreCase("PostAdd"))
							notificationObject.setCountOfPosts(1);
						notificationObject.setOrgId(dfContextVO.getOrgId());
						notificationObject.setDcnId(dfContextVO.getDcnId());
						// The mapping row below reads this object's id, so the notification insert
						// has to run before it.
						JDBCUtil.insert(customerSession,notificationObject);


					} else {
						// if the notification object is not null
						// notification will already exists here

						if (flagNotificationExists
								&& userToNotification == null) {
							// notification row is there but this user has no
							// mapping entry yet. increasing count of users by 1
							// here

							notificationObject
									.setLastUpdatedDate(lastModifiedByTime);
							notificationObject
									.setLastUpdatedBy(lastModifiedById);
							notificationObject
									.setCountOfUsers(notificationObject
											.getCountOfUsers() + 1);
							if (action.equalsIgnoreCase("PostAdd"))
								notificationObject
										.setCountOfPosts(notificationObject
												.getCountOfPosts() + 1);

						} else if (flagNotificationExists
								&& userToNotification != null) {
							// if both notification and mapping table entries are
							// there . only counts of post will increase . not
							// counts of users
							notificationObject
									.setLastUpdatedDate(lastModifiedByTime);
							notificationObject
									.setLastUpdatedBy(lastModifiedById);
							notificationObject
									.setCountOfPosts(notificationObject
											.getCountOfPosts() + 1);


						}
						// Both existing-notification cases end in this update, saving the
						// refreshed time, actor and counts.
						JDBCUtil.update(customerSession, notificationObject);

					}

					// now the view mapping object.

					userToNotification = new DFViewNotification2User();
					userToNotification.setNotificationId(notificationObject
							.getId());
					userToNotification
							.setLastUpdatedBy(lastModifiedById);
					userToNotification
							.setLastUpdatedDate(lastModifiedByTime);
					userToNotification.setLoggedBy(lastModifiedById);
					userToNotification
							.setLoggedDate(lastModifiedByTime);
					userToNotification.setOrgId(dfContextVO.getOrgId());
					userToNotification.setDcnId(dfContextVO.getDcnId());					
					JDBCUtil.insert(customerSession,userToNotification);

				} else if (action.equalsIgnoreCase("PostDelete")
						|| action.equalsIgnoreCase("VoteUpDelete")
						|| action.equalsIgnoreCase("VoteDownDelete")) {
					// Deletions touch a recipient only when both the notification and the actor's
					// mapping row exist; otherwise this user is skipped.
					if (flagNotificationExists && userToNotification != null) {
						// remove the corresponding entry from mapping table .
						// reduce counts by 1 in notification table

						CollabUtilities.deleteRecordById(customerSession,
								"msp_clb_df_view_notification2user", userToNotification.getId(),
								dfContextVO);
						// if the second last user is found there are still
						// entries for the discussion in the mapping table. Then
						// update lastUpdatedBy / lastUpdatedDate in notification
						// table and reallocate counts of users/posts accordingly;
						// if not - delete the corresponding entry as well

						Object[] listOfIdAndTime=DFSubscribedDiscussionsFactory.findSecondLastUserWhoPerformedAction(
								customerSession,(notificationObject != null ? notificationObject
										.getId() : 0),dfContextVO);
						// Element 0 holds the remaining latest actor's id and element 1 the
						// timestamp; null means no actor is left, so the notification row itself
						// is deleted.
						if (listOfIdAndTime != null) {
							AppUser secondLastUser = new AppUserImpl();
							secondLastUser.setId(Long.parseLong(listOfIdAndTime[0].toString()));
							notificationObject
									.setLastUpdatedDate((Timestamp) listOfIdAndTime[1]);
							notificationObject
									.setLastUpdatedBy(secondLastUser.getId());
							
							// Example: with users 2 and posts 3, PostDelete sets users from the
							// factory's recount for the new last actor and posts to 2, while a
							// vote deletion only lowers users to 1.
							if (action.equalsIgnoreCase("PostDelete")) 
							{
								
								// count of users is recalculated after the post
								// deletion: the others besides the new last user
								notificationObject.setCountOfUsers(DFSubscribedDiscussionsFactory.getCountOfUsersWhenPostDeleted(
										customerSession, notificationObject
												.getId(), secondLastUser.getId(),dfContextVO));
								notificationObject
										.setCountOfPosts(notificationObject.getCountOfPosts()
												- 1);



							} else {
								// vote deletion: only the count of users
								// changes
								notificationObject
										.setCountOfUsers(notificationObject
												.getCountOfUsers() - 1);

							}
							// Saves the new last actor, date and counts after the mapping row was
							// removed.
							JDBCUtil.update(customerSession, notificationObject);

						} else {
							// delete the corresponding discussion entry from
							// notification table also

							CollabUtilities
									.deleteRecordById(customerSession,
											"msp_clb_df_view_notification", notificationObject
													.getId(), dfContextVO);
						}

					}

					// flow for discussion close or delete

				} else if (action.equalsIgnoreCase("DiscussionClose")
						|| action.equalsIgnoreCase("DiscussionDelete")) {
					// closing / deleting of discussion creates a notification
					// only when none exists yet
					if (!flagNotificationExists) {

						// Close and delete notifications leave the user and post counts unset and,
						// unlike add actions, also set a logged date.
						notificationObject = new DFViewNotification();

						notificationObject.setDiscussionId(discussionId);
						notificationObject.setDiscussionForumId(dForum.getId());
						notificationObject.setAction(action);
						notificationObject.setLoggedBy(userId);
						notificationObject.setRead(false);
						notificationObject
								.setLastUpdatedDate(lastModifiedByTime);
						notificationObject.setLastUpdatedBy(lastModifiedById);
						notificationObject
								.setLoggedDate(lastModifiedByTime);
						// set created by / updated by date and time
						notificationObject.setOrgId(dfContextVO.getOrgId());
						notificationObject.setDcnId(dfContextVO.getDcnId());
						JDBCUtil.insert(customerSession,notificationObject);
					}
				}

			}

		}

		catch (SystemException se) {
		// Other exceptions are wrapped with both the discussion id and the action so the failing
		// case can be told apart.
		throw se;
	} catch (Exception th) {
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("discussionId", subscriptionVO
					.getDiscussionId());
			logVo.putParameter("action", subscriptionVO.getActionPerformed());
			throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
					logVo);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/**
	 * Both sessions are needed: the global one for the forum and user names, the customer one for
	 * notifications and discussions.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection=true)
	public ArrayList<DFViewNotificationVO> handleGetViewNotificationsForUser(SessionStore sessionStore,
			DFContextVO dfContextVO) throws SystemException, BusinessException {

			// Returned empty when the user has no notifications.
			ArrayList<DFViewNotificationVO> viewNotificationList = new ArrayList<DFViewNotificationVO>();

		Long startTime=LOGGER.startMethodInstrument();
		StatelessSession globalSession=sessionStore.getGlobalSession();
		StatelessSession customerSession=sessionStore.getDefaultSession();

		try {
			Long appUser2CmId = dfContextVO
					.getCurrentUserAU2CMId();
			Long companyId = dfContextVO.getOrgId();
			String locale = dfContextVO.getCompanyLocale();

			// An action that matches none of the branches below leaves that value object's
			// notification text unset.
			String message = "";
			Long dfId = DiscussionForumFactory.findByCompany(globalSession,companyId, dfContextVO);

			// Guards against a company with no discussion forum, using the localized
			// discussion.forum.not.exists text.
			CollabUtilities.checkLongsForNullValue(ResourceBundleUtil
					.getString("discussion.forum.not.exists", locale),
					 dfId);

			List<DFViewNotification> viewNotifications = DFSubscribedDiscussionsFactory
					.getNotificationsForUser(customerSession,dfId, appUser2CmId,
							dfContextVO);

			for (DFViewNotification notification : viewNotifications) {
				DFViewNotificationVO viewNotificationVO = new DFViewNotificationVO();
				viewNotificationVO.setDiscussionId(notification
						.getDiscussionId());

				// format the output here according to the entries .

				// this count will be used for formatting messages
				String action = notification.getAction();
				int countOfUsers = notification.getCountOfUsers();

				// Each notification costs one discussion lookup and one user-name lookup.
				Discussion discussion=DiscussionFactory.findByPrimaryKey(customerSession, notification.getDiscussionId(), dfContextVO);

				String appUserName = AppUserFactory.getUserNameById
						(globalSession,notification
								.getLastUpdatedBy(), dfContextVO);
				// Titles longer than 50 characters are cut, e.g. a 60-character title becomes its
				// first 50 characters plus "...", 53 in all.
				String discussionTitle=discussion.getTitle();
				if (discussionTitle.length() > 50)
					discussionTitle = discussionTitle.substring(0, 50) + "...";

				// Actions are compared exactly here, including case.
				if (action.equals("PostAdd")) {

					// A positive user count selects the "and n others" template; e.g. users 2 and
					// posts 5 fill post.added.notification2 with the name, 2, 5 and the title, in
					// that order.
					if (countOfUsers > 0) {
						// example message:" <Last Modifier & n others had
						// added x posts on <Discussion Name>";

						message = ResourceBundleUtil.getString(
								"post.added.notification2", locale);
						// The argument order must match the placeholders in the bundle text.
						message = String.format(message, appUserName,
								countOfUsers, notification.getCountOfPosts(),
								discussionTitle);

						viewNotificationVO.setNotification(message);
					} else {
						// <Last Modifier > have added n posts on " <Discussion
						// Name>";
						message = ResourceBundleUtil.getString(
								"post.added.notification1", locale);
						// Single-actor form takes the name, post count and title.
						message = String.format(message, appUserName,
								notification.getCountOfPosts(),
								discussionTitle);

						viewNotificationVO.setNotification(message);
					}

				} else if (action.equals("VoteUpAdd")) {
					if (countOfUsers > 0) {
						// message for this action should be:
						// ""<Last Modifier > and n others have upvoted posts on
						// " <Discussion
						// Name>"
						message = ResourceBundleUtil.getString(
								"vote.up.notification2", locale);
						// The vote templates take no post count, only name, user count and title.
						message = String.format(message, appUserName,
								countOfUsers, discussionTitle);

						viewNotificationVO.setNotification(message);
					} else {
						// <Last Modifier > has added an upvote against a post
						// on " <Discussion
						// Name>"
						message = ResourceBundleUtil.getString(
								"vote.up.notification1", locale);
						// Single-actor upvote form takes just the name and title.
						message = String.format(message, appUserName,
								discussionTitle);

						viewNotificationVO.setNotification(message);
					}
				} else if (action.equals("VoteDownAdd")) {
					// message for this action should be:
					// ""<Last Modifier > and n others have downvoted posts on "
					// <Discussion
					// Name>"
					if (countOfUsers > 0) {
						message = ResourceBundleUtil.getString(
								"vote.down.notification2", locale);
						// Same argument order as the upvote template with others.
						message = String.format(message, appUserName,
								countOfUsers, discussionTitle);

						viewNotificationVO.setNotification(message);
					} else {
						// <Last Modifier > has added a downvote aginst a post
						// on " <Discussion
						// Name>"
						message = ResourceBundleUtil.getString(
								"vote.down.notification1", locale);
						// Single-actor downvote form takes just the name and title.
						message = String.format(message, appUserName,
								discussionTitle);

						viewNotificationVO.setNotification(message);
					}

				} else if (action.equals("DiscussionClose")) {
					// <Last modifier > has closed the discussion on < Discussion
					// name>
					message = ResourceBundleUtil.getString(
							"discussion.closed.notification", locale);
					// Close and delete messages ignore counts and take only the name and title.
					message = String.format(message, appUserName,
							discussionTitle);

					viewNotificationVO.setNotification(message);
				}

				else if (action.equals("DiscussionDelete")) {
					// <Last modifier > has deleted the discussion  < Discussion
					// name>
					message = ResourceBundleUtil.getString(
							"discussion.deleted.notification", locale);
					// Formatted with the same two arguments as the close message.
					message = String.format(message, appUserName,
							discussionTitle);

					viewNotificationVO.setNotification(message);
				}

				// The target pattern is the user's date pattern, a space, then the user's time
				// pattern.
				String targetFormat = (dfContextVO.getAppUserVO().getDateFormatVO()
						.getJavaFormat()
						+ " " + dfContextVO.getAppUserVO().getTimeFormatVO()
						.getJavaFormat());

				// The stored date is first rendered as yyyy-MM-dd HH:mm:ss and then converted into
				// the user's pattern, company locale and time zone.
				viewNotificationVO.setLastNotifiedOn((DateTimeUtil
						.convertDateTime("yyyy-MM-dd HH:mm:ss", null,
								null, ASMUtilities.convertDateFormat(
										notification
												.getLastUpdatedDate(),
										"yyyy-MM-dd HH:mm:ss"),
								targetFormat, dfContextVO
										.getCompanyLocale(), dfContextVO
								.getAppUserVO().getTzVO()
								.getTimeZoneId())));

				viewNotificationVO
						.setIsRead(notification.getRead());
				viewNotificationVO.setId(notification.getId());
				viewNotificationVO.setAction(notification.getAction());
				viewNotificationList.add(viewNotificationVO);

			}

		} catch (SystemException se) {
			// BusinessException, such as the missing-forum check, passes through unwrapped here.
			throw se;
		} catch (BusinessException e) {
			throw e;
		} catch (Exception th) {
			throw new SystemException(Module.COLLABORATION, th);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

		return viewNotificationList;
	}

	/**
	 * markAll true delegates to the factory using only the context and ignores notificationId; a
	 * null markAll fails on unboxing and is wrapped as a SystemException.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
	public void handleMarkNotificationAsRead(StatelessSession session,
			DFContextVO dfContextVO, Long notificationId, Boolean markAll)
			throws SystemException, BusinessException {

		Long startTime=LOGGER.startMethodInstrument();	
		LogVO logVo=null;
		try{
		if (markAll) {
			DFSubscribedDiscussionsFactory.markAsRead(session,dfContextVO);
		} else {


			dfContextVO.setId(notificationId);// the lookup below reads the primary key from the context
			
			// A missing notification makes the next line throw NullPointerException, which the
			// catch wraps as a SystemException.
			DFViewNotification notification = DFSubscribedDiscussionsFactory.findNotificationByPrimaryKey(session,dfContextVO);
			notification.setRead(true);
			
			// Persists the read flag for this single row.
			JDBCUtil.update(session,notification);
		}
	}catch (SystemException se) {
		throw se;
	} catch (Exception th) {
		logVo = new LogVO();
		logVo.setCurrentUser(dfContextVO.getCurrentUser());
		logVo.setOrgId(dfContextVO.getOrgId());
		logVo.putParameter("notificationId", notificationId);

		throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
				logVo);
	} finally {
		LOGGER.endMethodInstrument(startTime);
	}
	}

	/**
	 * removeAll true clears through the factory using only the context; otherwise the single
	 * notification is loaded and its row is removed.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
	public void handleClearNotifications(StatelessSession session,
			DFContextVO dfContextVO, Long notificationId, Boolean removeAll)
			throws SystemException, BusinessException {

		Long startTime=LOGGER.startMethodInstrument();	
		LogVO logVo=null;
		try {
			if (removeAll) {
					DFSubscribedDiscussionsFactory.clearNotifications(session,dfContextVO);				
			} else {

				dfContextVO.setId(notificationId);
				DFViewNotification notification = DFSubscribedDiscussionsFactory.findNotificationByPrimaryKey(session,dfContextVO);
				notification.setRead(true);
				
				
				// Deletes the notification row by id from msp_clb_df_view_notification.
				CollabUtilities.deleteRecordById(session, "msp_clb_df_view_notification",
						notification.getId(), dfContextVO);
				

			}
		
		} catch(SystemException se1){
		throw se1;
		}catch(Exception th){
			// Unlike marking as read, the log value object carries no notification id.
			logVo=new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());	
			
			throw new SystemException(Module.COLLABORATION,th.getMessage(),th,logVo);
		}finally {
			LOGGER.endMethodInstrument(startTime);
		}
		
		
	}

	/**
	 * Runs without transaction management and returns the factory's count as a String; user and
	 * company ids are passed in explicitly rather than read from the context.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = false)
	public String handleGetNotificationCount(StatelessSession session,
			DFContextVO dfContextVO, Long userId, Long companyId)
			throws SystemException, BusinessException {
		
				
		return DFSubscribedDiscussionsFactory.getNewNotificationCountForUser(session,companyId,userId,dfContextVO);
	}
}

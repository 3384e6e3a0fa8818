/*
 * Manages a user's subscription to a discussion: creating it, returning its details, and turning
 * off some or all of its four notification channels (post view, vote view, post email, vote
 * email). Each handler first passes the discussion to DiscussionFactory.findIfDicussionIsActive,
 * then reads or writes the subscription row through DFSubscribedDiscussionsFactory, JDBCUtil or
 * CollabUtilities on the session it is given. All three handlers handle errors the same way:
 * SystemException and BusinessException are rethrown as they are, any other exception is wrapped
 * in a SystemException with a LogVO holding the user, org and key values, and the timing started
 * on entry is ended in finally.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.entity.DFSubscribedDiscussions;
import com.tcs.asm.collab.df.entity.DFSubscribedDiscussionsFactory;
import com.tcs.asm.collab.df.entity.Discussion;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.entity.DiscussionForum;
import com.tcs.asm.collab.df.entity.DiscussionForumFactory;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.vo.StatusVO;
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

import org.hibernate.StatelessSession;

public class DFSubscribedDiscussionsServiceBeanImpl extends
		DFSubscribedDiscussionsServiceBean implements
		DFSubscribedDiscussionsServiceLocal {

	/**
	 * Shared by all three handlers to start and end method timing.
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(DFSubscribedDiscussionsServiceBeanImpl.class);
	/**
	 * Method to subscribe to the selected discussion
	 * 
	 * @param sessionStore
	 * @param dfContextVO
	 * @param discussionVO
	 * @return StatusVO result
	 * @throws SystemException
	 * @throws BusinessException
	 */
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true, needGlobalConnection = true)
	@Override
	public StatusVO handleSubscribeToDiscussion(SessionStore sessionStore,
			DFContextVO dfContextVO, DFSubscribeUnsubscribeDiscussionVO discussionVO)
			throws SystemException, BusinessException {
		StatusVO statusVO = new StatusVO();
		final Long startTime = LOGGER.startMethodInstrument();
		LogVO logVo = null;
		// Two sessions are used: the global one only for looking up the forum id by org, and the
		// default one for the discussion check, the duplicate check and the insert.
		final StatelessSession globalSession = sessionStore.getGlobalSession();
		final StatelessSession customerSession = sessionStore
				.getDefaultSession();
		// Declared outside the try so the generic catch can log it; it is still null if the
		// failure happens before the request is read.
		Long discussionId = null;
		try {
			discussionId = discussionVO.getDiscussionId();
			DiscussionFactory.findIfDicussionIsActive(customerSession, discussionId,
					dfContextVO.getCompanyLocale(),dfContextVO);

			final long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
			
			// One timestamp serves as both the logged date and the last-updated date, so the two
			// match on a new row.
			final Timestamp lastUpdatedTime = ASMUtilities.getCurrentTime();
			// A subscription is unique per discussion and user: any existing row, whatever its
			// flags, makes the call fail instead of being updated.
			DFSubscribedDiscussions subscribeEntity =DFSubscribedDiscussionsFactory.findByDiscussionIdAndUserId(customerSession, discussionId, appUser2CmId, dfContextVO);

			if (subscribeEntity != null) {
				throw new BusinessException(Module.COLLABORATION,
						"You are already subscribed.");
			}

			final Discussion discussionEntity = new Discussion();
			discussionEntity.setId(discussionId);

			subscribeEntity = new DFSubscribedDiscussions();
			subscribeEntity.setDiscussionId(discussionId);
			subscribeEntity.setLoggedBy(appUser2CmId);
			subscribeEntity.setLastUpdatedBy(appUser2CmId);
			subscribeEntity.setLastUpdatedDate(lastUpdatedTime);
			subscribeEntity.setLoggedDate(lastUpdatedTime);
			// The four channel flags are taken from the request without any default being applied.
			subscribeEntity.setSubscribeToPostEmail(discussionVO.getSubscribeToPostEmail());
			subscribeEntity.setSubscribeToPostView(discussionVO.getSubscribeToPostView());
			subscribeEntity.setSubscribeToVoteEmail(discussionVO.getSubscribeToVoteEmail());
			subscribeEntity.setSubscribeToVoteView(discussionVO.getSubscribeToVoteView());
			
			DiscussionForum discussionForum = new DiscussionForum();
			// The forum id comes from the global session, looked up by the context's org id, and
			// is then copied onto the subscription together with the org and dcn ids.
			discussionForum.setId(DiscussionForumFactory.findByCompany(globalSession, dfContextVO.getOrgId(), dfContextVO));
			
			subscribeEntity.setDiscussionForumId(discussionForum.getId());
			subscribeEntity.setOrgId(dfContextVO.getOrgId());
			subscribeEntity.setDcnId(dfContextVO.getDcnId());
			
			JDBCUtil.insert(customerSession, subscribeEntity);

			statusVO.setSuccessful(true);
			return statusVO;
		}  catch (SystemException se) {
			// Rethrown as they are, so the duplicate-subscription error and the factory errors
			// reach the caller unwrapped; only other exceptions are wrapped below.
			throw se;
		} catch (BusinessException be) {
			throw be;
		} catch (Exception th) {
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("discussionId", discussionId);
			throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
					logVo);
		}

		finally {
			// Runs on success and on every exception path, so the timing is always closed.
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/**
	 * Method to fetch subscription details for user
	 * 
	 * @param session
	 * @param dfContextVO
	 * @param discussionId
	 * @param userId
	 * @param locale
	 * @return StatusVO result
	 * @throws SystemException
	 * @throws BusinessException
	 */
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA)
	@Override
	public StatusVO handleFetchDetailsForUnSubscription(
			StatelessSession session, DFContextVO dfContextVO,
			long discussionId, long userId, String locale)
			throws SystemException, BusinessException {
		StatusVO statusVO = new StatusVO();
		final Long startTime = LOGGER.startMethodInstrument();
		LogVO logVo = null;
		try {
			
			// Unlike the other two handlers, this one checks the discussion with the locale
			// argument rather than the context's company locale.
			DiscussionFactory.findIfDicussionIsActive(session, discussionId,locale,dfContextVO);
			DFSubscribeUnsubscribeDiscussionVO subscribedDiscussion = DFSubscribedDiscussionsFactory.fetchSubscriptionDetailsForUser(session,discussionId, userId,dfContextVO);
			// A user without a subscription row gets a BusinessException, not an empty result.
			if (subscribedDiscussion == null) {
				statusVO.setSuccessful(false);
				throw new BusinessException(Module.COLLABORATION,
						"You are not subscribed to this discussion.");
			}
		
			
			// The caller reads the subscription details from the status object.
			statusVO.setObject(subscribedDiscussion);
			statusVO.setSuccessful(true);
			return statusVO;
			
		} catch (SystemException se) {
			throw se;
		} catch (BusinessException be) {
			throw be;
		} catch (Exception th) {
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("discussionId", discussionId);
			logVo.putParameter("userId", userId);
			throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
					logVo);
		}

		finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Method to unsubscribe the update discussion based on user's subscription details
	 * 
	 * @param session
	 * @param dfContextVO
	 * @param discussionVO
	 * @return StatusVO result
	 * @throws SystemException
	 * @throws BusinessException
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
	public StatusVO handleUnSubscribeToDiscussion(StatelessSession session,
			DFContextVO dfContextVO,
			DFSubscribeUnsubscribeDiscussionVO discussionVO)
			throws SystemException, BusinessException {

		StatusVO statusVO = new StatusVO();
		final Long startTime = LOGGER.startMethodInstrument();
		LogVO logVo = null;
		// Declared outside the try so the catch can log the requested flags; they stay null if the
		// failure happens before they are read.
		Boolean isSubscribePostView = null;
		Boolean isSubscribeVoteView = null;
		Boolean isSubscribePostEmail = null;
		Boolean isSubscribeVoteEmail = null;
		try {
			final long discussionId = discussionVO.getDiscussionId();
			DiscussionFactory.findIfDicussionIsActive(session, discussionId,
					dfContextVO.getCompanyLocale(),dfContextVO);

			// The user is taken from the context, not from the request.
			final long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
			isSubscribePostView = discussionVO.getSubscribeToPostView();
			isSubscribeVoteView = discussionVO.getSubscribeToVoteView();
			isSubscribePostEmail = discussionVO.getSubscribeToPostEmail();
			isSubscribeVoteEmail = discussionVO.getSubscribeToVoteEmail();
			
			// A user with no subscription row has nothing to unsubscribe from.
			DFSubscribedDiscussions subscribeEntity = DFSubscribedDiscussionsFactory.findByDiscussionIdAndUserId(session, discussionId, appUser2CmId, dfContextVO);
			if (subscribeEntity != null) {
				// The row is kept when a channel that is on stays on (its flag is not TRUE); when
				// every channel is off afterwards, the whole subscription row is deleted.
				if (Boolean.TRUE.equals(subscribeEntity.getSubscribeToPostView()) && !Boolean.TRUE.equals(isSubscribePostView)
						|| Boolean.TRUE.equals(subscribeEntity.getSubscribeToVoteView()) && !Boolean.TRUE.equals(isSubscribeVoteView)
						|| Boolean.TRUE.equals(subscribeEntity.getSubscribeToPostEmail()) && !Boolean.TRUE.equals(isSubscribePostEmail)
						|| Boolean.TRUE.equals(subscribeEntity.getSubscribeToVoteEmail()) && !Boolean.TRUE.equals(isSubscribeVoteEmail)) {
				
					// A TRUE request flag means "turn this channel off". The update branch runs
					// only when some channel that is on in the row is not being turned off.
					// Example: the row has postView=T and voteView=T, and the request has
					// postView=T only; voteView stays on, so postView is set false and the row is
					// updated. If the request turns both off, the row is deleted instead.
					if(isSubscribePostView!=null && isSubscribePostView){
						// The new value is always false, because this line runs only when the
						// request flag is TRUE; a null or FALSE request flag leaves the stored
						// channel as it is.
						subscribeEntity.setSubscribeToPostView(!isSubscribePostView);
					}
					if(isSubscribeVoteView!=null && isSubscribeVoteView){
						subscribeEntity.setSubscribeToVoteView(!isSubscribeVoteView);
					}					
					if(isSubscribePostEmail!=null && isSubscribePostEmail){
						subscribeEntity.setSubscribeToPostEmail(!isSubscribePostEmail);
					}	
					if(isSubscribeVoteEmail!=null && isSubscribeVoteEmail){
						subscribeEntity.setSubscribeToVoteEmail(!isSubscribeVoteEmail);
					}	
					subscribeEntity.setLastUpdatedBy(appUser2CmId);
					subscribeEntity.setLastUpdatedDate(ASMUtilities.getCurrentTime());					
					// The row is updated in place with the new last-updated user and time.
					JDBCUtil.update(session, subscribeEntity);	
				}
				else{
					// Reached when no channel would stay on, which also covers a row whose flags
					// are all off or null; the row is deleted by id instead of being kept with
					// every flag off.
					CollabUtilities.deleteRecordById(session,"msp_clb_df_subscription",subscribeEntity.getId(), dfContextVO);
				}
			}

			// Success is also returned when no subscription row existed, so it does not mean a row
			// was changed.
			statusVO.setSuccessful(true);
			return statusVO;
		} catch (SystemException se) {
			throw se;
		} catch (BusinessException be) {
			throw be;
		} catch (Exception th) {
			// This log records the requested flags but not the discussion id.
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("isSubscribePostView", isSubscribePostView);
			logVo.putParameter("isSubscribeVoteView", isSubscribeVoteView);
			logVo.putParameter(" isSubscribePostEmail", isSubscribePostEmail);
			logVo.putParameter("isSubscribeVoteEmail", isSubscribeVoteEmail);

			throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
					logVo);
		}

		finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

}

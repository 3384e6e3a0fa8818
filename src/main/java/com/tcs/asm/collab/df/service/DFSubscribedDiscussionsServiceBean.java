package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import org.hibernate.StatelessSession;

/**
 * Each public entry point forwards to an abstract handle method through getCurrentInstance() and
 * passes null for the session or session store argument. The handle methods always receive a real
 * session at run time, so whatever getCurrentInstance() returns must supply it.
 */
public abstract class DFSubscribedDiscussionsServiceBean extends
		ParentService<DFSubscribedDiscussionsServiceBean> {
	/**
	 * Method to subscribe to the selected discussion
	 * 
	 * @param sessionStore
	 * @param dfContextVO
	 * @param discussionVO
	 * @return StatusVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public abstract StatusVO handleSubscribeToDiscussion(
			SessionStore sessionStore, DFContextVO dfContextVO,
			DFSubscribeUnsubscribeDiscussionVO discussionVO)
			throws SystemException, BusinessException;

	/**
	 * Method for subscription
	 * 
	 * @param discussionVO
	 * @param dfContextVO
	 * @return StatusVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public StatusVO subscribeToDiscussion(
			DFSubscribeUnsubscribeDiscussionVO discussionVO,
			DFContextVO dfContextVO) throws SystemException,
			BusinessException {
		// Calls through getCurrentInstance() rather than this, so the ServiceMethod settings on
		// the implementation apply. Passing null here only works if the instance returned there
		// replaces the null session store.
		return getCurrentInstance().handleSubscribeToDiscussion(null,
				dfContextVO, discussionVO);
	}

	/**
	 * Method to fetch subscribed VO
	 * 
	 * @param session
	 * @param dfContextVO
	 * @param discussionId
	 * @param userId
	 * @param locale
	 * @return StatusVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public abstract StatusVO handleFetchDetailsForUnSubscription(
			StatelessSession session, DFContextVO dfContextVO,
			long discussionId, long userId, String locale)
			throws SystemException, BusinessException;

	
	/**
	 * Method to fetch subscribed VO
	 * 
	 * @param dfContextVO
	 * @param discussionId
	 * @param userId
	 * @param locale
	 * @return StatusVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public StatusVO fetchDetailsForUnSubscription(DFContextVO dfContextVO,
			long discussionId, long userId, String locale)
			throws SystemException, BusinessException {
		// Passes a null session, so the handle method relies on the session supplied by the
		// instance returned from getCurrentInstance().
		return getCurrentInstance().handleFetchDetailsForUnSubscription(null,
				dfContextVO, discussionId, userId, locale);
	}

	/**
	 * Method to unsubscribe to the selected discussion
	 * 
	 * @param session
	 * @param dfContextVO
	 * @param discussionVO
	 * @return StatusVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public abstract StatusVO handleUnSubscribeToDiscussion(
			StatelessSession session, DFContextVO dfContextVO,
			DFSubscribeUnsubscribeDiscussionVO discussionVO)
			throws SystemException, BusinessException;

	/**
	 * Method for unsubscription
	 * 
	 * @param discussionVO
	 * @param dfContextVO
	 * @return StatusVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public StatusVO unSubscribeToDiscussion(
			DFSubscribeUnsubscribeDiscussionVO discussionVO,
			DFContextVO dfContextVO) throws SystemException,
			BusinessException {
		// Unsubscribe takes the same VO as subscribe. Its four flags decide whether the row is
		// updated or deleted.
		return getCurrentInstance().handleUnSubscribeToDiscussion(null,
				dfContextVO, discussionVO);
	}
}

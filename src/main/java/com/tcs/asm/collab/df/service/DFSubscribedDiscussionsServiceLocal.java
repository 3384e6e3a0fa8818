/*
 * Declares the three subscription operations offered to callers: subscribe, fetch a user's
 * subscription details, and unsubscribe. The service bean implements each one by passing it on to
 * its matching handle method.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

public interface DFSubscribedDiscussionsServiceLocal{
	public StatusVO subscribeToDiscussion(
			DFSubscribeUnsubscribeDiscussionVO discussionVO,
			DFContextVO dfContextVO) throws SystemException,BusinessException;
	/**
	 * userId is passed in directly here, while subscribe and unsubscribe take the user from the
	 * context.
	 */
	public StatusVO fetchDetailsForUnSubscription(DFContextVO dfContextVO,
			long discussionId, long userId, String locale)
			throws SystemException, BusinessException;
	public StatusVO unSubscribeToDiscussion(
			DFSubscribeUnsubscribeDiscussionVO discussionVO,
			DFContextVO dfContextVO) throws SystemException,
			BusinessException;
}

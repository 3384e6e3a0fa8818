/*
 * Declares the seven caller-facing notification operations, each matching a handle method in the
 * bean implementation but taking only value objects and ids, with no session. Several put the
 * context last, reversing the handle methods' order.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFPostOrVoteSubscriptionVO;
import com.tcs.asm.collab.df.vo.DFViewNotificationVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;
import java.util.List;

public interface DFSubscribedDiscussionsNotificationServiceLocal {

	/**
	 * Subscription value object first, context second.
	 */
	public void sendEmailNotificationForDiscussion(
			DFPostOrVoteSubscriptionVO subscriptionVO,
			DFContextVO dfContextVO)
			throws SystemException, BusinessException ;
	
	
	public List<Long> getListOfSubscribedUsers(
			DFContextVO dfContextVO, long discussionId,
			String actionPerformed) throws SystemException, BusinessException;

	ArrayList<DFViewNotificationVO> getViewNotificationsForUser(
			DFContextVO dfContextVO) throws SystemException,
			BusinessException ;


	/**
	 * When markAll is true the notification id is ignored.
	 */
	public void markNotificationAsRead(Long notificationId, Boolean markAll,
			DFContextVO dfContextVO) throws SystemException,
			BusinessException ;


	
	public void saveViewNotificationDetailsForDiscussion(
			DFPostOrVoteSubscriptionVO subscriptionVO,
			DFContextVO dfContextVO) throws SystemException,
			BusinessException;


	/**
	 * When removeAll is true the notification id is ignored.
	 */
	void clearNotifications(Long notificationId, Boolean removeAll,
			DFContextVO dfContextVO) throws SystemException,
			BusinessException ;


	String getNotificationCount(DFContextVO dfContextVO, Long userId,
			Long companyId) throws SystemException, BusinessException;



			
}

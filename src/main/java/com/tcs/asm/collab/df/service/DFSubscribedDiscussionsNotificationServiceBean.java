/*
 * Declares the discussion-notification operations as abstract handle methods. Each one is paired
 * with a public method that forwards its arguments, reordered where needed, to the same handle
 * method on getCurrentInstance(). Every public method passes null as the first argument, which is
 * a StatelessSession for most handles and a SessionStore for the two view-notification handles.
 * The operations cover subscribed users of a discussion, email to subscribers, listing and saving
 * view notifications, marking them read, clearing them, and counting them. All behaviour lives in
 * subclasses; this class only routes calls.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFPostOrVoteSubscriptionVO;
import com.tcs.asm.collab.df.vo.DFViewNotificationVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.StatelessSession;

/**
 * The type argument names this class itself, matching the handle methods that the wrappers call on
 * getCurrentInstance().
 */
public abstract class DFSubscribedDiscussionsNotificationServiceBean extends
        ParentService<DFSubscribedDiscussionsNotificationServiceBean>
{
    public abstract List<Long> handleGetListOfSubscribedUsers(StatelessSession session, DFContextVO dfContextVO,
            long discussionId, String actionPerformed) throws SystemException, BusinessException;

    /**
     * Forwards discussionId and actionPerformed unchanged and returns the handle method's list of
     * user ids as is.
     */
    public List<Long> getListOfSubscribedUsers(DFContextVO dfContextVO, long discussionId, String actionPerformed)
            throws SystemException, BusinessException
    {
        return getCurrentInstance().handleGetListOfSubscribedUsers(
                null, dfContextVO, discussionId, actionPerformed);
    }

    public abstract void handleSendEmailNotificationForDiscussion(StatelessSession session, DFContextVO dfContextVO,
            DFPostOrVoteSubscriptionVO subscriptionVO) throws SystemException, BusinessException;

    /**
     * Has no result; the subscription value object becomes the third handle argument, after the
     * null session and the context.
     */
    public void sendEmailNotificationForDiscussion(DFPostOrVoteSubscriptionVO subscriptionVO, DFContextVO dfContextVO)
            throws SystemException, BusinessException
    {
        getCurrentInstance()
                .handleSendEmailNotificationForDiscussion(null, dfContextVO, subscriptionVO);
    }

    /**
     * Unlike most handles, this one takes a SessionStore rather than a StatelessSession; the
     * wrapper still passes null for it.
     */
    public abstract ArrayList<DFViewNotificationVO> handleGetViewNotificationsForUser(SessionStore sessionStore,
            DFContextVO dfContextVO) throws SystemException, BusinessException;

    public ArrayList<DFViewNotificationVO> getViewNotificationsForUser(DFContextVO dfContextVO) throws SystemException,
            BusinessException
    {
        return getCurrentInstance()
                .handleGetViewNotificationsForUser(null, dfContextVO);
    }

    /**
     * Its public wrapper, saveViewNotificationDetailsForDiscussion, appears after
     * clearNotifications below.
     */
    public abstract void handleSaveViewNotificationDetailsForDiscussion(SessionStore sessionStore,
            DFContextVO dfContextVO, DFPostOrVoteSubscriptionVO subscriptionVO) throws SystemException, BusinessException;

    public abstract void handleMarkNotificationAsRead(StatelessSession session, DFContextVO dfContextVO,
            Long notificationId, Boolean markAll) throws SystemException, BusinessException;

    /**
     * notificationId and markAll are forwarded together; how a single id combines with markAll is
     * decided by the handle method.
     */
    public void markNotificationAsRead(Long notificationId, Boolean markAll, DFContextVO dfContextVO)
            throws SystemException, BusinessException
    {
        getCurrentInstance().handleMarkNotificationAsRead(null,
                dfContextVO, notificationId, markAll);
    }

    public abstract void handleClearNotifications(StatelessSession session, DFContextVO dfContextVO,
            Long notificationId, Boolean removeAll) throws SystemException, BusinessException;

    /**
     * Follows the same pattern as markNotificationAsRead, forwarding notificationId with the
     * removeAll flag.
     */
    public void clearNotifications(Long notificationId, Boolean removeAll, DFContextVO dfContextVO)
            throws SystemException, BusinessException
    {
        getCurrentInstance().handleClearNotifications(null,
                dfContextVO, notificationId, removeAll);
    }

    public void saveViewNotificationDetailsForDiscussion(DFPostOrVoteSubscriptionVO subscriptionVO,
            DFContextVO dfContextVO) throws SystemException, BusinessException
    {
        getCurrentInstance()
                .handleSaveViewNotificationDetailsForDiscussion(null, dfContextVO, subscriptionVO);
    }

    public abstract String handleGetNotificationCount(StatelessSession session, DFContextVO dfContextVO,
            Long userId, Long companyId) throws SystemException, BusinessException;

    /**
     * The count comes back as a String rather than a number; userId and companyId are forwarded as
     * given, after the context.
     */
    public String getNotificationCount(DFContextVO dfContextVO, Long userId, Long companyId) throws SystemException,
            BusinessException
    {
        return getCurrentInstance()
                .handleGetNotificationCount(null, dfContextVO, userId, companyId);
    }
}

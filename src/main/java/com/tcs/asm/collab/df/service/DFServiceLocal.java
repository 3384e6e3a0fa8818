/*
 * Local contract for two discussion-forum operations: creating a forum from a value object, and
 * setting up an existing forum by its id and creator. Each operation takes the caller's context.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

public interface DFServiceLocal
{
    public DiscussionForumVO createDf(DiscussionForumVO instance, DFContextVO dfContextVO) throws SystemException, BusinessException;

    public void setupDF(Long dfId, Long createdBy, DFContextVO dfContextVO) throws SystemException, BusinessException;

}

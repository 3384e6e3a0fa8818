/*
 * Local contract for the three discussion-type operations: listing types for a context, updating
 * one type for a company, and saving a collection of types for a company. DFSetupServiceBeanImpl
 * implements it, and DFSetupServiceBean supplies these public methods.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.List;

public interface DFSetupServiceLocal
{
    public List<DiscussionTypeVO> getDiscussionType(DFContextVO dfContextVO) throws SystemException, BusinessException;

    public Boolean updateDiscussionType(DiscussionTypeVO discussionType, Long companyId, DFContextVO dfContextVO)
            throws SystemException, BusinessException;

    public String saveDiscussionType(DiscussionTypeColVO discussionType, Long companyId, DFContextVO dfContextVO)
            throws SystemException, BusinessException;

}

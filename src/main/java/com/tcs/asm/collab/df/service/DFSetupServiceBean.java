/*
 * Pairs each discussion-type operation with an abstract handle method and a public entry point.
 * Callers use getDiscussionType, updateDiscussionType or saveDiscussionType. Each entry point
 * forwards its arguments, reordered where needed, to the matching handle method on
 * getCurrentInstance(), always passing null as the session. Subclasses supply the handle methods;
 * DFSetupServiceBeanImpl reads discussion types and writes them along with their icon files.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.List;

import org.hibernate.StatelessSession;

/**
 * <b>DFSetupServiceBean handles the discussion types.</b>
 */
public abstract class DFSetupServiceBean extends ParentService<DFSetupServiceBean>
{

    /**
     * Get the Discussion types created.
     * 
     * @throws SystemException
     * @throws BusinessException
     */
    public abstract List<DiscussionTypeVO> handleGetDiscussionType(StatelessSession session, DFContextVO dfContextVO)
            throws SystemException, BusinessException;

    /**
     * Returns the handle method's list unchanged; nothing is filtered or copied here.
     */
    public List<DiscussionTypeVO> getDiscussionType(DFContextVO dfContextVO) throws SystemException, BusinessException
    {
        return getCurrentInstance().handleGetDiscussionType(null, dfContextVO);
    }

    /**
     * Update a particular Discussion type.
     * 
     * @throws SystemException
     * @throws BusinessException
     */
    public abstract Boolean handleUpdateDiscussionType(StatelessSession session, DFContextVO dfContextVO,
            DiscussionTypeVO discussionType, Long companyId) throws SystemException, BusinessException;

    /**
     * Argument order differs from the handle method: the value object and companyId come first
     * here and the context last, and they are rearranged on the way through.
     */
    public Boolean updateDiscussionType(DiscussionTypeVO discussionType, Long companyId, DFContextVO dfContextVO)
            throws SystemException, BusinessException
    {
        return getCurrentInstance().handleUpdateDiscussionType(null, dfContextVO,
                discussionType, companyId);
    }

    /**
     * Save a particular DiscussionType.
     * 
     * @throws SystemException
     * @throws BusinessException
     */
    public abstract String handleSaveDiscussionType(StatelessSession session, DFContextVO dfContextVO,
            DiscussionTypeColVO discussionType, Long companyId) throws SystemException, BusinessException;

    /**
     * Saves a whole collection of types in one call, unlike updateDiscussionType. It returns the
     * handle method's String, which DFSetupServiceBeanImpl fills with a localized success message.
     */
    public String saveDiscussionType(DiscussionTypeColVO discussionType, Long companyId, DFContextVO dfContextVO)
            throws SystemException, BusinessException
    {
        return getCurrentInstance().handleSaveDiscussionType(null, dfContextVO, discussionType,
                companyId);

    }

}

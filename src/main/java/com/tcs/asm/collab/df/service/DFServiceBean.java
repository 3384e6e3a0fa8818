package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import org.hibernate.StatelessSession;

/**
 * Public methods pass a null session to the abstract handlers, which run through the current
 * service instance.
 */
public abstract class DFServiceBean extends ParentService<DFServiceBean> {

	/**
	 * @param session
	 * @param dfContextVO 
	 * @param discussionForumVO 
	 * @throws SystemException 
	 * @throws BusinessException 
	 */
	public abstract DiscussionForumVO handleCreateDf(StatelessSession session, DFContextVO dfContextVO, DiscussionForumVO discussionForumVO) throws SystemException, BusinessException;

	/**
	 * This method is creating a Discussion forum with minimal values needed for DFM. Values other than 
	 * Name will be set to null or some default dummy values
	 * @param discussionForumVO
	 * @param dfContextVO 
	 * @return
	 * @throws SystemException 
	 * @throws BusinessException 
	 */
	public DiscussionForumVO createDf(
			DiscussionForumVO discussionForumVO,
			DFContextVO dfContextVO )
					throws SystemException, BusinessException {
		// Session null; the handler's ServiceMethod annotation decides the connection.
		return getCurrentInstance().handleCreateDf(null, dfContextVO, discussionForumVO);
	}

	/**
	 * @param session
	 * @param dfContextVO
	 * @param dfId
	 * @param createdBy
	 * @throws SystemException 
	 * @throws BusinessException 
	 */
	public abstract void handleSetupDF(StatelessSession session, DFContextVO dfContextVO, Long dfId, Long createdBy) throws SystemException, BusinessException;

	/**
	 * Sets up the discussion forum with the given id.
	 * @param dfId
	 * @param createdBy
	 * @param dfContextVO 
	 * @throws SystemException 
	 * @throws BusinessException 
	 */
	public void setupDF(Long dfId, Long createdBy, DFContextVO dfContextVO) throws SystemException, BusinessException {
		getCurrentInstance().handleSetupDF(null, dfContextVO, dfId, createdBy);
	}
	
}

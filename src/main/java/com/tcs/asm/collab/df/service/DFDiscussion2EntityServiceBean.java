package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.Discussion2EntityVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;

import org.hibernate.StatelessSession;

/**
 * This class provides services to link and create a Discussion to a
 * particular Entity.
 */

public abstract class DFDiscussion2EntityServiceBean extends
		ParentService<DFDiscussion2EntityServiceBean> {

	/**
	 * This function would create a new Discussion and link it to the Entity
	 * specified using disc2EntityVO.(passed to this function)
	 * 
	 * @param discussionVO
	 * @param dfContextVO
	 * @param disc2EntityVO
	 * @return StatusVO
	 * @throws BusinessException
	 */

	public abstract StatusVO handleCreateAndRelateDiscussion(
			StatelessSession session, DFContextVO dfContextVO,
			DiscussionVO discussionVO, Discussion2EntityVO disc2EntityVO)
			throws SystemException, BusinessException;

	/**
	 * Callers never supply a session. null is passed and the call is delegated through
	 * getCurrentInstance() to handleCreateAndRelateDiscussion, which returns the StatusVO.
	 */
	public StatusVO createAndRelateDiscussion(DiscussionVO discussionVO,
			DFContextVO dfContextVO, Discussion2EntityVO disc2EntityVO)
			throws SystemException, BusinessException {
		return getCurrentInstance()
				.handleCreateAndRelateDiscussion(null, dfContextVO,
						discussionVO, disc2EntityVO);
	}

	/**
	 * This function would retrieve all Discussions linked to an Entity with
	 * entity identified using disc2EntityVO.(passed to this function)
	 * 
	 * @param dfContextVO
	 * @param disc2EntityVO
	 * @return Discussion List
	 * @throws BusinessException
	 */

	public abstract ArrayList<DiscussionVO> handleGetDiscussionsLinkedToEntity(
			SessionStore sessionStore, DFContextVO dfContextVO,
			Discussion2EntityVO disc2EntityVO) throws SystemException,
			BusinessException;

	/**
	 * The handle method takes a SessionStore rather than a StatelessSession. This wrapper passes
	 * null for it and delegates through getCurrentInstance(), returning the list unchanged.
	 */
	public ArrayList<DiscussionVO> getDiscussionsLinkedToEntity(
			DFContextVO dfContextVO, Discussion2EntityVO disc2EntityVO)
			throws SystemException, BusinessException {
		return getCurrentInstance()
				.handleGetDiscussionsLinkedToEntity(null, dfContextVO,
						disc2EntityVO);

	}

}

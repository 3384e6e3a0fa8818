/*
 * Declares the local service contract for two operations: creating a discussion tied to an entity,
 * and listing the discussions already linked to an entity.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.Discussion2EntityVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;

public interface DFDiscussion2EntityServiceLocal {

	 StatusVO createAndRelateDiscussion(DiscussionVO discussionVO, DFContextVO dfContextVO, Discussion2EntityVO disc2EntityVO)
		throws SystemException, BusinessException;
	 
	 /**
	  * The context comes first here, unlike createAndRelateDiscussion, where it is the second
	  * parameter, so callers must not assume the same argument order.
	  */
	 ArrayList<DiscussionVO> getDiscussionsLinkedToEntity(DFContextVO dfContextVO, Discussion2EntityVO disc2EntityVO)
		throws SystemException, BusinessException;
}

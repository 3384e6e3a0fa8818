/*
 * Declares the local contract for forum work: create, list active or closed forums, edit, and
 * close or delete. Each call takes the forum data or a closed-forums flag, a company account id
 * and a DFContextVO, and reports failures as SystemException or BusinessException.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;

public abstract interface DFForumServiceLocal {
	public abstract StatusVO createForum(DFForumVO dfForumVO, Long compAcntId,
			DFContextVO dfContextVO) throws SystemException, BusinessException;

	public abstract ArrayList<DFForumVO> getListOfForums(
			DFContextVO dfContextVO, Long compAcntId,
			Boolean isclosedForums) throws SystemException,
			BusinessException;

	public abstract StatusVO editForum(DFForumVO dfForumVO, Long compAcntId,
			DFContextVO dfContextVO) throws SystemException, BusinessException;

	/**
	 * isClose chooses closing the forum over deleting it.
	 */
	public abstract StatusVO closeOrDeleteForum(DFForumVO dfForumVO,
			Boolean isClose, Long compAcntId, DFContextVO dfContextVO)
			throws SystemException, BusinessException;

}

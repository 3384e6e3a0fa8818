package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFAttachmentVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.List;

/**
 * This interface provides services related to Attachments in Discussion Forum.
 */
public interface DFAttachmentServiceLocal {
	/**
	 * This function would create, modify or delete attachments for Discussion,
	 * Post or Reply with in a particular Forum.
	 * 
	 * @param DFAttachmentVO
	 *            dfAttachmentVO
	 * @param DFContextVO
	 *            dfContextVO
	 * @throws SystemException
	 */
	void saveAttachment(DFAttachmentVO dfAttachmentVO, DFContextVO dfContextVO)
			throws SystemException, BusinessException;

	/**
	 * This function would load all attachments of a Discussion, Post or Reply
	 * with in a particular Forum.
	 * 
	 * @param DFAttachmentVO
	 *            dfAttachmentVO
	 * @param DFContextVO
	 *            dfContextVO
	 * @throws BusinessException
	 * 
	 */
	List<DFAttachmentVO> loadAttachment(DFAttachmentVO dfAttachmentVO,
			DFContextVO dfContextVO) throws SystemException, BusinessException;

	/**
	 * This function downloads an attachment which is located at a particular
	 * attPath.
	 * 
	 * @param DFContextVO
	 *            dfContextVO
	 * @param String
	 *            attPath
	 */
	DFAttachmentVO downloadAttachment(DFContextVO dfContextVO, String attPath)
			throws SystemException, BusinessException;
}

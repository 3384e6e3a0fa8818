/*
 * Declares the discussion forum attachment service as an abstract class. Its public save, load and
 * download methods each forward to an abstract handle method through getCurrentInstance(), passing
 * null for the StatelessSession and putting the context before the other arguments. Subclasses
 * implement the handle methods, and callers use the public ones.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFAttachmentVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.List;

import org.hibernate.StatelessSession;

public abstract class DFAttachmentServiceBean extends ParentService<DFAttachmentServiceBean>{

	/**
	 * Implementations take the session first and the context before the attachment, which reverses
	 * the argument order of the public saveAttachment below.
	 */
	public abstract void handleSaveAttachment(StatelessSession session,
			DFContextVO dfContextVO, DFAttachmentVO dfAttachmentVO)
			throws SystemException,BusinessException;

	public void saveAttachment(DFAttachmentVO dfAttachmentVO,
			DFContextVO dfContextVO) throws SystemException,BusinessException {
		getCurrentInstance().handleSaveAttachment(null,dfContextVO, dfAttachmentVO);
	}

	public abstract List<DFAttachmentVO> handleLoadAttachment(
			StatelessSession session, DFContextVO dfContextVO,
			DFAttachmentVO dfAttachmentVO) throws SystemException, BusinessException;
	
	public List<DFAttachmentVO> loadAttachment(
			DFAttachmentVO dfAttachmentVO,DFContextVO dfContextVO)
			throws SystemException, BusinessException {
		return getCurrentInstance().handleLoadAttachment(null,dfContextVO,dfAttachmentVO);
	}

	public abstract DFAttachmentVO handleDownloadAttachment(StatelessSession session, DFContextVO dfContextVO, String attPath)
			throws SystemException, BusinessException;
	
	public DFAttachmentVO downloadAttachment(DFContextVO dfContextVO,
			String attPath) throws SystemException, BusinessException {
				return getCurrentInstance().handleDownloadAttachment(null,dfContextVO,attPath);
			}
}

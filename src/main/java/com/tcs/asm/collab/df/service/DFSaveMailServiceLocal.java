/*
 * Declares the two mail operations: saveMailDetails, which takes the mail and context and returns
 * a status, and saveMailOptions, which DFSaveMailServiceBeanImpl's details step calls through the
 * service locator.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFMailVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

public interface DFSaveMailServiceLocal {

	public StatusVO saveMailDetails(DFMailVO dfMailVO, DFContextVO dfContextVO) throws SystemException, BusinessException;
	
	public void saveMailOptions(DFContextVO dfContextVO, DFMailVO dfMailVO) throws SystemException, BusinessException;
	
}

/*
 * Defines the mail-settings service as pairs of public entry points and abstract handle methods;
 * each public method forwards to its handle counterpart on the instance from getCurrentInstance(),
 * reordering the arguments and passing null for the session.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFMailVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import org.hibernate.StatelessSession;

public abstract class DFSaveMailServiceBean extends
		ParentService<DFSaveMailServiceBean> {
	public abstract StatusVO handleSaveMailDetails(
			StatelessSession stmDiscussionForum, DFContextVO dfContextVO,
			DFMailVO dfMailVo) throws SystemException, BusinessException;

	public StatusVO saveMailDetails(DFMailVO dfMailVo, DFContextVO dfContextVO)
			throws SystemException, BusinessException {

		// The StatusVO from handleSaveMailDetails is returned unchanged to the caller.
		return getCurrentInstance()
				.handleSaveMailDetails(null, dfContextVO, dfMailVo);
	}

	public abstract void handleSaveMailOptions(
			StatelessSession stmDiscussionForum, DFContextVO dfContextVO,
			DFMailVO dfMailVo) throws SystemException, BusinessException;

	public void saveMailOptions(DFContextVO dfContextVO, DFMailVO dfMailVo)
			throws SystemException, BusinessException {
		// No status comes back from this call, so a failure shows only as a thrown SystemException
		// or BusinessException.
		getCurrentInstance()
				.handleSaveMailOptions(null, dfContextVO, dfMailVo);
	}

}

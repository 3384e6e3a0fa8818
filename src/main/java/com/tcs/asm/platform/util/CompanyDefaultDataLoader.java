package com.tcs.asm.platform.util;

import com.tcs.asm.platform.vo.CompanyVO;
import com.tcs.splus.exception.SystemException;

import org.hibernate.StatelessSession;

/**
 * Loads a module's default data for a newly created company.
 */
public interface CompanyDefaultDataLoader {

	/**
	 * Runs on the caller's session. A failure is reported as SystemException.
	 */
	void loadDefaultData(StatelessSession session, CompanyVO companyVO) throws SystemException;
}

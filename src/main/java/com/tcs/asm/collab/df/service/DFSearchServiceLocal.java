package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchResponseVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

public interface DFSearchServiceLocal {

	/**
	 * This method will create the Solr Schems and Solr Cores for the provided companyId and then build the 
	 * index for discussions of the the provided companyId
	 * @param dfContextVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public void publishSearchConfiguration(DFContextVO dfContextVO) throws SystemException,
			BusinessException;
	
	/**
	 * This method will search the provided keyword in the Solr Server , if found returns the matching
	 * copilet's. Returned copiket will contain only discussion resources.
	 * @param keywordSearchVO
	 * @param dfContextVO
	 * @return
	 * @throws BusinessException 
	 * @throws SystemException 
	 */
	public DFKeywordSearchResponseVO getSearchResult(DFKeywordSearchVO keywordSearchVO,
			DFContextVO dfContextVO) throws SystemException, BusinessException;

}

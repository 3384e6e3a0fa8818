package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchResponseVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import org.hibernate.StatelessSession;

/**
 * Public methods pass a null session and delegate to the current service instance, which supplies
 * the connection named by each handler's ServiceMethod annotation.
 */
public abstract class DFSearchServiceBean extends ParentService<DFSearchServiceBean> {

	/**
	 * @param session
	 * @param dfContextVO 
	 * @throws SystemException 
	 * @throws BusinessException 
	 */
	public abstract void handlePublishSearchConfiguration(StatelessSession session, DFContextVO dfContextVO) throws SystemException, BusinessException;

	/**
	 * This method will create the Solr Schems and Solr Cores for the provided companyId and then build the 
	 * index for discussions of the the provided companyId
	 * @param dfContextVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public void publishSearchConfiguration(DFContextVO dfContextVO) throws SystemException,
			BusinessException {
		getCurrentInstance().handlePublishSearchConfiguration(null, dfContextVO);
	}

	/**
	 * @param sessionStore
	 * @param dfContextVO
	 * @param keywordSearchVO
	 * @return
	 * @throws SystemException 
	 * @throws BusinessException 
	 */
	public abstract DFKeywordSearchResponseVO handleGetSearchResult(SessionStore sessionStore, DFContextVO dfContextVO, DFKeywordSearchVO keywordSearchVO) throws SystemException, BusinessException;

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
			DFContextVO dfContextVO) throws SystemException, BusinessException {
		// The session store is passed as null; the handler gets it from the framework.
		return getCurrentInstance().handleGetSearchResult(null, dfContextVO, keywordSearchVO);
	}

	
}

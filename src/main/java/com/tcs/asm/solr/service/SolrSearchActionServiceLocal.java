package com.tcs.asm.solr.service;

import com.tcs.asm.solr.vo.SolrTenantVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

/**
 * Runs a tenant's search actions.
 */
public interface SolrSearchActionServiceLocal {

	/**
	 * Indexes the record of the tenant's search action.
	 */
	public void publishDocument(SolrTenantVO solrTenantVO) throws SystemException, BusinessException;
}

package com.tcs.asm.solr.service;

import com.tcs.asm.solr.vo.SolrTenantVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

/**
 * Publishes a tenant's search configuration: its schema, then its index.
 */
public interface SolrConfigurationServiceLocal {

	/**
	 * Publishes the schema of the tenant's search configuration.
	 */
	public void publishSchema(SolrTenantVO solrTenantVO) throws SystemException, BusinessException;

	/**
	 * Rebuilds the index of the tenant's search configuration.
	 */
	public void buildIndex(SolrTenantVO solrTenantVO) throws SystemException, BusinessException;
}

/*
 * Each interface method passes null as the session argument to its matching handler on
 * getCurrentInstance(). The framework's intercepted subclass replaces that null with a
 * SessionStore on the customer and global databases before the handler runs. Each handler then
 * delegates to the tenant's search configuration.
 */
package com.tcs.asm.solr.service;

import com.tcs.asm.solr.vo.SolrTenantVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;

/**
 * Runs a tenant's search configuration on the customer and global sessions. It writes only to
 * Solr, so no transaction is opened.
 */
public class SolrConfigurationServiceBeanImpl extends ParentService<SolrConfigurationServiceBeanImpl>
		implements SolrConfigurationServiceLocal {

	@Override
	public void publishSchema(SolrTenantVO solrTenantVO) throws SystemException, BusinessException {
		// Calling handlePublishSchema on this would skip the interception and leave sessionStore
		// null, so the call goes through the intercepted instance.
		getCurrentInstance().handlePublishSchema(null, solrTenantVO);
	}

	@Override
	public void buildIndex(SolrTenantVO solrTenantVO) throws SystemException, BusinessException {
		getCurrentInstance().handleBuildIndex(null, solrTenantVO);
	}

	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public void handlePublishSchema(SessionStore sessionStore, SolrTenantVO solrTenantVO) throws SystemException,
			BusinessException {
		solrTenantVO.getSearchConfiguration().publishSchema(sessionStore);
	}

	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public void handleBuildIndex(SessionStore sessionStore, SolrTenantVO solrTenantVO) throws SystemException,
			BusinessException {
		solrTenantVO.getSearchConfiguration().buildSearchIndex(sessionStore);
	}
}

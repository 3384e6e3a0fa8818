package com.tcs.asm.solr.service;

import com.tcs.asm.solr.vo.SolrTenantVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;

/**
 * Runs a tenant's search actions on the customer and global sessions. It writes only to Solr, so
 * no transaction is opened.
 */
public class SolrSearchActionServiceBeanImpl extends ParentService<SolrSearchActionServiceBeanImpl>
		implements SolrSearchActionServiceLocal {

	@Override
	public void publishDocument(SolrTenantVO solrTenantVO) throws SystemException, BusinessException {
		// The proxy from getCurrentInstance() fills the null with a SessionStore on the customer
		// and global sessions.
		getCurrentInstance().handlePublishDocument(null, solrTenantVO);
	}

	/**
	 * The VO must carry a search action, or this throws NullPointerException.
	 */
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public void handlePublishDocument(SessionStore sessionStore, SolrTenantVO solrTenantVO) throws SystemException,
			BusinessException {
		solrTenantVO.getSearchAction().publishDocument(sessionStore);
	}
}

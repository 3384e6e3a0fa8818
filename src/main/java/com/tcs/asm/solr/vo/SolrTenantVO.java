package com.tcs.asm.solr.vo;

import com.tcs.asm.solr.CoreSearchAction;
import com.tcs.asm.solr.CoreSearchConfiguration;
import com.tcs.splus.vo.BaseVO;

/**
 * Hands a tenant's search configuration or search action, with its org and user, to the solr
 * services.
 */
public class SolrTenantVO extends BaseVO {

	/**
	 * Keep it at 1L. Changing it makes forms serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The configuration service reads only this field, and the action service reads only
	 * searchAction.
	 */
	private CoreSearchConfiguration searchConfiguration;
	private CoreSearchAction searchAction;

	public CoreSearchConfiguration getSearchConfiguration() {
		return searchConfiguration;
	}

	public void setSearchConfiguration(CoreSearchConfiguration searchConfiguration) {
		this.searchConfiguration = searchConfiguration;
	}

	public CoreSearchAction getSearchAction() {
		return searchAction;
	}

	public void setSearchAction(CoreSearchAction searchAction) {
		this.searchAction = searchAction;
	}
}

/*
 * Hands out one shared locator and one shared instance of each search service, each built on first
 * request and reused on every later call. Callers get the locator through instance() and then ask
 * it for the configuration or search-action service. Because the service fields are static, every
 * call returns the same service objects.
 */
package com.tcs.asm.solr;

import com.tcs.asm.JNDILookup;
import com.tcs.asm.solr.service.SolrConfigurationServiceBeanImpl;
import com.tcs.asm.solr.service.SolrConfigurationServiceLocal;
import com.tcs.asm.solr.service.SolrSearchActionServiceBeanImpl;
import com.tcs.asm.solr.service.SolrSearchActionServiceLocal;

/**
 * Holds one lazily built instance of each search service; the constructor is private so callers
 * must go through instance().
 */
public class ServiceLocator extends JNDILookup {

	private static ServiceLocator serviceInstance;

	private ServiceLocator() {
	}

	public static final ServiceLocator instance() {
		if (serviceInstance == null) {
			serviceInstance = new ServiceLocator();
		}
		return serviceInstance;
	}

	/**
	 * Static and stays null until getSolrConfigurationService() first runs; after that, every
	 * later call returns this object.
	 */
	private static SolrConfigurationServiceLocal solrConfigurationServiceLocal = null;

	private static SolrSearchActionServiceLocal solrSearchActionServiceLocal = null;

	public final SolrConfigurationServiceLocal getSolrConfigurationService() {
		if (solrConfigurationServiceLocal == null) {
			solrConfigurationServiceLocal = new SolrConfigurationServiceBeanImpl();
		}
		return solrConfigurationServiceLocal;
	}

	public final SolrSearchActionServiceLocal getSolrSearchActionService() {
		if (solrSearchActionServiceLocal == null) {
			solrSearchActionServiceLocal = new SolrSearchActionServiceBeanImpl();
		}
		return solrSearchActionServiceLocal;
	}
}

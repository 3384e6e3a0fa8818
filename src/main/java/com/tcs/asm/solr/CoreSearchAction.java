package com.tcs.asm.solr;

import com.tcs.asm.solr.server.HttpSolrServerFactory;
import com.tcs.asm.solr.util.SolrUtilities;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.io.IOException;
import java.io.Serializable;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.hibernate.StatelessSession;

/**
 * A search-side operation on the collection of one entity type of one tenant (the collection
 * that CoreSearchConfiguration publishes for the same entityInstanceId and entityType): indexing
 * one record, or searching.
 */
public abstract class CoreSearchAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final SPLogger LOGGER = SPLogger.getLogger(CoreSearchAction.class);

	/** Name of the collection. */
	protected String coreName;

	/** The user on whose behalf the action runs; set by the subclass. */
	protected Long currentAppUserId;

	/**
	 * Only entityInstanceId and entityType are used, to name the collection. currentAppUserId
	 * stays null until a subclass sets it.
	 */
	public CoreSearchAction(Long entityInstanceId, String entityType, String currentUser) {
		// Must match CoreSearchConfiguration.collectionName so that searches hit the collection
		// the configuration published.
		this.coreName = CoreSearchConfiguration.collectionName(entityInstanceId, entityType);
	}

	/**
	 * Indexes the action's record, replacing its earlier document.
	 */
	public abstract void publishDocument(SessionStore sessionStore) throws SystemException;

	public abstract SolrQuery buildSolrSquery(StatelessSession session);

	/**
	 * Runs the query on the collection. Solr's own errors (SolrException) are thrown as they come.
	 */
	protected QueryResponse searchSolrServer(SolrQuery solrQuery) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		// A new client per query, closed after it. The cluster is found through the ZooKeeper
		// hosts from SolrUtilities.
		try (CloudSolrClient client = HttpSolrServerFactory.getCloudClient(SolrUtilities.getZkHostString())) {
			// The collection is named on each request, so the client needs no default collection.
			return client.query(coreName, solrQuery);
		} catch (SolrServerException | IOException e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

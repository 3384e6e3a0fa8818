package com.tcs.asm.collab;

import java.nio.file.Files;

import org.apache.solr.cloud.MiniSolrCloudCluster;
import org.apache.solr.embedded.JettyConfig;

/**
 * One SolrCloud (ZooKeeper included) for the whole test run, started on first use; the
 * solr.zkhost setting points at it.
 */
public final class SearchCluster {

	private static MiniSolrCloudCluster cluster;

	private SearchCluster() {
	}

	/**
	 * synchronized so that tests on several threads share one cluster instead of starting two.
	 */
	public static synchronized MiniSolrCloudCluster start() throws Exception {
		if (cluster == null) {
			cluster = new MiniSolrCloudCluster(1, Files.createTempDirectory("solrcloud"), JettyConfig.builder().build());
			// Set before the cluster is returned, so code that reads solr.zkhost afterwards finds
			// this ZooKeeper.
			System.setProperty("solr.zkhost", cluster.getZkServer().getZkAddress());
			// There is no stop method: the cluster lives until the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					cluster.shutdown();
				} catch (Exception e) {
					// the JVM is ending anyway
				}
			}));
		}
		return cluster;
	}
}

package com.tcs.asm.solr.util;

import com.tcs.asm.platform.util.ApplicationProperties;

/**
 * Solr settings of the search module.
 */
public class SolrUtilities {

	/**
	 * The ZooKeeper address of the SolrCloud cluster, setting solr.zkhost.
	 */
	public static String getZkHostString() {
		// Uses the form getCloudClient parses: "host:port[,host:port...][/chroot]".
		return ApplicationProperties.getProperty("solr.zkhost");
	}
}

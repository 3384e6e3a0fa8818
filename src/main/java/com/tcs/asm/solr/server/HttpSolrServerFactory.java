package com.tcs.asm.solr.server;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.solr.client.solrj.impl.CloudHttp2SolrClient;
import org.apache.solr.client.solrj.impl.CloudSolrClient;

/**
 * Builds the SolrJ clients that reach the SolrCloud cluster.
 */
public class HttpSolrServerFactory {

	/**
	 * Returns a new client on the cluster whose ZooKeeper ensemble zkHost names
	 * ("host:port[,host:port...][/chroot]"); the caller closes it.
	 */
	public static CloudSolrClient getCloudClient(String zkHost) {
		// The chroot starts at the first '/'. For example, "zk1:2181,zk2:2181/solr" gives hosts
		// [zk1:2181, zk2:2181] and chroot "/solr".
		int chrootStart = zkHost.indexOf('/');
		List<String> zkHosts = Arrays.asList((chrootStart < 0 ? zkHost : zkHost.substring(0, chrootStart)).split(","));
		// With no '/', there is no chroot and the ensemble root is used. A null zkHost throws at
		// indexOf.
		Optional<String> zkChroot = chrootStart < 0 ? Optional.empty() : Optional.of(zkHost.substring(chrootStart));
		return new CloudHttp2SolrClient.Builder(zkHosts, zkChroot).build();
	}
}

package com.tcs.asm.solr.schema;

/**
 * The query parser settings a schema asks for.
 */
public class SolrQueryParser {

	/**
	 * No getter, so the value stays on the model only.
	 */
	private String defaultOperator;

	public void setDefaultOperator(String defaultOperator) {
		this.defaultOperator = defaultOperator;
	}
}

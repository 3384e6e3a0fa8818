package com.tcs.asm.solr.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * The index or query analyzer of a field type: a tokenizer followed by filters.
 */
public class Analyzer {

	private String type;
	private Tokenizer tokenizer;
	/**
	 * The filters run in list order after the tokenizer. There is no setter, so callers add to
	 * this live list.
	 */
	private List<Filter> filters = new ArrayList<Filter>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Tokenizer getTokenizer() {
		return tokenizer;
	}

	public void setTokenizer(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	public List<Filter> getFilters() {
		return filters;
	}
}

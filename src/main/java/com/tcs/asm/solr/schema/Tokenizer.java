package com.tcs.asm.solr.schema;

/**
 * The tokenizer of an analyzer: its factory class (cls) and, for pattern tokenizers, the pattern.
 */
public class Tokenizer {

	/**
	 * The pattern is set only for pattern tokenizers.
	 */
	private String cls;
	private String pattern;

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}

/*
 * Carries the settings of one analyzer filter as independent getter and setter pairs with no logic
 * or checks between them. Which properties matter depends on the factory class in cls. Every
 * property starts as null, and nothing here requires any of them to be set.
 */
package com.tcs.asm.solr.schema;

/**
 * A token filter of an analyzer: its factory class (cls) and the factory's arguments; unset
 * arguments are left out of schema.xml.
 */
public class Filter {

	private String cls;
	/**
	 * Boolean wrapper, so null stays distinct from false and means the argument is not set.
	 */
	private Boolean ignoreCase;
	/**
	 * Held as a plain string; this class does not open or check anything it names.
	 */
	private String words;
	private String synonyms;
	private Boolean expand;
	/**
	 * These word-splitting arguments are held as Integer, unlike ignoreCase and expand, which are
	 * Boolean. A set value is therefore a number, and null still means unset.
	 */
	private Integer catenateAll;
	private Integer catenateNumbers;
	private Integer catenateWords;
	private Integer generateNumberParts;
	private Integer generateWordParts;
	private Integer preserveOriginal;
	private Integer splitOnCaseChange;

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public Boolean getIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(Boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}

	public Boolean getExpand() {
		return expand;
	}

	public void setExpand(Boolean expand) {
		this.expand = expand;
	}

	public Integer getCatenateAll() {
		return catenateAll;
	}

	public void setCatenateAll(Integer catenateAll) {
		this.catenateAll = catenateAll;
	}

	public Integer getCatenateNumbers() {
		return catenateNumbers;
	}

	public void setCatenateNumbers(Integer catenateNumbers) {
		this.catenateNumbers = catenateNumbers;
	}

	public Integer getCatenateWords() {
		return catenateWords;
	}

	public void setCatenateWords(Integer catenateWords) {
		this.catenateWords = catenateWords;
	}

	public Integer getGenerateNumberParts() {
		return generateNumberParts;
	}

	public void setGenerateNumberParts(Integer generateNumberParts) {
		this.generateNumberParts = generateNumberParts;
	}

	public Integer getGenerateWordParts() {
		return generateWordParts;
	}

	public void setGenerateWordParts(Integer generateWordParts) {
		this.generateWordParts = generateWordParts;
	}

	public Integer getPreserveOriginal() {
		return preserveOriginal;
	}

	public void setPreserveOriginal(Integer preserveOriginal) {
		this.preserveOriginal = preserveOriginal;
	}

	public Integer getSplitOnCaseChange() {
		return splitOnCaseChange;
	}

	public void setSplitOnCaseChange(Integer splitOnCaseChange) {
		this.splitOnCaseChange = splitOnCaseChange;
	}
}

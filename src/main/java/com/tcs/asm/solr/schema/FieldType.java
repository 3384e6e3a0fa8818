/*
 * Holds one schema field type as plain properties: a name, the Solr class in cls, two optional
 * flags and a list of analyzers.
 */
package com.tcs.asm.solr.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A field type of the schema: its Solr class (cls) and, for text types, its analyzers.
 */
public class FieldType {

	private String name;
	private String cls;
	/**
	 * Boolean rather than boolean, so a field type can leave this unset (null) as distinct from
	 * false.
	 */
	private Boolean sortMissingLast;
	private Boolean omitNorms;
	/**
	 * Created empty and never replaced, since there is no setter; callers add analyzers through
	 * the live list that getAnalyzers() returns.
	 */
	private List<Analyzer> analyzers = new ArrayList<Analyzer>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public Boolean getSortMissingLast() {
		return sortMissingLast;
	}

	public void setSortMissingLast(Boolean sortMissingLast) {
		this.sortMissingLast = sortMissingLast;
	}

	public Boolean getOmitNorms() {
		return omitNorms;
	}

	public void setOmitNorms(Boolean omitNorms) {
		this.omitNorms = omitNorms;
	}

	public List<Analyzer> getAnalyzers() {
		return analyzers;
	}
}

package com.tcs.asm.solr.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A Solr schema: its field types, fields, copy fields and unique key, written out as a classic
 * schema.xml when a search configuration is published.
 */
public class Schema {

	private String name;
	private String version;
	/**
	 * Names one of the fields in fields.
	 */
	private String uniqueKey;
	private SolrQueryParser solrQueryParser;
	/**
	 * Typed as ParentField, so any subclass of it can be added. This list and the others are
	 * returned live and have no setters.
	 */
	private List<ParentField> fields = new ArrayList<ParentField>();
	private List<CopyField> copyFields = new ArrayList<CopyField>();
	private List<FieldType> types = new ArrayList<FieldType>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	/**
	 * Kept on the model only: Solr 9 refuses a default operator in the schema, so schema.xml
	 * leaves it out and the shipped solrconfig.xml sets q.op=OR on /select instead.
	 */
	public void setSolrQueryParser(SolrQueryParser solrQueryParser) {
		this.solrQueryParser = solrQueryParser;
	}

	public List<ParentField> getFields() {
		return fields;
	}

	public List<CopyField> getCopyFields() {
		return copyFields;
	}

	public List<FieldType> getTypes() {
		return types;
	}
}

/*
 * Holds the name, type and three optional Boolean flags that every schema field carries. Field
 * adds nothing to it, so the schema model can keep all fields in one list of this type.
 */
package com.tcs.asm.solr.schema;

/**
 * The attributes shared by the fields of a schema.
 */
public abstract class ParentField {

	private String name;
	/**
	 * The name of a field type, held as a string; nothing here checks that a FieldType of that
	 * name exists.
	 */
	private String type;
	private Boolean indexed;
	private Boolean stored;
	private Boolean multiValued;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getIndexed() {
		return indexed;
	}

	public void setIndexed(Boolean indexed) {
		this.indexed = indexed;
	}

	public Boolean getStored() {
		return stored;
	}

	public void setStored(Boolean stored) {
		this.stored = stored;
	}

	public Boolean getMultiValued() {
		return multiValued;
	}

	public void setMultiValued(Boolean multiValued) {
		this.multiValued = multiValued;
	}
}

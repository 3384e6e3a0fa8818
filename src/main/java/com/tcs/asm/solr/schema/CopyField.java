package com.tcs.asm.solr.schema;

/**
 * Copies the value of the source field into the dest field at indexing time.
 */
public class CopyField {

	/**
	 * Both names refer to fields of the same schema.
	 */
	private String source;
	private String dest;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}
}

package com.tcs.asm.solr.schema;

/**
 * A field of the schema (a &lt;field&gt; element).
 */
public class Field extends ParentField {
}

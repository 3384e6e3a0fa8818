/*
 * Holds shared column-name strings as constants in a final class with no state.
 */
package com.tcs.asm.collab.util;

public final class CollabTableColumnNameConstants {

	public static final String ID = "id";
	/**
	 * The same literal serves as the org key in the transformer's metadata type maps.
	 */
	public static final String ORGID = "orgid";
	public static final String LABEL = "label";
	public static final String DISPLAY_ORDER = "display_order";
	public static final String ACTIVE_FLAG = "active_flag";
	public static final String ENTITY_TYPE = "entity_type";
	public static final String SORTABLE = "sortable";
	public static final String CATEGORY_FK = "category_fk";
	public static final String DATA_TYPE_FK = "data_type_fk";
	/**
	 * These are snake_case column names, unlike the camelCase keys such as domainValue that the
	 * transformer reads from metadata.
	 */
	public static final String DOMAIN_VALUE = "domain_value";
	public static final String DOMAIN_ID = "domain_id";
	public static final String STORE_IN_SEARCH_ENGINE = "store_in_search_engine";
	public static final String SEARCH_FIELD = "search_field";
	public static final String FACET_FIELD = "facet_field";
	public static final String SORT_FIELD = "sort_field";
	public static final String SYSTEM_FIELD = "system_field";
	public static final String LOGGED_DATE = "logged_date";
	public static final String LASTUPDATED_DATE = "lastupdated_date";
	public static final String RECORD_ID = "record_id";
	public static final String ENTITY_INSTANCE_ID = "entity_instance_id";
	public static final String SECURED_OBJECT_FK = "secured_object_fk";
	public static final String LOGGED_BY = "logged_by";
	public static final String ENTITY_ID = "entity_id";	
	/**
	 * The same literal as the discussion-type name key that the transformer reads.
	 */
	public static final String NAME = "name";
	public static final String LOCKED_BY_FK = "locked_by_fk";
	public static final String LASTUPDATED_BY = "lastupdated_by";
	public static final String USER_ID = "user_id";
	public static final String RECORD_FK = "record_fk";

	public static final String DESCRIPTION = "description";
	
	public static final String DCNID = "dcnid";
	
	public static final String IS_COMMITED = "is_commited";
	
	public static final String IS_ACTIVE = "is_active";
	
}

package com.tcs.splus.util;

/**
 * Keys of the org-specific metadata that the platform keeps in mspgbl_metadata_behaviour.
 */
public enum MetadataKeys {
	/**
	 * getOrgData maps a key string with valueOf, so a string not named here fails there.
	 */
	CLB_DISCUSSION_TYPE, CLB_ANNOUNCEMENT_TYPE
}

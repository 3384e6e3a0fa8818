package com.tcs.splus.util;

/**
 * How an org sees the metadata of a key: U, only the org's own rows; H, the base rows of org 1
 * together with the org's own rows (an org row with the id of a base row replaces it).
 */
public enum Behaviour {
	/**
	 * MetadataBehaviourUtil treats anything but U, including no behaviour row at all, as H.
	 */
	U, H
}

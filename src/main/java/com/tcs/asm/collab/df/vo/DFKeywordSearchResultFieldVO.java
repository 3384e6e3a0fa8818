package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

/**
 * A field of one record in the keyword search results.
 */
public class DFKeywordSearchResultFieldVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;
}

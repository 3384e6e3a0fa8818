package com.tcs.asm.platform.vo;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of a result: its rows and the total number of rows.
 */
public class PagingVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Raw Collection, so rows may be of any type. totalCount counts all rows of the result and can
	 * exceed the page's size.
	 */
	private Collection collection;
	private Long totalCount;

	public Collection getCollection() {
		return collection;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
}

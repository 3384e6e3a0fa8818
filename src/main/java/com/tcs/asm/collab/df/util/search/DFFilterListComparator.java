package com.tcs.asm.collab.df.util.search;

import com.tcs.asm.collab.df.vo.DFFilterVO;

import java.util.Comparator;

/**
 * Helper class to sort based on facet count (highest count first)
 * 
 * 
 */
public class DFFilterListComparator implements Comparator<DFFilterVO> {

	@Override
	public int compare(DFFilterVO filterVO1, DFFilterVO filterVO2) {
		// Arguments are swapped so a higher count sorts first. A null count on either filter
		// throws NullPointerException when it is unboxed.
		return Long.compare(filterVO2.getCount(), filterVO1.getCount());

	}
}

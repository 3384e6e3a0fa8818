/*
 * Plain serializable holder for one sort option, made of three strings: an attribute name, a form
 * meant for display, and the sort parameter itself, each with its own getter and setter.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

public class DFSortParamVO implements Serializable{
		
	String attributeName;
	
	String displayableSortParam;
	
	String sortParam;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getDisplayableSortParam() {
		return displayableSortParam;
	}

	public void setDisplayableSortParam(String displayableSortParam) {
		this.displayableSortParam = displayableSortParam;
	}

	public String getSortParam() {
		return sortParam;
	}

	public void setSortParam(String sortParam) {
		this.sortParam = sortParam;
	}	
}

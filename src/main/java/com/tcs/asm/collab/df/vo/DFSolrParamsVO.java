/*
 * Holds paging, facet and sort settings for a search request: a facet limit, facet field names, a
 * row count, a start offset and a sort criteria string. Values can be taken from another instance
 * through the copy constructor or through copy(), both of which take each field across one by one
 * and share the facetNames array rather than cloning it.
 */
package com.tcs.asm.collab.df.vo;

public class DFSolrParamsVO {
	
	 private static final long serialVersionUID = -4445020935760142692L;
	
	 private Long facetLimit;
	 private String[] facetNames;
	 private Long noOfResultRows; 
	 private Long startCount;
	 private String sortCriteria;
	 
	 
	 /**
	  * Leaves every field null, including startCount, which is assigned null explicitly.
	  */
	 public DFSolrParamsVO(){
		 startCount = null;
	 }
	 
	 public DFSolrParamsVO(Long startCount){
		 this.startCount=startCount;
	 }
	 
	 public DFSolrParamsVO(Long facetLimit, String[] facetNames,
			Long numberOfResultRows, Long startCount, String sortCriteria) {
		super();
		this.facetLimit = facetLimit;
		this.facetNames = facetNames;
		this.noOfResultRows = numberOfResultRows;
		this.startCount = startCount;
		this.sortCriteria = sortCriteria;
	}


	/**
	 * Dereferences otherBean at once, so a null argument throws NullPointerException, unlike
	 * copy(), which ignores null.
	 */
	public DFSolrParamsVO(DFSolrParamsVO otherBean){
		 this(otherBean.getFacetLimit(), otherBean.getFacetNames(),otherBean.getNoOfResultRows(), otherBean.getStartCount(), otherBean.getSortCriteria());
	 }


	 
	 /**
	  * Overwrites all five fields with otherBean's values, nulls included; a null otherBean leaves
	  * this instance unchanged.
	  */
	 public void copy(DFSolrParamsVO otherBean){
		 if(otherBean != null){
			 setFacetLimit(otherBean.getFacetLimit());
			 // Only the array reference is copied, so later changes to its elements show in both
			 // instances.
			 setFacetNames(otherBean.getFacetNames());
			 setNoOfResultRows(otherBean.getNoOfResultRows());
			 setStartCount(otherBean.getStartCount());
			 setSortCriteria(otherBean.getSortCriteria());
		 }
		 return;
	 }


	public Long getFacetLimit() {
		return facetLimit;
	}
	public void setFacetLimit(Long facetLimit) {
		this.facetLimit = facetLimit;
	}
	public String[] getFacetNames() {
		return facetNames;
	}
	public void setFacetNames(String[] facetNames) {
		this.facetNames = facetNames;
	}
	public Long getNoOfResultRows() {
		return noOfResultRows;
	}
	public void setNoOfResultRows(Long numberOfResultRows) {
		this.noOfResultRows = numberOfResultRows;
	}
	public Long getStartCount() {
		return startCount;
	}
	public void setStartCount(Long startCount) {
		this.startCount = startCount;
	}
	public String getSortCriteria() {
		return sortCriteria;
	}
	public void setSortCriteria(String sortCriteria) {
		this.sortCriteria = sortCriteria;
	}
	 
	 

}

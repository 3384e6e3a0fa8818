package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.List;

/*
 * This class holds the search results
 * together with the DFFacetVO and DFSortParamVO lists
 */
public class DFSearchCompleteResultsVO implements Serializable
{
    private static final long serialVersionUID = 1282344167151571400L;

    /**
     * All list fields start null, not empty; callers must check before iterating.
     */
    private List<DiscussionVO> resultRecordList = null;    
    
    private List<DFFacetVO> facetList = null;

    // This list keeps the List of Sort parameteres
    private List<DFSortParamVO> sortParamList = null;
    
    //This member contains the data for which the search is carried on.
    private DFSearchQueryVO dfAdvancedSearchVO=null;

    /**
     * Get the facet list.
     */
    public List<DFFacetVO> getFacetList()
    {
        return facetList;
    }

    /**
     * Set the facet list.
     */
    public void setFacetList(List<DFFacetVO> facetList)
    {
        this.facetList = facetList;
    }

    /**
     * Get the Sorting Param list
     */
    public List<DFSortParamVO> getSortParamList()
    {
        return sortParamList;
    }

    /**
     * Set the sort param list.
     */
    public void setSortParamList(List<DFSortParamVO> sortParamList)
    {
        this.sortParamList = sortParamList;
    }

	public DFSearchQueryVO getDfAdvancedSearchVO() {
		return dfAdvancedSearchVO;
	}

	public void setDfAdvancedSearchVO(DFSearchQueryVO dfAdvancedSearchVO) {
		this.dfAdvancedSearchVO = dfAdvancedSearchVO;
	}
	
	public void setResultRecordList(List<DiscussionVO> resultRecordList) {
		this.resultRecordList = resultRecordList;
	}

	public List<DiscussionVO> getResultRecordList() {
		return resultRecordList;
	}

}

/*
 * Holds the outcome of a keyword search as plain serializable state: a total count, a list of
 * result records keyed by string, facet filters grouped by string key, and a list of discussions.
 * Nothing is computed here; one caller fills the fields through the setters and another reads them
 * back, and every getter returns the stored reference, so an unset field comes back null.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This class is used to carry the DF solr response.
 * 
 */
public class DFKeywordSearchResponseVO implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Stored independently of resultRecordList and discussionResults; no setter keeps this count
     * in step with their sizes.
     */
    private Long resultCount;

    /**
     * Each map is one record, from a key string to that key's DFKeywordSearchResultFieldVO.
     */
    private List<Map<String, DFKeywordSearchResultFieldVO>> resultRecordList;

    private Map<String, List<DFFilterVO>> facets;
    
    private List<DiscussionVO> discussionResults;

    public Long getResultCount()
    {
        return resultCount;
    }

    public void setResultCount(Long resultCount)
    {
        this.resultCount = resultCount;
    }

    public List<Map<String, DFKeywordSearchResultFieldVO>> getResultRecordList()
    {
        return resultRecordList;
    }

    public void setResultRecordList(List<Map<String, DFKeywordSearchResultFieldVO>> resultRecordList)
    {
        this.resultRecordList = resultRecordList;
    }

    public Map<String, List<DFFilterVO>> getFacets()
    {
        return facets;
    }

    public void setFacets(Map<String, List<DFFilterVO>> facets)
    {
        this.facets = facets;
    }

	public List<DiscussionVO> getDiscussionResults() {
		return discussionResults;
	}

	public void setDiscussionResults(List<DiscussionVO> discussionResults) {
		this.discussionResults = discussionResults;
	}
	

}

/*
 * Bundles the inputs of a keyword search: the keyword, an untyped parameter map, a role id string,
 * a DFSearchQueryVO and a DFSolrParamsVO, each stored and returned by reference with no checks or
 * defaults.
 */
package com.tcs.asm.collab.df.vo;

import java.util.Map;

public class DFKeywordSearchVO {
	
	
	private String keyword;
	/**
	 * Declared as a raw Map, so keys and values are unchecked and a reader must cast what it gets.
	 */
	private Map searchParamsMap;
	private String roleIdCSV;
	private DFSearchQueryVO dfSearchQueryVO;
	private DFSolrParamsVO solrParamsVO;
	
	public DFSolrParamsVO getSolrParamsVO() {
		return solrParamsVO;
	}
	public void setSolrParamsVO(DFSolrParamsVO solrParamsVO) {
		this.solrParamsVO = solrParamsVO;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public Map getSearchParamsMap() {
		return searchParamsMap;
	}
	public void setSearchParamsMap(Map searchParamsMap) {
		this.searchParamsMap = searchParamsMap;
	}
	public String getRoleIdCSV() {
		return roleIdCSV;
	}
	public void setRoleIdCSV(String roleIdCSV) {
		this.roleIdCSV = roleIdCSV;
	}
	public DFSearchQueryVO getDfSearchQueryVO() {
		return dfSearchQueryVO;
	}
	public void setDfSearchQueryVO(DFSearchQueryVO dfSearchQueryVO) {
		this.dfSearchQueryVO = dfSearchQueryVO;
	}
	
	

}

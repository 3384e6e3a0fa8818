package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.Map;

/**
 This class contains is the container for
 DF advanced search query data.
 */
public class DFSearchQueryVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read by key: "mandatoryWords", "optionalWords" and "prohibitedWords" hold comma-separated
	 * terms, and "phrase" holds one phrase.
	 */
	private Map<String,String> advanceSearchQueryMap;
	
	private String simpleQuery;
	
	private Map<String,String> filterQueryMap;
	
	private Map<String,Map<String,String>> rangeQueryMap;
	
	private Boolean searchThroughAttachment;
	
	private String searchType;
	
	private String keyword;
	
	private Boolean isAdvancedSearch;

	public DFSearchQueryVO() {}
	
	public DFSearchQueryVO(Map<String, String> advanceSearchQueryMap,
			String simpleQuery, Map<String, String> filterQueryMap,
			Map<String, Map<String, String>> rangeQueryMap,
			Boolean searchThroughAttachment, String searchType, String keyword, Boolean isAdvancedSearch) {
		super();
		this.advanceSearchQueryMap = advanceSearchQueryMap;
		this.simpleQuery = simpleQuery;
		this.filterQueryMap = filterQueryMap;
		this.rangeQueryMap = rangeQueryMap;
		this.searchThroughAttachment = searchThroughAttachment;
		this.searchType = searchType;
		this.keyword = keyword;
		this.isAdvancedSearch = isAdvancedSearch;
	}



	public Map<String, String> getAdvanceSearchQueryMap() {
		return advanceSearchQueryMap;
	}

	public void setAdvanceSearchQueryMap(Map<String, String> advanceSearchQueryMap) {
		this.advanceSearchQueryMap = advanceSearchQueryMap;
	}

	public String getSimpleQuery() {
		return simpleQuery;
	}

	public void setSimpleQuery(String simpleQuery) {
		this.simpleQuery = simpleQuery;
	}

	public Map<String, String> getFilterQueryMap() {
		return filterQueryMap;
	}

	public void setFilterQueryMap(Map<String, String> filterQueryMap) {
		this.filterQueryMap = filterQueryMap;
	}

	public Map<String, Map<String, String>> getRangeQueryMap() {
		return rangeQueryMap;
	}

	public void setRangeQueryMap(Map<String, Map<String, String>> rangeQueryMap) {
		this.rangeQueryMap = rangeQueryMap;
	}

	public Boolean getSearchThroughAttachment() {
		return searchThroughAttachment;
	}

	public void setSearchThroughAttachment(Boolean searchThroughAttachment) {
		this.searchThroughAttachment = searchThroughAttachment;
	}
	
	public String getSearchType() {
		return searchType;
	}



	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}



	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Boolean getIsAdvancedSearch() {
		return isAdvancedSearch;
	}

	public void setIsAdvancedSearch(Boolean isAdvancedSearch) {
		this.isAdvancedSearch = isAdvancedSearch;
	}

	/**
	 * 
	 * @return all the mandatory terms.
	 */
	public String[] getAllMandatoryWords() {
    	String mandatoryQuery=null;
    	if(this.advanceSearchQueryMap!=null) {
    		mandatoryQuery=advanceSearchQueryMap.get("mandatoryWords");
    		if(mandatoryQuery==null||mandatoryQuery.trim().length()==0) {
    			return null;
    		}
    		else{
    			return mandatoryQuery.split(",");
    		}
    	}
    	else {
    		return null;
    	}
    }
	
	/**
	 * 
	 * @return All the optional terms.
	 */
	public String[] getAllOptionalWords() {
    	String optionalQuery=null;
    	if(this.advanceSearchQueryMap!=null) {
    		optionalQuery=advanceSearchQueryMap.get("optionalWords");
    		if(optionalQuery==null||optionalQuery.trim().length()==0) {
    			return null;
    		}
    		else{
    			return optionalQuery.split(",");
    		}
    	}
    	else {
    		return null;
    	}
    }
	
	/**
	 * 
	 * @return All the prohibited terms.
	 */
	public String[] getAllProhibitedWords() {
    	String prohibitedQuery=null;
    	if(this.advanceSearchQueryMap!=null) {
    		prohibitedQuery=advanceSearchQueryMap.get("prohibitedWords");
    		if(prohibitedQuery==null||prohibitedQuery.trim().length()==0) {
    			return null;
    		}
    		else{
    			return prohibitedQuery.split(",");
    		}
    	}
    	else {
    		return null;
    	}
    }
	
	/**
	 * The phrase is escaped here, the words in getAdvancedQuery; it may come back empty rather
	 * than null.
	 */
	public String getPhrase() {
    	String phraseQuery=null;
    	if(this.advanceSearchQueryMap!=null) {
    		phraseQuery=advanceSearchQueryMap.get("phrase");
    		if(phraseQuery!=null) {
    			  phraseQuery= escapeQueryChars(phraseQuery);	
    		}
    	}
    	return phraseQuery;
	}
	
	
	/**
	 * Builds the order mandatory, prohibited, phrase, optional. For mandatory "a,b", prohibited
	 * "c", phrase "x y" and optional "d", this gives: +a +b -c +"x y" d. Gives "" when nothing is
	 * set.
	 */
	public String getAdvancedQuery() {
		StringBuffer query=new StringBuffer(100);
		Integer index=0;
		String mandatoryWords[]=getAllMandatoryWords();
		String optionalWords[]=getAllOptionalWords();
		String prohibitedWords[]=getAllProhibitedWords();
		String phrase=getPhrase();
		// first we append all the mandatory words.
		if(mandatoryWords!=null && mandatoryWords.length > 0) {
			index=0;
			while(index<mandatoryWords.length) {
				// Each term is trimmed and escaped before its prefix, and a blank one is left out,
				// so "+ b" or a lone "+" never reaches the query.
				String word=escapeQueryChars(mandatoryWords[index++].trim());
				if(word.length()>0) query.append("+").append(word).append(" ");
			}
		}
		
		// we now append all the prohibited words
		if(prohibitedWords!=null && prohibitedWords.length > 0) {
			index=0;
			while(index<prohibitedWords.length) {
				String word=escapeQueryChars(prohibitedWords[index++].trim());
				if(word.length()>0) query.append("-").append(word).append(" ");
			}
		}
		
		// we now add the phrase
		if(phrase!=null&&phrase.length()>0) {
			// The phrase is required and quoted; quotes inside it were escaped by getPhrase.
			query.append("+")
			     .append("\"")
			     .append(phrase)
			     .append("\"")
			     .append(" ");
		}
		
		// we now add the optional words.
		if(optionalWords!=null && optionalWords.length > 0) {
			index=0;
			while(index<optionalWords.length) {
				String word=escapeQueryChars(optionalWords[index++].trim());
				if(word.length()>0) query.append(word).append(" ");
			}
		}
		
		// Drops the trailing space left by the last term.
		return query.toString().trim();
		
	}
	
	
	 /**
     * Escapes the characters that have a special meaning
     * in the query syntax.
     * 
     * @param s - The string to be escaped.
     * @return The escaped string.
     * 
    */
    public static String escapeQueryChars(String s) 
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) 
        {
            char c = s.charAt(i);
            // These characters are part of the query syntax and must be escaped
            if (c == '\\' || c == '+' || c == '-' || c == '!' || c == '(' || c == ')' || c == ':'
                    || c == '^' || c == '[' || c == ']' || c == '\"' || c == '{' || c == '}' || c == '~'
                    || c == '*' || c == '?' || c == '|' || c == '&' || c == ';' )
            {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}

package com.tcs.asm.collab.df.search;

import com.tcs.asm.collab.df.vo.DFSolrFieldInfoVO;
import com.tcs.asm.collab.df.vo.DFSortParamVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static definition of the search fields and of the lookups derived from them, built once when the
 * class loads.
 */
public final class DFSearchCoreConfig {

	private DFSearchCoreConfig() {

	}

	public static Map<String, DFSolrFieldInfoVO> getNameFieldMap() {
		return nameFieldMap;
	}

	public static List<String> getFieldNames() {
		return fieldNames;
	}

	public static List<DFSortParamVO> getSortFieldDetails() {
		return sortFieldDetails;
	}

	public static List<String> getFacetFields() {
		return facetFields;
	}

	public static List<DFSolrFieldInfoVO> getSolrFields() {
		return solrFields;
	}

	/**
	 * This map contains search name vs solr document field information vo
	 * details
	 */
	private static Map<String, DFSolrFieldInfoVO> nameFieldMap = new HashMap<String, DFSolrFieldInfoVO>();

	/**
	 * This list contains name of all searchable fields
	 */
	private static List<String> fieldNames = new ArrayList<String>();

	/**
	 * This list contains all sortable fields details
	 */
	private static List<DFSortParamVO> sortFieldDetails = new ArrayList<DFSortParamVO>();

	/**
	 * This list contains all facet field name
	 */
	private static List<String> facetFields = new ArrayList<String>();

	/**
	 * This list contains all search related solr field details
	 */
	private static List<DFSolrFieldInfoVO> solrFields = getSearchableFieldList();

	static {
		registerFields();
	}

	/**
	 * This method provides definition of search related solr fields
	 * 
	 * @return List<DFSolrFieldInfoVO>
	 */
	private static List<DFSolrFieldInfoVO> getSearchableFieldList() {
		List<DFSolrFieldInfoVO> solrFieldList = new ArrayList<DFSolrFieldInfoVO>();
		
		// Each entry defines one search field. The field name is the map key, and the flags decide
		// whether it is a facet and whether it is sortable.
		solrFieldList.add(new DFSolrFieldInfoVO("DiscussionTitle", "Discussion Title", "text", true, false, false, false, true, true, "20", true,false));
        solrFieldList.add(new DFSolrFieldInfoVO("DiscussionDescription", "Discussion Description", "text", true, false, false, false, true, false, "10", true,false));        
        solrFieldList.add(new DFSolrFieldInfoVO("Tags", "Tags", "specialFacet", true, true, false, true, true, true, "10", true,false));                
        solrFieldList.add(new DFSolrFieldInfoVO("DiscussionType", "Discussion Type", "alphaOnlySortFacet", true, true, false, false, true,true, "", true,false));
        solrFieldList.add(new DFSolrFieldInfoVO("Forum", "Forum", "alphaOnlySortFacet", true, true, false, false, true, true, "10", true,false));
        solrFieldList.add(new DFSolrFieldInfoVO("CreatedBy", "Created By", "alphaOnlySortFacet", true, true, false, false, true, true, "", true,false));
        solrFieldList.add(new DFSolrFieldInfoVO("Closed", "Closed", "boolean", false, false, false, false, false,true, "", true,false));
        solrFieldList.add(new DFSolrFieldInfoVO("Reply", "Reply", "text", true, false, false, false, true,false, "", false,true));
        solrFieldList.add(new DFSolrFieldInfoVO("RepliedBy", "Replied By", "text", true, true, false, false, false,true, "", false,true));
        solrFieldList.add(new DFSolrFieldInfoVO("DiscussionId", "Discussion Id", "long", true, false, false, false, false,true, "", true,true));
        solrFieldList.add(new DFSolrFieldInfoVO("Id", "Id", "long", true, false, false, false, false, true,"", true,true));
        solrFieldList.add(new DFSolrFieldInfoVO("EntityType", "EntityType", "string", true, false, false, false, false,true, "", true,true));        
		return solrFieldList;
	}
	
	/**
	 * This method register name vs DFSolrFieldInfoVO map, searchable fields 
	 * and sortable field details.
	 */
	private static void registerFields() {
		// Every sortable field adds two entries, ascending and descending.
		List<DFSortParamVO> sortParamList = new ArrayList<DFSortParamVO>(10);
		DFSortParamVO sortParamVO = null;
		for (DFSolrFieldInfoVO solrField : solrFields) {
			// Holds at most the current field, so the inner loop runs zero or one time.
			List<DFSolrFieldInfoVO> sortFieldList = new ArrayList<DFSolrFieldInfoVO>(5);
			
			String fieldName = solrField.getName();
			nameFieldMap.put(fieldName, solrField);
			fieldNames.add(fieldName);
			
			if (solrField.getIsFacet()) {
				facetFields.add(fieldName);
			}
			if (solrField.getIsSortable()){
				sortFieldList.add(solrField);
			}
			String sortParamName = null;
			
			for (DFSolrFieldInfoVO sortField : sortFieldList) {
				// non-facet fields are sorted on a dedicated "<name>Sort" field
				if (sortField.getIsFacet() == false) {
					// Example: sorting on DiscussionTitle uses "DiscussionTitleSort asc", while a
					// facet field such as Forum sorts on "Forum asc".
					sortParamName = sortField.getName() + "Sort";
				} else {
					sortParamName = sortField.getName();
				}

				sortParamVO = new DFSortParamVO();
				sortParamVO.setAttributeName(sortField.getName());
				sortParamVO.setSortParam(sortParamName + " " + "asc");
				sortParamVO.setDisplayableSortParam(sortField.getDisplayName() + " "+ "Ascending");
				sortParamList.add(sortParamVO);

				sortParamVO = new DFSortParamVO();
				sortParamVO.setAttributeName(sortField.getName());
				sortParamVO.setSortParam(sortParamName + " " + "desc");
				sortParamVO.setDisplayableSortParam(sortField.getDisplayName() + " "+ "Descending");
				sortParamList.add(sortParamVO);

			}
		}
		// Ordered by displayed label regardless of case, e.g. "Closed Ascending" comes before
		// "Discussion Title Ascending".
		sortByDisplayName(sortParamList);
		
		// Replaces the list declared above, so callers must fetch it through getSortFieldDetails
		// after class initialisation.
		sortFieldDetails = sortParamList;
	}

	/**
	 * This method sort the input list of DFSortParamVO object on the basis of 
	 * displayable sort parameter.
	 * 
	 * @param initList List<DFSortParamVO>
	 */
	private static void sortByDisplayName(List<DFSortParamVO> initList) {
		Collections.sort(initList, new Comparator<DFSortParamVO>() {
			@Override
			public int compare(DFSortParamVO arg0, DFSortParamVO arg1) {
				// Throws if any displayable sort parameter is null; every entry built in
				// registerFields sets one.
				return arg0.getDisplayableSortParam().toLowerCase().compareTo(arg1.getDisplayableSortParam().toLowerCase());
			}
		});
	}

	/**
	 * This method determine the solr field name for the request parameter name
	 * provided as input 
	 * 
	 * @param requestParamName String
	 * @return String solr field name
	 */
	public static String getRequestParamToSolrField(String requestParamName) {
		Map<String, DFSolrFieldInfoVO> requestNameFieldMap = getNameFieldMap();
		// The lookup key is the field name itself, so this returns the input only when it is a
		// registered field and null otherwise.
		DFSolrFieldInfoVO fieldVO = requestNameFieldMap.get(requestParamName);
		if(fieldVO==null){
			return null;
		}
		return fieldVO.getName();
	}
	
	/**
	 * This method determine the attribute type name for search fields
	 * 
	 * @param attrName String
	 * @return String attribute type name
	 */
	public static String getAttributeTypeByName(String attrName){
		DFSolrFieldInfoVO fieldVO = getNameFieldMap().get(attrName);
		return fieldVO==null?null:fieldVO.getAttributeTypeName();
	}
	
	
	/**
	 * This method determine the request parameter name for the solr field name  
	 * 
	 * @param solrFieldName String
	 * @return String request parameter name
	 */
	public static String getSolrFieldToRequestParam(String solrFieldName) {
		Map<String, DFSolrFieldInfoVO> nameFieldMap = getNameFieldMap();
		DFSolrFieldInfoVO fieldVO = nameFieldMap.get(solrFieldName);
		if(fieldVO==null){
			return null;
		}
		return fieldVO.getRequestParamName();
	}
	
	/**
	 * This method determine the displayable name for the search field
	 * 
	 * @param solrFieldName String
	 * @return String displayable name for search field
	 */
	public static String getFacetDisplayName(String solrFieldName) {
		Map<String, DFSolrFieldInfoVO> nameFieldMap = getNameFieldMap();
		DFSolrFieldInfoVO fieldVO = nameFieldMap.get(solrFieldName);
		if(fieldVO==null){
			return null;
		}
		return fieldVO.getDisplayName();
	}

}

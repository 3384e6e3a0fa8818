package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DFFacetVO contains List of facets and its names along with configuration of
 * candidate searched
 * 
 * 
 */
public class DFFacetVO implements Serializable {

	private static final long serialVersionUID = 7898073483762995317L;
	/**
	 * type is seeded from facetName only in the constructor. setFacetName later updates id and
	 * text but not type.
	 */
	private String type; // Facet attr name is used as type because in Extjs
							// TreePanel, 'type' property is used for CSS
							// styling and is preserved
	private String text; // Text need for Extjs TreePanel
	private List<DFFilterVO> children; // Facet is parent and its child filters
	// are specified using children property
	private Boolean leaf = false; // Facet is parent and hence leaf is false
	private Boolean expanded = true; // Show facets and its filter in expanded
	// form
	private String id; // Explicitly needed while using filter by entire facet
	// (on click of that facet header)

	private String facetName;
	private List<DFFilterVO> facetList;
	private String attributeType;
	private String reqParamName;
	private String validatorPattern;

	/**
	 * Instantiates a new DFFacetVO
	 */
	public DFFacetVO() {
		// The default constructor creates an empty children list, but facetList stays null until
		// it is set.
		super();
		this.children = new ArrayList<DFFilterVO>();
	}

	/**
	 * Instantiates a new DFFacetVO
	 * 
	 * @param facetName
	 * @param facetList
	 * @param reqParamName
	 * @param validatorPattern
	 * @param attributeType
	 */
	public DFFacetVO(String facetName, List<DFFilterVO> facetList, String reqParamName,
			String validatorPattern, String attributeType) {
		this.type = facetName;
		this.facetName = facetName;
		this.facetList = facetList;
		this.reqParamName = reqParamName;
		this.validatorPattern = validatorPattern;
		this.attributeType = attributeType;

		this.setId(facetName);
		this.setText(facetName);
		// children and facetList point to the same list, so a change through one shows through the
		// other.
		this.children = facetList;
		this.leaf = false;
		this.expanded = true;

	}

	/**
	 * Instantiates a new facet vo bean.
	 * 
	 * @param otherBean
	 *            the other bean
	 */
	public DFFacetVO(DFFacetVO otherBean) {
		// Shares the other bean's filter list rather than copying it.
		this(otherBean.getFacetName(), otherBean.getFacetList(), otherBean.getReqParamName(),
				otherBean.getValidatorPattern(), otherBean.getAttributeType());
	}

	/**
	 * Copy.
	 * 
	 * @param otherBean
	 *            the other bean
	 */
	public void copy(DFFacetVO otherBean) {
		if (otherBean != null) {
			this.setFacetName(otherBean.getFacetName());
			// Going through the setters keeps id, text and children in step with the copied
			// values. type is left unchanged.
			this.setFacetList(otherBean.getFacetList());
			this.setReqParamName(otherBean.getReqParamName());
			this.setValidatorPattern(otherBean.getValidatorPattern());
			this.setAttributeType(otherBean.getAttributeType());
		}
	}

	// Getters and Setters

	public String getFacetName() {
		return facetName;
	}

	public void setFacetName(String facetName) {
		this.facetName = facetName;
		// The facet name also serves as the tree node id and its display text.
		this.setId(facetName);
		this.setText(facetName);
	}

	public List<DFFilterVO> getFacetList() {
		return facetList;
	}

	public void setFacetList(List<DFFilterVO> facetList) {
		this.facetList = facetList;
		// Keeps children pointing at the same list as facetList.
		this.setChildren(facetList);
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public String getReqParamName() {
		return reqParamName;
	}

	public void setReqParamName(String reqParamName) {
		this.reqParamName = reqParamName;
	}

	public String getValidatorPattern() {
		return validatorPattern;
	}

	public void setValidatorPattern(String validatorPattern) {
		this.validatorPattern = validatorPattern;
	}

	/**
	 * Following getters and setters required specifically for ExtJS Tree Panel
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<DFFilterVO> getChildren() {
		return children;
	}

	public void setChildren(List<DFFilterVO> children) {
		// Setting children directly does not update facetList, so the two can diverge.
		this.children = children;
	}

	public Boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(Boolean leaf) {
		this.leaf = leaf;
	}

	public Boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.Collection;

/**
 * DFFilterVO contains filter (aka count) of each facet which can be shown or
 * used to filter candidates
 * 
 * 
 */
public class DFFilterVO implements Serializable {

	private static final long serialVersionUID = -617561067574047590L;

	private String name;
	private Long count;
	private Collection childFacetList;
	String text;
	String parent;
	boolean leaf;

	/**
	 * Instantiates a new DFFilterVO
	 */
	public DFFilterVO() {
		super();
		// Filters default to leaf nodes. text stays null until a name or count is set.
		this.leaf = true;
	}

	/**
	 * Instantiates a new DFFilterVO
	 * 
	 * @param name
	 * @param count
	 * @param childFacetList
	 * @param leaf
	 * @param parent
	 */
	public DFFilterVO(String name, Long count, Collection childFacetList, Boolean leaf,
			String parent) {
		this.name = name;
		this.count = count;
		this.childFacetList = childFacetList;
		// Unboxing a null leaf throws NullPointerException.
		this.leaf = leaf;
		this.parent = parent;

		// Builds the label immediately from name and count.
		this.setText();

	}

	/**
	 * Instantiates a new filter vo bean.
	 * 
	 * @param otherBean
	 *            the other bean
	 */
	public DFFilterVO(DFFilterVO otherBean) {
		this(otherBean.getName(), otherBean.getCount(), otherBean.getChildFacetList(),
				otherBean.isLeaf(), otherBean.getParent());
	}

	/**
	 * Copy.
	 * 
	 * @param otherBean
	 *            the other bean
	 */
	public void copy(DFFilterVO otherBean) {
		if (otherBean != null) {
			this.setName(otherBean.getName());
			this.setParent(otherBean.getParent());
			this.setLeaf(otherBean.isLeaf());
			this.setCount(otherBean.getCount());
			this.setChildFacetList(otherBean.getChildFacetList());
			// The label is rebuilt last so it reflects the final name and count.
			this.setText();
		}
	}

	// Getters and setters

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Every name or count change refreshes the display label.
		this.setText();
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
		this.setText();
	}

	public Collection getChildFacetList() {
		return childFacetList;
	}

	public void setChildFacetList(Collection childFacetList) {
		this.childFacetList = childFacetList;
	}

	/**
	 * 
	 * Getters and setters required specifically for ExtJS Tree Panel
	 */
	public String getText() {
		return text;
	}

	public void setText() {
		// For example, name "Open" and count 5 give "Open (5)". A missing value shows as "null".
		this.text = name + " (" + count + ")";
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

}

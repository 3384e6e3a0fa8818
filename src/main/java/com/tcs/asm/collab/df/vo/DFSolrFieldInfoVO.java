/*
 * Describes one search-index field: its name, display name and type, flags for indexing, faceting,
 * sorting, multiple values, searching and storing, a weightage string, whether it applies to
 * discussions or to posts, an attribute type name and a request parameter name. All flags are
 * Boolean objects, so any of them can be null and a reader must handle null apart from false. The
 * twelve-argument constructor fills everything except attributeTypeName and requestParamName,
 * which stay null until their setters are called.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

public class DFSolrFieldInfoVO implements Serializable
{
    private static final long serialVersionUID = 1282344167151571400L;

    private String name;

    private String displayName;

    private String fieldType;

    private Boolean isindexed;

    private Boolean isFacet;

    private Boolean isSortable;

    private Boolean isMultiValued;
    
    private Boolean isSearchable;

    private Boolean isStored;

    /**
     * Held as a String, so any numeric use requires the reader to parse it.
     */
    private String weightage;

    private Boolean isDiscussionField;

    private Boolean isPostField;
    
    /**
     * Protected rather than private, so subclasses and classes in this package can read and write
     * it directly without the setter.
     */
    protected String attributeTypeName;
    
    /**
     * Set by neither constructor; stays null until setRequestParamName is called.
     */
    private String requestParamName;
    
    
    public DFSolrFieldInfoVO()
    {
        super();
    }

    /**
     * Arguments are positional and several Boolean ones sit next to each other, so swapping two
     * flags compiles without complaint and silently changes the field's behaviour.
     */
    public DFSolrFieldInfoVO(String name, String displayName,
            String fieldType, Boolean isindexed, Boolean isFacet, Boolean isSortable,
            Boolean isMultiValued, Boolean isSearchable, Boolean isStored, String weightage, Boolean isDiscussionField,
            Boolean isPostField)
    {
        super();
        this.name = name;
        this.displayName = displayName;
        this.fieldType = fieldType;
        this.isindexed = isindexed;
        this.isFacet = isFacet;
        this.isSortable = isSortable;
        this.isMultiValued = isMultiValued;
        this.setIsSearchable(isSearchable);
        this.isStored = isStored;
        this.weightage = weightage;
        this.isDiscussionField = isDiscussionField;
        this.isPostField = isPostField;
        this.isSearchable = isSearchable;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getFieldType()
    {
        return fieldType;
    }

    public void setFieldType(String fieldType)
    {
        this.fieldType = fieldType;
    } 

    public Boolean getIsindexed()
    {
        return isindexed;
    }

    public void setIsindexed(Boolean isindexed)
    {
        this.isindexed = isindexed;
    }

    public Boolean getIsFacet()
    {
        return isFacet;
    }

    public void setIsFacet(Boolean isFacet)
    {
        this.isFacet = isFacet;
    }

    public Boolean getIsSortable()
    {
        return isSortable;
    }

    public void setIsSortable(Boolean isSortable)
    {
        this.isSortable = isSortable;
    }

    public Boolean getIsMultiValued()
    {
        return isMultiValued;
    }

    public void setIsMultiValued(Boolean isMultiValued)
    {
        this.isMultiValued = isMultiValued;
    }

    public Boolean getIsStored()
    {
        return isStored;
    }

    public void setIsStored(Boolean isStored)
    {
        this.isStored = isStored;
    }

    public String getWeightage()
    {
        return weightage;
    }

    public void setWeightage(String weightage)
    {
        this.weightage = weightage;
    }

    public Boolean getIsDiscussionField()
    {
        return isDiscussionField;
    }

    public void setIsDiscussionField(Boolean isDiscussionField)
    {
        this.isDiscussionField = isDiscussionField;
    }

    public Boolean getIsPostField()
    {
        return isPostField;
    }

    public void setIsPostField(Boolean isPostField)
    {
        this.isPostField = isPostField;
    }

    public String getRequestParamName() {
        return requestParamName;
    }
    
    public void setRequestParamName(String requestParamName) {
        this.requestParamName = requestParamName;
    }

	public String getAttributeTypeName() {
		return attributeTypeName;
	}

	public void setAttributeTypeName(String attributeTypeName) {
		this.attributeTypeName = attributeTypeName;
	}

	public Boolean getIsSearchable() {
		return isSearchable;
	}

	/**
	 * Plain assignment with no side effects; the twelve-argument constructor also passes its
	 * isSearchable argument through here.
	 */
	public void setIsSearchable(Boolean isSearchable) {
		this.isSearchable = isSearchable;
	}

}

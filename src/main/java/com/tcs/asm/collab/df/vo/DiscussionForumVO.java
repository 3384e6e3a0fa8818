/*
 * Holds a forum's name and Long id; the no-argument constructor leaves both null, and the
 * two-argument one sets both at once.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;

/**
 * 
 * This class non-Entity class used for transfer data
 *
 */

public class DiscussionForumVO implements Serializable {
	 String name;
	 private Long dfId;
	 public DiscussionForumVO()
	 {
		 this.name=null;
		 this.dfId=null;
	 }
	 public DiscussionForumVO(String name, Long dfId)
	 {
		 this.name=name; this.dfId=dfId;
	 }
	 public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getDfId() {
		return dfId;
	}
	public void setDfId(Long dfId) {
		this.dfId = dfId;
	}
}

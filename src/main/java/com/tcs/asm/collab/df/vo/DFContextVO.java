/*
 * Bundles the forum, the app user, the discussion forum object and the company locale on top of
 * the BaseVO state, so that one object can be passed through forum code. Java serialization of an
 * instance fails unless the objects held in these fields are serializable too.
 */
package com.tcs.asm.collab.df.vo;

import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.splus.vo.BaseVO;

import java.io.Serializable;

public class DFContextVO extends BaseVO implements Serializable{

	
	/**
	 * Fixed at 1; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private DFForumVO dfForumVO;
	private AppUserVO appUserVO;
	private DiscussionForumVO discussionForumVO;
	private String companyLocale;
	
	public DFForumVO getDfForumVO() {
		return dfForumVO;
	}
	public void setDfForumVO(DFForumVO dfForumVO) {
		this.dfForumVO = dfForumVO;
	}
	public AppUserVO getAppUserVO() {
		return appUserVO;
	}
	public void setAppUserVO(AppUserVO appUserVO) {
		this.appUserVO = appUserVO;
	}
	
	public DiscussionForumVO getDiscussionForumVO() {
		return discussionForumVO;
	}
	public void setDiscussionForumVO(DiscussionForumVO discussionForumVO) {
		this.discussionForumVO = discussionForumVO;
	}
	public String getCompanyLocale() {
		return companyLocale;
	}
	public void setCompanyLocale(String companyLocale) {
		this.companyLocale = companyLocale;
	}
	
}

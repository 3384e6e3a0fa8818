/*
 * Bundles lists of discussion types, forums, users, roles, user groups, support groups and
 * approval groups with one DiscussionVO, so they pass around as a single object. Every field
 * starts null, and each setter stores the caller's list reference as given, with no copy. Later
 * changes to that list therefore show through the getter. Unlike DiscussionVO, this class is not
 * Serializable.
 */
package com.tcs.asm.collab.df.vo;

import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.RoleVO;
import com.tcs.asm.platform.vo.SupportGroupVO;
import com.tcs.asm.platform.vo.UserGroupVO;

import java.util.List;

public class DiscussionTypeColVO {
	private List<DiscussionTypeVO> discussionTypes;
	private List<DFForumVO> dFForumList;
	private List<AppUserVO> userList;
	private List<RoleVO> roleList;
	private List<UserGroupVO> userGroupList;
	private List<SupportGroupVO> supportGroupList;
	/**
	 * Same element type as supportGroupList; the two lists are told apart only by which field
	 * holds them.
	 */
	private List<SupportGroupVO> approvalGroupList;
	private DiscussionVO discussion;
	public List<DiscussionTypeVO> getDiscussionTypes() {
		return discussionTypes;
	}
	public void setDiscussionTypes(List<DiscussionTypeVO> discussionTypes) {
		this.discussionTypes = discussionTypes;
	}
	/**
	 * Accessors are named getDFForumList and setDFForumList for the field dFForumList; JavaBeans
	 * introspection keeps the two leading capitals, so bean tools see the property as DFForumList.
	 */
	public List<DFForumVO> getDFForumList() {
		return dFForumList;
	}
	public void setDFForumList(List<DFForumVO> dFForumList) {
		this.dFForumList = dFForumList;
	}
	public List<AppUserVO> getUserList() {
		return userList;
	}
	public void setUserList(List<AppUserVO> userList) {
		this.userList = userList;
	}
	public List<RoleVO> getRoleList() {
		return roleList;
	}
	public void setRoleList(List<RoleVO> roleList) {
		this.roleList = roleList;
	}
	public List<UserGroupVO> getUserGroupList() {
		return userGroupList;
	}
	public void setUserGroupList(List<UserGroupVO> userGroupList) {
		this.userGroupList = userGroupList;
	}
	public List<SupportGroupVO> getSupportGroupList() {
		return supportGroupList;
	}
	public void setSupportGroupList(List<SupportGroupVO> supportGroupList) {
		this.supportGroupList = supportGroupList;
	}
	public List<SupportGroupVO> getApprovalGroupList() {
		return approvalGroupList;
	}
	public void setApprovalGroupList(List<SupportGroupVO> approvalGroupList) {
		this.approvalGroupList = approvalGroupList;
	}
	public DiscussionVO getDiscussion() {
		return discussion;
	}
	public void setDiscussion(DiscussionVO discussion) {
		this.discussion = discussion;
	}
}

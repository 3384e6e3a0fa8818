/*
 * Carries one announcement's data, plus lookup lists and permission details, between layers as a
 * serializable bean whose fields all start null and whose accessors only read or assign them.
 * Dates and times are held as strings, so parsing and formatting happen outside this class.
 * Audience selections exist twice, as the id strings named CSV and as object lists, and nothing
 * here keeps the two in step.
 */
package com.tcs.asm.collab.announcement.vo;

import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.DomainValueVO;
import com.tcs.asm.platform.vo.RoleVO;
import com.tcs.asm.platform.vo.SupportGroupVO;
import com.tcs.asm.platform.vo.UserGroupVO;
import com.tcs.asm.platform.vo.security.PermissionVO;

import java.io.Serializable;
import java.util.List;

public class AnnouncementVO implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5793899045056425560L;	
	private Long id = null;
	private String title = null;
	private String message = null;
	private String dateFrom = null;
	private String dateTo = null;
	/**
	 * A Boolean wrapper rather than boolean, so null means the flag was never set. For the same
	 * reason its getter is named getIsImportant, since the JavaBeans is-prefix applies only to
	 * primitive boolean.
	 */
	private Boolean isImportant = null;
	private String filter = null;
	/**
	 * A single DomainValueVO, separate from the list field below, and setting one does not touch
	 * the other.
	 */
	private DomainValueVO announcementTypeVO= null;
	private List<DomainValueVO> announcementTypeList = null;
	private Long userId = null;
	/**
	 * No parsing or validation of these id strings happens in this class, and they are stored
	 * exactly as set.
	 */
	private String userIdCSV = null;
	private String roleIdCSV = null;
	private String userGroupIdCSV = null;
	private String supportGroupIdCSV = null;
	/**
	 * Nullable like the other Boolean fields, so callers must treat null separately from false
	 * before unboxing.
	 */
	private Boolean everyOneElse = null;
	private List<AppUserVO> userList = null;
	private List<RoleVO> roleList = null;
	private List<UserGroupVO> userGroupList = null;
	private List<SupportGroupVO> supportGroupList = null;
	/**
	 * Kept as a String even though it holds an id, so any numeric conversion happens in the
	 * caller.
	 */
	private String entityTypeSecuredObjectId = null;
	private PermissionVO permissionVO = null;
	private String createdOn = null;
	private Boolean canAdd = null;
	private String modifiedOn=null;
	private String currentTime=null;
	
	
	/**
	 * Leaves every field null, and callers fill it through the setters.
	 */
	public AnnouncementVO(){
		super();
	}
	
	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDateFrom() {
		return dateFrom;
	}
	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}
	public String getDateTo() {
		return dateTo;
	}
	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}
	public Boolean getIsImportant() {
		return isImportant;
	}
	public void setIsImportant(Boolean isImportant) {
		this.isImportant = isImportant;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public DomainValueVO getAnnouncementTypeVO() {
		return announcementTypeVO;
	}
	public void setAnnouncementTypeVO(DomainValueVO announcementTypeVO) {
		this.announcementTypeVO = announcementTypeVO;
	}

	public List<DomainValueVO> getAnnouncementTypeList() {
		return announcementTypeList;
	}
	public void setAnnouncementTypeList(List<DomainValueVO> announcementTypeList) {
		this.announcementTypeList = announcementTypeList;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getUserIdCSV() {
		return userIdCSV;
	}
	public void setUserIdCSV(String userIdCSV) {
		this.userIdCSV = userIdCSV;
	}
	public String getRoleIdCSV() {
		return roleIdCSV;
	}
	public void setRoleIdCSV(String roleIdCSV) {
		this.roleIdCSV = roleIdCSV;
	}
	public String getUserGroupIdCSV() {
		return userGroupIdCSV;
	}
	public void setUserGroupIdCSV(String userGroupIdCSV) {
		this.userGroupIdCSV = userGroupIdCSV;
	}
	public String getSupportGroupIdCSV() {
		return supportGroupIdCSV;
	}
	public void setSupportGroupIdCSV(String supportGroupIdCSV) {
		this.supportGroupIdCSV = supportGroupIdCSV;
	}
	public Boolean getEveryOneElse() {
		return everyOneElse;
	}
	public void setEveryOneElse(Boolean everyOneElse) {
		this.everyOneElse = everyOneElse;
	}
	public List<AppUserVO> getUserList() {
		return userList;
	}
	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through getUserList.
	 */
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
	public String getEntityTypeSecuredObjectId() {
		return entityTypeSecuredObjectId;
	}
	public void setEntityTypeSecuredObjectId(String entityTypeSecuredObjectId) {
		this.entityTypeSecuredObjectId = entityTypeSecuredObjectId;
	}
	public PermissionVO getPermissionVO() {
		return permissionVO;
	}
	public void setPermissionVO(PermissionVO permissionVO) {
		this.permissionVO = permissionVO;
	}

	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	/**
	 * Returns the Boolean as stored, so unboxing a never-set value throws a NullPointerException.
	 */
	public Boolean getCanAdd() {
		return canAdd;
	}
	public void setCanAdd(Boolean canAdd) {
		this.canAdd = canAdd;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	/**
	 * Takes any string unchanged, and no format such as ANNDATETIMEFORMAT is checked here.
	 */
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
}

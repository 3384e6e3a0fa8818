/*
 * Serializable transfer object for one discussion, flattened into boxed values and strings. Dates
 * are Strings, view, post and vote counts are Longs, and the linked type, forum and creator are
 * bare ids. Group, user, role and tag memberships are single Strings (the CSV fields). It also
 * carries display strings such as type name, icon, tooltip, tag value and tag cloud class. There
 * are Boolean flags for subscription, favourite, vote up, vote down and attachments, plus nested
 * lists of post and attachment VOs.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class non-Entity class used for transfer data
 *
 */

public class DiscussionVO implements Serializable {
        
	/**
	 * Set explicitly, so the JVM does not derive a serial version from the class shape; adding or
	 * removing fields leaves it unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
		private Long id;
		private String title;
		private String description;
	    /**
	     * This and every other Boolean field here are boxed and start null, so a test such as if
	     * (vo.getClosed()) throws NullPointerException until a value is set.
	     */
	    private Boolean visibleToAll;
	    /**
	     * All dates in this class (end, created, closed, updated, deleted) are Strings; this class
	     * never parses or checks them and returns exactly the text that was set.
	     */
	    private String  endDate;
	    private String createdOn;
	    private Boolean closed;
	    private String closedOn;
	    private String updatedOn;
	    private Boolean deleted;
	    private String deletedOn;
	    /**
	     * Counters are Long, not long, so an unset count reads as null rather than 0.
	     */
	    private Long views;
	    private Long posts;
	    private Long voteUp;
	    private Long voteDown;
	    /**
	     * Links are kept as bare Long ids: discussionTypeFk, discussionForumFk and createdByFk
	     * hold no objects.
	     */
	    private Long discussionTypeFk;
	    private Long discussionForumFk;
	    /**
	     * Each of the five IdCSV fields holds a whole list of ids in one String; this class never
	     * splits or joins them.
	     */
	    private String sgIdCSV;
	    private String ugIdCSV;
	    private String agIdCSV;
	    private String userIdCSV;
	    private String roleIdCSV;
	    /**
	     * Starts null, unlike dfAttachmentVOList, so a caller must set a list before adding posts
	     * through the getter.
	     */
	    private List<DFPostVO> dfPostVO;
	    /**
	     * A String kept apart from createdByFk; nothing here keeps the two in step.
	     */
	    private String createdBy;
	    private String discussionTypeName;
	    private String icon;
	    private String tooltip;
	    private Long createdByFk;
	    private String tagsCSV;
	    private Boolean isSubscribed;
	    private Boolean hasAttachment;
	    private Boolean isFavorite;
	    /**
	     * isVoteUp and isVoteDown are independent fields, so nothing here stops both being true or
	     * both being null.
	     */
	    private Boolean isVoteUp;
	    private Boolean isVoteDown;
	    private String tagValue;
	    private String tagCloudClass;
	    
	    /**
	     * Initialised to an empty ArrayList, so a new object returns a usable list from
	     * getDfAttachmentVOList; the setter can still replace it with null or another list.
	     */
	    private List<DFAttachmentVO> dfAttachmentVOList = new ArrayList<DFAttachmentVO>();
	    /**
	     * Forum as a String, held alongside the separate discussionForumFk id.
	     */
	    private String forum;
		
		public String getDiscussionTypeName() {
			return discussionTypeName;
		}

		public void setDiscussionTypeName(String discussionTypeName) {
			this.discussionTypeName = discussionTypeName;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getUgIdCSV() {
			return ugIdCSV;
		}

		public void setUgIdCSV(String ugIdCSV) {
			this.ugIdCSV = ugIdCSV;
		}

		public String getAgIdCSV() {
			return agIdCSV;
		}

		public void setAgIdCSV(String agIdCSV) {
			this.agIdCSV = agIdCSV;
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

		public Long getDiscussionTypeFk() {
			return discussionTypeFk;
		}

		public void setDiscussionTypeFk(Long discussionTypeFk) {
			this.discussionTypeFk = discussionTypeFk;
		}

		public Long getId() {
		return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public Boolean getVisibleToAll() {
			return visibleToAll;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getCreatedOn() {
			return createdOn;
		}

		public String getClosedOn() {
			return closedOn;
		}

		public Boolean getDeleted() {
			return deleted;
		}

		public Long getViews() {
			return views;
		}

		public Long getPosts() {
			return posts;
		}

		public void setClosed(Boolean closed) {
			this.closed = closed;
		}

		public Boolean getClosed() {
			return closed;
		}

		public Long getVoteUp() {
			return voteUp;
		}

		public Long getVoteDown() {
			return voteDown;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setVisibleToAll(Boolean visibleToAll) {
			this.visibleToAll = visibleToAll;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public void setCreatedOn(String createdOn) {
			this.createdOn = createdOn;
		}

		public void setClosedOn(String closedOn) {
			this.closedOn = closedOn;
		}

		public void setDeleted(Boolean deleted) {
			this.deleted = deleted;
		}

		public void setViews(Long views) {
			this.views = views;
		}

		public void setPosts(Long posts) {
			this.posts = posts;
		}

		/**
		 * The parameter is spelled voteup but fills the voteUp count; here that is a Long count,
		 * whereas in DfVoteVO voteUp is a Boolean direction.
		 */
		public void setVoteUp(Long voteup) {
			this.voteUp = voteup;
		}

		public void setVoteDown(Long voteDown) {
			this.voteDown = voteDown;
		}

		public String getDeletedOn() {
			return deletedOn;
		}

		public void setDeletedOn(String deletedOn) {
			this.deletedOn = deletedOn;
		}

		public Long getDiscussionForumFk() {
			return discussionForumFk;
		}

		public void setDiscussionForumFk(Long discussionForumFk) {
			this.discussionForumFk = discussionForumFk;
		}

		public String getSgIdCSV() {
			return sgIdCSV;
		}

		public void setSgIdCSV(String sgIdCSV) {
			this.sgIdCSV = sgIdCSV;
		}

		public String getCreatedBy() {
			return createdBy;
		}

		public void setCreatedBy(String createdBy) {
			this.createdBy = createdBy;
		}

		/**
		 * Returns the stored list itself, not a copy, so edits made through it change this object.
		 */
		public List<DFPostVO> getDfPostVO() {
			return dfPostVO;
		}

		public void setDfPostVO(List<DFPostVO> dfPostVO) {
			this.dfPostVO = dfPostVO;
		}

		public String getUpdatedOn() {
			return updatedOn;
		}

		public void setUpdatedOn(String updatedOn) {
			this.updatedOn = updatedOn;
		}

		public Long getCreatedByFk() {
			return createdByFk;
		}

		public void setCreatedByFk(Long createdByFk) {
			this.createdByFk = createdByFk;
		}

		public String getTagsCSV() {
			return tagsCSV;
		}

		public void setTagsCSV(String tagsCSV) {
			this.tagsCSV = tagsCSV;
		}

		public Boolean getIsSubscribed() {
			return isSubscribed;
		}

		public void setIsSubscribed(Boolean isSubscribed) {
			this.isSubscribed = isSubscribed;
		}

		public Boolean getHasAttachment() {
			return hasAttachment;
		}

		public void setHasAttachment(Boolean hasAttachment) {
			this.hasAttachment = hasAttachment;
		}

		public Boolean getIsFavorite() {
			return isFavorite;
		}

		public void setIsFavorite(Boolean isFavorite) {
			this.isFavorite = isFavorite;
		}

		public Boolean getIsVoteUp() {
			return isVoteUp;
		}

		public void setIsVoteUp(Boolean isVoteUp) {
			this.isVoteUp = isVoteUp;
		}

		public Boolean getIsVoteDown() {
			return isVoteDown;
		}

		public void setIsVoteDown(Boolean isVoteDown) {
			this.isVoteDown = isVoteDown;
		}

		public String getTagValue() {
			return tagValue;
		}

		public void setTagValue(String tagValue) {
			this.tagValue = tagValue;
		}

		public String getTagCloudClass() {
			return tagCloudClass;
		}

		public void setTagCloudClass(String tagCloudClass) {
			this.tagCloudClass = tagCloudClass;
		}

		public List<DFAttachmentVO> getDfAttachmentVOList() {
			return dfAttachmentVOList;
		}

		public void setDfAttachmentVOList(List<DFAttachmentVO> dfAttachmentVOList) {
			this.dfAttachmentVOList = dfAttachmentVOList;
		}

		public String getForum() {
			return forum;
		}

		public void setForum(String forum) {
			this.forum = forum;
		}

		public String getTooltip() {
			return tooltip;
		}

		public void setTooltip(String tooltip) {
			this.tooltip = tooltip;
		}
		
}

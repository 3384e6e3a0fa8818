/*
 * Models one discussion post as a tree node: its text, author, time, discussion and parent keys,
 * its child replies, and vote totals plus flags for the current viewer's vote. The two vote count
 * getters turn a missing count into zero, while every other getter returns its field as stored,
 * including null.
 */
package com.tcs.asm.collab.df.vo;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a post of discussion forum.
 * 
 */

public class DFPostVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String reply;

    private Long discussionFk;

    private Long parentPostFk;

    private String repliedBy;

    private String repliedOn;

    /**
     * Children are the same type, so a thread can nest to any depth; the list is held by
     * reference, and null means no list was set.
     */
    private List<DFPostVO> childPost;

    /**
     * Boxed so it can be unset; getVoteUp reports an unset count as 0, and the same holds for
     * voteDown and getVoteDown.
     */
    private Long voteUp;

    private Long voteDown;
    
    private Long repliedByFk;
    
    /**
     * Primitive, so it defaults to false and can never be null.
     */
    private boolean hasAttachment;
    
    /**
     * Boxed Boolean, unlike hasAttachment, so it stays null until set and getIsVoteUp returns that
     * null unchanged; isVoteDown behaves the same way.
     */
    private Boolean isVoteUp;
    
    private Boolean isVoteDown;

    public Long getVoteUp() {
    	// A null count is reported as 0L so callers can add or compare totals without a null
    	// check; the field itself stays null until setVoteUp runs.
    	if(voteUp==null){
    		return 0L;
    	}
        return voteUp;
    }

    public void setVoteUp(Long voteUp) {
        this.voteUp = voteUp;
    }

    public Long getVoteDown() {
    	if(voteDown==null){
    		return 0L;
    	}
        return voteDown;
    }

    public void setVoteDown(Long voteDown) {
        this.voteDown = voteDown;
    }

    public String getRepliedBy() {
        return repliedBy;
    }

    public void setRepliedBy(String repliedBy) {
        this.repliedBy = repliedBy;
    }

    public String getRepliedOn() {
        return repliedOn;
    }

    public void setRepliedOn(String repliedOn) {
        this.repliedOn = repliedOn;
    }

    public List<DFPostVO> getChildPost() {
        return childPost;
    }

    public void setChildPost(List<DFPostVO> childPost) {
        this.childPost = childPost;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public Long getDiscussionFk() {
        return discussionFk;
    }

    public void setDiscussionFk(Long discussionFk) {
        this.discussionFk = discussionFk;
    }

    public Long getParentPostFk() {
        return parentPostFk;
    }

    public void setParentPostFk(Long parentPostFk) {
        this.parentPostFk = parentPostFk;
    }

	public Long getRepliedByFk() {
		return repliedByFk;
	}

	public void setRepliedByFk(Long repliedByFk) {
		this.repliedByFk = repliedByFk;
	}

	/**
	 * The is prefix on field hasAttachment yields the bean property name hasAttachment for tools
	 * that follow JavaBeans naming.
	 */
	public boolean isHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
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

}

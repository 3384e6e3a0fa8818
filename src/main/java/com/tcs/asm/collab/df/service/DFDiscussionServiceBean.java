package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DfVoteVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.vo.PagingVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;

import org.hibernate.StatelessSession;

/**
 * This class is the Remote layer of the service interface. It is used to expose 
 * the APIs to outside. A method will be defined here for every 
 * exposed method of the service. While calling the service method, 
 * the Service Locator will call the current version of this class. 
 * The getter of the version should be used for returning the appropriate version.
 */
public abstract class DFDiscussionServiceBean extends ParentService<DFDiscussionServiceBean> {

	/**
		* This method will be called by Service Locator if target method to be hit is for the 
		* same version of the code 
		* 
		* @param sessionStore
		* @param dfContextVO
		* @param discussionVO
		* @return
		*/
    public abstract Long handleCreateDiscussion(SessionStore sessionStore, DFContextVO dfContextVO, DiscussionVO discussionVO)
         throws SystemException, BusinessException;
	   
       /**
           * This method will be called by client of the service. It will only be 
           * called on current version of the service.  
           * 
           * @param discussionVO
           * @param dfContextVO
           * @return
           */
        public Long createDiscussion(DiscussionVO discussionVO, DFContextVO dfContextVO)
                 throws SystemException, BusinessException {  
                     // Every client method passes a null session store; the framework handling the
                     // target instance is expected to provide sessions.
                     return getCurrentInstance().handleCreateDiscussion(null, dfContextVO, discussionVO);
             }

        /**
         * Refresh is passed through as a string without interpretation at this level.
         */
        public abstract DiscussionVO handleViewDiscussion(SessionStore sessionStore, DFContextVO dfContextVO, Long discussionDbId, String refresh) 
       	 throws SystemException, BusinessException;
       	   
           /**
           * This method will be called by client of the service. It will only be 
           * called on current version of the service.  
           * 
           * @param discussionDbId
           * @param refresh
           * @param dfContextVO
           * @return
           */
        public DiscussionVO viewDiscussion(Long discussionDbId, String refresh, DFContextVO dfContextVO)
            throws SystemException, BusinessException {  
             return getCurrentInstance().handleViewDiscussion(null, dfContextVO, discussionDbId, refresh);
            }
        
        /**
         * One handler serves both close and delete, chosen by the action string.
         */
        public abstract void handleCloseOrDeleteDiscussion(SessionStore sessionStore, DFContextVO dfContextVO
             		, Long discussionDbId, String action)            
             throws SystemException, BusinessException;
        
        /**
         * This method will be called by client of the service. It will only be 
         * called on current version of the service.  
         * 
         * @param discussionDbId
         * @param action
         * @param dfContextVO
         */
          public void closeOrDeleteDiscussion(Long discussionDbId, String action, 
          DFContextVO dfContextVO)
            throws SystemException, BusinessException {  
         // All client wrappers delegate to getCurrentInstance(), so calls always run on the
         // current version of the service.
         getCurrentInstance().handleCloseOrDeleteDiscussion(null, dfContextVO, discussionDbId, action);
        }
     
        public abstract DiscussionTypeColVO handleGetAdditionalData(SessionStore sessionStore, DFContextVO dfContextVO, Long companyId, Long discussionId, Boolean isEdit) 
        	 throws SystemException, BusinessException;
        	   
            /**
            * This method will be called by client of the service. It will only be 
            * called on current version of the service.  
            * 
            * @param companyId
            * @param discussionId
            * @param isEdit
            * @param dfContextVO
            * @return
            */
         public DiscussionTypeColVO getAdditionalData(Long companyId, Long discussionId, Boolean isEdit, DFContextVO dfContextVO)
               throws SystemException, BusinessException {  
                return getCurrentInstance().handleGetAdditionalData(null, dfContextVO,
                		companyId, discussionId, isEdit);
               }
         
         /**
          * Takes both a discussion id and a post id, so a reply can target a specific post within
          * the discussion.
          */
         public abstract Long handlePostReply(SessionStore sessionStore, DFContextVO dfContextVO, Long discussionId, Long postId, String reply)
    			 throws SystemException, BusinessException;
    			   
                  /**
                * This method will be called by client of the service. It will only be 
                * called on current version of the service.  
                * 
                * @param discussionId
                * @param postId
                * @param reply
                * @param dfContextVO
                * @return
                */
                 public Long postReply(Long discussionId, Long postId, String reply,
                		DFContextVO dfContextVO)
                            throws SystemException, BusinessException {  
                   return getCurrentInstance().handlePostReply(null, dfContextVO, discussionId, postId, reply);
                    }
                 
                 public abstract void handleEditDiscussion(SessionStore sessionStore, DFContextVO dfContextVO, 
                 DiscussionVO discussionVO)            
                  throws SystemException, BusinessException;
              
              /**
                * This method will be called by client of the service. It will only be 
                * called on current version of the service.  
                * 
                * @param discussionVO
                * @param dfContextVO
                */
  public void editDiscussion(DiscussionVO discussionVO, DFContextVO dfContextVO)
                  throws SystemException, BusinessException {  
               getCurrentInstance().handleEditDiscussion(null, dfContextVO, discussionVO);
                  }
    
  /**
   * Paging is given as a start offset and a limit, both Long and passed through unchecked.
   */
  public abstract PagingVO handleViewAllDiscussionForAForum(SessionStore sessionStore, DFContextVO dfContextVO, 
          Long forumDbId, Long pageStart, Long limit, String sortBy) 
	throws SystemException, BusinessException;
	   
	   /**
	   * This method will be called by client of the service. It will only be 
	   * called on current version of the service.  
	   * 
	   * @param forumDbId
	   * @param pageStart
	   * @param limit
	   * @param sortBy
	   * @param dfContextVO
	   * @return
	   */
	public PagingVO viewAllDiscussionForAForum(Long forumDbId, Long pageStart, Long limit, String sortBy, 
	      DFContextVO dfContextVO)
	      throws SystemException, BusinessException {  
	    return getCurrentInstance().handleViewAllDiscussionForAForum(null, dfContextVO, 
	          forumDbId, pageStart, limit, sortBy);
	     }

  /**
   * This handler takes a StatelessSession instead of a SessionStore, unlike most handlers here;
   * the wrapper still passes null.
   */
  public abstract void handleVoteUpDownForDiscussionPost(StatelessSession statelessSession, DFContextVO dfContextVO, 
          DfVoteVO dfVoteVO)
    throws SystemException, BusinessException;
  
  /**
  * This method will be called by client of the service. It will only be 
  * called on current version of the service.  
  * 
  * @param dfVoteVO
  * @param dfContextVO
  */
  public void voteUpDownForDiscussionPost(DfVoteVO dfVoteVO, DFContextVO dfContextVO)
          throws SystemException, BusinessException {  
       // The vote direction and target are carried inside the vote object.
       getCurrentInstance().handleVoteUpDownForDiscussionPost(null, dfContextVO, dfVoteVO);
        }
  
  /**
   * Post ids are strings here, though discussion ids elsewhere are Long.
   */
  public abstract void handleDeletePost(SessionStore sessionStore, DFContextVO dfContextVO, 
          String postId)
    throws SystemException, BusinessException;
  
  /**
  * This method will be called by client of the service. It will only be 
  * called on current version of the service.  
  * 
  * @param postId
  * @param dfContextVO
  */
  public void deletePost(String postId, DFContextVO dfContextVO)
          throws SystemException, BusinessException {  
       getCurrentInstance().handleDeletePost(null, dfContextVO, postId);
        }
  
  /**
   * Discussion ids in the favorite methods are primitive long, so null cannot be passed.
   */
  public abstract StatusVO handleAddFavoriteDiscussion(SessionStore sessionStore, DFContextVO dfContextVO, 
          long discussionId)
    throws SystemException, BusinessException;
  
  /**
  * This method will be called by client of the service. It will only be 
  * called on current version of the service.  
  * 
  * @param discussionId
  * @param dfContextVO
  * @return
  */
  public StatusVO addFavoriteDiscussion(long discussionId, DFContextVO dfContextVO)
          throws SystemException, BusinessException {  
      return getCurrentInstance().handleAddFavoriteDiscussion(null, dfContextVO, discussionId);
        }
  
  public abstract StatusVO handleRemoveFavoriteDiscussion(StatelessSession statelessSession, DFContextVO dfContextVO, 
          long discussionId)
    throws SystemException, BusinessException;
  
  /**
  * This method will be called by client of the service. It will only be 
  * called on current version of the service.  
  * 
  * @param discussionId
  * @param dfContextVO
  * @return
  */
  public StatusVO removeFavoriteDiscussion(long discussionId, DFContextVO dfContextVO)
          throws SystemException, BusinessException {  
      return getCurrentInstance().handleRemoveFavoriteDiscussion(null, dfContextVO, discussionId);
        }
  
  /**
   * Takes a StatelessSession like the vote and favorite-removal handlers.
   */
  public abstract ArrayList<DiscussionVO> handleGetRightPanelForDFHomePage(StatelessSession statelessSession, DFContextVO dfContextVO, 
          String tagCloudName, Long noOfTags)
    throws SystemException, BusinessException;
  
  /**
  * This method will be called by client of the service. It will only be 
  * called on current version of the service.  
  * 
  * @param tagCloudName
  * @param noOfTags
  * @param dfContextVO
  * @return
  */
  public ArrayList<DiscussionVO> getRightPanelForDFHomePage(
          String tagCloudName, Long noOfTags, DFContextVO dfContextVO)
          throws SystemException, BusinessException {  
        return getCurrentInstance().handleGetRightPanelForDFHomePage(null, dfContextVO, tagCloudName, noOfTags);
        }
  
  public abstract ArrayList<String> handleAutoSuggestTags(SessionStore sessionStore, DFContextVO dfContextVO, 
          Long companyId)
    throws SystemException, BusinessException;
  
  /**
  * This method will be called by client of the service. It will only be 
  * called on current version of the service.  
  * 
  * @param dfContextVo
  * @param companyId
  * @return
  */
  public ArrayList<String> autoSuggestTags(DFContextVO dfContextVo, Long companyId )
          throws SystemException, BusinessException {  
        // The context parameter comes first here, unlike most wrappers where it comes last.
        return getCurrentInstance().handleAutoSuggestTags(null, dfContextVo, companyId);
        }

}

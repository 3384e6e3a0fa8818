package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DfVoteVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.vo.PagingVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;

/**
 * This class is used to get all the APIs of the service, by implementing the current 
 * version interface which it connects to exporting the methods. The java objects 
 * for the returning the data for the different versions will decide which version 
 * of the API to be used. 
 */
public interface DFDiscussionServiceLocal {

		 
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param discussionVO
    * @param dfContextVO
    * @return
    */
   Long createDiscussion(DiscussionVO discussionVO, DFContextVO dfContextVO)
        throws SystemException, BusinessException;
   
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param discussionDbId
    * @param refresh
    * @param dfContextVO
    * @return
    */
   DiscussionVO viewDiscussion(Long discussionDbId, String refresh, DFContextVO dfContextVO)
     throws SystemException, BusinessException;
   
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param discussionDbId
    * @param action
    * @param dfContextVO
    */
   void closeOrDeleteDiscussion(Long discussionDbId, String action, DFContextVO dfContextVO)
        throws SystemException, BusinessException;
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param companyId
    * @param discussionId
    * @param isEdit
    * @param dfContextVO
    * @return
    */
   DiscussionTypeColVO getAdditionalData(Long companyId, Long discussionId, Boolean isEdit, DFContextVO dfContextVO)
       throws SystemException, BusinessException;
   
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param discussionId
    * @param postId
    * @param reply
    * @param dfContextVO
    * @return
    */
   Long postReply(Long discussionId, Long postId, String reply, DFContextVO dfContextVO)
       throws SystemException, BusinessException;
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param discussionVO
    * @param dfContextVO
    */
   void editDiscussion(DiscussionVO discussionVO, DFContextVO dfContextVO)
        throws SystemException, BusinessException;
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param forumDbId
    * @param pageStart
    * @param limit
    * @param sortBy
    * @param dfContextVO
    * @return
    */
   PagingVO viewAllDiscussionForAForum(Long forumDbId, Long pageStart, Long limit, String sortBy, 
         DFContextVO dfContextVO)
       throws SystemException, BusinessException;
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param postId
    * @param dfContextVO
    */
   void deletePost(String postId, DFContextVO dfContextVO)
        throws SystemException, BusinessException;
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param dfVoteVO
    * @param dfContextVO
    */
   void voteUpDownForDiscussionPost(DfVoteVO dfVoteVO, DFContextVO dfContextVO)
        throws SystemException, BusinessException;
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param discussionId
    * @param dfContextVO
    * @return
    */
   StatusVO addFavoriteDiscussion(long discussionId, DFContextVO dfContextVO)
        throws SystemException, BusinessException;
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param discussionId
    * @param dfContextVO
    * @return
    */
   StatusVO removeFavoriteDiscussion(long discussionId, DFContextVO dfContextVO)
    throws SystemException, BusinessException;
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param tagCloudName
    * @param noOfTags
    * @param dfContextVO
    * @return
    */
   ArrayList<DiscussionVO> getRightPanelForDFHomePage(
           String tagCloudName, Long noOfTags, DFContextVO dfContextVO)
            throws SystemException, BusinessException; 
   
   /**
    * This method will call the appropriate API depending on the Java Object 
    * representing the environment. The Remote layer class of the version will be invoked. 
    * 
    * @param dfContextVO
    * @param companyId
    * @return
    */
   ArrayList<String> autoSuggestTags(DFContextVO dfContextVO, Long companyId)
            throws SystemException, BusinessException;  

}

package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.ParentService;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.util.ArrayList;

/**
 * This class is the Remote layer of the service interface. It is used to expose 
 * the APIs to outside. A method will be defined here for every 
 * exposed method of the service. While calling the service method, 
 * the Service Locator will call the current version of this class. 
 * The getter of the version should be used for returning the appropriate version.
 */
public abstract class DFForumServiceBean extends ParentService<DFForumServiceBean> {

	/**
		* This method will be called by Service Locator if target method to be hit is for the 
		* same version of the code 
		* 
		* @param sessionStore
		* @param dfContextVO
		* @param forumVO
		* @param companyId
		* @return
		*/
    public abstract StatusVO handleCreateForum(SessionStore sessionStore, DFContextVO dfContextVO, DFForumVO forumVO, Long companyId)
         throws SystemException, BusinessException;
	   
       /**
           * This method will be called by client of the service. It will only be 
           * called on current version of the service.  
           * 
           * @param forumVO
           * @param companyId
           * @param dfContextVO
           * @return
           */
        public StatusVO createForum(DFForumVO forumVO, Long companyId, DFContextVO dfContextVO)
                 throws SystemException, BusinessException {  
                     // The company id is passed separately from the context, so it can differ from
                     // the context's org.
                     return getCurrentInstance().handleCreateForum(null, dfContextVO, forumVO, companyId);
             }

        /**
         * closedForums chooses whether closed forums are listed.
         */
        public abstract ArrayList<DFForumVO> handleGetListOfForums(SessionStore sessionStore, DFContextVO dfContextVO, 
        		Long companyId, Boolean closedForums) 
       	 throws SystemException, BusinessException;
       	   
           /**
            * This method will be called by client of the service. It will only be 
            * called on current version of the service.  
            * 
            * @param dfContextVO
            * @param companyId
            * @param closedForums
            * @return
            */
         public ArrayList<DFForumVO> getListOfForums(DFContextVO dfContextVO, Long companyId, Boolean closedForums)
               throws SystemException, BusinessException {  
                return getCurrentInstance().handleGetListOfForums(null, dfContextVO,companyId, closedForums);
               }
         
         public abstract StatusVO handleEditForum(SessionStore sessionStore, DFContextVO dfContextVO, DFForumVO forumVO, Long companyId)
        		 throws SystemException, BusinessException;
        	   
            /**
            * This method will be called by client of the service. It will only be 
            * called on current version of the service.  
            * 
            * @param forumVO
            * @param companyId
            * @param dfContextVO
            * @return
            */
        	public StatusVO editForum(DFForumVO forumVO, Long companyId, DFContextVO dfContextVO)
                         throws SystemException, BusinessException {    
                 return getCurrentInstance().
        				 handleEditForum(null, dfContextVO, forumVO, companyId);
                 }
         
               /**
                * One handler covers close and delete; isClose selects which.
                */
               public abstract StatusVO handleCloseOrDeleteForum(SessionStore sessionStore, DFContextVO dfContextVO, DFForumVO forumVO, Boolean isClose, Long companyId)
                    		 throws SystemException,
            			BusinessException;

                	   /**
                    * This method will be called by client of the service. It will only be 
                    * called on current version of the service.  
                    * 
                    * @param forumVO
                    * @param isClose
                    * @param companyId
                    * @param dfContextVO
                    * @return
                    */
                	public StatusVO closeOrDeleteForum(DFForumVO forumVO, Boolean isClose, Long companyId, DFContextVO dfContextVO)
                                 throws SystemException, BusinessException {    
                         // Like all wrappers, this passes a null session store and relies on the
                         // framework to open sessions.
                         return getCurrentInstance().
                				 handleCloseOrDeleteForum(null, dfContextVO, forumVO, isClose, companyId);
                         }
  
}

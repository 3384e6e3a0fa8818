package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.entity.DFVote;
import com.tcs.asm.collab.df.entity.Discussion2Entity;
import com.tcs.asm.collab.df.entity.Discussion2EntityFactory;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.util.DFUtilities;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.Discussion2EntityVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.DateTimeUtil;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.hibernate.StatelessSession;

/**
 * This class is the implementation class of the service layer interface. It is
 * used to do the actual business logic of the set of services. For every
 * exposed method, there will be a different method implementation, which will
 * take server level objects like Hibernate Session.
 */
public class DFDiscussion2EntityServiceBeanImpl extends
		DFDiscussion2EntityServiceBean implements	DFDiscussion2EntityServiceLocal {

	private final static SPLogger LOGGER = SPLogger.getLogger(DFDiscussion2EntityServiceBeanImpl.class);
	
  /**
   * This method will create a discussion first, then a new Discussion2Entity
   * record will be inserted with the entity details
   * 
   * @param session
   * @param dfContextVO
   * @param discussionVO
   * @param disc2EntityVO
   * @return status holding the id of the created discussion
   * @throws SystemException
   * @throws BusinessException
   */
  @Override
    @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
    public StatusVO handleCreateAndRelateDiscussion(StatelessSession session, DFContextVO dfContextVO, DiscussionVO discussionVO, Discussion2EntityVO disc2EntityVO)
			throws SystemException, BusinessException {
	  // The shared static logger is copied to a local so the finally block times this call with
	  // the same instance that started it.
	  SPLogger logger = LOGGER;
      Long startTime = logger.startMethodInstrument();
      StatusVO statusVO = new StatusVO();
		// Success starts false and is set true only after both the discussion and its link row are
		// written.
		statusVO.setSuccessful(false);
        try {
            // check if the entity knowledge associated with discussion is not
            // deleted
        	if (disc2EntityVO.getEntityType().equals("Knowledge Article") ||
        			disc2EntityVO.getEntityType().equals("Document")) {
        		// Only these two entity types are checked for being active; any other type is
        		// linked without that check.
        		DFUtilities.checkIfKnowledgeIsActive(session, disc2EntityVO.getEntityId(), dfContextVO);
        	}
        	Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
      		//create the discussion
        	DFDiscussionServiceLocal discussionService = ServiceLocator.instance().getDFDiscussionService();
        	// The discussion is created first because its generated id is the foreign key of the
        	// link row below.
        	Long discussionId = discussionService.createDiscussion(discussionVO, dfContextVO);
        	//create discussion2Entity so that it is linked to entity
        	Discussion2Entity disc2Entity = new Discussion2Entity();
        	disc2Entity.setDiscussionId(discussionId);
        	disc2Entity.setEntityId(disc2EntityVO.getEntityId());
        	disc2Entity.setEntityType(disc2EntityVO.getEntityType());
        	disc2Entity.setLastUpdatedBy(appUser2CmId);
            // Logged and updated times come from two separate clock reads, so they can differ
            // slightly.
            disc2Entity.setLastUpdatedDate(ASMUtilities.getCurrentTime());
            disc2Entity.setLoggedBy(appUser2CmId);
            disc2Entity.setLoggedDate(ASMUtilities.getCurrentTime());
            disc2Entity.setOrgId(dfContextVO.getOrgId());
            disc2Entity.setDcnId(dfContextVO.getDcnId());
        	// If this insert fails, the discussion already created above is only undone if the
        	// transaction management on this method rolls both back.
        	JDBCUtil.insert(session, disc2Entity);
        	statusVO.setSuccessful(true);
      		statusVO.setRecordId(discussionId);
        } catch (IllegalArgumentException iex) {
            // IllegalArgumentException, SystemException and BusinessException are rethrown
            // unchanged; only other exceptions are wrapped, so callers see the original type.
            throw iex;
        } catch (SystemException e) {
            throw e;
        } catch (BusinessException be) {
            throw be;
        } catch (Exception th) {
            // Wrapping here keeps checked and runtime failures from the helpers inside the
            // declared exception types.
            throw new SystemException(Module.COLLABORATION, th);
        } finally {
            logger.endMethodInstrument(startTime);
        }
        return statusVO;
    }
    
  	/**
    * This method is used to get the list of discussion related to an entity
    * 
    * @param sessionStore
    * @param dfContextVO
    * @param disc2EntityVO
    * @return
    * @throws SystemException
    * @throws BusinessException
    */
   @Override
   @ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
   public ArrayList<DiscussionVO> handleGetDiscussionsLinkedToEntity(SessionStore sessionStore,
   DFContextVO dfContextVO, Discussion2EntityVO disc2EntityVO) throws SystemException, BusinessException {
 	  
     SPLogger logger = LOGGER;
     Long startTime = logger.startMethodInstrument();
       ArrayList<DiscussionVO> discussionList = null;
       LogVO logVo = null;
       // The global session serves user, role and group lookups; the default session serves
       // discussion and vote data, matching needGlobalConnection on this method.
       StatelessSession globalSession = sessionStore.getGlobalSession();
       StatelessSession customerSession = sessionStore.getDefaultSession();
     try {
       AppUserVO appUserVO = dfContextVO.getAppUserVO();
       Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
       Long companyId = dfContextVO.getOrgId();
       String locale =  dfContextVO.getCompanyLocale();
     	Boolean byPassPerms = false;
       //Get the required data
       String roleIdCSV = ASMUtilities.getRoleIdCSV(globalSession, companyId, appUser2CmId);
       String ugIdCSV = ASMUtilities.getGroupIdCSV(globalSession, appUser2CmId, roleIdCSV, companyId);
       String sgIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO, "SG");
       String agIdCSV = ASMUtilities.getSupportGroupIdCSVSimpleFormat(globalSession, dfContextVO, "AG");
       // The current time is rendered and parsed back as a Timestamp, dropping sub-second
       // precision before it is passed to the query.
       Timestamp currentTimeStamp = Timestamp.valueOf(DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss",null,null));
       QueryVO queryVO = new QueryVO();
       queryVO.setUserPk(appUser2CmId);
       queryVO.setSupportGroupIdCSV(sgIdCSV);
       queryVO.setRoleIdCSV(roleIdCSV);
       queryVO.setUserGroupIdCSV(ugIdCSV);
       queryVO.setAgIdCSV(agIdCSV);
       Boolean isForumModerator = Boolean.FALSE;
       //Check whether user is a forum moderator
       ArrayList<String> roles = (ArrayList) AppUserFactory.
       getActiveRoleNamesForUser(globalSession, appUser2CmId, dfContextVO.getOrgId());
       // The role name must match exactly, case included, for the moderator bypass to apply.
       if (roles.contains("Forum Moderator"))
         isForumModerator = Boolean.TRUE;
       //If forum moderator or company admin, 
       if (isForumModerator || ASMUtilities.isUserCompanyAdmin(globalSession, appUser2CmId, dfContextVO.getOrgId())){
         //Bypass all of the conditions while displaying which discussions
         //are associated to the entity
         byPassPerms = Boolean.TRUE;
       }
       
       // The returned list is cast to ArrayList, so the factory must return an ArrayList or this
       // line throws ClassCastException.
       discussionList = (ArrayList) Discussion2EntityFactory.getDiscussionLinkedToEntity(customerSession, globalSession, disc2EntityVO,
       queryVO, currentTimeStamp, byPassPerms, dfContextVO);
 
       //Change the date and time into appropriate format
       String userTimezone = appUserVO.getTzVO().getTimeZoneId() ;
       // The target pattern is the user's date format, one space, then the user's time format.
       String targetFormat =  appUserVO.getDateFormatVO().getJavaFormat() + " " +appUserVO.getTimeFormatVO().getJavaFormat() ;
       // A null or empty result is returned as is, so callers must handle a null list.
       if (discussionList != null && !discussionList.isEmpty()) {
           for (int i = 0; i < discussionList.size(); i++) {
               //Set whether user has given a vote up/down or not.
               DiscussionVO tempDiscussion = discussionList.get(i);
               // One vote lookup runs per discussion, so the query count grows with the list size.
               DFVote dfVote = DiscussionFactory.getVoteOnDiscussionOrPostIdAndUserId(customerSession, tempDiscussion.getId(), appUser2CmId, true, dfContextVO);
               // No vote record means neither flag is set; a record always sets exactly one of the
               // two.
               if(dfVote == null){
                   tempDiscussion.setIsVoteUp(false);
                   tempDiscussion.setIsVoteDown(false);
               } else if (dfVote.getVoteUp()) {
                   tempDiscussion.setIsVoteUp(true);
                   tempDiscussion.setIsVoteDown(false);
               } else if (!dfVote.getVoteUp()) {
                   tempDiscussion.setIsVoteDown(true);
                   tempDiscussion.setIsVoteUp(false);
               }
               // Change the date time format into user given format
               // creation date time and updation date time
               discussionList.get(i).setCreatedOn(
                       DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",
                               null, null, tempDiscussion.getCreatedOn(), targetFormat, locale, userTimezone));
               // An update time of null or the placeholder " - " is left unchanged rather than
               // parsed.
               if (tempDiscussion.getUpdatedOn() != null && !tempDiscussion.getUpdatedOn().equals(" - ")) {
                   discussionList.get(i).setUpdatedOn(
                       DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss",
                               null, null, tempDiscussion.getUpdatedOn(), targetFormat, locale, userTimezone));
               }
              
               //In case of null; no votes
               discussionList.get(i).setVoteUp(
                       (discussionList.get(i).getVoteUp() == null ? 0 : discussionList.get(i).getVoteUp()));
               discussionList.get(i).setVoteDown(
                       (discussionList.get(i).getVoteDown() == null ? 0 : discussionList.get(i).getVoteDown()));

           }
       }
       return discussionList;
   } catch (IllegalArgumentException iex) {
       throw iex;
   } catch (SystemException e) {
       throw e;
   } catch (BusinessException be) {
       throw be;
   } catch (Exception th) {
       // Only unexpected exceptions get a LogVO carrying the user, org and entity id and type for
       // diagnosis.
       logVo = new LogVO();
       logVo.setCurrentUser(dfContextVO.getCurrentUser());
       logVo.setOrgId(dfContextVO.getOrgId());
       logVo.putParameter("entityId", disc2EntityVO.getEntityId());
       logVo.putParameter("entityType", disc2EntityVO.getEntityType());
       throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
               logVo);
   } finally {
       logger.endMethodInstrument(startTime);
   }
   
   }
}

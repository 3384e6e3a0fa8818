/*
 * Creates and sets up discussion forums in the global schema. handleCreateDf requires an org id
 * and an existing company. It inserts a DiscussionForum with the VO's name and audit fields from
 * the context, then writes the new id back into the VO it returns. handleSetupDF calls a stored
 * procedure for the forum's org in the customer database, whose name it derives from the
 * db.customer.url property.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.entity.DiscussionForum;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.asm.platform.entity.Company;
import com.tcs.asm.platform.entity.CompanyFactory;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StatelessSession;

public class DFServiceBeanImpl extends DFServiceBean implements DFServiceLocal {

	 /** Logger. */
    private static final SPLogger LOGGER = SPLogger
            .getLogger(DFServiceBeanImpl.class);
    
	/**
	 * A null org id fails as a BusinessException and a missing company as a SystemException; both
	 * pass through the catch unchanged.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.MSPGLOBAL, useTransactionManagement = true)
	public DiscussionForumVO handleCreateDf(StatelessSession session, DFContextVO dfContextVO, 
			DiscussionForumVO discussionForumVO) throws SystemException, BusinessException{
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
        LogVO logVo = null;

        try {
        	
            Long companyId = dfContextVO.getOrgId();
            // This AU2CM id is used as both logged-by and last-updated-by.
            Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
	    	
	    	if (companyId == null) { 
	            throw new BusinessException(Module.COLLABORATION, "company ID cannot be null");
	    	}
	    	
	    	Company company = CompanyFactory.findByPrimaryKey(session, companyId);
        	if (company == null) {
                throw new SystemException(Module.COLLABORATION, "Cannot create Discussion forum without company");
            }
        	
        	DiscussionForum discussionForum = new DiscussionForum();
        	discussionForum.setName(discussionForumVO.getName());   		
    		discussionForum.setLastUpdatedBy(appUser2CmId);
    		discussionForum.setLastUpdatedDate(ASMUtilities.getCurrentTime());
    		discussionForum.setLoggedBy(appUser2CmId);
    		discussionForum.setLoggedDate(ASMUtilities.getCurrentTime());
            discussionForum.setOrgId(dfContextVO.getOrgId());
            discussionForum.setDcnId(dfContextVO.getDcnId());
            
            JDBCUtil.insert(session, discussionForum);

        	// The VO receives whatever id the insert leaves on the entity.
        	discussionForumVO.setDfId(discussionForum.getId());
        } catch (SystemException se) {
            throw se;
        } catch (BusinessException e) {
            throw e;
        } catch (Exception th) {
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            logVo.putParameter("name", discussionForumVO.getName());
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
        } finally {
            logger.endMethodInstrument(startTime);
        }
       
		return discussionForumVO;
	}

	
	/**
	 * Sets up the discussion forum with the given id: loads the default forum data of its company
	 * (df_company_creation of the customer database), created by createdBy (an AU2CM id).
	 */
	@Override
	@ServiceMethod(connectTo = Schema.MSPGLOBAL, useTransactionManagement = true)
	public void handleSetupDF(StatelessSession session,
			DFContextVO dfContextVO, Long dfId, Long createdBy)
			throws SystemException, BusinessException {
		try {
			// The database name is the URL text after its last "/" and before any "?", e.g. a URL
			// ending "/custdb?opt=1" gives "custdb"; with no "?" the whole tail is kept.
			String customerDatabase = StringUtils.substringBefore(
					StringUtils.substringAfterLast(ApplicationProperties.getProperty("db.customer.url"), "/"), "?");
			// The forum's orgid is looked up by a subquery inside the CALL. dfId and createdBy are
			// bound as parameters; only the database name is concatenated into the SQL.
			session.createSQLQuery("CALL " + customerDatabase + ".df_company_creation("
					+ "(SELECT orgid FROM mspgbl_clb_discussion_forum WHERE id = :dfId), :createdBy)")
					.setParameter("dfId", dfId).setParameter("createdBy", createdBy).executeUpdate();
		} catch (Exception e) {
			// Any exception from building or running the call becomes a SystemException with no
			// LogVO.
			throw new SystemException(Module.COLLABORATION, e);
		}
	}

}

/*
 * Connects discussion-forum search to the Solr configuration service.
 * handlePublishSearchConfiguration looks up the company's forum id and stores it in the context.
 * It then builds a "Discussion" DFSearchConfiguration with a language, publishes the Solr schema
 * and builds the index, in that order. handleGetSearchResult builds a DFSearchAction for the same
 * type and returns its displayable results for the keyword search. Both pass SystemException and
 * BusinessException through and wrap other exceptions in a SystemException.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.entity.DiscussionForumFactory;
import com.tcs.asm.collab.df.search.DFSearchAction;
import com.tcs.asm.collab.df.search.DFSearchConfiguration;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchResponseVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchVO;
import com.tcs.asm.platform.util.LocaleUtil;
import com.tcs.asm.solr.ServiceLocator;
import com.tcs.asm.solr.service.SolrConfigurationServiceLocal;
import com.tcs.asm.solr.vo.SolrTenantVO;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import org.hibernate.StatelessSession;

public class DFSearchServiceBeanImpl extends DFSearchServiceBean implements DFSearchServiceLocal {

	/**
	 * Logger.
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(DFSearchServiceBeanImpl.class);
	
	/**
	 * Runs against the global schema without transaction management. dfContextVO must carry a
	 * DiscussionForumVO, since the forum id is written into it.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.MSPGLOBAL)
	public void handlePublishSearchConfiguration(StatelessSession session,
			DFContextVO dfContextVO) throws SystemException, BusinessException {
		SPLogger logger = LOGGER;
        Long startTime = logger.startMethodInstrument();
        LogVO logVo = null;
        
		try{
			SolrTenantVO solrTenantVO = new SolrTenantVO();
			Long companyId = dfContextVO.getOrgId();
			Long discussionForumId = DiscussionForumFactory.getDiscussionForumIdByCompanyId(session, companyId, dfContextVO);
			// The id goes into the shared context before the configuration is built, and that same
			// context reaches DFSearchConfiguration through both its constructor and setter.
			dfContextVO.getDiscussionForumVO().setDfId(discussionForumId);
			DFSearchConfiguration dfSearchConfiguration = new DFSearchConfiguration(companyId,
					"Discussion", dfContextVO);
			dfSearchConfiguration.setDfContextVO(dfContextVO);
			// A context without a locale (the publish task's) publishes in the company's locale.
			dfSearchConfiguration.setLanguage(dfContextVO.getCompanyLocale() != null ? dfContextVO.getCompanyLocale()
					: LocaleUtil.getLocale(session, companyId));
			solrTenantVO.setOrgId(companyId);
			solrTenantVO.setCurrentUser(dfContextVO.getCurrentUser());
			solrTenantVO.setSearchConfiguration(dfSearchConfiguration);
			SolrConfigurationServiceLocal solrConfigurationServiceLocal = ServiceLocator
					.instance().getSolrConfigurationService();
			// The schema is published before the index is built, so an exception from
			// publishSchema means buildIndex is never called.
			solrConfigurationServiceLocal.publishSchema(solrTenantVO);
			solrConfigurationServiceLocal.buildIndex(solrTenantVO);
		}
		catch (SystemException se) {
            throw se;
        } catch (BusinessException e) {
            throw e;
        } catch (Exception th) {
            // Only the user and org go into the LogVO; the wrapped SystemException keeps the
            // original exception as its cause.
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
        } finally {
            logger.endMethodInstrument(startTime);
        }
		
	}
	
	/**
	 * Connects to the customer schema and also asks for a global connection. The caller's
	 * sessionStore is handed to the search action as it is.
	 */
	@Override
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, needGlobalConnection = true)
	public DFKeywordSearchResponseVO handleGetSearchResult(SessionStore sessionStore,
			DFContextVO dfContextVO, DFKeywordSearchVO keywordSearchVO) throws SystemException,
			BusinessException {
		SPLogger logger = LOGGER;
		Long startTime = logger.startMethodInstrument();
		try {
            DFSearchAction searchAction = new DFSearchAction(
            		dfContextVO.getOrgId(),
    				"Discussion", dfContextVO);
            searchAction.setDfContextVO(dfContextVO);
            searchAction.setKeywordSearchVO(keywordSearchVO);
            return searchAction.getSearchResultsToBeDisplayed(sessionStore);
		} catch (IllegalArgumentException e) {
			throw new SystemException(Module.COLLABORATION,
					e.getMessage(), e, null);
		} catch (BusinessException e) {
			throw e;
		} catch (SystemException e) {
			throw e;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e,
					null);
		} finally {
			logger.endMethodInstrument(startTime);
		}
	}

}

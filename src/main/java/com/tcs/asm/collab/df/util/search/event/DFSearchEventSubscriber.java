package com.tcs.asm.collab.df.util.search.event;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.tcs.asm.collab.df.search.DFSearchAction;
import com.tcs.asm.solr.ServiceLocator;
import com.tcs.asm.solr.vo.SolrTenantVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

/**
 * Event Subscriber of events raised in DFSearchAction
 * 
 * 
 *
 */
public class DFSearchEventSubscriber {

	private static final SPLogger LOGGER = SPLogger.getLogger(DFSearchEventSubscriber.class);
		
	/**
	 * Method that is invoked on the thread that posted the event
	 * 
	 * @param dFSearchAction
	 *            (Data Transfer Object from SearchAction instance)
	 * @throws SystemException
	 */
	@Subscribe
	@AllowConcurrentEvents
	public void publishDocument(DFSearchAction dFSearchAction) throws SystemException {

		SPLogger collabLogger = LOGGER;
		Long startTime = collabLogger.startMethodInstrument();
		try{
			SolrTenantVO solrTenantVO = new SolrTenantVO();
			solrTenantVO.setSearchAction(dFSearchAction);
			// Tenant and user are copied from the action's context. A null context throws, and the
			// exception is logged by the bus.
			solrTenantVO.setOrgId(dFSearchAction.getDfContextVO().getOrgId());
			solrTenantVO.setCurrentUser(dFSearchAction.getDfContextVO().getCurrentUser());
			
			ServiceLocator.instance().getSolrSearchActionService().publishDocument(solrTenantVO);

		} catch (Exception th) {
			// The bus logs a subscriber's exception, so this exception never reaches the code that
			// posted the event.
			throw new SystemException(Module.COLLABORATION, th);
		}
		finally {
			// End method instrumentation
			collabLogger.endMethodInstrument(startTime);
		}
	}
}

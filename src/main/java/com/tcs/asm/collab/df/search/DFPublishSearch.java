/*
 * A Task that publishes the discussion forum search configuration. execute copies the caller's
 * identity from BaseVO into a new DFContextVO, hands it to the search service obtained from
 * ServiceLocator, and returns a map with a single OUTPUT_MESSAGE entry. Any exception is rethrown
 * unchanged, with timing closed in finally.
 */
package com.tcs.asm.collab.df.search;

import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.cp.Task;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.vo.BaseVO;

import java.util.HashMap;

public final class DFPublishSearch implements Task {

	private static final SPLogger LOGGER = new SPLogger(DFPublishSearch.class);
	
	@Override
	public HashMap<String, Object> execute(BaseVO baseVO,HashMap<String, Object> inputParams) throws Exception {
		final Long startTime = LOGGER.startMethodInstrument();

		try {
			Long orgId = baseVO.getOrgId();
			
			AppUserVO userVO  = new AppUserVO();
			// The user VO carries only the database id of the current user.
			userVO.setId(baseVO.getCurrentUserDBId());
			
			// The context carries only the user, organisation and dcn id; the forum VO is
			// empty, so publishing is not tied to one forum.
			DFContextVO dfContextVO = new DFContextVO();
			dfContextVO.setCurrentUserAU2CMId(baseVO.getCurrentUserAU2CMId());
			dfContextVO.setOrgId(orgId);
			dfContextVO.setDcnId(baseVO.getDcnId());
			dfContextVO.setCurrentUser(baseVO.getCurrentUser());
			
			DiscussionForumVO discussionForumVO = new DiscussionForumVO();
			
			dfContextVO.setAppUserVO(userVO);
			dfContextVO.setDiscussionForumVO(discussionForumVO);
			
			// The success map below is built only if this call returns without throwing.
			ServiceLocator.instance().getDFSearchService().publishSearchConfiguration(dfContextVO);		
			
			HashMap<String,Object> returnMap = new HashMap<String, Object>();
			returnMap.put("OUTPUT_MESSAGE", "Search Published successfully.");
			return returnMap;
		} catch (Exception e) {
			throw e;
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}		
	}
}

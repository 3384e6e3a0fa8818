package com.tcs.asm.collab.df.util;

import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.asm.platform.util.CompanyDefaultDataLoader;
import com.tcs.asm.platform.vo.CompanyVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;

/**
 * Loads the default discussion forum data for a newly created company.
 */
public class DFDefaultDataLoader implements CompanyDefaultDataLoader {

	/**
	 * SPLogger reference variable declared for logging purpose
	 */
	private static final SPLogger LOGGER = SPLogger
			.getLogger(DFDefaultDataLoader.class);

	public DFDefaultDataLoader() {
		super();
	}

	/**
	 * This method calls a Procedure which loads the default data for discussion forum
	 * for the given company.
	 * 
	 * @param session, Hibernate session to execute the procedure call
	 * @param companyVO, CompanyVO with the details of company for which loading has to be done
	 * @throws SystemException
	 */
	@Override
	public void loadDefaultData(StatelessSession session, CompanyVO companyVO)
			throws SystemException {
		Long startTime = null;
		SPLogger logger = LOGGER;
		startTime = logger.startMethodInstrument();
		try {
			// The stored procedure receives the company id and the creating user id as bound
			// parameters, not as text joined into the SQL.
			String queryString = "CALL df_company_creation(:companyId,:userId)";
			SQLQuery query = session.createSQLQuery(queryString);
			query.setParameter("companyId", companyVO.getId());
			query.setParameter("userId", companyVO.getCreatedBy());
			query.executeUpdate();

			//Icon paths of the default discussion types
			StringBuilder sb = new StringBuilder(50);
			//question
			sb.append(ApplicationProperties.BASE_DATA_DIRECTORY).append(DFConstants.DF_ICON_STORAGE_PATH).append("question.png");

			StringBuilder sbIdea = new StringBuilder(50);
			//idea
			sbIdea.append(ApplicationProperties.BASE_DATA_DIRECTORY).append(DFConstants.DF_ICON_STORAGE_PATH).append("idea.png");
			
			StringBuilder sbAlert = new StringBuilder(50);
			//alert
			sbAlert.append(ApplicationProperties.BASE_DATA_DIRECTORY).append(DFConstants.DF_ICON_STORAGE_PATH).append("alert.png");
			
			StringBuilder sbDiscussion = new StringBuilder(50);
			//general discussion
			sbDiscussion.append(ApplicationProperties.BASE_DATA_DIRECTORY).append(DFConstants.DF_ICON_STORAGE_PATH).append("general_discussion.png");
			
			StringBuilder sbDebate = new StringBuilder(50);
			//debate
			sbDebate.append(ApplicationProperties.BASE_DATA_DIRECTORY).append(DFConstants.DF_ICON_STORAGE_PATH).append("debate.png");

		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION,e);
		} finally {
			logger.endMethodInstrument(startTime);
		}
		
	}

}

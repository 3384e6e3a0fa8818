package com.tcs.asm.collab.df.util;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.platform.util.LocaleUtil;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.util.ArrayList;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;

/**
 * Static helpers for discussion forum validation and lookups.
 */
public class DFUtilities {

	private static final SPLogger LOGGER = SPLogger.getLogger(DFUtilities.class);
	/**
	 * 
	 * This method validates that at least one non-empty tag is given and
	 * that the tags contain no duplicate values
	 * 
	 * @param tagsValue
	 * @param dfContextVO
	 * @throws SystemException
	 * @throws BusinessException
	 */
	public static void validateTags(String tagsValue, DFContextVO dfContextVO) throws SystemException,
	BusinessException {
		
		String locale;
		Long startTime = null;
		SPLogger logger = LOGGER;
		startTime = logger.startMethodInstrument();
		try {
			locale = dfContextVO.getCompanyLocale();
			
			// Splitting on the comma delimiter turns "a, ,b" into "a", " " and "b"; the blank
			// piece is dropped in the loop below.
			String[] oldTags=tagsValue.split(DFConstants.DF_TAG_DELIMITOR);
			String temporaryVarToHoldValue;
			ArrayList<String> finalTags=new ArrayList<String>(DFConstants.DF_INITIAL_TAGS);
			
			for(int iterator=0;iterator<oldTags.length;iterator++)
			{      
				   temporaryVarToHoldValue=oldTags[iterator];
				   // Only tags that are non-blank after trimming are kept, stored without
				   // surrounding spaces, so " java " counts as "java".
				   if(temporaryVarToHoldValue!=null&&temporaryVarToHoldValue.trim().length()!=0)
				   {
				       temporaryVarToHoldValue=temporaryVarToHoldValue.trim();
				       finalTags.add(temporaryVarToHoldValue);
				   }             
			}
			// An empty string or one made only of commas and spaces gives no tags, so the input is
			// rejected.
			if(finalTags.size()==0)
			throw new BusinessException(Module.COLLABORATION,ResourceBundleUtil.getString("df.tag.mandatory",locale));
			// The joined string puts the delimiter only between tags, for example "a,b,c" with no
			// trailing comma, but it is not used after it is built.
			StringBuffer tagsCSV = new StringBuffer(30);		
			int tagsCount = finalTags.size();
			for (String tag : finalTags) {
				tagsCSV.append(tag);
				if (tagsCount > 1) {
					tagsCSV.append(DFConstants.DF_TAG_DELIMITOR);
				}
				tagsCount--;
			}
			
			
			
			// Tags are compared after trimming, so " Java" and "java" count as duplicates.
			if(!DFUtilities.validateTagsForDuplicateValue(finalTags))
				throw new BusinessException(Module.COLLABORATION,ResourceBundleUtil.getString("df.duplicate.tags.not.allowed",locale));
		}finally{
			logger.endMethodInstrument(startTime);
		}

	}
	

	/**
	 * This method is used to validate tags have duplicate values or not
	 * (compared ignoring case)
	 * 
	 * @param finalTags,
	 *            tags to check
	 * @return true if not duplicate value found
	 */
	public static boolean validateTagsForDuplicateValue(ArrayList<String> finalTags) {
		Long startTime = null;
		boolean validFlag = true;
		SPLogger logger = LOGGER;
		startTime = logger.startMethodInstrument();
		try {
			// Each pair is compared once because j starts at i + 1; for n tags this is n*(n-1)/2
			// comparisons, for example 10 for 5 tags.
			int sizeArray1 = finalTags.size();

			int sizeArray2 = finalTags.size();

			// we are finding equals in array
			for (int i = 0; i < sizeArray1; i++) {
				for (int j = i + 1; j < sizeArray2; j++) {
					if (i != j) {
						// The comparison ignores case, so "Java" and "JAVA" count as the same tag.
						if ((finalTags.get(i)).equalsIgnoreCase(finalTags.get(j))) {
							validFlag = false;
							break;
						}
					}
				}
				// Stops the outer loop as soon as one duplicate is found.
				if (!validFlag) {
					break;
				}
			}

			return validFlag;
		} finally {
			logger.endMethodInstrument(startTime);
		}
	}

	/**
	 * This method is to check whether Knowledge article is active or not or
	 * should atleast exist in system.
	 * 
	 * Throws a BusinessException if the article does not exist or is deleted
	 * 
	 * @param session, hibernate
	 *            session
	 * @param id, knowledge
	 *            id
	 * @param baseVO, holds the organisation id
	 * @throws BusinessException
	 * @throws SystemException
	 */
	public static void checkIfKnowledgeIsActive(StatelessSession session,
			Long id, BaseVO baseVO) throws SystemException, BusinessException {

		SQLQuery query = null;
		
		Long time=LOGGER.startMethodInstrument();

		try {

			StringBuffer sqlQuery = new StringBuffer();
			// The article is looked up by both id and organisation id, so an article belonging to
			// another organisation counts as not existing.
			sqlQuery.append(" select rowstate from ").append("msp_kb_knowledge");
			sqlQuery.append(" where id = :id and orgid = :orgId");
			query = session.createSQLQuery(sqlQuery.toString());
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("id", id);
			// Throws if the query returns more than one row, and that error is wrapped in a
			// SystemException below.
			Object rowstate = query.uniqueResult();
			
			// A null result means no matching row, which is reported as a missing article.
			if(rowstate == null){
				
				throw new BusinessException(Module.KNOWLEGE_MANAGER,ResourceBundleUtil.getString(
						"km.article.does.not.exist", LocaleUtil.getLocale(
								session, baseVO.getOrgId())));

				
			}
			else if (Integer.parseInt(rowstate.toString()) < 0) {

				throw new BusinessException(Module.KNOWLEGE_MANAGER,ResourceBundleUtil.getString(
						"km.article.is.deleted", LocaleUtil.getLocale(
								session, baseVO.getOrgId())));

				
			}

		} catch (BusinessException e) {
						
			throw e;

		} catch (Exception e) {
			
			throw new SystemException(Module.KNOWLEGE_MANAGER,e);
		} finally {
			
			LOGGER.endMethodInstrument(time);
		
		}

		
	}

	
}

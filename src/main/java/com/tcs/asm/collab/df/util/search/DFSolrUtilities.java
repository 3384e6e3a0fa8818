package com.tcs.asm.collab.df.util.search;

import com.tcs.asm.collab.df.entity.DFTagFactory;
import com.tcs.asm.collab.df.search.DFSearchCoreConfig;
import com.tcs.asm.collab.df.util.DFConstants;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFPostVO;
import com.tcs.asm.collab.df.vo.DFSolrFieldInfoVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;
import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;

/**
 * Solr utility class to build index documents for discussions and posts
 * 
 * 
 */
public class DFSolrUtilities {

	private static final SPLogger LOGGER = SPLogger.getLogger(DFSolrUtilities.class);

	/**
	 * Get Fields for a particular Entity
	 * 
	 * @param isDiscussion
	 *            Signifies Discussion or Post
	 * @return List of DFSolrFieldInfoVO which specifies schema field attributes
	 * @throws SystemException
	 */
	public static List<DFSolrFieldInfoVO> getSolrFieldsForAnEntity(Boolean isDiscussion)
			throws SystemException {
		// Timing starts before the try so the finally block can always close the instrumentation,
		// even when the lookup fails.
		Long startTime = LOGGER.startMethodInstrument();

		try {
			List<DFSolrFieldInfoVO> solrFieldInfoList = DFSearchCoreConfig.getSolrFields();
			List<DFSolrFieldInfoVO> solrFieldInfoListForEntity = new ArrayList<DFSolrFieldInfoVO>();

			// Unboxing a null isDiscussion throws NullPointerException, and the catch below
			// rethrows it as SystemException.
			if (isDiscussion) {
				for (DFSolrFieldInfoVO solrFieldInfo : solrFieldInfoList) {
					// A field flagged both for discussion and for post is returned for either
					// entity. A null flag throws on unboxing.
					if (solrFieldInfo.getIsDiscussionField()) {
						solrFieldInfoListForEntity.add(solrFieldInfo);
					}
				}
			} else {
				for (DFSolrFieldInfoVO solrFieldInfo : solrFieldInfoList) {
					if (solrFieldInfo.getIsPostField()) {
						solrFieldInfoListForEntity.add(solrFieldInfo);
					}
				}
			}
			return solrFieldInfoListForEntity;
		} catch (Exception th) {
			// Every failure, including a config lookup error, reaches the caller as a
			// SystemException for the collaboration module.
			throw new SystemException(Module.COLLABORATION, th);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	public static String getApplicationDateFormatFromDate(String solrDate) {

		String appDate = null;
		if (solrDate != null && !solrDate.trim().equals("")) {
			// Only midnight timestamps are expected. If the input lacks "T00:00:00", indexOf
			// returns -1 and substring throws StringIndexOutOfBoundsException.
			solrDate = solrDate.substring(0, solrDate.indexOf("T00:00:00"));
			String f[] = solrDate.split("-");
			if (f.length == 3) {
				// Reorders the parts to day/month/year, for example "2020-03-15T00:00:00Z" becomes
				// "15/03/2020". Input that does not split into three parts returns null.
				appDate = f[2] + "/" + f[1] + "/" + f[0];
			}
		}

		return appDate;
	}

	/**
	 * Builds indexing document for a Discussion with Solr server
	 * 
	 * @param solrFieldInfoList
	 *            List of DFSolrFieldInfoVO which specifies schema field
	 *            attributes
	 * @param sessionStore
	 * @param discussion
	 *            DiscussionVO
	 * @param dfContextVO
	 * @return SolrInputDocument which contains the document to be indexed
	 * @throws SystemException
	 */

	public static SolrInputDocument solrDocumentForDiscussion(
			List<DFSolrFieldInfoVO> solrFieldInfoList, SessionStore sessionStore,
			DiscussionVO discussion, DFContextVO dfContextVO) throws SystemException {

		// Tags are read through the customer session, while user names are read through the global
		// session.
		StatelessSession customerSession = sessionStore.getDefaultSession();
		StatelessSession globalSession = sessionStore.getGlobalSession();
		Long startTime = LOGGER.startMethodInstrument();
		SolrInputDocument doc = new SolrInputDocument();

		try {
			Long discussionId = discussion.getId();

			for (DFSolrFieldInfoVO solrField : solrFieldInfoList) {
				String fieldName = solrField.getName();
				String fieldValue = null;
				// valueOf throws IllegalArgumentException for a configured field name with no enum
				// constant, which aborts the whole document as a SystemException.
				switch (DFConstants.DISCUSSION_FIELD_NAMES.valueOf(fieldName)) {
				case DiscussionTitle:
					fieldValue = discussion.getTitle();
					break;
				case DiscussionDescription:
					fieldValue = discussion.getDescription();
					break;
				case Tags:
					fieldValue = "";
					// Tags are joined into one comma separated string. For example, tags a and b
					// give "a,b,", and the trailing comma is trimmed below.
					List<String> tags = DFTagFactory.getAllTagsLinkedToSpecificDiscussion(
							customerSession, discussionId, dfContextVO);

					for (String tag : tags) {
						fieldValue += tag + ",";
					}
					// With no tags the value stays empty and the field is skipped by the check
					// below.
					if (fieldValue != null && fieldValue.length() > 0) {
						// Strip extra comma at the end
						fieldValue = fieldValue.substring(0, fieldValue.length() - 1);
					}
					break;
				case DiscussionType:
					fieldValue = discussion.getDiscussionTypeName();
					break;
				case Forum:
					fieldValue = discussion.getForum();
					break;
				case CreatedBy:
					fieldValue = AppUserFactory.getUserNameById(globalSession,
							discussion.getCreatedByFk(), dfContextVO);
					break;
				case Closed:
					// A null closed flag is indexed as "false", so the field is always present.
					fieldValue = (discussion.getClosed() == null) ? Boolean.toString(false)
							: discussion.getClosed().toString();
					break;
				case DiscussionId:
					fieldValue = Long.toString(discussionId);
					break;
				// Id and DiscussionId carry the same value for a discussion. A null discussion id
				// throws when unboxed by Long.toString.
				case Id:
					fieldValue = Long.toString(discussionId);
					break;
				case EntityType:
					fieldValue = "Discussion";
					break;
				default:
					break;
				}
				// Fields with no value are left out of the document entirely rather than indexed
				// as empty.
				if (fieldValue != null && !fieldValue.equals("")) {
					// Add as document field only if it is not null and empty
					// because adding as empty and then doing facet on that
					// field,
					// solr throws an exception for that schema field
					doc.addField(fieldName, fieldValue);
				}
			}
		} catch (HibernateException he) {
			throw new SystemException(Module.COLLABORATION, he);
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
		return doc;
	}

	/**
	 * Builds indexing document for a Post with Solr server
	 * 
	 * @param globalSession
	 *            Hibernate Stateless instance to globalSession
	 * @param dfContextVO
	 * 
	 * @param solrFieldInfoList
	 *            List of DFSolrFieldInfoVO which specifies schema field
	 *            attributes
	 * @param post
	 *            DFPostVO
	 * @return SolrInputDocument which contains the document to be indexed
	 * @throws SystemException
	 */

	public static SolrInputDocument solrDocumentForPost(StatelessSession globalSession,
			DFContextVO dfContextVO, List<DFSolrFieldInfoVO> solrFieldInfoList, DFPostVO post)
			throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SolrInputDocument doc = new SolrInputDocument();

		try {

			for (DFSolrFieldInfoVO solrField : solrFieldInfoList) {
				String fieldName = solrField.getName();
				String fieldValue = null;
				// Same rule as for discussions: an unknown field name fails the whole post
				// document.
				switch (DFConstants.POST_FIELD_NAMES.valueOf(fieldName)) {
				case Reply:
					fieldValue = post.getReply();
					break;
				case RepliedBy:
					ArrayList<String> columns = new ArrayList<String>(1);
					columns.add("name");
					HashMap<String, Object> filter = new HashMap<String, Object>(1);
					filter.put("id", post.getRepliedByFk());
					// Looks up the user's name column by id. A missing user gives an empty value,
					// so the field is omitted.
					Object userName = CollabUtilities.getUniqueRecordWithDesiredColumns(
							globalSession, "mspgbl_bp_app_user", columns, filter, dfContextVO)[0];
					if (userName != null) {
						fieldValue = userName.toString();
					} else {
						fieldValue = "";
					}
					break;
				case DiscussionId:
					// A null discussion key throws on unboxing and is rethrown as SystemException.
					fieldValue = Long.toString(post.getDiscussionFk());
					break;
				case Id:
					fieldValue = post.getId().toString();
					break;
				case EntityType:
					fieldValue = "Post";
					break;
				default:
					break;
				}
				if (fieldValue != null && !fieldValue.equals("")) {
					// Add as document field only if it is not null and empty
					// because adding as empty and then doing facet on that
					// field,
					// solr throws an exception for that schema field
					doc.addField(fieldName, fieldValue);
				}
			}
		} catch (HibernateException he) {
			throw new SystemException(Module.COLLABORATION, he);
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
		return doc;
	}
}

/*
 * Static helpers for the discussion tag tables. processTags turns a comma-separated tag string
 * into tag entities: it reuses rows already stored for the organisation and inserts the rest.
 * Other methods link a tag to a discussion, remove all of a discussion's links, and list tag names
 * per discussion or per forum. dfGetTagCloudCssClassForTags returns rows of a name and a link
 * count, the shape that processTagsForCSS reads. Every method works through the caller's
 * StatelessSession and brackets its work with the logger's start and end instrumentation calls.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.util.DFConstants;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

/**
 * Abstract and holding only static methods, so it is used as a holder of helpers and cannot be
 * instantiated directly.
 */
public abstract class DFTagFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(DFTagFactory.class);

	/**
	 * Returns stored tags first, one per name ignoring case, followed by newly inserted tags for
	 * the names that matched no stored row. Names are not trimmed, so "java" and " java" are
	 * different tags.
	 */
	public static ArrayList<DFTag> processTags(StatelessSession session,
			DFContextVO dFContextVO, String tagsCSV,
			DiscussionForum discussionForum) throws SystemException,
			BusinessException {
		Long startTime = LOGGER.startMethodInstrument();
		try {

			// Result list. Stored tags are added first and new entities are appended after them.
			ArrayList<DFTag> tagToLink = new ArrayList<DFTag>(DFConstants.DF_INITIAL_TAGS);
			// Split the comma-separated tags into a String array.
			String[] tagsArray = tagsCSV.split(",");

			// Make a new List that has all the Tags.
			List<String> tagList = new ArrayList<String>(DFConstants.DF_INITIAL_TAGS);
			// Copy in the caller's casing. It shrinks to the names that still need a new row, and
			// those names are inserted exactly as typed.
			Collections.addAll(tagList, tagsArray);

			// Lowercased copy, used only as the query's name list.
			List<String> lowerCaseTagList = new ArrayList<String>(DFConstants.DF_INITIAL_TAGS);
			int loopCount = tagsArray.length;
			for (int i = 0; i < loopCount; i++) {
				lowerCaseTagList.add(tagsArray[i].toLowerCase());
			}

			// Get all the existing tag entities.
			List<DFTag> alreadyPresentTags = loadExistingTagEntitiesInTheGivenList(
					session, lowerCaseTagList, dFContextVO);

			// Clean up the tagList to remove the existing tags that we fetched
			// from DB.
			for (DFTag temp : alreadyPresentTags) {
				// Several stored rows can share a name. Keep only the first of each name, ignoring
				// case.
				Boolean tagPresent = false;
				// Skips a stored row whose name, ignoring case, is already in the result. For
				// example, rows "Java" and "JAVA" yield only the first one.
				for (DFTag tag : tagToLink) {
					if (tag.getName().equalsIgnoreCase(temp.getName())) {
						tagPresent = true;
						break;
					}

				}
				if (!tagPresent) {
					tagToLink.add(temp);
				}

				// Removes only the first matching name per stored row. For example, with input
				// "Java,java" and one stored row "java", the second "java" stays and is inserted
				// as a new tag.
				for (String tagPresentInDB : tagList) {
					if (tagPresentInDB.equalsIgnoreCase(temp.getName())) {
						// The break right after remove is required. Continuing a for-each over an
						// ArrayList after changing it would throw ConcurrentModificationException
						// on the next step.
						tagList.remove(tagPresentInDB);
						break;
					}
				}

			}

			// And now, with the cleaned up tagList, create the new tag entities.
			for (String tagName : tagList) {

				// Checked per name inside the insert loop, so names earlier in the list have
				// already been inserted when this throws.
				if (tagName.length() > 100) {
					throw new BusinessException(Module.COLLABORATION,
							"Tags cannot be more than 100 characters.");
				}
				DFTag tagInst = new DFTag();
				tagInst.setOrgId(dFContextVO.getOrgId());
				tagInst.setDcnId(dFContextVO.getDcnId());
				tagInst.setName(tagName);
				// A new tag belongs to the given forum, while reuse of stored tags is decided by
				// organisation alone.
				tagInst.setDiscussionForumId(discussionForum.getId());

				JDBCUtil.insert(session, tagInst);

				// Insert the created Tag entity in the list.
				tagToLink.add(tagInst);
			}

			return tagToLink;
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Matches names among the tags of the context's org.
	 */
	public static List<DFTag> loadExistingTagEntitiesInTheGivenList(
			StatelessSession session, List<String> Tags,
			DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select id, name, discussion_forum_fk as discussionForumId, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append(" from msp_clb_df_tag");
			// Matches exact names within the organisation only. Neither dcnid nor the forum limits
			// the match.
			sb.append(" where name in (:Tags) and orgid = :orgId");

			query = session.createSQLQuery(sb.toString());
			query.setParameterList("Tags", Tags);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// aliasToBean fills DFTag through setters named after each column alias. The quoted
			// aliases keep their camel case so they match those setters.
			query.setResultTransformer(Transformers.aliasToBean(DFTag.class));
			// Every alias needs a declared scalar here so the transformer receives typed values,
			// such as Long ids and Timestamp dates.
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.addScalar("discussionForumId", new LongType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());
			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			return query.list();
		} catch (Exception e) {
			// Any failure, including a bad parameter or an SQL error, surfaces as a
			// SystemException for the collaboration module.
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Adds one link row per call, with the organisation and dcn ids taken from baseVO. No existing
	 * link is checked first.
	 */
	public static void saveTagToEntityDiscussion(StatelessSession session, Long tagId,
			Long discussionId, BaseVO baseVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;

		try {
			StringBuffer queryString = new StringBuffer();
			queryString.append("insert into ").append(
					"msp_clb_discussion2tags");
			queryString
					.append(" (discussion_fk,df_tags_fk,orgid,dcnid) values(:discussionId,:tagId,:orgid,:dcnid) ");
			query = session.createSQLQuery(queryString.toString());
			query.setParameter("discussionId", discussionId);
			query.setParameter("tagId", tagId);
			query.setParameter("orgid", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());
			query.executeUpdate();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns one name per link row of the discussion, taken from the joined tag row, with no
	 * removal of repeats.
	 */
	public static List<String> getAllTagsLinkedToSpecificDiscussion(StatelessSession session,
			Long discussionId, DFContextVO dfContextVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {

			StringBuffer queryBuffer = new StringBuffer(
					"select name  from ");
			queryBuffer.append("msp_clb_df_tag")
					.append(" dtag inner join ")
					.append("msp_clb_discussion2tags")
					.append(" d2t  on ")
					.append(" dtag.id = d2t.df_tags_fk where d2t.discussion_fk = :discussionId  ");
			query = session.createSQLQuery(queryBuffer.toString());
			query.setParameter("discussionId", discussionId);

			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/**
	 * Distinct names of tags whose own forum column equals the given id. Only tags linked to at
	 * least one discussion appear, because of the inner join.
	 */
	public static ArrayList<String> getAllTagsOfDiscussionForumEntity(StatelessSession session,
			Long discussionForumId, DFContextVO dfContextVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {

			StringBuilder queryString = new StringBuilder();
			queryString.append(" select distinct dftag.name as tag_name from ")
					.append("msp_clb_df_tag")
					.append("  dftag  inner join ")
					.append("msp_clb_discussion2tags")
					.append("  discussion2Tags on dftag.id = discussion2Tags.df_tags_fk where discussion_forum_fk= :discussionForumId");
			query = session.createSQLQuery(queryString.toString());
			query.setParameter("discussionForumId", discussionForumId);
			// The query's list is cast to ArrayList to fit the declared return type.
			return (ArrayList) query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/**
	 * Each row is {name, count}. The count is the number of links from non-deleted discussions in
	 * forums of the context's organisation. Rows are ordered by count, highest first, and at most
	 * limit rows are returned.
	 */
	public static List<Object[]> dfGetTagCloudCssClassForTags(StatelessSession session, Long limit,
			DFContextVO dfContextVO) throws SystemException {

		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;

		try {
			StringBuilder queryString = new StringBuilder();
			queryString.append(" select ");
			queryString.append(" tag.name as tagName, ");
			queryString.append(" result.tagCount as cssClass ");
			queryString.append(" from ");
			queryString.append("msp_clb_df_tag");
			queryString.append("  tag, ");
			queryString.append(" ( select ");
			queryString.append(" df_tags_fk, ");
			queryString.append(" count( df_tags_fk ) as tagCount ");
			queryString.append(" from ");
			queryString.append("msp_clb_discussion2tags");
			queryString.append(" where");
			queryString.append(" discussion_fk");
			queryString.append(" in ( ");
			queryString.append(" select ");
			queryString.append(" d.id ");
			queryString.append(" from ");
			queryString.append("msp_clb_discussion");
			queryString.append(" as d  ");
			queryString.append(" where");
			// IS NOT TRUE also keeps discussions whose deleted flag is null.
			queryString.append(" d.deleted IS NOT TRUE");
			queryString.append(" and ");
			queryString.append(" d.forum_fk");
			queryString.append(" in ( ");
			queryString.append(" select ");
			queryString.append(" df.id ");
			queryString.append(" from ");
			queryString.append("msp_clb_df_forum");
			queryString.append(" as df  ");
			queryString.append(" where");
			queryString.append(" df.orgid= :orgId )) ");
			queryString.append(" group by ");
			queryString.append(" df_tags_fk ) as result ");
			queryString.append(" where ");
			queryString.append(" tag.id = result.df_tags_fk ");
			// Grouping by name and count merges two tag rows that share both the name and the
			// count into one output row.
			queryString.append(" group by tag.name,result.tagcount ");
			queryString.append(" order by tagCount desc ");
			queryString.append(" limit :limit");
			query = session.createSQLQuery(queryString.toString());
			query.setParameter("limit", limit);
			query.setParameter("orgId", dfContextVO.getOrgId());
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Rewrites index 1 of each row in place and returns the same list. An empty list is returned
	 * unchanged.
	 */
	public static List<Object[]> processTagsForCSS(List<Object[]> tagList,
			DFContextVO dfContextVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {

			List<Long> tagCountList = new ArrayList<Long>();
			for (Object[] tagObjectArray : tagList) {
				// Parsing the string form accepts whatever numeric type the driver returned for
				// the count.
				tagCountList.add(Long.valueOf(tagObjectArray[1].toString()));
			}
			if (!tagCountList.isEmpty()) {
				Long max = Collections.max(tagCountList);
				Long min = Collections.min(tagCountList);
				// Midpoint of the extremes rather than the mean, and it uses integer division. For
				// counts 10, 6 and 2 it gives avg 6 and classes 0, 1 and 2; for counts 5 and 2 it
				// gives (5+2)/2 = 3.
				Long avg = (max + min) / 2;

				// Replace each count by a CSS class: 0 for the most used tags,
				// 1 for counts at or above the average, 2 below it.
				for (int i = 0; i < tagCountList.size(); i++) {
					Long tempVal = tagCountList.get(i);
					long setVal = 2;
					// equals compares Long values. Every tag tied for the highest count gets class
					// 0.
					if (tempVal.equals(max)) {
						setVal = 0;
					} else if (tempVal >= avg) {
						setVal = 1;
					} else if (tempVal < avg) {
						setVal = 2;
					}

					Object[] tempObj = tagList.get(i);
					// The array fetched from the list is changed directly, so the set call puts
					// the same object back.
					tempObj[1] = new Long(setVal);
					tagList.set(i, tempObj);
				}

			}

		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

		return tagList;
	}

	/**
	 * Removes every link of the discussion. The tag rows themselves stay in msp_clb_df_tag.
	 */
	public static void deleteTagMappedToDiscussion(StatelessSession session,
			Long discussionDbId, DFContextVO dfContextVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;

		try {

			StringBuilder deleteQuery = new StringBuilder();
			deleteQuery.append("delete from ");
			deleteQuery.append("msp_clb_discussion2tags");
			deleteQuery
					.append(" where discussion_fk = :discussionDbId ");
			query = session.createSQLQuery(deleteQuery.toString());
			query.setParameter("discussionDbId", discussionDbId);

			query.executeUpdate();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}
}

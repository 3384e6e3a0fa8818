/*
 * Loads discussion type rows through a Hibernate StatelessSession, either for one forum or for a
 * whole organisation and app. Two methods run native SQL on the discussion type table. The other
 * two pass a column-to-Hibernate-type map to MetadataBehaviourUtil.getOrgData: one returns the
 * nested maps as they come, and the other keeps only active rows and turns them into
 * DiscussionTypeVO objects in name order. Every method starts timing before its try block, ends it
 * in finally, and wraps any exception in a SystemException for the collaboration module. The
 * static logger is the only shared state.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.MetadataBehaviourUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.BooleanType;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.NumericBooleanType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;
import org.hibernate.type.Type;

public abstract class DiscussionTypeFactory {

	private static final SPLogger LOGGER = SPLogger
			.getLogger(DiscussionTypeFactory.class);

	/**
	 * Queriers the discussiontype table to load all the discussiontypes of
	 * forum.
	 * 
	 * @param session
	 *            StatelessSession.
	 * @param discussionForumId
	 *            id of Discussion forum.
	 * @param dfContextVO
	 *            Discussion forum context VO.
	 * @return list of DiscussionTypeValues
	 */
	@SuppressWarnings("rawtypes")
	public static List<Object[]> getAllDiscussionTypeForDiscussionForum(
			StatelessSession session, Long discussionForumId, DFContextVO dfContextVO)
			throws SystemException {
		// Captured before the try so the finally block can always close the timing, even when
		// building or running the query fails.
		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			// Each returned Object[] holds id, name, toolTip, icon and active in this index order,
			// so callers that read by position depend on the column order here. Rows are filtered
			// only by the forum foreign key, not by orgid.
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT dt.id ,dt.name ,dt.toolTip ,dt.icon");
			sb.append(",dt.active ");
			sb.append(" FROM ").append("mspgbl_clb_discussion_type");
			sb.append(" dt WHERE dt.");
			sb.append("discussion_forum_fk").append(" = :discussionForumId ORDER BY dt.name ");

			query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionForumId", discussionForumId);
			// No scalars are declared, so each element's Java type comes from the JDBC result
			// rather than from a Hibernate type mapping; the raw List is why rawtypes is
			// suppressed.
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/**
	 * Loads a DiscussionType.
	 * 
	 * @param session
	 *            StatelessSession.
	 * @param id
	 *            id of Discussion Type.
	 * @param baseVO
	 *            BaseVO.
	 * @return DiscussionType.
	 * @throws SystemException
	 */
	public static DiscussionType findByPrimaryKey(StatelessSession session,
			final Long id, final BaseVO baseVO) throws SystemException {

		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			StringBuilder sb = new StringBuilder();

			// aliasToBean matches each alias to a DiscussionType setter. The quoted aliases keep
			// their mixed case even where the database folds unquoted identifiers.
			sb.append("select id, name, tooltip, icon,active as isActive, discussion_forum_fk as discussionForumId,");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append(" from mspgbl_clb_discussion_type");
			// Both the id and the caller's orgId must match, so an id from another organisation
			// yields null; baseVO must be non-null.
			sb.append(" where id=:id and orgid=:orgId");

			query = session.createSQLQuery(sb.toString());
			query.setParameter("id", id);
			query.setParameter("orgId", baseVO.getOrgId());

			query.setResultTransformer(Transformers
					.aliasToBean(DiscussionType.class));
			// Here active is read as BooleanType under the alias isActive, while the map-based
			// loaders below read it as NumericBooleanType.
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.addScalar("tooltip", new StringType());
			query.addScalar("icon", new StringType());
			query.addScalar("isActive", new BooleanType());
			query.addScalar("discussionForumId", new LongType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());
			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());

			// Returns null when no row matches; if more than one row matches, uniqueResult throws,
			// and that surfaces as a SystemException.
			return (DiscussionType) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * get all active Discussion Types of the organisation, sorted by name
	 * 
	 * @param session
	 *            StatelessSession.
	 * @param discussionForumId
	 *            id of Discussion forum.
	 * @param dfContextVO
	 *            Discussion forum context VO.
	 * @return list of discussionTypeVO.
	 * @throws SystemException
	 */

	public static List<DiscussionTypeVO> getAllDiscussionTypeForDF(
			StatelessSession session, final Long discussionForumId,
			final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		List<DiscussionTypeVO> discussionTypeVOList = new ArrayList<DiscussionTypeVO>();
		try {
			// Keys are lower-case column names, and each maps to the Hibernate type used to
			// convert that column's values.
			final HashMap<String, Type> dataTransformationMap = new HashMap<String, Type>(
					11);
			dataTransformationMap.put("id",
					new LongType());
			dataTransformationMap.put("name",
					new StringType());
			dataTransformationMap.put("active",
					new NumericBooleanType());
			dataTransformationMap.put("tooltip",
					new StringType());
			dataTransformationMap.put("icon",
					new StringType());
			dataTransformationMap.put("orgid",
					new LongType());
			dataTransformationMap.put(
					"discussion_forum_fk",
					new LongType());

			// The org and app ids come from the context, so every forum's types for that
			// organisation and app are loaded, not just those of discussionForumId.
			final HashMap<String, HashMap<String, Object>> discussionTypeData = MetadataBehaviourUtil
					.getOrgData(session,
							"CLB_DISCUSSION_TYPE",
							dfContextVO.getOrgId(), dfContextVO.getAppId(),
							null, dataTransformationMap);
			// A null result gives an empty list rather than null.
			if (discussionTypeData != null) {
				// The VO list keeps the order that sortData produces for the name key.
				List<HashMap<String, Object>> discussionTypeDataNew = MetadataBehaviourUtil
						.sortData(discussionTypeData,
								"name");
				for (HashMap<String, Object> temp : discussionTypeDataNew) {

					// Inactive rows are skipped; a row whose active value is null fails on
					// unboxing and is rethrown as a SystemException.
					if ((Boolean) temp.get("active")) {
						DiscussionTypeVO discussionTypeVO = new DiscussionTypeVO();
						discussionTypeVO
								.setId((Long) temp.get("id"));
						discussionTypeVO.setName((String) temp
								.get("name"));
						// A null tooltip or icon is passed on as null; orgid and
						// discussion_forum_fk are loaded but not copied to the VO.
						discussionTypeVO
								.setTooltip(temp
										.get("tooltip") == null ? null
										: (String) temp
												.get("tooltip"));
						discussionTypeVO
								.setIcon(temp.get("icon") == null ? null
										: (String) temp
												.get("icon"));

						discussionTypeVOList.add(discussionTypeVO);

					}
				}
			}
			return discussionTypeVOList;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/**
	 * This method loads the discussion type data of the organisation.
	 * 
	 * @param session
	 *            StatelessSession to load data from DB.
	 * @param dfContextVO
	 *            Discussion forum context VO
	 * @return discussion type data.
	 */
	public static HashMap<String, HashMap<String, Object>> findDiscussionTypeByPrimaryKey(
			StatelessSession session, final DFContextVO dfContextVO)
			throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();

		try {

			// This is the same column map as in getAllDiscussionTypeForDF; keep the two in step so
			// both loaders convert columns alike.
			final HashMap<String, Type> dataTransformationMap = new HashMap<String, Type>(
					11);
			dataTransformationMap.put("id",
					new LongType());
			dataTransformationMap.put("name",
					new StringType());
			dataTransformationMap.put("active",
					new NumericBooleanType());
			dataTransformationMap.put("tooltip",
					new StringType());
			dataTransformationMap.put("icon",
					new StringType());
			dataTransformationMap.put("orgid",
					new LongType());
			dataTransformationMap.put(
					"discussion_forum_fk",
					new LongType());

			// Returns the getOrgData result unchanged and possibly null. Despite the method name,
			// it takes no id and applies no active or forum filter.
			return MetadataBehaviourUtil
					.getOrgData(session,
							"CLB_DISCUSSION_TYPE",
							dfContextVO.getOrgId(), dfContextVO.getAppId(),
							null, dataTransformationMap);

		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

}

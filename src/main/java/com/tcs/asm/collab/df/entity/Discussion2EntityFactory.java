/*
 * Reads discussion-to-entity link rows with native SQL over a Hibernate StatelessSession. One
 * method loads a single link row by id into a Discussion2Entity. The other lists the discussions
 * linked to an entity, working out inside the query whether the user may view each one, its last
 * activity and whether it is closed. Both start instrumentation, wrap any failure in a
 * SystemException for the collaboration module and end instrumentation in finally.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.Discussion2EntityVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.collab.util.CollabEntityDataTransformer;
import com.tcs.asm.platform.vo.QueryVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.MetadataKeys;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.NumericBooleanType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

public abstract class Discussion2EntityFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(Discussion2EntityFactory.class);

	/**
	 * Returns null when no row has the id; uniqueResult throws on more than one match, and the
	 * catch wraps that.
	 */
	public static Discussion2Entity findByPrimaryKey(final StatelessSession session, final Long id, final BaseVO baseVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id, discussion_fk as discussionId, entity_type as entityType, entity_id as entityId, ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			// Quoting keeps these aliases in the mixed case as written, so they match the names
			// given to addScalar and used by aliasToBean.
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append(" from msp_clb_discussion2entity");
			sb.append(" where id=:id ");
			query = session.createSQLQuery(sb.toString());
			query.setParameter("id", id);
			query.setResultTransformer(Transformers.aliasToBean(Discussion2Entity.class));
			// The declared scalars fix the Java type of each column, so the bean gets Long,
			// Integer and Timestamp values whatever types the driver would return on its own.
			query.addScalar("id", new LongType());
			query.addScalar("discussionId", new LongType());
			query.addScalar("entityType", new StringType());
			query.addScalar("entityId", new LongType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());
			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			return (Discussion2Entity) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Lists undeleted discussions linked to the VO's entity id and type. The visibility filter is
	 * applied only when byPassPerms is exactly false; null or true return every linked discussion.
	 */
	public static List<DiscussionVO> getDiscussionLinkedToEntity(final StatelessSession session, final StatelessSession globalSession, final Discussion2EntityVO discEntityVO, final QueryVO queryVO, final Timestamp currentTimeStamp,
			final Boolean byPassPerms, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			final Long userId = queryVO.getUserPk();
			// An empty or missing CSV becomes the SQL literal null, so the IN list reads IN
			// (null). That matches no row, so the matching WHEN falls through.
			final String roleIdCSV = StringUtils.defaultIfEmpty(queryVO.getRoleIdCSV(), "null");
			final String ugIdCSV = StringUtils.defaultIfEmpty(queryVO.getUserGroupIdCSV(), "null");
			final String sgIdCSV = StringUtils.defaultIfEmpty(queryVO.getSupportGroupIdCSV(), "null");
			final String agIdCSV = StringUtils.defaultIfEmpty(queryVO.getAgIdCSV(), "null");

			final StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append("	result.id, ");
			sb.append("	result.title, ");
			sb.append("	result.description, ");
			sb.append("	result.voteup, ");
			sb.append("	result.votedown, ");
			sb.append("	result.typeName as discussionTypeName, ");
			sb.append("	result.icon, result.tooltip,");
			sb.append("	result.createdByFk as createdByFk, ");
			// Without posts lastUpdate is null, so updatedOn falls back to the creation time; null
			// post and view counts are reported as 0.
			sb.append("	coalesce(result.lastUpdate,result.createdOn) as updatedOn, ");
			sb.append("	result.createdOn, coalesce(result.posts,0) as posts, coalesce(result.views,0) as views, ");
			sb.append("	result.closed as closed ");
			sb.append(" ");
			sb.append("FROM ");
			sb.append("( SELECT ");
			sb.append(" ");
			sb.append("	d.id, ");
			sb.append("	d.title, ");
			sb.append("	d.description,d.logged_by as createdByFk, ");
			sb.append("	d.voteup as voteup, ");
			sb.append("	d.votedown as votedown, ");
			sb.append("    d.discussion_type_fk,");
			sb.append("    d.discussion_type_fk as typeName, ");
			sb.append("	d.discussion_type_fk as icon, ");
			sb.append("	d.discussion_type_fk as tooltip, ");
			sb.append("	d.posts as posts, ");
			sb.append("	d.logged_date  as createdOn, ");
			sb.append("	d.views as views, ");
			// a discussion is visible to its creator or to anyone granted view rights by visibility rules
			sb.append("    CASE   ");
			// The first WHEN that is true wins; a subquery that finds no row gives null, and
			// evaluation moves on. So a user row with can_view false does not block a role row
			// with can_view true.
			sb.append("    WHEN((SELECT logged_by FROM msp_clb_discussion di WHERE di.id = d.id ) = :userId) THEN TRUE   ");
			sb.append("    WHEN( SELECT dfv.can_view FROM msp_clb_df_visibility dfv WHERE dfv.discussion_fk = d.id AND dfv.everyone_else = true) THEN  TRUE ");
			sb.append("    WHEN( SELECT dfv.can_view FROM msp_clb_df_visibility dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'USER' AND dfv.group_fk = :userId ) THEN  TRUE");
			// bit_or merges can_view over all matching group rows, so one granting row among
			// several is enough.
			sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM msp_clb_df_visibility dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'ROLE' AND dfv.group_fk  IN ( "
					+ roleIdCSV + ") ) THEN  TRUE");
			sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM msp_clb_df_visibility dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'UG' AND dfv.group_fk  IN ( " + ugIdCSV
					+ ") ) THEN  TRUE");
			sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM msp_clb_df_visibility dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'AG' AND dfv.group_fk  IN (" + agIdCSV
					+ ") ) THEN  TRUE");
			sb.append("    WHEN( SELECT bit_or(dfv.can_view) FROM msp_clb_df_visibility dfv WHERE dfv.discussion_fk = d.id AND dfv.group_type = 'SG' AND dfv.group_fk  IN (" + sgIdCSV
					+ ") ) THEN  TRUE");
			sb.append("	ELSE false  END  As visible,");
			// The LEFT OUTER JOIN keeps discussions without posts, and for them this max is null.
			sb.append("	max(dfp.lastupdated_date)  as lastupdate, ");
			// An explicit closed flag wins. Otherwise closed is true once the supplied time is
			// past end_date, and null if end_date is also null.
			sb.append("	coalesce(d.closed,(SELECT TIMESTAMP '" + currentTimeStamp + "' > d.end_date )  ) as	closed	");
			sb.append("	 ");
			sb.append(" ");
			sb.append("FROM  ");
			sb.append("msp_clb_discussion  d JOIN ");
			// Only discussions with a link row for this entity id and type pass the join.
			sb.append("msp_clb_discussion2entity dte ON dte.discussion_fk = d.id  AND dte.entity_id =:entityId AND dte.entity_type= :entityType");
			sb.append("	LEFT OUTER JOIN ");
			sb.append("msp_clb_df_post dfp ON dfp.discussion_fk = d.id ");
			sb.append(" ");
			sb.append("WHERE d.deleted IS NOT TRUE ");
			// Grouping per discussion collapses the post join, so max covers only that
			// discussion's posts.
			sb.append("GROUP BY ");
			sb.append("	d.id ,");
			sb.append("	d.discussion_type_fk ");
			sb.append(")result ");

			if (byPassPerms != null && !byPassPerms) {
				sb.append("	WHERE 	result.visible IS TRUE ");
			}

			query = session.createSQLQuery(sb.toString());

			query.setParameter("entityId", discEntityVO.getEntityId());
			query.setParameter("entityType", discEntityVO.getEntityType());
			// One userId parameter serves both the creator check and the user-specific visibility
			// row.
			query.setParameter("userId", userId);
			// Only the declared scalars reach the transformer, so the visible column is used for
			// filtering but is not returned.
			query.addScalar("id", new LongType());
			query.addScalar("title", new StringType());
			query.addScalar("discussionTypeName", new StringType());
			query.addScalar("description", new StringType());
			query.addScalar("voteUp", new LongType());
			query.addScalar("voteDown", new LongType());
			query.addScalar("createdOn", new StringType());
			query.addScalar("updatedOn", new StringType());
			query.addScalar("posts", new LongType());
			query.addScalar("views", new LongType());
			query.addScalar("createdByFk", new LongType());
			query.addScalar("closed", new NumericBooleanType());
			query.addScalar("icon", new StringType());
			query.addScalar("tooltip", new StringType());
			// the type id selected as discussionTypeName, icon and tooltip becomes the type's values
			query.setResultTransformer(new CollabEntityDataTransformer(globalSession, DiscussionVO.class, MetadataKeys.CLB_DISCUSSION_TYPE,
					dfContextVO.getOrgId(), dfContextVO.getAppId()));
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

/*
 * Reads favourite-discussion marks with native SQL on a caller-owned Hibernate StatelessSession,
 * scoped to the context's org. One method fetches a single mark as a DFFavoriteDiscussions bean
 * for the context's own user. The other lists the marked discussions of a given user by joining to
 * msp_clb_discussion. Both time themselves and wrap any exception in a SystemException for the
 * COLLABORATION module.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

/**
 * Reads users' favourite discussions (msp_clb_df_favorite_discussion); logged_by is the user who
 * marked the discussion.
 */
public abstract class DFFavoriteDiscussionFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(DFFavoriteDiscussionFactory.class);

	/**
	 * Returns the current user's (the context's AU2CM id) favourite mark on the discussion, or null
	 * when the user has not marked it.
	 */
	public static DFFavoriteDiscussions findByDiscussionIdAndUserId(final StatelessSession session, final Long discussionId, final DFContextVO dfContextVO) throws SystemException {
		// Timing is ended in finally, so it is recorded on failure too.
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id, discussion_fk as discussionId, discussion_forum_fk as discussionForumId,");
			sb.append(" orgid as orgId, dcnid as dcnId, logged_by as loggedBy, logged_date as loggedDate,");
			sb.append(" lastupdated_by as lastUpdatedBy, lastupdated_date as lastUpdatedDate, rowstate as rowState");
			sb.append(" from msp_clb_df_favorite_discussion");
			// Ordering by id and taking at most one row means that if a user has several marks on
			// the same discussion, the lowest id is returned and uniqueResult does not throw.
			sb.append(" where discussion_fk = :discussionId and logged_by = :userId and orgid = :orgId order by id");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
			// The user comes from the context, so this method answers only for the current user;
			// getFavoriteDiscussionList takes the user id as an argument instead.
			query.setParameter("userId", dfContextVO.getCurrentUserAU2CMId());
			query.setParameter("orgId", dfContextVO.getOrgId());
			// Aliases match the DFFavoriteDiscussions property names and the scalar types match
			// its field types, so aliasToBean can fill the bean.
			query.addScalar("id", new LongType());
			query.addScalar("discussionId", new LongType());
			query.addScalar("discussionForumId", new LongType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());
			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.setResultTransformer(Transformers.aliasToBean(DFFavoriteDiscussions.class));
			query.setMaxResults(1);
			return (DFFavoriteDiscussions) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Lists the user's favourite discussions that are not deleted, most recently marked first,
	 * each as {discussion id, title}.
	 */
	public static List<Object[]> getFavoriteDiscussionList(final StatelessSession session, final Long appUser2CmId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select d.id, d.title from msp_clb_df_favorite_discussion fd");
			// The inner join drops marks whose discussion row does not exist.
			sb.append(" inner join msp_clb_discussion d on fd.discussion_fk = d.id");
			// deleted is not true keeps rows where deleted is false or null, so a discussion with
			// no deleted value still appears; only the mark's org is checked, not the
			// discussion's.
			sb.append(" where fd.logged_by = :userId and fd.orgid = :orgId and d.deleted is not true");
			// fd.id desc breaks ties between marks with the same logged_date, giving a stable
			// order.
			sb.append(" order by fd.logged_date desc, fd.id desc");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("userId", appUser2CmId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			query.addScalar("id", new LongType());
			query.addScalar("title", new StringType());
			// Rows are Object[]{Long id, String title}; a user with no marks gets an empty list.
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

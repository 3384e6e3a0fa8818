package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFPostVO;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.BooleanType;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

/**
 * Reads and bulk-deletes the posts and replies (msp_clb_df_post) of discussions. A reply is a
 * post whose parent_post_fk names the post it answers. Deleted posts are only flagged.
 */
public abstract class DFPostFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(DFPostFactory.class);

	/**
	 * Returns the post with this id in the context's org, deleted or not, or null when there is
	 * none.
	 */
	public static DFPost findByPrimaryKey(final StatelessSession session, final Long postId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final SQLQuery query = postQuery(session, " where id = :postId and orgid = :orgId");
			query.setParameter("postId", postId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// uniqueResult throws when more than one row matches, and the catch wraps that in a
			// SystemException.
			return (DFPost) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Throws BusinessException, in the given locale, when the post does not exist in the context's
	 * org or has been deleted.
	 */
	public static void findIfPostIsDeleted(final StatelessSession session, final Long postId, final String locale, final DFContextVO dfContextVO) throws SystemException, BusinessException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from msp_clb_df_post");
			// "is not true" treats a NULL deleted as live, unlike "deleted = false".
			sb.append(" where id = :postId and orgid = :orgId and deleted is not true");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("postId", postId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			final Number count = (Number) query.uniqueResult();
			if (count == null || count.longValue() == 0) {
				// The message uses the locale passed in, not the company locale of the context,
				// which findIfForumIsActive uses.
				throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("post.is.deleted", locale));
			}
		} catch (final BusinessException e) {
			throw e;
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Flags every post and reply of the forum's discussions as deleted, by the user in the context's
	 * currentUserDBId (the callers put the acting AU2CM id there) and at the present time. Posts
	 * already deleted keep their deleter and time. Returns the number of posts flagged.
	 */
	public static int deleteAllPostsForForum(final StatelessSession session, final Long forumId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			// msp_clb_df_post has no forum column, so posts are reached through their discussion's
			// forum_fk in a MySQL multi-table update.
			sb.append("update msp_clb_df_post p join msp_clb_discussion d on p.discussion_fk = d.id");
			// now() in MySQL is fixed at the start of the statement, so every flagged row gets the
			// same deleted_on and lastupdated_date.
			sb.append(" set p.deleted = true, p.deleted_by_fk = :deletedBy, p.deleted_on = now(),");
			sb.append(" p.lastupdated_by = :deletedBy, p.lastupdated_date = now()");
			// Skipping rows already deleted keeps their deleter and time, and keeps them out of
			// the returned count.
			sb.append(" where d.forum_fk = :forumId and p.orgid = :orgId and p.deleted is not true");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			// The type is given explicitly so the parameter still binds if currentUserDBId is
			// null, since Hibernate cannot infer a type from null.
			query.setParameter("deletedBy", dfContextVO.getCurrentUserDBId(), new LongType());
			query.setParameter("forumId", forumId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// executeUpdate returns the number of rows the update changed. That is 0 when the
			// forum has no live posts.
			return query.executeUpdate();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Lists every post and reply of the discussion that is not deleted, oldest first, for the
	 * search index: id, reply, discussionFk, parentPostFk, repliedByFk and repliedOn.
	 */
	public static List<DFPostVO> getActivePostsForADiscussion(final StatelessSession session, final Long discussionId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final SQLQuery query = postVOQuery(session,
					" where discussion_fk = :discussionId and orgid = :orgId and deleted is not true order by logged_date, id");
			query.setParameter("discussionId", discussionId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns the ids of the replies to the post that are not deleted, in a list the caller may
	 * add to.
	 */
	public static List<Long> getChildPostIdForPost(final StatelessSession session, final Long postId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id from msp_clb_df_post");
			sb.append(" where parent_post_fk = :postId and orgid = :orgId and deleted is not true order by id");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("postId", postId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			query.addScalar("id", new LongType());
			// The single LongType scalar makes each element a Long rather than an Object[].
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns the replies to the post that are not deleted, oldest first.
	 */
	public static List<DFPost> getChildPostIdsForAPost(final StatelessSession session, final Long postId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final SQLQuery query = postQuery(session,
					" where parent_post_fk = :postId and orgid = :orgId and deleted is not true order by logged_date, id");
			query.setParameter("postId", postId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Lists, oldest first and leaving out deleted ones, the top-level posts of the discussion
	 * (isChildPost false) or the replies to the post parentPostId (isChildPost true), with id,
	 * reply, discussionFk, parentPostFk, repliedByFk, repliedOn ("yyyy-MM-dd HH:mm:ss"), voteUp and
	 * voteDown.
	 */
	public static List<DFPostVO> getPostForDiscussionOrPost(final StatelessSession session, final Long discussionId, final boolean isChildPost, final Long parentPostId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder where = new StringBuilder();
			where.append(" where discussion_fk = :discussionId and orgid = :orgId and deleted is not true");
			// A reply is matched on its parent. A top-level post has a null parent, and
			// parentPostId is ignored in that case.
			if (isChildPost) {
				where.append(" and parent_post_fk = :parentPostId");
			} else {
				where.append(" and parent_post_fk is null");
			}
			where.append(" order by logged_date, id");
			final SQLQuery query = postVOQuery(session, where.toString());
			query.setParameter("discussionId", discussionId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// parentPostId is bound only when the clause names it, because Hibernate rejects a
			// parameter the query does not contain.
			if (isChildPost) {
				query.setParameter("parentPostId", parentPostId);
			}
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns the ids of all posts and replies of the discussion that are not deleted, in a list
	 * the caller may add to.
	 */
	public static List<Long> getPostIdsForADiscussion(final StatelessSession session, final Long discussionId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id from msp_clb_df_post");
			sb.append(" where discussion_fk = :discussionId and orgid = :orgId and deleted is not true order by id");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionId", discussionId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			query.addScalar("id", new LongType());
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns one post for the search index (id, reply, discussionFk, parentPostFk, repliedByFk,
	 * repliedOn, voteUp, voteDown), or null when there is none in the context's org.
	 */
	public static DFPostVO getPostParameters(final StatelessSession session, final Long postId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			// There is no deleted filter, so a deleted post is returned too.
			final SQLQuery query = postVOQuery(session, " where id = :postId and orgid = :orgId");
			query.setParameter("postId", postId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			return (DFPostVO) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * A query for whole DFPost rows, with the given where (and order) clause.
	 */
	private static SQLQuery postQuery(final StatelessSession session, final String where) {
		final StringBuilder sb = new StringBuilder();
		sb.append("select id, reply, discussion_fk as discussionId, parent_post_fk as parentPostId,");
		sb.append(" voteup as voteUp, votedown as voteDown,");
		sb.append(" deleted, deleted_by_fk as deletedBy, deleted_on as deletedOn,");
		sb.append(" orgid as orgId, dcnid as dcnId, logged_by as loggedBy, logged_date as loggedDate,");
		sb.append(" lastupdated_by as lastUpdatedBy, lastupdated_date as lastUpdatedDate, rowstate as rowState");
		sb.append(" from msp_clb_df_post");
		// The clause is appended as is, so it must begin with a space.
		sb.append(where);
		final SQLQuery query = session.createSQLQuery(sb.toString());
		// Each alias needs a scalar of a type that fits the DFPost field. Any selected column
		// without one is not returned.
		query.addScalar("id", new LongType());
		query.addScalar("reply", new StringType());
		query.addScalar("discussionId", new LongType());
		query.addScalar("parentPostId", new LongType());
		query.addScalar("voteUp", new LongType());
		query.addScalar("voteDown", new LongType());
		query.addScalar("deleted", new BooleanType());
		query.addScalar("deletedBy", new LongType());
		query.addScalar("deletedOn", new TimestampType());
		query.addScalar("orgId", new LongType());
		query.addScalar("dcnId", new LongType());
		query.addScalar("loggedBy", new LongType());
		query.addScalar("loggedDate", new TimestampType());
		query.addScalar("lastUpdatedBy", new LongType());
		query.addScalar("lastUpdatedDate", new TimestampType());
		query.addScalar("rowState", new IntegerType());
		// aliasToBean calls the DFPost setter named after each alias, so aliases and property
		// names must stay in step.
		query.setResultTransformer(Transformers.aliasToBean(DFPost.class));
		return query;
	}

	/**
	 * A query for posts as DFPostVOs (the author is repliedByFk, the time repliedOn as text), with
	 * the given where (and order) clause.
	 */
	private static SQLQuery postVOQuery(final StatelessSession session, final String where) {
		final StringBuilder sb = new StringBuilder();
		sb.append("select id, reply, discussion_fk as discussionFk, parent_post_fk as parentPostFk,");
		// In MySQL, %i is minutes and %s is seconds. The text is therefore zero-padded 24-hour
		// time in the "yyyy-MM-dd HH:mm:ss" shape, and it sorts in time order as a string.
		sb.append(" logged_by as repliedByFk, date_format(logged_date, '%Y-%m-%d %H:%i:%s') as repliedOn,");
		sb.append(" voteup as voteUp, votedown as voteDown");
		sb.append(" from msp_clb_df_post");
		sb.append(where);
		final SQLQuery query = session.createSQLQuery(sb.toString());
		query.addScalar("id", new LongType());
		query.addScalar("reply", new StringType());
		query.addScalar("discussionFk", new LongType());
		query.addScalar("parentPostFk", new LongType());
		query.addScalar("repliedByFk", new LongType());
		// StringType, because date_format yields text, not a timestamp.
		query.addScalar("repliedOn", new StringType());
		query.addScalar("voteUp", new LongType());
		query.addScalar("voteDown", new LongType());
		// The aliases above must match DFPostVO property names, e.g. repliedByFk and repliedOn.
		query.setResultTransformer(Transformers.aliasToBean(DFPostVO.class));
		return query;
	}
}

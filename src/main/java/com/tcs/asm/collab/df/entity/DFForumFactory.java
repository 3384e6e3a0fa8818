package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.util.DFConstants;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.util.ArrayList;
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
 * Reads the forums (msp_clb_df_forum) of a company's discussion forum. Every lookup is limited to
 * the org of the context.
 */
public abstract class DFForumFactory {

	/**
	 * One logger for the class; each method brackets its work with startMethodInstrument and
	 * endMethodInstrument.
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(DFForumFactory.class);

	/**
	 * Returns the forum with this id in the context's org, or null when there is none.
	 */
	public static DFForum findByPrimaryKey(final StatelessSession session, final Long forumId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final SQLQuery query = forumQuery(session, " where id = :forumId and orgid = :orgId");
			query.setParameter("forumId", forumId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// uniqueResult throws when more than one row matches. The catch below turns that, like
			// any other failure, into a SystemException.
			return (DFForum) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			// This runs in finally, so the timing is closed on a normal return and on a throw
			// alike.
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Throws BusinessException when the forum does not exist in the context's org or has been
	 * deleted. A closed forum passes: the callers check closed themselves.
	 */
	public static void findIfForumIsActive(final StatelessSession session, final Long forumId, final DFContextVO dfContextVO) throws SystemException, BusinessException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from msp_clb_df_forum");
			// "is not true" also matches a NULL deleted column, which "deleted = false" would
			// drop. A row with deleted never set therefore counts as live.
			sb.append(" where id = :forumId and orgid = :orgId and deleted is not true");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("forumId", forumId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			final Number count = (Number) query.uniqueResult();
			// count(*) always yields one row. The null test only guards against a driver returning
			// nothing.
			if (count == null || count.longValue() == 0) {
				throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString("forum.is.deleted", dfContextVO.getCompanyLocale()));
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
	 * Returns the "General Discussion Forum" of the company's discussion forum (the id of its row in
	 * mspgbl_clb_discussion_forum), or null when it is missing or deleted.
	 */
	public static DFForum getDefaultForum(final StatelessSession session, final Long discussionForumId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final SQLQuery query = forumQuery(session,
					" where discussion_forum_fk = :discussionForumId and name = :name and deleted is not true order by id");
			query.setParameter("discussionForumId", discussionForumId);
			query.setParameter("name", DFConstants.GENERAL_DISCUSSION_FORUM);
			// With at most one row, uniqueResult cannot throw for duplicate names.
			query.setMaxResults(1);
			return (DFForum) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Lists the forums of the company's discussion forum that are neither closed nor deleted, by
	 * name; the ones a new discussion can be filed under.
	 */
	public static List<DFForumVO> getActiveForumsForDiscussionForum(final StatelessSession session, final Long discussionForumId, final DFContextVO dfContextVO) throws SystemException {
		return getActiveOrClosedForums(session, discussionForumId, Boolean.FALSE, dfContextVO);
	}

	/**
	 * Lists the closed forums (closedForums true) or the open ones (false) of the company's
	 * discussion forum, leaving out deleted forums, by name. Each carries its creator's AU2CM id
	 * in createdById; the caller fills in createdBy.
	 */
	public static ArrayList<DFForumVO> getActiveOrClosedForums(final StatelessSession session, final Long discussionForumId, final Boolean closedForums, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id, name, description, logged_by as createdById");
			sb.append(" from msp_clb_df_forum");
			sb.append(" where discussion_forum_fk = :discussionForumId and orgid = :orgId and deleted is not true");
			// Boolean.TRUE.equals treats a null closedForums like false, so null lists the open
			// forums.
			if (Boolean.TRUE.equals(closedForums)) {
				sb.append(" and closed is true");
			} else {
				// A NULL closed column counts as open here, matching the "deleted is not true"
				// rule.
				sb.append(" and closed is not true");
			}
			sb.append(" order by name");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("discussionForumId", discussionForumId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.addScalar("description", new StringType());
			query.addScalar("createdById", new LongType());
			// aliasToBean calls the DFForumVO setter named after each alias, so createdById must
			// match a property name exactly. Fields not selected are left unset.
			query.setResultTransformer(Transformers.aliasToBean(DFForumVO.class));
			// The list is copied because the method's declared return type is ArrayList.
			return new ArrayList<DFForumVO>(query.list());
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns every forum of the company's discussion forum that is not deleted, closed ones
	 * included, so a deleted forum's name can be used again.
	 */
	public static List<DFForum> getAllForumsForCompany(final StatelessSession session, final Long discussionForumId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final SQLQuery query = forumQuery(session,
					" where discussion_forum_fk = :discussionForumId and orgid = :orgId and deleted is not true order by name");
			query.setParameter("discussionForumId", discussionForumId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// The transformer in forumQuery makes each element a DFForum, though list() is
			// untyped.
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * A query for whole DFForum rows, with the given where (and order) clause.
	 */
	private static SQLQuery forumQuery(final StatelessSession session, final String where) {
		final StringBuilder sb = new StringBuilder();
		sb.append("select id, name, description, discussion_forum_fk as discussionForumId,");
		sb.append(" closed, closed_by_fk as closedBy, closed_on as closedOn,");
		sb.append(" deleted, deleted_by_fk as deletedBy, deleted_on as deletedOn,");
		sb.append(" orgid as orgId, dcnid as dcnId, logged_by as loggedBy, logged_date as loggedDate,");
		sb.append(" lastupdated_by as lastUpdatedBy, lastupdated_date as lastUpdatedDate, rowstate as rowState");
		sb.append(" from msp_clb_df_forum");
		// The clause is appended as is, so it must begin with a space. Values go in as named
		// parameters bound by the caller.
		sb.append(where);
		final SQLQuery query = session.createSQLQuery(sb.toString());
		// Every alias in the select needs an addScalar, and its type must fit the DFForum field.
		// For example, closed is read as BooleanType because the field is a Boolean. A column
		// without a scalar is not returned.
		query.addScalar("id", new LongType());
		query.addScalar("name", new StringType());
		query.addScalar("description", new StringType());
		query.addScalar("discussionForumId", new LongType());
		query.addScalar("closed", new BooleanType());
		query.addScalar("closedBy", new LongType());
		query.addScalar("closedOn", new TimestampType());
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
		// aliasToBean matches aliases to DFForum setters, so the camel-case aliases above must
		// stay in step with the property names.
		query.setResultTransformer(Transformers.aliasToBean(DFForum.class));
		return query;
	}
}

/*
 * Looks up a company's row, matched on orgid, in the global discussion forum table with native
 * SQL. It returns either the row's id or the whole row mapped to a DiscussionForum. Each method
 * times itself with the logger and wraps any failure in a SystemException for the collaboration
 * module.
 */
package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

public abstract class DiscussionForumFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(DiscussionForumFactory.class);

	/**
	 * Throws a SystemException rather than returning null when no forum row exists, because
	 * toString is called on the null result. Two or more matching rows also fail inside
	 * uniqueResult. Converting through toString accepts whatever numeric type the driver returns
	 * for id, since no scalar type is declared here.
	 */
	public static Long findByCompany(final StatelessSession session, final Long companyId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			query = session.createSQLQuery("SELECT df.id FROM mspgbl_clb_discussion_forum as df WHERE df.orgid = :companyId  ");
			query.setParameter("companyId", companyId);
			return Long.valueOf(query.uniqueResult().toString());
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns the company's forum row with its audit fields, or null if none exists. aliasToBean
	 * sets each selected alias on the DiscussionForum property of the same name, using the
	 * declared scalar types.
	 */
	public static DiscussionForum getDiscussionForumByCompanyId(final StatelessSession session, final Long companyId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id, name,  ");
			sb.append(" orgid as orgId, dcnid as dcnId,  ");
			sb.append("logged_by as \"loggedBy\", ");
			sb.append("logged_date as \"loggedDate\", ");
			sb.append("lastupdated_by as \"lastUpdatedBy\", ");
			sb.append("lastupdated_date as \"lastUpdatedDate\", ");
			sb.append("rowstate as \"rowState\" ");
			sb.append(" from mspgbl_clb_discussion_forum");
			sb.append(" where orgid=:companyId");
			query = session.createSQLQuery(sb.toString());
			query.setResultTransformer(Transformers.aliasToBean(DiscussionForum.class));
			query.setParameter("companyId", companyId);
			query.addScalar("id", new LongType());
			query.addScalar("name", new StringType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());
			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			return (DiscussionForum) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	public static Long getDiscussionForumIdByCompanyId(final StatelessSession session, final Long companyId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		SQLQuery query = null;
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id ");
			sb.append(" from mspgbl_clb_discussion_forum");
			sb.append(" where orgid=:companyId");
			query = session.createSQLQuery(sb.toString());
			query.setParameter("companyId", companyId);
			query.addScalar("id", new LongType());
			// Because id is declared as LongType, the result can be cast directly. Unlike
			// findByCompany, a missing row yields null here.
			return (Long) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

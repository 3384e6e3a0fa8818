/*
 * Runs native SQL through a Hibernate StatelessSession to read attachment rows, with each query
 * scoped to the org of the passed DFContextVO. Every method follows the same steps: start the
 * timing, build fixed SQL with named parameters, bind them, run the query, wrap any exception in a
 * SystemException for the COLLABORATION module, and end the timing in finally. The caller owns the
 * session and its transaction; nothing here opens or closes it. The class is abstract and holds
 * only static methods, so it is used without instances.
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
 * Reads the attachment rows (msp_clb_df_attachment) of discussions, posts and replies. The files
 * themselves are handled by the attachment service.
 */
public abstract class DFAttachmentFactory {

	private static final SPLogger LOGGER = SPLogger.getLogger(DFAttachmentFactory.class);

	/**
	 * Tells whether the discussion, post or reply (entityType "Discussion", "Post" or "Reply") has
	 * at least one attachment.
	 */
	public static Boolean checkIfAttachmentIsPresent(final StatelessSession session, final Long entityId, final String entityType, final DFContextVO dfContextVO) throws SystemException {
		// The start value goes to endMethodInstrument in finally, so the timing is closed on both
		// the normal and the exception path.
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from msp_clb_df_attachment");
			// Values go in as named parameters and are never concatenated into the SQL.
			sb.append(" where entity_id = :entityId and entity_type = :entityType and orgid = :orgId");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("entityId", entityId);
			query.setParameter("entityType", entityType);
			// A null dfContextVO fails here, and the resulting exception is wrapped like any
			// other.
			query.setParameter("orgId", dfContextVO.getOrgId());
			// count(*) comes back as whatever numeric type the driver uses, so it is cast to
			// Number and read with longValue: a count of 2 gives true, while 0 or a null result
			// gives false.
			final Number count = (Number) query.uniqueResult();
			return Boolean.valueOf(count != null && count.longValue() > 0);
		} catch (final Exception e) {
			// Every failure, whether a database error or a null argument, leaves as a
			// SystemException carrying the cause.
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Lists the attachments of the discussion, post or reply filed under the forum, oldest first,
	 * each as {id, file name}.
	 */
	public static List<Object[]> getAllAttachments(final StatelessSession session, final Long forumId, final Long entityId, final String entityType, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select id, file_name from msp_clb_df_attachment");
			sb.append(" where df_forum_fk = :forumId and entity_id = :entityId and entity_type = :entityType and orgid = :orgId");
			// Ordering by id keeps the list order the same from call to call.
			sb.append(" order by id");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("forumId", forumId);
			query.setParameter("entityId", entityId);
			query.setParameter("entityType", entityType);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// Declaring the scalars fixes each row to Object[]{Long id, String file name}, so
			// callers can read row[0] and row[1] without checking driver types.
			query.addScalar("id", new LongType());
			query.addScalar("file_name", new StringType());
			// The raw list is returned unchecked; an entity without attachments yields an empty
			// list.
			return query.list();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Returns the attachment with this id in the context's org, or null when there is none.
	 */
	public static DFAttachment getAttachmentToBeRemoved(final StatelessSession session, final Long attachmentId, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			// Each alias equals a DFAttachment property name, which is how aliasToBean knows where
			// each value goes; renaming a property means renaming its alias too.
			sb.append("select id, entity_id as entityId, entity_type as entityType, file_name as fileName, df_forum_fk as dfForumId,");
			sb.append(" orgid as orgId, dcnid as dcnId, logged_by as loggedBy, logged_date as loggedDate,");
			sb.append(" lastupdated_by as lastUpdatedBy, lastupdated_date as lastUpdatedDate, rowstate as rowState");
			sb.append(" from msp_clb_df_attachment");
			// Only the id and the org are checked, not the entity or the forum, so any attachment
			// of the org can be fetched by id.
			sb.append(" where id = :attachmentId and orgid = :orgId");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("attachmentId", attachmentId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			// The scalar types make each value arrive as the field's Java type (Long, String,
			// Timestamp or Integer) before aliasToBean sets it.
			query.addScalar("id", new LongType());
			query.addScalar("entityId", new LongType());
			query.addScalar("entityType", new StringType());
			query.addScalar("fileName", new StringType());
			query.addScalar("dfForumId", new LongType());
			query.addScalar("orgId", new LongType());
			query.addScalar("dcnId", new LongType());
			query.addScalar("loggedBy", new LongType());
			query.addScalar("loggedDate", new TimestampType());
			query.addScalar("lastUpdatedBy", new LongType());
			query.addScalar("lastUpdatedDate", new TimestampType());
			query.addScalar("rowState", new IntegerType());
			query.setResultTransformer(Transformers.aliasToBean(DFAttachment.class));
			// uniqueResult gives null when no row matches; under the declared key of id and orgid,
			// at most one row can match.
			return (DFAttachment) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}
}

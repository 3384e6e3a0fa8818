package com.tcs.asm.collab.df.entity;

import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.type.BooleanType;
import org.hibernate.type.LongType;

/**
 * Reads and clears the view permissions of discussions (msp_clb_df_visibility): an everyone-else
 * row, or one row per user, role, user group, support group or approval group granted the view.
 */
public abstract class DFVisibilityFactory {

	/**
	 * Used only for method timing.
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(DFVisibilityFactory.class);

	/**
	 * Removes every permission row of the discussion, so that a new set can be saved.
	 */
	public static void deletePermissionForDisucssion(final StatelessSession session, final Long discussionId, final DFContextVO dfContextVO) throws SystemException {
		// The start time is closed in the finally block, so a failing call is timed too.
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final SQLQuery query = session.createSQLQuery(
					"delete from msp_clb_df_visibility where discussion_fk = :discussionId and orgid = :orgId");
			query.setParameter("discussionId", discussionId);
			query.setParameter("orgId", dfContextVO.getOrgId());
			query.executeUpdate();
		} catch (final Exception e) {
			// Every failure, runtime ones included, leaves as a SystemException of the
			// collaboration module.
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Tells whether the user may view the discussion, by the rules of the discussion lists: the
	 * creator always may; otherwise an everyone-else row, a grant to the user, or a grant to any of
	 * the user's roles, user groups, approval groups or support groups (the id CSVs) gives the view.
	 * Returns null when the discussion does not exist.
	 */
	public static Boolean getPermissionForDiscussion(final StatelessSession session, final Long discussionId, final Long appUser2CmId, final String roleIdCSV,
			final String userGroupIdCSV, final String supportGroupIdCSV, final String agIdCSV, final DFContextVO dfContextVO) throws SystemException {
		final Long startTime = LOGGER.startMethodInstrument();
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("select case");
			// The branches are tried in order and the first true one wins, so the creator gets the
			// view even without a grant row.
			sb.append(" when d.logged_by = :userId then true");
			// bit_or gives true when any matching row has can_view set; with no matching row it
			// gives no grant and the next branch is tried.
			sb.append(" when (select bit_or(dfv.can_view) from msp_clb_df_visibility dfv");
			sb.append(" where dfv.discussion_fk = d.id and dfv.everyone_else = true) then true");
			sb.append(" when (select bit_or(dfv.can_view) from msp_clb_df_visibility dfv");
			sb.append(" where dfv.discussion_fk = d.id and dfv.group_type = 'USER' and dfv.group_fk = :userId) then true");
			sb.append(" when (select bit_or(dfv.can_view) from msp_clb_df_visibility dfv");
			sb.append(" where dfv.discussion_fk = d.id and dfv.group_type = 'ROLE' and dfv.group_fk in (:roleIds)) then true");
			sb.append(" when (select bit_or(dfv.can_view) from msp_clb_df_visibility dfv");
			sb.append(" where dfv.discussion_fk = d.id and dfv.group_type = 'UG' and dfv.group_fk in (:userGroupIds)) then true");
			sb.append(" when (select bit_or(dfv.can_view) from msp_clb_df_visibility dfv");
			sb.append(" where dfv.discussion_fk = d.id and dfv.group_type = 'AG' and dfv.group_fk in (:agIds)) then true");
			sb.append(" when (select bit_or(dfv.can_view) from msp_clb_df_visibility dfv");
			sb.append(" where dfv.discussion_fk = d.id and dfv.group_type = 'SG' and dfv.group_fk in (:sgIds)) then true");
			sb.append(" else false end as canView");
			// When the discussion does not exist no row comes back, and uniqueResult returns null.
			sb.append(" from msp_clb_discussion d where d.id = :discussionId");
			final SQLQuery query = session.createSQLQuery(sb.toString());
			query.setParameter("userId", appUser2CmId);
			query.setParameter("discussionId", discussionId);
			// toIdList never returns an empty list, so every IN clause stays valid SQL.
			query.setParameterList("roleIds", toIdList(roleIdCSV), new LongType());
			query.setParameterList("userGroupIds", toIdList(userGroupIdCSV), new LongType());
			query.setParameterList("agIds", toIdList(agIdCSV), new LongType());
			query.setParameterList("sgIds", toIdList(supportGroupIdCSV), new LongType());
			// The scalar type turns the database value into a Boolean.
			query.addScalar("canView", new BooleanType());
			return (Boolean) query.uniqueResult();
		} catch (final Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * Turns an id CSV into a list to bind; a null or blank CSV gives a single null, so the IN
	 * clause matches nothing instead of being empty.
	 */
	private static List<Long> toIdList(final String idCSV) {
		// Example: " 12, ,7" gives [12, 7]; null or "" gives [null]. A token that is not a number
		// throws NumberFormatException, which the caller wraps.
		final List<Long> ids = new ArrayList<Long>();
		if (idCSV != null) {
			for (final String token : idCSV.split(",")) {
				final String trimmed = token.trim();
				if (trimmed.length() > 0) {
					ids.add(Long.valueOf(trimmed));
				}
			}
		}
		if (ids.isEmpty()) {
			// IN (null) matches no row, so a user without roles or groups gets no grant from that
			// branch.
			ids.add(null);
		}
		return ids;
	}
}

package com.tcs.splus.util;

import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.Transformers;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

/**
 * The org-specific metadata of a key (MetadataKeys) on the global database, and how an org sees
 * it (Behaviour, from mspgbl_metadata_behaviour): under H the base rows of org 1 together with
 * the org's own rows, an org row replacing the base row of the same id; under U only the org's
 * own rows.
 * <ul>
 * <li>CLB_DISCUSSION_TYPE: the rows of mspgbl_clb_discussion_type, by their column names (id,
 * name, active, tooltip, icon, orgid, discussion_forum_fk, dcnid).</li>
 * <li>CLB_ANNOUNCEMENT_TYPE: the active ANNOUNCEMENT_TYPE rows of mspgbl_bp_domain_values, by
 * id, domainId, domainValue, colorCode, stateType, activeFlag, defaultFlag, weightage,
 * minValue, maxValue, orgid, sequence (and domainCategoryId for filters).</li>
 * </ul>
 */
public class MetadataBehaviourUtil {

	private static final SPLogger LOGGER = SPLogger.getLogger(MetadataBehaviourUtil.class);

	/**
	 * Read in pairs, alias then column; the aliases are the names callers use in scalarTypes and
	 * filter.
	 */
	private static final Map<String, String> DISCUSSION_TYPE_COLUMNS = columns("id", "id", "name", "name", "active",
			"active", "tooltip", "tooltip", "icon", "icon", "orgid", "orgid", "discussion_forum_fk",
			"discussion_forum_fk", "dcnid", "dcnid");

	/**
	 * Aliases are camelCase and columns snake_case; any alias not listed here is refused by
	 * column().
	 */
	private static final Map<String, String> ANNOUNCEMENT_TYPE_COLUMNS = columns("id", "id", "domainCategoryId",
			"domain_category_id", "domainId", "domain_id", "domainValue", "domain_value", "colorCode", "color_code",
			"stateType", "state_type", "activeFlag", "active_flag", "defaultFlag", "default_flag", "weightage",
			"weightage", "minValue", "min_value", "maxValue", "max_value", "orgid", "orgid", "sequence", "sequence");

	/**
	 * The behaviour (U or H) of the key for the org and application: the org's own row, else the
	 * row of org 1; a row for the application comes before one for every application (app_id
	 * NULL). Null when neither exists.
	 */
	public static String getOrgBehaviour(StatelessSession session, String metadataKey, Long orgId, Long appId)
			throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// "orgid = :orgId DESC" puts the org's own row first (a true comparison sorts above a
			// false one), "app_id IS NULL" puts the application's row before the all-applications
			// one, and id breaks ties. Example: for org 7, rows (org 1, no app, H) and (org 7, no
			// app, U) give U.
			SQLQuery query = session.createSQLQuery("SELECT behaviour FROM mspgbl_metadata_behaviour "
					+ "WHERE metadata_key = :metadataKey AND orgid IN (1, :orgId) "
					+ "AND (app_id = :appId OR app_id IS NULL) "
					+ "ORDER BY orgid = :orgId DESC, app_id IS NULL, id LIMIT 1");
			query.setParameter("metadataKey", metadataKey);
			query.setParameter("orgId", orgId, new LongType());
			query.setParameter("appId", appId, new LongType());
			query.addScalar("behaviour", new StringType());
			// LIMIT 1 leaves uniqueResult at most one row; null when none matches.
			return (String) query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The org's rows of the key, keyed by the string form of their id, each as a map of the
	 * aliases of scalarTypes (which must include "id") to values of those types. filter narrows
	 * the rows to those whose aliases equal the given values (null for no filter).
	 */
	public static HashMap<String, HashMap<String, Object>> getOrgData(StatelessSession session, String metadataKey,
			Long orgId, Long appId, HashMap<String, Object> filter, HashMap<String, Type> scalarTypes)
			throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			Map<String, String> columns;
			StringBuilder sql = new StringBuilder("SELECT ");
			String from;
			// valueOf throws on a key that is not in MetadataKeys, and the catch below wraps that
			// in SystemException.
			switch (MetadataKeys.valueOf(metadataKey)) {
			case CLB_DISCUSSION_TYPE:
				columns = DISCUSSION_TYPE_COLUMNS;
				// "WHERE 1 = 1" lets every later condition start with AND.
				from = " FROM mspgbl_clb_discussion_type WHERE 1 = 1";
				break;
			case CLB_ANNOUNCEMENT_TYPE:
				columns = ANNOUNCEMENT_TYPE_COLUMNS;
				from = " FROM mspgbl_bp_domain_values WHERE domain_category_id = 'ANNOUNCEMENT_TYPE' AND active_flag = 1";
				break;
			default:
				throw new IllegalArgumentException("No metadata for the key " + metadataKey);
			}
			String separator = "";
			// Only the requested aliases are selected, and each one must be known for the key, or
			// column() throws before any query runs.
			for (String alias : scalarTypes.keySet()) {
				// quoted: some aliases (maxValue, sequence) are words of the SQL
				sql.append(separator).append('`').append(column(columns, alias)).append("` AS `").append(alias).append('`');
				separator = ", ";
			}
			sql.append(from);
			// Queries the behaviour row first, in the same session; no row at all also lets in the
			// base rows of org 1.
			if (Behaviour.U.name().equals(getOrgBehaviour(session, metadataKey, orgId, appId))) {
				sql.append(" AND orgid = :orgId");
			} else {
				sql.append(" AND orgid IN (1, :orgId)");
			}
			if (filter != null) {
				for (String alias : filter.keySet()) {
					// Only aliases already accepted by column() reach the text; the filter values
					// are bound as parameters.
					sql.append(" AND `").append(column(columns, alias)).append("` = :filter_").append(alias);
				}
			}
			// base rows first, so that the org's own rows replace them
			sql.append(" ORDER BY orgid = :orgId");
			SQLQuery query = session.createSQLQuery(sql.toString());
			// One binding covers every :orgId in the text, the ORDER BY included.
			query.setParameter("orgId", orgId, new LongType());
			if (filter != null) {
				for (Map.Entry<String, Object> entry : filter.entrySet()) {
					query.setParameter("filter_" + entry.getKey(), entry.getValue());
				}
			}
			for (Map.Entry<String, Type> entry : scalarTypes.entrySet()) {
				query.addScalar(entry.getKey(), entry.getValue());
			}
			// Each row becomes a map from alias to value, so the aliases given to addScalar are
			// the keys callers read.
			query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			// A HashMap keeps no order; sortData gives the rows one.
			HashMap<String, HashMap<String, Object>> data = new HashMap<String, HashMap<String, Object>>();
			for (Object row : query.list()) {
				HashMap<String, Object> values = new HashMap<String, Object>((Map<String, Object>) row);
				// Rows come base first, so an org row with the id of a base row overwrites it.
				// Example: org 1's row 4 and org 7's row 4 leave only org 7's under "4". Without
				// "id" among the aliases, every row is keyed "null" and only the last one is kept.
				data.put(String.valueOf(values.get("id")), values);
			}
			return data;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The rows of getOrgData ordered by the value of sortKey: texts without regard to case, other
	 * values by their natural order, rows without a value last.
	 */
	public static List<HashMap<String, Object>> sortData(HashMap<String, HashMap<String, Object>> data,
			String sortKey) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>(data.values());
		// nullsLast puts rows without a value for sortKey at the end; the sort is stable, so rows
		// with equal values keep the order of data.values().
		Collections.sort(rows, Comparator.comparing((HashMap<String, Object> row) -> row.get(sortKey),
				Comparator.nullsLast(MetadataBehaviourUtil::compareValues)));
		return rows;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object left, Object right) {
		// Texts compare without regard to case: "apple" sorts before "Banana".
		if (left instanceof String && right instanceof String) {
			return ((String) left).compareToIgnoreCase((String) right);
		}
		// Values of other kinds must be Comparable with each other, or this throws
		// ClassCastException.
		return ((Comparable) left).compareTo(right);
	}

	private static String column(Map<String, String> columns, String alias) {
		String column = columns.get(alias);
		// An unknown alias is refused before it can reach the SQL text.
		if (column == null) {
			throw new IllegalArgumentException("Unknown metadata field " + alias);
		}
		return column;
	}

	/**
	 * Takes alias and column pairs; LinkedHashMap keeps them in the order given. An odd number of
	 * strings throws ArrayIndexOutOfBoundsException at the last alias.
	 */
	private static Map<String, String> columns(String... aliasesAndColumns) {
		Map<String, String> columns = new LinkedHashMap<String, String>();
		for (int i = 0; i < aliasesAndColumns.length; i += 2) {
			columns.put(aliasesAndColumns[i], aliasesAndColumns[i + 1]);
		}
		return columns;
	}
}

/*
 * Static helpers for the collaboration module: guard methods that either throw a BusinessException
 * or return true when any varargs value is null (or blank, for strings), plus native-SQL helpers
 * that run deletes and selects over a caller-named table through a Hibernate StatelessSession, and
 * a path cleaner. The SQL helpers share one pattern: text is built with a StringBuffer, each
 * columnValueMap entry becomes "key = :key" or, for a Collection value, "key in (:key)", and the
 * WHERE clause always ends with orgId and dcnid taken from the BaseVO. The same map is then walked
 * again to bind each named parameter. Any failure inside a SQL helper surfaces as a
 * SystemException, and each helper's timing is opened and closed through the shared LOGGER.
 */
package com.tcs.asm.collab.util;

import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.BaseVO;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.hibernate.SQLQuery;
import org.hibernate.StatelessSession;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.Type;

public class CollabUtilities {
	/**
	 * Shared by every SQL helper: the Long from startMethodInstrument is handed back to
	 * endMethodInstrument in each finally block, so timing is closed on both success and failure.
	 */
	private static SPLogger LOGGER = new SPLogger(CollabUtilities.class);

	/*
	 * This function checks if the list of strings supplied are null or blank. If any one of them is, it throws the custom exception.
	 */
	public static void checkStringsForNullValue(String msg, String... args) throws SystemException, BusinessException {
		// The flag is only set, never cleared, and the loop does not stop early, so every value is
		// checked and one null or whitespace-only entry is enough; with no varargs at all nothing
		// is thrown.
		boolean returnVal = false;
		for (String value : args) {
			if (value == null || value.trim().equals("")) {
				returnVal = true;

			}
		}
		// A caller message wins when given; a null msg falls through to the generic message below,
		// so exactly one exception is raised whenever returnVal is true.
		if ((returnVal) && (msg != null))
			throw new BusinessException(Module.COLLABORATION, msg);
		if (returnVal)
			throw new BusinessException(Module.COLLABORATION, "You have encountered an unexpected error. Please contact the System Administrator.");
	}

	/*
	 * This function checks if the list of longs supplied are null. If any one of them is null, it throws the custom exception.
	 */
	public static void checkLongsForNullValue(String msg, Long... args) throws SystemException, BusinessException {
		// Same contract as the string check, but only null counts; any non-null Long, including 0,
		// passes.
		boolean returnVal = false;
		for (Long value : args) {
			if (value == null) {
				returnVal = true;
			}
		}
		if ((returnVal) && (msg != null))
			throw new BusinessException(Module.COLLABORATION, msg);
		if (returnVal)
			throw new BusinessException(Module.COLLABORATION, "You have encountered an unexpected error. Please contact the System Administrator.");
	}

	/*
	 * This function checks if the list of booleans supplied are null. If any one of them is null, it throws the custom exception.
	 */
	public static void checkBooleansForNullValue(String msg, Boolean... args) throws SystemException, BusinessException {
		// Only null is rejected; Boolean.FALSE is a valid value here.
		boolean returnVal = false;
		for (Boolean value : args) {
			if (value == null)
				returnVal = true;
		}
		if ((returnVal) && (msg != null))
			throw new BusinessException(Module.COLLABORATION, msg);
		if (returnVal)
			throw new BusinessException(Module.COLLABORATION, "You have encountered an unexpected error. Please contact the System Administrator.");
	}

	/*
	 * This function checks if the list of strings supplied are null or blank. If any one of them is, it returns true. Otherwise it returns false
	 */
	public static boolean checkStringIfNullValues(String... args) {
		// Non-throwing variant of checkStringsForNullValue: trim() means "  " counts as blank, so
		// ("a", " ") yields true, and an empty varargs call yields false.
		boolean returnVal = false;
		for (String value : args) {
			if (value == null || value.trim().equals(""))
				returnVal = true;
		}
		return returnVal;
	}

	/*
	 * This function checks if the list of longs supplied are null. If any one of them is null, it returns true. If all are non null, it returns false
	 */
	public static boolean checkLongIfNullValues(Long... args) {
		// Returns true as soon as any element is null, e.g. (1L, null) gives true; no arguments
		// gives false.
		boolean returnVal = false;
		for (Long value : args) {
			if (value == null)
				returnVal = true;
		}
		return returnVal;
	}

	/*
	 * This function checks if the list of booleans supplied are null. If any one of them is null, it returns true. If all are non null, it returns false
	 */
	public static boolean checkBooleanIfNullValues(Boolean... args) {
		// Unlike the two checks above, this one returns at the first null instead of scanning the
		// rest; the result is the same true/false either way.
		boolean returnVal = false;
		for (Boolean value : args) {
			if (value == null) {
				returnVal = true;
				return true;
			}
		}
		return returnVal;
	}

	/*
	 * This method deletes record(s) from the given table by id or a collection of ids
	 */
	public static void deleteRecordById(StatelessSession session, String tableName, Object value, BaseVO baseVO) throws SystemException {
		// The start time is taken before the try so the finally block can always close the timing,
		// even when the org guard throws.
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// Rows of org 1 are protected from deletion; the plain Exception raised here is caught
			// below and reaches the caller as a SystemException carrying this message.
			if (baseVO.getOrgId() == 1) {
				throw new Exception("You cannot delete default org id 1 data.");
			}
			// build query
			StringBuffer strQuery = new StringBuffer();
			strQuery.append("delete from ");
			strQuery.append(tableName);
			strQuery.append(" where ");
			// The same instanceof test picks both the SQL form and the binding call below, so "in
			// (:value)" is always paired with setParameterList and "= :value" with setParameter; a
			// List of ids [5, 6] gives "delete from T where  id in (:value)  and orgId = :orgId
			// and dcnid = :dcnid".
			if (value instanceof Collection)
				strQuery.append(" id in (:value) ");
			else
				strQuery.append(" id = :value ");
			// Every delete is scoped to the caller's org and dcn, so matching ids in other orgs
			// are untouched.
			strQuery.append(" and orgId = :orgId and dcnid = :dcnid");
			SQLQuery query = session.createSQLQuery(strQuery.toString());
			// set parameters
			if (value instanceof Collection)
				query.setParameterList("value", (Collection) value);
			else
				query.setParameter("value", value);
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());
			query.executeUpdate();

		} catch (Exception e) {
			// Every failure, including the org-1 guard, Hibernate errors and a null baseVO, is
			// rethrown as a SystemException with the original message and cause.
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/*
	 * This method deletes record(s) from the given table, based on the column(s) and corresponding values mentioned for the deletion
	 */
	public static void deleteRecordByColumnValueMap(StatelessSession session, String tableName, HashMap<String, Object> columnValueMap, BaseVO baseVO) throws SystemException {
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// Same org-1 guard as deleteRecordById, applied before any SQL is built.
			if (baseVO.getOrgId() == 1) {
				throw new Exception("You cannot delete default org id 1 data.");
			}
			// build query
			StringBuffer strQuery = new StringBuffer();
			strQuery.append("delete from ");
			strQuery.append(tableName);
			strQuery.append(" where ");
			// With a null or empty map no column conditions are added, and the WHERE clause is
			// left with only the orgId and dcnid filters.
			if (columnValueMap != null) {
				// Each entry leaves a trailing " and " so the fixed orgId clause can always be
				// appended; {status: "X", ids: [1, 2]} gives "status = :status and ids in (:ids)
				// and  orgId = :orgId and dcnid = :dcnid" (entry order follows HashMap iteration).
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						strQuery.append(key);
						strQuery.append(" in (:").append(key).append(") and ");
					} else {
						strQuery.append(key);
						strQuery.append(" = :").append(key).append(" and ");
					}
				}
			}
			strQuery.append(" orgId = :orgId and dcnid = :dcnid");
			SQLQuery query = session.createSQLQuery(strQuery.toString());
			// set parameters
			if (columnValueMap != null) {
				// Binding walks the same map again, and parameters are matched by name, so the
				// HashMap iteration order need not line up with the text built above; map keys are
				// used both as column names and as parameter names.
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						query.setParameterList(key, (Collection) value);
					} else {
						query.setParameter(key, value);
					}
				}
			}
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());
			query.executeUpdate();

		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/*
	 * Fetches all rows from the table with required column
	 */
	public static List getRecordWithDesiredColumns(StatelessSession session, String tableName, List<String> columnListToRetrieve, HashMap<String, Object> columnValueMap, BaseVO baseVO) throws SystemException {
		// Returns the raw list from query.list(), so the element shape depends on how many columns
		// are selected.
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// check for null values fur columns
			if (columnListToRetrieve == null || columnListToRetrieve.size() < 1)
				throw new SystemException(Module.COLLABORATION, "You have to view atleast one column");

			// build query
			StringBuffer strQuery = new StringBuffer();
			// Each column is followed by ", " and the buffer is then cut at the last comma; for
			// [a, b] " select a, b, " becomes " select a, b".
			strQuery.append(" select ");
			for (String column : columnListToRetrieve) {
				strQuery.append(column).append(", ");
			}
			// lastIndexOf finds the final separator because the loop above always appends at least
			// one ", "; the empty-list check before it guarantees that.
			strQuery = new StringBuffer(strQuery.substring(0, strQuery.lastIndexOf(",")));
			strQuery.append(" from ").append(tableName).append(" where ");
			// The size check matters here: an empty map adds no conditions, which leaves only the
			// orgId/dcnid filter.
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						strQuery.append(key);
						strQuery.append(" in (:").append(key).append(") and ");
					} else {
						strQuery.append(key);
						strQuery.append(" = :").append(key).append(" and ");
					}
				}
			}
			strQuery.append(" orgId = :orgId and dcnid = :dcnid");
			SQLQuery query = session.createSQLQuery(strQuery.toString());
			// set parameters if present
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						query.setParameterList(key, (Collection) value);
					} else {
						query.setParameter(key, value);
					}
				}
			}
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());

			return query.list();
		} catch (Exception e) {
			// This catch also receives the "at least one column" SystemException thrown inside the
			// try and wraps it in a further SystemException.
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/*
	 * Fetches all rows from the table with required column and also gives a map with mapped column to replace the existing column
	 * 
	 * For eg: (agent_id, "agentId")
	 */
	public static List getRecordWithDesiredColumns(StatelessSession session, String tableName, HashMap<String, String> columnAliasListToRetrieve, HashMap<String, Object> columnValueMap, HashMap<String, Type> dataTransformationMap,
			ResultTransformer resultTransformer, BaseVO baseVO) throws SystemException {
		// Variant that selects "column as alias" pairs, can declare scalar types, and can shape
		// rows through a ResultTransformer.
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// check for null values fur columns
			if (columnAliasListToRetrieve == null || columnAliasListToRetrieve.size() < 1)
				throw new SystemException(Module.COLLABORATION, "You have to view atleast one column");

			// build query
			StringBuffer strQuery = new StringBuffer();
			strQuery.append(" select ");
			// Keys are source columns and values are aliases, so {agent_id: "agentId"} yields "
			// select agent_id as agentId" once the last comma is cut.
			for (Entry<String, String> e : columnAliasListToRetrieve.entrySet()) {
				strQuery.append(e.getKey()).append(" as ").append(e.getValue()).append(", ");
			}
			strQuery = new StringBuffer(strQuery.substring(0, strQuery.lastIndexOf(",")));
			strQuery.append(" from ").append(tableName).append(" where ");
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						strQuery.append(key);
						strQuery.append(" in (:").append(key).append(") and ");
					} else {
						strQuery.append(key);
						strQuery.append(" = :").append(key).append(" and ");
					}
				}
			}
			strQuery.append(" orgId = :orgId and dcnid = :dcnid");
			SQLQuery query = session.createSQLQuery(strQuery.toString());
			// set datatransformation if any
			if (dataTransformationMap != null && dataTransformationMap.size() > 0) {
				for (Entry<String, Type> e : dataTransformationMap.entrySet()) {
					query.addScalar(e.getKey(), e.getValue());
				}

			}
			// set parameters if present
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						query.setParameterList(key, (Collection) value);
					} else {
						query.setParameter(key, value);
					}
				}
			}
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());
			// Without a transformer the rows come back from query.list() in Hibernate's default
			// shape.
			if (resultTransformer != null)
				query.setResultTransformer(resultTransformer);
			return query.list();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/*
	 * Fetches a unique row from the table with required column
	 */
	public static Object[] getUniqueRecordWithDesiredColumns(StatelessSession session, String tableName, List<String> columnListToRetrieve, HashMap<String, Object> columnValueMap, BaseVO baseVO) throws SystemException {
		// valueArrayToReturn gives both the one-column and the many-column paths a common Object[]
		// result type.
		Long startTime = LOGGER.startMethodInstrument();
		Object[] valueArrayToReturn = null;
		try {
			// check for null values fur columns
			if (columnListToRetrieve == null || columnListToRetrieve.size() < 1)
				throw new SystemException(Module.COLLABORATION, "You have to view atleast one column");

			// build query
			StringBuffer strQuery = new StringBuffer();
			strQuery.append(" select ");
			for (String column : columnListToRetrieve) {
				strQuery.append(column).append(", ");
			}
			strQuery = new StringBuffer(strQuery.substring(0, strQuery.lastIndexOf(",")));
			strQuery.append(" from ").append(tableName).append(" where ");
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						strQuery.append(key);
						strQuery.append(" in (:").append(key).append(") and ");
					} else {
						strQuery.append(key);
						strQuery.append(" = :").append(key).append(" and ");
					}
				}
			}
			strQuery.append(" orgId = :orgId and dcnid = :dcnid");
			SQLQuery query = session.createSQLQuery(strQuery.toString());
			// set parameters if present
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						query.setParameterList(key, (Collection) value);
					} else {
						query.setParameter(key, value);
					}
				}
			}
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());

			// With one selected column uniqueResult yields a bare value, so it is wrapped into a
			// one-element array; no row gives [null], not null.
			if (columnListToRetrieve.size() == 1) {
				Object valueObj = query.uniqueResult();
				valueArrayToReturn = new Object[1];
				valueArrayToReturn[0] = valueObj;
			} else {
				// With several columns uniqueResult yields an Object[] row, or null when no row
				// matches, so callers must handle a null array on this path only.
				valueArrayToReturn = (Object[]) query.uniqueResult();
			}
			return valueArrayToReturn;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/*
	 * Fetches a unique record with desired columns and in data format datatransformation information is applied
	 */
	public static Object[] getUniqueRecordWithDesiredColumns(StatelessSession session, String tableName, List<String> columnListToRetrieve, HashMap<String, Object> columnValueMap, BaseVO baseVO, HashMap<String, Type> dataTransformationMap)
			throws SystemException {
		// Same as the overload above, but types are declared per column through addScalar before
		// the query runs.
		Long startTime = LOGGER.startMethodInstrument();
		Object[] valueArrayToReturn = null;
		try {
			// check for null values fur columns
			if (columnListToRetrieve == null || columnListToRetrieve.size() < 1)
				throw new SystemException(Module.COLLABORATION, "You have to view atleast one column");

			// build query
			StringBuffer strQuery = new StringBuffer();
			strQuery.append(" select ");
			for (String column : columnListToRetrieve) {
				strQuery.append(column).append(", ");
			}
			strQuery = new StringBuffer(strQuery.substring(0, strQuery.lastIndexOf(",")));
			strQuery.append(" from ").append(tableName).append(" where ");
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						strQuery.append(key);
						strQuery.append(" in (:").append(key).append(") and ");
					} else {
						strQuery.append(key);
						strQuery.append(" = :").append(key).append(" and ");
					}
				}
			}
			strQuery.append(" orgId = :orgId and dcnid = :dcnid");
			SQLQuery query = session.createSQLQuery(strQuery.toString());
			// set datatransformation if any
			if (dataTransformationMap != null && dataTransformationMap.size() > 0) {
				for (Entry<String, Type> e : dataTransformationMap.entrySet()) {
					query.addScalar(e.getKey(), e.getValue());
				}

			}
			// set parameters if present
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						query.setParameterList(key, (Collection) value);
					} else {
						query.setParameter(key, value);
					}
				}
			}
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());

			// Wrapping follows the count of requested columns, not the number of scalars
			// registered.
			if (columnListToRetrieve.size() == 1) {
				Object valueObj = query.uniqueResult();
				valueArrayToReturn = new Object[1];
				valueArrayToReturn[0] = valueObj;
			} else {
				valueArrayToReturn = (Object[]) query.uniqueResult();
			}
			return valueArrayToReturn;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/*
	 * Fetches a unique record with desired columns and in dto/vo format datatransformation information is applied
	 */
	@SuppressWarnings("unchecked")
	public static Object getUniqueRecordWithDesiredColumns(StatelessSession session, String tableName, HashMap<String, String> columnAliasListToRetrieve, HashMap<String, Object> columnValueMap,
			HashMap<String, Type> dataTransformationMap, ResultTransformer resultTransformer, BaseVO baseVO) throws SystemException {
		// Returns one object shaped by resultTransformer, built from aliased columns; uniqueResult
		// yields null when nothing matches.
		Long startTime = LOGGER.startMethodInstrument();
		try {
			// check for null values fur columns
			if (columnAliasListToRetrieve == null || columnAliasListToRetrieve.size() < 1)
				throw new SystemException(Module.COLLABORATION, "You have to view atleast one column");

			// build query
			StringBuffer strQuery = new StringBuffer();
			strQuery.append(" select ");
			for (Entry<String, String> e : columnAliasListToRetrieve.entrySet()) {
				strQuery.append(e.getKey()).append(" as ").append(e.getValue()).append(", ");
			}
			strQuery = new StringBuffer(strQuery.substring(0, strQuery.lastIndexOf(",")));
			strQuery.append(" from ").append(tableName).append(" where ");
			// Unlike the other select helpers, only null is checked here; an empty map iterates
			// zero times and produces the same text.
			if (columnValueMap != null) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						strQuery.append(key);
						strQuery.append(" in (:").append(key).append(") and ");
					} else {
						strQuery.append(key);
						strQuery.append(" = :").append(key).append(" and ");
					}
				}
			}
			strQuery.append(" orgId = :orgId and dcnid = :dcnid");
			SQLQuery query = session.createSQLQuery(strQuery.toString());
			// set datatransformation if any
			if (dataTransformationMap != null && dataTransformationMap.size() > 0) {
				for (Entry<String, Type> e : dataTransformationMap.entrySet()) {
					query.addScalar(e.getKey(), e.getValue());
				}

			}
			// set parameters if present
			if (columnValueMap != null && columnValueMap.size() > 0) {
				for (Entry<String, Object> entry : columnValueMap.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Collection) {
						query.setParameterList(key, (Collection) value);
					} else {
						query.setParameter(key, value);
					}
				}
			}
			query.setParameter("orgId", baseVO.getOrgId());
			query.setParameter("dcnid", baseVO.getDcnId());
			// The transformer is set without a null check, unlike the list variant above.
			query.setResultTransformer(resultTransformer);
			return query.uniqueResult();
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} finally {
			LOGGER.endMethodInstrument(startTime);
		}

	}

	/*
	 * Strips relative path segments ("..\", "../", "./") from the given path until none remain
	 */
	public static String validatePath(String path) {
		// previous holds the path at the start of each pass, and the loop ends once a pass leaves
		// it unchanged.
		String previous;
		do {
			previous = path;
			// The backslash form is removed first, then "../", then "./"; a later replacement in
			// the same pass sees what the earlier ones left, e.g. "a/../../b" becomes "a/b".
			if (path.contains("..\\")) {
				path = path.replace("..\\", "");
			}
			if (path.contains("../")) {
				path = path.replace("../", "");
			}
			// "./" is also a suffix of "../", so this step removes any pair that the earlier steps
			// left or formed.
			if (path.contains("./")) {
				path = path.replace("./", "");
			}
		} while (!path.equals(previous));
		return path;
	}

}

/*
 * Turns each Hibernate query row into a result object, first replacing stored ids with display
 * values when the metadata key is a discussion type or an announcement type. For discussion types,
 * the discussionTypeName, icon and tooltip columns are looked up in the org's discussion-type
 * metadata. For announcement types, the type column becomes its domain value. The row then goes to
 * an AliasToBeanResultTransformer when a result class was given, or is copied into a plain array.
 * Placeholder mode must be switched on through setNeedForPlaceHolder before rows are transformed,
 * because that call creates the list that collects createdByFk values.
 */
package com.tcs.asm.collab.util;

import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.MetadataBehaviourUtil;
import com.tcs.splus.util.MetadataKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.hibernate.transform.AliasToBeanResultTransformer;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.BooleanType;
import org.hibernate.type.LongType;
import org.hibernate.type.NumericBooleanType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class CollabEntityDataTransformer implements ResultTransformer {
	private static final SPLogger LOGGER = SPLogger
			.getLogger(CollabEntityDataTransformer.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the four-argument constructor is used, which makes transformTuple return an
	 * Object[] instead of a bean.
	 */
	private Class resultClass;
	private MetadataKeys key;
	private final Long orgId;
	private final Long appId;
	private StatelessSession session;
	private boolean needForPlaceHolder = false;
	/**
	 * Stays null until setNeedForPlaceHolder runs; each call replaces it with a new empty list,
	 * dropping values already collected.
	 */
	private List valueHolder;

	public boolean isNeedForPlaceHolder() {
		return needForPlaceHolder;
	}

	public void setNeedForPlaceHolder(boolean needForPlaceHolder) {
		// The list is recreated even when the flag is set to false.
		this.valueHolder = new ArrayList();
		this.needForPlaceHolder = needForPlaceHolder;
	}

	public List getValueHolder() {
		return valueHolder;
	}

	/**
	 * Aliases are matched to these constants by exact, case-sensitive name; any alias that does
	 * not match falls back to empty.
	 */
	enum AliasNameType {
		id, title, description, visibleToAll, endDate, createdOn, closed, closedOn, updatedOn, deleted, deletedOn, views, posts, voteUp, voteDown, discussionTypeFk, discussionForumFk, sgIdCSV, ugIdCSV, agIdCSV, userIdCSV, roleIdCSV, dfPostVO, createdBy, discussionTypeName, icon, createdByFk, tagsCSV, isSubscribed, hasAttachment, isFavorite, isVoteUp, isVoteDown, tagValue, tagCloudClass, dfAttachmentVOList, forum, empty, tooltip;
	}

	public CollabEntityDataTransformer(StatelessSession session,
			Class resultClass, MetadataKeys key, Long orgId, Long appId) {
		this.session = session;
		this.resultClass = resultClass;
		this.key = key;
		this.orgId = orgId;
		this.appId = appId;
	}

	/**
	 * Leaves resultClass null, so rows come back as arrays.
	 */
	public CollabEntityDataTransformer(StatelessSession session, MetadataKeys key,
			Long orgId, Long appId) {
		this.session = session;
		this.key = key;
		this.orgId = orgId;
		this.appId = appId;
	}

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		// Slots past aliases.length stay null, so a five-column row returns 30 elements with the
		// last 25 null.
		Object[] objArray = new Object[30];
		Object result = null;
		HashMap<String, Object[]> temp = null;
		// Keys other than the two handled types pass the tuple and aliases through unchanged.
		switch (key) {
		case CLB_DISCUSSION_TYPE:
			temp = transformDiscussionTypes(tuple, aliases,session);
			// Both helpers modify the tuple in place; a failure is thrown as a HibernateException.
			tuple = temp.get("tuple");
			aliases = (String[]) temp.get("aliases");
			break;
		case CLB_ANNOUNCEMENT_TYPE:
			temp = transformAnnouncementTypes(tuple, aliases,session);
			tuple = temp.get("tuple");
			aliases = (String[]) temp.get("aliases");
			break;
		default:

			break;
		}
		if (resultClass != null) {
			// A new bean transformer is built for every row, and it sets each alias as a property
			// of resultClass.
			AliasToBeanResultTransformer aliasToBeanResultTransformer = new AliasToBeanResultTransformer(
					resultClass);
			result = aliasToBeanResultTransformer.transformTuple(tuple,
					aliases);
			return result;
		} else {
			for (int i = 0; i < aliases.length; i++)
				objArray[i] = tuple[i];
			return objArray;
		}
	}

	@Override
	public List transformList(List list) {
		return list;
	}

	/**
	 * Method to add dynamic data in discussion types data
	 * @param tuple, aliases, session
	 * @return HashMap<String, Object[]>
	 */
	private HashMap<String, Object[]> transformDiscussionTypes(Object[] tuple,
			String[] aliases, StatelessSession session) {
		String fieldName = null;
		String value = null;
		int size = aliases.length;
		HashMap<String, Object> tupleData = new HashMap<String, Object>();
		HashMap<String, Object[]> returnMap = new HashMap<String, Object[]>(2);
		try {
			HashMap<String, Type> dataTransformationMap = new HashMap<String, Type>(
					11);
			dataTransformationMap.put("id", new LongType());
			dataTransformationMap.put("name", new StringType());
			dataTransformationMap.put("active", new NumericBooleanType());
			dataTransformationMap.put("tooltip", new StringType());
			dataTransformationMap.put("icon", new StringType());
			dataTransformationMap.put("orgid", new LongType());
			dataTransformationMap.put("discussion_forum_fk", new LongType());
			// Runs once per row, since transformTuple calls this helper for each tuple; the outer
			// map is keyed by the id's string form.
			HashMap<String, HashMap<String, Object>> discussionTypeData = MetadataBehaviourUtil
					.getOrgData(session, key.toString(), orgId, appId, null,
							dataTransformationMap);
			for (int i = 0; i < size; i++) {
				// The column value is turned into a string key, so a Long 7 is looked up as "7".
				value = (tuple[i] != null) ? tuple[i].toString() : null;
				fieldName = StringUtils.stripToNull(aliases[i]);
				AliasNameType aliasNameType;
				try {
					// A blank alias becomes null after stripping, and valueOf then throws
					// NullPointerException; like an unknown alias, it counts as empty.
					aliasNameType = AliasNameType.valueOf(fieldName);
				} catch (IllegalArgumentException | NullPointerException e) {
					aliasNameType = AliasNameType.empty;
				}
				switch (aliasNameType) {
				case discussionTypeName:
					// An id with no metadata entry becomes null rather than keeping the raw id.
					tupleData = discussionTypeData.get(value);
					tuple[i] = (tupleData != null) ? tupleData.get("name")
							: null;
					break;
				case icon:
					tupleData = discussionTypeData.get(value);
					tuple[i] = (tupleData != null) ? tupleData.get("icon")
							: null;
					break;
				case tooltip:
					tupleData = discussionTypeData.get(value);
					tuple[i] = (tupleData != null) ? tupleData.get("tooltip")
							: null;
					break;
				case createdByFk:
					// The tuple keeps the raw createdByFk value; in placeholder mode that value is
					// also appended to valueHolder in row order.
					if (needForPlaceHolder) {
						valueHolder.add(value);						
					}
					break;
				default:

				}

			}
			returnMap.put("tuple", tuple);
			returnMap.put("aliases", aliases);
		} catch (Exception e) {
			// Every exception, including one from the metadata lookup, is logged and then wrapped,
			// so the query fails instead of returning a partial row.
			LOGGER.printStackTrace(e);
			throw new HibernateException(e);
		}
		return returnMap;
	}

	/**
	 * Method to replace announcement type ids with their domain values
	 * @param tuple, aliases, session
	 * @return HashMap<String, Object[]>
	 */
	private HashMap<String, Object[]> transformAnnouncementTypes(
			Object[] tuple, String[] aliases, StatelessSession session) {
		String fieldName = null;
		String value = null;
		int size = aliases.length;
		HashMap<String, Object> tupleData = new HashMap<String, Object>();
		HashMap<String, Object[]> returnMap = new HashMap<String, Object[]>(2);
		try {
			HashMap<String, Object> parameterMap = new HashMap<String, Object>(
					2);
			// The domain category is passed to the metadata lookup as a parameter.
			parameterMap.put("domainCategoryId", "ANNOUNCEMENT_TYPE");
			HashMap<String, Type> dataTransformationMap = new HashMap<String, Type>(
					11);
			dataTransformationMap.put("id", new LongType());
			dataTransformationMap.put("domainId", new StringType());
			dataTransformationMap.put("domainValue", new StringType());
			dataTransformationMap.put("colorCode", new StringType());
			dataTransformationMap.put("stateType", new StringType());
			dataTransformationMap.put("activeFlag", new BooleanType());
			dataTransformationMap.put("defaultFlag", new BooleanType());
			dataTransformationMap.put("weightage", new LongType());
			dataTransformationMap.put("minValue", new LongType());
			dataTransformationMap.put("maxValue", new LongType());
			dataTransformationMap.put("orgid", new LongType());
			dataTransformationMap.put("sequence", new LongType());
			HashMap<String, HashMap<String, Object>> domainValuesData = MetadataBehaviourUtil
					.getOrgData(session, key.toString(), orgId, appId,
							parameterMap, dataTransformationMap);
			for (int i = 0; i < size; i++) {
				value = (tuple[i] != null) ? tuple[i].toString() : null;
				fieldName = StringUtils.stripToNull(aliases[i]);
				// A blank alias strips to null and is not the type.
				if ("type".equals(fieldName)) {
					// A type column holding 3 is replaced by the domainValue of the entry keyed
					// "3", or by null if there is none.
					tupleData = domainValuesData.get(value);
					tuple[i] = (tupleData != null) ? tupleData
							.get("domainValue") : null;
				}
			}
			returnMap.put("tuple", tuple);
			returnMap.put("aliases", aliases);
		} catch (Exception e) {
			LOGGER.printStackTrace(e);
			throw new HibernateException(e);
		}
		return returnMap;
	}

}

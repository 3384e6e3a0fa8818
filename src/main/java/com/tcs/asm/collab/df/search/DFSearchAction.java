/*
 * Keeps a Solr collection of discussion-forum content in step with the database and answers
 * keyword searches against it. publishDocument replaces the indexed document for one discussion or
 * post, and deleteIndexesAsPerCriteria removes documents by id. A search starts at
 * getSearchResultsToBeDisplayed, which turns keywordSearchVO into a parameter map (query fields,
 * filter query and facet settings), runs it as a dismax query through the inherited
 * searchSolrServer, and converts the response into discussions, facets and a total count.
 * keywordSearchVO must be set before searching, and the inherited coreName selects the collection
 * used by every Solr call.
 */
package com.tcs.asm.collab.df.search;

import com.tcs.asm.collab.df.entity.DFPostFactory;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.util.DFConstants;
import com.tcs.asm.collab.df.util.search.DFFilterListComparator;
import com.tcs.asm.collab.df.util.search.DFSolrUtilities;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFDeleteIndexInfoVO;
import com.tcs.asm.collab.df.vo.DFFilterVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchResponseVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchVO;
import com.tcs.asm.collab.df.vo.DFPostVO;
import com.tcs.asm.collab.df.vo.DFSolrFieldInfoVO;
import com.tcs.asm.collab.df.vo.DFSolrParamsVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.asm.platform.util.DateTimeUtil;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.solr.CoreSearchAction;
import com.tcs.asm.solr.server.HttpSolrServerFactory;
import com.tcs.asm.solr.util.SolrUtilities;
import com.tcs.splus.FrameworkConstants;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.exception.monitor.ExceptionMonitor;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;
import org.hibernate.StatelessSession;

public class DFSearchAction extends CoreSearchAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final SPLogger LOGGER = SPLogger.getLogger(DFSearchConfiguration.class);

	/**
	 * Id of the discussion or post that publishDocument reindexes; it is also matched against the
	 * Id field when the old document is removed.
	 */
	private Long recordId;
	/**
	 * Selects both the Solr field list and the builder used for the document: true for a
	 * discussion, false for a post.
	 */
	private Boolean isDiscussion;
	/**
	 * Supplies the current user and company settings; result building reads the user's date, time
	 * and time-zone formats and the company locale from it.
	 */
	private DFContextVO dfContextVO;
	/**
	 * Holds the keyword, paging, facet, sort and filter input that formSearchParamMapFromVO reads
	 * directly; if it is null, the resulting failure surfaces as a SystemException.
	 */
	protected DFKeywordSearchVO keywordSearchVO;

	/**
	 * Passes only the context's current user to the superclass; recordId, isDiscussion and
	 * dfContextVO stay null until the setters fill them, so publishDocument rejects an instance
	 * made this way.
	 */
	public DFSearchAction(final Long enitityInstanceId, final String entityType, final DFContextVO dfContextVO) throws IllegalArgumentException, SystemException {
		super(enitityInstanceId, entityType, dfContextVO.getCurrentUser());
	}

	public DFSearchAction(final Long enitityInstanceId, final String entityType, final Long recordId, final Boolean isDiscussion, final Long userId, final DFContextVO dfContextVO) throws IllegalArgumentException, SystemException {
		super(enitityInstanceId, entityType, dfContextVO.getCurrentUser());
		this.recordId = recordId;
		this.isDiscussion = isDiscussion;
		this.dfContextVO = dfContextVO;
		// Assigns the inherited user id from the explicit argument; publishDocument refuses to run
		// while it is null.
		this.currentAppUserId = userId;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public Boolean getIsDiscussion() {
		return isDiscussion;
	}

	public void setIsDiscussion(Boolean isDiscussion) {
		this.isDiscussion = isDiscussion;
	}

	public DFContextVO getDfContextVO() {
		return dfContextVO;
	}

	public void setDfContextVO(DFContextVO dfContextVO) {
		this.dfContextVO = dfContextVO;
	}

	public DFKeywordSearchVO getKeywordSearchVO() {
		return keywordSearchVO;
	}

	public void setKeywordSearchVO(DFKeywordSearchVO keywordSearchVO) {
		this.keywordSearchVO = keywordSearchVO;
	}

	/**
	 * Reindexes one record by deleting its existing document and adding a freshly built one.
	 * recordId, isDiscussion and currentAppUserId must be set; every failure, including these
	 * checks, reaches the caller as a SystemException carrying only the message.
	 */
	@Override
	public void publishDocument(SessionStore sessionStore) throws SystemException {
		final SPLogger logger = LOGGER;
		StatelessSession customerSession = sessionStore.getDefaultSession();
		StatelessSession globalSession = sessionStore.getGlobalSession();
		final Long startTime = logger.startMethodInstrument();
		CloudSolrClient solrServer = null;
		try {

			if (this.recordId == null) {
				throw new IllegalArgumentException("recordId cannot be null");
			}

			if (this.isDiscussion == null) {
				throw new IllegalArgumentException("Argument cannot be null");
			}

			if (this.currentAppUserId == null) {
				throw new IllegalArgumentException("userid cannot be null");
			}

			SolrInputDocument solrDoc;
			List<DFSolrFieldInfoVO> solrFieldInfoList;

			solrFieldInfoList = DFSolrUtilities.getSolrFieldsForAnEntity(this.isDiscussion);
			solrServer = HttpSolrServerFactory.getCloudClient(SolrUtilities.getZkHostString());
			solrServer.setDefaultCollection(this.coreName);
			// Deleting before adding means republishing replaces the document instead of leaving a
			// second copy; for recordId 42 the query sent is "Id:42".
			solrServer.deleteByQuery("Id:" + String.valueOf(this.recordId));

			// Discussions are loaded through the whole SessionStore, while posts are read with the
			// customer session and then rendered with the global session.
			if (this.isDiscussion) {
				DiscussionVO discussionVO = DiscussionFactory.getDiscussionParametersForSearch(sessionStore, this.recordId, this.dfContextVO);
				solrDoc = DFSolrUtilities.solrDocumentForDiscussion(solrFieldInfoList, sessionStore, discussionVO, this.dfContextVO);
			} else {
				DFPostVO post = DFPostFactory.getPostParameters(customerSession, this.recordId, this.dfContextVO);
				solrDoc = DFSolrUtilities.solrDocumentForPost(globalSession, this.dfContextVO, solrFieldInfoList, post);
			}
			solrServer.add(solrDoc);
			// SolrJ's commit(waitFlush=false, waitSearcher=false) returns without waiting for a
			// new searcher, so a search issued right afterwards may not yet see the change.
			solrServer.commit(false, false);

		} catch (SolrServerException e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage());
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage());
		} finally {
			// Close errors are only logged, so they never replace the exception already
			// propagating from the try block.
			if (solrServer != null) {
				try {
					solrServer.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
			logger.endMethodInstrument(startTime);
		}

	}

	@Override
	public SolrQuery buildSolrSquery(StatelessSession session) {
		return null;
	}

	/**
	 * Entry point for the search screen: search builds and runs the query, and populateSearchVO
	 * converts the response.
	 */
	public DFKeywordSearchResponseVO getSearchResultsToBeDisplayed(SessionStore sessionStore) throws BusinessException, SystemException {

		final DFKeywordSearchResponseVO keywordSearchResponseVO = new DFKeywordSearchResponseVO();
		final QueryResponse solrQueryResponse = search(sessionStore.getDefaultSession());

		// With no QueryResponse, an empty response object with no results, facets or count is
		// returned.
		if (solrQueryResponse == null) {
			return keywordSearchResponseVO;
		}
		return populateSearchVO(sessionStore, solrQueryResponse);
	}

	public QueryResponse search(StatelessSession session) throws SystemException, BusinessException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		try {

			final Map<String, String[]> paramMap = formSearchParamMapFromVO(this.keywordSearchVO);
			return solrSearch(paramMap);

		} catch (IllegalArgumentException e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} catch (BusinessException e) {
			throw e;
		} catch (SystemException e) {
			throw e;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage(), e, null);
		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Turns the parameter map into a SolrQuery and runs it through the inherited searchSolrServer.
	 * Solr errors are translated by status code, as described below.
	 */
	private QueryResponse solrSearch(Map<String, String[]> paramsMap) throws SystemException, BusinessException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		String name = null;
		String value = null;
		QueryResponse solrQueryResponse = null;
		try {
			// solrQueryType is taken out of the map before the loop so it is not sent as a raw
			// parameter; it returns below as defType. If it is missing, the failure ends up as a
			// SystemException, and the caller's map is modified.
			String solrQueryType = paramsMap.get("solrQueryType")[0];
			paramsMap.remove("solrQueryType");

			final SolrQuery solrQuery = new SolrQuery();
			String valueArray[] = null;
			for (Map.Entry<String, String[]> entry : paramsMap.entrySet()) {
				name = entry.getKey();
				valueArray = entry.getValue();
				value = valueArray[0];
				// facet.field is the one multi-valued entry, so every value is added; every other
				// parameter sends only its first array element.
				if (name.equals("facet.field")) {
					for (String val : valueArray) {
						solrQuery.addFacetField(val);
					}
					continue;
				}
				solrQuery.setParam(name, value);
			}
			// Highlighting is requested for every field (hl.fl=*) on top of the dismax parser
			// chosen by formSearchParamMapFromVO.
			solrQuery.setParam("defType", solrQueryType);
			solrQuery.setParam("hl", true);
			solrQuery.setParam("hl.fl", "*");

			solrQueryResponse = super.searchSolrServer(solrQuery);

		} catch (SolrException ex) {
			// A 400 from Solr is reported as a configuration problem that republishing the
			// settings resolves, a 500 is reported as the server being down, and any other code
			// is a SystemException.
			if (ex.code() == 400) {
				throw new BusinessException(Module.COLLABORATION, "Search not configured properly, kindly republish the setting");
			} else if (ex.code() == 500) {
				throw new BusinessException(Module.KNOWLEGE_MANAGER, "Solr Server is currently down.Please contact system administrator.");
			}
			throw new SystemException(Module.COLLABORATION, ex);
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e.getMessage());
		} finally {
			logger.endMethodInstrument(startTime);
		}
		return solrQueryResponse;
	}

	/**
	 * Translates the keyword-search VO into Solr parameter arrays: query text, paging, facets,
	 * filter query, sort, parser type and query fields. solrSearch later consumes the
	 * solrQueryType entry.
	 */
	private Map<String, String[]> formSearchParamMapFromVO(DFKeywordSearchVO advancedSearchVO) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		try {
			Map<String, String[]> paramMap = new HashMap<String, String[]>();
			String keyword = advancedSearchVO.getKeyword();
			final DFSolrParamsVO solrParamsVO = advancedSearchVO.getSolrParamsVO();
			String[] vals = null;

			// The keyword is trimmed, so a blank keyword adds no q parameter at all.
			keyword = keyword != null ? keyword.trim() : null;
			if (keyword != null && keyword.length() != 0) {
				vals = new String[1];
				vals[0] = keyword;
				// Dismax does not parse field syntax in q, so the match-all "*:*" goes to q.alt,
				// which Solr uses when q is absent; for example, "  *:* " trims to "*:*" and lands
				// there.
				if (keyword.equals("*:*")) {
					paramMap.put("q.alt", vals);
				} else {
					paramMap.put("q", vals);
				}
			}

			Long facetLimit = null, noOfResultRows = null;
			String[] facetNames = null;
			String sortCriteria = null;
			Long startCount = new Long("0");
			String[] facetNamesLocal = null;
			// Without solrParamsVO, paging falls back to start 0 with the configured page size,
			// and no facet parameters are added.
			if (solrParamsVO != null) {
				facetLimit = solrParamsVO.getFacetLimit();
				noOfResultRows = solrParamsVO.getNoOfResultRows();
				facetNames = solrParamsVO.getFacetNames();
				// Requested facet names are mapped to Solr field names, and a name with no mapping
				// is passed through unchanged. An empty or missing request array means facet on
				// all configured fields.
				if (facetNames != null && facetNames.length > 0) {
					facetNamesLocal = new String[facetNames.length];
					for (int i = 0; i < facetNamesLocal.length; i++) {
						// Request names are mapped to Solr field names. For example, if "forum"
						// has no mapping, "forum" itself is faceted.
						facetNamesLocal[i] = DFSearchCoreConfig.getRequestParamToSolrField(facetNames[i]);
						if (facetNamesLocal[i] == null) {
							facetNamesLocal[i] = facetNames[i];
						}
					}
				} else {
					// Copies every configured facet field in the configuration's list order.
					List<String> allFacetsList = DFSearchCoreConfig.getFacetFields();
					facetNamesLocal = new String[allFacetsList.size()];
					int i = 0;
					for (String temp : allFacetsList) {
						facetNamesLocal[i++] = temp;
					}
				}
				sortCriteria = solrParamsVO.getSortCriteria();
				startCount = (solrParamsVO.getStartCount() != null) ? solrParamsVO.getStartCount() : new Long("0");
			}

			vals = new String[1];
			vals[0] = startCount.toString();
			paramMap.put("start", vals);

			vals = new String[1];
			// rows comes from the VO when given, otherwise from the application-wide page size
			// property.
			vals[0] = (noOfResultRows != null) ? noOfResultRows.toString() : ApplicationProperties.DF_SEARCH_RESULT_PAGE_SIZE.toString();
			paramMap.put("rows", vals);

			if (facetNamesLocal != null && facetNamesLocal.length != 0) {
				paramMap.put("facet.field", facetNamesLocal);

				vals = new String[1];
				vals[0] = "true";
				paramMap.put("facet", vals);

				vals = new String[1];
				// In Solr, facet.limit -1 means no cap on returned values, mincount 1 drops values
				// with no matching document, and facet.sort true orders values by count.
				vals[0] = (facetLimit != null) ? facetLimit.toString() : "-1";
				paramMap.put("facet.limit", vals);

				vals = new String[1];
				vals[0] = "1";
				paramMap.put("facet.mincount", vals);

				vals = new String[1];
				vals[0] = "true";
				paramMap.put("facet.sort", vals);

			}

			String fq = null;
			// The filter query is built only from a non-empty parameter map, and an all-blank
			// result is not sent.
			if (advancedSearchVO.getSearchParamsMap() != null && !advancedSearchVO.getSearchParamsMap().isEmpty()) {
				fq = this.getFilterQuery(advancedSearchVO.getSearchParamsMap());
			}

			if (fq != null && fq.trim().length() > 0) {
				vals = new String[1];
				vals[0] = fq;
				paramMap.put("fq", vals);
			}

			// relevance ordering is Solr's default, so no sort parameter is sent for it
			sortCriteria = (sortCriteria != null && sortCriteria.trim().length() > 0) ? sortCriteria : "RelevanceSort desc";

			if (sortCriteria != null && sortCriteria.trim().length() > 0 && !(sortCriteria.trim().equals("RelevanceSort desc"))) {
				vals = new String[1];
				vals[0] = sortCriteria;
				paramMap.put("sort", vals);
			}

			vals = new String[1];
			// Always dismax here; solrSearch removes this entry and sends it as defType.
			vals[0] = "dismax";
			paramMap.put("solrQueryType", vals);

			// Adds the weighted field list that dismax searches; it is skipped when no fields are
			// configured.
			String qf = this.getQueryFields();
			if (qf != null && qf.trim().length() > 0) {
				vals = new String[1];
				vals[0] = qf;
				paramMap.put("qf", vals);
			}
			return paramMap;

		} catch (Exception th) {

			throw new SystemException(Module.COLLABORATION, th.getMessage());

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Builds the dismax qf value by appending "Search" to each configured field name and boosting
	 * it by its weightage, defaulting to 1. For example, Title with weightage 3 and Forum with
	 * none give "TitleSearch^3 ForumSearch^1 ", with a trailing space.
	 */
	private String getQueryFields() {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		try {
			StringBuffer queryFields = new StringBuffer();

			for (DFSolrFieldInfoVO solrField : DFSearchCoreConfig.getNameFieldMap().values()) {
				queryFields.append(solrField.getName());
				queryFields.append("Search");
				queryFields.append("^");
				queryFields.append(solrField.getWeightage() == null ? 1 : solrField.getWeightage());
				queryFields.append(" ");
			}
			return queryFields.toString();

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Builds an AND-joined filter query with one clause per request parameter. For example,
	 * {forum: "A,B"} becomes the mapped field followed by ":" and " ( \"A\" OR \"B\" ) ".
	 */
	private String getFilterQuery(Map<String, String> searchParamsMap) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		try {
			final StringBuffer filterQuery = new StringBuffer();
			String searchParamName = null;
			String solrFieldName = null;
			String searchParamValue = null;
			String vals[] = null;

			for (final Map.Entry<String, String> entry : searchParamsMap.entrySet()) {
				searchParamName = entry.getKey();
				searchParamValue = entry.getValue();
				solrFieldName = DFSearchCoreConfig.getRequestParamToSolrField(searchParamName);

				// Blank values add no clause. Values are split on commas without trimming each
				// piece; modifyFilterQuery trims the tokens later, so "A, B" yields A and B.
				if (searchParamValue != null && !searchParamValue.trim().equals("")) {
					vals = searchParamValue.trim().split(",");
					if (vals != null && vals.length != 0) {
						this.modifyFilterQuery(filterQuery, solrFieldName, vals);
					}
				}
			}
			return filterQuery.toString();

		} catch (Exception th) {

			throw new SystemException(Module.COLLABORATION, th.getMessage());

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Appends one field clause to filterQuery. Quoted phrases are OR-ed inside brackets, while a
	 * clause that contains a range is written without brackets. The clause is added only when at
	 * least one token is non-blank.
	 */
	private void modifyFilterQuery(final StringBuffer filterQuery, final String filterClause, final String[] vals) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		try {
			boolean enableFilter = false;
			// The qualifier includes the surrounding spaces, so a word that merely contains "TO"
			// is not treated as a range.
			final String rangeQualifier = new StringBuffer().append(" ").append("TO").append(" ").toString();
			String token = null;
			final StringBuffer tempFq = new StringBuffer();
			final String startBracket = " ( ";
			final String endBracket = " ) ";
			for (int i = 0; i < vals.length; i++) {
				token = vals[i];
				if (token != null && !token.trim().equals("")) {
					enableFilter = true;
					// The range check runs on the untrimmed token, but the token is trimmed before
					// formatting.
					if (token.indexOf(rangeQualifier) != -1) {
						tempFq.append(formatRangeToken(token.trim(), rangeQualifier));
					} else {
						tempFq.append("\"");
						tempFq.append(escapePhrase(token.trim()));
						tempFq.append("\"");
					}

					if (i + 1 < vals.length) {
						tempFq.append(" OR ");
					}
				}
			}

			if (enableFilter) {
				// Clauses from earlier parameters are already in the buffer, so each new clause is
				// joined to them with AND.
				if (filterQuery.toString().length() > 0) {
					filterQuery.append(" AND ");
				}
				// For example, the single token "[1 TO 5]" gives field:[1 TO 5], while tokens A
				// and B give field: ( "A" OR "B" ).
				if (tempFq.toString().indexOf(rangeQualifier) != -1) {
					filterQuery.append(filterClause + ":" + tempFq.toString());
				} else {
					filterQuery.append(filterClause + ":" + startBracket + tempFq.toString() + endBracket);
				}
			}

		} catch (Exception th) {

			throw new SystemException(Module.COLLABORATION, th.getMessage());

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Backslashes are escaped before quotes; in the reverse order, the backslash added for a quote
	 * would be doubled. For example, a"b\c becomes a\"b\\c.
	 */
	private static String escapePhrase(final String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String escapeRangeBound(final String bound) {
		// A bare "*" stays an open bound, and anything else has Solr's special characters escaped;
		// for example, -5 becomes \-5.
		return "*".equals(bound) ? bound : ClientUtils.escapeQueryChars(bound);
	}

	/**
	 * Rewrites a range token with escaped bounds. It keeps the token's brackets, so inclusive "["
	 * "]" and exclusive "{" "}" can be mixed.
	 */
	private static String formatRangeToken(final String token, final String rangeQualifier) {
		final char open = token.charAt(0);
		final char close = token.charAt(token.length() - 1);
		final int sep = token.indexOf(rangeQualifier);
		// A valid range must begin and end with a bracket and contain exactly one " TO ". "[1 TO
		// 5}" passes, while "[a TO b TO c]" or "1 TO 5" falls through to a quoted phrase.
		if ((open == '[' || open == '{') && (close == ']' || close == '}') && sep > 0 && sep == token.lastIndexOf(rangeQualifier)) {
			return open + escapeRangeBound(token.substring(1, sep).trim()) + rangeQualifier
					+ escapeRangeBound(token.substring(sep + rangeQualifier.length(), token.length() - 1).trim()) + close;
		}
		return "\"" + escapePhrase(token) + "\"";
	}

	/**
	 * Assembles the response: discussions when there are hits, facets when Solr returned any, and
	 * the total match count.
	 */
	private DFKeywordSearchResponseVO populateSearchVO(SessionStore sessionStore, final QueryResponse solrQueryResponse) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		final DFKeywordSearchResponseVO keywordSearchResponseVO = new DFKeywordSearchResponseVO();
		try {
			if (solrQueryResponse.getResults() != null && solrQueryResponse.getResults().size() != 0) {
				final List<DiscussionVO> discussionResults = getDiscussionListFromSolrDocuments(sessionStore, solrQueryResponse);
				keywordSearchResponseVO.setDiscussionResults(discussionResults);
			}

			if (solrQueryResponse.getFacetFields() != null) {
				final Map<String, List<DFFilterVO>> facetMap = getFacetsFromSolrQueryResponse(solrQueryResponse.getFacetFields());

				if (facetMap != null && !facetMap.isEmpty()) {
					keywordSearchResponseVO.setFacets(fetchFacetsToBePopulatedInResult(facetMap));
				}
			}
			// numFound is the total number of matches across all pages, not the number of
			// documents on this page.
			keywordSearchResponseVO.setResultCount(solrQueryResponse.getResults().getNumFound());

			return keywordSearchResponseVO;
		} catch (Exception th) {

			throw new SystemException(Module.COLLABORATION, th.getMessage());

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Copies the facet map into a new map, dropping any entry whose list is null.
	 */
	private Map<String, List<DFFilterVO>> fetchFacetsToBePopulatedInResult(Map<String, List<DFFilterVO>> facets) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		final Map<String, List<DFFilterVO>> facetsLocal = new HashMap<String, List<DFFilterVO>>();

		try {

			final Set<String> facetNames = facets.keySet();
			List<DFFilterVO> facetList = null;
			for (final String facetName : facetNames) {
				facetList = facets.get(facetName);
				if (facetList == null) {
					continue;
				}
				facetsLocal.put(facetName, facetList);
			}

			return facetsLocal;
		} catch (Exception th) {

			throw new SystemException(Module.COLLABORATION, th.getMessage());

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Converts each Solr facet field that has values into a sorted list of name-and-count filters,
	 * keyed by the Solr field name.
	 */
	private Map<String, List<DFFilterVO>> getFacetsFromSolrQueryResponse(List<FacetField> facetedFields) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		Map<String, List<DFFilterVO>> facetMap = null;
		DFFilterVO filterVO = null;
		List<FacetField.Count> fieldCount = null;
		try {

			facetMap = new HashMap<String, List<DFFilterVO>>();
			List<DFFilterVO> filterList = null;
			String facetListName = null, fieldType = null, facetName = null;
			FacetField currentFacetField = null;
			for (int i = 0; i < facetedFields.size(); i++) {
				currentFacetField = facetedFields.get(i);

				fieldCount = currentFacetField.getValues();
				if (fieldCount != null) {
					facetListName = currentFacetField.getName();
					fieldType = DFSearchCoreConfig.getAttributeTypeByName(facetListName);
					filterList = new ArrayList<DFFilterVO>();

					for (int j = 0; j < fieldCount.size(); j++) {
						filterVO = new DFFilterVO();
						facetName = fieldCount.get(j).getName();
						// Values of fields configured as DATE or TIMESTAMP (compared
						// case-insensitively) are converted from Solr's form to the application
						// date format before display.
						if ("DATE".equalsIgnoreCase(fieldType) || "TIMESTAMP".equalsIgnoreCase(fieldType)) {
							facetName = DFSolrUtilities.getApplicationDateFormatFromDate(facetName);
						}
						filterVO.setName(facetName);
						filterVO.setCount(fieldCount.get(j).getCount());
						filterList.add(filterVO);
					}
					Collections.sort(filterList, new DFFilterListComparator());
					facetMap.put(facetListName, filterList);
				}
			}
			return facetMap;
		} catch (Exception th) {

			throw new SystemException(Module.COLLABORATION, th.getMessage());

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Turns Solr hits into DiscussionVOs with one entry per discussion, in Solr's result order.
	 * Discussion documents take their text fields from Solr and their counts from the database,
	 * while post hits load their parent discussion from the database.
	 */
	private List<DiscussionVO> getDiscussionListFromSolrDocuments(SessionStore sessionStore, QueryResponse solrQueryResponse) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		List<DiscussionVO> finalSearchResults = null;
		// Post documents carry their parent's DiscussionId, so several hits can point to the same
		// discussion; only the first hit for an id produces an entry.
		final ArrayList<Long> listToRemoveDuplicateDiscussion = new ArrayList<Long>();
		StatelessSession customerSession = sessionStore.getDefaultSession();
		StatelessSession globalSession = sessionStore.getGlobalSession();
		try {

			final SolrDocumentList solrDocumentList = solrQueryResponse.getResults();
			finalSearchResults = new ArrayList<DiscussionVO>();
			Long discussionID;
			DiscussionVO discussion = null;
			AppUserVO appUserVO = this.dfContextVO.getAppUserVO();
			Boolean userTimZone = false;
			String locale = null;
			String dateJavaFormat = null, timeJavatFormat = null, userTimeZoneId = null;
			// The user's own formatting is used only when both a date and a time format are set;
			// the time zone and company locale are read in the same step.
			if (appUserVO.getDateFormatVO() != null && appUserVO.getTimeFormatVO() != null) {
				userTimZone = true;
				locale = this.dfContextVO.getCompanyLocale();
				dateJavaFormat = this.dfContextVO.getAppUserVO().getDateFormatVO().getJavaFormat();
				timeJavatFormat = this.dfContextVO.getAppUserVO().getTimeFormatVO().getJavaFormat();
				userTimeZoneId = this.dfContextVO.getAppUserVO().getTzVO().getTimeZoneId();
			}

			for (SolrDocument doc : solrDocumentList) {

				discussionID = Long.parseLong(doc.getFieldValue(DFConstants.SEARCHFIELDS.DiscussionId.toString()).toString());
				if (!listToRemoveDuplicateDiscussion.contains(discussionID)) {
					listToRemoveDuplicateDiscussion.add(discussionID);
					discussion = new DiscussionVO();
					// EntityType is compared case-insensitively with "Discussion"; every other
					// type is handled as a post hit in the else branch.
					if (doc.getFieldValue(DFConstants.POST_FIELD_NAMES.EntityType.toString()).toString().equalsIgnoreCase("Discussion")) {
						for (DFConstants.SEARCHFIELDS key : DFConstants.SEARCHFIELDS.values()) {
							if (DFConstants.SEARCHFIELDS.DiscussionId.equals(key)) {
								discussion.setId(discussionID);
							} else if (DFConstants.SEARCHFIELDS.DiscussionTitle.equals(key)) {
								discussion.setTitle(doc.getFieldValue(key.toString()) != null ? doc.getFieldValue(key.toString()).toString() : "");
							} else if (DFConstants.SEARCHFIELDS.CreatedBy.equals(key)) {
								discussion.setCreatedBy(doc.getFieldValue(key.toString()) != null ? doc.getFieldValue(key.toString()).toString() : "");
							} else if (DFConstants.SEARCHFIELDS.Closed.equals(key)) {
								// Boolean(String) is true only for "true" in any case, so a
								// missing Closed value ("") reads as false.
								discussion.setClosed(new Boolean(doc.getFieldValue(key.toString()) != null ? doc.getFieldValue(key.toString()).toString() : ""));
							}

							else if (DFConstants.SEARCHFIELDS.DiscussionType.equals(key)) {
								discussion.setDiscussionTypeName(doc.getFieldValue(key.toString()) != null ? doc.getFieldValue(key.toString()).toString() : "");
							}

							else if (DFConstants.SEARCHFIELDS.Forum.equals(key)) {
								discussion.setForum(doc.getFieldValue(key.toString()) != null ? doc.getFieldValue(key.toString()).toString() : "");
							}
						}
						// obtaining vote, post and view counts and the creation date
						Object[] discussionEntityValuesDB = DiscussionFactory.findDiscussionParametersForSearchDiscussion(customerSession, discussionID, this.dfContextVO);

						// The array holds vote-up, vote-down, post and view counts at positions 0
						// to 3, with null counts read as 0, and the creation timestamp at position
						// 4.
						if (discussionEntityValuesDB != null) {
							discussion.setVoteUp(discussionEntityValuesDB[0] != null ? (Long) discussionEntityValuesDB[0] : 0);
							discussion.setVoteDown(discussionEntityValuesDB[1] != null ? (Long) discussionEntityValuesDB[1] : 0);
							discussion.setPosts(discussionEntityValuesDB[2] != null ? (Long) discussionEntityValuesDB[2] : 0);
							discussion.setViews(discussionEntityValuesDB[3] != null ? (Long) discussionEntityValuesDB[3] : 0);
							if (userTimZone) {
								// The first 19 characters are exactly "yyyy-MM-dd HH:mm:ss", so
								// any fractional-seconds suffix on the stored timestamp is cut off
								// before conversion.
								discussion.setCreatedOn(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss", null, null, discussionEntityValuesDB[4].toString().substring(0, 19), dateJavaFormat + " " + timeJavatFormat, locale, userTimeZoneId));
							} else {
								discussion.setCreatedOn(ASMUtilities.convertToCurrentDateFormat(discussionEntityValuesDB[4].toString().substring(0, 19), "yyyy-MM-dd'T'HH:mm:ss"));
							}

						}
					} else {
						// For a post hit, the parent discussion comes from the database, and the
						// creator's name is read from the application user table through the
						// created-by key.
						discussion = DiscussionFactory.getDiscussionParametersForSearch(sessionStore, discussionID, this.dfContextVO);
						ArrayList<String> columns = new ArrayList<>(2);
						columns.add("name");
						HashMap<String, Object> filter = new HashMap<String, Object>(1);
						filter.put("id", discussion.getCreatedByFk());
						// Only the name column is requested, so element 0 is the name; a null name
						// leaves createdBy empty.
						Object userName = CollabUtilities.getUniqueRecordWithDesiredColumns(globalSession, "mspgbl_bp_app_user", columns, filter, this.dfContextVO)[0];
						if (userName != null) {
							discussion.setCreatedBy(userName.toString());
						} else {
							discussion.setCreatedBy("");
						}
						if (userTimZone) {
							discussion.setCreatedOn(DateTimeUtil.convertDateTime("yyyy-MM-dd HH:mm:ss", null, null, discussion.getCreatedOn(), dateJavaFormat + " " + timeJavatFormat, locale, userTimeZoneId));
						} else {
							discussion.setCreatedOn(ASMUtilities.convertToCurrentDateFormat(discussion.getCreatedOn(), "yyyy-MM-dd'T'HH:mm:ss"));
						}

					}
					// Each added discussion's id is already recorded in the duplicate list, so
					// later hits with that id are skipped.
					finalSearchResults.add(discussion);
				}
			}
			return finalSearchResults;
		} catch (Exception th) {

			throw new SystemException(Module.COLLABORATION, th.getMessage());

		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	/**
	 * Method to delete document(s). Failures are logged and reported to the exception monitor, not thrown.
	 * 
	 * @param deleteIndexInfoVO
	 *            holding 1. criteria for deletion, 2. list of record ids/single record id for deletion
	 */
	public void deleteIndexesAsPerCriteria(DFDeleteIndexInfoVO deleteIndexInfoVO) throws SystemException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		CloudSolrClient solrServer = null;
		// Starts at 1 so the exception monitor has an org id even when the failure happens before
		// the VO's org id is read.
		Long orgId = 1L;
		try {

			if (deleteIndexInfoVO == null) {
				throw new IllegalArgumentException("Required parameter(s) cannot be null");
			}

			// true deletes the single recordId, and false deletes every id in recordIdList; a null
			// flag, list or id is rejected.
			Boolean isRecord = deleteIndexInfoVO.getaSingleRecord();

			if (isRecord == null) {
				throw new IllegalArgumentException("Required parameter(s) cannot be null");
			}
			orgId = deleteIndexInfoVO.getOrgId();

			StringBuilder builder = new StringBuilder(40);
			builder.append(System.getProperty("sustain.solr.server.url"));
			builder.append("/");
			builder.append("solr");
			builder.append("/");
			builder.append("Discussion");
			builder.append("_");
			builder.append(orgId);
			solrServer = HttpSolrServerFactory.getCloudClient(SolrUtilities.getZkHostString());
			solrServer.setDefaultCollection(this.coreName);
			/* if an identifier */
			if (isRecord) {
				Long recordId = deleteIndexInfoVO.getRecordId();
				if (recordId == null) {
					throw new IllegalArgumentException("Required parameter(s) cannot be null");
				}
				// deleteById matches the collection's unique key, while publishDocument deletes by
				// a query on the Id field.
				solrServer.deleteById(recordId.toString());
			}
			/* if the criteria is a list */
			else {
				List<Long> recordIds = deleteIndexInfoVO.getRecordIdList();
				if (recordIds == null) {
					throw new IllegalArgumentException("Required parameter(s) cannot be null");
				}
				// An empty list deletes nothing, but the commit below still runs.
				for (Long recordId : recordIds) {
					solrServer.deleteById(recordId.toString());
				}
			}
			solrServer.commit();

		} catch (SolrServerException se) {
			// Every failure, including the argument checks, is logged and sent to the exception
			// monitor with the org id; the caller receives no exception.
			logger.error(se);
			ExceptionMonitor.add(Module.COLLABORATION, se, FrameworkConstants.SERVICE_PLUS_APP_ID.toString(), orgId);
		} catch (IOException ioe) {
			logger.error(ioe);
			ExceptionMonitor.add(Module.COLLABORATION, ioe, FrameworkConstants.SERVICE_PLUS_APP_ID.toString(), orgId);
		} catch (Exception th) {
			logger.error(th);
			ExceptionMonitor.add(Module.COLLABORATION, th, FrameworkConstants.SERVICE_PLUS_APP_ID.toString(), orgId);

		} finally {
			if (solrServer != null) {
				try {
					solrServer.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
			logger.endMethodInstrument(startTime);
		}
	}

}

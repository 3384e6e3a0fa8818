/*
 * Rebuilds the discussion forum's Solr setup in two separate jobs: publishing a schema, and
 * refilling the index from the database. For the schema, publishSchema takes the configured field
 * list and prepareSchema turns each distinct field name into a base field, plus optional "Search"
 * and "Sort" copy fields. It then adds the `_version_` field and a set of field types chosen by
 * the inherited language setting, and hands the result to the inherited publishing call.
 * buildSearchIndex empties the collection and loads the forum's discussions and their active posts
 * through the factories. It fills in creator and replier names from the global session and sends
 * the documents to Solr in groups of ten discussions. Both jobs read the inherited schemaName,
 * coreName, language and rootSolrServerUrl, plus the dfContextVO passed at construction.
 */
package com.tcs.asm.collab.df.search;

import com.tcs.asm.collab.df.entity.DFPostFactory;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.util.search.DFSolrUtilities;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFPostVO;
import com.tcs.asm.collab.df.vo.DFSolrFieldInfoVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.platform.entity.AppUserFactory;
import com.tcs.asm.solr.CoreSearchConfiguration;
import com.tcs.asm.solr.schema.Analyzer;
import com.tcs.asm.solr.schema.CopyField;
import com.tcs.asm.solr.schema.Field;
import com.tcs.asm.solr.schema.FieldType;
import com.tcs.asm.solr.schema.Filter;
import com.tcs.asm.solr.schema.ParentField;
import com.tcs.asm.solr.schema.Schema;
import com.tcs.asm.solr.schema.SolrQueryParser;
import com.tcs.asm.solr.schema.Tokenizer;
import com.tcs.asm.solr.server.HttpSolrServerFactory;
import com.tcs.asm.solr.util.SolrUtilities;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.util.Module;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;
import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;

/**
 * @see CoreSearchConfiguration <code>DFSearchConfiguration</code>
 * Search configuration for the Discussion Forum
 * 
 * To publish the search index in solr
 *  1. publishSchema method need to be called. The publishSchema will call prepareSchema method which prepare the Schema field and publish to solr
 * 2. buildSearchIndex method need to be called. That will clear the solr index, read the records from the database and index them
 */
public class DFSearchConfiguration extends CoreSearchConfiguration implements
		Serializable {
	/**
	 * Used both for timing publishSchema and buildSearchIndex (start/end instrument pairs) and for
	 * logging a failed client close.
	 */
	private static final SPLogger LOGGER = SPLogger.getLogger(DFSearchConfiguration.class);
	
	/**
	 * Context of the forum being indexed; buildSearchIndex passes it to every factory and utility
	 * call, so it decides which discussions and users are read.
	 */
	private DFContextVO dfContextVO;
	
	public DFContextVO getDfContextVO() {
		return dfContextVO;
	}

	/**
	 * Replacing the context changes what buildSearchIndex reads, but not the org id and user id
	 * already handed to the superclass constructor.
	 */
	public void setDfContextVO(DFContextVO dfContextVO) {
		this.dfContextVO = dfContextVO;
	}

	/**
	 * @param entityInstanceId
	 * @param entityType
	 * @param dfContextVO
	 */
	public DFSearchConfiguration(Long entityInstanceId, String entityType,
			DFContextVO dfContextVO) {
		// dfContextVO and its AppUserVO are dereferenced while building the superclass arguments,
		// so a null context or a context without a user fails here with a NullPointerException
		// before anything is stored.
		super(entityInstanceId, entityType, dfContextVO.getOrgId(),
				dfContextVO.getAppUserVO().getId());
		this.dfContextVO = dfContextVO;
	}
	
	
	
	/**
	 * To publish the schema for the Discussion Forum
	 * Schema is needed for the solr for indexing
	 * @param sessionStore - sessionStore to fetch customer and gloabl session
	 * @throws SystemException - Throws the system exception but this should not be throw to UI.
	 * @throws BusinessException - Throws the business exception
	 */
	public void publishSchema(SessionStore sessionStore) throws SystemException, BusinessException
	{
		// The returned start time is handed back in the finally block, so the timing is closed on
		// success and on every exception path.
		final Long startTime = LOGGER.startMethodInstrument();
		try
		{
			// The same field definitions drive both the schema and, through DFSolrUtilities, the
			// documents built later, so a field indexed without being published here would have no
			// schema entry.
			List<DFSolrFieldInfoVO> searchableFieldList=DFSearchCoreConfig.getSolrFields();
			// Only the customer (default) session is passed on; the global session is not used
			// while publishing.
			prepareSchema(sessionStore.getDefaultSession(), searchableFieldList);
		}catch (BusinessException e) {
			// BusinessException and SystemException are rethrown as they are, before the generic
			// catch below, so they are not wrapped a second time.
			throw e;
		}catch (SystemException asme) {
			throw asme;
		}catch(Exception th)
		{
			// Any other failure, checked or runtime, is wrapped into a SystemException for the
			// collaboration module.
			throw new SystemException(Module.COLLABORATION, th);
		}finally{
			LOGGER.endMethodInstrument(startTime);
		}
	}
	
	/**
	 * Description : This method used to prepare the schema field which are define in solr. 
	 * This will create the schema fields from the given solr field list and publish the schema
	 * @param session - StatelessSession
	 * @param solrFields - List<DFSolrFieldInfoVO>
	 * @throws Exception - throw if there is any exception
	 */
	private void prepareSchema(StatelessSession session, List<DFSolrFieldInfoVO> solrFields) throws Exception {
		LOGGER.startMethodInstrument();

		// Tracks names already turned into schema fields; when the list repeats a name, only its
		// first entry is used and later duplicates are skipped, together with their Search/Sort
		// variants.
		List<String> nameAlreadyAdded = new ArrayList<String>();
		try {
			Schema schema = new Schema();
			List<ParentField> schemaFields = schema.getFields();
			Field field = null;
			CopyField copyField = null;
			for (DFSolrFieldInfoVO solrField : solrFields) {
				// List lookup is linear, so deduplication costs O(n²) over the field list; that is
				// fine for a short configured list.
				if (nameAlreadyAdded.contains(solrField.getName())) {
					continue;
				}
				nameAlreadyAdded.add(solrField.getName());
				// field
				field = new Field();
				field.setName(solrField.getName());
				field.setType(solrField.getFieldType());
				// Derived Search and Sort fields copy these same indexed and stored flags from the
				// source definition rather than choosing their own.
				field.setIndexed(solrField.getIsindexed());
				field.setStored(solrField.getIsStored());
				schemaFields.add(field);
				// The multi-valued flag is set after the field was added to the list; the list
				// holds the same object, so the flag still reaches the schema, but it is applied
				// to the base field only and not to the Search/Sort copies.
				if (solrField.getIsMultiValued())
					field.setMultiValued(true);

				// ##FACET or SEARCHABLE field
				if (solrField.getIsFacet() || solrField.getIsSearchable()) {
					// field
					field = new Field();
					// Example: a field "title" that is searchable and sortable yields three
					// fields, "title" of its own type, "titleSearch" of type alphaOnlySort and
					// "titleSort" of type alphaOnlySortFacet, plus two copy fields from "title".
					field.setName(solrField.getName() + "Search");
					// This type name, and alphaOnlySortFacet below, must exist among the field
					// types added by loadDefaultSetupInSchema, or Solr will reject the schema.
					field.setType("alphaOnlySort");
					field.setIndexed(solrField.getIsindexed());
					field.setStored(solrField.getIsStored());
					schemaFields.add(field);
					copyField = new CopyField();
					// The copy field makes Solr fill the derived field from the source at index
					// time, so documents only need to carry the base field.
					copyField.setSource(solrField.getName());
					copyField.setDest(solrField.getName() + "Search");
					schema.getCopyFields().add(copyField);
				}
				// Sortable field
				if (solrField.getIsSortable()) {
					field = new Field();
					// Sortable fields get their own copy, independent of the Search copy; a field
					// can get both, either or neither.
					field.setName(solrField.getName() + "Sort");
					// The keyword-tokenized alphaOnlySortFacet type keeps the whole value as one
					// lowercased token, which is what sorting on this field relies on.
					field.setType("alphaOnlySortFacet");
					field.setIndexed(solrField.getIsindexed());
					field.setStored(solrField.getIsStored());
					schemaFields.add(field);
					copyField = new CopyField();
					copyField.setSource(solrField.getName());
					copyField.setDest(solrField.getName() + "Sort");
					schema.getCopyFields().add(copyField);
				}
			}
			// Every indexed document must therefore carry an "Id" field; documents with the same
			// Id replace each other in the index.
			schema.setUniqueKey("Id");
			SolrQueryParser solrQueryParser = new SolrQueryParser();
			// The operator string is passed through with its surrounding spaces exactly as
			// written.
			solrQueryParser.setDefaultOperator(" OR ");
			schema.setSolrQueryParser(solrQueryParser);
			// DEFAULT Schema fieldtype setup in solr
			loadDefaultSetupInSchema(schema);
			// rootSolrServerUrl and the three-argument publishSchema overload come from the
			// superclass; this is the only step that talks to Solr.
			publishSchema(session, rootSolrServerUrl, schema);
		}catch (SolrException ex) {
			// HTTP 400 and 500 from Solr are mapped to user-facing BusinessException messages;
			// any other code is a SystemException.
			if (ex.code() == 400) {				
				throw new BusinessException(Module.KNOWLEGE_MANAGER,
						"Search not configured properly, kindly republish the setting");
			} else if (ex.code() == 500) {
				throw new BusinessException(Module.KNOWLEGE_MANAGER,
						"Solr Server is currently down.Please contact system administrator.");
			}
			// Solr errors with a code other than 400 or 500 are wrapped as system errors instead
			// of user messages.
			throw new SystemException(Module.COLLABORATION, ex);
		}catch (Exception e) {
			// Covers every other failure in building or publishing the schema; a BusinessException
			// raised inside the SolrException handler is not caught here.
			throw new SystemException(Module.COLLABORATION, e);
		} 
	}
	
	/**
	 * Load the default setup in the schema. We are supporting english, hindi, spanish, korian as asm supported
	 * @param schema - schema object
	 */
	protected void loadDefaultSetupInSchema(Schema schema)
	{
		// Every language's schema has the "_version_" long field.
		Field field=new Field();
		// The `_version_` field is added whatever the language, and it needs the "long" type that
		// each language setup below defines.
		field.setName("_version_");
		field.setType("long");
		field.setIndexed(Boolean.TRUE);
		field.setStored(Boolean.TRUE);
		schema.getFields().add(field);
		// Choice of setup: null or "en_US" gives English, "es_MX" Spanish, "ko_KR" Korean and
		// "hi_IN" Hindi, compared ignoring case; any other code, for example "fr_FR", also falls
		// back to English.
		if(language!=null && !"en_US".equalsIgnoreCase(language))
		{
			if("es_MX".equalsIgnoreCase(language))
			{
				loadDefaultSetupOfSchemaInSpanishLanguage(schema);
			}else if("ko_KR".equalsIgnoreCase(language))
			{
				loadDefaultSetupOfSchemaInKoreanLanguage(schema);
			}else if("hi_IN".equalsIgnoreCase(language))
			{
				loadDefaultSetupOfSchemaInHindiLanguage(schema);
			}else
			{
				// Unknown language codes get the English setup rather than an error.
				loadDefaultSetupOfSchemaInEnglishLanguage(schema);
			}
		}else
		{
			loadDefaultSetupOfSchemaInEnglishLanguage(schema);
		}
		
	}
	
	/**
	 * Load the default setup for the the schema in English
	 * @param schema - schema object
	 */
	protected void loadDefaultSetupOfSchemaInEnglishLanguage(Schema schema)
	{
		// Each setup sets the schema version and name, and all four setups define the same type
		// names.
		schema.setVersion("1.5");
		// The schema name comes from the inherited schemaName; the version string is set to "1.5"
		// in every language setup.
		schema.setName(schemaName);
		List<FieldType> types = schema.getTypes();
		
		// The four plain types (string, long, date, boolean) are set up identically in all four
		// language methods; only the text-based types differ.
		FieldType fieldType = new FieldType();
		fieldType.setName("string");
		fieldType.setCls("solr.StrField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("long");
		// Used by the `_version_` field added in loadDefaultSetupInSchema.
		fieldType.setCls("solr.TrieLongField");
		fieldType.setOmitNorms(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("date");
		fieldType.setCls("solr.TrieDateField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("boolean");
		fieldType.setCls("solr.BoolField");
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		// Filters run in the order they are added to an analyzer. In the "text" index chain that
		// is whitespace split, stop words, word-part split, lowercase, then minimal English
		// stemming.
		fieldType.setCls("solr.TextField");
		fieldType.setName("text");
		// An "index" analyzer processes stored documents; the "query" analyzer built next
		// processes search input, and the two chains differ here.
		Analyzer analyzer = new Analyzer();
		analyzer.setType("index");
		Tokenizer tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		// With ignoreCase set, stop words are removed even though lowercasing only happens later
		// in the chain.
		Filter filter = new Filter();
		filter.setCls("solr.StopFilterFactory");
		filter.setIgnoreCase(Boolean.TRUE);
		filter.setWords("stopwords.txt");
		analyzer.getFilters().add(filter);

		// Word parts and number parts are generated but nothing is rejoined, since all catenate
		// options are 0. For example, "e-mail" becomes "e" and "mail".
		filter = new Filter();
		filter.setCls("solr.WordDelimiterFilterFactory");
		filter.setCatenateAll(0);
		filter.setCatenateNumbers(0);
		filter.setCatenateWords(0);
		filter.setGenerateNumberParts(1);
		filter.setGenerateWordParts(1);
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.EnglishMinimalStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		// The query chain repeats the index chain with a synonym filter in front, so synonyms from
		// synonyms.txt are expanded only at search time.
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.SynonymFilterFactory");
		filter.setIgnoreCase(Boolean.TRUE);
		filter.setExpand(Boolean.TRUE);
		filter.setSynonyms("synonyms.txt");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.StopFilterFactory");
		filter.setIgnoreCase(Boolean.TRUE);
		filter.setWords("stopwords.txt");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.WordDelimiterFilterFactory");
		filter.setCatenateAll(0);
		filter.setCatenateNumbers(0);
		filter.setCatenateWords(0);
		filter.setGenerateNumberParts(1);
		filter.setGenerateWordParts(1);
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.EnglishMinimalStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		// "specialtext" differs from "text": its index chain has no stop filter, adds trimming,
		// and stems with PorterStem. Its query chain is the same as the one for "text", with
		// minimal English stemming.
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialtext");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.WordDelimiterFilterFactory");
		filter.setCatenateAll(0);
		filter.setCatenateNumbers(0);
		filter.setCatenateWords(0);
		filter.setGenerateNumberParts(1);
		filter.setGenerateWordParts(1);
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		// Trimming strips leading and trailing whitespace from each token.
		filter = new Filter();
		filter.setCls("solr.TrimFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.PorterStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		// Because index terms are Porter-stemmed and query terms are minimally stemmed, the two
		// stems can differ for the same word.
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.SynonymFilterFactory");
		filter.setIgnoreCase(Boolean.TRUE);
		filter.setExpand(Boolean.TRUE);
		filter.setSynonyms("synonyms.txt");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.StopFilterFactory");
		filter.setIgnoreCase(Boolean.TRUE);
		filter.setWords("stopwords.txt");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.WordDelimiterFilterFactory");
		filter.setCatenateAll(0);
		filter.setCatenateNumbers(0);
		filter.setCatenateWords(0);
		filter.setGenerateNumberParts(1);
		filter.setGenerateWordParts(1);
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.EnglishMinimalStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		// Target type of the "...Search" copy fields made in prepareSchema; its query chain is
		// added first and the index chain second, and the order does not matter to Solr.
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySort");
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.WordDelimiterFilterFactory");
		filter.setCatenateAll(0);
		filter.setCatenateNumbers(0);
		filter.setCatenateWords(0);
		filter.setGenerateNumberParts(1);
		filter.setGenerateWordParts(1);
		// preserveOriginal keeps the unsplit token alongside its parts, and splitOnCaseChange 0
		// leaves "iPhone" as one word part at query time.
		filter.setPreserveOriginal(1);
		filter.setSplitOnCaseChange(0);
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.TrimFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.EnglishMinimalStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		// At index time all catenate options are on, so "wi-fi" is stored as "wi", "fi", "wifi"
		// and "wi-fi", and a query for either "wifi" or "wi-fi" matches.
		filter = new Filter();
		filter.setCls("solr.WordDelimiterFilterFactory");
		filter.setCatenateAll(1);
		filter.setCatenateNumbers(1);
		filter.setCatenateWords(1);
		filter.setGenerateNumberParts(1);
		filter.setGenerateWordParts(1);
		filter.setPreserveOriginal(1);
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.TrimFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.EnglishMinimalStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		// Target type of the "...Sort" copy fields; only a query analyzer is set for it in the
		// English setup.
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySortFacet");
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		// The keyword tokenizer emits the entire input as a single token, which the next filters
		// lowercase and trim.
		tokenizer.setCls("solr.KeywordTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.TrimFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		// Only an index analyzer is defined for this type.
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialFacet");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		// Splits the value at each comma, so "Red, Blue" becomes "Red" and " Blue"; the next
		// filters then lowercase and trim them into "red" and "blue".
		tokenizer.setCls("solr.PatternTokenizerFactory");
		tokenizer.setPattern(",");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.TrimFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);

		types.add(fieldType);
		
	}

	/**
	 * Load the default setup for the the schema in hindi
	 * @param schema - schema object
	 */
	protected void loadDefaultSetupOfSchemaInHindiLanguage(Schema schema)
	{
		// Same type names and plain types as the English setup; the text types use whitespace
		// splitting followed by Indic normalization, Hindi normalization and Hindi stemming.
		schema.setVersion("1.5");
		schema.setName(schemaName);
		List<FieldType> types = schema.getTypes();
		
		FieldType fieldType = new FieldType();
		fieldType.setName("string");
		fieldType.setCls("solr.StrField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("long");
		fieldType.setCls("solr.TrieLongField");
		fieldType.setOmitNorms(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("date");
		fieldType.setCls("solr.TrieDateField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("boolean");
		fieldType.setCls("solr.BoolField");
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("text");
		Analyzer analyzer = new Analyzer();
		analyzer.setType("index");
		Tokenizer tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		// Indic normalization runs before the Hindi-specific normalization, and stemming runs last
		// on the normalized form, in every Hindi analyzer below.
		Filter filter = new Filter();
		filter.setCls("solr.IndicNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.IndicNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		// In this setup "specialtext" gets the same chains as "text".
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialtext");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.IndicNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.IndicNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySort");
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.IndicNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.WhitespaceTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.IndicNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySortFacet");
		types.add(fieldType);

		// Unlike the English version, this specialFacet splits on whitespace rather than commas
		// and applies the Hindi filters.
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialFacet");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.PatternTokenizerFactory");
		tokenizer.setPattern(",");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.IndicNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiNormalizationFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.HindiStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);
		
	}	
	
	/**
	 * Load the default setup for the the schema in spanish
	 * @param schema - schema object
	 */
	protected void loadDefaultSetupOfSchemaInSpanishLanguage(Schema schema)
	{
		// Spanish types use the standard tokenizer followed by lowercasing and light Spanish
		// stemming, with no stop-word, synonym or word-part filters.
		schema.setVersion("1.5");
		schema.setName(schemaName);
		List<FieldType> types = schema.getTypes();
		
		FieldType fieldType = new FieldType();
		fieldType.setName("string");
		fieldType.setCls("solr.StrField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("long");
		fieldType.setCls("solr.TrieLongField");
		fieldType.setOmitNorms(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("date");
		fieldType.setCls("solr.TrieDateField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("boolean");
		fieldType.setCls("solr.BoolField");
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("text");
		Analyzer analyzer = new Analyzer();
		analyzer.setType("index");
		Tokenizer tokenizer = new Tokenizer();
		tokenizer.setCls("solr.StandardTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		// Lowercasing runs before stemming so the stemmer sees lowercase input.
		Filter filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.SpanishLightStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.StandardTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.SpanishLightStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialtext");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.StandardTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.SpanishLightStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.StandardTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.SpanishLightStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySort");
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.StandardTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.SpanishLightStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.StandardTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.SpanishLightStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySortFacet");
		types.add(fieldType);

		// This specialFacet uses the standard tokenizer rather than a comma pattern, so values are
		// split on word boundaries.
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialFacet");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.StandardTokenizerFactory");
		analyzer.setTokenizer(tokenizer);

		filter = new Filter();
		filter.setCls("solr.LowerCaseFilterFactory");
		analyzer.getFilters().add(filter);

		filter = new Filter();
		filter.setCls("solr.SpanishLightStemFilterFactory");
		analyzer.getFilters().add(filter);

		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);
		
	}
	
	/**
	 * Load the default setup for the the schema in korian
	 * @param schema - schema object
	 */
	protected void loadDefaultSetupOfSchemaInKoreanLanguage(Schema schema)
	{		
		// Korean text types use only the Korean tokenizer, on both index and query side, and keep
		// the same type names as the other setups.
		schema.setVersion("1.5");
		schema.setName(schemaName);
		List<FieldType> types = schema.getTypes();
		
		FieldType fieldType = new FieldType();
		fieldType.setName("string");
		fieldType.setCls("solr.StrField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("long");
		fieldType.setCls("solr.TrieLongField");
		fieldType.setOmitNorms(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("date");
		fieldType.setCls("solr.TrieDateField");
		fieldType.setOmitNorms(Boolean.TRUE);
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setName("boolean");
		fieldType.setCls("solr.BoolField");
		fieldType.setSortMissingLast(Boolean.TRUE);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("text");
		Analyzer analyzer = new Analyzer();
		analyzer.setType("index");
		Tokenizer tokenizer = new Tokenizer();
		// The Korean types use only KoreanTokenizerFactory, with no filters.
		tokenizer.setCls("solr.KoreanTokenizerFactory");
		analyzer.setTokenizer(tokenizer);
		fieldType.getAnalyzers().add(analyzer);

		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.KoreanTokenizerFactory");
		analyzer.setTokenizer(tokenizer);
		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialtext");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.KoreanTokenizerFactory");
		analyzer.setTokenizer(tokenizer);
		fieldType.getAnalyzers().add(analyzer);

		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.KoreanTokenizerFactory");
		analyzer.setTokenizer(tokenizer);
		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySort");
		analyzer = new Analyzer();
		analyzer.setType("query");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.KoreanTokenizerFactory");
		analyzer.setTokenizer(tokenizer);
		fieldType.getAnalyzers().add(analyzer);
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.KoreanTokenizerFactory");
		analyzer.setTokenizer(tokenizer);
		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);

		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("alphaOnlySortFacet");
		types.add(fieldType);

		// Only an index analyzer is defined for this type, matching the other setups.
		fieldType = new FieldType();
		fieldType.setCls("solr.TextField");
		fieldType.setName("specialFacet");
		analyzer = new Analyzer();
		analyzer.setType("index");
		tokenizer = new Tokenizer();
		tokenizer.setCls("solr.KoreanTokenizerFactory");
		analyzer.setTokenizer(tokenizer);
		fieldType.getAnalyzers().add(analyzer);
		types.add(fieldType);		
	}
	
	
	/**
	 * Build the lookup cache.
	 * @param session - hibernate StatelessSession
	 */

	public void buildFieldsCache(StatelessSession session) {
		/**
		 * No caching is needed
		 */
	}	

	/**
	 * Not used for the Discussion Forum; always returns null
	 * @param session - Hibernate session
	 * @return null
	 */
	public Schema loadSchema(StatelessSession session) {			
		// Nothing is read from the session; callers receive no schema object from this class.
		return null;
	}
	
	
	/**
	 * Build the search index. This will fetch the record from table and submit the record to solr 
	 * @param sessionStore - SessionStore contains the global and customer DB session
	 * @throws SystemException
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	public void buildSearchIndex(SessionStore sessionStore)
			throws SystemException, BusinessException {
		final Long startTime = LOGGER.startMethodInstrument();
		CloudSolrClient solrServer = null;
		// Discussions and posts are read with the customer session; user names are read with the
		// global session.
		StatelessSession customerSession = sessionStore.getDefaultSession();
		StatelessSession globalSession = sessionStore.getGlobalSession();
		try {
			// The client is found through the ZooKeeper host string from SolrUtilities and is
			// closed in the finally block.
			solrServer = HttpSolrServerFactory
					.getCloudClient(SolrUtilities.getZkHostString());
			// coreName comes from the superclass and selects the collection for every add, delete
			// and commit below.
			solrServer.setDefaultCollection(coreName);
			// The whole collection is emptied before reloading, so documents for removed
			// discussions or posts do not survive a rebuild.
			solrServer.deleteByQuery("*:*");
			// Both flags false: the commit is issued without waiting for the flush or for a new
			// searcher, so this call does not wait for the deletion to become visible to searches.
			solrServer.commit(false, false);
			/**
			 * 1.Find discussion solr fields
			 * 2. Find post solr fields
			 * 3. Find the discussion for a discussion forum
			 * 4. For each discussion, find all the post details
			 * 5. Find the details of posted By and repliedBy
			 */
			List<DFSolrFieldInfoVO> solrFieldForDiscussion=DFSolrUtilities.getSolrFieldsForAnEntity(true);			
			// true selects the discussion field definitions and false the post field definitions,
			// as the variable names indicate.
			List<DFSolrFieldInfoVO> solrFieldForPost=DFSolrUtilities.getSolrFieldsForAnEntity(false);
			HashMap<String, Object> returnMap= DiscussionFactory.getDiscussionsForADiscussionForum(sessionStore, dfContextVO);
			// The factory returns its results in a map: key "1" holds the discussions and key "2"
			// the creator user ids.
			List<DiscussionVO> discussionVOList=(List<DiscussionVO>)returnMap.get("1");
			List userIdList=(List)returnMap.get("2");
			HashMap<Long, String> userIdNameMap=new HashMap<Long, String>();
			if(userIdList!=null && userIdList.size()>0)
			{
				Long userDbId=null;
				//Put the user name for user id
				for(Object user: userIdList)
				{
					// Ids are parsed from their string form, so any element whose toString is a
					// decimal number works; a non-numeric value raises NumberFormatException,
					// which ends up wrapped as a SystemException.
					userDbId=Long.parseLong(user.toString());
					// Each creator name is fetched with one lookup per user id against the global
					// session.
					userIdNameMap.put(userDbId, AppUserFactory.getUserNameById(globalSession,userDbId, dfContextVO));
				}
			}
			// Names are resolved before this check, so they are looked up even when no discussions
			// are returned.
			if(discussionVOList==null || discussionVOList.size()==0)
			{
				// The collection was already emptied and committed above, so returning here leaves
				// the index empty; the finally block still closes the client.
				return;
			}
			SolrInputDocument doc=null;			
			List<SolrInputDocument> docs =null;
			// Counts discussions, not documents: each flush carries ten discussion documents plus
			// all of their posts, so batch sizes vary.
			int counter=0;
			// Only the initial capacity of each document list; it does not limit how many
			// documents a batch holds.
			int batchSize=50;
			docs=new ArrayList<SolrInputDocument>(batchSize);
			for(DiscussionVO discussion: discussionVOList)
			{
				//Set the createdBy details
				discussion.setCreatedBy(userIdNameMap.get(discussion.getCreatedByFk()));
				// Each discussion document is added before its posts, and its createdBy name was
				// set just above, so the document gets that name; a creator id missing from the
				// map gives a null name.
				doc=DFSolrUtilities.solrDocumentForDiscussion(solrFieldForDiscussion, sessionStore, discussion, dfContextVO);
				docs.add(doc);
				//To get the repliedById and repliedByName
				List<DFPostVO> posts=DFPostFactory.getActivePostsForADiscussion(customerSession, discussion.getId(), dfContextVO);			
				// Collects replier ids in post order; duplicates and repeated repliers are kept,
				// and they collapse when the names are put into the map below.
				ArrayList<Long> repliedByIdList=new ArrayList<Long>();
				for (DFPostVO post : posts) {
					repliedByIdList.add(post.getRepliedByFk());
				}
				HashMap<Long, String> repliedByIdNameMap=new HashMap<Long, String>();
				// When a discussion has no posts the name query is skipped, which avoids a filter
				// on an empty id list.
				if(repliedByIdList.size()>0)
				{
					//Find the name for the repliedById
					ArrayList<String> columns=new ArrayList(2);
					columns.add("id");
					columns.add("name");
					HashMap<String, Object> filter=new HashMap<String, Object>(1);
					filter.put("id", repliedByIdList);
					// One query per discussion fetches the id and name of all its repliers at
					// once; each row is an Object[] ordered as in the columns list.
					List<Object[]> userNameList=CollabUtilities.getRecordWithDesiredColumns(globalSession, "mspgbl_bp_app_user", columns, filter, dfContextVO);
					for(Object[] temp:userNameList)
					{
						// Index 0 is the id and index 1 the name because of the column order
						// above; the id goes through toString so any numeric type converts to
						// Long.
						repliedByIdNameMap.put(Long.valueOf(temp[0].toString()), temp[1].toString());
					}
				}
				//Set the name for each post
				for (DFPostVO post : posts) {
					// Posts whose replier id was not returned by the query get a null repliedBy
					// name.
					post.setRepliedBy(repliedByIdNameMap.get(post.getRepliedByFk()));
					//To index in solr, need to pass the globalSession
					doc=DFSolrUtilities.solrDocumentForPost(globalSession, dfContextVO, solrFieldForPost, post);
					docs.add(doc);					
				}					
				counter=counter+1;
				// Example: with 25 discussions, batches are sent and committed after the 10th and
				// the 20th; the last 5 are sent at the end of the method.
				if(counter==10)
				{
					// Sent documents replace earlier ones with the same unique "Id" value.
					solrServer.add(docs);
					solrServer.commit(false, false);
					counter=0;
					//Create the new list
					docs=new ArrayList<SolrInputDocument>(batchSize);
				}
			}
			// Remaining documents from the last partial group are sent here; an empty list is not
			// sent.
			if(docs.size()>0)
			{
			solrServer.add(docs);
			}
			// The final commit runs even when nothing remained to send, so the last full batch and
			// the last partial one both become searchable.
			solrServer.commit(false, false);			
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so it must be caught before the
			// IOException handler below.
			throw new SystemException(Module.COLLABORATION, e);
		} 
		catch (SolrException ex) {
			// HTTP 400 and 500 from Solr are mapped to BusinessException messages here; any other
			// code is a SystemException.
			if (ex.code() == 400) {				
				throw new BusinessException(Module.KNOWLEGE_MANAGER,
						"Search not configured properly, kindly republish the setting");
			} else if (ex.code() == 500) {
				throw new BusinessException(Module.KNOWLEGE_MANAGER,
						"Solr Server is currently down.Please contact system administrator.");
			}
			// As in prepareSchema, only codes 400 and 500 become user messages; other Solr codes
			// are wrapped as SystemException.
			throw new SystemException(Module.COLLABORATION, ex);
		}	
		catch (IOException e) {
			throw new SystemException(Module.COLLABORATION, e);
		}catch(HibernateException he)
		{
			throw new SystemException(Module.COLLABORATION, he);
		}
		catch (SystemException ase) {
			// SystemException from the factories or utilities passes through unchanged instead of
			// being wrapped again by the generic handler.
			throw ase;
		} catch (Exception e) {
			throw new SystemException(Module.COLLABORATION, e);
		} finally {
			// The client is null only when getCloudClient failed, so there is nothing to close in
			// that case.
			if (solrServer != null) {
				try {
					solrServer.close();
				} catch (IOException e) {
					// A close failure is logged, not thrown, so it cannot replace an exception
					// already leaving the try block.
					LOGGER.error(e);
				}
			}
			LOGGER.endMethodInstrument(startTime);
		}
	}

}

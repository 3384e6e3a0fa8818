package com.tcs.asm.solr;

import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.asm.solr.schema.Analyzer;
import com.tcs.asm.solr.schema.CopyField;
import com.tcs.asm.solr.schema.FieldType;
import com.tcs.asm.solr.schema.Filter;
import com.tcs.asm.solr.schema.ParentField;
import com.tcs.asm.solr.schema.Schema;
import com.tcs.asm.solr.server.HttpSolrServerFactory;
import com.tcs.asm.solr.util.SolrUtilities;
import com.tcs.splus.SessionStore;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.request.CollectionAdminRequest;
import org.apache.solr.client.solrj.request.ConfigSetAdminRequest;
import org.apache.solr.client.solrj.response.CollectionAdminResponse;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.util.ContentStreamBase;
import org.hibernate.StatelessSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The search configuration of one entity type of one tenant: it owns a SolrCloud collection
 * (coreName, "&lt;entityType&gt;_&lt;entityInstanceId&gt;"), publishes the collection's schema
 * and builds its index.
 */
public abstract class CoreSearchConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final SPLogger LOGGER = SPLogger.getLogger(CoreSearchConfiguration.class);

	/** The files of src/main/resources/solr/conf that go into every configset with schema.xml. */
	private static final String[] CONFIG_FILES = { "solrconfig.xml", "stopwords.txt", "synonyms.txt" };

	/** Name of the collection, and of its configset. */
	protected String coreName;

	/**
	 * Equal to coreName: the schema is named after its collection.
	 */
	protected String schemaName;

	/** Locale of the schema's text analysis, e.g. en_US. */
	protected String language = "en_US";

	/**
	 * Setting sustain.solr.server.url; the cluster is reached through ZooKeeper (solr.zkhost), so
	 * publishing does not use it.
	 */
	protected String rootSolrServerUrl;

	public CoreSearchConfiguration(Long entityInstanceId, String entityType, Long orgId, Long userId) {
		this.coreName = collectionName(entityInstanceId, entityType);
		this.schemaName = coreName;
		// Null when the setting is in neither collab.properties nor the system properties.
		this.rootSolrServerUrl = ApplicationProperties.getProperty("sustain.solr.server.url");
	}

	/**
	 * The collection of an entity type of one tenant (entityInstanceId), e.g. Discussion_12.
	 */
	static String collectionName(Long entityInstanceId, String entityType) {
		// Discussion and 12 give "Discussion_12". A null id gives "Discussion_null", so both parts
		// must be set.
		return entityType + "_" + entityInstanceId;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Builds the schema of the collection and publishes it.
	 */
	public abstract void publishSchema(SessionStore sessionStore) throws SystemException, BusinessException;

	/**
	 * Re-indexes every record of the collection.
	 */
	public abstract void buildSearchIndex(SessionStore sessionStore) throws SystemException, BusinessException;

	/**
	 * Writes the schema as schema.xml, uploads it with the shipped solrconfig.xml, stopwords.txt
	 * and synonyms.txt as the configset coreName (replacing the files of an earlier upload), then
	 * creates the collection coreName on it (1 shard, 1 replica) or, when it exists, reloads it.
	 * Solr's own errors (SolrException) are thrown as they come; a failed reload is thrown as a
	 * SolrException with code 400, as Solr does for a failed create.
	 */
	protected void publishSchema(StatelessSession session, String rootSolrServerUrl, Schema schema) throws Exception {
		final Long startTime = LOGGER.startMethodInstrument();
		try (CloudSolrClient client = HttpSolrServerFactory.getCloudClient(SolrUtilities.getZkHostString())) {
			// Uploaded before the create or reload below so that they load the new files.
			// Overwrite replaces an existing configset, and cleanup removes its files absent from
			// the new zip.
			new ConfigSetAdminRequest.Upload().setConfigSetName(coreName)
					.setUploadStream(new ContentStreamBase.ByteArrayStream(configSet(schema), coreName + ".zip", "application/zip"))
					.setOverwrite(Boolean.TRUE).setCleanup(Boolean.TRUE).process(client);
			// Reload rather than create for an existing collection, since a create of an existing
			// name fails.
			if (CollectionAdminRequest.listCollections(client).contains(coreName)) {
				// A reload that fails (e.g. a schema Solr cannot load) is reported in the response,
				// not thrown, and the collection keeps serving the old schema.
				CollectionAdminResponse reload = CollectionAdminRequest.reloadCollection(coreName).process(client);
				if (!reload.isSuccess()) {
					throw new SolrException(SolrException.ErrorCode.BAD_REQUEST,
							"Reload of collection " + coreName + " failed: " + reload.getErrorMessages());
				}
			} else {
				// The second argument names the configset uploaded above.
				CollectionAdminRequest.createCollection(coreName, coreName, 1, 1).process(client);
			}
		} finally {
			// There is no catch, so every failure propagates as thrown, after the timing is
			// recorded.
			LOGGER.endMethodInstrument(startTime);
		}
	}

	/**
	 * The configset as a zip: schema.xml and the shipped configuration files.
	 */
	private static byte[] configSet(Schema schema) throws Exception {
		// The whole configset is built in memory.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("schema.xml"));
			zip.write(schemaXml(schema));
			zip.closeEntry();
			for (String file : CONFIG_FILES) {
				// Read from the classpath, so the files must be packaged under solr/conf.
				try (InputStream in = CoreSearchConfiguration.class.getResourceAsStream("/solr/conf/" + file)) {
					// A missing file fails the whole upload instead of publishing an incomplete
					// configset.
					if (in == null) {
						throw new IOException("Missing resource solr/conf/" + file);
					}
					zip.putNextEntry(new ZipEntry(file));
					zip.write(in.readAllBytes());
					zip.closeEntry();
				}
			}
		}
		// Read only after the try has closed the zip, which writes its central directory. Bytes
		// taken earlier would not be a readable archive.
		return bytes.toByteArray();
	}

	/**
	 * The schema as a classic schema.xml. The schema's query parser is left out: Solr 9 no longer
	 * accepts a default operator there.
	 */
	private static byte[] schemaXml(Schema schema) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("schema");
		document.appendChild(root);
		// attribute skips null values, so unset schema properties are left out rather than written
		// as "null".
		attribute(root, "name", schema.getName());
		attribute(root, "version", schema.getVersion());
		for (FieldType type : schema.getTypes()) {
			Element typeElement = child(root, "fieldType");
			attribute(typeElement, "name", type.getName());
			attribute(typeElement, "class", type.getCls());
			attribute(typeElement, "sortMissingLast", type.getSortMissingLast());
			attribute(typeElement, "omitNorms", type.getOmitNorms());
			for (Analyzer analyzer : type.getAnalyzers()) {
				Element analyzerElement = child(typeElement, "analyzer");
				attribute(analyzerElement, "type", analyzer.getType());
				// Without a tokenizer, the analyzer is written with its filters only.
				if (analyzer.getTokenizer() != null) {
					Element tokenizerElement = child(analyzerElement, "tokenizer");
					attribute(tokenizerElement, "class", analyzer.getTokenizer().getCls());
					// The pattern is written only when the tokenizer has one.
					attribute(tokenizerElement, "pattern", analyzer.getTokenizer().getPattern());
				}
				// Filters are written in list order, which is the order they run in the analysis
				// chain.
				for (Filter filter : analyzer.getFilters()) {
					Element filterElement = child(analyzerElement, "filter");
					attribute(filterElement, "class", filter.getCls());
					attribute(filterElement, "ignoreCase", filter.getIgnoreCase());
					attribute(filterElement, "words", filter.getWords());
					attribute(filterElement, "synonyms", filter.getSynonyms());
					attribute(filterElement, "expand", filter.getExpand());
					attribute(filterElement, "catenateAll", filter.getCatenateAll());
					attribute(filterElement, "catenateNumbers", filter.getCatenateNumbers());
					attribute(filterElement, "catenateWords", filter.getCatenateWords());
					attribute(filterElement, "generateNumberParts", filter.getGenerateNumberParts());
					attribute(filterElement, "generateWordParts", filter.getGenerateWordParts());
					attribute(filterElement, "preserveOriginal", filter.getPreserveOriginal());
					attribute(filterElement, "splitOnCaseChange", filter.getSplitOnCaseChange());
				}
			}
		}
		for (ParentField field : schema.getFields()) {
			Element fieldElement = child(root, "field");
			attribute(fieldElement, "name", field.getName());
			attribute(fieldElement, "type", field.getType());
			attribute(fieldElement, "indexed", field.getIndexed());
			attribute(fieldElement, "stored", field.getStored());
			attribute(fieldElement, "multiValued", field.getMultiValued());
		}
		for (CopyField copyField : schema.getCopyFields()) {
			Element copyFieldElement = child(root, "copyField");
			attribute(copyFieldElement, "source", copyField.getSource());
			attribute(copyFieldElement, "dest", copyField.getDest());
		}
		// Without a unique key, no uniqueKey element is written.
		if (schema.getUniqueKey() != null) {
			child(root, "uniqueKey").setTextContent(schema.getUniqueKey());
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// UTF-8 is both declared in the XML header and used for the bytes.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// Indentation only aids reading the uploaded file.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(document), new StreamResult(xml));
		return xml.toByteArray();
	}

	/**
	 * Creates an element in the parent's document, appends it as the last child, and returns it
	 * for further attributes.
	 */
	private static Element child(Element parent, String name) {
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * Sets the attribute unless the value is null.
	 */
	private static void attribute(Element element, String name, Object value) {
		// Non-string values are written with toString, e.g. a Boolean as "true".
		if (value != null) {
			element.setAttribute(name, value.toString());
		}
	}
}

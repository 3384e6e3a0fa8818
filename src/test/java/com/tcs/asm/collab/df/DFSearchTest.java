/*
 * Runs the discussion-forum search against the SolrCloud that `SearchCluster` starts once for the
 * class. Each test builds a fresh company with `newForumCompany` and adds discussions and replies
 * through the discussion service. It then publishes either through the search service, as
 * `publish` does, or through the `DFPublishSearch` task, as `publishTask` does. Results are
 * checked two ways: through the search service with `search`, `found`, `ids` and `facet`, and
 * directly against the company's Solr collection with `docs`. After publishing, changes are
 * checked with `await`, which polls instead of asserting at once.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.search.DFPublishSearch;
import com.tcs.asm.collab.df.service.DFDiscussionServiceLocal;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFFilterVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchResponseVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchVO;
import com.tcs.asm.collab.df.vo.DFSolrParamsVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.solr.server.HttpSolrServerFactory;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.vo.BaseVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The discussion-forum search jobs on the in-process SolrCloud: publishing a company's search
 * configuration, keyword search, and the index following the discussions.
 */
public class DFSearchTest {

	/**
	 * Set by `newForumCompany`. JUnit 4 makes a new instance for each test, so each test starts
	 * from its own company.
	 */
	private Long orgId;
	/**
	 * The company admin's context. `search` and `publish` always act as ann.
	 */
	private DFContextVO ann;
	private DFContextVO bob;

	/**
	 * Starts the cluster once, before any test of the class runs.
	 */
	@BeforeClass
	public static void startSolr() throws Exception {
		SearchCluster.start();
	}

	/** A company with its default forum data and two users, ann (company admin) and bob. */
	private void newForumCompany(String locale) throws Exception {
		// Both connections are closed by try-with-resources once the company is set up.
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			orgId = TestData.newCompany(global, "Search Co");
			// The stored company locale is what the publish task is expected to use, so that the
			// es_MX, ko_KR and hi_IN tests get their language's analysis.
			TestData.exec(global, "UPDATE mspgbl_bp_company SET locale = ? WHERE id = ?", locale, orgId);
			// The flag is true only for ann, which makes her the admin. Putting `orgId` in the
			// user name keeps names unique across the companies that the tests create.
			ann = TestData.context(orgId, TestData.newUser(global, orgId, "ann" + orgId, true), "ann" + orgId);
			bob = TestData.context(orgId, TestData.newUser(global, orgId, "bob" + orgId, false), "bob" + orgId);
			// The contexts also carry the locale, because `publish` and `search` take the context
			// and not the stored row.
			ann.setCompanyLocale(locale);
			bob.setCompanyLocale(locale);
			// Loads the company's default forum data, with ann's AU2CM id passed as creator. The
			// "General Discussion Forum" asserted later comes from here.
			TestData.exec(customer, "CALL df_company_creation(?, ?)", orgId, ann.getCurrentUserAU2CMId());
		}
	}

	/**
	 * Creates a discussion visible to all and returns its id. Type 1 is indexed as "Question",
	 * type 2 as "Idea" and type 3 as "Alert" in the default types.
	 */
	private static Long discuss(DFContextVO user, String title, String description, String tags, long type) throws Exception {
		DiscussionVO discussion = new DiscussionVO();
		discussion.setTitle(title);
		discussion.setDescription(description);
		discussion.setTagsCSV(tags);
		discussion.setDiscussionTypeFk(type);
		discussion.setVisibleToAll(true);
		return ServiceLocator.instance().getDFDiscussionService().createDiscussion(discussion, user);
	}

	/**
	 * Passing null as `postId` replies to the discussion itself, while a post id replies to that
	 * post. Returns the new post's id.
	 */
	private static Long reply(DFContextVO user, Long discussionId, Long postId, String text) throws Exception {
		return ServiceLocator.instance().getDFDiscussionService().postReply(discussionId, postId, text, user);
	}

	/** Publishes as the admin screen does: the context carries an empty forum VO. */
	private void publish() throws Exception {
		// The context gets an empty forum VO before publishing, as the admin screen's call does.
		ann.setDiscussionForumVO(new DiscussionForumVO());
		ServiceLocator.instance().getDFSearchService().publishSearchConfiguration(ann);
	}

	/**
	 * Runs the publish task directly. The `BaseVO` copies ann's company and user identity with DCN
	 * 1. The returned map's "OUTPUT_MESSAGE" entry holds the outcome text.
	 */
	private HashMap<String, Object> publishTask() throws Exception {
		BaseVO baseVO = new BaseVO();
		baseVO.setOrgId(orgId);
		baseVO.setDcnId(1L);
		baseVO.setCurrentUser(ann.getCurrentUser());
		baseVO.setCurrentUserAU2CMId(ann.getCurrentUserAU2CMId());
		baseVO.setCurrentUserDBId(ann.getCurrentUserDBId());
		return new DFPublishSearch().execute(baseVO, new HashMap<String, Object>());
	}

	/**
	 * Null arguments are passed through unchanged. Null or empty `facets` facet on every facet
	 * field, `sort` is a Solr-style clause such as "DiscussionType desc", and `start` and `rows`
	 * page the results.
	 */
	private DFKeywordSearchResponseVO search(String keyword, String[] facets, Map<String, String> filters, String sort, Long start, Long rows) throws Exception {
		DFSolrParamsVO params = new DFSolrParamsVO();
		params.setFacetNames(facets);
		params.setSortCriteria(sort);
		params.setStartCount(start);
		params.setNoOfResultRows(rows);
		DFKeywordSearchVO keywordSearchVO = new DFKeywordSearchVO();
		keywordSearchVO.setKeyword(keyword);
		keywordSearchVO.setSearchParamsMap(filters);
		keywordSearchVO.setSolrParamsVO(params);
		return ServiceLocator.instance().getDFSearchService().getSearchResult(keywordSearchVO, ann);
	}

	/**
	 * Shorthand for a plain keyword search that returns only the matching discussion ids, in
	 * result order.
	 */
	private List<Long> found(String keyword) throws Exception {
		return ids(search(keyword, new String[] { "Tags" }, null, null, null, null));
	}

	private static List<Long> ids(DFKeywordSearchResponseVO response) {
		List<Long> ids = new ArrayList<Long>();
		// A search without hits has null discussion results (see the "kubernetes" case), which
		// this maps to an empty list.
		if (response.getDiscussionResults() != null) {
			for (DiscussionVO discussion : response.getDiscussionResults()) {
				ids.add(discussion.getId());
			}
		}
		return ids;
	}

	private static List<String> facet(DFKeywordSearchResponseVO response, String name) {
		List<String> values = new ArrayList<String>();
		// Flattens one facet to "value:count" strings in the order the service returns them, for
		// example "java:1".
		for (DFFilterVO filter : response.getFacets().get(name)) {
			values.add(filter.getName() + ":" + filter.getCount());
		}
		return values;
	}

	/** The company's index documents that match the query, read straight from Solr. */
	private SolrDocumentList docs(String query) throws Exception {
		// A fresh client is opened for each query and closed afterwards. Its ZooKeeper address
		// comes from the `solr.zkhost` system property, and the company's collection is named
		// "Discussion_" plus its id.
		try (CloudSolrClient client = HttpSolrServerFactory.getCloudClient(System.getProperty("solr.zkhost"))) {
			return client.query("Discussion_" + orgId, new SolrQuery(query).setRows(100)).getResults();
		}
	}

	/** Waits (at most 10 s) until the index shows the change. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 100 ms until a deadline 10 s away. An exception thrown by the condition ends
		// the wait at once and propagates.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The condition has already been checked by the time the deadline is tested, so a
			// change that arrives just at the deadline still passes.
			if (System.currentTimeMillis() > end) {
				fail("the index did not follow within 10 s");
			}
			Thread.sleep(100);
		}
	}

	@Test
	public void publishIndexesTheLiveDiscussionsAndTheirPosts() throws Exception {
		newForumCompany("en_US");
		Long maven = discuss(ann, "Build with Maven", "How to build projects", "java,build", 1L);
		Long lunch = discuss(bob, "Lunch menu", "What to eat on friday", "", 2L);
		Long gone = discuss(bob, "Old news", "Nothing", "", 2L);
		Long post = reply(bob, maven, null, "Use gradle instead");
		ServiceLocator.instance().getDFDiscussionService().closeOrDeleteDiscussion(gone, "DELETE", bob);

		publish();

		// Three documents: the two live discussions plus the reply. The discussion deleted before
		// publishing is not indexed.
		assertEquals(3, docs("*:*").getNumFound());
		SolrDocument discussion = docs("Id:" + maven).get(0);
		assertEquals("Discussion", discussion.getFieldValue("EntityType"));
		assertEquals("Build with Maven", discussion.getFieldValue("DiscussionTitle"));
		assertEquals("java,build", discussion.getFirstValue("Tags"));
		assertEquals("Question", discussion.getFieldValue("DiscussionType"));
		assertEquals("General Discussion Forum", discussion.getFieldValue("Forum"));
		assertEquals("User " + ann.getCurrentUser(), discussion.getFieldValue("CreatedBy"));
		assertEquals("Idea", docs("Id:" + lunch).get(0).getFieldValue("DiscussionType"));

		// The task publishes again (the collection exists: reload) and indexes the replier's name.
		assertEquals("Search Published successfully.", publishTask().get("OUTPUT_MESSAGE"));
		// Publishing again over an existing collection still yields three documents, not
		// duplicates.
		assertEquals(3, docs("*:*").getNumFound());
		SolrDocument postDoc = docs("Id:" + post).get(0);
		assertEquals("Post", postDoc.getFieldValue("EntityType"));
		assertEquals(maven, postDoc.getFieldValue("DiscussionId"));
		assertEquals("User " + bob.getCurrentUser(), postDoc.getFieldValue("RepliedBy"));
		// The deleted discussion is still absent after the second publish.
		assertEquals(0, docs("Id:" + gone).getNumFound());
	}

	@Test
	public void publishTaskPublishesTheCompanysLocale() throws Exception {
		// The Spanish schema stems Spanish words: "amiga" finds "amigo", "saludo" finds "Saludos".
		newForumCompany("es_MX");
		// Only the publish task runs in this test, so the Spanish analysis proves that the task
		// took the company's stored locale.
		Long hola = discuss(ann, "Hola", "Una pregunta de un amigo", "", 1L);
		Long otra = discuss(bob, "Otra", "Nada", "", 2L);
		reply(ann, otra, null, "Saludos cordiales");
		assertEquals("Search Published successfully.", publishTask().get("OUTPUT_MESSAGE"));
		// Stemming lets a different word form of "amigo" match the discussion.
		assertEquals(Arrays.asList(hola), found("amiga"));
		assertEquals(Arrays.asList(otra), found("saludo"));
	}

	@Test
	public void koreanAndHindiCompaniesFindTheirDiscussionsAndPosts() throws Exception {
		// Korean text is split into words and particles: "회의" finds "회의는".
		newForumCompany("ko_KR");
		// The tests share no state, so this company and the Hindi one below are independent.
		Long meeting = discuss(ann, "회의는 내일", "시간", "", 1L);
		reply(bob, meeting, null, "좋은 생각입니다");
		publish();
		assertEquals(Arrays.asList(meeting), found("회의"));
		assertEquals(Arrays.asList(meeting), found("생각"));

		// The Hindi schema stems Hindi words: "लड़का" finds "लड़के".
		newForumCompany("hi_IN");
		// `newForumCompany` has replaced `orgId`, ann and bob, so the searches below see only the
		// Hindi company's collection.
		Long question = discuss(ann, "लड़के का प्रश्न", "पाठ", "", 1L);
		reply(bob, question, null, "अच्छा उत्तर");
		publish();
		assertEquals(Arrays.asList(question), found("लड़का"));
		assertEquals(Arrays.asList(question), found("उत्तर"));
	}

	@Test
	public void keywordSearchFindsTheDiscussionsWithFacetCounts() throws Exception {
		newForumCompany("en_US");
		Long maven = discuss(ann, "Build with Maven", "How to build projects", "java,build", 1L);
		discuss(bob, "Lunch menu", "What to eat on friday", "", 2L);
		reply(bob, maven, null, "Use gradle instead");
		publish();

		DFKeywordSearchResponseVO java = search("java", new String[] { "Tags", "Forum" }, null, null, null, null);
		assertEquals(Arrays.asList(maven), ids(java));
		// The result count covers only the discussion that matched "java".
		assertEquals(Long.valueOf(1), java.getResultCount());
		assertEquals(Arrays.asList("build:1", "java:1"), facet(java, "Tags"));
		// Facet values come back lower-cased, although the forum's stored name is "General
		// Discussion Forum".
		assertEquals(Arrays.asList("general discussion forum:1"), facet(java, "Forum"));
		DiscussionVO hit = java.getDiscussionResults().get(0);
		assertEquals("Build with Maven", hit.getTitle());
		assertEquals("User " + ann.getCurrentUser(), hit.getCreatedBy());
		assertEquals("Question", hit.getDiscussionTypeName());
		// `getPosts` counts the one reply on the discussion.
		assertEquals(Long.valueOf(1), hit.getPosts());

		// A post hit shows its discussion with the creator's name.
		DFKeywordSearchResponseVO gradle = search("gradle", new String[] { "Tags" }, null, null, null, null);
		// The match is on the reply's text, but the result is its discussion.
		assertEquals(Arrays.asList(maven), ids(gradle));
		assertEquals("User " + ann.getCurrentUser(), gradle.getDiscussionResults().get(0).getCreatedBy());

		DFKeywordSearchResponseVO none = search("kubernetes", new String[] { "Tags" }, null, null, null, null);
		// No hits gives null results rather than an empty list, with a count of zero.
		assertNull(none.getDiscussionResults());
		assertEquals(Long.valueOf(0), none.getResultCount());
	}

	@Test
	public void searchFiltersSortsPagesAndFacetsOnEveryFacetField() throws Exception {
		newForumCompany("en_US");
		// Before any publish, search fails with a `BusinessException` asking for a republish.
		try {
			found("java");
			fail("BusinessException expected before the configuration is published");
		} catch (BusinessException expected) {
			assertEquals("Search not configured properly, kindly republish the setting", expected.getMessage());
		}
		Long maven = discuss(ann, "Build with Maven", "How to build projects", "java,build", 1L);
		Long lunch = discuss(bob, "Lunch menu", "What to eat on friday", "", 2L);
		reply(bob, maven, null, "Use gradle instead");
		publish();

		// The filter map narrows the match-all query to the discussions whose DiscussionType facet
		// is "Idea", which here is only lunch.
		assertEquals(Arrays.asList(lunch), ids(search("*:*", new String[] { "Tags" }, Collections.singletonMap("DiscussionType", "Idea"), null, null, null)));

		// No facet names, or none at all, facet on every facet field.
		for (String[] facets : new String[][] { {}, null }) {
			// Both the empty array and null facet on all five facet fields.
			DFKeywordSearchResponseVO all = search("*:*", facets, null, null, null, null);
			// The count is 3 because the reply is a matching document too. The facets below count
			// only the two discussions.
			assertEquals(Long.valueOf(3), all.getResultCount());
			assertEquals(5, all.getFacets().size());
			assertEquals(Arrays.asList("general discussion forum:2"), facet(all, "Forum"));
			assertEquals(Arrays.asList("idea:1", "question:1"), facet(all, "DiscussionType"));
		}

		// With "DiscussionType desc", "Question" (maven) sorts before "Idea" (lunch). With one row
		// from offset 0, only maven is returned, while the count stays at the full 3.
		DFKeywordSearchResponseVO first = search("*:*", null, null, "DiscussionType desc", 0L, 1L);
		assertEquals(Arrays.asList(maven), ids(first));
		assertEquals(Long.valueOf(3), first.getResultCount());
		assertEquals(Arrays.asList(lunch), ids(search("*:*", null, null, "DiscussionType desc", 1L, 1L)));
	}

	@Test
	public void theIndexFollowsTheDiscussions() throws Exception {
		newForumCompany("en_US");
		// Publishing with no discussions creates the company's collection, so that later changes
		// have an index to land in.
		publish();
		final DFDiscussionServiceLocal discussions = ServiceLocator.instance().getDFDiscussionService();

		final Long kotlin = discuss(ann, "Kotlin coroutines", "Async code on the JVM", "kotlin", 3L);
		// The discussion was created after publishing, so this waits until it becomes searchable.
		await(() -> found("coroutines").equals(Arrays.asList(kotlin)));
		final Long post = reply(bob, kotlin, null, "Flows are neat");
		final Long answer = reply(ann, kotlin, post, "Channels too");
		// Three documents carry this `DiscussionId`: the discussion itself, bob's reply, and ann's
		// answer to that reply.
		await(() -> docs("DiscussionId:" + kotlin).getNumFound() == 3);
		assertEquals(Arrays.asList(kotlin), found("channels"));

		// The edit VO carries only the id and the changed fields.
		DiscussionVO edit = new DiscussionVO();
		edit.setId(kotlin);
		edit.setDescription("Structured concurrency with pizza");
		edit.setTagsCSV("kotlin,async");
		edit.setVisibleToAll(true);
		discussions.editDiscussion(edit, ann);
		await(() -> found("pizza").equals(Arrays.asList(kotlin)));
		assertEquals("kotlin,async", docs("Id:" + kotlin).get(0).getFirstValue("Tags"));

		discussions.closeOrDeleteDiscussion(kotlin, "CLOSE", ann);
		// Closing keeps the document but sets its Closed field. The search result then reports it
		// through `getClosed`.
		await(() -> Boolean.TRUE.equals(docs("Id:" + kotlin).get(0).getFieldValue("Closed")));
		assertTrue(search("pizza", null, null, null, null, null).getDiscussionResults().get(0).getClosed());

		// Deleting a post takes its replies with it.
		discussions.deletePost(String.valueOf(post), bob);
		// ann's answer was a reply to bob's post, so deleting the post also removes the answer
		// from the index.
		await(() -> docs("Id:" + post + " OR Id:" + answer).getNumFound() == 0);
		assertTrue(found("flows").isEmpty());
		// Only the discussion's own document is left.
		assertEquals(1, docs("DiscussionId:" + kotlin).getNumFound());

		final Long other = discuss(bob, "Rust borrow checker", "Lifetimes", "", 1L);
		final Long otherPost = reply(ann, other, null, "Read the book");
		// Both the second discussion and its reply must be indexed before the delete, or the zero
		// count below would prove nothing.
		await(() -> docs("DiscussionId:" + other).getNumFound() == 2);
		discussions.closeOrDeleteDiscussion(other, "DELETE", bob);
		await(() -> docs("DiscussionId:" + other).getNumFound() == 0);
		// Deleting a discussion also removes its replies' documents.
		assertEquals(0, docs("Id:" + otherPost).getNumFound());
		// The kotlin discussion is closed, not deleted, so the collection is not empty.
		assertFalse(docs("*:*").isEmpty());
	}
}

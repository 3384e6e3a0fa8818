/*
 * Tests how forums are created, listed, edited, closed and deleted, and how those actions reach a
 * forum's discussions, posts and search entries. Before each test, company() builds a new company
 * in the global database, runs the company setup procedure in the customer database and adds an
 * administrator, a moderator and a plain user. Tests call the forum service with one of those
 * contexts and check the result against rows read back from the customer database. The delete test
 * also reads the company's search collection. The helper methods build value objects, read single
 * rows and turn the forum list into "name by creator" strings.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFForumServiceLocal;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.solr.server.HttpSolrServerFactory;
import com.tcs.splus.exception.BusinessException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.common.SolrDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Forums of a company: created, listed, edited, closed and deleted by an administrator or a
 * Forum Moderator.
 */
public class DFForumTest {

	/**
	 * Every test calls the forum service through this field. JUnit 4 makes a new test instance per
	 * method, so it is looked up again for each test.
	 */
	private final DFForumServiceLocal forums = ServiceLocator.instance().getDFForumService();

	/**
	 * Tables named mspgbl_ are read through this connection and tables named msp_ through
	 * customer. Both are opened in company() and closed in close().
	 */
	private Connection global;
	private Connection customer;
	/**
	 * Each test makes a new company, and every query filters by this id. Rows left behind by
	 * earlier tests therefore never match.
	 */
	private Long org;
	private DFContextVO admin;
	private DFContextVO moderator;
	private DFContextVO user;

	/**
	 * Runs once, before any test in the class, because creating discussions and deleting forums go
	 * through the search cluster.
	 */
	@BeforeClass
	public static void cluster() throws Exception {
		SearchCluster.start();
	}

	/** A company with its default forum data (by the system user), an administrator, a moderator and a user. */
	@Before
	public void company() throws Exception {
		global = TestData.global();
		customer = TestData.customer();
		org = TestData.newCompany(global, "Forums");
		// Creates the company's default forum data. The tests later see it as "General Discussion
		// Forum", listed as created by System User with logged_by 1, so they filter it out or
		// expect it.
		TestData.exec(customer, "CALL df_company_creation(?, ?)", org, 1L);
		admin = TestData.context(org, TestData.newUser(global, org, "admin-" + org, true), "admin-" + org);
		moderator = TestData.context(org, TestData.newUser(global, org, "mod-" + org, false), "mod-" + org);
		// Grants role 1 to this user. The tests below rely on it to let a non-administrator
		// create, edit, close and delete forums.
		TestData.grantRole(global, org, moderator.getCurrentUserAU2CMId(), 1L);
		user = TestData.context(org, TestData.newUser(global, org, "user-" + org, false), "user-" + org);
	}

	/**
	 * Only the connections are closed here. The company's rows stay in the databases, which is
	 * harmless because later tests use a new org.
	 */
	@After
	public void close() throws Exception {
		global.close();
		customer.close();
	}

	/**
	 * Create calls pass a null id. Edit, close and delete calls pass the forum's id and leave
	 * unused fields null.
	 */
	private static DFForumVO forum(Long id, String name, String description) {
		DFForumVO vo = new DFForumVO();
		vo.setId(id);
		vo.setName(name);
		vo.setDescription(description);
		return vo;
	}

	/**
	 * Works because createForum refuses a name that already exists. With no match, row() throws
	 * IndexOutOfBoundsException instead of returning null.
	 */
	private Long forumId(String name) throws Exception {
		return (Long) row("SELECT id FROM msp_clb_df_forum WHERE orgid = ? AND name = ?", org, name)[0];
	}

	/**
	 * Returns only the first row. An empty result throws IndexOutOfBoundsException, so a missing
	 * row fails the test at this point.
	 */
	private Object[] row(String sql, Object... params) throws Exception {
		return TestData.rows(customer, sql, params).get(0);
	}

	/** The first column of the rows of the discussions, by id. */
	private List<Object> discussions(String column, Long... ids) throws Exception {
		List<Object> values = new ArrayList<Object>();
		for (Long id : ids) {
			values.add(row("SELECT " + column + " FROM msp_clb_discussion WHERE id = ?", id)[0]);
		}
		return values;
	}

	/** "name by creator" of the listed forums. */
	private List<String> listed(DFContextVO context, boolean closed) throws Exception {
		List<String> listed = new ArrayList<String>();
		for (DFForumVO vo : forums.getListOfForums(context, org, closed)) {
			listed.add(vo.getName() + " by " + vo.getCreatedBy().getName());
		}
		return listed;
	}

	/**
	 * The plain user creates each discussion. A null forumId leaves the discussion outside any
	 * created forum, and the tests use that as the control case that closing or deleting a forum
	 * must not touch.
	 */
	private Long discussion(String title, Long forumId) throws Exception {
		DiscussionVO vo = new DiscussionVO();
		vo.setTitle(title);
		vo.setDescription("About " + title);
		vo.setDiscussionTypeFk(1L);
		vo.setTagsCSV("");
		vo.setVisibleToAll(true);
		vo.setDiscussionForumFk(forumId);
		return ServiceLocator.instance().getDFDiscussionService().createDiscussion(vo, user);
	}

	/**
	 * A null close means the call is an edit, true means close and false means delete. The test
	 * fails if no BusinessException is thrown, and the message must match exactly.
	 */
	private void refused(DFContextVO context, DFForumVO vo, Boolean close, String message) throws Exception {
		try {
			if (close == null) {
				forums.editForum(vo, org, context);
			} else {
				forums.closeOrDeleteForum(vo, close, org, context);
			}
			fail("BusinessException expected");
		} catch (BusinessException expected) {
			assertEquals(message, expected.getMessage());
		}
	}

	@Test
	public void createdForumsAreListedWithTheirCreators() throws Exception {
		// The stored name is trimmed: "  Ideas " is saved as "Ideas".
		assertTrue(forums.createForum(forum(null, "  Ideas ", "Share ideas"), org, admin).getSuccessful());
		assertTrue(forums.createForum(forum(null, "Bugs", "Report bugs"), org, moderator).getSuccessful());

		// Each company has one global discussion forum, and every new forum row points to it
		// through discussion_forum_fk.
		Long dfId = (Long) TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_forum WHERE orgid = ?", org).get(0)[0];
		// logged_by <> 1 leaves out the default forum, so only the two forums created here are
		// compared.
		List<Object[]> rows = TestData.rows(customer, "SELECT name, description, discussion_forum_fk, closed, deleted, logged_by"
				+ " FROM msp_clb_df_forum WHERE orgid = ? AND logged_by <> 1 ORDER BY name", org);
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[] { "Bugs", "Report bugs", dfId, false, false, moderator.getCurrentUserAU2CMId() }, rows.get(0));
		assertArrayEquals(new Object[] { "Ideas", "Share ideas", dfId, false, false, admin.getCurrentUserAU2CMId() }, rows.get(1));

		// The plain user's listing includes the default forum, and all three are sorted by name.
		assertEquals(Arrays.asList("Bugs by User mod-" + org, "General Discussion Forum by System User", "Ideas by User admin-" + org),
				listed(user, false));
		assertEquals(org, user.getOrgId());
	}

	@Test
	public void createForumRefusesOtherUsersTakenNamesAndOverlongNames() throws Exception {
		forums.createForum(forum(null, "Ideas", "Share ideas"), org, admin);
		// Each case holds a name, a description and the expected message. Only the "Only..." case
		// runs as the plain user; the others run as the moderator. " IDEAS" clashes with "Ideas",
		// so the duplicate check ignores case and surrounding spaces. 201 characters is one more
		// than the 200 allowed. A blank description counts as an incomplete request.
		String[][] cases = { { "Bugs", "Report bugs", "Only a company administrator or a forum moderator can create a forum." },
				{ " IDEAS", "More ideas", "A forum named \"IDEAS\" already exists." },
				{ StringUtils.repeat("x", 201), "Long", "Forum name cannot be more than 200 characters." },
				{ "Bugs", " ", "The request is incomplete. Please refresh the page and try again." } };
		for (String[] c : cases) {
			try {
				forums.createForum(forum(null, c[0], c[1]), org, c[2].startsWith("Only") ? user : moderator);
				fail("BusinessException expected for " + c[0]);
			} catch (BusinessException expected) {
				assertEquals(c[2], expected.getMessage());
			}
		}
		// Two rows means the default forum plus "Ideas", so none of the refused calls saved
		// anything.
		assertEquals(2, TestData.rows(customer, "SELECT id FROM msp_clb_df_forum WHERE orgid = ?", org).size());
	}

	@Test
	public void editForumChangesTheDescriptionOfAnOpenForumOnly() throws Exception {
		forums.createForum(forum(null, "Ideas", "Share ideas"), org, admin);
		Long ideas = forumId("Ideas");
		// The call reports success even though it passes a new name. Only the description and
		// lastupdated_by change, while the name and logged_by stay as they were.
		assertTrue(forums.editForum(forum(ideas, "Renamed", "Ideas for the product"), org, moderator).getSuccessful());
		assertArrayEquals(new Object[] { "Ideas", "Ideas for the product", moderator.getCurrentUserAU2CMId(), admin.getCurrentUserAU2CMId() },
				row("SELECT name, description, lastupdated_by, logged_by FROM msp_clb_df_forum WHERE id = ?", ideas));

		refused(user, forum(ideas, null, "Mine"), null, "Only a company administrator or a forum moderator can edit a forum.");
		refused(admin, forum(forumId("General Discussion Forum"), null, "Any"), null, "The General Discussion Forum cannot be edited.");
		// The forum is closed only after the open-forum refusals have been checked, because the
		// last refusal needs a closed forum.
		forums.closeOrDeleteForum(forum(ideas, null, null), true, org, admin);
		refused(admin, forum(ideas, null, "Closed"), null, "A closed forum cannot be updated.");
	}

	@Test
	public void closeForumClosesItAndItsDiscussions() throws Exception {
		forums.createForum(forum(null, "Ideas", "Share ideas"), org, admin);
		Long ideas = forumId("Ideas");
		Long first = discussion("First", ideas);
		Long second = discussion("Second", ideas);
		Long general = discussion("Elsewhere", null);

		// Closing as the moderator also closes each discussion in the forum and records the
		// moderator as closer on all of them. The discussion outside the forum keeps null values.
		assertTrue(forums.closeOrDeleteForum(forum(ideas, null, null), true, org, moderator).getSuccessful());
		Long closer = moderator.getCurrentUserAU2CMId();
		assertArrayEquals(new Object[] { true, closer, false }, row("SELECT closed, closed_by_fk, deleted FROM msp_clb_df_forum WHERE id = ?", ideas));
		assertEquals(Arrays.asList(true, true, null), discussions("closed", first, second, general));
		assertEquals(Arrays.asList(closer, closer, null), discussions("closed_by_fk", first, second, general));
		// With closed set to true, the listing shows only closed forums, and the open listing then
		// holds just the default forum.
		assertEquals(Arrays.asList("Ideas by User admin-" + org), listed(admin, true));
		assertEquals(Arrays.asList("General Discussion Forum by System User"), listed(admin, false));

		refused(admin, forum(ideas, null, null), true, "This forum is already closed.");
		refused(admin, forum(forumId("General Discussion Forum"), null, null), true, "You cannot close the General Discussion Forum.");
		// A false close flag means delete, and the plain user is refused for it in the same way as
		// for close.
		refused(user, forum(ideas, null, null), false, "Only a company administrator or a forum moderator can delete a forum.");
	}

	@Test
	public void deleteForumDeletesItsDiscussionsPostsAndTheirSearchEntries() throws Exception {
		// Search publishing is given an empty forum value object on the admin context before any
		// discussion is indexed.
		admin.setDiscussionForumVO(new DiscussionForumVO());
		ServiceLocator.instance().getDFSearchService().publishSearchConfiguration(admin);
		forums.createForum(forum(null, "Bugs", "Report bugs"), org, moderator);
		Long bugs = forumId("Bugs");
		Long first = discussion("Crash", bugs);
		Long post = ServiceLocator.instance().getDFDiscussionService().postReply(first, null, "Happens on start", admin);
		Long second = discussion("Slow", bugs);
		Long general = discussion("Elsewhere", null);
		// Discussions and replies share the company's search collection, so the reply's id sits
		// alongside the discussion ids.
		assertEquals(new TreeSet<Long>(Arrays.asList(first, post, second, general)), indexed());

		// Deleting marks the forum, its discussions and its posts as deleted, records the deleter
		// on the forum and the post, and removes their search entries. The discussion outside the
		// forum stays indexed.
		assertTrue(forums.closeOrDeleteForum(forum(bugs, null, null), false, org, admin).getSuccessful());
		Object[] deletedBy = { true, admin.getCurrentUserAU2CMId() };
		assertArrayEquals(deletedBy, row("SELECT deleted, deleted_by_fk FROM msp_clb_df_forum WHERE id = ?", bugs));
		assertEquals(Arrays.asList(true, true, null), discussions("deleted", first, second, general));
		assertArrayEquals(deletedBy, row("SELECT deleted, deleted_by_fk FROM msp_clb_df_post WHERE id = ?", post));
		assertEquals(new TreeSet<Long>(Arrays.asList(general)), indexed());
		assertEquals(Arrays.asList("General Discussion Forum by System User"), listed(admin, false));
		// Once deleted, the forum can't be closed, and the deletion message takes precedence.
		refused(admin, forum(bugs, null, null), true, "This forum has been deleted.");
	}

	/** The ids of the company's discussion search entries. */
	private Set<Long> indexed() throws Exception {
		Set<Long> ids = new TreeSet<Long>();
		try (CloudSolrClient client = HttpSolrServerFactory.getCloudClient(System.getProperty("solr.zkhost"))) {
			for (SolrDocument document : client.query("Discussion_" + org, new SolrQuery("*:*").setRows(100)).getResults()) {
				ids.add(Long.valueOf(document.getFirstValue("Id").toString()));
			}
		}
		return ids;
	}
}

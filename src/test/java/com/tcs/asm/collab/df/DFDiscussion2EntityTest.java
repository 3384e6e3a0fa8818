/*
 * Tests the service that starts a discussion about a knowledge article or document and links it to
 * that entity, and the query that lists the linked discussions a given user may see. Each test
 * builds a fresh company through TestData, so every row check is filtered by that company's orgid.
 * Discussions are created with createAndRelateDiscussion, then checked directly in
 * msp_clb_discussion2entity and msp_clb_discussion, and through getDiscussionsLinkedToEntity as
 * users with different roles and group memberships. The search cluster is started once for the
 * class, before any test.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFDiscussion2EntityServiceLocal;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.Discussion2EntityVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Discussions started about a knowledge article or document and linked to it, and the linked
 * discussions a user may see.
 */
public class DFDiscussion2EntityTest {

	private final DFDiscussion2EntityServiceLocal links = ServiceLocator.instance().getDFDiscussion2EntityService();

	private Connection global;
	private Connection customer;
	private Long org;
	private Long article;
	private DFContextVO author;

	@BeforeClass
	public static void cluster() throws Exception {
		SearchCluster.start();
	}

	/** A company with its default forum data, an author and a knowledge article. */
	@Before
	public void company() throws Exception {
		global = TestData.global();
		customer = TestData.customer();
		org = TestData.newCompany(global, "Links");
		// Sets up the new company's default forum data, with the company id and 1 as arguments;
		// the discussions created later in each test belong to this company.
		TestData.exec(customer, "CALL df_company_creation(?, ?)", org, 1L);
		author = user("author", false);
		// Every test links its discussions to this article id; it is inserted with dcnid 1, like
		// the other knowledge rows in these tests.
		article = TestData.exec(customer, "INSERT INTO msp_kb_knowledge (title, orgid, dcnid) VALUES ('How to', ?, 1)", org);
	}

	@After
	public void close() throws Exception {
		global.close();
		customer.close();
	}

	/**
	 * The login gets the company id as a suffix so names stay unique across tests; for example
	 * "reader" in company 42 becomes "reader-42", used both for the new user and for the context.
	 */
	private DFContextVO user(String login, boolean admin) throws Exception {
		return TestData.context(org, TestData.newUser(global, org, login + "-" + org, admin), login + "-" + org);
	}

	/**
	 * Discussions are visible to all and have no tags unless a test changes that; the type is a
	 * foreign key, and the first test shows 1 listed as "Question" and 2 as "Idea".
	 */
	private static DiscussionVO discussion(String title, long type) {
		DiscussionVO vo = new DiscussionVO();
		vo.setTitle(title);
		vo.setDescription("About " + title);
		vo.setDiscussionTypeFk(type);
		vo.setTagsCSV("");
		vo.setVisibleToAll(true);
		return vo;
	}

	private static Discussion2EntityVO entity(String type, Long id) {
		Discussion2EntityVO vo = new Discussion2EntityVO();
		vo.setEntityType(type);
		vo.setEntityId(id);
		return vo;
	}

	/** Titles of the discussions linked to the article that the user sees. */
	private List<String> seen(DFContextVO user) throws Exception {
		// The titles are sorted with String's natural order (sort(null)), so assertions do not
		// depend on the order in which the service returns them.
		List<String> titles = new ArrayList<String>();
		for (DiscussionVO vo : links.getDiscussionsLinkedToEntity(user, entity("Knowledge Article", article))) {
			titles.add(vo.getTitle());
		}
		titles.sort(null);
		return titles;
	}

	@Test
	public void createAndRelateDiscussionStartsDiscussionsLinkedToTheirEntity() throws Exception {
		Long document = TestData.exec(customer, "INSERT INTO msp_kb_knowledge (title, orgid, dcnid) VALUES ('Manual', ?, 1)", org);
		// Two discussions point at the same article and one at a document; each StatusVO's record
		// id is the new discussion's id, as the row checks below confirm.
		StatusVO first = links.createAndRelateDiscussion(discussion("Unclear step", 1), author, entity("Knowledge Article", article));
		StatusVO second = links.createAndRelateDiscussion(discussion("Better way", 2), author, entity("Knowledge Article", article));
		StatusVO third = links.createAndRelateDiscussion(discussion("Typo", 3), author, entity("Document", document));

		assertTrue(first.getSuccessful() && second.getSuccessful() && third.getSuccessful());
		// The join brings in the discussion title, so each link row can be matched to the
		// discussion it created.
		List<Object[]> rows = TestData.rows(customer, "SELECT l.discussion_fk, l.entity_type, l.entity_id, l.logged_by, d.title"
				+ " FROM msp_clb_discussion2entity l JOIN msp_clb_discussion d ON d.id = l.discussion_fk WHERE l.orgid = ? ORDER BY l.id", org);
		assertEquals(3, rows.size());
		Long au2cm = author.getCurrentUserAU2CMId();
		assertArrayEquals(new Object[] { first.getRecordId(), "Knowledge Article", article, au2cm, "Unclear step" }, rows.get(0));
		assertArrayEquals(new Object[] { second.getRecordId(), "Knowledge Article", article, au2cm, "Better way" }, rows.get(1));
		assertArrayEquals(new Object[] { third.getRecordId(), "Document", document, au2cm, "Typo" }, rows.get(2));

		// Backdating the creation time of "Better way" lets the last assertion tell its creation
		// time apart from its update time.
		TestData.exec(customer, "UPDATE msp_clb_discussion SET logged_date = '2020-06-15 10:00:00' WHERE id = ?", second.getRecordId());
		// After this one reply, "Better way" should show one post and an update time no longer in
		// 2020.
		ServiceLocator.instance().getDFDiscussionService().postReply(second.getRecordId(), null, "Agreed", author);
		// A new reader with no roles still sees both article discussions because they are visible
		// to all; "Typo" is absent because it is linked to the document.
		List<DiscussionVO> linked = links.getDiscussionsLinkedToEntity(user("reader", false), entity("Knowledge Article", article));
		// Sorting by id puts the first-created discussion at index 0.
		linked.sort((a, b) -> a.getId().compareTo(b.getId()));
		assertEquals(2, linked.size());
		DiscussionVO unclear = linked.get(0);
		DiscussionVO better = linked.get(1);
		assertEquals(Arrays.asList(first.getRecordId(), "Unclear step", "About Unclear step", "Question", au2cm, 0L, 0L, 0L),
				Arrays.asList(unclear.getId(), unclear.getTitle(), unclear.getDescription(), unclear.getDiscussionTypeName(),
						unclear.getCreatedByFk(), unclear.getPosts(), unclear.getVoteUp(), unclear.getVoteDown()));
		assertEquals(Arrays.asList("Idea", 1L), Arrays.asList(better.getDiscussionTypeName(), better.getPosts()));
		// The assertion message is the value itself, so a failure shows the actual text; it must
		// be two digits/two digits/four digits and then a time.
		assertTrue(unclear.getCreatedOn(), unclear.getCreatedOn().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		// updated when last replied to
		assertEquals(Arrays.asList(true, false), Arrays.asList(better.getCreatedOn().contains("2020"), better.getUpdatedOn().contains("2020")));
	}

	@Test
	public void createAndRelateDiscussionRefusesAMissingOrDeletedArticleAndWritesNothing() throws Exception {
		// The rowstate of -1 makes the service treat this article as deleted; the id -7 matches no
		// article.
		Long deleted = TestData.exec(customer, "INSERT INTO msp_kb_knowledge (title, orgid, dcnid, rowstate) VALUES ('Old', ?, 1, -1)", org);
		Object[][] cases = { { deleted, "The knowledge article has been deleted." }, { -7L, "The knowledge article does not exist." } };
		for (Object[] c : cases) {
			try {
				links.createAndRelateDiscussion(discussion("Lost", 1), author, entity("Knowledge Article", (Long) c[0]));
				fail("BusinessException expected");
			} catch (BusinessException expected) {
				assertEquals(c[1], expected.getMessage());
			}
		}
		// Both tables stay empty, so a refused link also leaves no discussion row behind.
		assertTrue(TestData.rows(customer, "SELECT id FROM msp_clb_discussion WHERE orgid = ?", org).isEmpty());
		assertTrue(TestData.rows(customer, "SELECT id FROM msp_clb_discussion2entity WHERE orgid = ?", org).isEmpty());
	}

	@Test
	public void getDiscussionsLinkedToEntityListsWhatTheUserMaySee() throws Exception {
		Long roleA = TestData.exec(global, "INSERT INTO mspgbl_bp_role (name, orgid) VALUES ('Writers', ?)", org);
		Long roleB = TestData.exec(global, "INSERT INTO mspgbl_bp_role (name, orgid) VALUES ('Editors', ?)", org);
		// The two groups differ only by group_type: "SG" is used for the support-group filter and
		// "AG" for the approval-group filter.
		Long support = TestData.exec(global, "INSERT INTO mspgbl_bp_support_group (name, group_type, orgid) VALUES ('Desk', 'SG', ?)", org);
		Long approval = TestData.exec(global, "INSERT INTO mspgbl_bp_support_group (name, group_type, orgid) VALUES ('Board', 'AG', ?)", org);
		DFContextVO twoRoles = user("writer", false);
		TestData.grantRole(global, org, twoRoles.getCurrentUserAU2CMId(), roleA);
		TestData.grantRole(global, org, twoRoles.getCurrentUserAU2CMId(), roleB);
		DFContextVO desk = user("desk", false);
		TestData.exec(global, "INSERT INTO mspgbl_bp_support_group_member (support_group_fk, app_user_fk, orgid) VALUES (?, ?, ?)", support, desk.getCurrentUserAU2CMId(), org);
		DFContextVO board = user("board", false);
		TestData.exec(global, "INSERT INTO mspgbl_bp_support_group_member (support_group_fk, app_user_fk, orgid) VALUES (?, ?, ?)", approval, board.getCurrentUserAU2CMId(), org);
		DFContextVO moderator = user("moderator", false);
		// Granting role 1 makes this user see every linked discussion, just like the author does.
		TestData.grantRole(global, org, moderator.getCurrentUserAU2CMId(), 1L);

		links.createAndRelateDiscussion(discussion("Everyone", 1), author, entity("Knowledge Article", article));
		DiscussionVO roles = discussion("Roles", 1);
		roles.setVisibleToAll(false);
		roles.setRoleIdCSV(roleA + "," + roleB);
		links.createAndRelateDiscussion(roles, author, entity("Knowledge Article", article));
		DiscussionVO supportGroup = discussion("Support group", 1);
		supportGroup.setVisibleToAll(false);
		supportGroup.setSgIdCSV(support.toString());
		links.createAndRelateDiscussion(supportGroup, author, entity("Knowledge Article", article));
		DiscussionVO approvalGroup = discussion("Approval group", 1);
		approvalGroup.setVisibleToAll(false);
		approvalGroup.setAgIdCSV(approval.toString());
		links.createAndRelateDiscussion(approvalGroup, author, entity("Knowledge Article", article));
		// This discussion is deleted after it is linked; its link row remains, but it must not be
		// listed.
		Long gone = links.createAndRelateDiscussion(discussion("Deleted", 1), author, entity("Knowledge Article", article)).getRecordId();
		TestData.exec(customer, "UPDATE msp_clb_discussion SET deleted = 1 WHERE id = ?", gone);
		Long otherArticle = TestData.exec(customer, "INSERT INTO msp_kb_knowledge (title, orgid, dcnid) VALUES ('Other', ?, 1)", org);
		// This is linked to another article, so it must never appear in the lists below.
		links.createAndRelateDiscussion(discussion("Other article", 1), author, entity("Knowledge Article", otherArticle));

		// The author and the holder of role 1 see all four live discussions; every other user sees
		// "Everyone" plus only what one of their roles or group memberships opens.
		List<String> all = Arrays.asList("Approval group", "Everyone", "Roles", "Support group");
		assertEquals(all, seen(author));
		assertEquals(all, seen(moderator));
		assertEquals(Arrays.asList("Everyone", "Roles"), seen(twoRoles));
		assertEquals(Arrays.asList("Everyone", "Support group"), seen(desk));
		assertEquals(Arrays.asList("Approval group", "Everyone"), seen(board));
		assertEquals(Arrays.asList("Everyone"), seen(user("nobody", false)));
	}
}

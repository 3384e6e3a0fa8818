/*
 * Integration tests that run each discussion service job the way a caller would, then check the
 * stored rows with direct SQL on the global and customer connections. Before each test a new
 * company is created with three plain users, and a stored procedure loads that company's default
 * forum. As a result, counts filtered by org see only the rows the test wrote. Rows are compared
 * as lists, so each SELECT's column order must match the expected list. The static helpers here
 * are also used by DFDiscussionRulesTest through static imports.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFDiscussionServiceLocal;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFPostVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.asm.collab.df.vo.DfVoteVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.PagingVO;
import com.tcs.asm.platform.vo.RoleVO;
import com.tcs.asm.platform.vo.SupportGroupVO;
import com.tcs.asm.platform.vo.UserGroupVO;
import com.tcs.splus.exception.BusinessException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the discussion service, each run as a caller runs it, on a company of its own.
 */
public class DFDiscussionJobsTest {

	/**
	 * One service instance is shared by every test in both test classes.
	 */
	static final DFDiscussionServiceLocal SERVICE = ServiceLocator.instance().getDFDiscussionService();
	/**
	 * Joins the discussion's tag links to tag names and returns them sorted and comma-joined, such
	 * as "java,spring". GROUP_CONCAT over no rows yields NULL, so a discussion with no tags gives
	 * null.
	 */
	static final String TAGS = "SELECT GROUP_CONCAT(t.name ORDER BY t.name) FROM msp_clb_discussion2tags dt"
			+ " JOIN msp_clb_df_tag t ON t.id = dt.df_tags_fk WHERE dt.discussion_fk = ?";
	/**
	 * Turns each viewable grant into "type:id", using '-' for a missing group_type and
	 * everyone_else for a missing group_fk. A discussion visible to all gives "-:1", and grants
	 * sort ROLE before UG before USER.
	 */
	static final String VISIBILITY = "SELECT GROUP_CONCAT(CONCAT(COALESCE(group_type, '-'), ':', COALESCE(group_fk, everyone_else))"
			+ " ORDER BY group_type, group_fk) FROM msp_clb_df_visibility WHERE discussion_fk = ? AND can_view = 1";

	/**
	 * Connection to the platform-wide tables (the mspgbl_ ones), where companies, users, groups
	 * and the mail queue live.
	 */
	Connection global;
	/**
	 * Connection to the company data tables (msp_clb_), where forums, discussions, posts and votes
	 * live.
	 */
	Connection customer;
	/**
	 * Id of the company created for the current test.
	 */
	Long org;
	/** a creates the discussions; b and c are plain users of the company. */
	DFContextVO a, b, c;
	/**
	 * Id of the default forum. Discussions built without a forum fk land here.
	 */
	Long forum;

	/**
	 * The search cluster is started once for the class, before any test's company setup.
	 */
	@BeforeClass
	public static void startSearch() throws Exception {
		SearchCluster.start();
	}

	/**
	 * Gives each test a new company, so tag counts, listings and mail rows from other tests cannot
	 * leak in.
	 */
	@Before
	public void company() throws Exception {
		global = TestData.global();
		customer = TestData.customer();
		org = TestData.newCompany(global, "Discussions");
		a = user(global, org, "a", false);
		b = user(global, org, "b", false);
		c = user(global, org, "c", false);
		forum = loadForum(customer, a);
	}

	@After
	public void close() throws SQLException {
		global.close();
		customer.close();
	}

	static DFContextVO user(Connection global, Long org, String name, boolean admin) throws SQLException {
		String login = name + "-" + org;
		return TestData.context(org, TestData.newUser(global, org, login, admin), login);
	}

	/** Loads the company's forum data; returns the id of its default forum. */
	static Long loadForum(Connection customer, DFContextVO creator) throws SQLException {
		// The procedure gets the company id and the creator's id. The forum is then found by its
		// fixed name, and one() returns null if the procedure made no such row.
		TestData.exec(customer, "CALL df_company_creation(?, ?)", creator.getOrgId(), creator.getCurrentUserAU2CMId());
		return (Long) one(customer, "SELECT id FROM msp_clb_df_forum WHERE orgid = ? AND name = 'General Discussion Forum'", creator.getOrgId());
	}

	/**
	 * Returns the first column of the first row, or null when the query returns no rows.
	 */
	static Object one(Connection connection, String sql, Object... params) throws SQLException {
		List<Object[]> rows = TestData.rows(connection, sql, params);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/**
	 * Every built discussion gets the description "About " + title and type 1, which the views
	 * show as "Question". No forum is set, so it goes to the default forum. visibleToAll may be
	 * null.
	 */
	static DiscussionVO discussion(String title, String tags, Boolean visibleToAll) {
		DiscussionVO vo = new DiscussionVO();
		vo.setTitle(title);
		vo.setDescription("About " + title);
		vo.setDiscussionTypeFk(1L);
		vo.setTagsCSV(tags);
		vo.setVisibleToAll(visibleToAll);
		return vo;
	}

	/**
	 * isDiscussion tells the service whether entityId is a discussion id or a post id.
	 */
	static void vote(Long entityId, boolean up, boolean isDiscussion, DFContextVO user) throws Exception {
		DfVoteVO vote = new DfVoteVO();
		vote.setEntityId(entityId);
		vote.setIsVoteUp(up);
		vote.setIsDiscussion(isDiscussion);
		SERVICE.voteUpDownForDiscussionPost(vote, user);
	}

	/** A service call that should be refused. */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Passes only when the job throws a BusinessException whose message contains the text. Any
	 * other exception propagates. The AssertionError from fail() is not a BusinessException, so it
	 * escapes the catch.
	 */
	static void assertRefused(String message, Job job) throws Exception {
		try {
			job.run();
			fail("BusinessException expected: " + message);
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	/**
	 * Looks up the company's row in the global forum table and inserts a second forum named
	 * 'Ideas' that points to it. The Long returned by exec is used as the new forum's id.
	 */
	Long otherForum() throws SQLException {
		Long dfId = (Long) one(global, "SELECT id FROM mspgbl_clb_discussion_forum WHERE orgid = ?", org);
		return TestData.exec(customer, "INSERT INTO msp_clb_df_forum (name, description, discussion_forum_fk, closed, deleted, orgid, dcnid)"
				+ " VALUES ('Ideas', 'Ideas', ?, 0, 0, ?, 1)", dfId, org);
	}

	@Test
	public void createDiscussionStoresTagsVisibilityAndSubscribesTheCreator() throws Exception {
		// The first discussion stays in the default forum and is visible to all. The second goes
		// to the 'Ideas' forum with type 2, granted to user b, role 1 and user groups 7 and 8.
		DiscussionVO open = discussion("Open", "java,spring", true);
		// End dates are given as MM/dd/yyyy and stored as midnight, so CONCAT(end_date) reads
		// "2030-12-31 00:00:00".
		open.setEndDate("12/31/2030");
		Long openId = SERVICE.createDiscussion(open, a);
		Long ideas = otherForum();
		DiscussionVO chosen = discussion("Chosen", "java", false);
		chosen.setDiscussionTypeFk(2L);
		chosen.setDiscussionForumFk(ideas);
		chosen.setUserIdCSV(b.getCurrentUserAU2CMId().toString());
		chosen.setRoleIdCSV("1");
		chosen.setUgIdCSV("7,8");
		Long chosenId = SERVICE.createDiscussion(chosen, a);

		assertEquals(Arrays.asList("Open", "About Open", true, 1L, forum, "2030-12-31 00:00:00", a.getCurrentUserAU2CMId()),
				Arrays.asList(TestData.rows(customer, "SELECT title, description, visibletoall, discussion_type_fk, forum_fk, CONCAT(end_date), logged_by"
						+ " FROM msp_clb_discussion WHERE id = ?", openId).get(0)));
		assertEquals(Arrays.asList(2L, ideas, false), Arrays.asList(TestData.rows(customer,
				"SELECT discussion_type_fk, forum_fk, visibletoall FROM msp_clb_discussion WHERE id = ?", chosenId).get(0)));
		assertEquals("java,spring", one(customer, TAGS, openId));
		// "java" is used by both discussions but is stored once per company, so the company has
		// two tags, not three.
		assertEquals(2L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_tag WHERE orgid = ?", org));
		assertEquals("-:1", one(customer, VISIBILITY, openId));
		// The restricted discussion gets one visibility row per grant and no "everyone" row.
		assertEquals("ROLE:1,UG:7,UG:8,USER:" + b.getCurrentUserAU2CMId(), one(customer, VISIBILITY, chosenId));
		// The creator of each discussion is subscribed to post views, vote views and post emails,
		// but not to vote emails.
		for (Long id : Arrays.asList(openId, chosenId)) {
			assertEquals(Arrays.asList(true, true, true, false), Arrays.asList(TestData.rows(customer, "SELECT subscribe_to_post_view,"
					+ " subscribe_to_vote_view, subscribe_to_post_email, subscribe_to_vote_email FROM msp_clb_df_subscription"
					+ " WHERE discussion_fk = ? AND logged_by = ?", id, a.getCurrentUserAU2CMId()).get(0)));
		}
	}

	@Test
	public void viewDiscussionShowsPostsVotesTagsAttachmentsAndWhatTheUserMayDo() throws Exception {
		Long id = SERVICE.createDiscussion(discussion("Viewed", "java,spring", true), a);
		// b and c each add a top-level post, and a replies under b's post. b then up-votes that
		// post and marks the discussion as a favorite.
		Long post = SERVICE.postReply(id, null, "first", b);
		SERVICE.postReply(id, null, "second", c);
		SERVICE.postReply(id, post, "answer", a);
		vote(post, true, false, b);
		SERVICE.addFavoriteDiscussion(id, b);
		// The attachment row is written directly, so that the view reports hasAttachment.
		TestData.exec(customer, "INSERT INTO msp_clb_df_attachment (entity_id, entity_type, file_name, df_forum_fk, orgid, dcnid)"
				+ " VALUES (?, 'Discussion', 'plan.txt', ?, ?, 1)", id, forum, org);

		// A null second argument counts a view. Here b and a view with null and a views once with
		// "Y", and the three calls leave views at 2, with two view rows.
		DiscussionVO seen = SERVICE.viewDiscussion(id, null, b);
		// Tags come back joined with ", ". b is not subscribed but has the discussion as a
		// favorite.
		assertEquals(Arrays.asList("Viewed", "About Viewed", "User a-" + org, "java, spring", "Question", false, true, false, true),
				Arrays.asList(seen.getTitle(), seen.getDescription(), seen.getCreatedBy(), seen.getTagsCSV(), seen.getDiscussionTypeName(),
						Boolean.TRUE.equals(seen.getClosed()), seen.getHasAttachment(), seen.getIsSubscribed(), seen.getIsFavorite()));
		List<DFPostVO> posts = seen.getDfPostVO();
		// Only top-level posts are listed here; a's answer is nested as the first post's only
		// child.
		assertEquals(2, posts.size());
		// Each post carries its vote counts plus flags for the viewing user's own vote. b up-voted
		// the first post, so isVoteUp is true.
		assertEquals(Arrays.asList("first", "User b-" + org, 1L, true, false), Arrays.asList(posts.get(0).getReply(), posts.get(0).getRepliedBy(),
				posts.get(0).getVoteUp(), posts.get(0).getIsVoteUp(), posts.get(0).getIsVoteDown()));
		assertEquals("answer", posts.get(0).getChildPost().get(0).getReply());
		assertEquals(1, posts.get(0).getChildPost().size());
		assertEquals(Arrays.asList("second", false), Arrays.asList(posts.get(1).getReply(), posts.get(1).getIsVoteUp()));
		// The creator counts as subscribed without ever calling subscribe.
		assertTrue(SERVICE.viewDiscussion(id, null, a).getIsSubscribed());
		SERVICE.viewDiscussion(id, "Y", a);
		assertEquals(2L, one(customer, "SELECT views FROM msp_clb_discussion WHERE id = ?", id));
		assertEquals(2L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_view WHERE discussion_fk = ?", id));
	}

	@Test
	public void closeOrDeleteDiscussionClosesOrDeletesAndTellsTheSubscribers() throws Exception {
		Long closed = SERVICE.createDiscussion(discussion("Closed", "", true), a);
		Long deleted = SERVICE.createDiscussion(discussion("Deleted", "", true), a);
		// b subscribes to the discussion that will be closed, so the close has a second subscriber
		// to notify and mail.
		ServiceLocator.instance().getDFSubscribedDiscussionsServices().subscribeToDiscussion(
				new DFSubscribeUnsubscribeDiscussionVO(closed, true, true, true, false), b);

		SERVICE.closeOrDeleteDiscussion(closed, "CLOSE", a);
		// Closing sets closed, the closer and the close time, and leaves deleted NULL. closed_on
		// IS NOT NULL reads back as the integer 1.
		assertEquals(Arrays.asList(true, a.getCurrentUserAU2CMId(), 1, null), Arrays.asList(TestData.rows(customer,
				"SELECT closed, closed_by_fk, closed_on IS NOT NULL, deleted FROM msp_clb_discussion WHERE id = ?", closed).get(0)));
		assertTrue(SERVICE.viewDiscussion(closed, null, b).getClosed());
		assertEquals(1L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_view_notification WHERE discussion_fk = ? AND action_type = 'DiscussionClose'", closed));
		// The close mail is queued in the global table, addressed to b.
		assertEquals(1L, one(global, "SELECT COUNT(*) FROM mspgbl_clb_df_batchjobqueue WHERE orgid = ? AND mail_to = ? AND mail_content LIKE '%has been closed%'",
				org, "b-" + org + "@example.com"));

		SERVICE.closeOrDeleteDiscussion(deleted, "DELETE", a);
		assertEquals(Arrays.asList(true, a.getCurrentUserAU2CMId(), 1), Arrays.asList(TestData.rows(customer,
				"SELECT deleted, deleted_by_fk, deleted_on IS NOT NULL FROM msp_clb_discussion WHERE id = ?", deleted).get(0)));
		// A deleted discussion can no longer be viewed, even by its creator.
		assertRefused("deleted", () -> SERVICE.viewDiscussion(deleted, null, a));
		// Across all forums only the closed discussion is listed. A closed discussion is still
		// listed, while a deleted one is not.
		assertEquals(1L, ((PagingVO) SERVICE.viewAllDiscussionForAForum(null, 0L, 10L, null, a)).getTotalCount().longValue());
	}

	@Test
	public void getAdditionalDataFillsTheAddAndEditForms() throws Exception {
		// Creates one user group, one support group of type SG and one of type AG. The form should
		// list the SG group as a support group and the AG group as an approval group.
		Long ug = TestData.exec(global, "INSERT INTO mspgbl_bp_user_group (name, orgid) VALUES ('Testers', ?)", org);
		Long sg = TestData.exec(global, "INSERT INTO mspgbl_bp_support_group (name, group_type, orgid) VALUES ('Desk', 'SG', ?)", org);
		Long ag = TestData.exec(global, "INSERT INTO mspgbl_bp_support_group (name, group_type, orgid) VALUES ('Board', 'AG', ?)", org);
		// Add mode passes no discussion id and false. The form returns the discussion types,
		// forums, users, roles and groups.
		DiscussionTypeColVO add = SERVICE.getAdditionalData(org, null, false, a);
		List<String> types = new ArrayList<String>();
		for (DiscussionTypeVO type : add.getDiscussionTypes()) {
			types.add(type.getName());
		}
		// The five discussion types come back sorted by name.
		assertEquals(Arrays.asList("Alert", "Debate", "General Discussion", "Idea", "Question"), types);
		assertEquals("General Discussion Forum", add.getDFForumList().get(0).getName());
		List<Object> users = new ArrayList<Object>();
		for (AppUserVO user : add.getUserList()) {
			users.add(user.getCurrentUserAU2CMId());
		}
		assertEquals(new HashSet<Object>(Arrays.asList(a.getCurrentUserAU2CMId(), b.getCurrentUserAU2CMId(), c.getCurrentUserAU2CMId())), new HashSet<Object>(users));
		boolean moderator = false;
		for (RoleVO role : add.getRoleList()) {
			// Role id 1 is "Forum Moderator", the same id used in roleIdCSV "1" and granted to the
			// moderator in DFDiscussionRulesTest.
			moderator |= role.getId() == 1L && "Forum Moderator".equals(role.getRoleName());
		}
		assertTrue(moderator);
		UserGroupVO userGroup = add.getUserGroupList().get(0);
		SupportGroupVO supportGroup = add.getSupportGroupList().get(0);
		SupportGroupVO approvalGroup = add.getApprovalGroupList().get(0);
		assertEquals(Arrays.asList(ug, "Testers", sg, "Desk", ag, "Board"), Arrays.asList(userGroup.getId(), userGroup.getName(),
				supportGroup.getId(), supportGroup.getName(), approvalGroup.getId(), approvalGroup.getName()));
		assertNull(add.getDiscussion());

		DiscussionVO restricted = discussion("Edited", "java,spring", false);
		restricted.setEndDate("12/31/2030");
		restricted.setUserIdCSV(b.getCurrentUserAU2CMId().toString());
		restricted.setRoleIdCSV("1");
		restricted.setSgIdCSV(sg.toString());
		Long id = SERVICE.createDiscussion(restricted, a);
		TestData.exec(customer, "INSERT INTO msp_clb_df_attachment (entity_id, entity_type, file_name, df_forum_fk, orgid, dcnid)"
				+ " VALUES (?, 'Discussion', 'plan.txt', ?, ?, 1)", id, forum, org);
		// Edit mode passes the discussion id and true, which fills the form's discussion.
		DiscussionTypeColVO edit = SERVICE.getAdditionalData(org, id, true, a);
		DiscussionVO form = edit.getDiscussion();
		// The edit form gives the end date back in input form (MM/dd/yyyy) and the tags joined
		// with ", ". The user group CSV is null because no user group was granted.
		assertEquals(Arrays.asList("Edited", "About Edited", forum, "12/31/2030", "java, spring", false, b.getCurrentUserAU2CMId().toString(), "1", sg.toString(), null),
				Arrays.asList(form.getTitle(), form.getDescription(), form.getDiscussionForumFk(), form.getEndDate(), form.getTagsCSV(),
						form.getVisibleToAll(), form.getUserIdCSV(), form.getRoleIdCSV(), form.getSgIdCSV(), form.getUgIdCSV()));
		assertEquals("plan.txt", form.getDfAttachmentVOList().get(0).getFileName());
		// Edit mode leaves the discussion types out but still lists the company's three users.
		assertNull(edit.getDiscussionTypes());
		assertEquals(3, edit.getUserList().size());
	}

	@Test
	public void postReplyAddsPostsAndRepliesAndTellsTheSubscribers() throws Exception {
		Long id = SERVICE.createDiscussion(discussion("Replied", "", true), a);
		// The reply is sent with an HTML entity and comes back stored as "a & <b>b</b>". The
		// entity is decoded while the tags stay.
		Long post = SERVICE.postReply(id, null, "a &amp; <b>b</b>", b);
		Long reply = SERVICE.postReply(id, post, "r", c);
		SERVICE.postReply(id, null, "again", c);

		assertEquals(Arrays.asList("a & <b>b</b>", null, id, b.getCurrentUserAU2CMId(), false),
				Arrays.asList(TestData.rows(customer, "SELECT reply, parent_post_fk, discussion_fk, logged_by, deleted FROM msp_clb_df_post WHERE id = ?", post).get(0)));
		assertEquals(post, one(customer, "SELECT parent_post_fk FROM msp_clb_df_post WHERE id = ?", reply));
		// The posts counter counts top-level posts only: two top-level posts plus one reply give
		// 2.
		assertEquals(2L, one(customer, "SELECT posts FROM msp_clb_discussion WHERE id = ?", id));
		assertTrue((Long) one(customer, "SELECT COUNT(*) FROM msp_clb_df_view_notification WHERE discussion_fk = ? AND action_type = 'PostAdd'", id) > 0);
		// The creator a is mailed as a subscriber; the subject ends with the discussion's title.
		assertTrue((Long) one(global, "SELECT COUNT(*) FROM mspgbl_clb_df_batchjobqueue WHERE orgid = ? AND mail_to = ? AND mail_subject LIKE '%has posted on Replied'",
				org, "a-" + org + "@example.com") > 0);
	}

	@Test
	public void editDiscussionChangesDescriptionForumEndDateTagsAndVisibility() throws Exception {
		DiscussionVO original = discussion("Edited", "java,spring", true);
		original.setEndDate("12/31/2030");
		Long id = SERVICE.createDiscussion(original, a);
		Long ideas = otherForum();
		// The edit object carries only the id and the fields to change. The title is not set, yet
		// it stays "Edited".
		DiscussionVO edit = new DiscussionVO();
		edit.setId(id);
		edit.setDescription("Changed");
		edit.setDiscussionForumFk(ideas);
		edit.setEndDate("01/15/2031");
		// Replacing the tags drops "spring" and adds "kotlin". The stored names sort to
		// "java,kotlin".
		edit.setTagsCSV("kotlin,java");
		edit.setVisibleToAll(false);
		edit.setUserIdCSV(b.getCurrentUserAU2CMId().toString());
		SERVICE.editDiscussion(edit, a);

		assertEquals(Arrays.asList("Edited", "Changed", ideas, "2031-01-15 00:00:00"), Arrays.asList(TestData.rows(customer,
				"SELECT title, description, forum_fk, CONCAT(end_date) FROM msp_clb_discussion WHERE id = ?", id).get(0)));
		assertEquals("java,kotlin", one(customer, TAGS, id));
		// Switching visibleToAll off removes the "-:1" row, so b's grant is the only one left.
		assertEquals("USER:" + b.getCurrentUserAU2CMId(), one(customer, VISIBILITY, id));
		assertEquals("java, kotlin", SERVICE.viewDiscussion(id, null, b).getTagsCSV());
		// c has no grant, so once visibility is restricted c is refused.
		assertRefused("not authorized", () -> SERVICE.viewDiscussion(id, null, c));

		// an edit without tags removes them all
		edit.setTagsCSV("");
		SERVICE.editDiscussion(edit, a);
		assertNull(one(customer, TAGS, id));
	}

	@Test
	public void viewAllDiscussionForAForumPagesAndSortsEachWay() throws Exception {
		// The three discussions get types 1, 2 and 3 in creation order; the "Thread Type" sort
		// below yields "012".
		Long[] ids = new Long[3];
		for (int i = 0; i < 3; i++) {
			DiscussionVO vo = discussion("D" + i, "java", true);
			vo.setDiscussionTypeFk(i + 1L);
			ids[i] = SERVICE.createDiscussion(vo, a);
		}
		// posts 2, 0, 1; views 1, 0, 2; last updated on the 1st, 3rd and 2nd of January
		for (int i : new int[] { 0, 0, 2 }) {
			SERVICE.postReply(ids[i], null, "post", b);
		}
		for (int i : new int[] { 0, 2, 2 }) {
			SERVICE.viewDiscussion(ids[i], null, b);
		}
		// Pins the last-updated dates. D0's posts date Jan 1 and D2's posts Jan 2; D1 has no
		// posts, so its logged_date of Jan 3 is the date used. Ascending this gives "021", and
		// descending gives "120".
		TestData.exec(customer, "UPDATE msp_clb_df_post SET lastupdated_date = '2026-01-01' WHERE discussion_fk = ?", ids[0]);
		TestData.exec(customer, "UPDATE msp_clb_discussion SET logged_date = '2026-01-03' WHERE id = ?", ids[1]);
		TestData.exec(customer, "UPDATE msp_clb_df_post SET lastupdated_date = '2026-01-02' WHERE discussion_fk = ?", ids[2]);
		// b's down-vote on D1 is checked below through the isVoteDown flag and the voteDown count.
		vote(ids[1], false, true, b);
		// Expected orders are written as index digits. Posts are 2, 0 and 1, so "Posts Desc" is
		// "021". Views are 1, 0 and 2, so "Views Asc" is "102". A null sort gives the same order
		// as "Last Updated On Desc".
		String[][] sorts = { { "Posts Desc", "021" }, { "Posts Asc", "120" }, { "Views Asc", "102" }, { "Views Desc", "201" },
				{ "Thread Type", "012" }, { "Last Updated On Asc", "021" }, { "Last Updated On Desc", "120" }, { null, "120" } };
		// Each sort is checked for the default forum and for null, meaning all forums. Every
		// discussion is in the default forum, so both give the same result.
		for (Long forumId : Arrays.asList(forum, null)) {
			for (String[] sort : sorts) {
				// The two pages (offset 0 and offset 2, size 2) are joined, so the check covers
				// paging as well as order.
				PagingVO first = SERVICE.viewAllDiscussionForAForum(forumId, 0L, 2L, sort[0], b);
				PagingVO second = SERVICE.viewAllDiscussionForAForum(forumId, 2L, 2L, sort[0], b);
				assertEquals(3L, first.getTotalCount().longValue());
				StringBuilder order = new StringBuilder();
				List<DiscussionVO> rows = new ArrayList<DiscussionVO>(first.getCollection());
				rows.addAll(second.getCollection());
				for (DiscussionVO row : rows) {
					// Maps each row back to its index in ids, so D2 adds the digit "2".
					order.append(Arrays.asList(ids).indexOf(row.getId()));
				}
				assertEquals(forumId + " " + sort[0], sort[1], order.toString());
			}
		}
		DiscussionVO row = (DiscussionVO) SERVICE.viewAllDiscussionForAForum(forum, 0L, 1L, "Thread Type", b).getCollection().iterator().next();
		// With page size 1, the first "Thread Type" row is D0: "Question", 2 posts, 1 view, and no
		// vote by b.
		assertEquals(Arrays.asList(ids[0], "Question", "java", 2L, 1L, false, false, false), Arrays.asList(row.getId(), row.getDiscussionTypeName(),
				row.getTagsCSV(), row.getPosts(), row.getViews(), Boolean.TRUE.equals(row.getClosed()), row.getIsVoteUp(), row.getIsVoteDown()));
		row = (DiscussionVO) SERVICE.viewAllDiscussionForAForum(forum, 1L, 1L, "Thread Type", b).getCollection().iterator().next();
		// Offset 1 gives D1 (type 2, shown as "Idea"), which b voted down once.
		assertEquals(Arrays.asList("Idea", true, 1L), Arrays.asList(row.getDiscussionTypeName(), row.getIsVoteDown(), row.getVoteDown()));
		// A new, empty forum lists nothing.
		assertEquals(0L, SERVICE.viewAllDiscussionForAForum(otherForum(), 0L, 10L, null, b).getTotalCount().longValue());
	}

	@Test
	public void deletePostDeletesAPostWithItsRepliesOrAReplyAlone() throws Exception {
		Long id = SERVICE.createDiscussion(discussion("Pruned", "", true), a);
		Long post = SERVICE.postReply(id, null, "post", b);
		Long kept = SERVICE.postReply(id, null, "kept", b);
		Long reply = SERVICE.postReply(id, post, "reply", c);
		Long other = SERVICE.postReply(id, post, "other", a);

		// deletePost takes the id as a string. Deleting a reply marks only that reply, so the
		// posts counter stays 2.
		SERVICE.deletePost(reply.toString(), c);
		assertEquals(Arrays.asList(true, c.getCurrentUserAU2CMId()), Arrays.asList(TestData.rows(customer,
				"SELECT deleted, deleted_by_fk FROM msp_clb_df_post WHERE id = ?", reply).get(0)));
		assertEquals(2L, one(customer, "SELECT posts FROM msp_clb_discussion WHERE id = ?", id));
		// Deleting a top-level post also marks its remaining replies. The reply deleted before
		// stays deleted, and the counter drops to 1.
		SERVICE.deletePost(post.toString(), b);
		assertEquals("post:1,kept:0,reply:1,other:1", one(customer, "SELECT GROUP_CONCAT(CONCAT(reply, ':', deleted) ORDER BY id)"
				+ " FROM msp_clb_df_post WHERE discussion_fk = ?", id));
		assertEquals(1L, one(customer, "SELECT posts FROM msp_clb_discussion WHERE id = ?", id));
		List<DFPostVO> posts = SERVICE.viewDiscussion(id, "Y", a).getDfPostVO();
		assertEquals(Arrays.asList(kept), Arrays.asList(posts.get(0).getId()));
		assertEquals(1, posts.size());
		// A reply whose parent post was deleted is refused with "deleted".
		assertRefused("deleted", () -> SERVICE.deletePost(other.toString(), a));
	}

	@Test
	public void voteUpDownCountsVotesChangedAndTakenBack() throws Exception {
		Long id = SERVICE.createDiscussion(discussion("Voted", "", true), a);
		Long post = SERVICE.postReply(id, null, "post", a);
		String discussionVotes = "SELECT CONCAT(voteup, '/', votedown) FROM msp_clb_discussion WHERE id = ?";
		// Joins the user's voteup flags for a discussion or a post, matching whichever of
		// discussion_fk and post_fk is set. It gives null when the user has no vote row.
		String userVote = "SELECT GROUP_CONCAT(voteup) FROM msp_clb_df_vote WHERE logged_by = ? AND COALESCE(discussion_fk, post_fk) = ?";
		vote(id, true, true, b);
		vote(id, true, true, c);
		assertEquals("2/0", one(customer, discussionVotes, id));
		// b voting up again takes the vote back: the count drops from 2/0 to 1/0 and b's row is
		// removed.
		vote(id, true, true, b);
		assertEquals("1/0", one(customer, discussionVotes, id));
		assertNull(one(customer, userVote, b.getCurrentUserAU2CMId(), id));
		// b's down-vote then counts as a new down-vote (1/1). b's next up-vote switches it, giving
		// 2/0 with a row whose voteup is 1.
		vote(id, false, true, b);
		assertEquals("1/1", one(customer, discussionVotes, id));
		vote(id, true, true, b);
		assertEquals("2/0", one(customer, discussionVotes, id));
		assertEquals("1", one(customer, userVote, b.getCurrentUserAU2CMId(), id));
		// c switches from up to down, giving 1/1.
		vote(id, false, true, c);
		assertEquals("1/1", one(customer, discussionVotes, id));

		String postVotes = "SELECT CONCAT(voteup, '/', votedown) FROM msp_clb_df_post WHERE id = ?";
		// On a post the same rules hold: down gives 0/1, up switches to 1/0, down switches to 0/1,
		// and a second down takes it back to 0/0.
		vote(post, false, false, b);
		assertEquals("0/1", one(customer, postVotes, post));
		vote(post, true, false, b);
		assertEquals("1/0", one(customer, postVotes, post));
		assertEquals("1", one(customer, userVote, b.getCurrentUserAU2CMId(), post));
		vote(post, false, false, b);
		vote(post, false, false, b);
		assertEquals("0/0", one(customer, postVotes, post));
		assertNull(one(customer, userVote, b.getCurrentUserAU2CMId(), post));
	}

	@Test
	public void favoritesAreAddedOnceAndRemoved() throws Exception {
		Long first = SERVICE.createDiscussion(discussion("First", "", true), a);
		Long second = SERVICE.createDiscussion(discussion("Second", "", true), a);
		assertTrue(SERVICE.addFavoriteDiscussion(first, b).getSuccessful());
		assertTrue(SERVICE.addFavoriteDiscussion(second, b).getSuccessful());
		// A favorite row is stored with the company's global forum id, read from the mspglobal
		// schema through a subquery.
		assertEquals(2L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_favorite_discussion WHERE logged_by = ? AND orgid = ?"
				+ " AND discussion_forum_fk = (SELECT id FROM mspglobal.mspgbl_clb_discussion_forum WHERE orgid = ?)", b.getCurrentUserAU2CMId(), org, org));
		// Adding the same favorite twice is refused.
		assertRefused("already in your favorites", () -> SERVICE.addFavoriteDiscussion(first, b));
		assertTrue(SERVICE.viewDiscussion(first, "Y", b).getIsFavorite());

		assertTrue(SERVICE.removeFavoriteDiscussion(first, b).getSuccessful());
		assertEquals(second.toString(), one(customer, "SELECT GROUP_CONCAT(discussion_fk) FROM msp_clb_df_favorite_discussion WHERE logged_by = ?",
				b.getCurrentUserAU2CMId()));
		assertEquals(Arrays.asList(false, true), Arrays.asList(SERVICE.viewDiscussion(first, "Y", b).getIsFavorite(), SERVICE.viewDiscussion(second, "Y", b).getIsFavorite()));
	}

	@Test
	public void rightPanelListsFavouritesSubscriptionsAndTheTagCloud() throws Exception {
		// "java" is on all three discussions, "spring" on two and "x" on one. Three is created by
		// b.
		Long[] ids = { SERVICE.createDiscussion(discussion("One", "java,spring,x", true), a), SERVICE.createDiscussion(discussion("Two", "java,spring", true), a),
				SERVICE.createDiscussion(discussion("Three", "java", true), b) };
		SERVICE.addFavoriteDiscussion(ids[2], c);
		SERVICE.addFavoriteDiscussion(ids[0], c);
		// Closes Two, which a created and is subscribed to.
		SERVICE.closeOrDeleteDiscussion(ids[1], "CLOSE", a);

		List<String> favourites = new ArrayList<String>();
		for (DiscussionVO vo : SERVICE.getRightPanelForDFHomePage("favouriteDiscussion", 10L, c)) {
			favourites.add(vo.getId() + " " + vo.getTitle());
		}
		assertEquals(new HashSet<String>(Arrays.asList(ids[0] + " One", ids[2] + " Three")), new HashSet<String>(favourites));
		List<String> subscribed = new ArrayList<String>();
		for (DiscussionVO vo : SERVICE.getRightPanelForDFHomePage("subscribedDiscussion", 10L, a)) {
			subscribed.add(vo.getId() + " " + vo.getTitle());
		}
		// a is subscribed to One and Two as creator, but only One is listed, because Two is closed
		// and a did not create Three.
		assertEquals(Arrays.asList(ids[0] + " One"), subscribed);
		List<String> cloud = new ArrayList<String>();
		for (DiscussionVO vo : SERVICE.getRightPanelForDFHomePage("tags", 10L, a)) {
			cloud.add(vo.getTagValue() + " " + vo.getTagCloudClass());
		}
		// The cloud lists the tags in order java, spring, x, with the classes going from big to
		// medium to small.
		assertEquals(Arrays.asList("java kmTagCloudBig", "spring kmTagCloudMedium", "x kmTagCloudSmall"), cloud);
		// The second argument caps how many tags come back.
		assertEquals(2, SERVICE.getRightPanelForDFHomePage("tags", 2L, a).size());
	}

	@Test
	public void autoSuggestTagsGivesTheNamesOfTheCompanysTags() throws Exception {
		SERVICE.createDiscussion(discussion("Tagged", "java,spring", true), a);
		// A second company also uses "java", to show that suggestions stay within one company.
		DFContextVO other = user(global, TestData.newCompany(global, "Other"), "o", false);
		loadForum(customer, other);
		SERVICE.createDiscussion(discussion("Elsewhere", "java,scala", true), other);

		assertEquals(new HashSet<String>(Arrays.asList("java", "spring")), new HashSet<String>(SERVICE.autoSuggestTags(a, org)));
		List<String> tags = SERVICE.autoSuggestTags(other, other.getOrgId());
		// Two tags come back, so the other company's java, spring and scala do not mix.
		assertEquals(2, tags.size());
		assertEquals(new HashSet<String>(Arrays.asList("java", "scala")), new HashSet<String>(tags));
	}
}

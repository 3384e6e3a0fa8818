/*
 * Checks the rules behind the discussion jobs: who may see a restricted discussion, who may close,
 * delete or edit one, that a passed end date reads as closed, and which bad input is refused
 * without writing rows. Before each test a new company is created with two plain users, a
 * moderator granted role 1, an admin, and a default forum loaded by a. The helpers and the shared
 * service come from DFDiscussionJobsTest. The end-date test changes the JVM default time zone and
 * restores it in a finally block.
 */
package com.tcs.asm.collab.df;

import static com.tcs.asm.collab.df.DFDiscussionJobsTest.SERVICE;
import static com.tcs.asm.collab.df.DFDiscussionJobsTest.assertRefused;
import static com.tcs.asm.collab.df.DFDiscussionJobsTest.discussion;
import static com.tcs.asm.collab.df.DFDiscussionJobsTest.one;
import static com.tcs.asm.collab.df.DFDiscussionJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;

import com.tcs.asm.solr.server.HttpSolrServerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.TimeZone;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the discussion jobs rest on: who may see, close or delete a discussion, when it is
 * closed, and the mistakes the service refuses.
 */
public class DFDiscussionRulesTest {

	Connection global;
	Connection customer;
	Long org;
	/**
	 * The moderator is a plain user given role 1. The admin is created with the admin flag set.
	 */
	DFContextVO a, b, moderator, admin;

	@BeforeClass
	public static void startSearch() throws Exception {
		SearchCluster.start();
	}

	@Before
	public void company() throws Exception {
		global = TestData.global();
		customer = TestData.customer();
		org = TestData.newCompany(global, "Rules");
		a = user(global, org, "a", false);
		b = user(global, org, "b", false);
		moderator = user(global, org, "m", false);
		TestData.grantRole(global, org, moderator.getCurrentUserAU2CMId(), 1L);
		admin = user(global, org, "admin", true);
		DFDiscussionJobsTest.loadForum(customer, a);
	}

	@After
	public void close() throws SQLException {
		global.close();
		customer.close();
	}

	/**
	 * Counts the discussions the user sees across all forums, in a first page of ten.
	 */
	private long listed(DFContextVO user) throws Exception {
		return SERVICE.viewAllDiscussionForAForum(null, 0L, 10L, null, user).getTotalCount();
	}

	@Test
	public void aDiscussionNotVisibleToAllIsSeenByItsGranteesModeratorsAndAdminsOnly() throws Exception {
		// Creates a role, a user group, a support group (SG) and an approval group (AG), each with
		// one member. The restricted discussion grants each of them, plus user b directly.
		Long role = TestData.exec(global, "INSERT INTO mspgbl_bp_role (name, orgid) VALUES ('Auditor', ?)", org);
		Long ug = TestData.exec(global, "INSERT INTO mspgbl_bp_user_group (name, orgid) VALUES ('Testers', ?)", org);
		Long sg = TestData.exec(global, "INSERT INTO mspgbl_bp_support_group (name, group_type, orgid) VALUES ('Desk', 'SG', ?)", org);
		Long ag = TestData.exec(global, "INSERT INTO mspgbl_bp_support_group (name, group_type, orgid) VALUES ('Board', 'AG', ?)", org);
		DFContextVO roleUser = user(global, org, "role", false), ugUser = user(global, org, "ug", false);
		DFContextVO sgUser = user(global, org, "sg", false), agUser = user(global, org, "ag", false);
		TestData.grantRole(global, org, roleUser.getCurrentUserAU2CMId(), role);
		TestData.exec(global, "INSERT INTO mspgbl_bp_user_group_member (user_group_fk, app_user_fk, orgid) VALUES (?, ?, ?)", ug, ugUser.getCurrentUserAU2CMId(), org);
		TestData.exec(global, "INSERT INTO mspgbl_bp_support_group_member (support_group_fk, app_user_fk, orgid) VALUES (?, ?, ?), (?, ?, ?)",
				sg, sgUser.getCurrentUserAU2CMId(), org, ag, agUser.getCurrentUserAU2CMId(), org);
		DiscussionVO restricted = discussion("Restricted", "", false);
		restricted.setUserIdCSV(b.getCurrentUserAU2CMId().toString());
		restricted.setRoleIdCSV(role.toString());
		restricted.setUgIdCSV(ug.toString());
		restricted.setSgIdCSV(sg.toString());
		restricted.setAgIdCSV(ag.toString());
		Long id = SERVICE.createDiscussion(restricted, a);
		// without visibleToAll and without grants, only the creator (and moderators, admins) see it
		Long unset = SERVICE.createDiscussion(discussion("Unset", "", null), a);
		DFContextVO stranger = user(global, org, "stranger", false);

		// The creator, every kind of grantee, the moderator and the admin can all view the
		// restricted discussion.
		for (DFContextVO user : Arrays.asList(a, b, roleUser, ugUser, sgUser, agUser, moderator, admin)) {
			assertEquals("Restricted", SERVICE.viewDiscussion(id, "Y", user).getTitle());
		}
		assertRefused("not authorized", () -> SERVICE.viewDiscussion(id, "Y", stranger));
		assertRefused("not authorized", () -> SERVICE.viewDiscussion(unset, "Y", b));
		assertEquals("Unset", SERVICE.viewDiscussion(unset, "Y", a).getTitle());
		// a sees both discussions. b and the user-group and approval-group members see only
		// Restricted. The stranger sees none, and the moderator and admin see both.
		assertEquals(Arrays.asList(2L, 1L, 1L, 1L, 0L, 2L, 2L), Arrays.asList(listed(a), listed(b), listed(ugUser), listed(agUser), listed(stranger),
				listed(moderator), listed(admin)));
	}

	@Test
	public void onlyTheCreatorAModeratorOrAnAdminMayCloseDeleteOrEdit() throws Exception {
		Long[] ids = new Long[3];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = SERVICE.createDiscussion(discussion("D" + i, "", true), a);
		}
		Long post = SERVICE.postReply(ids[0], null, "by a", a);
		// CONCAT_WS skips NULLs, so an untouched discussion gives "" and a closed one gives "1/"
		// plus the closer's id.
		String state = "SELECT CONCAT_WS('/', closed, closed_by_fk, deleted, deleted_by_fk) FROM msp_clb_discussion WHERE id = ?";

		assertRefused("Only the author", () -> SERVICE.closeOrDeleteDiscussion(ids[0], "DELETE", b));
		assertRefused("Only the author", () -> SERVICE.closeOrDeleteDiscussion(ids[0], "CLOSE", b));
		assertRefused("Only the author", () -> SERVICE.deletePost(post.toString(), b));
		// Opening the edit form is refused with the same "rights to edit" message as the edit
		// itself.
		assertRefused("rights to edit", () -> SERVICE.getAdditionalData(org, ids[0], true, b));
		DiscussionVO edit = new DiscussionVO();
		edit.setId(ids[2]);
		edit.setDescription("by b");
		edit.setTagsCSV("");
		assertRefused("rights to edit", () -> SERVICE.editDiscussion(edit, b));
		assertEquals("", one(customer, state, ids[0]));
		assertEquals("About D2", one(customer, "SELECT description FROM msp_clb_discussion WHERE id = ?", ids[2]));
		assertEquals(false, one(customer, "SELECT deleted FROM msp_clb_df_post WHERE id = ?", post));

		// The moderator may close a discussion created by a, and the admin may delete one.
		SERVICE.closeOrDeleteDiscussion(ids[0], "CLOSE", moderator);
		SERVICE.closeOrDeleteDiscussion(ids[1], "DELETE", admin);
		assertEquals("1/" + moderator.getCurrentUserAU2CMId(), one(customer, state, ids[0]));
		assertEquals("1/" + admin.getCurrentUserAU2CMId(), one(customer, state, ids[1]));
		assertEquals("D2", SERVICE.getAdditionalData(org, ids[2], true, moderator).getDiscussion().getTitle());
		assertEquals("D2", SERVICE.getAdditionalData(org, ids[2], true, admin).getDiscussion().getTitle());
		SERVICE.editDiscussion(edit, moderator);
		assertEquals("by b", one(customer, "SELECT description FROM msp_clb_discussion WHERE id = ?", ids[2]));

		// an action other than CLOSE or DELETE changes nothing and tells no one
		assertRefused("mandatory", () -> SERVICE.closeOrDeleteDiscussion(ids[2], null, a));
		// The lowercase "close" is refused like null, so the action name must match exactly.
		assertRefused("mandatory", () -> SERVICE.closeOrDeleteDiscussion(ids[2], "close", a));
		assertEquals("", one(customer, state, ids[2]));
		assertEquals(0L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_view_notification WHERE discussion_fk = ?", ids[2]));
	}

	/** The zone ("GMT+hh:mm") in which it is now the given minute of the day. */
	private static String zoneAt(int minuteOfDay) {
		ZonedDateTime utc = ZonedDateTime.now(ZoneId.of("UTC"));
		// Subtracts the current UTC minute of the day from the target minute, then shifts the
		// difference into -720..719 with floorMod. For example, at 10:30 UTC with a target of 360
		// the result is -270, which formats as "GMT-04:30".
		int offset = Math.floorMod(minuteOfDay - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
		return String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
	}

	@Test
	public void aDiscussionPastItsEndDateCountsAsClosed() throws Exception {
		// The stored dates live in the JVM's zone; make it 18:00 there, for a user to whom it is
		// 06:00, so an end date of the user's today (its midnight, 12:00 stored) is 6 hours past.
		TimeZone storage = TimeZone.getDefault();
		String userZone = zoneAt(6 * 60);
		TimeZone.setDefault(TimeZone.getTimeZone(zoneAt(18 * 60)));
		try {
			// The user's zone is set on a's profile, which the service reads when it parses a's
			// end dates.
			a.getAppUserVO().getTzVO().setTimeZoneId(userZone);
			ZonedDateTime today = ZonedDateTime.now(ZoneId.of(userZone));
			DiscussionVO past = discussion("Past", "", true);
			past.setEndDate(today.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
			Long pastId = SERVICE.createDiscussion(past, a);
			DiscussionVO open = discussion("Open", "", true);
			// An end date of the user's tomorrow has not passed yet, so that discussion stays
			// open.
			open.setEndDate(today.plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
			Long openId = SERVICE.createDiscussion(open, a);

			assertEquals(Arrays.asList(true, false), Arrays.asList(SERVICE.viewDiscussion(pastId, "Y", b).getClosed(), SERVICE.viewDiscussion(openId, "Y", b).getClosed()));
			StringBuilder listed = new StringBuilder();
			for (Object row : SERVICE.viewAllDiscussionForAForum(null, 0L, 10L, "Thread Type", b).getCollection()) {
				listed.append(((DiscussionVO) row).getTitle()).append(':').append(((DiscussionVO) row).getClosed()).append(' ');
			}
			assertTrue(listed.toString(), listed.toString().contains("Past:true") && listed.toString().contains("Open:false"));
			// The closed column stays NULL. "Closed" is worked out from the end date when the
			// discussion is read, not written back.
			assertNull(one(customer, "SELECT closed FROM msp_clb_discussion WHERE id = ?", pastId));
		} finally {
			// Restoring the default zone keeps the shifted clock from reaching other tests.
			TimeZone.setDefault(storage);
		}
	}

	@Test
	public void missingInputIsRefusedAndWritesNothing() throws Exception {
		// A blank title and a missing type are both refused before anything is written. Their tags
		// "first" and "second" are not stored.
		DiscussionVO untitled = discussion(" ", "first,second", true);
		assertRefused("mandatory", () -> SERVICE.createDiscussion(untitled, a));
		DiscussionVO untyped = discussion("Untyped", "first,second", true);
		untyped.setDiscussionTypeFk(null);
		assertRefused("mandatory", () -> SERVICE.createDiscussion(untyped, a));
		assertEquals(0L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_tag WHERE orgid = ?", org));
		assertEquals(0L, one(customer, "SELECT COUNT(*) FROM msp_clb_discussion WHERE orgid = ?", org));

		Long id = SERVICE.createDiscussion(discussion("Kept", "first", true), a);
		assertRefused("Reply content", () -> SERVICE.postReply(id, null, "  ", b));
		DiscussionVO noId = discussion("Kept", "second", true);
		// An edit without a discussion id is refused with a message asking the user to refresh.
		assertRefused("refresh", () -> SERVICE.editDiscussion(noId, a));
		assertEquals(0L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_post WHERE discussion_fk = ?", id));
		// Only "first", the tag of the discussion that was created, exists. The refused edit added
		// no "second" tag.
		assertEquals(1L, one(customer, "SELECT COUNT(*) FROM msp_clb_df_tag WHERE orgid = ?", org));
	}

	@Test
	public void aDiscussionStoredWithFalseFlagsIsOpenAndNotDeleted() throws Exception {
		// The admin gets an empty forum object before the search configuration is published, and
		// then creates a "Bugs" forum.
		admin.setDiscussionForumVO(new DiscussionForumVO());
		ServiceLocator.instance().getDFSearchService().publishSearchConfiguration(admin);
		DFForumVO bugs = new DFForumVO();
		bugs.setName("Bugs");
		bugs.setDescription("Report bugs");
		ServiceLocator.instance().getDFForumService().createForum(bugs, org, admin);
		// The new forum's id is read back by name and set on the same object, which is later
		// passed to closeOrDeleteForum.
		bugs.setId((Long) one(customer, "SELECT id FROM msp_clb_df_forum WHERE orgid = ? AND name = 'Bugs'", org));
		DiscussionVO stored = discussion("Stored", "java", true);
		stored.setDiscussionForumFk(bugs.getId());
		Long id = SERVICE.createDiscussion(stored, a);
		// other queries of the code (deleted IS NULL OR deleted = false) take false as not deleted
		TestData.exec(customer, "UPDATE msp_clb_discussion SET closed = 0, deleted = 0 WHERE id = ?", id);

		DiscussionVO seen = SERVICE.viewDiscussion(id, null, b);
		assertEquals(Arrays.asList("Stored", false), Arrays.asList(seen.getTitle(), seen.getClosed()));
		assertEquals("java", SERVICE.getAdditionalData(org, id, true, a).getDiscussion().getTagsCSV());
		assertEquals(1L, listed(b));
		// Queries the company's "Discussion_" + org collection. The discussion is found by Id
		// before the forum call and not after it. try-with-resources closes the client.
		try (CloudSolrClient client = HttpSolrServerFactory.getCloudClient(System.getProperty("solr.zkhost"))) {
			assertEquals(1L, client.query("Discussion_" + org, new SolrQuery("Id:" + id)).getResults().getNumFound());
			ServiceLocator.instance().getDFForumService().closeOrDeleteForum(bugs, false, org, admin);
			assertEquals(0L, client.query("Discussion_" + org, new SolrQuery("Id:" + id)).getResults().getNumFound());
		}
	}
}

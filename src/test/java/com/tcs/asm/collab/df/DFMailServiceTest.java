/*
 * Tests the mails the forum services queue in the global batch job queue. One test follows
 * subscriber mails for replies and closes, one follows the mail option saved when a user forwards
 * a post, and one checks that a deleted post is refused. Each test opens its own global connection
 * and builds its own company, users and discussion inside a try-with-resources block, so no setup
 * or cleanup methods are needed. Mails are read back in queue order, and rows counted before the
 * action let a test isolate the mails that action added.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFDiscussionServiceLocal;
import com.tcs.asm.collab.df.service.DFSubscribedDiscussionsServiceLocal;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFMailVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.splus.exception.BusinessException;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class DFMailServiceTest {

	/**
	 * Runs once, before any test, since creating discussions and posts goes through the search
	 * cluster.
	 */
	@BeforeClass
	public static void startSearch() throws Exception {
		SearchCluster.start();
	}

	private static DFDiscussionServiceLocal discussions() {
		return ServiceLocator.instance().getDFDiscussionService();
	}

	/** The company's queued mails: recstate, to, cc, subject, content, logged by. */
	private static List<Object[]> queued(Connection global, Long orgId) throws Exception {
		return TestData.rows(global, "SELECT recstate, mail_to, mail_cc, mail_subject, mail_content, logged_by"
				+ " FROM mspgbl_clb_df_batchjobqueue WHERE orgid = ? ORDER BY id", orgId);
	}

	/**
	 * Copied into a TreeSet so the comparison ignores order and duplicates. The action names which
	 * kind of mail is being sent, and the context's user is the actor who gets no mail.
	 */
	private static Set<Long> subscribers(DFContextVO context, Long discussionId, String action) throws Exception {
		return new TreeSet<Long>(ServiceLocator.instance().getDFSubscribedDiscussionsNotificationServices()
				.getListOfSubscribedUsers(context, discussionId, action));
	}

	@Test
	public void aReplyOrACloseQueuesOneMailPerSubscriberWithAnEmailButTheActor() throws Exception {
		try (Connection global = TestData.global()) {
			Long orgId = TestData.newCompany(global, "Mailed subscribers");
			Long ann = TestData.newUser(global, orgId, "ann", false);
			Long sue = TestData.newUser(global, orgId, "sue", false);
			Long tom = TestData.newUser(global, orgId, "tom", false);
			Long ned = TestData.newUser(global, orgId, "ned", false);
			// With no email, ned is still counted as a subscriber below but can receive no mail.
			TestData.exec(global, "UPDATE mspgbl_bp_app_user SET email_id = NULL WHERE id = ?", ned);
			DFContextVO annContext = TestData.context(orgId, ann, "ann");
			Long discussionId = TestData.newDiscussion(annContext, "Office move");
			DFSubscribedDiscussionsServiceLocal subscriptions = ServiceLocator.instance().getDFSubscribedDiscussionsServices();
			// With these flags, sue receives post and vote mails, tom receives neither and ned
			// receives post mails only. All three receive close mails.
			subscriptions.subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, false, false, true, true), TestData.context(orgId, sue, "sue"));
			subscriptions.subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, true, true, false, false), TestData.context(orgId, tom, "tom"));
			subscriptions.subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, false, false, true, false), TestData.context(orgId, ned, "ned"));

			// post mails go to post-email subscribers, vote mails to vote-email ones, others to all
			assertEquals(new TreeSet<Long>(Arrays.asList(sue, ned)), subscribers(annContext, discussionId, "PostAdd"));
			assertEquals(new TreeSet<Long>(Arrays.asList(sue)), subscribers(annContext, discussionId, "VoteUpAdd"));
			assertEquals(new TreeSet<Long>(Arrays.asList(sue, tom, ned)), subscribers(annContext, discussionId, "DiscussionClose"));
			// Seen from sue as the actor, sue drops out and ann, the creator, is included, so
			// whoever acts is the one left out.
			assertEquals(new TreeSet<Long>(Arrays.asList(ann, tom, ned)), subscribers(TestData.context(orgId, sue, "sue"), discussionId, "DiscussionClose"));

			// The <br> in the reply turns into a newline in the mail content.
			discussions().postReply(discussionId, null, "We move on Monday.<br>Pack your desks.", annContext);
			List<Object[]> mails = queued(global, orgId);
			// The mail goes to sue only: ann is the actor, tom has no post mail and ned has no
			// email.
			assertEquals(1, mails.size());
			assertArrayEquals(new Object[] { "Pending", "sue@example.com", null, "User ann (ann) has posted on Office move" },
					Arrays.copyOfRange(mails.get(0), 0, 4));
			assertTrue((String) mails.get(0)[4], ((String) mails.get(0)[4]).startsWith(
					"Dear User,\n\nUser ann (ann) has posted on Office move:\n\nWe move on Monday.\nPack your desks.\n"));
			assertEquals(ann, mails.get(0)[5]);

			discussions().closeOrDeleteDiscussion(discussionId, "CLOSE", annContext);
			mails = queued(global, orgId);
			// The close adds two mails, one each for sue and tom. Neither ned nor the actor ann
			// gets one, and the set comparison allows either order.
			assertEquals(3, mails.size());
			assertEquals(new HashSet<Object>(Arrays.asList("sue@example.com", "tom@example.com")),
					new HashSet<Object>(Arrays.asList(mails.get(1)[1], mails.get(2)[1])));
			assertEquals("User ann (ann) has closed the discussion named: Office move", mails.get(1)[3]);
		}
	}

	@Test
	public void aMailedPostGoesWithItsRepliesToTheToAndCcUsersAndRoles() throws Exception {
		try (Connection global = TestData.global()) {
			Long orgId = TestData.newCompany(global, "Mail senders");
			Long ann = TestData.newUser(global, orgId, "ann", false);
			Long bob = TestData.newUser(global, orgId, "bob", false);
			TestData.newUser(global, orgId, "cal", false);
			TestData.grantRole(global, orgId, TestData.newUser(global, orgId, "mod", false), 1L);
			TestData.newUser(global, orgId, "eve", false);
			DFContextVO annContext = TestData.context(orgId, ann, "ann");
			Long discussionId = TestData.newDiscussion(annContext, "Canteen");
			Long postId = discussions().postReply(discussionId, null, "Soup is back", annContext);
			discussions().postReply(discussionId, postId, "Tomato soup?", TestData.context(orgId, bob, "bob"));
			discussions().postReply(discussionId, postId, "Lentils", annContext);
			discussions().postReply(discussionId, null, "Another topic", annContext);
			int queuedBefore = queued(global, orgId).size();

			// The arguments fill to users "bob", to roles "", cc users "\"cal\"" and cc roles
			// "Forum Moderator". The quotes around cal are stripped before saving.
			DFMailVO mail = new DFMailVO("bob", "", "\"cal\"", "Forum Moderator", "Soup news (from $5)", discussionId, postId);
			mail.setUserId(annContext.getCurrentUserDBId());
			mail.setUserName("User ann");
			assertTrue(ServiceLocator.instance().getDFSaveMailService().saveMailDetails(mail, annContext).getSuccessful());

			List<Object[]> options = TestData.rows(global, "SELECT send_mails, to_users_csv, to_roles_csv, cc_users_csv, cc_roles_csv,"
					+ " subject, msg_body, logged_by, dcnid FROM mspgbl_mailing_options WHERE orgid = ?", orgId);
			assertEquals(1, options.size());
			// The body joins the post and its two replies with newlines, in posting order.
			// "Another topic" is a separate post and is left out. dcnid is expected to be 1.
			assertArrayEquals(new Object[] { "Y", "bob", "", "cal", "Forum Moderator", "Soup news (from $5)", "Soup is back\nTomato soup?\nLentils",
					ann + 100000, 1L }, options.get(0));
			List<Object[]> mails = queued(global, orgId);
			assertEquals(queuedBefore + 1, mails.size());
			Object[] queuedMail = mails.get(queuedBefore);
			// a "$" label is replaced by its value, here none
			assertArrayEquals(new Object[] { "Pending", "bob@example.com,", "Soup news (from ", "Soup is back\nTomato soup?\nLentils", ann + 100000 },
					new Object[] { queuedMail[0], queuedMail[1], queuedMail[3], queuedMail[4], queuedMail[5] });
			// The cc list holds cal's address plus the address of the user holding the named role,
			// in no fixed order, so it is compared as a set.
			assertEquals(new HashSet<String>(Arrays.asList("cal@example.com", "mod@example.com")),
					new HashSet<String>(Arrays.asList(((String) queuedMail[2]).split(","))));
		}
	}

	@Test
	public void aDeletedPostIsNotMailed() throws Exception {
		try (Connection global = TestData.global()) {
			Long orgId = TestData.newCompany(global, "Mail refused");
			Long ann = TestData.newUser(global, orgId, "ann", false);
			TestData.newUser(global, orgId, "bob", false);
			DFContextVO annContext = TestData.context(orgId, ann, "ann");
			Long discussionId = TestData.newDiscussion(annContext, "Parking");
			Long postId = discussions().postReply(discussionId, null, "Full again", annContext);
			discussions().deletePost(postId.toString(), annContext);
			// Counted after the delete, so only what saveMailDetails adds is measured.
			int queuedBefore = queued(global, orgId).size();

			try {
				ServiceLocator.instance().getDFSaveMailService().saveMailDetails(new DFMailVO("bob", "", "", "", "Parking", discussionId, postId), annContext);
				fail("BusinessException expected");
			} catch (BusinessException expected) {
				assertEquals("This post has been deleted.", expected.getMessage());
			}
			// The refusal leaves no mailing option and no queued mail behind.
			assertEquals(0, TestData.rows(global, "SELECT id FROM mspgbl_mailing_options WHERE orgid = ?", orgId).size());
			assertEquals(queuedBefore, queued(global, orgId).size());
		}
	}
}

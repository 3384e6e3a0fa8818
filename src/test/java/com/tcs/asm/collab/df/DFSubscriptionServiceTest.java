/*
 * Integration tests for subscribing to and unsubscribing from a forum discussion, run against the
 * global and customer databases. Each test builds its own company, users and discussion through
 * TestData and calls the service fetched from ServiceLocator. It then checks both the returned
 * StatusVO or BusinessException message and the rows left in msp_clb_df_subscription. The four
 * channel flags are always compared in one order: post view, vote view, post email, vote email.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFSubscribedDiscussionsServiceLocal;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.splus.exception.BusinessException;

import java.sql.Connection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DFSubscriptionServiceTest {

	/**
	 * Runs once, before any test method of the class.
	 */
	@BeforeClass
	public static void startSearch() throws Exception {
		SearchCluster.start();
	}

	private static DFSubscribedDiscussionsServiceLocal service() {
		return ServiceLocator.instance().getDFSubscribedDiscussionsServices();
	}

	/** The four flags of a user's subscription (post view, vote view, post email, vote email), or null. */
	private static Object[] flags(Connection customer, Long discussionId, Long userId) throws Exception {
		List<Object[]> rows = TestData.rows(customer, "SELECT subscribe_to_post_view, subscribe_to_vote_view, subscribe_to_post_email,"
				+ " subscribe_to_vote_email FROM msp_clb_df_subscription WHERE discussion_fk = ? AND logged_by = ?", discussionId, userId);
		// Only one subscription row may exist for a discussion and user; a duplicate fails here
		// rather than letting the first row be compared.
		assertTrue(rows.size() <= 1);
		// Null stands for no subscription row, which the tests check with assertEquals(null, ...).
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Uses the same order as the SQL columns above, so a database row and a returned VO can be
	 * compared with one expected array.
	 */
	private static Object[] flags(DFSubscribeUnsubscribeDiscussionVO vo) {
		return new Object[] { vo.getSubscribeToPostView(), vo.getSubscribeToVoteView(), vo.getSubscribeToPostEmail(), vo.getSubscribeToVoteEmail() };
	}

	@Test
	public void subscribeFetchAndUnsubscribeSomeChannelsThenTheRest() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			Long orgId = TestData.newCompany(global, "Subscribers");
			Long ann = TestData.newUser(global, orgId, "ann.sub", false);
			Long bob = TestData.newUser(global, orgId, "bob.sub", false);
			DFContextVO bobContext = TestData.context(orgId, bob, "bob.sub");
			Long discussionId = TestData.newDiscussion(TestData.context(orgId, ann, "ann.sub"), "Release plan");
			// Takes the first forum row of the new company, which assumes the company has exactly
			// one forum.
			Long forumId = (Long) TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_forum WHERE orgid = ?", orgId).get(0)[0];

			// After the discussion id, the VO constructor takes the four flags in the order the
			// asserts below check them.
			StatusVO status = service().subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, true, true, true, true), bobContext);

			assertTrue(status.getSuccessful());
			// the creator was subscribed by createDiscussion: post view, vote view and post email
			assertArrayEquals(new Object[] { true, true, true, false }, flags(customer, discussionId, ann));
			assertArrayEquals(new Object[] { true, true, true, true }, flags(customer, discussionId, bob));
			// The row also records the discussion's forum, the company and a dcnid of 1.
			assertArrayEquals(new Object[] { forumId, orgId, 1L }, TestData.rows(customer, "SELECT discussion_forum_fk, orgid, dcnid"
					+ " FROM msp_clb_df_subscription WHERE discussion_fk = ? AND logged_by = ?", discussionId, bob).get(0));
			status = service().fetchDetailsForUnSubscription(bobContext, discussionId, bob, "en_US");
			assertArrayEquals(new Object[] { true, true, true, true }, flags((DFSubscribeUnsubscribeDiscussionVO) status.getObject()));

			// TRUE switches a channel off, FALSE keeps it
			service().unSubscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, true, true, true, false), bobContext);
			// Worked case: bob had all four channels on; passing true, true, true, false turns off
			// the first three and keeps vote email, giving false, false, false, true.
			assertArrayEquals(new Object[] { false, false, false, true }, flags(customer, discussionId, bob));
			status = service().fetchDetailsForUnSubscription(bobContext, discussionId, bob, "en_US");
			assertArrayEquals(new Object[] { false, false, false, true }, flags((DFSubscribeUnsubscribeDiscussionVO) status.getObject()));

			// switching off the last channel ends the subscription, so the user may subscribe again
			service().unSubscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, false, false, false, true), bobContext);
			// Vote email was the last channel still on, so switching it off removes the whole row.
			assertEquals(null, flags(customer, discussionId, bob));
			// This succeeds only because no row is left; with a row, subscribing is refused, as
			// the second test shows.
			service().subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, true, false, false, false), bobContext);
			assertArrayEquals(new Object[] { true, false, false, false }, flags(customer, discussionId, bob));
			// Ann's row is untouched by all of bob's changes.
			assertArrayEquals(new Object[] { true, true, true, false }, flags(customer, discussionId, ann));
		}
	}

	@Test
	public void aSecondSubscriptionAMissingOneAndADeletedDiscussionAreRefused() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			Long orgId = TestData.newCompany(global, "Refused subscribers");
			Long ann = TestData.newUser(global, orgId, "ann.ref", false);
			Long bob = TestData.newUser(global, orgId, "bob.ref", false);
			DFContextVO annContext = TestData.context(orgId, ann, "ann.ref");
			DFContextVO bobContext = TestData.context(orgId, bob, "bob.ref");
			Long discussionId = TestData.newDiscussion(annContext, "Budget");

			try {
				// Ann already has a row from creating the discussion, so even asking only for vote
				// email, which she lacks, is refused.
				service().subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, false, false, false, true), annContext);
				fail("BusinessException expected");
			} catch (BusinessException expected) {
				assertEquals("You are already subscribed.", expected.getMessage());
			}
			// The refused call did not merge the new channel into her row; vote email is still
			// false.
			assertArrayEquals(new Object[] { true, true, true, false }, flags(customer, discussionId, ann));
			try {
				// Bob has no row, so there are no details to fetch.
				service().fetchDetailsForUnSubscription(bobContext, discussionId, bob, "en_US");
				fail("BusinessException expected");
			} catch (BusinessException expected) {
				assertEquals("You are not subscribed to this discussion.", expected.getMessage());
			}

			// Marks the discussion deleted straight in the customer database, without going
			// through the service.
			TestData.exec(customer, "UPDATE msp_clb_discussion SET deleted = 1 WHERE id = ?", discussionId);
			try {
				service().subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, true, true, true, true), bobContext);
				fail("BusinessException expected");
			} catch (BusinessException expected) {
				assertEquals("This discussion has been deleted.", expected.getMessage());
			}
			try {
				// The deleted check also blocks unsubscribing, even for ann, who does have a row.
				service().unSubscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, true, true, true, true), annContext);
				fail("BusinessException expected");
			} catch (BusinessException expected) {
				assertEquals("This discussion has been deleted.", expected.getMessage());
			}
			// Neither refused call changed any row.
			assertEquals(null, flags(customer, discussionId, bob));
			assertArrayEquals(new Object[] { true, true, true, false }, flags(customer, discussionId, ann));
		}
	}
}

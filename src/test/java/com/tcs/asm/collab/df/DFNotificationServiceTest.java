/*
 * Tests the in-app notifications a discussion's subscribers get for posts, votes and closing, and
 * the service that lists, counts, marks and clears them. Forum builds a new company with four
 * users and a discussion by ann, subscribes sue and offers the vote and notification-row helpers.
 * Each test acts through the discussion service and then checks the notification rows in the
 * customer database, or the service's view of them. Each notification row sums up one action type
 * per discussion and user, and its per-action rows list the actors in order.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFDiscussionServiceLocal;
import com.tcs.asm.collab.df.service.DFSubscribedDiscussionsNotificationServiceLocal;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFSubscribeUnsubscribeDiscussionVO;
import com.tcs.asm.collab.df.vo.DFViewNotificationVO;
import com.tcs.asm.collab.df.vo.DfVoteVO;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DFNotificationServiceTest {

	/**
	 * Runs once, before any test, because creating discussions and posts goes through the search
	 * cluster.
	 */
	@BeforeClass
	public static void startSearch() throws Exception {
		SearchCluster.start();
	}

	private static DFDiscussionServiceLocal discussions() {
		return ServiceLocator.instance().getDFDiscussionService();
	}

	private static DFSubscribedDiscussionsNotificationServiceLocal service() {
		return ServiceLocator.instance().getDFSubscribedDiscussionsNotificationServices();
	}

	/** A company with ann (who creates the discussion), sue (subscribed to views only), bob and cal. */
	private static final class Forum {
		/**
		 * Ids of the company, its four users and the discussion, plus one context per user for
		 * acting as them.
		 */
		Long orgId, ann, sue, bob, cal, discussionId;
		DFContextVO annContext, sueContext, bobContext, calContext;

		Forum(Connection global, String title) throws Exception {
			orgId = TestData.newCompany(global, "Notified " + title);
			ann = TestData.newUser(global, orgId, "ann", false);
			sue = TestData.newUser(global, orgId, "sue", false);
			bob = TestData.newUser(global, orgId, "bob", false);
			cal = TestData.newUser(global, orgId, "cal", false);
			annContext = TestData.context(orgId, ann, "ann");
			sueContext = TestData.context(orgId, sue, "sue");
			bobContext = TestData.context(orgId, bob, "bob");
			calContext = TestData.context(orgId, cal, "cal");
			discussionId = TestData.newDiscussion(annContext, title);
			// Subscribes only sue explicitly. ann, as the creator, also gets the post
			// notifications the tests check.
			ServiceLocator.instance().getDFSubscribedDiscussionsServices()
					.subscribeToDiscussion(new DFSubscribeUnsubscribeDiscussionVO(discussionId, true, true, false, false), sueContext);
		}

		/** A user's notifications: id, action, read, users, posts, last updated by. */
		List<Object[]> notifications(Connection customer, Long userId) throws Exception {
			return TestData.rows(customer, "SELECT id, action_type, is_read, count_of_users, count_of_posts, lastupdated_by"
					+ " FROM msp_clb_df_view_notification WHERE discussion_fk = ? AND logged_by = ? ORDER BY id", discussionId, userId);
		}

		/**
		 * The vote targets the discussion itself rather than a post. Repeating the same direction
		 * withdraws the vote, as the vote test shows.
		 */
		void vote(DFContextVO context, boolean up) throws Exception {
			DfVoteVO vote = new DfVoteVO();
			vote.setEntityId(discussionId);
			vote.setIsVoteUp(up);
			vote.setIsDiscussion(true);
			discussions().voteUpDownForDiscussionPost(vote, context);
		}
	}

	/** The users whose actions a notification sums up, oldest first. */
	private static List<Long> actors(Connection customer, Object notificationId) throws Exception {
		List<Long> actors = new ArrayList<Long>();
		for (Object[] row : TestData.rows(customer, "SELECT logged_by FROM msp_clb_df_view_notification2user"
				+ " WHERE notification_id_fk = ? ORDER BY id", notificationId)) {
			actors.add((Long) row[0]);
		}
		return actors;
	}

	@Test
	public void postsAddUpInEachSubscribersNotificationAndDeletedPostsTakeThemBack() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			Forum forum = new Forum(global, "Posts");
			Long first = discussions().postReply(forum.discussionId, null, "First", forum.bobContext);
			Long second = discussions().postReply(forum.discussionId, null, "Second", forum.calContext);
			Long third = discussions().postReply(forum.discussionId, null, "Third", forum.bobContext);

			for (Long subscriber : new Long[] { forum.ann, forum.sue }) {
				List<Object[]> rows = forum.notifications(customer, subscriber);
				assertEquals(1, rows.size());
				// Three posts by bob, cal and bob give one row per subscriber with 3 posts. The
				// user count is 1, the other actors besides bob, the last to act, who appears in
				// lastupdated_by.
				assertArrayEquals(new Object[] { "PostAdd", false, 1L, 3L, forum.bob }, Arrays.copyOfRange(rows.get(0), 1, 6));
				assertEquals(List.of(forum.bob, forum.cal, forum.bob), actors(customer, rows.get(0)[0]));
			}
			Object notificationId = forum.notifications(customer, forum.sue).get(0)[0];
			// The notification also records the org, dcnid 1 and the company's global discussion
			// forum.
			assertArrayEquals(new Object[] { forum.orgId, 1L, TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_forum WHERE orgid = ?",
					forum.orgId).get(0)[0] }, TestData.rows(customer, "SELECT orgid, dcnid, df_id_fk FROM msp_clb_df_view_notification"
					+ " WHERE id = ?", notificationId).get(0));

			// cal's only post goes: bob alone is left, with two posts
			discussions().deletePost(second.toString(), forum.calContext);
			// Deleting cal's only post lowers the post count from 3 to 2 and the user count from 1
			// to 0, and removes cal's actor row.
			assertArrayEquals(new Object[] { notificationId, "PostAdd", false, 0L, 2L, forum.bob }, forum.notifications(customer, forum.sue).get(0));
			assertEquals(List.of(forum.bob, forum.bob), actors(customer, notificationId));
			discussions().deletePost(first.toString(), forum.bobContext);
			assertArrayEquals(new Object[] { notificationId, "PostAdd", false, 0L, 1L, forum.bob }, forum.notifications(customer, forum.sue).get(0));
			// the last post gone, the notification goes too
			discussions().deletePost(third.toString(), forum.bobContext);
			// Deleting the last counted post removes the notification and its actor rows for every
			// subscriber.
			assertEquals(0, forum.notifications(customer, forum.sue).size());
			assertEquals(0, forum.notifications(customer, forum.ann).size());
			assertEquals(0, actors(customer, notificationId).size());
		}
	}

	@Test
	public void votesCountTheVotersAndTheLastWithdrawnVoteDropsTheNotification() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			Forum forum = new Forum(global, "Votes");
			forum.vote(forum.bobContext, true);
			forum.vote(forum.calContext, true);
			List<Object[]> rows = forum.notifications(customer, forum.sue);
			assertEquals(1, rows.size());
			// Two up votes give VoteUpAdd with a user count of 1 and no posts, last updated by
			// cal.
			assertArrayEquals(new Object[] { "VoteUpAdd", false, 1L, 0L, forum.cal }, Arrays.copyOfRange(rows.get(0), 1, 6));
			Object upId = rows.get(0)[0];

			forum.vote(forum.calContext, true); // a second up vote withdraws cal's vote
			// The withdrawn vote also drops cal from the actors, and bob becomes the last updater
			// again.
			assertArrayEquals(new Object[] { upId, "VoteUpAdd", false, 0L, 0L, forum.bob }, forum.notifications(customer, forum.sue).get(0));
			assertEquals(List.of(forum.bob), actors(customer, upId));

			forum.vote(forum.calContext, false);
			forum.vote(forum.calContext, false); // and withdrawn again
			forum.vote(forum.bobContext, true);
			rows = forum.notifications(customer, forum.sue);
			// cal's second down vote withdraws the first, and bob's second up vote withdraws his
			// own. With no votes left, neither subscriber has a notification and the vote table is
			// empty.
			assertEquals(0, rows.size());
			assertEquals(0, forum.notifications(customer, forum.ann).size());
			assertEquals(0L, TestData.rows(customer, "SELECT COUNT(*) FROM msp_clb_df_vote WHERE discussion_fk = ?", forum.discussionId).get(0)[0]);
		}
	}

	@Test
	public void aClosedDiscussionNotifiesTheOtherSubscribersWhoReadCountMarkAndClearTheirNotifications() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			String title = "A discussion whose title is longer than fifty characters";
			Forum forum = new Forum(global, title);
			discussions().postReply(forum.discussionId, null, "First", forum.bobContext);
			discussions().postReply(forum.discussionId, null, "Second", forum.calContext);
			// Sets the post notification's time to a fixed value so that its formatted time, and
			// its order relative to the close notification, can be predicted.
			TestData.exec(customer, "UPDATE msp_clb_df_view_notification SET lastupdated_date = '2020-01-02 03:04:05' WHERE discussion_fk = ?",
					forum.discussionId);
			discussions().closeOrDeleteDiscussion(forum.discussionId, "CLOSE", forum.annContext);

			// ann closed the discussion, so she keeps only the post notification and gets none for
			// her own close.
			assertEquals(1, forum.notifications(customer, forum.ann).size());
			List<DFViewNotificationVO> notifications = service().getViewNotificationsForUser(forum.sueContext);
			assertEquals(2, notifications.size());
			// Titles over 50 characters are cut to 50 and followed by "...".
			String shortTitle = title.substring(0, 50) + "...";
			DFViewNotificationVO closed = notifications.get(0);
			assertEquals("DiscussionClose", closed.getAction());
			assertEquals(forum.discussionId, closed.getDiscussionId());
			assertEquals(false, closed.getIsRead());
			assertEquals("User ann has closed the discussion \"" + shortTitle + "\".", closed.getNotification());
			DFViewNotificationVO posted = notifications.get(1);
			// The last actor, cal, is named, and the user count 1 becomes "1 others".
			assertEquals("User cal and 1 others have added 2 posts on \"" + shortTitle + "\".", posted.getNotification());
			// The stored time is read in the system zone and shown in UTC as month/day/year with a
			// 24-hour clock.
			assertEquals(LocalDateTime.of(2020, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneId.of("UTC"))
					.format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")), posted.getLastNotifiedOn());

			// The count is returned as a String, counting unread notifications only.
			assertEquals("2", service().getNotificationCount(forum.sueContext, forum.sue, forum.orgId));
			service().markNotificationAsRead(closed.getId(), false, forum.sueContext);
			assertEquals("1", service().getNotificationCount(forum.sueContext, forum.sue, forum.orgId));
			assertEquals(true, service().getViewNotificationsForUser(forum.sueContext).get(0).getIsRead());
			// A null id with true marks all of sue's notifications as read. ann's count stays at
			// 1, so the call only affects the context's user.
			service().markNotificationAsRead(null, true, forum.sueContext);
			assertEquals("0", service().getNotificationCount(forum.sueContext, forum.sue, forum.orgId));
			assertEquals("1", service().getNotificationCount(forum.annContext, forum.ann, forum.orgId));

			// Clearing one notification deletes that row only. Clearing with a null id and true
			// deletes all of sue's rows and leaves ann's row in place.
			service().clearNotifications(posted.getId(), false, forum.sueContext);
			assertEquals(1, forum.notifications(customer, forum.sue).size());
			assertEquals(closed.getId(), forum.notifications(customer, forum.sue).get(0)[0]);
			service().clearNotifications(null, true, forum.sueContext);
			assertTrue(service().getViewNotificationsForUser(forum.sueContext).isEmpty());
			assertEquals(1, forum.notifications(customer, forum.ann).size());
		}
	}
}

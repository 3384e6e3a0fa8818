/*
 * Runs the collaboration services end to end against real stores. It inserts a company and two
 * users through a JDBC connection, starts an in-process SolrCloud, then calls the forum,
 * discussion, search and announcement services in the order their inputs depend on, printing each
 * result. main owns the setup and teardown, while run holds the service calls and receives the
 * company id and the two user contexts built in main. Ids flow forward: the discussion-forum id
 * from createDf feeds setupDF, the forum id found by listing forums feeds the discussion, and the
 * discussion id feeds the reply. The cluster is shut down whether or not run throws.
 */
package com.tcs.asm.collab.example;

import com.tcs.asm.collab.SearchCluster;
import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.announcement.vo.AnnouncementVO;
import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchResponseVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchVO;
import com.tcs.asm.collab.df.vo.DFSolrParamsVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.DomainValueVO;
import com.tcs.asm.platform.vo.StatusVO;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.solr.cloud.MiniSolrCloudCluster;

/**
 * Example program: writes a company and two of its users to the global database and starts a
 * SolrCloud in-process (the tests' TestData and SearchCluster), then runs the main jobs through the
 * ServiceLocators (forum data, forum, discussion, reply, search, announcement), printing what each
 * call returns. Run it with
 * {@code ./scripts/db.sh && mvn -B -q -Pexample test-compile exec:java}.
 */
public final class CollabExample {

	/**
	 * Month/day/year with a 24-hour clock; the announcement dates below are handed to the service
	 * as strings in this pattern, computed in UTC.
	 */
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");

	/**
	 * Only the static methods are used; the private constructor keeps the class from being
	 * instantiated.
	 */
	private CollabExample() {
	}

	/**
	 * Exceptions from any step propagate out of main, so the final Done line appears only when
	 * every call succeeded.
	 */
	public static void main(String[] args) throws Exception {
		// 1. The input rows: a company with an administrator and a plain user.
		Long orgId;
		Long annId;
		Long bobId;
		// try-with-resources closes the global connection right after the three inserts; nothing
		// later needs it, since the contexts are built from the returned ids alone.
		try (Connection global = TestData.global()) {
			orgId = TestData.newCompany(global, "Example Co");
			// The boolean makes ann the company administrator (true) and bob a plain user (false),
			// matching the message printed below.
			annId = TestData.newUser(global, orgId, "ann", true);
			bobId = TestData.newUser(global, orgId, "bob", false);
		}
		// Each service call in run takes one of these contexts as the acting user, so ann's calls
		// and bob's calls are attributed to different AU2CM ids.
		DFContextVO ann = TestData.context(orgId, annId, "ann");
		DFContextVO bob = TestData.context(orgId, bobId, "bob");
		System.out.println("Company " + orgId + " 'Example Co'; users ann (AU2CM " + annId + ", company admin) and bob (AU2CM " + bobId + ")");

		// 2. The search cluster.
		MiniSolrCloudCluster cluster = SearchCluster.start();
		// System.getProperty returns null when the property is unset, in which case this prints
		// the word null.
		System.out.println("SolrCloud started, ZooKeeper at " + System.getProperty("solr.zkhost"));
		// The finally block shuts the cluster down even when run throws, so a failed run leaves no
		// cluster running in the process.
		try {
			run(orgId, ann, bob);
		} finally {
			cluster.shutdown();
		}
		System.out.println("Done.");
	}

	/**
	 * The order of calls matters: each later step uses an id returned by an earlier one, and the
	 * search comes only after the discussion it should find exists.
	 */
	private static void run(Long orgId, DFContextVO ann, DFContextVO bob) throws Exception {
		ServiceLocator df = ServiceLocator.instance();

		// 3. The company's discussion forum, its default data and its search configuration.
		DiscussionForumVO forumData = df.getDFService().createDf(new DiscussionForumVO("Example Co forum", null), ann);
		// Takes the dfId from the VO that createDf returned, plus ann's AU2CM id both as an
		// argument and inside her context.
		df.getDFService().setupDF(forumData.getDfId(), ann.getCurrentUserAU2CMId(), ann);
		System.out.println("createDf: discussion forum " + forumData.getDfId() + " '" + forumData.getName() + "'; setupDF done");
		// The search configuration, published first so that the index follows the discussions.
		ann.setDiscussionForumVO(new DiscussionForumVO());
		df.getDFSearchService().publishSearchConfiguration(ann);
		System.out.println("publishSearchConfiguration: done");

		// 4. A forum, a discussion in it by ann, and bob's reply.
		DFForumVO forum = new DFForumVO();
		forum.setName("Build tools");
		forum.setDescription("Compilers, builds and releases");
		// createForum reports only success in a StatusVO, not the new id, so the id is found by
		// listing the forums below.
		StatusVO status = df.getDFForumService().createForum(forum, orgId, ann);
		System.out.println("createForum 'Build tools': successful=" + status.getSuccessful());
		Long forumId = null;
		// The id is picked by exact name: if no forum is named Build tools, forumId stays null and
		// the discussion gets a null forum; if several are, the last one listed wins.
		for (DFForumVO listed : df.getDFForumService().getListOfForums(ann, orgId, false)) {
			System.out.println("  forum " + listed.getId() + " '" + listed.getName() + "' by " + listed.getCreatedBy().getName());
			if ("Build tools".equals(listed.getName())) {
				forumId = listed.getId();
			}
		}

		DiscussionVO discussion = new DiscussionVO();
		discussion.setTitle("Build with Maven");
		discussion.setDescription("How do we build the projects with Maven?");
		discussion.setDiscussionTypeFk(1L);
		// Tags go in as one comma-separated string; the search below requests a Tags facet over
		// such values.
		discussion.setTagsCSV("java,build");
		discussion.setVisibleToAll(true);
		discussion.setDiscussionForumFk(forumId);
		Long discussionId = df.getDFDiscussionService().createDiscussion(discussion, ann);
		System.out.println("createDiscussion by ann: discussion " + discussionId + " 'Build with Maven' in forum " + forumId);
		// bob, not ann, posts the reply, so the discussion gets a post from a second user; the
		// second argument is passed as null.
		Long postId = df.getDFDiscussionService().postReply(discussionId, null, "Run mvn package in the project folder.", bob);
		System.out.println("postReply by bob: post " + postId);

		// 5. A keyword search.
		DFSolrParamsVO params = new DFSolrParamsVO();
		// A single facet is requested here; the array form allows several names.
		params.setFacetNames(new String[] { "Tags" });
		DFKeywordSearchVO search = new DFKeywordSearchVO();
		search.setKeyword("maven");
		search.setSolrParamsVO(params);
		// The search runs as ann, the same user who created the discussion.
		DFKeywordSearchResponseVO response = df.getDFSearchService().getSearchResult(search, ann);
		System.out.println("getSearchResult 'maven': total " + response.getResultCount());
		// getDiscussionResults may be null; the check then skips the loop, while the total above
		// is still printed.
		if (response.getDiscussionResults() != null) {
			for (DiscussionVO hit : response.getDiscussionResults()) {
				System.out.println("  hit: discussion " + hit.getId() + " '" + hit.getTitle() + "' by " + hit.getCreatedBy() + ", "
						+ hit.getPosts() + " post(s)");
			}
		}

		// 6. An announcement for everyone, and the current announcements.
		com.tcs.asm.collab.announcement.ServiceLocator announcements = com.tcs.asm.collab.announcement.ServiceLocator.instance();
		// Both ends of the window come from this one UTC value, so they are consistent with each
		// other.
		LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
		AnnouncementVO announcement = new AnnouncementVO();
		announcement.setTitle("Maintenance on Saturday");
		announcement.setMessage("The forum is read-only from 09:00 to 11:00.");
		// The window runs from five minutes before now to one day after, so the current moment
		// lies inside it when bob lists Current announcements right after.
		announcement.setDateFrom(now.minusMinutes(5).format(FORMAT));
		announcement.setDateTo(now.plusDays(1).format(FORMAT));
		announcement.setIsImportant(true);
		announcement.setEveryOneElse(true);
		DomainValueVO type = new DomainValueVO();
		type.setId(2L);
		announcement.setAnnouncementTypeVO(type);
		// Arrays.asList gives a fixed-size list; copying it into an ArrayList gives the VO a list
		// that can grow.
		announcement.setUserList(new ArrayList<AppUserVO>(Arrays.asList(ann.getAppUserVO())));
		Long announcementId = announcements.getAnnouncementService().addAnnouncement(announcement, ann);
		System.out.println("addAnnouncement by ann: announcement " + announcementId);

		// A plain AnnouncementVO doubles as the query: its filter and user list select what is
		// listed, here for bob.
		AnnouncementVO query = new AnnouncementVO();
		query.setFilter("Current");
		query.setUserList(new ArrayList<AppUserVO>(Arrays.asList(bob.getAppUserVO())));
		System.out.println("getListOfAnnouncements 'Current' for bob:");
		// The list is read as bob, so it shows what the plain user sees after ann's announcement.
		for (AnnouncementVO listed : announcements.getAnnouncementService().getListOfAnnouncements(query, bob)) {
			System.out.println("  announcement " + listed.getId() + " '" + listed.getTitle() + "' (" + listed.getFilter() + ")");
		}
	}
}

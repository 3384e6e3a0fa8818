package com.tcs.asm.collab.example;

import com.tcs.asm.collab.announcement.vo.AnnouncementVO;
import com.tcs.asm.collab.df.ServiceLocator;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchResponseVO;
import com.tcs.asm.collab.df.vo.DFKeywordSearchVO;
import com.tcs.asm.collab.df.vo.DFSolrParamsVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.asm.collab.df.vo.DiscussionVO;
import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.DateFormatVO;
import com.tcs.asm.platform.vo.DomainValueVO;
import com.tcs.asm.platform.vo.StatusVO;
import com.tcs.asm.platform.vo.TimeZoneVO;
import com.tcs.splus.FrameworkConstants;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.solr.cloud.MiniSolrCloudCluster;
import org.apache.solr.embedded.JettyConfig;

/**
 * Example program: writes a company and two of its users to the global database, starts a
 * SolrCloud in-process, and runs the main jobs through the ServiceLocators (forum data, forum,
 * discussion, reply, search, announcement), printing what each call returns. Run it with
 * {@code ./scripts/db.sh && mvn -B -q -Pexample test-compile exec:java}.
 */
public final class CollabExample {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");

	private CollabExample() {
	}

	public static void main(String[] args) throws Exception {
		// 1. The input rows: a company with an administrator and a plain user.
		Long orgId;
		Long annId;
		Long bobId;
		try (Connection global = DriverManager.getConnection(ApplicationProperties.getProperty("db.global.url"),
				ApplicationProperties.getProperty("db.global.user"), ApplicationProperties.getProperty("db.global.password"))) {
			orgId = exec(global, "INSERT INTO mspgbl_bp_company (name) VALUES (?)", "Example Co");
			annId = newUser(global, orgId, "ann", true);
			bobId = newUser(global, orgId, "bob", false);
		}
		DFContextVO ann = context(orgId, annId, "ann");
		DFContextVO bob = context(orgId, bobId, "bob");
		System.out.println("Company " + orgId + " 'Example Co'; users ann (AU2CM " + annId + ", company admin) and bob (AU2CM " + bobId + ")");

		// 2. The search cluster.
		MiniSolrCloudCluster cluster = new MiniSolrCloudCluster(1, Files.createTempDirectory("collab-example"), JettyConfig.builder().build());
		System.setProperty("solr.zkhost", cluster.getZkServer().getZkAddress());
		System.out.println("SolrCloud started, ZooKeeper at " + System.getProperty("solr.zkhost"));
		try {
			run(orgId, ann, bob);
		} finally {
			cluster.shutdown();
		}
		System.out.println("Done.");
	}

	private static void run(Long orgId, DFContextVO ann, DFContextVO bob) throws Exception {
		ServiceLocator df = ServiceLocator.instance();

		// 3. The company's discussion forum, its default data and its search configuration.
		DiscussionForumVO forumData = df.getDFService().createDf(new DiscussionForumVO("Example Co forum", null), ann);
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
		StatusVO status = df.getDFForumService().createForum(forum, orgId, ann);
		System.out.println("createForum 'Build tools': successful=" + status.getSuccessful());
		Long forumId = null;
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
		discussion.setTagsCSV("java,build");
		discussion.setVisibleToAll(true);
		discussion.setDiscussionForumFk(forumId);
		Long discussionId = df.getDFDiscussionService().createDiscussion(discussion, ann);
		System.out.println("createDiscussion by ann: discussion " + discussionId + " 'Build with Maven' in forum " + forumId);
		Long postId = df.getDFDiscussionService().postReply(discussionId, null, "Run mvn package in the project folder.", bob);
		System.out.println("postReply by bob: post " + postId);

		// 5. A keyword search.
		DFSolrParamsVO params = new DFSolrParamsVO();
		params.setFacetNames(new String[] { "Tags" });
		DFKeywordSearchVO search = new DFKeywordSearchVO();
		search.setKeyword("maven");
		search.setSolrParamsVO(params);
		DFKeywordSearchResponseVO response = df.getDFSearchService().getSearchResult(search, ann);
		System.out.println("getSearchResult 'maven': total " + response.getResultCount());
		if (response.getDiscussionResults() != null) {
			for (DiscussionVO hit : response.getDiscussionResults()) {
				System.out.println("  hit: discussion " + hit.getId() + " '" + hit.getTitle() + "' by " + hit.getCreatedBy() + ", "
						+ hit.getPosts() + " post(s)");
			}
		}

		// 6. An announcement for everyone, and the current announcements.
		com.tcs.asm.collab.announcement.ServiceLocator announcements = com.tcs.asm.collab.announcement.ServiceLocator.instance();
		LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
		AnnouncementVO announcement = new AnnouncementVO();
		announcement.setTitle("Maintenance on Saturday");
		announcement.setMessage("The forum is read-only from 09:00 to 11:00.");
		announcement.setDateFrom(now.minusMinutes(5).format(FORMAT));
		announcement.setDateTo(now.plusDays(1).format(FORMAT));
		announcement.setIsImportant(true);
		announcement.setEveryOneElse(true);
		DomainValueVO type = new DomainValueVO();
		type.setId(2L);
		announcement.setAnnouncementTypeVO(type);
		announcement.setUserList(new ArrayList<AppUserVO>(Arrays.asList(ann.getAppUserVO())));
		Long announcementId = announcements.getAnnouncementService().addAnnouncement(announcement, ann);
		System.out.println("addAnnouncement by ann: announcement " + announcementId);

		AnnouncementVO query = new AnnouncementVO();
		query.setFilter("Current");
		query.setUserList(new ArrayList<AppUserVO>(Arrays.asList(bob.getAppUserVO())));
		System.out.println("getListOfAnnouncements 'Current' for bob:");
		for (AnnouncementVO listed : announcements.getAnnouncementService().getListOfAnnouncements(query, bob)) {
			System.out.println("  announcement " + listed.getId() + " '" + listed.getTitle() + "' (" + listed.getFilter() + ")");
		}
	}

	/** A user of the company: the row id is the AU2CM id; the user's DB id is another number. */
	private static Long newUser(Connection global, Long orgId, String login, boolean companyAdmin) throws SQLException {
		Long au2cmId = exec(global, "INSERT INTO mspgbl_bp_app_user (user_db_id, user_id, name, email_id, is_company_admin, orgid, dcnid)"
				+ " VALUES (0, ?, ?, ?, ?, ?, 1)", login, "User " + login, login + "@example.com", companyAdmin, orgId);
		exec(global, "UPDATE mspgbl_bp_app_user SET user_db_id = id + 100000 WHERE id = ?", au2cmId);
		return au2cmId;
	}

	private static Long exec(Connection connection, String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				return keys.next() ? keys.getLong(1) : null;
			}
		}
	}

	/** The context a caller builds for a user of the company. */
	private static DFContextVO context(Long orgId, Long au2cmId, String login) {
		DFContextVO context = new DFContextVO();
		context.setOrgId(orgId);
		context.setDcnId(1L);
		context.setAppId(FrameworkConstants.SERVICE_PLUS_APP_ID);
		context.setCurrentUser(login);
		context.setCurrentUserAU2CMId(au2cmId);
		context.setCurrentUserDBId(au2cmId + 100000);
		context.setCompanyLocale("en_US");
		AppUserVO user = new AppUserVO();
		user.setId(au2cmId + 100000);
		user.setUserId(login);
		user.setName("User " + login);
		user.setCurrentUserAU2CMId(au2cmId);
		TimeZoneVO timeZone = new TimeZoneVO();
		timeZone.setTimeZoneId("UTC");
		user.setTzVO(timeZone);
		DateFormatVO dateFormat = new DateFormatVO();
		dateFormat.setJavaFormat("MM/dd/yyyy");
		user.setDateFormatVO(dateFormat);
		DateFormatVO timeFormat = new DateFormatVO();
		timeFormat.setJavaFormat("HH:mm:ss");
		user.setTimeFormatVO(timeFormat);
		context.setAppUserVO(user);
		return context;
	}
}

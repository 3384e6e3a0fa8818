package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFSetupServiceLocal;
import com.tcs.asm.collab.df.util.DFDefaultDataLoader;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DFForumVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeVO;
import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.asm.platform.vo.CompanyVO;
import com.tcs.splus.FrameworkConstants;
import com.tcs.splus.exception.BusinessException;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.cfg.Configuration;
import org.junit.Test;

/**
 * A new company's default forum data, and the discussion types of the setup screen.
 */
public class DFSetupTest {

	private final DFSetupServiceLocal setup = ServiceLocator.instance().getDFSetupService();

	private static DiscussionTypeVO type(long id, String name, String tooltip, Boolean active) {
		DiscussionTypeVO vo = new DiscussionTypeVO();
		vo.setId(id);
		vo.setName(name);
		vo.setTooltip(tooltip);
		vo.setActiveFlag(active);
		return vo;
	}

	private static DiscussionTypeColVO grid(DiscussionTypeVO... types) {
		DiscussionTypeColVO grid = new DiscussionTypeColVO();
		grid.setDiscussionTypes(new ArrayList<DiscussionTypeVO>(Arrays.asList(types)));
		return grid;
	}

	/** The company's types as "name/active/orgid" by id. */
	private Map<Long, String> listed(DFContextVO context) throws Exception {
		Map<Long, String> listed = new TreeMap<Long, String>();
		for (DiscussionTypeVO vo : setup.getDiscussionType(context)) {
			listed.put(vo.getId(), vo.getName() + "/" + vo.getActiveFlag() + "/" + (vo.getOrgId() == 1L ? "base" : "own"));
		}
		return listed;
	}

	/** A company whose default forum data is loaded, with an administrator; returns the context. */
	private static DFContextVO company(Connection global, Connection customer, String name) throws Exception {
		Long orgId = TestData.newCompany(global, name);
		TestData.exec(customer, "CALL df_company_creation(?, ?)", orgId, 1L);
		return TestData.context(orgId, TestData.newUser(global, orgId, "admin" + orgId, true), "admin" + orgId);
	}

	@Test
	public void defaultDataLoaderLoadsTheNewCompanysForumData() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			Long orgId = TestData.newCompany(global, "Initech");
			CompanyVO company = new CompanyVO();
			company.setId(orgId);
			company.setCreatedBy(1L);
			Configuration configuration = new Configuration();
			configuration.setProperty("hibernate.connection.url", ApplicationProperties.getProperty("db.customer.url"));
			configuration.setProperty("hibernate.connection.username", ApplicationProperties.getProperty("db.customer.user"));
			configuration.setProperty("hibernate.connection.password", ApplicationProperties.getProperty("db.customer.password"));
			configuration.setProperty("javax.persistence.validation.mode", "none");
			try (SessionFactory sessionFactory = configuration.buildSessionFactory();
					StatelessSession session = sessionFactory.openStatelessSession()) {
				session.beginTransaction();
				new DFDefaultDataLoader().loadDefaultData(session, company);
				session.getTransaction().commit();
			}

			List<Object[]> df = TestData.rows(global, "SELECT id, logged_by FROM mspgbl_clb_discussion_forum WHERE orgid = ?", orgId);
			assertEquals(1, df.size());
			assertEquals(1L, df.get(0)[1]);
			assertEquals(1, TestData.rows(customer, "SELECT id FROM msp_clb_df_forum WHERE orgid = ? AND discussion_forum_fk = ?"
					+ " AND closed = 0 AND deleted = 0", orgId, df.get(0)[0]).size());
			DFContextVO context = TestData.context(orgId, TestData.newUser(global, orgId, "admin" + orgId, true), "admin" + orgId);
			List<DFForumVO> forums = ServiceLocator.instance().getDFForumService().getListOfForums(context, orgId, false);
			assertEquals(1, forums.size());
			assertEquals("General Discussion Forum", forums.get(0).getName());
			assertEquals("System User", forums.get(0).getCreatedBy().getName());
			assertEquals("{1=Question/true/base, 2=Idea/true/base, 3=Alert/true/base, 4=General Discussion/true/base, 5=Debate/true/base}",
					listed(context).toString());
		}
	}

	@Test
	public void saveDiscussionTypeAddsNewTypesAndRenamesAndTogglesExistingOnes() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			DFContextVO context = company(global, customer, "Hooli");
			Long orgId = context.getOrgId();
			Long dfId = (Long) TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_forum WHERE orgid = ?", orgId).get(0)[0];
			assertEquals("The discussion types were saved successfully.", setup.saveDiscussionType(grid(type(-1, "Poll", "Ask for votes", null),
					type(-1, "Survey", "Collect answers", null), type(2, "Proposal", "Propose a change", false)), orgId, context));

			String sql = "SELECT id, name, tooltip, active, icon, discussion_forum_fk FROM mspgbl_clb_discussion_type WHERE orgid = ? ORDER BY name";
			List<Object[]> rows = TestData.rows(global, sql, orgId);
			assertEquals(3, rows.size());
			Long pollId = (Long) rows.get(0)[0];
			assertArrayEquals(new Object[] { pollId, "Poll", "Ask for votes", true, "", dfId }, rows.get(0));
			assertArrayEquals(new Object[] { 2L, "Proposal", "Propose a change", false, null, dfId }, rows.get(1));
			assertEquals("Survey", rows.get(2)[1]);

			// the company's own types are updated in place: renamed, deactivated, activated
			assertEquals("The discussion types were updated successfully.", setup.saveDiscussionType(grid(type(pollId, "Vote", "Ask for votes", false),
					type(2, "Proposal", "Propose a change", true)), orgId, context));
			assertEquals(3, TestData.rows(global, sql, orgId).size());
			Map<Long, String> expected = new TreeMap<Long, String>();
			expected.put(1L, "Question/true/base");
			expected.put(2L, "Proposal/true/own");
			expected.put(3L, "Alert/true/base");
			expected.put(4L, "General Discussion/true/base");
			expected.put(5L, "Debate/true/base");
			expected.put(pollId, "Vote/false/own");
			expected.put((Long) rows.get(2)[0], "Survey/true/own");
			assertEquals(expected, listed(context));
		}
	}

	@Test
	public void saveDiscussionTypeRefusesAMissingCompanyOrATooLongNameAndKeepsNothingOfTheCall() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			DFContextVO context = company(global, customer, "Vandelay");
			Long orgId = context.getOrgId();
			setup.saveDiscussionType(grid(type(-1, "Poll", "Ask for votes", null)), orgId, context);
			Long pollId = (Long) TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_type WHERE orgid = ?", orgId).get(0)[0];
			try {
				setup.saveDiscussionType(grid(type(pollId, "Vote", "Ask for votes", true)), null, context);
				fail("BusinessException expected");
			} catch (BusinessException expected) {
			}
			try {
				setup.saveDiscussionType(grid(type(pollId, "Vote", "Ask for votes", true), type(-1, "Survey", null, null),
						type(-1, StringUtils.repeat("x", 101), null, null)), orgId, context);
				fail("BusinessException expected");
			} catch (BusinessException expected) {
			}
			List<Object[]> rows = TestData.rows(global, "SELECT name FROM mspgbl_clb_discussion_type WHERE orgid = ?", orgId);
			assertEquals(1, rows.size());
			assertEquals("Poll", rows.get(0)[0]);
		}
	}

	@Test
	public void updateDiscussionTypeStoresTheIconFileAndItsPathOnTheType() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			DFContextVO context = company(global, customer, "Wonka");
			Long orgId = context.getOrgId();
			File folder = new File(ApplicationProperties.BASE_DATA_DIRECTORY + orgId + "/" + FrameworkConstants.SERVICE_PLUS_APP_ID + "/SP_CLB_PER/Collab" + orgId);
			// a base type gets the company's own copy, with the icon
			DiscussionTypeVO idea = type(2, "Idea", "Share an idea", false);
			idea.setOrgId(1L);
			idea.setFileName("idea.png");
			idea.setData(new byte[] { 1, 2, 3 });
			assertTrue(setup.updateDiscussionType(idea, orgId, context));
			String sql = "SELECT name, tooltip, active, icon FROM mspgbl_clb_discussion_type WHERE id = ? AND orgid = ?";
			assertArrayEquals(new Object[] { "Idea", "Share an idea", true, new File(folder, "idea.png").getPath() }, TestData.rows(global, sql, 2L, orgId).get(0));
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(folder, "idea.png").toPath()));

			// the company's own type keeps its name and tooltip and takes the new icon
			DiscussionTypeVO own = type(2, null, null, null);
			own.setOrgId(orgId);
			own.setFileName("idea2.png");
			own.setData(new byte[] { 4, 5 });
			assertTrue(setup.updateDiscussionType(own, orgId, context));
			assertArrayEquals(new Object[] { "Idea", "Share an idea", true, new File(folder, "idea2.png").getPath() }, TestData.rows(global, sql, 2L, orgId).get(0));
			assertArrayEquals(new byte[] { 4, 5 }, Files.readAllBytes(new File(folder, "idea2.png").toPath()));
			assertEquals("DF/idea.png", TestData.rows(global, "SELECT icon FROM mspgbl_clb_discussion_type WHERE id = 2 AND orgid = 1").get(0)[0]);
		}
	}

	@Test
	public void underBehaviourUTheCompanyHasOnlyItsOwnTypesAndBaseTypesStayUnchanged() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			DFContextVO context = company(global, customer, "Soylent");
			Long orgId = context.getOrgId();
			TestData.exec(global, "INSERT INTO mspgbl_metadata_behaviour (metadata_key, orgid, app_id, behaviour) VALUES ('CLB_DISCUSSION_TYPE', ?, NULL, 'U')", orgId);
			assertTrue(listed(context).isEmpty());
			setup.saveDiscussionType(grid(type(-1, "Poll", "Ask for votes", null), type(-1, "Survey", "Collect answers", null)), orgId, context);
			Map<Long, String> listed = listed(context);
			assertEquals(Arrays.asList("Poll/true/own", "Survey/true/own"), new ArrayList<String>(listed.values()));
			Long pollId = listed.keySet().iterator().next();
			setup.saveDiscussionType(grid(type(pollId, "Vote", "Ask for votes", false)), orgId, context);
			assertEquals("Vote/false/own", listed(context).get(pollId));

			DiscussionTypeVO question = type(1, "Question", "Ask", true);
			question.setOrgId(1L);
			question.setFileName("question.png");
			question.setData(new byte[] { 1 });
			try {
				setup.updateDiscussionType(question, orgId, context);
				fail("BusinessException expected");
			} catch (BusinessException expected) {
			}
			assertTrue(TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_type WHERE id = 1 AND orgid = ?", orgId).isEmpty());
			assertFalse(new File(ApplicationProperties.BASE_DATA_DIRECTORY + orgId + "/" + FrameworkConstants.SERVICE_PLUS_APP_ID
					+ "/SP_CLB_PER/Collab" + orgId + "/question.png").exists());
		}
	}
}

/*
 * Tests a new company's default forum data and the setup screen's discussion types. `@Before`
 * opens a global and a customer connection, creates a company and its admin context for each test,
 * and `@After` closes them. The helpers build type VOs, where id -1 marks a new type, save them as
 * one grid, and list the company's types. Base types are rows with `orgid` 1. Changing one gives
 * the company its own copy under the same id, while the base row stays as it was. Under behaviour
 * 'U', the company sees only its own types.
 */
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A new company's default forum data, and the discussion types of the setup screen.
 */
public class DFSetupTest {

	private final DFSetupServiceLocal setup = ServiceLocator.instance().getDFSetupService();

	/**
	 * Opened in `company` and closed in `close`, once per test.
	 */
	private Connection global;
	private Connection customer;
	private Long org;
	private DFContextVO admin;

	@Before
	public void company() throws Exception {
		global = TestData.global();
		customer = TestData.customer();
		org = TestData.newCompany(global, "Setup");
		admin = TestData.context(org, TestData.newUser(global, org, "admin-" + org, true), "admin-" + org);
	}

	@After
	public void close() throws Exception {
		global.close();
		customer.close();
	}

	private void defaultData() throws Exception {
		// Runs the same default-data procedure that the search tests use, with creator 1.
		TestData.exec(customer, "CALL df_company_creation(?, ?)", org, 1L);
	}

	/**
	 * Id -1 marks a type to be created. A null name or tooltip is used to show that an existing
	 * value is kept. An `orgId` of 1 marks a base type.
	 */
	private static DiscussionTypeVO type(long id, String name, String tooltip, Boolean active, Long orgId) {
		DiscussionTypeVO vo = new DiscussionTypeVO();
		vo.setId(id);
		vo.setName(name);
		vo.setTooltip(tooltip);
		vo.setActiveFlag(active);
		vo.setOrgId(orgId);
		return vo;
	}

	/**
	 * Sends every given type as one grid and returns the service's message. A refused save keeps
	 * none of the grid's changes.
	 */
	private String save(DiscussionTypeVO... types) throws Exception {
		DiscussionTypeColVO grid = new DiscussionTypeColVO();
		grid.setDiscussionTypes(new ArrayList<DiscussionTypeVO>(Arrays.asList(types)));
		return setup.saveDiscussionType(grid, org, admin);
	}

	/** The company's types as "name/active/base|own" by id. */
	private Map<Long, String> listed() throws Exception {
		// The `TreeMap` orders the types by id, so the base ids 1 to 5 come first. For example, a
		// company copy of type 2 renamed to Proposal shows as "2=Proposal/true/own".
		Map<Long, String> listed = new TreeMap<Long, String>();
		for (DiscussionTypeVO vo : setup.getDiscussionType(admin)) {
			listed.put(vo.getId(), vo.getName() + "/" + vo.getActiveFlag() + "/" + (vo.getOrgId() == 1L ? "base" : "own"));
		}
		return listed;
	}

	private File icon(String name) {
		// The company's icon folder is the data directory, the org id, the application id, then
		// "SP_CLB_PER/Collab" plus the org id. Icons are written there under the given file name.
		return new File(ApplicationProperties.BASE_DATA_DIRECTORY + org + "/" + FrameworkConstants.SERVICE_PLUS_APP_ID + "/SP_CLB_PER/Collab" + org, name);
	}

	/**
	 * Attaches the file name and bytes to the VO and returns the service's boolean result.
	 */
	private boolean updateIcon(DiscussionTypeVO vo, String fileName, byte... data) throws Exception {
		vo.setFileName(fileName);
		vo.setData(data);
		return setup.updateDiscussionType(vo, org, admin);
	}

	@Test
	public void defaultDataLoaderLoadsTheNewCompanysForumData() throws Exception {
		CompanyVO company = new CompanyVO();
		company.setId(org);
		company.setCreatedBy(1L);
		// Builds a Hibernate session factory on the customer database from the application
		// properties, with bean validation switched off, so that the loader can run outside the
		// service layer.
		Configuration configuration = new Configuration();
		configuration.setProperty("hibernate.connection.url", ApplicationProperties.getProperty("db.customer.url"));
		configuration.setProperty("hibernate.connection.username", ApplicationProperties.getProperty("db.customer.user"));
		configuration.setProperty("hibernate.connection.password", ApplicationProperties.getProperty("db.customer.password"));
		configuration.setProperty("javax.persistence.validation.mode", "none");
		try (SessionFactory sessionFactory = configuration.buildSessionFactory(); StatelessSession session = sessionFactory.openStatelessSession()) {
			// The loader writes inside this transaction, and the commit makes its rows visible to
			// the `TestData` queries below.
			session.beginTransaction();
			new DFDefaultDataLoader().loadDefaultData(session, company);
			session.getTransaction().commit();
		}

		// Exactly one global forum row, logged by the company's creator, 1.
		List<Object[]> df = TestData.rows(global, "SELECT id, logged_by FROM mspgbl_clb_discussion_forum WHERE orgid = ?", org);
		assertEquals(1, df.size());
		assertEquals(1L, df.get(0)[1]);
		// The customer-side forum is linked to that global forum and is open and not deleted.
		assertEquals(1, TestData.rows(customer, "SELECT id FROM msp_clb_df_forum WHERE orgid = ? AND discussion_forum_fk = ?"
				+ " AND closed = 0 AND deleted = 0", org, df.get(0)[0]).size());
		List<DFForumVO> forums = ServiceLocator.instance().getDFForumService().getListOfForums(admin, org, false);
		assertEquals(1, forums.size());
		assertEquals("General Discussion Forum", forums.get(0).getName());
		assertEquals("System User", forums.get(0).getCreatedBy().getName());
		// The company sees the five base types, ids 1 to 5, all active.
		assertEquals("{1=Question/true/base, 2=Idea/true/base, 3=Alert/true/base, 4=General Discussion/true/base, 5=Debate/true/base}",
				listed().toString());
	}

	@Test
	public void saveDiscussionTypeAddsNewTypesAndRenamesAndTogglesExistingOnes() throws Exception {
		defaultData();
		// In the save below, the two -1 entries are inserted as new types, and base type 2 gets a
		// company copy, renamed and inactive.
		Long dfId = (Long) TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_forum WHERE orgid = ?", org).get(0)[0];
		// a base type gets the company's own copy
		assertEquals("The discussion types were saved successfully.", save(type(-1, "Poll", "Ask for votes", null, null),
				type(-1, "Survey", "Collect answers", null, null), type(2, "Proposal", "Propose a change", false, null)));

		// Ordering by name puts Poll, Proposal and Survey at indexes 0, 1 and 2.
		String sql = "SELECT id, name, tooltip, active, icon, discussion_forum_fk FROM mspgbl_clb_discussion_type WHERE orgid = ? ORDER BY name";
		List<Object[]> rows = TestData.rows(global, sql, org);
		assertEquals(3, rows.size());
		Long pollId = (Long) rows.get(0)[0];
		// A new type is stored active with an empty icon, while the copy of base type 2 keeps id 2
		// with a null icon. Both are linked to the company's forum.
		assertArrayEquals(new Object[] { pollId, "Poll", "Ask for votes", true, "", dfId }, rows.get(0));
		assertArrayEquals(new Object[] { 2L, "Proposal", "Propose a change", false, null, dfId }, rows.get(1));
		assertEquals("Survey", rows.get(2)[1]);

		// the company's own types are updated in place
		assertEquals("The discussion types were updated successfully.", save(type(pollId, "Vote", "Ask for votes", false, null),
				type(2, "Proposal", "Propose a change", true, null)));
		// Both types were already the company's own, so the message is "updated". The listing
		// shows the copy in place of base type 2 and the new types after the base ids.
		assertEquals("{1=Question/true/base, 2=Proposal/true/own, 3=Alert/true/base, 4=General Discussion/true/base, 5=Debate/true/base, "
				+ pollId + "=Vote/false/own, " + rows.get(2)[0] + "=Survey/true/own}", listed().toString());
	}

	@Test
	public void saveDiscussionTypeRefusesAMissingCompanyOrATooLongNameAndKeepsNothingOfTheCall() throws Exception {
		defaultData();
		save(type(-1, "Poll", "Ask for votes", null, null));
		Long pollId = (Long) TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_type WHERE orgid = ?", org).get(0)[0];
		DiscussionTypeColVO grid = new DiscussionTypeColVO();
		grid.setDiscussionTypes(Arrays.asList(type(pollId, "Vote", "Ask for votes", true, null)));
		try {
			// A null company is refused with a `BusinessException`.
			setup.saveDiscussionType(grid, null, admin);
			fail("BusinessException expected");
		} catch (BusinessException expected) {
		}
		try {
			// The 101-character name fails the whole grid, so neither the Vote rename nor the
			// Survey insert is kept.
			save(type(pollId, "Vote", "Ask for votes", true, null), type(-1, "Survey", null, null, null), type(-1, StringUtils.repeat("x", 101), null, null, null));
			fail("BusinessException expected");
		} catch (BusinessException expected) {
		}
		List<Object[]> rows = TestData.rows(global, "SELECT name, active FROM mspgbl_clb_discussion_type WHERE orgid = ?", org);
		assertEquals(1, rows.size());
		// Only the first save's Poll row remains, still active.
		assertArrayEquals(new Object[] { "Poll", true }, rows.get(0));
	}

	@Test
	public void updateDiscussionTypeStoresTheIconFileAndItsPathOnTheType() throws Exception {
		defaultData();
		// a base type gets the company's own copy, with the icon
		assertTrue(updateIcon(type(2, "Idea", "Share an idea", false, 1L), "idea.png", (byte) 1, (byte) 2));
		// `updateIcon` on base type 2 created a company copy holding the icon's full path. The
		// copy is active although the VO passed false.
		String sql = "SELECT name, tooltip, active, icon FROM mspgbl_clb_discussion_type WHERE id = 2 AND orgid = ?";
		assertArrayEquals(new Object[] { "Idea", "Share an idea", true, icon("idea.png").getPath() }, TestData.rows(global, sql, org).get(0));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(icon("idea.png").toPath()));

		// the company's own type keeps its name and tooltip and takes the new icon, in the icon folder
		assertTrue(updateIcon(type(2, null, null, null, org), "icons/idea2.png", (byte) 3));
		// Null name and tooltip keep the stored values, and the "icons/" prefix is dropped, so the
		// file lands directly in the icon folder.
		assertArrayEquals(new Object[] { "Idea", "Share an idea", true, icon("idea2.png").getPath() }, TestData.rows(global, sql, org).get(0));
		assertArrayEquals(new byte[] { 3 }, Files.readAllBytes(icon("idea2.png").toPath()));
		// The base row's icon is unchanged.
		assertEquals("DF/idea.png", TestData.rows(global, "SELECT icon FROM mspgbl_clb_discussion_type WHERE id = 2 AND orgid = 1").get(0)[0]);
	}

	@Test
	public void underBehaviourUTheCompanyHasOnlyItsOwnTypesAndBaseTypesStayUnchanged() throws Exception {
		defaultData();
		// Behaviour 'U' for discussion types hides the base types from the company.
		TestData.exec(global, "INSERT INTO mspgbl_metadata_behaviour (metadata_key, orgid, app_id, behaviour) VALUES ('CLB_DISCUSSION_TYPE', ?, NULL, 'U')", org);
		assertTrue(listed().isEmpty());
		save(type(-1, "Poll", "Ask for votes", null, null), type(-1, "Survey", "Collect answers", null, null));
		// The `TreeMap`'s first key is the lowest id, which is Poll's because it was created
		// before Survey.
		Long pollId = listed().keySet().iterator().next();
		save(type(pollId, "Vote", "Ask for votes", false, null));
		assertEquals(Arrays.asList("Vote/false/own", "Survey/true/own"), new ArrayList<String>(listed().values()));

		try {
			// Under 'U', an icon update on base type 1 is refused.
			updateIcon(type(1, "Question", "Ask", true, 1L), "question.png", (byte) 1);
			fail("BusinessException expected");
		} catch (BusinessException expected) {
		}
		// The refusal left no company copy of type 1 and wrote no icon file.
		assertTrue(TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_type WHERE id = 1 AND orgid = ?", org).isEmpty());
		assertFalse(icon("question.png").exists());
	}
}

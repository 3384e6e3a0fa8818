/*
 * Integration tests of the announcement service. Before each test, a fresh company and its
 * company-admin user are created over plain JDBC on the global database. Each test then calls the
 * service as one or more users and checks both the service's answers and the rows on the customer
 * database. Helpers build users, roles, groups, object grants, announcement VOs and times written
 * in a user's own zone. refused runs a call that must fail with a BusinessException carrying an
 * exact message. Every row a test creates belongs to its new org id, and count and most queries
 * filter on that id.
 */
package com.tcs.asm.collab.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.announcement.service.AnnouncementServiceLocal;
import com.tcs.asm.collab.announcement.vo.AnnouncementDTO;
import com.tcs.asm.collab.announcement.vo.AnnouncementPermissionVO;
import com.tcs.asm.collab.announcement.vo.AnnouncementVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.platform.vo.AppUserVO;
import com.tcs.asm.platform.vo.DomainValueVO;
import com.tcs.asm.platform.vo.RoleVO;
import com.tcs.asm.platform.vo.SupportGroupVO;
import com.tcs.asm.platform.vo.UserGroupVO;
import com.tcs.splus.exception.BusinessException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The announcement jobs, run through the announcement ServiceLocator against the real databases.
 */
public class AnnouncementServiceTest {

	/**
	 * This is the same pattern the VOs use to carry dates as text, both in and out.
	 */
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");

	private final AnnouncementServiceLocal service = ServiceLocator.instance().getAnnouncementService();

	/**
	 * These are set anew by company before each test and closed by close after it.
	 */
	private Connection global;
	private Connection customer;
	private Long orgId;
	private Long adminId;
	private DFContextVO admin;

	/**
	 * A new company per test gives a new orgId, and logins are suffixed with it, so they stay
	 * unique across runs. adminId is the admin's AU2CM id.
	 */
	@Before
	public void company() throws Exception {
		global = TestData.global();
		customer = TestData.customer();
		orgId = TestData.newCompany(global, "Announcing Co");
		adminId = TestData.newUser(global, orgId, "admin" + orgId, true);
		admin = TestData.context(orgId, adminId, "admin" + orgId);
	}

	@After
	public void close() throws Exception {
		global.close();
		customer.close();
	}

	/**
	 * Creates a user who is not a company admin; TestData.context sets the user's DB id to the
	 * AU2CM id plus 100000.
	 */
	private DFContextVO user(String login) throws Exception {
		return TestData.context(orgId, TestData.newUser(global, orgId, login + orgId, false), login + orgId);
	}

	/**
	 * The role belongs to the test's company and returns its generated id, for use in audience
	 * CSVs and grants.
	 */
	private Long role(String name) throws Exception {
		return TestData.exec(global, "INSERT INTO mspgbl_bp_role (name, orgid) VALUES (?, ?)", name, orgId);
	}

	/** A user group or ('SG'/'AG') support group of the company with the user as its member. */
	private Long group(String type, String name, DFContextVO member) throws Exception {
		// A null type makes a user group; any other type becomes a support group with that
		// group_type, as in group("SG", ...) or group("AG", ...).
		if (type == null) {
			Long id = TestData.exec(global, "INSERT INTO mspgbl_bp_user_group (name, orgid) VALUES (?, ?)", name, orgId);
			TestData.exec(global, "INSERT INTO mspgbl_bp_user_group_member (user_group_fk, app_user_fk, orgid) VALUES (?, ?, ?)",
					id, member.getCurrentUserAU2CMId(), orgId);
			return id;
		}
		Long id = TestData.exec(global, "INSERT INTO mspgbl_bp_support_group (name, group_type, orgid) VALUES (?, ?, ?)", name, type, orgId);
		TestData.exec(global, "INSERT INTO mspgbl_bp_support_group_member (support_group_fk, app_user_fk, orgid) VALUES (?, ?, ?)",
				id, member.getCurrentUserAU2CMId(), orgId);
		return id;
	}

	/** A grant on the 'Announcement' secured object (id 1) to a user or a role: {view, add, edit, delete}. */
	private void grant(Long userId, Long roleId, int view, int add, int edit, int delete) throws Exception {
		// Exactly one of userId and roleId is given, the other stays null; each flag is 1 for
		// granted and 0 for not.
		TestData.exec(global, "INSERT INTO mspgbl_bp_object_permission (secured_object_fk, app_user_fk, role_fk, can_view, can_add,"
				+ " can_edit, can_delete, orgid) VALUES (1, ?, ?, ?, ?, ?, ?, ?)", userId, roleId, view, add, edit, delete, orgId);
	}

	/** Now plus some minutes, as the user of the context writes it. */
	private static String at(DFContextVO user, long minutes) {
		// Uses the clock of the user's own zone, so at(admin, -60) is an hour ago and at(admin,
		// 1440) a day ahead as the admin sees them.
		return LocalDateTime.now(ZoneId.of(user.getAppUserVO().getTzVO().getTimeZoneId())).plusMinutes(minutes).format(FORMAT);
	}

	private static AnnouncementVO vo(DFContextVO user, String title, String from, String to, Boolean important, boolean everyone,
			String users, String roles, String groups, String supportGroups) {
		AnnouncementVO vo = new AnnouncementVO();
		vo.setTitle(title);
		// The message goes in HTML-escaped, and the tests expect it back unescaped, as Read
		// <b>this</b>, both in the table and from the service.
		vo.setMessage("Read &lt;b&gt;this&lt;/b&gt;");
		vo.setDateFrom(from);
		vo.setDateTo(to);
		vo.setIsImportant(important);
		vo.setEveryOneElse(everyone);
		DomainValueVO type = new DomainValueVO();
		// Type 2 is the one the service later reports as "Warning".
		type.setId(2L);
		vo.setAnnouncementTypeVO(type);
		vo.setUserIdCSV(users);
		vo.setRoleIdCSV(roles);
		vo.setUserGroupIdCSV(groups);
		vo.setSupportGroupIdCSV(supportGroups);
		// The acting user's AppUserVO travels in the VO's user list.
		vo.setUserList(new ArrayList<AppUserVO>(Arrays.asList(user.getAppUserVO())));
		return vo;
	}

	/** An announcement running now (from some minutes ago to a day ahead) added by the admin. */
	private Long running(String title, long from, boolean important, boolean everyone, String users, String roles) throws Exception {
		// The announcement runs from minutes relative to now (negative means past) until a day
		// ahead, with no user groups or support groups.
		return service.addAnnouncement(vo(admin, title, at(admin, from), at(admin, 1440), important, everyone, users, roles, null, null), admin);
	}

	/**
	 * An id of null serves the list calls, and getAnnouncement refuses it.
	 */
	private AnnouncementVO byId(DFContextVO user, Long id) {
		AnnouncementVO vo = new AnnouncementVO();
		vo.setId(id);
		vo.setUserList(new ArrayList<AppUserVO>(Arrays.asList(user.getAppUserVO())));
		return vo;
	}

	/**
	 * The filter names used here are Current, AllExpired, AuthoredByMe and AuthoredByMeExpired.
	 */
	private List<AnnouncementVO> list(DFContextVO user, String filter) throws Exception {
		AnnouncementVO vo = byId(user, null);
		vo.setFilter(filter);
		return service.getListOfAnnouncements(vo, user);
	}

	/**
	 * Writing each entry as "id:title" lets one assertion check identity and order together.
	 */
	private List<String> unviewed(DFContextVO user) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (AnnouncementDTO dto : service.getListOfUnviewedNotExpiredAnnouncements(byId(user, null), user)) {
			ids.add(dto.getId() + ":" + dto.getTitle());
		}
		return ids;
	}

	/**
	 * Each row becomes its columns joined by commas, with SQL NULL written as "null"; for example,
	 * (5, NULL, true) gives "5,null,true".
	 */
	private List<String> strings(String sql, Object... params) throws Exception {
		List<String> values = new ArrayList<String>();
		for (Object[] row : TestData.rows(customer, sql, params)) {
			StringBuilder value = new StringBuilder();
			for (Object column : row) {
				value.append(value.length() == 0 ? "" : ",").append(column);
			}
			values.add(value.toString());
		}
		return values;
	}

	/**
	 * COUNT(*) comes back as a Long here, and only rows of the test's company are counted.
	 */
	private long count(String table) throws Exception {
		return (Long) TestData.rows(customer, "SELECT COUNT(*) FROM " + table + " WHERE orgid = ?", orgId).get(0)[0];
	}

	/**
	 * fail raises an AssertionError, which this catch does not take, so a call that succeeds still
	 * fails the test.
	 */
	private static void refused(String message, Job job) throws Exception {
		try {
			job.run();
			fail("BusinessException expected: " + message);
		} catch (BusinessException expected) {
			assertEquals(message, expected.getMessage());
		}
	}

	/**
	 * Works like Runnable, but the lambdas may throw checked exceptions.
	 */
	private interface Job {
		void run() throws Exception;
	}

	@Test
	public void addWritesTheAnnouncementItsAudienceAndTheAuthorsReadMark() throws Exception {
		DFContextVO reader = user("reader");
		DFContextVO other = user("other");
		Long roleId = role("Clerk");
		Long groupId = group(null, "Night shift", reader);
		Long supportGroupId = group("SG", "Service desk", reader);
		// The admin now writes times in Asia/Kolkata, so the stored times below are expected to be
		// the same instants, shown in the JVM's default zone.
		admin.getAppUserVO().getTzVO().setTimeZoneId("Asia/Kolkata");
		String users = reader.getCurrentUserAU2CMId() + "," + other.getCurrentUserAU2CMId();

		// The title's surrounding spaces are expected to be trimmed away when it is stored.
		Long id = service.addAnnouncement(vo(admin, "  Maintenance  ", "12/20/2030 09:00:00", "12/21/2030 18:00:00", true, false,
				users, "" + roleId, "" + groupId, "" + supportGroupId), admin);

		ZoneId kolkata = ZoneId.of("Asia/Kolkata");
		List<Object[]> rows = TestData.rows(customer, "SELECT title, message, from_date, to_date, is_active, is_important, type_fk,"
				+ " secured_obj_fk, logged_by, lastupdated_by, orgid, dcnid FROM msp_clb_announcement WHERE id = ?", id);
		Object[] row = rows.get(0);
		assertEquals("Maintenance", row[0]);
		assertEquals("Read <b>this</b>", row[1]);
		assertEquals(LocalDateTime.of(2030, 12, 20, 9, 0).atZone(kolkata).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime(),
				((Timestamp) row[2]).toLocalDateTime());
		assertEquals(LocalDateTime.of(2030, 12, 21, 18, 0).atZone(kolkata).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime(),
				((Timestamp) row[3]).toLocalDateTime());
		// The columns are is_active, is_important, type_fk, secured_obj_fk, logged_by,
		// lastupdated_by, orgid and dcnid. The admin both creates and last updates the row, and
		// dcnid comes from the context's 1.
		assertEquals(Arrays.asList(true, true, 2L, 1L, adminId, adminId, orgId, 1L), Arrays.asList(row).subList(4, 12));
		// The expected order assumes NULLs sort first, so the support-group row leads and the user
		// rows come last, reader before other by id. Every audience row can view and points at
		// secured object 1.
		String audience = "SELECT appuser_fk, role_fk, user_group_fk, support_group_fk, everyone_else, can_view, secured_object_fk, logged_by"
				+ " FROM msp_clb_permission WHERE instance_id = ? ORDER BY appuser_fk, role_fk, user_group_fk, support_group_fk";
		assertEquals(Arrays.asList("null,null,null," + supportGroupId + ",false,true,1," + adminId,
				"null,null," + groupId + ",null,false,true,1," + adminId, "null," + roleId + ",null,null,false,true,1," + adminId,
				reader.getCurrentUserAU2CMId() + ",null,null,null,false,true,1," + adminId,
				other.getCurrentUserAU2CMId() + ",null,null,null,false,true,1," + adminId), strings(audience, id));
		// After add, only the author's own read mark exists.
		assertEquals(Arrays.asList(adminId + "," + orgId), strings("SELECT logged_by, orgid FROM msp_clb_app_user2_announcement_map"
				+ " WHERE announcement_fk = ?", id));

		// With everyone set, one everyone_else row is expected and the user CSV gives no rows.
		Long everyone = service.addAnnouncement(vo(admin, "All", "12/20/2030 09:00:00", "12/21/2030 18:00:00", false, true,
				users, null, null, null), admin);
		assertEquals(Arrays.asList("null,null,null,null,true,true,1," + adminId), strings(audience, everyone));
	}

	@Test
	public void addNeedsTheAddRightATitleUpTo1024CharactersEveryMandatoryValueAndAnAudience() throws Exception {
		// editorOnly may view, edit and delete, but not add.
		DFContextVO editorOnly = user("editor");
		grant(editorOnly.getCurrentUserAU2CMId(), null, 1, 0, 1, 1);
		DFContextVO adder = user("adder");
		Long roleId = role("Publisher");
		TestData.grantRole(global, orgId, adder.getCurrentUserAU2CMId(), roleId);
		// adder gets the add right only through the Publisher role.
		grant(null, roleId, 0, 1, 0, 0);

		refused("You do not have the rights to add an announcement.", () -> service.addAnnouncement(
				vo(editorOnly, "Mine", at(editorOnly, 0), at(editorOnly, 60), false, true, null, null, null, null), editorOnly));
		Long id = service.addAnnouncement(vo(adder, "Granted", at(adder, 0), at(adder, 60), false, true, null, null, null, null), adder);
		assertEquals(Arrays.asList("Granted"), strings("SELECT title FROM msp_clb_announcement WHERE id = ?", id));

		refused("Title cannot be more than 1024 characters.", () -> service.addAnnouncement(
				vo(admin, StringUtils.repeat("t", 1025), at(admin, 0), at(admin, 60), false, true, null, null, null, null), admin));
		refused("Please fill in all mandatory fields.", () -> service.addAnnouncement(
				vo(admin, "No end", at(admin, 0), null, false, true, null, null, null, null), admin));
		// A null isImportant counts as a missing mandatory value, just like a null end time.
		refused("Please fill in all mandatory fields.", () -> service.addAnnouncement(
				vo(admin, "Nobody", at(admin, 0), at(admin, 60), null, true, null, null, null, null), admin));
		// Empty CSVs count as no audience when everyone is false.
		refused("Please select the audience of the announcement: everyone else, or at least one user, role, user group or support group.",
				() -> service.addAnnouncement(vo(admin, "Nobody", at(admin, 0), at(admin, 60), false, false, "", null, "", null), admin));
		// Only the "Granted" announcement was stored, with its one everyone-else row and the
		// author's read mark; every refused call wrote nothing.
		assertEquals(1, count("msp_clb_announcement"));
		assertEquals(1, count("msp_clb_permission"));
		assertEquals(1, count("msp_clb_app_user2_announcement_map"));
	}

	@Test
	public void editRewritesTheAnnouncementReplacesItsAudienceAndClearsOtherUsersReadMarks() throws Exception {
		DFContextVO reader = user("reader");
		Long roleId = role("Clerk");
		Long supportGroupId = group("SG", "Service desk", reader);
		Long id = running("Draft", -60, true, false, null, "" + roleId);
		// The editor is a company admin, and that is the only rights setup the editor gets before
		// editing.
		DFContextVO editor = TestData.context(orgId, TestData.newUser(global, orgId, "editor" + orgId, true), "editor" + orgId);
		service.markAnnouncementAsRead(reader, "" + reader.getCurrentUserAU2CMId(), "" + id, orgId);
		// Both marks are set before the edit so the test can see which ones survive it.
		service.markAnnouncementAsRead(editor, "" + editor.getCurrentUserAU2CMId(), "" + id, orgId);

		AnnouncementVO vo = vo(editor, "Final", "01/02/2031 08:00:00", "01/03/2031 08:00:00", false, false,
				"" + reader.getCurrentUserAU2CMId(), null, null, "" + supportGroupId);
		// The type changes from 2 to 3, and the edit must carry that change through.
		vo.getAnnouncementTypeVO().setId(3L);
		vo.setId(id);
		assertEquals(id, service.editAnnouncement(vo, editor));

		// logged_by stays the admin, lastupdated_by becomes the editor, and is_active stays true.
		assertEquals(Arrays.asList("Final,Read <b>this</b>,2031-01-02 08:00:00.0,2031-01-03 08:00:00.0,false,3,true," + adminId + ","
				+ editor.getCurrentUserAU2CMId()), strings("SELECT title, message, from_date, to_date, is_important, type_fk, is_active,"
				+ " logged_by, lastupdated_by FROM msp_clb_announcement WHERE id = ?", id));
		// The role row is gone; only the new user row and the support-group row remain, with the
		// null appuser_fk first.
		assertEquals(Arrays.asList("null," + supportGroupId, reader.getCurrentUserAU2CMId() + ",null"), strings("SELECT appuser_fk,"
				+ " support_group_fk FROM msp_clb_permission WHERE instance_id = ? ORDER BY appuser_fk", id));
		// Only the editor's mark is left: the reader's mark and the admin's mark from add were
		// both cleared by the edit.
		assertEquals(Arrays.asList("" + editor.getCurrentUserAU2CMId()),
				strings("SELECT logged_by FROM msp_clb_app_user2_announcement_map WHERE announcement_fk = ?", id));

		// The same VO is sent again by the reader, who has no edit right, so the stored title must
		// stay "Final".
		vo.setTitle("Hijacked");
		refused("You do not have the rights to update this announcement.", () -> service.editAnnouncement(vo, reader));
		assertEquals(Arrays.asList("Final"), strings("SELECT title FROM msp_clb_announcement WHERE id = ?", id));
	}

	@Test
	public void deleteRemovesTheAudienceAndDeactivatesTheAnnouncement() throws Exception {
		DFContextVO reader = user("reader");
		Long id = running("Going", -60, false, true, null, null);
		Long kept = running("Staying", -60, false, true, null, null);

		// The reader has no delete right.
		refused("You do not have the rights to delete this announcement.", () -> service.deleteAnnouncement(byId(reader, id), reader));
		assertEquals(Boolean.TRUE, service.deleteAnnouncement(byId(admin, id), admin));

		// Deleting deactivates the row rather than removing it.
		assertEquals(Arrays.asList(id + ",false", kept + ",true"), strings("SELECT id, is_active FROM msp_clb_announcement WHERE orgid = ?"
				+ " ORDER BY id", orgId));
		// The audience and read marks of the deleted announcement are removed, while those of the
		// kept one stay.
		assertEquals(Arrays.asList("" + kept), strings("SELECT instance_id FROM msp_clb_permission WHERE orgid = ?", orgId));
		assertEquals(Arrays.asList("" + kept), strings("SELECT announcement_fk FROM msp_clb_app_user2_announcement_map WHERE orgid = ?", orgId));
		// A deactivated announcement is no longer returned, even to its author.
		assertNull(service.getAnnouncement(byId(admin, id), admin));
		assertEquals(Arrays.asList("Staying/Current"), titles(list(admin, "AuthoredByMeExpired")));
	}

	/**
	 * On returned VOs the filter holds the announcement's time state (Current, Future or Expired),
	 * which is appended after a slash.
	 */
	private static List<String> titles(List<AnnouncementVO> vos) {
		List<String> titles = new ArrayList<String>();
		for (AnnouncementVO vo : vos) {
			titles.add(vo.getTitle() + (vo.getFilter() == null ? "" : "/" + vo.getFilter()));
		}
		return titles;
	}

	@Test
	public void listGivesTheAnnouncementsOfEachFilterAndTheAddRight() throws Exception {
		DFContextVO viewer = user("viewer");
		Long roleId = role("Clerk");
		// The viewer reaches "Clerks" only through this role.
		TestData.grantRole(global, orgId, viewer.getCurrentUserAU2CMId(), roleId);
		running("Everyone", -60, true, true, null, null);
		Long clerks = running("Clerks", -70, false, false, null, "" + roleId);
		running("Admin only", -65, false, false, "" + adminId, null);
		// "Past" ended a day ago and "Coming" starts a day ahead, so neither counts as current.
		service.addAnnouncement(vo(admin, "Past", at(admin, -3000), at(admin, -1500), false, true, null, null, null, null), admin);
		service.addAnnouncement(vo(admin, "Coming", at(admin, 1500), at(admin, 3000), false, true, null, null, null, null), admin);

		List<AnnouncementVO> current = list(viewer, "Current");
		// The viewer sees the everyone announcement and the role's announcement in this order, but
		// not "Admin only", "Past" or "Coming".
		assertEquals(Arrays.asList("Everyone/Current", "Clerks/Current"), titles(current));
		AnnouncementVO clerksVO = current.get(1);
		assertEquals(clerks, clerksVO.getId());
		// With no add grant, canAdd is false, while view is true through the audience.
		assertEquals(Boolean.FALSE, clerksVO.getCanAdd());
		assertEquals(Boolean.TRUE, ((AnnouncementPermissionVO) clerksVO.getPermissionVO()).getView());
		assertEquals("Warning", clerksVO.getAnnouncementTypeVO().getDomainValue());
		// This field is expected to hold the author's login.
		assertEquals("admin" + orgId, clerksVO.getEntityTypeSecuredObjectId());
		// Only the MM/dd/yyyy part is compared, since the minutes may differ between the two clock
		// reads.
		assertEquals(at(viewer, 1440).substring(0, 10), clerksVO.getDateTo().substring(0, 10));
		assertEquals(Arrays.asList("Past/Expired"), titles(list(viewer, "AllExpired")));

		// AuthoredByMe lists current and future announcements; AuthoredByMeExpired also adds the
		// past one at the end.
		assertEquals(Arrays.asList("Everyone/Current", "Coming/Future", "Admin only/Current", "Clerks/Current"), titles(list(admin, "AuthoredByMe")));
		assertEquals(Arrays.asList("Everyone/Current", "Coming/Future", "Admin only/Current", "Clerks/Current", "Past/Expired"),
				titles(list(admin, "AuthoredByMeExpired")));
		// The company admin may add without any explicit grant.
		assertEquals(Boolean.TRUE, list(admin, "AuthoredByMe").get(0).getCanAdd());

		Long otherOrg = TestData.newCompany(global, "Quiet Co");
		DFContextVO stranger = TestData.context(otherOrg, TestData.newUser(global, otherOrg, "stranger" + otherOrg, false), "stranger" + otherOrg);
		// A company with no announcements gets a single placeholder VO with a null id and canAdd
		// false, rather than an empty list.
		List<AnnouncementVO> none = list(stranger, "Current");
		assertEquals(1, none.size());
		assertNull(none.get(0).getId());
		assertEquals(Boolean.FALSE, none.get(0).getCanAdd());
	}

	@Test
	public void getGivesTheAnnouncementWithTheUsersPermissionsAndMarksItRead() throws Exception {
		DFContextVO viewer = user("viewer");
		DFContextVO outsider = user("outsider");
		Long roleId = role("Clerk");
		TestData.grantRole(global, orgId, viewer.getCurrentUserAU2CMId(), roleId);
		// The viewer may view and edit, but not add or delete.
		grant(viewer.getCurrentUserAU2CMId(), null, 1, 0, 1, 0);
		Long id = service.addAnnouncement(vo(admin, "Notice", "01/02/2031 08:00:00", "01/03/2031 08:00:00", true, false,
				null, "" + roleId, null, null), admin);

		// The second get must give the same answer after the first has written a read mark.
		for (int i = 0; i < 2; i++) {
			AnnouncementVO vo = service.getAnnouncement(byId(viewer, id), viewer);
			assertEquals(id, vo.getId());
			assertEquals("Notice", vo.getTitle());
			assertEquals("Read <b>this</b>", vo.getMessage());
			assertEquals("01/02/2031 08:00:00", vo.getDateFrom());
			assertEquals("01/03/2031 08:00:00", vo.getDateTo());
			assertEquals(Boolean.TRUE, vo.getIsImportant());
			assertEquals("Warning", vo.getAnnouncementTypeVO().getDomainValue());
			assertEquals("admin" + orgId, vo.getUserList().get(0).getUserId());
			// The expected user list has the author's login in both its first and second entries.
			assertEquals("admin" + orgId, vo.getUserList().get(1).getUserId());
			AnnouncementPermissionVO permissions = (AnnouncementPermissionVO) vo.getPermissionVO();
			// The order is view, add, edit, delete, admin.
			assertEquals(Arrays.asList(true, false, true, false, false), Arrays.asList(permissions.getView(), permissions.getAdd(),
					permissions.getEdit(), permissions.getDeleteFlag(), permissions.getAdmin()));
		}
		// A user outside the audience gets null.
		assertNull(service.getAnnouncement(byId(outsider, id), outsider));
		// Two gets leave just one read mark for the viewer besides the admin's.
		assertEquals(Arrays.asList("" + viewer.getCurrentUserAU2CMId()), strings("SELECT logged_by FROM msp_clb_app_user2_announcement_map"
				+ " WHERE announcement_fk = ? AND logged_by <> ?", id, adminId));
		refused("The request is incomplete. Please refresh the page and try again.", () -> service.getAnnouncement(byId(viewer, null), viewer));
	}

	@Test
	public void requiredDataGivesThePickListsAndWhenEditingTheCurrentValues() throws Exception {
		DFContextVO member = user("member");
		Long roleId = role("Clerk");
		Long groupId = group(null, "Night shift", member);
		Long supportGroupId = group("SG", "Service desk", member);
		// The "AG" group is made, but it is expected to be missing from the support-group pick
		// list.
		group("AG", "Approvers", member);
		admin.getAppUserVO().getTzVO().setTimeZoneId("Asia/Kolkata");

		// A null id with false asks for the empty form used to add an announcement.
		AnnouncementVO form = service.getRequieredData(orgId, null, false, admin.getAppUserVO(), admin);
		List<String> picks = new ArrayList<String>();
		for (AppUserVO user : form.getUserList()) {
			picks.add(user.getCurrentUserAU2CMId() + "=" + user.getUserId());
		}
		for (RoleVO role : form.getRoleList()) {
			picks.add(role.getId() + "=" + role.getRoleName());
		}
		for (UserGroupVO group : form.getUserGroupList()) {
			picks.add(group.getId() + "=" + group.getName());
		}
		for (SupportGroupVO group : form.getSupportGroupList()) {
			picks.add(group.getId() + "=" + group.getName());
		}
		for (DomainValueVO type : form.getAnnouncementTypeList()) {
			picks.add(type.getId() + "=" + type.getDomainValue());
		}
		// The expected order is the company's users, then roles (the company's Clerk, then base
		// role 1), user groups, "SG" support groups, and types 1 to 3.
		assertEquals(Arrays.asList(adminId + "=admin" + orgId, member.getCurrentUserAU2CMId() + "=member" + orgId, roleId + "=Clerk",
				"1=Forum Moderator", groupId + "=Night shift", supportGroupId + "=Service desk", "1=Information", "2=Warning", "3=Error"), picks);
		assertEquals(Boolean.TRUE, form.getCanAdd());
		// The current time comes back in the MM/dd/yyyy HH:mm:ss shape.
		assertTrue(form.getCurrentTime().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertNull(form.getId());

		Long id = service.addAnnouncement(vo(admin, "Shift change", "12/20/2030 09:00:00", "12/21/2030 18:00:00", true, false,
				member.getCurrentUserAU2CMId() + "," + adminId, roleId + ",1", "" + groupId, "" + supportGroupId), admin);
		DFContextVO editor = user("editor");
		grant(editor.getCurrentUserAU2CMId(), null, 1, 1, 1, 0);
		// The editor shares the author's zone, so the times come back exactly as written.
		editor.getAppUserVO().getTzVO().setTimeZoneId("Asia/Kolkata");
		AnnouncementVO edit = service.getRequieredData(orgId, id, true, editor.getAppUserVO(), editor);
		// everyOneElse is expected to be null for an announcement with an explicit audience.
		assertEquals(Arrays.asList(id, "Shift change", "Read <b>this</b>", "12/20/2030 09:00:00", "12/21/2030 18:00:00", true, 2L, "Warning",
				null, member.getCurrentUserAU2CMId() + "," + adminId, roleId + ",1", "" + groupId, "" + supportGroupId),
				Arrays.asList(edit.getId(), edit.getTitle(), edit.getMessage(), edit.getDateFrom(), edit.getDateTo(), edit.getIsImportant(),
						edit.getAnnouncementTypeVO().getId(), edit.getAnnouncementTypeVO().getDomainValue(), edit.getEveryOneElse(),
						edit.getUserIdCSV(), edit.getRoleIdCSV(), edit.getUserGroupIdCSV(), edit.getSupportGroupIdCSV()));
		AnnouncementPermissionVO permissions = (AnnouncementPermissionVO) edit.getPermissionVO();
		// These follow the editor's grant of view, add and edit; admin is false.
		assertEquals(Arrays.asList(true, true, true, false, false), Arrays.asList(permissions.getView(), permissions.getAdd(),
				permissions.getEdit(), permissions.getDeleteFlag(), permissions.getAdmin()));

		// The member is in the audience but has no edit right, so the edit form is refused.
		refused("You do not have the rights to update this announcement.", () -> service.getRequieredData(orgId, id, true,
				member.getAppUserVO(), member));
	}

	@Test
	public void unviewedListsTheRunningVisibleUnreadAnnouncementsUntilTheyExpireOrAreRead() throws Exception {
		DFContextVO viewer = user("viewer");
		Long roleId = role("Clerk");
		TestData.grantRole(global, orgId, viewer.getCurrentUserAU2CMId(), roleId);
		Long everyone = running("Everyone", -60, true, true, null, null);
		// "Clerks" reaches the viewer both directly and through the role, yet it is expected only
		// once below.
		Long clerks = running("Clerks", -70, false, false, "" + viewer.getCurrentUserAU2CMId(), "" + roleId);
		Long expiring = running("Expiring", -65, false, true, null, null);
		running("Admin only", -65, false, false, "" + adminId, null);
		service.addAnnouncement(vo(admin, "Past", at(admin, -3000), at(admin, -1500), false, true, null, null, null, null), admin);
		service.addAnnouncement(vo(admin, "Coming", at(admin, 1500), at(admin, 3000), false, true, null, null, null, null), admin);

		// The list holds the running announcements visible to the viewer, in this order; "Admin
		// only", "Past" and "Coming" are left out.
		assertEquals(Arrays.asList(everyone + ":Everyone", expiring + ":Expiring", clerks + ":Clerks"), unviewed(viewer));
		AnnouncementDTO first = service.getListOfUnviewedNotExpiredAnnouncements(byId(viewer, null), viewer).get(0);
		assertEquals(Arrays.asList("Read <b>this</b>", true, "Warning"), Arrays.asList(first.getMessage(), first.getIsImportant(), first.getType()));
		// The admin has none, since add writes the author's own read mark.
		assertEquals(Arrays.asList(), unviewed(admin));

		// to_date is set a minute before now in the JVM's zone, which expires the announcement so
		// it drops out of the list.
		TestData.exec(customer, "UPDATE msp_clb_announcement SET to_date = ? WHERE id = ?",
				Timestamp.valueOf(LocalDateTime.now().minusMinutes(1)), expiring);
		assertEquals(Arrays.asList(everyone + ":Everyone", clerks + ":Clerks"), unviewed(viewer));

		// One call marks both ids, given as a comma-separated list.
		service.markAnnouncementAsRead(viewer, "" + viewer.getCurrentUserAU2CMId(), clerks + "," + everyone, orgId);
		assertEquals(Arrays.asList(), unviewed(viewer));
		// Each mark records the viewer, the org and dcnid 1; the descending order puts "Clerks",
		// created later, first.
		assertEquals(Arrays.asList(clerks + "," + viewer.getCurrentUserAU2CMId() + "," + orgId + ",1", everyone + ","
				+ viewer.getCurrentUserAU2CMId() + "," + orgId + ",1"), strings("SELECT announcement_fk, logged_by, orgid, dcnid"
				+ " FROM msp_clb_app_user2_announcement_map WHERE logged_by = ? ORDER BY announcement_fk DESC", viewer.getCurrentUserAU2CMId()));
		// An empty id list is refused with the message below.
		refused("The request is incomplete. Please refresh the page and try again.",
				() -> service.markAnnouncementAsRead(viewer, "" + viewer.getCurrentUserAU2CMId(), "", orgId));
		// A user created after the marks still sees the everyone announcement, since read marks
		// are per user.
		assertFalse(unviewed(user("newcomer")).isEmpty());
	}
}

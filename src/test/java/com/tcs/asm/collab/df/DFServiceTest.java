/*
 * Tests the forum service's `createDf` and `setupDF` directly against the global and customer
 * databases, using `TestData` connections. Every call uses a context from `context`, with DCN 1,
 * user "admin" and AU2CM id 100, and those values reappear as the stored `dcnid` and `logged_by`.
 * The failure cases compare row counts before and after a refused call, to show that nothing was
 * written.
 */
package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionForumVO;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.sql.Connection;
import java.util.List;

import org.junit.Test;

public class DFServiceTest {

	/**
	 * `orgId` may be null or unknown in order to test refusals. The fixed AU2CM id 100 is what
	 * `logged_by` must hold.
	 */
	private static DFContextVO context(Long orgId) {
		DFContextVO context = new DFContextVO();
		context.setOrgId(orgId);
		context.setDcnId(1L);
		context.setCurrentUser("admin");
		context.setCurrentUserAU2CMId(100L);
		return context;
	}

	@Test
	public void createDfStoresTheCompanysForum() throws Exception {
		try (Connection global = TestData.global()) {
			Long orgId = TestData.newCompany(global, "Acme");
			DiscussionForumVO vo = ServiceLocator.instance().getDFService().createDf(new DiscussionForumVO("Acme forum", null), context(orgId));

			assertNotNull(vo.getDfId());
			// Reads back the row by the id the service set on the returned VO.
			List<Object[]> rows = TestData.rows(global, "SELECT name, orgid, dcnid, logged_by FROM mspgbl_clb_discussion_forum WHERE id = ?", vo.getDfId());
			assertEquals(1, rows.size());
			assertEquals("Acme forum", rows.get(0)[0]);
			assertEquals(orgId, rows.get(0)[1]);
			assertEquals(1L, rows.get(0)[2]);
			// `logged_by` takes the context's AU2CM id, not the user name.
			assertEquals(100L, rows.get(0)[3]);
		}
	}

	@Test
	public void createDfRefusesAContextWithoutCompanyOrAnUnknownCompany() throws Exception {
		try (Connection global = TestData.global()) {
			// Counts all forum rows, not just this company's, so that the comparison below catches
			// any stray insert.
			long before = (Long) TestData.rows(global, "SELECT COUNT(*) FROM mspgbl_clb_discussion_forum").get(0)[0];
			try {
				// A context without a company is refused with a `BusinessException`.
				ServiceLocator.instance().getDFService().createDf(new DiscussionForumVO("No company", null), context(null));
				fail("BusinessException expected");
			} catch (BusinessException expected) {
			}
			try {
				// An org id that matches no company fails as a `SystemException` instead.
				ServiceLocator.instance().getDFService().createDf(new DiscussionForumVO("Unknown company", null), context(-5L));
				fail("SystemException expected");
			} catch (SystemException expected) {
			}
			// Neither refused call added a row.
			assertEquals(before, TestData.rows(global, "SELECT COUNT(*) FROM mspgbl_clb_discussion_forum").get(0)[0]);
		}
	}

	@Test
	public void setupDFLoadsTheDefaultDataOfTheCreatedForum() throws Exception {
		try (Connection global = TestData.global(); Connection customer = TestData.customer()) {
			Long orgId = TestData.newCompany(global, "Globex");
			DiscussionForumVO vo = ServiceLocator.instance().getDFService().createDf(new DiscussionForumVO("Globex forum", null), context(orgId));
			// Loads the default data for the forum that was just created, with 100 as the creator.
			ServiceLocator.instance().getDFService().setupDF(vo.getDfId(), 100L, context(orgId));

			// `setupDF` adds no second global forum row.
			assertEquals(1, TestData.rows(global, "SELECT id FROM mspgbl_clb_discussion_forum WHERE orgid = ?", orgId).size());
			List<Object[]> forums = TestData.rows(customer, "SELECT name, discussion_forum_fk, closed, deleted, logged_by FROM msp_clb_df_forum WHERE orgid = ?", orgId);
			assertEquals(1, forums.size());
			// The default forum is linked to the created global forum, open, not deleted, and
			// logged by the creator that was passed in.
			assertArrayEquals(new Object[] { "General Discussion Forum", vo.getDfId(), false, false, 100L }, forums.get(0));

			long before = (Long) TestData.rows(customer, "SELECT COUNT(*) FROM msp_clb_df_forum").get(0)[0];
			try {
				// An unknown forum id raises a `SystemException`, and the unchanged count shows
				// that no forum was written.
				ServiceLocator.instance().getDFService().setupDF(-5L, 100L, context(orgId));
				fail("SystemException expected");
			} catch (SystemException expected) {
			}
			assertEquals(before, TestData.rows(customer, "SELECT COUNT(*) FROM msp_clb_df_forum").get(0)[0]);
		}
	}
}

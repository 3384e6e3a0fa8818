package com.tcs.asm.collab.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.asm.collab.TestData;
import com.tcs.asm.collab.df.service.DFAttachmentServiceLocal;
import com.tcs.asm.collab.df.vo.DFAttachmentVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.splus.FrameworkConstants;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Files attached to discussions and posts: saved under the data folder with their rows, listed,
 * downloaded and removed.
 */
public class DFAttachmentTest {

	private final DFAttachmentServiceLocal attachments = ServiceLocator.instance().getDFAttachmentService();

	private Connection global;
	private Connection customer;
	private Long org;
	private Long forum;
	private Long discussion;
	private DFContextVO author;
	private DFContextVO reader;

	/** A company with its default forum, a discussion there, and two users. */
	@Before
	public void company() throws Exception {
		global = TestData.global();
		customer = TestData.customer();
		org = TestData.newCompany(global, "Attachments");
		TestData.exec(customer, "CALL df_company_creation(?, ?)", org, 1L);
		forum = (Long) TestData.rows(customer, "SELECT id FROM msp_clb_df_forum WHERE orgid = ?", org).get(0)[0];
		author = TestData.context(org, TestData.newUser(global, org, "author-" + org, false), "author-" + org);
		reader = TestData.context(org, TestData.newUser(global, org, "reader-" + org, false), "reader-" + org);
		discussion = TestData.exec(customer, "INSERT INTO msp_clb_discussion (title, description, discussion_type_fk, forum_fk, orgid, dcnid, logged_by)"
				+ " VALUES ('Plans', 'About plans', 1, ?, ?, 1, ?)", forum, org, author.getCurrentUserAU2CMId());
	}

	@After
	public void close() throws Exception {
		global.close();
		customer.close();
	}

	private static FileItem upload(String name, byte[] content) throws Exception {
		DiskFileItem item = new DiskFileItem("file", "application/octet-stream", false, name, 1024, null);
		try (OutputStream out = item.getOutputStream()) {
			out.write(content);
		}
		return item;
	}

	private DFAttachmentVO attachment(String entityType, Long entityId, FileItem... files) {
		DFAttachmentVO vo = new DFAttachmentVO();
		vo.setEntityType(entityType);
		vo.setEntityId(entityId);
		vo.setForumId(forum);
		vo.setDiscussionId(discussion);
		vo.setFileList(new ArrayList<FileItem>(Arrays.asList(files)));
		return vo;
	}

	private File folder() {
		return new File(ApplicationProperties.BASE_DATA_DIRECTORY + org + "/" + FrameworkConstants.SERVICE_PLUS_APP_ID + "/SP_CLB_PER/Collab/" + forum);
	}

	@Test
	public void savedAttachmentsAreListedAndDownloadedByAnyUserOfTheCompany() throws Exception {
		byte[] notes = "release notes".getBytes(StandardCharsets.UTF_8);
		attachments.saveAttachment(attachment("Discussion", discussion, upload("C:\\docs\\release notes.txt", notes),
				upload("/home/sue/plan.csv", new byte[] { 1, 2, 3 }), upload("empty.txt", new byte[0])), author);

		List<Object[]> rows = TestData.rows(customer, "SELECT id, entity_id, entity_type, file_name, df_forum_fk, dcnid, logged_by"
				+ " FROM msp_clb_df_attachment WHERE orgid = ? ORDER BY id", org);
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[] { discussion, "Discussion", "release_notes.txt", forum, 1L, author.getCurrentUserAU2CMId() },
				Arrays.copyOfRange(rows.get(0), 1, 7));
		assertEquals("plan.csv", rows.get(1)[3]);
		File stored = new File(folder(), discussion + "/release_notes.txt");
		assertArrayEquals(notes, Files.readAllBytes(stored.toPath()));

		List<DFAttachmentVO> listed = attachments.loadAttachment(attachment("Discussion", discussion), reader);
		assertEquals(2, listed.size());
		assertEquals(rows.get(0)[0], listed.get(0).getAttachmentId());
		assertEquals("release_notes.txt", listed.get(0).getFileName());
		assertEquals(stored.getPath(), listed.get(0).getAttPath());
		assertEquals(rows.get(1)[0], listed.get(1).getAttachmentId());
		assertArrayEquals(notes, attachments.downloadAttachment(reader, listed.get(0).getAttPath()).getFileData());
		assertArrayEquals(new byte[] { 1, 2, 3 }, attachments.downloadAttachment(reader, listed.get(1).getAttPath()).getFileData());
	}

	@Test
	public void saveAttachmentRemovesTheListedAttachmentsOfAPostWithTheirFiles() throws Exception {
		Long post = TestData.exec(customer, "INSERT INTO msp_clb_df_post (reply, discussion_fk, orgid, dcnid, logged_by) VALUES ('Yes', ?, ?, 1, ?)",
				discussion, org, author.getCurrentUserAU2CMId());
		attachments.saveAttachment(attachment("Post", post, upload("a.txt", new byte[] { 1 }), upload("b.txt", new byte[] { 2 })), author);
		List<DFAttachmentVO> listed = attachments.loadAttachment(attachment("Post", post), author);
		assertEquals(2, listed.size());
		assertEquals(new File(folder(), discussion + "/" + post + "/a.txt").getPath(), listed.get(0).getAttPath());

		DFAttachmentVO removal = attachment("Post", post);
		removal.setRemovedAttachments(new ArrayList<Long>(Arrays.asList(listed.get(0).getAttachmentId())));
		attachments.saveAttachment(removal, author);
		assertFalse(new File(listed.get(0).getAttPath()).exists());
		assertTrue(new File(listed.get(1).getAttPath()).exists());
		assertEquals(Arrays.asList("b.txt"), Arrays.asList(TestData.rows(customer,
				"SELECT file_name FROM msp_clb_df_attachment WHERE orgid = ?", org).get(0)));
		assertEquals(1, attachments.loadAttachment(attachment("Post", post), reader).size());
	}

	@Test
	public void executablesDeletedDiscussionsAndPathsOutsideTheAttachmentFolderAreRefused() throws Exception {
		try {
			attachments.saveAttachment(attachment("Discussion", discussion, upload("notes.txt", new byte[] { 1 }),
					upload("tool.exe", "MZ\u0090\u0000".getBytes(StandardCharsets.ISO_8859_1))), author);
			fail("BusinessException expected");
		} catch (BusinessException expected) {
			assertEquals("File format for tool.exe is not supported.", expected.getMessage());
		}
		assertFalse(new File(folder(), discussion + "/tool.exe").exists());
		TestData.exec(customer, "UPDATE msp_clb_discussion SET deleted = 1 WHERE id = ?", discussion);
		try {
			attachments.saveAttachment(attachment("Discussion", discussion, upload("late.txt", new byte[] { 1 })), author);
			fail("BusinessException expected");
		} catch (BusinessException expected) {
			assertEquals("This discussion has been deleted.", expected.getMessage());
		}
		assertTrue(TestData.rows(customer, "SELECT id FROM msp_clb_df_attachment WHERE orgid = ?", org).isEmpty());

		try {
			attachments.downloadAttachment(reader, folder() + "/../../../../../../../../../../../../etc/passwd");
			fail("SystemException expected");
		} catch (SystemException expected) {
		}
	}
}

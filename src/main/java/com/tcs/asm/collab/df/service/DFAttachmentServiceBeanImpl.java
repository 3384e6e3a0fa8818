/*
 * Stores, lists and serves discussion forum attachments on disk, keeping a database record for
 * each stored file. Saving and loading build the same directory: a base path, then Collab and the
 * forum id, then discussion, post and entity ids depending on the entity type. Both first call
 * DiscussionFactory to check that the discussion is active. Saving deletes removed attachments,
 * writes each non-empty upload through AddAttachmentInFileSystem and batch-inserts the records.
 * Loading turns the records into full file paths, and downloading reads such a path back only if
 * it resolves under the Collab directory.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.entity.DFAttachment;
import com.tcs.asm.collab.df.entity.DFAttachmentFactory;
import com.tcs.asm.collab.df.entity.DiscussionFactory;
import com.tcs.asm.collab.df.vo.DFAttachmentVO;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.splus.FrameworkConstants;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.exception.monitor.ExceptionMonitor;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.FileUtils;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.hibernate.StatelessSession;

public class DFAttachmentServiceBeanImpl extends DFAttachmentServiceBean
		implements DFAttachmentServiceLocal  {
	private static final SPLogger LOGGER = SPLogger
			.getLogger(DFAttachmentServiceBeanImpl.class);

	/**
	 * Of the three handle methods, only this one sets useTransactionManagement, and it is the one
	 * that deletes and inserts rows.
	 */
	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA, useTransactionManagement = true)
	public void handleSaveAttachment(StatelessSession session,
			DFContextVO dfContextVO, DFAttachmentVO dfAttachmentVO)
			throws SystemException, BusinessException {
		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		LogVO logVo = null;
		try {
			Long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();
			StringBuilder storageDirectory = new StringBuilder(70);
			Long discussionId = null;

			String entityType = dfAttachmentVO.getEntityType();
			Long user=dfContextVO.getAppUserVO().getId();
            // The base directory comes from FileUtils.getFilePath for the current user, org and
            // application. The load and download methods compute it the same way, so a change here
            // must be repeated there or the paths they return and accept stop matching.
            String baseDirPath = FileUtils.getFilePath(user, dfContextVO.getOrgId(), FrameworkConstants.SERVICE_PLUS_APP_ID, "SP_CLB_PER") + "/";
			storageDirectory.append(baseDirPath).append("Collab").append("/").append(dfAttachmentVO.getForumId());
			// As an example, forum 5 with type Reply, discussion 12, post 30 and entity 44 gives
			// base/Collab/5/12/30/44, while a Post with discussion 12 and entity 30 gives
			// base/Collab/5/12/30. Any other type leaves the path at the forum directory and
			// discussionId null. A null type throws NullPointerException, which the generic catch
			// wraps.
			if (entityType.equals("Discussion")) {
				discussionId = dfAttachmentVO.getEntityId();
				storageDirectory.append("/").append(
						dfAttachmentVO.getEntityId());
			} else if (entityType.equals("Post")) {
				discussionId = dfAttachmentVO.getDiscussionId();
				storageDirectory.append("/").append(
						dfAttachmentVO.getDiscussionId()).append("/").append(
						dfAttachmentVO.getEntityId());
			} else if (entityType.equals("Reply")) {
				discussionId = dfAttachmentVO.getDiscussionId();
				storageDirectory.append("/").append(
						dfAttachmentVO.getDiscussionId()).append("/").append(
						dfAttachmentVO.getPostId()).append("/").append(
						dfAttachmentVO.getEntityId());
			}

			// This is called before any directory, file or row is changed, so an exception from
			// this check leaves storage untouched.
			DiscussionFactory.findIfDicussionIsActive(session, discussionId,
					dfContextVO.getCompanyLocale(), dfContextVO);

			File storageDir = new File(storageDirectory.toString());
			// mkdirs returns false both on failure and when the directory already exists, so a
			// false result is only reported to ExceptionMonitor and the save goes on.
			boolean result = storageDir.mkdirs();
			if (!result) {
				ExceptionMonitor
						.add(Module.KNOWLEGE_MANAGER,
								new Exception(
										"Error creating directory or the directory is already present"),
								FrameworkConstants.SERVICE_PLUS_APP_ID
										.toString(), dfContextVO.getOrgId());
			}

			List<Long> removedAttachments = new ArrayList<Long>();
			removedAttachments = dfAttachmentVO.getRemovedAttachments();
			if (removedAttachments != null && !removedAttachments.isEmpty()) {
				DFAttachment dfAttachment = new DFAttachment();
				// Each removed id is looked up, its file is deleted from the current entity's
				// directory if it exists, and its msp_clb_df_attachment row is deleted by id.
				// deleteQuietly does not throw when the delete fails.
				for (Long removedAttachmentId : removedAttachments) {
					dfAttachment = DFAttachmentFactory.getAttachmentToBeRemoved(session,removedAttachmentId,dfContextVO);
					File attachment = new File(storageDir.toString() + "/"
							+ CollabUtilities.validatePath(dfAttachment.getfileName()));
					if (attachment.exists()) {
						org.apache.commons.io.FileUtils.deleteQuietly(attachment);
					}
					CollabUtilities.deleteRecordById(session,
							"msp_clb_df_attachment", dfAttachment.getId(),dfContextVO);
				}
			}

			List<FileItem> attList = dfAttachmentVO.getFileList();
			List<DFAttachment> attachmentList = new ArrayList<DFAttachment>();
			for (FileItem att : attList) {
				StringBuilder temp=new StringBuilder(40);
				String attName = att.getName();
				// the name without any folder part, so the file stays in the storage directory
				attName = FilenameUtils.getName(attName);
				// Runs of whitespace become one underscore, so "my  report.pdf" becomes
				// "my_report.pdf". Both the disk file and the record use this name, and load joins
				// it back into the path.
				attName=attName.replaceAll("\\s+","_");
				// Empty uploads are skipped, so they produce neither a file nor a record.
				if (att.getSize() == 0) {
					continue;
				}
				//If attachment is of invalid file mime type, error shown
				if (ASMUtilities.isInvalidFileMimeType(ASMUtilities.getFileMediaType(att))) {
					// Throwing here leaves the loop, so no record from this call is inserted,
					// because the insert runs only after the loop.
					throw new BusinessException(Module.KNOWLEGE_MANAGER,
							"File format for " + attName + " is not supported.");
				}

				// Each file is written as soon as it passes the checks. A file already on disk
				// with the same name is overwritten.
				String storagePath = storageDirectory.toString() + temp.append("/").append(attName).toString();
				AddAttachmentInFileSystem(att, storagePath, dfContextVO);

				DFAttachment attachment = new DFAttachment();
				attachment.setOrgId(dfContextVO.getOrgId());
				attachment.setDcnId(dfContextVO.getDcnId());
				attachment.setEntityId(dfAttachmentVO.getEntityId());
				attachment.setfileName(attName);
				attachment.setEntityType(entityType);
				attachment.setDfForumId(dfAttachmentVO.getForumId());
				attachment.setLastUpdatedBy(appUser2CmId);
				attachment.setLastUpdatedDate(ASMUtilities.getCurrentTime());
				attachment.setLoggedBy(appUser2CmId);
				attachment.setLoggedDate(ASMUtilities.getCurrentTime());
				attachmentList.add(attachment);

			}
			if (!attachmentList.isEmpty()) {
				// All new records go in one insert call, which is skipped when every upload was
				// empty.
				JDBCUtil.insert(session, attachmentList);
			}

		} catch (IllegalArgumentException iex) {

			// IllegalArgumentException, like any other Exception, is wrapped in SystemException
			// with the entity type, entity id, attachment id and forum id in the LogVO.
			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("entityType", dfAttachmentVO.getEntityType());
			logVo.putParameter("entityId", dfAttachmentVO.getEntityId());
			logVo.putParameter("attachmentId", dfAttachmentVO.getAttachmentId());
			logVo.putParameter("forumId", dfAttachmentVO.getForumId());

			throw new SystemException(Module.COLLABORATION, iex.getMessage(),
					iex, logVo);

		} catch (SystemException se) {
			// These catches come before the generic one so that SystemException and
			// BusinessException reach the caller unwrapped, keeping messages such as the
			// unsupported-format one.
			throw se;
		} catch (BusinessException e) {
			throw e;
		} catch (Exception th) {

			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("entityType", dfAttachmentVO.getEntityType());
			logVo.putParameter("entityId", dfAttachmentVO.getEntityId());
			logVo.putParameter("attachmentId", dfAttachmentVO.getAttachmentId());
			logVo.putParameter("forumId", dfAttachmentVO.getForumId());

			throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
					logVo);
		} finally {
			logger.endMethodInstrument(startTime);
		}

	}

	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA)
	public List<DFAttachmentVO> handleLoadAttachment(StatelessSession session,
			DFContextVO dfContextVO, DFAttachmentVO dfAttachmentVO)
			throws SystemException, BusinessException {

		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		LogVO logVo = null;

		try {

			Long discussionId = null;

			String entityType = dfAttachmentVO.getEntityType();

			StringBuilder storageDirectory = new StringBuilder(70);
			Long user=dfContextVO.getAppUserVO().getId();
            String baseDirPath = FileUtils.getFilePath(user, dfContextVO.getOrgId(), FrameworkConstants.SERVICE_PLUS_APP_ID, "SP_CLB_PER") + "/";
			storageDirectory.append(baseDirPath).append("Collab").append("/").append(dfAttachmentVO.getForumId());
			if (entityType.equals("Discussion")) {
				discussionId = dfAttachmentVO.getEntityId();
				storageDirectory.append("/").append(
						dfAttachmentVO.getEntityId());
			} else if (entityType.equals("Post")) {
				discussionId = dfAttachmentVO.getDiscussionId();
				storageDirectory.append("/").append(
						dfAttachmentVO.getDiscussionId()).append("/").append(
						dfAttachmentVO.getEntityId());
			} else if (entityType.equals("Reply")) {
				discussionId = dfAttachmentVO.getDiscussionId();
				storageDirectory.append("/").append(
						dfAttachmentVO.getDiscussionId()).append("/").append(
						dfAttachmentVO.getPostId()).append("/").append(
						dfAttachmentVO.getEntityId());
			}

			DiscussionFactory.findIfDicussionIsActive(session, discussionId,
					dfContextVO.getCompanyLocale(), dfContextVO);

			List<DFAttachmentVO> dfAttachmentVOList = new ArrayList<DFAttachmentVO>(
					6);
			List<Object[]> dfAttachmentList = null;
			// Each row is read as [attachment id, file name]. The id goes through toString, so any
			// numeric type the query returns will parse.
			dfAttachmentList = DFAttachmentFactory.getAllAttachments(session,
					dfAttachmentVO.getForumId(), dfAttachmentVO.getEntityId(),
					dfAttachmentVO.getEntityType(), dfContextVO);

			if (dfAttachmentList != null && !dfAttachmentList.isEmpty()) {
				String attName = new String();
				for (Object[] att : (dfAttachmentList)) {
					StringBuilder temp=new StringBuilder(40);
					DFAttachmentVO newdfAttachmentVO = new DFAttachmentVO();
					newdfAttachmentVO.setAttachmentId(Long.parseLong(att[0].toString()));
					newdfAttachmentVO.setFileName((String)att[1]);
					attName = ((String) att[1]);
					// attPath is the full disk path built as in save, which is the form
					// handleDownloadAttachment accepts.
					newdfAttachmentVO.setAttPath(storageDirectory.toString() + temp.append("/").append(attName).toString());
					dfAttachmentVOList.add(newdfAttachmentVO);
				}
			}

			// Returns an empty list, not null, when there are no attachments.
			return dfAttachmentVOList;
		} catch (IllegalArgumentException iex) {

			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("entityType", dfAttachmentVO.getEntityType());
			logVo.putParameter("entityId", dfAttachmentVO.getEntityId());
			logVo.putParameter("attachmentId", dfAttachmentVO.getAttachmentId());
			logVo.putParameter("forumId", dfAttachmentVO.getForumId());

			throw new SystemException(Module.COLLABORATION, iex.getMessage(),
					iex, logVo);

		} catch (SystemException se) {
			throw se;
		} catch (BusinessException e) {
			throw e;
		} catch (Exception th) {

			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("entityType", dfAttachmentVO.getEntityType());
			logVo.putParameter("entityId", dfAttachmentVO.getEntityId());
			logVo.putParameter("attachmentId", dfAttachmentVO.getAttachmentId());
			logVo.putParameter("forumId", dfAttachmentVO.getForumId());
			throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
					logVo);
		} finally {
			logger.endMethodInstrument(startTime);
		}
	}

	@ServiceMethod(connectTo = Schema.CUSTOMER_SCHEMA)
	public DFAttachmentVO handleDownloadAttachment(StatelessSession session,
			DFContextVO dfContextVO, String attPath) throws SystemException,
			BusinessException {
		final SPLogger logger = LOGGER;
		final Long startTime = logger.startMethodInstrument();
		FileInputStream fileInputStream = null;
		DFAttachmentVO dfAttachmentVO = new DFAttachmentVO();
		LogVO logVo = null;

		try {
			Long user = dfContextVO.getAppUserVO().getId();
			String baseDirPath = FileUtils.getFilePath(user, dfContextVO.getOrgId(), FrameworkConstants.SERVICE_PLUS_APP_ID, "SP_CLB_PER") + "/";
			File collabDir = new File(baseDirPath + "Collab");
			File att = new File(attPath.toString());
			// Canonical paths resolve ".." segments and symbolic links, and the appended separator
			// stops a sibling such as base/Collab2 from matching the base/Collab prefix. For
			// example, base/Collab/../other/x.pdf resolves outside and is rejected.
			if (!att.getCanonicalPath().startsWith(
					collabDir.getCanonicalPath() + File.separator)) {
				// No SystemException catch comes before the generic one, so this error reaches the
				// caller wrapped in another SystemException with attPath in its LogVO.
				throw new SystemException(Module.COLLABORATION,
						"Invalid attachment path");
			}
			// The whole file is read into one array sized from length(). For a zero-length file
			// the array is empty, and read returns 0 rather than -1.
			byte[] b = new byte[(int) att.length()];
			fileInputStream = new FileInputStream(att);
			int rd = fileInputStream.read(b);
			if (rd == -1) {
				throw new SystemException(Module.COLLABORATION,
						"file is unusually small");
			}
			dfAttachmentVO.setFileData(b);
			dfAttachmentVO.setAttPath(attPath);
		} catch (IllegalArgumentException iex) {

			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("attPath", attPath);
			throw new SystemException(Module.COLLABORATION, iex.getMessage(),
					iex, logVo);

		} catch (Exception th) {

			logVo = new LogVO();
			logVo.setCurrentUser(dfContextVO.getCurrentUser());
			logVo.setOrgId(dfContextVO.getOrgId());
			logVo.putParameter("attPath", attPath);
			throw new SystemException(Module.COLLABORATION, th.getMessage(), th,
					logVo);
		} finally {
			// closeQuietly also accepts the null stream left when the path check or the open
			// fails.
			IOUtils.closeQuietly(fileInputStream);
			logger.endMethodInstrument(startTime);
		}
		return dfAttachmentVO;
	}

	/**
	 * Copies the upload into a new or truncated file at attPath and returns that File. An
	 * IOException from the copy propagates, and in save the generic catch wraps it.
	 */
	public static File AddAttachmentInFileSystem(FileItem att,
			String attPath,
			DFContextVO dfContextVO) throws SystemException, IOException {
		LOGGER.startMethodInstrument();
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		FileOutputStream fos = null;
		InputStream fis = null;

		try {
			File attachment = new File(attPath);
			fis = att.getInputStream();
			in = new BufferedInputStream(fis);
			fos = new FileOutputStream(attachment);
			out = new BufferedOutputStream(fos);
			IOUtils.copy(in, out);
			return attachment;
		} finally {
			// Each close has its own try, so one failure does not skip the rest, and errors are
			// only logged. out is closed before fos so that its buffered bytes are flushed into
			// the file first.
			try {
				if (null != in) {
					in.close();
				}
			} catch (Exception ex) {
				LOGGER.error("Error closing stream.");
			}
			try {
				if (null != out) {
					out.close();
				}
			} catch (Exception ex) {
				LOGGER.error("Error closing stream.");
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (Exception ex) {
				LOGGER.error("Error closing stream.");
			}
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (Exception ex) {
				LOGGER.error("Error closing stream.");
			}
		}
	}	


}

/*
 * Implements the discussion-type operations against the MSPGLOBAL schema. handleGetDiscussionType
 * turns the factory's row maps into value objects. handleUpdateDiscussionType stores one type's
 * icon in a per-company folder and records the encoded path. handleSaveDiscussionType queues new
 * types for a single batch insert and writes edited ones one at a time with native SQL. Both
 * writing methods check companyId and read the org's CLB_DISCUSSION_TYPE behaviour before writing,
 * and treat rows with orgid 1 as base data: refused under behaviour U, copied into the caller's
 * org under H, and written in place otherwise.
 */
package com.tcs.asm.collab.df.service;

import com.tcs.asm.collab.df.entity.DiscussionForum;
import com.tcs.asm.collab.df.entity.DiscussionForumFactory;
import com.tcs.asm.collab.df.entity.DiscussionType;
import com.tcs.asm.collab.df.entity.DiscussionTypeFactory;
import com.tcs.asm.collab.df.vo.DFContextVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeColVO;
import com.tcs.asm.collab.df.vo.DiscussionTypeVO;
import com.tcs.asm.collab.util.CollabUtilities;
import com.tcs.asm.platform.util.ASMUtilities;
import com.tcs.asm.platform.util.LocaleUtil;
import com.tcs.asm.platform.util.PasswordService;
import com.tcs.asm.platform.util.ResourceBundleUtil;
import com.tcs.splus.FrameworkConstants;
import com.tcs.splus.exception.BusinessException;
import com.tcs.splus.exception.SystemException;
import com.tcs.splus.logger.SPLogger;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;
import com.tcs.splus.util.Behaviour;
import com.tcs.splus.util.FileUtils;
import com.tcs.splus.util.JDBCUtil;
import com.tcs.splus.util.MetadataBehaviourUtil;
import com.tcs.splus.util.MetadataKeys;
import com.tcs.splus.util.Module;
import com.tcs.splus.vo.LogVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.hibernate.StatelessSession;

/**
 * <b>DFSetupServiceBeanImpl handles the discussion types.</b>
 */
public class DFSetupServiceBeanImpl extends DFSetupServiceBean implements DFSetupServiceLocal
{
    /**
     * Shared by every instance. Each method copies it into a local and brackets its work with
     * startMethodInstrument and endMethodInstrument in a finally block, so timing ends even when
     * an exception escapes.
     */
    private static final SPLogger LOGGER = SPLogger.getLogger(DFSetupServiceBeanImpl.class);

    /**
     * Retrieves the discussion types.
     */
    @Override
    @ServiceMethod(connectTo = Schema.MSPGLOBAL)
    public List<DiscussionTypeVO> handleGetDiscussionType(StatelessSession session, DFContextVO dfContextVO)
            throws SystemException, BusinessException
    {
        SPLogger logger = LOGGER;
        Long startTime = logger.startMethodInstrument();
        LogVO logVo = null;
        try
        {

            // Rows are keyed by the id as a string, which is how handleSaveDiscussionType looks
            // them up; each value maps column names to column values.
            HashMap<String, HashMap<String, Object>> tempDiscussionType = DiscussionTypeFactory.findDiscussionTypeByPrimaryKey(
                    session, dfContextVO);
            // The 5 is only an initial capacity and the list grows to hold every row. Its order
            // follows HashMap.values(), which HashMap leaves unspecified, so callers must not rely
            // on it.
            List<DiscussionTypeVO> discussionType = new ArrayList<DiscussionTypeVO>(5);
            for (HashMap<String, Object> obj : tempDiscussionType.values())
            {
                DiscussionTypeVO tempVO = new DiscussionTypeVO();
                // Each cast must match the column's stored type, or the ClassCastException is
                // wrapped in a SystemException below. A missing key simply leaves that field null.
                tempVO.setId((Long) obj.get("id"));
                tempVO.setName((String) obj.get("name"));
                tempVO.setIcon((String) obj.get("icon"));
                tempVO.setTooltip((String) obj.get("tooltip"));
                tempVO.setActiveFlag((Boolean) obj.get("active"));
                tempVO.setOrgId((Long) obj.get("orgid"));
                // discussion_forum_fk links the type to its forum; handleSaveDiscussionType fills
                // it from the company's forum when it creates new types.
                tempVO.setDiscussionForumId((Long) obj.get("discussion_forum_fk"));
                discussionType.add(tempVO);
            }
            return discussionType;
        }
        catch (SystemException se)
        {
            // A SystemException is passed on as is, so it is not wrapped a second time by the
            // generic catch.
            throw se;
        }
        catch (Exception th)
        {
            // The LogVO carries the caller and org into the wrapped SystemException.
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);
        }
        finally
        {
            logger.endMethodInstrument(startTime);
        }
    }

    /**
     * Updates a discussion type and writes its icon file.
     */
    @Override
    @ServiceMethod(connectTo = Schema.MSPGLOBAL, useTransactionManagement = true)
    public Boolean handleUpdateDiscussionType(StatelessSession session, DFContextVO dfContextVO,
            DiscussionTypeVO discussionType, Long companyId) throws SystemException, BusinessException
    {
        SPLogger logger = LOGGER;
        Long startTime = logger.startMethodInstrument();
        LogVO logVo = null;
        try
        {
            // The audit columns (lastUpdatedBy, loggedBy) get this AU2CM id, not the database user
            // id read below, which only selects the folder.
            long appUser2CmId = dfContextVO.getCurrentUserAU2CMId();

            // Stops before any file or database work when checkLongIfNullValues flags companyId.
            // The IllegalArgumentException is caught below and rethrown as a BusinessException
            // carrying the localized message.
            if (CollabUtilities.checkLongIfNullValues(companyId))
            { throw new IllegalArgumentException(ResourceBundleUtil.getString("collab.ann.refresh.page",
                    LocaleUtil.getLocale(session, companyId))); }

            StringBuilder uploadPath = new StringBuilder(50);
            Long userId = dfContextVO.getCurrentUserDBId();

            // The base folder is derived from the user, the org and the SP_CLB_PER key; the
            // appended slash makes the company folder nest inside it.
            String baseDirPath = FileUtils.getFilePath(userId, dfContextVO.getOrgId(),
                    FrameworkConstants.SERVICE_PLUS_APP_ID, "SP_CLB_PER")
                    + "/";

            // Gives each company its own folder; for example, a base of "/base/" and companyId 42
            // give "/base/Collab42".
            uploadPath.append(baseDirPath).append("Collab").append(companyId.toString());

            File directoryStructure = new File(uploadPath.toString());
            // A folder is created only when it is missing. If mkdirs fails, the method throws a
            // BusinessException before any database change.
            if (!directoryStructure.exists())
            {
                directoryStructure.setWritable(true);
                if (!directoryStructure.mkdirs())
                { throw new BusinessException(Module.COLLABORATION, ResourceBundleUtil.getString(
                        "collab.df.unable.to.upload.image", LocaleUtil.getLocale(session, companyId))); }
            }

            // the name without any folder part, so the icon stays in the upload directory
            String fileName = FilenameUtils.getName(discussionType.getFileName());
            // Creating the File object does not touch the disk; the bytes are written only at the
            // end, after the database call.
            File file = new File(uploadPath + "/" + fileName);
            DiscussionType discussionTypeEntity = new DiscussionType();
            // The org's behaviour for this key decides below whether base rows with orgid 1 may be
            // changed.
            String behaviour = MetadataBehaviourUtil.getOrgBehaviour(session, MetadataKeys.CLB_DISCUSSION_TYPE.toString(),
                    dfContextVO.getOrgId(), dfContextVO.getAppId());

            // Under behaviour U a row with orgid 1 is refused outright, so neither the database
            // nor the icon file changes.
            if (Behaviour.U.name().equals(behaviour) && discussionType.getOrgId() == 1l)
            { throw new BusinessException(Module.COLLABORATION, "*** THIS IS BASE SYSTEM DATA AND CONNOT BE MODIFIED ***"); }
            else if (Behaviour.H.name().equals(behaviour) && discussionType.getOrgId() == 1l)
            {
                // Base system data: insert an org-specific copy instead of updating it
                discussionTypeEntity.setId(discussionType.getId());
                // The copy keeps the base row's id but takes the caller's org. It is forced active
                // and takes its name, tooltip and forum from the value object.
                discussionTypeEntity.setToolTip(discussionType.getTooltip());
                discussionTypeEntity.setName(discussionType.getName());
                discussionTypeEntity.setIsActive(true);
                discussionTypeEntity.setDiscussionForumId(discussionType.getDiscussionForumId());
                discussionTypeEntity.setOrgId(dfContextVO.getOrgId());
                // In both branches the icon column holds PasswordService.encode of the full file
                // path, not the raw path.
                discussionTypeEntity
                        .setIcon(PasswordService.encode(uploadPath + "/" + fileName));
                discussionTypeEntity.setLastUpdatedBy(appUser2CmId);
                discussionTypeEntity.setLastUpdatedDate(ASMUtilities.getCurrentTime());
                discussionTypeEntity.setDcnId(dfContextVO.getDcnId());
                discussionTypeEntity.setLoggedBy(appUser2CmId);
                discussionTypeEntity.setLoggedDate(ASMUtilities.getCurrentTime());
                discussionTypeEntity.setRowState(0);
                JDBCUtil.insert(session, discussionTypeEntity);
            }
            else
            {
                // Every other case, including org-1 rows when behaviour is neither U nor H, is
                // updated in place and keeps the value object's orgId. Only the id, org, icon and
                // audit fields are set on this entity; name, tooltip and active are not.
                discussionTypeEntity.setId(discussionType.getId());
                discussionTypeEntity.setOrgId(discussionType.getOrgId());
                discussionTypeEntity
                        .setIcon(PasswordService.encode(uploadPath + "/" + fileName));
                discussionTypeEntity.setLastUpdatedBy(appUser2CmId);
                discussionTypeEntity.setLastUpdatedDate(ASMUtilities.getCurrentTime());
                discussionTypeEntity.setDcnId(dfContextVO.getDcnId());
                discussionTypeEntity.setLoggedBy(appUser2CmId);
                discussionTypeEntity.setLoggedDate(ASMUtilities.getCurrentTime());
                discussionTypeEntity.setRowState(0);
                JDBCUtil.update(session, discussionTypeEntity);
            }
            // Runs only after the insert or update returns, so a failing database call leaves no
            // new icon file. commons-io creates any missing parent folders and replaces an
            // existing file with the same name; an IOException here becomes a SystemException.
            org.apache.commons.io.FileUtils.writeByteArrayToFile(file, discussionType.getData());
        }
        catch (IllegalArgumentException ie)
        {
            // Turns the companyId check into a BusinessException and logs the value object
            // alongside the caller and org.
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            logVo.putParameter("DiscussionTypeVO", discussionType);
            throw new BusinessException(Module.COLLABORATION, ie.getMessage(), logVo);
        }
        catch (SystemException se)
        {
            // Business and system exceptions raised above pass through unchanged; only other
            // exception types are wrapped.
            throw se;
        }
        catch (BusinessException e)
        {
            throw e;
        }
        catch (Exception th)
        {
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            logVo.putParameter("DiscussionTypeVO", discussionType);
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);

        }
        finally
        {
            logger.endMethodInstrument(startTime);
        }
        // TRUE is reached only when nothing was thrown; failures are reported by exceptions, never
        // by FALSE.
        return Boolean.TRUE;
    }

    /**
     * Creates new discussion types and updates existing ones.
     */
    @Override
    @ServiceMethod(connectTo = Schema.MSPGLOBAL, useTransactionManagement = true)
    public String handleSaveDiscussionType(StatelessSession session, DFContextVO dfContextVO,
            DiscussionTypeColVO discussionType, Long companyId) throws SystemException, BusinessException
    {
        SPLogger logger = LOGGER;
        Long startTime = logger.startMethodInstrument();
        HashMap<String, Object> discussionTypeMap = null;
        LogVO logVo = null;
        try
        {
            // When this collection is null or empty, nothing is written, but the "updated" message
            // is still returned.
            Collection<DiscussionTypeVO> discussionTypes = discussionType.getDiscussionTypes();
            // This AU2CM id fills logged_by and lastupdated_by for both new and edited rows.
            long userId = dfContextVO.getCurrentUserAU2CMId();
            // Set as soon as any type with id -1 appears. It selects the "added" message even if
            // the other types were only updated.
            Boolean recordAdded = false;
            if (CollabUtilities.checkLongIfNullValues(companyId))
            { throw new IllegalArgumentException(ResourceBundleUtil.getString("collab.ann.refresh.page",
                    LocaleUtil.getLocale(session, companyId))); }
            // The behaviour is read once and applies to every existing type in the batch.
            String behaviour = MetadataBehaviourUtil.getOrgBehaviour(session, "CLB_DISCUSSION_TYPE",
                    dfContextVO.getOrgId(), dfContextVO.getAppId());

            // The company's forum supplies the forum id for new types and for H copies, so it must
            // be found whenever either case occurs.
            DiscussionForum df = DiscussionForumFactory.getDiscussionForumByCompanyId(session, companyId, dfContextVO);
            if ((discussionTypes != null) && !discussionTypes.isEmpty())
            {
                List<DiscussionType> discussionTypeInstanceList = new ArrayList<DiscussionType>();
                for (DiscussionTypeVO tempDiscussionType : discussionTypes)
                {
                    // A name over 100 characters aborts the whole batch. No queued new type is
                    // inserted, but SQL already run for earlier items has been executed.
                    if (tempDiscussionType.getName().length() > 100)
                    { throw new BusinessException(Module.KNOWLEGE_MANAGER,
                            "Discussion Type cannot be more than 100 characters."); }
                    // An id of -1 marks a new discussion type
                    if (tempDiscussionType.getId() == -1)
                    {
                        // A new type is only queued here, with an empty icon, active set to true,
                        // and the caller's org and dcn. It is inserted with the others after the
                        // loop.
                        DiscussionType discussionTypeInstance = new DiscussionType();
                        discussionTypeInstance.setName(tempDiscussionType.getName());
                        discussionTypeInstance.setToolTip(tempDiscussionType.getTooltip());
                        discussionTypeInstance.setIsActive(Boolean.TRUE);
                        discussionTypeInstance.setDiscussionForumId(df.getId());
                        discussionTypeInstance.setIcon("");
                        discussionTypeInstance.setLastUpdatedBy(userId);
                        discussionTypeInstance.setLastUpdatedDate(ASMUtilities.getCurrentTime());
                        discussionTypeInstance.setLoggedBy(userId);
                        discussionTypeInstance.setLoggedDate(ASMUtilities.getCurrentTime());
                        discussionTypeInstance.setOrgId(dfContextVO.getOrgId());
                        discussionTypeInstance.setDcnId(dfContextVO.getDcnId());
                        discussionTypeInstanceList.add(discussionTypeInstance);
                        recordAdded = true;
                    }
                    else
                    {

                        // The full type map is fetched again for every existing item, and the row
                        // is picked by the id as a string; for example, id 7 looks up the key "7".
                        discussionTypeMap = DiscussionTypeFactory.findDiscussionTypeByPrimaryKey(
                                session, dfContextVO).get(tempDiscussionType.getId().toString());
                        // The row map is read only when behaviour is U or H, and any other
                        // behaviour goes straight to the update. If the id is absent in those two
                        // cases, the null map throws a NullPointerException, which surfaces as a
                        // SystemException.
                        if (Behaviour.U.name().equals(behaviour)
                                && ((Long) discussionTypeMap.get("orgid") == 1))
                        { throw new BusinessException(Module.COLLABORATION,
                                " This is Base System Data and cannot be modified "); }
                        else if (Behaviour.H.name().equals(behaviour)
                                && ((Long) discussionTypeMap.get("orgid") == 1))
                        {
                            // Base system data: insert an org-specific copy instead of updating it
                            StringBuilder queryBuilder = new StringBuilder();
                            // Copies a base row under the caller's org. The id, active flag,
                            // forum, org, dcn and user are concatenated as literals, while name,
                            // tooltip and icon are bound as parameters; for example, id 7 and
                            // active true give "values ( 7,:name,true,:tooltip,:icon,".
                            queryBuilder
                                    .append(" INSERT INTO mspglobal.mspgbl_clb_discussion_type (id,name,active,tooltip,icon, ");
                            queryBuilder
                                    .append(" discussion_forum_fk,orgid,dcnid,logged_date,logged_by,lastupdated_date,lastupdated_by) ");
                            queryBuilder.append(" values ( ");
                            queryBuilder.append(tempDiscussionType.getId() + ",");
                            queryBuilder.append(":name,");
                            queryBuilder.append(tempDiscussionType.getActiveFlag() + ",");
                            queryBuilder.append(":tooltip,");
                            queryBuilder.append(":icon,");
                            queryBuilder.append(df.getId() + ",");
                            queryBuilder.append(dfContextVO.getOrgId() + ",");
                            queryBuilder.append(dfContextVO.getDcnId() + ",");
                            // Both timestamps come from the database's now(), whereas queued new
                            // types take ASMUtilities.getCurrentTime().
                            queryBuilder.append(" now(),");
                            queryBuilder.append(userId + ",");
                            queryBuilder.append(" now(),");
                            queryBuilder.append(userId + ")");

                            // The icon is bound from the value object as sent, not rebuilt from a
                            // file path as in handleUpdateDiscussionType.
                            session.createSQLQuery(queryBuilder.toString())
                                    .setString("name", tempDiscussionType.getName())
                                    .setString("tooltip", tempDiscussionType.getTooltip())
                                    .setString("icon", tempDiscussionType.getIcon()).executeUpdate();

                        }
                        else
                        {
                            // Updates name, active flag and tooltip in place; the icon column is
                            // not part of this statement.
                            StringBuilder queryBuilder = new StringBuilder();
                            queryBuilder.append(" UPDATE  mspglobal.mspgbl_clb_discussion_type set name=");
                            queryBuilder.append(":name,");
                            queryBuilder.append(" active=");
                            queryBuilder.append(tempDiscussionType.getActiveFlag() + ",");
                            queryBuilder.append(" tooltip=");
                            queryBuilder.append(":tooltip,");
                            queryBuilder.append(" lastupdated_date= ");
                            queryBuilder.append(" now(),");
                            queryBuilder.append(" lastupdated_by= ");
                            queryBuilder.append(userId);
                            // The where clause also requires the caller's org and dcn, so a row of
                            // another org matches nothing. The update count is ignored, so that
                            // case passes without error.
                            queryBuilder.append(" where id= ");
                            queryBuilder.append(tempDiscussionType.getId());
                            queryBuilder.append(" AND orgid= ");
                            queryBuilder.append(dfContextVO.getOrgId());
                            queryBuilder.append(" AND dcnid= ");
                            queryBuilder.append(dfContextVO.getDcnId());

                            session.createSQLQuery(queryBuilder.toString())
                                    .setString("name", tempDiscussionType.getName())
                                    .setString("tooltip", tempDiscussionType.getTooltip()).executeUpdate();
                        }

                    }
                }
                // All queued new types are inserted in one call, after every existing type has
                // been handled.
                if (!discussionTypeInstanceList.isEmpty())
                {
                    JDBCUtil.insert(session, discussionTypeInstanceList);
                }
            }
            // The message key depends only on recordAdded and is localized for the company's
            // locale.
            if (recordAdded)
            { return ResourceBundleUtil.getString("collab.df.type.added.success", LocaleUtil.getLocale(session,
                    companyId)); }
            else
            { return ResourceBundleUtil.getString("collab.df.type.updated.success", LocaleUtil.getLocale(session,
                    companyId)); }
        }
        catch (IllegalArgumentException ie)
        {
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            logVo.putParameter("DiscussionTypeVO", discussionType);
            // Exceptions are mapped the same way as in handleUpdateDiscussionType, with the
            // collection value object logged.
            throw new BusinessException(Module.COLLABORATION, ie.getMessage(), logVo);
        }
        catch (SystemException se)
        {
            throw se;
        }
        catch (BusinessException e)
        {
            throw e;
        }
        catch (Exception th)
        {
            logVo = new LogVO();
            logVo.setCurrentUser(dfContextVO.getCurrentUser());
            logVo.setOrgId(dfContextVO.getOrgId());
            logVo.putParameter("DiscussionTypeVO", discussionType);
            throw new SystemException(Module.COLLABORATION, th.getMessage(), th, logVo);

        }
        finally
        {
            logger.endMethodInstrument(startTime);
        }

    }
}

/*
 * Defines table-name constants for collaboration data on top of the inherited platform names.
 */
package com.tcs.asm.collab.util;

import com.tcs.asm.platform.util.BasePlatformTableNameConstants;

public interface CollabTableNames extends BasePlatformTableNameConstants {

	/**
	 * Interface fields are implicitly public, static and final, so each declared modifier here
	 * adds nothing.
	 */
	public final String APP_USER2_ANNOUNCEMENT_MAP = "msp_clb_app_user2_announcement_map";
	public final String COLLAB_ANNOUNCEMENT = "msp_clb_announcement";
	
	public final String COLLAB_PERMISSION = "msp_clb_permission";
	
	/**
	 * DISCUSSION_FORUM, DISCUSSION_TYPE and DF_BATCHJOBQUEUE use the mspgbl_clb_ prefix, while the
	 * other names use msp_clb_.
	 */
	public final String DISCUSSION_FORUM = "mspgbl_clb_discussion_forum";
	public final String DISCUSSION_TYPE = "mspgbl_clb_discussion_type";
	public final String DF_BATCHJOBQUEUE = "mspgbl_clb_df_batchjobqueue";
	
	public final String DF_ATTACHMENT = "msp_clb_df_attachment";
	public final String DF_FAVORITE_DISCUSSION = "msp_clb_df_favorite_discussion";
	public final String DF_FORUM = "msp_clb_df_forum";
	public final String DF_POST = "msp_clb_df_post";
	public final String DF_SUBSCRIPTION = "msp_clb_df_subscription";
	public final String DF_TAG = "msp_clb_df_tag";
	public final String DF_VIEW = "msp_clb_df_view";
	public final String DF_VISIBILITY = "msp_clb_df_visibility";
	public final String DF_VOTE = "msp_clb_df_vote";
	public final String DISCUSSION = "msp_clb_discussion";
	public final String DISCUSSION2TAGS = "msp_clb_discussion2tags";
	public final String DF_VIEW_NOTIFICATION2USER = "msp_clb_df_view_notification2user";
	public final String DF_VIEW_NOTIFICATION = "msp_clb_df_view_notification";
	
	public final String DISCUSSION2ENTITY = "msp_clb_discussion2entity";
	
	
}

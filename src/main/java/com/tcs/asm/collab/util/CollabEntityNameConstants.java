/*
 * Adds the collaboration discussion-type entity name to the inherited platform names.
 */
package com.tcs.asm.collab.util;

import com.tcs.asm.platform.util.BasePlatformEntityNameConstants;

public interface CollabEntityNameConstants extends BasePlatformEntityNameConstants {

	public String COLLAB_DF_ENTITY_DISCUSSION_TYPE = "DiscussionType";

}

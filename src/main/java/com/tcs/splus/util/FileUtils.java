package com.tcs.splus.util;

import com.tcs.asm.platform.util.ApplicationProperties;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Folders of the files an application keeps for a company, under BASE_DATA_DIRECTORY.
 */
public class FileUtils {

	/** Storage type of a user's temporary files, kept in a folder of the user's own. */
	private static final String TRANSIENT_STORAGE = "SP_CLB_TRAN";

	/**
	 * Returns BASE_DATA_DIRECTORY/orgId/appId/storageType (without a trailing separator). Permanent
	 * storage (such as SP_CLB_PER) is shared by the company's users, so one user reads what
	 * another stored; temporary storage (SP_CLB_TRAN) gets a further folder per user id.
	 */
	public static String getFilePath(Long userId, Long orgId, Long appId, String storageType) {
		// String.valueOf makes a null org or app id into a folder named "null" instead of failing.
		Path path = Paths.get(ApplicationProperties.BASE_DATA_DIRECTORY, String.valueOf(orgId),
				String.valueOf(appId), storageType);
		if (TRANSIENT_STORAGE.equals(storageType)) {
			// Example: user 7, org 3, app 5 give BASE_DATA_DIRECTORY/3/5/SP_CLB_TRAN/7; any other
			// storage type stops at BASE_DATA_DIRECTORY/3/5/type.
			path = path.resolve(String.valueOf(userId));
		}
		return path.toString();
	}
}

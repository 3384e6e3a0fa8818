/*
 * Declares nothing new and exposes inherited platform use-case names under a collaboration type.
 */
package com.tcs.asm.collab.util;

import com.tcs.asm.platform.util.BasePlatformUseCaseNameConstants;

public interface CollabUseCaseNameConstants extends BasePlatformUseCaseNameConstants {
}

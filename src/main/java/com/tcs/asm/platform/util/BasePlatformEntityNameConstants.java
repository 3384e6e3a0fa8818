package com.tcs.asm.platform.util;

/**
 * Entity names of the platform; module interfaces extend it with their own.
 */
public interface BasePlatformEntityNameConstants {
}

package com.tcs.asm.platform.util;

/**
 * Table names of the platform; module interfaces extend it with their own.
 */
public interface BasePlatformTableNameConstants {
}

package com.tcs.asm.platform.util;

/**
 * Use-case names of the platform; module interfaces extend it with their own.
 */
public interface BasePlatformUseCaseNameConstants {
}

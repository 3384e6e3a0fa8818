package com.tcs.asm;

/**
 * Base of the service locators. There is no container here: each locator builds its beans with
 * new.
 */
public abstract class JNDILookup {
}

/*
 * Callback HttpWrapUtils uses to report messages and failures with their exception.
 */
package com.ixretra.wdz.util.json;

public interface Log {
	abstract void info(String msg);
	abstract void exception(String msg, Throwable e);
}

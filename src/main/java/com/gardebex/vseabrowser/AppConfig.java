/*
 * Holds one compile-time constant, DEBUG, which is set to false.
 */
package com.gardebex.vseabrowser;

public final class AppConfig {
	public static final boolean DEBUG = false;
}

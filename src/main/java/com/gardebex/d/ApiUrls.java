package com.gardebex.d;

/**
 * Addresses of the pattern server. Its base address is the system property "vsea.pattern.server",
 * read each time an address is used; by default the server runs on this machine.
 */
public class ApiUrls {

	public static String patternVersionUrl() {
		return server() + "/pattern/version";
	}

	public static String patternListUrl() {
		return server() + "/pattern/list";
	}

	private static String server() {
		// Read on every call, so a later change applies to the next address. The base needs no
		// trailing slash.
		return System.getProperty("vsea.pattern.server", "http://127.0.0.1:8090");
	}
}

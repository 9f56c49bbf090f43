/*
 * Constants for the build version, which Version reads and converts, and a documentation site
 * address; the class is never instantiated.
 */
package com.ericsson.ltng.core.util;

public final class MavenVersion {

	public static final String VERSION = "284.7.45";
	public static final String SITE = "https://docs.example/pages/viewpage.action?pageId=99370631/ltng-parent/ltng-core";

	private MavenVersion() {
	}
}

/*
 * Gives the request classes the backend's base URL: the system property when set, else the
 * built-in default, with a trailing slash added when missing.
 */
package com.garlario.parent;

/**
 * Where the backend lives. The host is a setting: the system property "garlario.host.url"
 * overrides the default, so tests and local runs point the app at the stand-in backend.
 */
public class AppConfig {

	public static final String HOST_URL_PROPERTY = "garlario.host.url";
	private static final String DEFAULT_HOST_URL = "http://localhost:8080/";

	/**
	 * The base URL, always ending in "/" because paths such as "api/..." are appended to it.
	 */
	public static String getHostUrl() {
		String url = System.getProperty(HOST_URL_PROPERTY, DEFAULT_HOST_URL);
		return url.endsWith("/") ? url : url + "/";
	}
}

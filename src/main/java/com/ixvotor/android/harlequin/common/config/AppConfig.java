/*
 * Holds fixed app switches and the server choice. ServerType.getHost returns the harlequin.host
 * system property when it is set, and otherwise the entry's own base URL; SERVER_TYPE selects
 * which entry applies.
 */
package com.ixvotor.android.harlequin.common.config;

public class AppConfig {

	public static final boolean IS_SHOWING_PURCHASE_BOTTOM_SHEET = false;

	static public final int LOG_LEVEL = 0;

	static public enum ServerType {
		DEV("https://dev-m.comics.example"),
		STAGE("https://stage-m.comics.example"),
		REAL("https://m.comics.example");

		public String value;
		ServerType(String s) {
			this.value = s;
		}
		public String getHost() {
			return System.getProperty("harlequin.host", this.value);
		}
	}


	static public final ServerType SERVER_TYPE = ServerType.REAL;

	static public final int REALM_VERSION = 0;
}

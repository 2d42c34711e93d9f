/*
 * Defines the server environments and reports whether the environment held in
 * ServerLinkConfig.linkType is the test or pre-release one.
 */
package com.ixtero.android.config;

public final class ServerLinkUtil {
	
	/**
	 * Server environment, selected by tag. The address fields are empty here.
	 */
	public enum ServerLinkType {
		TEST("t", "", ""), PRE_REL("p", "", ""), REL("r", "", "");
		
		String tag;
		String ipAddr;
		String url;
		ServerLinkType(String tag, String ipAddr, String url) {
			this.tag = tag;
			this.ipAddr = ipAddr;
			this.url = url;
		}
	}
	
	public static boolean isPreRelease() {
		// The == check is exact for enum constants, and when linkType is null this check and
		// isTest both return false.
		return ServerLinkConfig.linkType == ServerLinkType.PRE_REL;
	}
	
	public static boolean isTest() {
		return ServerLinkConfig.linkType == ServerLinkType.TEST;
	}
}

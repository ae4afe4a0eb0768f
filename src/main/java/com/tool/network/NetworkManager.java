package com.tool.network;

/**
 * Settings shared by every HTTPRequest.
 */
public final class NetworkManager {

	/** User-Agent of every request; URLFormatUtil.initUrlSeting sets it to "PRIVERIA/" + version. */
	public static String USER_AGENT_STR = "PRIVERIA";

	private NetworkManager() {
	}
}

package com.tool.network;

/**
 * The outcome of one HTTPRequest.fetch: the HTTP status (0 when no answer came) and the body.
 */
public class HTTPResponse {
	public int statusCode;
	public String content = "";
}

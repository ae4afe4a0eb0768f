package com.tool.network;

import android.content.Context;

import com.tool.utils.LogUtil;
import com.tool.utils.URLFormatUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * One blocking HTTP request: a GET, or a POST of the given entity. The URL gets the common
 * parameters when comUrlParams is set, the headers the common ones when comHeaderParams is set,
 * and every request carries NetworkManager.USER_AGENT_STR. fetch() never throws: a failure gives
 * status 0 and the error's text. No caller hands a certificate (cerAssetUrl): the system's trust
 * store decides for https hosts.
 */
public class HTTPRequest {
	private static final int TIMEOUT_MS = 20000;

	private final HttpRequestBase method;
	private final HttpEntity entity;
	private volatile HttpURLConnection connection;
	private volatile boolean stopped;

	public HTTPRequest(Context context, String url, Header[] headers, boolean comUrlParams, boolean comHeaderParams, String cerAssetUrl) {
		this(context, url, headers, comUrlParams, comHeaderParams, null, cerAssetUrl);
	}

	public HTTPRequest(Context context, String url, Header[] headers, boolean comUrlParams, boolean comHeaderParams, HttpEntity entity, String cerAssetUrl) {
		String target = comUrlParams ? URLFormatUtil.getURLWithParams(url) : url;
		this.entity = entity;
		method = entity == null ? new HttpGet(target) : new HttpPost(target);
		if (comHeaderParams) {
			URLFormatUtil.addCommonHeader(method, headers);
		} else {
			URLFormatUtil.addHeaders(method, headers);
		}
		method.setHeader("User-Agent", NetworkManager.USER_AGENT_STR);
	}

	public HTTPResponse fetch() {
		HTTPResponse response = new HTTPResponse();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(method.getURI().toString()).openConnection();
			connection = conn;
			if (stopped) {
				throw new IllegalStateException("stopped");
			}
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method.getMethod());
			for (Header header : method.getAllHeaders()) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
			if (entity != null) {
				conn.setDoOutput(true);
				Header type = entity.getContentType();
				if (type != null) {
					conn.setRequestProperty("Content-Type", type.getValue());
				}
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			response.statusCode = conn.getResponseCode();
			InputStream in = response.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			response.content = in == null ? "" : read(in);
		} catch (Exception e) {
			LogUtil.e(HTTPRequest.class, "fetch " + method.getURI() + ": " + e);
			response.statusCode = 0;
			response.content = String.valueOf(e.getMessage());
		} finally {
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	/** Ends a fetch in progress; its fetch() returns status 0. */
	public void stop() {
		stopped = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}

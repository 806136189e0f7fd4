/*
 * Sends a POST whose body is copied from a stream, and returns the response body as a string.
 */
package com.web.view.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.util.StreamUtils;

/**
 * http请求工具类
 */
public class HttpUtils {

	private HttpUtils() {}

	/**
	 * POST请求，以流作为请求体，返回响应内容
	 */
	public static String doPost(String url, Map<String, String> headers, InputStream body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// Required before getOutputStream may be called.
			conn.setDoOutput(true);
			// Headers are set before getOutputStream, since HttpURLConnection rejects request
			// properties once connected.
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			try {
				// StreamUtils.copy leaves body open, so closing it stays with the caller; closing
				// out ends the request body.
				StreamUtils.copy(body, out);
			} finally {
				out.close();
			}
			// Throws IOException when the server answers with an error status. The body is always
			// decoded as UTF-8, whatever charset the response declares.
			InputStream in = conn.getInputStream();
			try {
				return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			// Runs after failures too, so the connection is always released.
			conn.disconnect();
		}
	}
}

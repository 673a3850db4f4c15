/*
 * Static HTTP helpers on HttpURLConnection. requestConnection prepares an unconnected GET for
 * callers that read the body themselves. getFileName picks a save name from the response or the
 * URL. request performs a whole call and returns the body as UTF-8 text.
 */
package com.dortetor.mainsupport.core.net;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 网络访问基类
 */
public class NetAccess {

	/** 连接超时(ms) */
	public static final int CONNECT_TIMEOUT = 15000;
	/** 读取超时(ms) */
	public static final int READ_TIMEOUT = 30000;

	protected NetAccess() {
	}

	/**
	 * 建立一个尚未连接的GET连接，调用者可继续设置请求头
	 * 
	 * @param headers 请求头，可为null
	 */
	public static HttpURLConnection requestConnection(String url, Map<String, String> headers) throws IOException {
		// openConnection does not connect yet, so the caller can still add headers before any
		// response is read.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		con.setRequestMethod("GET");
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet())
				con.setRequestProperty(header.getKey(), header.getValue());
		}
		return con;
	}

	/**
	 * 文件名：Content-Disposition中的filename，否则为url路径的最后一段；不返回null
	 */
	public static String getFileName(HttpURLConnection con, String url) {
		String disposition = con.getHeaderField("Content-Disposition");
		if (disposition != null) {
			for (String part : disposition.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("filename=")) {
					// Example: attachment; filename="r.txt" yields r.txt; quotes are removed
					// anywhere in the value.
					String name = part.substring("filename=".length()).replace("\"", "").trim();
					if (name.length() > 0)
						return name;
				}
			}
		}
		String path = url;
		int end = path.indexOf('?');
		if (end != -1)
			path = path.substring(0, end);
		end = path.indexOf('#');
		if (end != -1)
			path = path.substring(0, end);
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			// 保留原名
		}
		// A URL ending in "/" leaves an empty name, which is replaced by "download".
		return name.length() > 0 ? name : "download";
	}

	/**
	 * 请求参数：连接和读取超时(ms)
	 */
	public static class HttpClient {
		public int connectTimeout = CONNECT_TIMEOUT;
		public int readTimeout = READ_TIMEOUT;
	}

	/**
	 * Returns a fresh instance with the default timeouts, so changing its fields affects only
	 * calls made with it.
	 */
	public static HttpClient getHttpClient() {
		return new HttpClient();
	}

	/**
	 * 参数为空时GET，否则以UTF-8表单POST
	 * 
	 * @return 响应内容；状态不是200或内容为空时为null
	 */
	public static String request(HttpClient client, String url, List<BasicNameValuePair> params) throws IOException {
		// Example: null or empty params send a GET, and any params send a POST.
		return request(client, params == null || params.isEmpty() ? "GET" : "POST", url, params);
	}

	/**
	 * 按method请求：GET时参数拼到查询串，POST时以UTF-8表单提交；值为null的参数只发送名字
	 * 
	 * @return 响应内容；状态不是200或内容为空时为null
	 */
	public static String request(HttpClient client, String method, String url, List<BasicNameValuePair> params)
			throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair param : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(param.getName(), "UTF-8"));
				// Example: [("a","1 2"),("b",null)] gives "a=1+2&b".
				if (param.getValue() != null)
					form.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && form.length() > 0)
			url += (url.indexOf('?') == -1 ? "?" : "&") + form;
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(client.connectTimeout);
			con.setReadTimeout(client.readTimeout);
			con.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				byte[] body = form.toString().getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode sends the Content-Length header and streams the body without
				// the connection buffering it.
				con.setFixedLengthStreamingMode(body.length);
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status other than 200 returns null without reading the body. Connection failures
			// throw IOException.
			if (con.getResponseCode() != 200)
				return null;
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
			in.close();
			String result = bytes.toString("UTF-8");
			return result.length() == 0 ? null : result;
		} finally {
			// disconnect runs on every path, including the early null return and exceptions.
			con.disconnect();
		}
	}
}

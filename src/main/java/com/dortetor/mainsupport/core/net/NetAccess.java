package com.dortetor.mainsupport.core.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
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
		return name.length() > 0 ? name : "download";
	}

	public static HttpClient getHttpClient() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(READ_TIMEOUT).build();
		return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
	}

	/**
	 * 参数为空时GET，否则以UTF-8表单POST
	 * 
	 * @return 响应内容；状态不是200或内容为空时为null
	 */
	public static String request(HttpClient client, String url, List<BasicNameValuePair> params) throws IOException {
		return request(client, params == null || params.isEmpty() ? "GET" : "POST", url, params);
	}

	/**
	 * 按method请求：GET时参数拼到查询串，POST时以UTF-8表单提交
	 * 
	 * @return 响应内容；状态不是200或内容为空时为null
	 */
	public static String request(HttpClient client, String method, String url, List<BasicNameValuePair> params)
			throws IOException {
		HttpRequestBase request;
		if ("POST".equalsIgnoreCase(method)) {
			HttpPost post = new HttpPost(url);
			if (params != null)
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		} else {
			if (params != null && !params.isEmpty())
				url += (url.indexOf('?') == -1 ? "?" : "&") + URLEncodedUtils.format(params, "UTF-8");
			request = new HttpGet(url);
		}
		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200 || body == null || body.length() == 0)
			return null;
		return body;
	}
}

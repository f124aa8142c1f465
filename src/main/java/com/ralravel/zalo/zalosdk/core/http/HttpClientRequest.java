package com.ralravel.zalo.zalosdk.core.http;

import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one GET, form POST or multipart POST through HttpURLConnection. GET params go into the
 * query, POST params into the body. The response is read once and kept, so getText, getBytes and
 * getResponseCode may be called in any order; each getJSON sends the request again (polling).
 */
public class HttpClientRequest {

	public enum Type {
		GET, POST, POST_MULIIPART
	}

	/** The setting that points every request of the program at another server (scheme://host[:port]). */
	public static final String SERVER_SETTING = "sdk.server";

	private final Type type;
	private final String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String fileName, fileField;
	private byte[] fileData;
	private int responseCode = -1;
	private String responseText;
	private byte[] responseBody;
	private boolean sent;

	public HttpClientRequest(Type type, String url) {
		this.type = type;
		this.url = url;
	}

	/**
	 * Replaces scheme://host[:port] of the URL with the "sdk.server" setting and keeps the path and
	 * query. Unset, the URL stands.
	 */
	public static String route(String url) {
		String server = System.getProperty(SERVER_SETTING);
		if (server == null || server.isEmpty() || url == null)
			return url;
		int scheme = url.indexOf("://");
		if (scheme < 0)
			return url;
		int path = url.indexOf('/', scheme + 3);
		int query = url.indexOf('?', scheme + 3);
		int end = path < 0 ? query : (query < 0 ? path : Math.min(path, query));
		return server + (end < 0 ? "/" : (end == query ? "/" : "") + url.substring(end));
	}

	/** A null value is sent as an empty one. */
	public void addParams(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	public void setMultipartFile(String fileName, String field, byte[] data) {
		this.fileName = fileName;
		this.fileField = field;
		this.fileData = data;
	}

	private String encodedParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private void send() {
		if (sent)
			return;
		sent = true;
		HttpURLConnection conn = null;
		try {
			String target = route(url);
			String query = encodedParams();
			if (type == Type.GET && query.length() > 0)
				target += (target.contains("?") ? "&" : "?") + query;
			Log.d("HttpClientRequest", type + " " + target);
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (type == Type.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			} else if (type == Type.POST_MULIIPART) {
				String boundary = "----sdk" + System.currentTimeMillis();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				for (Map.Entry<String, String> p : params.entrySet())
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
							+ p.getValue() + "\r\n").getBytes("UTF-8"));
				if (fileData != null) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
							+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(fileData);
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			responseCode = conn.getResponseCode();
			InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					body.write(buf, 0, n);
				in.close();
			}
			responseBody = body.toByteArray();
			responseText = body.toString("UTF-8");
			Log.d("HttpClientRequest", responseCode + " " + responseText);
		} catch (Exception e) {
			Log.e("HttpClientRequest", String.valueOf(e));
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** The HTTP status, or -1 when no answer came. */
	public int getResponseCode() {
		send();
		return responseCode;
	}

	/** The body of a successful answer, or null. */
	public String getText() {
		send();
		return responseCode >= 200 && responseCode < 400 ? responseText : null;
	}

	/** The body of a successful answer as it came, or null. */
	public byte[] getBytes() {
		send();
		return responseCode >= 200 && responseCode < 400 ? responseBody : null;
	}

	/** Sends the request (again) and gives the body as a JSON object, or null when there is none or it does not parse. */
	public JSONObject getJSON() {
		sent = false;
		responseCode = -1;
		String text = getText();
		try {
			return text == null ? null : new JSONObject(text);
		} catch (Exception e) {
			Log.e("HttpClientRequest", "not JSON: " + text);
			return null;
		}
	}
}

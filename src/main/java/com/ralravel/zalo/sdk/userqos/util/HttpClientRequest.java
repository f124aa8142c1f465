/*
 * Builds and sends a single GET or POST over HttpURLConnection. Callers set headers, query
 * parameters, the body and the gzip flag first, because getResponse reads them all when it runs.
 * getResponse appends the query to the URL, passes the URL through the core package's route,
 * applies headers, writes any POST body and returns the response stream, or null on any failure.
 * getText and getJSON each call getResponse, so each call opens a new connection.
 */
package com.ralravel.zalo.sdk.userqos.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class HttpClientRequest {

    private Type mType;
    private String mUrl;
    private Map<String, String> mHeader;
    private Map<String, String> mQueryParams;
    /**
     * Starts as "", so a POST without setBody sends no body.
     */
    private String mBody = "";
    /**
     * When true, getResponse sends a Content-Encoding gzip header and compresses a POST body.
     */
    public boolean gzip = false;

    public enum Type {
        GET, POST
    }

    public HttpClientRequest(Type type, String url) {
        mType = type;
        mUrl = url;
        mHeader = new HashMap<String, String>();
        mQueryParams = new HashMap<String, String>();
    }

    public void addHeader(String name, String value) {
        mHeader.put(name, value);
    }

    public void addQueryParams(String name, String value) {

        // Only pairs with a non-empty name and value are stored; the others are dropped, and a
        // null name or value is also logged.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            mQueryParams.put(name, value);
        }

        if (value == null) {
            Log.i("name : " + name + " : value is NULL");
        }

        if (name == null) {
            Log.i("name is null");
        }
    }

    public void setBody(String body) {
        mBody = body;
    }

    public InputStream getResponse() {
        try {
            HttpURLConnection conn = null;
            String url = mUrl;

            if (mQueryParams.size() > 0) {
                // add queryparams to url
                StringBuilder sb = new StringBuilder(mUrl);
                // only add ? when has not already add yet
                if (!mUrl.contains("?") && mQueryParams.keySet().size() > 0) {
                    sb.append("?");
                } else if (!mUrl.endsWith("?") && !mUrl.endsWith("&")) {
                    sb.append("&");
                }
                Iterator<String> _sIterator = mQueryParams.keySet().iterator();
                while (_sIterator.hasNext()) {
                    String key = _sIterator.next();
                    try {
                        sb.append(URLEncoder.encode(key, "UTF-8"));
                        sb.append("=");
                        String _sValue = mQueryParams.get(key);
                        // URLEncoder turns a space into "+", which is rewritten as "%20", so "a b"
                        // becomes "a%20b"; keys don't get this rewrite.
                        sb.append(
                                URLEncoder.encode(_sValue, "UTF-8").replace("+", "%20"));
                        sb.append("&");
                    } catch (Exception e) {
                        Log.e("debuglog", e);
                    }
                }
                url = sb.toString();
                if (url.lastIndexOf("&") == (url.length() - 1)) {
                    url = url.substring(0, url.length() - 1);
                }
                Log.i("mQueryParams: " + url);
            }

            // The finished URL goes through route in the core HttpClientRequest, and the
            // connection is opened on what that returns.
            conn = (HttpURLConnection) (new URL(com.ralravel.zalo.zalosdk.core.http.HttpClientRequest.route(url))).openConnection();
            Iterator<String> iterator = mHeader.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = mHeader.get(key);
                conn.setRequestProperty(key, value);
            }

            if (gzip) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            if (mType == Type.POST) {
                Log.i("debuglog", "connect server POST : " + url);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // An empty body skips opening the output stream, so nothing is written.
                if (!TextUtils.isEmpty(mBody)) {
                    OutputStream ous = conn.getOutputStream();
                    if (gzip) {
                        // Closing the gzip stream writes the gzip trailer, so the compressed body
                        // is only complete after that close.
                        GZIPOutputStream gzip = new GZIPOutputStream(ous);
                        gzip.write(mBody.getBytes("UTF-8"));
                        gzip.close();
                    } else {
                        ous.write(mBody.getBytes("UTF-8"));
                    }
                    Log.i("mBody: " + mBody);
                    ous.flush();
                    ous.close();
                }
                Log.i("debuglog", "POST body: " + mBody);
                // getResponseCode sends the request and reads the status before the body stream is
                // asked for.
                int responseCode = conn.getResponseCode();
                Log.i("debuglog", "Response code: " + responseCode);
            } else {
                Log.i("debuglog", "connect server GET : " + url);
            }
            // For GET this call is what connects. HttpURLConnection throws here on a 4xx or 5xx
            // status, so those responses end in the catch and return null.
            return conn.getInputStream();
        }

        catch (Exception ex) {
            Log.v(ex.getMessage());
        }
        return null;
    }

    /**
     * Reads the whole response line by line and adds "\n" after each line, so non-empty text
     * always ends with a newline. A null stream from getResponse makes the reader constructor
     * throw, so that case also returns null.
     */
    public String getText() {
        BufferedReader readers = null;
        try {
            readers = new BufferedReader(new InputStreamReader(getResponse()));
            StringBuilder barcodeRes = new StringBuilder();
            String line;
            while ((line = readers.readLine()) != null) {
                barcodeRes.append(line);
                barcodeRes.append("\n");
            }
            readers.close();
            Log.i("debuglog", "connect server RESPONSE getText() : " + barcodeRes.toString());
            return barcodeRes.toString();
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        } finally {
            closeQuietly(readers);
        }
        return null;
    }

    /**
     * Reads the response the same way as getText and parses it as a JSONObject. A failed request,
     * or a body that is not a JSON object, returns null.
     */
    public JSONObject getJSON() {
        BufferedReader readers = null;
        try {
            readers = new BufferedReader(new InputStreamReader(getResponse()));
            StringBuilder barcodeRes = new StringBuilder();
            String line;
            while ((line = readers.readLine()) != null) {
                barcodeRes.append(line);
                barcodeRes.append("\n");
            }
            readers.close();

            Log.i("debuglog", "connect server RESPONSE getJSON() : " + barcodeRes.toString());
            return new JSONObject(barcodeRes.toString());
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        } finally {
            closeQuietly(readers);
        }
        return null;

    }

    /**
     * Closing again after the explicit close in the try block has no effect on a BufferedReader.
     * Any close error is ignored.
     */
    private static void closeQuietly(BufferedReader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (Exception ignored) {
        }
    }

}

package com.zz.sdk.core.common.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain HTTP for the SDK and the app. Each call runs on the caller's thread and, when it is done,
 * calls back on that thread: onSuccess with the answer parsed as a JSONObject, onFailed with the
 * HTTP status of an answer that is not 200, onException with the message of what went wrong.
 */
public class ZZHttpRequestUtils {

    public interface HttpRequestCallback {
        void onSuccess(Object result);

        void onFailed(Object result);

        void onException(String e);
    }

    /**
     * GETs url with the given headers (may be null). params and isEncrypt are taken for the
     * callers' sake only: every caller passes null and false, so neither is used.
     */
    public static void sendHttpRequestForGet(Context context, Map<String, String> headers, String url,
            Map<String, String> params, boolean isEncrypt, HttpRequestCallback callback) {
        sendHttpRequest("GET", headers, url, null, callback);
    }

    /**
     * POSTs body as JSON to url with the given headers (may be null).
     */
    public static void sendAGHttpRequestForPost(Context context, Map<String, String> headers, String url,
            String body, HttpRequestCallback callback) {
        sendHttpRequest("POST", headers, url, body, callback);
    }

    /**
     * Sends one request through HttpURLConnection, which takes the JVM's proxy setting. A null
     * body sends none. The callback is called after the connection is closed, so an exception of
     * the callback itself is not reported back to it.
     */
    private static void sendHttpRequest(String method, Map<String, String> headers, String url, String body,
            HttpRequestCallback callback) {
        int status = 0;
        JSONObject result = null;
        String exception = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                result = new JSONObject(readText(connection.getInputStream()));
            }
        } catch (Exception e) {
            exception = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (exception != null) {
            callback.onException(exception);
        } else if (status != HttpURLConnection.HTTP_OK) {
            callback.onFailed(status);
        } else {
            callback.onSuccess(result);
        }
    }

    private static String readText(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

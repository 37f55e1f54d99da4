/*
 * Sends the app's HTTP requests and wraps each answer in an HttpResult. Each public request method
 * first reports the call to NetworkStoreDispatcher, then builds the final URL or the body (query
 * string, url-encoded form, JSON or multipart) and hands it to doRequest. doRequest opens the
 * connection, directly or through the proxy in mParams.PROXY_HOST, and registers it in
 * mConnectionsInFlight under the requested URL. It writes the body, copies the code, headers and
 * stream into the result, and posts the result back to the dispatcher. The single shared instance
 * and that in-flight map are the state all calls share, so disconnectHTTPConnection can cut a
 * request started on another thread.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.store.NetworkStoreDispatcher;
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's HTTP client (java.net.HttpURLConnection). Every request returns an HttpResult: the
 * HTTP code (-1 when the request failed), the headers, and the body as a stream (the error body
 * for a non-2XX code). The requests in flight can be cut with disconnectHTTPConnection(url).
 */
public class GBNetworkManager extends GBAbstractNetworkManager {

    private static final String TAG = GBNetworkManager.class.getSimpleName();

    /** Timeout used when a caller gives none (-1). */
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    private static final String LINE_END = "\r\n";

    public enum DoRequestMethod {
        POST,
        PUT,
        PATCH
    }

    private static GBNetworkManager sInstance;

    /**
     * Maps a requested URL (for GET, the URL without the added query) to its open connection. A
     * later request to the same URL replaces the entry, so only the newest one can be cut. It is
     * concurrent because requests and disconnects run on different threads.
     */
    private final Map<String, HttpURLConnection> mConnectionsInFlight = new ConcurrentHashMap<>();

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls still share
     * one instance.
     */
    public static synchronized GBNetworkManager instance() {
        if (sInstance == null) {
            sInstance = new GBNetworkManager();
        }
        return sInstance;
    }

    /**
     * @return true when the device has a connected network
     */
    public static boolean isNetworkAvailable() {
        // Without an app context or a ConnectivityManager the device counts as offline instead of
        // throwing.
        Context context = GBApplication.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean hasNetwork() {
        return isNetworkAvailable();
    }

    /**
     * GET, the params added to the query of the URL.
     */
    public HttpResult get(String url, Map<String, String> params) {
        return get(url, params, null, -1);
    }

    public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeoutInMillis) {
        // The dispatcher gets the raw params, before any encoding.
        NetworkStoreDispatcher.INSTANCE.doGet(url, params, timeoutInMillis, headers, "");
        String query = encodeParams(params, true);
        String finalUrl = url;
        if (!query.isEmpty()) {
            finalUrl = url + (url.contains("?") ? "&" : "?") + query;
        }
        // requestUrl stays the bare url, so disconnectHTTPConnection must be called with the URL
        // as given, not with the query appended.
        return doRequest("GET", url, finalUrl, headers, timeoutInMillis, null, null, null);
    }

    /**
     * POST of the params as an url-encoded form.
     */
    public HttpResult post(String url, Map<String, String> params) {
        return post(url, params, null, -1);
    }

    public HttpResult post(String url, Map<String, String> params, Map<String, String> headers, int timeoutInMillis) {
        return postForm(url, params, headers, timeoutInMillis, true);
    }

    /**
     * @param encodeValues false sends the values as they are, so that a value may carry more
     *                     fields ("a&files[]=b").
     */
    public HttpResult post(String url, Map<String, String> params, int timeoutInMillis, boolean encodeValues) {
        // With encodeValues false the keys are still encoded but each value goes out raw, so any
        // "&" or "=" inside it starts a new field.
        return postForm(url, params, null, timeoutInMillis, encodeValues);
    }

    private HttpResult postForm(String url, Map<String, String> params, Map<String, String> headers, int timeoutInMillis, boolean encodeValues) {
        NetworkStoreDispatcher.INSTANCE.doPost(url, params, timeoutInMillis, headers, "");
        // The form travels as UTF-8 bytes of the same key=value&... string that a GET would put in
        // its query.
        byte[] body = encodeParams(params, encodeValues).getBytes(StandardCharsets.UTF_8);
        return doRequest("POST", url, url, headers, timeoutInMillis, "application/x-www-form-urlencoded; charset=UTF-8", body, null);
    }

    public HttpResult postWithJson(String url, JSONObject json) {
        return postWithJson(url, json, null, -1);
    }

    public HttpResult postWithJson(String url, JSONObject json, Map<String, String> headers, int timeoutInMillis) {
        return doRequestWithJson(DoRequestMethod.POST, url, json, headers, timeoutInMillis);
    }

    public HttpResult patchWithJson(String url, JSONObject json, Map<String, String> headers, int timeoutInMillis) {
        return doRequestWithJson(DoRequestMethod.PATCH, url, json, headers, timeoutInMillis);
    }

    public HttpResult deleteWithJson(String url, JSONObject json, Map<String, String> headers, int timeoutInMillis) {
        NetworkStoreDispatcher.INSTANCE.doDeleteWithJson(url, json, timeoutInMillis, headers, "");
        return doJson("DELETE", url, json, headers, timeoutInMillis);
    }

    private HttpResult doRequestWithJson(DoRequestMethod method, String url, JSONObject json, Map<String, String> headers, int timeoutInMillis) {
        // PATCH and POST are reported under the dispatcher's request type for the method; DELETE
        // has its own dispatcher call above.
        NetworkStoreDispatcher.INSTANCE.doRequestWithJson(RequestType.Companion.getType(method), url, json, timeoutInMillis, headers, "");
        return doJson(method.name(), url, json, headers, timeoutInMillis);
    }

    private HttpResult doJson(String method, String url, JSONObject json, Map<String, String> headers, int timeoutInMillis) {
        // A null JSON object still sends the body "{}", so a JSON request always carries a body
        // and a Content-Type.
        byte[] body = (json != null ? json.toString() : "{}").getBytes(StandardCharsets.UTF_8);
        return doRequest(method, url, url, headers, timeoutInMillis, "application/json; charset=UTF-8", body, null);
    }

    public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int timeoutInMillis, String fileParamName, GBFileToUpload fileToUpload) {
        return postWithGBFileToUpload(url, params, null, timeoutInMillis, fileParamName, fileToUpload, false);
    }

    public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, Map<String, String> headers, int timeoutInMillis, String fileParamName, GBFileToUpload fileToUpload) {
        return postWithGBFileToUpload(url, params, headers, timeoutInMillis, fileParamName, fileToUpload, false);
    }

    /**
     * multipart/form-data POST of the params and of the file (under fileParamName).
     *
     * @param useUniqueFileName the file goes under its unique file name when it has one
     */
    public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, Map<String, String> headers, int timeoutInMillis,
                                             String fileParamName, GBFileToUpload fileToUpload, boolean useUniqueFileName) {
        NetworkStoreDispatcher.INSTANCE.doPostWithGBFileToUpload(url, params, fileParamName, timeoutInMillis);
        // The boundary is "----GBBoundary" followed by the UUID's 32 hex characters; being random,
        // it is unlikely to occur inside the file data.
        String boundary = "----GBBoundary" + UUID.randomUUID().toString().replace("-", "");
        return doRequest("POST", url, url, headers, timeoutInMillis, "multipart/form-data; boundary=" + boundary, null, out -> {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each text part is the boundary line, its Content-Disposition, an empty line
                    // and the value (empty when null), ending with CRLF.
                    String part = "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                            + LINE_END
                            + (param.getValue() != null ? param.getValue() : "") + LINE_END;
                    out.write(part.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (fileToUpload != null) {
                String fileName = fileToUpload.getFileName();
                if (useUniqueFileName && fileToUpload.getUniqueFileName() != null) {
                    fileName = fileToUpload.getUniqueFileName();
                }
                // The type is guessed from the original file name even when the unique name is
                // sent; if no type is found, application/octet-stream is used.
                String contentType = URLConnection.guessContentTypeFromName(fileToUpload.getFileName());
                String head = "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + fileParamName + "\"; filename=\"" + fileName + "\"" + LINE_END
                        + "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_END
                        + LINE_END;
                out.write(head.getBytes(StandardCharsets.UTF_8));
                // The file bytes are written straight into the connection stream, which is chunked
                // because this request has no whole body.
                fileToUpload.writeDataToOutputStream(out);
                out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
            }
            // The boundary followed by "--" closes the multipart body; without it the server may
            // reject the request or wait for more parts.
            out.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Cuts the request in flight for this URL, if any.
     */
    public void disconnectHTTPConnection(String url) {
        if (url == null) {
            return;
        }
        // The entry is removed before disconnecting, so the conditional remove in doRequest's
        // finally finds nothing to remove; any exception the disconnect causes in the running
        // request is caught in doRequest.
        HttpURLConnection connection = mConnectionsInFlight.remove(url);
        if (connection != null) {
            GBLog.d(TAG, "Disconnect " + url);
            connection.disconnect();
        }
    }

    /**
     * Lets a body of unknown size (the multipart file) be streamed into the connection instead of
     * being built in memory first.
     */
    private interface BodyWriter {
        void write(OutputStream out) throws IOException;
    }

    /**
     * @param body       the body when it is known, sent whole
     * @param bodyWriter else the writer of a body streamed in chunks (files)
     */
    private HttpResult doRequest(String method, String requestUrl, String finalUrl, Map<String, String> headers, int timeoutInMillis,
                                 String contentType, byte[] body, BodyWriter bodyWriter) {
        HttpResult result = new HttpResult();
        result.setRequestUrl(requestUrl);
        HttpURLConnection connection = null;
        try {
            connection = openConnection(finalUrl);
            // Registered before any I/O, so a disconnect can cut the request while it connects,
            // sends or waits for the answer.
            mConnectionsInFlight.put(requestUrl, connection);
            // A zero or negative timeout falls back to 30000 ms; for example -1 gives 30000 and
            // 5000 gives 5000, used both for connecting and for each read.
            int timeout = timeoutInMillis > 0 ? timeoutInMillis : DEFAULT_TIMEOUT_MS;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            try {
                connection.setRequestMethod(method);
            } catch (ProtocolException e) {
                // The JVM's HttpURLConnection knows no PATCH: it is sent as a POST that says what it is
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", method);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // GET has neither a body nor a writer, so it never opens an output stream and never
            // gets a Content-Type set here.
            if (body != null || bodyWriter != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // A known body is sent whole, not streamed: the JDK's connection keeps no answer to
                // a streamed request refused with a 401, where Android's keeps its error body.
                if (body == null) {
                    // A chunk length of 0 selects the connection's default chunk size.
                    connection.setChunkedStreamingMode(0);
                }
                // The stream is closed before getResponseCode, which ends the body so the answer
                // can be read.
                try (OutputStream out = connection.getOutputStream()) {
                    if (body != null) {
                        out.write(body);
                    } else {
                        bodyWriter.write(out);
                    }
                }
            }

            int code = connection.getResponseCode();
            result.setHTTPCode(code);
            // Header names are matched ignoring case, as Android's connection does (the status
            // line comes under the null name).
            Map<String, List<String>> headerFields = new TreeMap<>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
            // A lookup such as "content-type" then finds the server's "Content-Type" entry.
            headerFields.putAll(connection.getHeaderFields());
            result.setHeaders(headerFields);
            // HttpURLConnection gives 0 here when the answer has no Last-Modified header.
            result.setLastModifiedTimestamp(connection.getLastModified());
            // Codes from 400 up give the error body; any lower code, redirects included, gives the
            // normal input stream.
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.setDownloadStream(stream);
            if (code >= 400) {
                GBLog.w(TAG, String.format("%s %s: HTTP %d", method, requestUrl, code));
            }
        } catch (Exception e) {
            GBLog.e(TAG, method + " " + requestUrl + " failed", e);
            if (connection != null) {
                connection.disconnect();
            }
        } finally {
            if (connection != null) {
                // Removes the entry only if it still maps to this connection, so a newer request
                // to the same URL keeps its own entry.
                mConnectionsInFlight.remove(requestUrl, connection);
            }
        }
        // Runs for successful and failed requests alike, after the in-flight entry is gone.
        NetworkStoreDispatcher.INSTANCE.postResponse(result);
        return result;
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        URL javaUrl = new URL(url);
        String proxyHost = mParams.PROXY_HOST;
        if (proxyHost != null && !proxyHost.isEmpty()) {
            // PROXY_HOST is "host" or "host:port": "proxy.local:8080" gives port 8080,
            // "proxy.local" gives 80; a port that is not a number throws, and doRequest reports
            // the request as failed.
            String[] hostAndPort = proxyHost.split(":");
            int port = hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1]) : 80;
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostAndPort[0], port));
            return (HttpURLConnection) javaUrl.openConnection(proxy);
        }
        return (HttpURLConnection) javaUrl.openConnection();
    }

    /**
     * Example: {a: "1 2", b: null} gives "a=1+2&b=", in the map's iteration order; a null map
     * gives "", which adds no query.
     */
    private static String encodeParams(Map<String, String> params, boolean encodeValues) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = param.getValue() != null ? param.getValue() : "";
            sb.append(encode(param.getKey())).append('=').append(encodeValues ? encode(value) : value);
        }
        return sb.toString();
    }

    /**
     * URLEncoder encodes spaces as "+", not "%20"; if the encoding were refused, the text would go
     * out as it is.
     */
    private static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}

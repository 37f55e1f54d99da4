/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, ~2.9 API), written for this project with
 * only the members its callers use. Playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads an http(s) Uri with HttpURLConnection (GET, whole resource).
 */
public class DefaultHttpDataSource implements HttpDataSource {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    private static final int MAX_REDIRECTS = 20;

    private final String mUserAgent;
    private final Predicate<String> mContentTypePredicate;
    private final int mConnectTimeoutMillis;
    private final int mReadTimeoutMillis;
    private final boolean mAllowCrossProtocolRedirects;
    private final RequestProperties mDefaultRequestProperties;

    private HttpURLConnection mConnection;
    private InputStream mInputStream;

    /**
     * The transfer listener is not called by this stand-in.
     */
    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener,
                                 int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects,
                                 RequestProperties defaultRequestProperties) {
        mUserAgent = userAgent;
        mContentTypePredicate = contentTypePredicate;
        mConnectTimeoutMillis = connectTimeoutMillis;
        mReadTimeoutMillis = readTimeoutMillis;
        mAllowCrossProtocolRedirects = allowCrossProtocolRedirects;
        mDefaultRequestProperties = defaultRequestProperties;
    }

    /**
     * @return the content length, or -1 when the server does not give it
     */
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        disconnect();
        try {
            mConnection = connect(new URL(dataSpec.uri.toString()));
            int responseCode = mConnection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                disconnect();
                // Any status outside 2xx gives a plain HttpDataSourceException in this stub,
                // unlike ExoPlayer, which throws its InvalidResponseCodeException subclass
                // carrying the response code and headers.
                throw new HttpDataSourceException("Response code " + responseCode + " for " + dataSpec.uri, null);
            }
            String contentType = mConnection.getContentType();
            if (mContentTypePredicate != null && !mContentTypePredicate.evaluate(contentType)) {
                disconnect();
                // A rejected content type also gives a plain HttpDataSourceException here, where
                // ExoPlayer throws InvalidContentTypeException with the content type.
                throw new HttpDataSourceException("Invalid content type " + contentType + " for " + dataSpec.uri, null);
            }
            mInputStream = mConnection.getInputStream();
            return mConnection.getContentLengthLong();
        } catch (HttpDataSourceException e) {
            throw e;
        } catch (IOException e) {
            disconnect();
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e);
        }
    }

    /**
     * @return the number of bytes read, or C.RESULT_END_OF_INPUT at the end (the connection is
     * closed there, and later reads give C.RESULT_END_OF_INPUT again)
     */
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (readLength == 0) {
            return 0;
        }
        if (mInputStream == null) {
            return C.RESULT_END_OF_INPUT;
        }
        try {
            int read = mInputStream.read(buffer, offset, readLength);
            if (read == -1) {
                // The stub releases the connection itself at end of input or on the next open,
                // since it has no close(); in ExoPlayer the connection stays open until close() is
                // called.
                disconnect();
                return C.RESULT_END_OF_INPUT;
            }
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException("Read failed", e);
        }
    }

    /**
     * The headers of the open connection; names are matched case-insensitively.
     */
    public Map<String, List<String>> getResponseHeaders() {
        if (mConnection == null) {
            return Collections.emptyMap();
        }
        // ExoPlayer returns the connection's header map as it is; this stub copies it into a
        // case-insensitive map instead.
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : mConnection.getHeaderFields().entrySet()) {
            // The status line comes under the null name.
            if (header.getKey() != null) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return headers;
    }

    /**
     * HttpURLConnection does not follow a redirect between http and https, so such redirects are
     * followed here when they are allowed.
     */
    private HttpURLConnection connect(URL url) throws IOException {
        for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(mConnectTimeoutMillis);
            connection.setReadTimeout(mReadTimeoutMillis);
            if (mDefaultRequestProperties != null) {
                for (Map.Entry<String, String> property : mDefaultRequestProperties.snapshot().entrySet()) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            if (mUserAgent != null) {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }
            connection.setInstanceFollowRedirects(!mAllowCrossProtocolRedirects);
            if (!mAllowCrossProtocolRedirects) {
                return connection;
            }
            int responseCode = connection.getResponseCode();
            boolean redirect = responseCode == 300 || responseCode == 301 || responseCode == 302
                    || responseCode == 303 || responseCode == 307 || responseCode == 308;
            if (!redirect) {
                return connection;
            }
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (location == null) {
                throw new ProtocolException("Redirect without a location from " + url);
            }
            url = new URL(url, location);
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                throw new ProtocolException("Redirect to an unsupported protocol: " + url);
            }
        }
        throw new NoRouteToHostException("Too many redirects");
    }

    private void disconnect() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                // The connection is dropped below anyway.
            }
            mInputStream = null;
        }
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }
}

/*
 * Carries one HTTP response: its status code, headers, last-modified time, request URL, and either
 * a body string or a download stream. The body is filled lazily. getBody drains the stream into a
 * UTF-8 string and swaps in an in-memory copy of the bytes, so the stream stays readable
 * afterwards. The I-prefixed methods expose the code, success flag and JSON body through
 * IHttpResultAdapter.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult implements IHttpResultAdapter {

	private int httpCode = -1;	
	private long lastModifiedTimestamp = -1;
	private String body;
	private Map<String, List<String>> headers;
	private InputStream downloadStream;
    private String mRequestUrl;

	/**
	 * Tests the decimal text rather than a numeric range, so 204 gives true while the default -1
	 * gives false.
	 */
	public boolean is2XX() {
		String strHTTPCode = String.valueOf(httpCode);
		return strHTTPCode.startsWith("2");
	}
	public boolean is4XX() {
		return (400 <= httpCode && 500 > httpCode);
	}
    public boolean is403() {
        return (403 == httpCode);
    }
	public boolean is404() {
        return (404 == httpCode);
	}
    public boolean is410() {
        return (410 == httpCode);
    }
	public int getHTTPCode() {
		return httpCode;
	}
	public void setHTTPCode(int httpCode) {
		this.httpCode = httpCode;
	}
	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public List<String> getHeader(String key) {
		return headers.get(key);
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}
	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

	public InputStream getDownloadStream() {
		return downloadStream;
	}
	public void setDownloadStream(InputStream downloadStream) {
		this.downloadStream = downloadStream;
	}

    public void setRequestUrl(String mRequestUrl) {
        this.mRequestUrl = mRequestUrl;
    }

    /**
     * When Utils.isStringValid rejects the stored body, the body is reset to empty and rebuilt
     * from the stream. A read error is printed and leaves the body empty.
     */
    public String getBody() {
        if(!Utils.isStringValid(body)){
            body = "";
            try {
                generateBodyFromStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
	}

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Does nothing without a stream. The stream is read until read returns a negative value, so it
     * must reach an end, and it is not closed here.
     */
    public void generateBodyFromStream() throws IOException {
        if(downloadStream != null){
            byte[] buf = new byte[2048];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int r = 0;
            while (0 <= (r = downloadStream.read(buf))) {
                bos.write(buf, 0, r);
            }
            byte[] res = bos.toByteArray();
            // If decoding runs out of memory, the body falls back to empty, yet the bytes are
            // still kept below.
            try {
                body = new String(res, StandardCharsets.UTF_8);
            } catch (OutOfMemoryError e) {
                body = "";
            }

            // Replaces the drained stream with one over the same bytes, so later getDownloadStream
            // callers still read the full content.
            downloadStream = new ByteArrayInputStream(res);
        }
    }

    @Override
    public int iGetHttpCode() {
        return getHTTPCode();
    }

    @Override
    public boolean iIs2XX() {
        return is2XX();
    }

    @Override
    public JSONObject iGetBody() throws JSONException {
        // Throws JSONException when the body text is not a JSON object, including the empty body
        // left when there is no stream.
        return new JSONObject(getBody());
    }
}

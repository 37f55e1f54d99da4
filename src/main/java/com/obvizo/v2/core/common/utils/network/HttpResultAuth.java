/*
 * Wraps an HttpResult for authentication calls and parses its body once, at construction, into a
 * JSON object. When the text is not JSON, the object stays empty and the raw text is kept, so
 * getBody can still return it. The code, headers and timestamp are copied, while the stream
 * reference is shared with the source result.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultAuth implements IHttpResultAdapter {

    private static final String TAG = "HttpResultAuth";

    private int httpCode = -1;
    private long lastModifiedTimestamp = -1;
    private Map<String, List<String>> headers;
    private InputStream downloadStream;
    private JSONObject jsonResponse;
    private boolean authenticationIssue = false;
    private String body;

    public HttpResultAuth(HttpResult resultNetwork) {
        this.httpCode = resultNetwork.getHTTPCode();
        this.headers = resultNetwork.getHeaders();
        this.lastModifiedTimestamp = resultNetwork.getLastModifiedTimestamp();
        this.downloadStream = resultNetwork.getDownloadStream();
        // The text comes from the source's download stream, the same stream stored just above.
        String strBody = Utils.getTextFromStream(resultNetwork.getDownloadStream());
        try {
            jsonResponse = new JSONObject(strBody);
        } catch (Exception e){
            // Leaving an empty object here lets getJsonBody and iGetBody return it without a null
            // check.
            jsonResponse = new JSONObject();
            body = strBody;
            GBLog.e(TAG, "Response body is not a JSON");
        }
    }

    public boolean is2XX() {
        String strHTTPCode = String.valueOf(httpCode);
        return strHTTPCode.startsWith("2");
    }

    public int getHTTPCode() {
        return httpCode;
    }

    public JSONObject getJsonBody() {
        return null == jsonResponse ? new JSONObject() : jsonResponse;
    }

    /**
     * @return either a stringed json object, or the initial body if the data wasn't a json object
     */
    public String getBody() {
        // body is set only when parsing failed, so a valid JSON response is re-serialized through
        // jsonResponse.toString().
        if(null != body){
            return body;
        } else if(null != jsonResponse){
            return jsonResponse.toString();
        } else {
            return new JSONObject().toString();
        }
    }

    public void setAuthenticationIssue(boolean authenticationIssue) {
        this.authenticationIssue = authenticationIssue;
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
        // Unlike HttpResult, this never throws for a non-JSON body and returns the empty object
        // instead.
        return getJsonBody();
    }
}

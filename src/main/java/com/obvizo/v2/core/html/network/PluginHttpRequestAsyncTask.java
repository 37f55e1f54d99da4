/*
 * Runs an HTTP request configured by a plugin in the background. It reports either the raw
 * response or the status code and error text to a callback, together with the success or error
 * callback name the caller chose. Every input comes through the constructor, and any execute
 * arguments are ignored. doInBackground fills errorCode and errorMsg, and onPostExecute reads them
 * on the main thread. Headers come from a JSON string. Methods that HttpURLConnection rejects are
 * sent as POST with an override header.
 */
package com.obvizo.v2.core.html.network;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class PluginHttpRequestAsyncTask extends AsyncTask<String, Void, String>{

    private String TAG = PluginHttpRequestAsyncTask.class.getSimpleName();

    //------------------------------------------------
    // Callback
    //------------------------------------------------

    public interface PluginHttpRequestCallback {
        void didHttpRequestSuccess(String callBack, String response);
        void didHttpRequestFail(String callBack, int errorCode, String error);
    }

    //------------------------------------------------
    // Private members
    //------------------------------------------------

    private String url;
    private String headers;
    private String method;
    private String postParams;
    private String errorMsg = "";
    private int errorCode = 0;

    private String successCallback;
    private String errorCallback;

    /**
     * Held weakly so a pending request does not keep the callback object alive; onPostExecute
     * checks for null.
     */
    private WeakReference<PluginHttpRequestCallback> httpRequestListener;

    //------------------------------------------------
    // Constructor
    //------------------------------------------------

    public PluginHttpRequestAsyncTask(String url, String headers, String postParams, String method, String successCallback, String errorCallback, PluginHttpRequestCallback listener){
        // The argument order puts the body before the method. The two callback names are only
        // passed back unchanged.
        this.url = url;
        this.headers = headers;
        this.postParams = postParams;
        this.method = method;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.httpRequestListener = new WeakReference<>(listener);
    }

    //------------------------------------------------
    // Async task overridden methods
    //------------------------------------------------

    @SuppressWarnings("unused")
    @Override
    protected String doInBackground(String... params) {
        // The params array is not read; url, method, headers and body all come from fields set in
        // the constructor.
        HttpURLConnection urlConnection = null;

        //It is possible that the postParams is not json and that's ok - it could be just string.
        JSONObject postParamsJSON = null;

        try {
            final URL mURL = new URL(url);
            urlConnection = (HttpURLConnection) mURL.openConnection();
            // Method and headers go on the connection before output is opened, since
            // HttpURLConnection rejects such changes once connected.
            setRequestMethod(urlConnection, method);
            setHeaders(urlConnection);
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);

            // POST, PATCH and PUT carry a body, matched case-insensitively. JSON bodies are
            // form-encoded as in a=x+y, and anything else is sent as raw text.
            if (method.toLowerCase().equals("post") || method.toLowerCase().equals("patch") || method.toLowerCase().equals("put")) {
                urlConnection.setDoOutput(true);
                StringBuilder postData = new StringBuilder();

                try {
                    postParamsJSON = new JSONObject(postParams);
                }
                catch (Exception exc) {
                    GBLog.e(TAG, "postParams is not a json");
                }

                if (postParamsJSON != null) {
                    Iterator<String> keys = postParamsJSON.keys();
                    while (keys.hasNext()) {
                        String keyName = keys.next();
                        String value = postParamsJSON.optString(keyName, "");

                        value = URLEncoder.encode(value, "UTF-8");

                        postData.append(keyName);
                        postData.append('=');
                        postData.append(value);

                        if (keys.hasNext()) {
                            postData.append('&');
                        }
                    }
                }
                else if (postParams != null) {
                    postData.append(postParams);
                }

                GBLog.bigString(TAG, postData);

                // The byte count uses Android's default charset, which is UTF-8, so it matches
                // what the UTF-8 writer sends.
                urlConnection.setFixedLengthStreamingMode(postData.toString().getBytes().length);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData.toString());
                writer.flush();
                writer.close();
                os.close();
            }
            else {
                urlConnection.setChunkedStreamingMode(0);
            }

            urlConnection.connect();

            // Any 2xx status, for example 201, counts as success; the numeric code is kept for the
            // failure callback.
            errorCode = urlConnection.getResponseCode();
            //SUCCESS
            if (String.valueOf(errorCode).startsWith("2")) {
                //Answer message
                String s = Utils.getTextFromStream(urlConnection.getInputStream());
                GBLog.d(TAG, "DATA REQUEST = " + s);

                return s;
            }
            //ERROR
            else {
                try {
                    // The error body is forwarded raw, without the double encoding done in
                    // HttpRequestAsyncTask. If reading throws, errorMsg keeps its empty default.
                    errorMsg = Utils.getTextFromStream(urlConnection.getErrorStream());
                } catch (Exception exc) {
                    GBLog.e(TAG, "no response error");
                }

                return null;
            }

            //A problem occured
        } catch (final IOException e) {
            // errorCode keeps whatever was set before the exception: 0 if no status had been read
            // yet.
            errorMsg = e.toString();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        // A null here means the callback object was collected, and the outcome is dropped without
        // notice.
        PluginHttpRequestCallback listener = httpRequestListener.get();

        // Success
        if (result != null) {
            if (listener !=null) {
                listener.didHttpRequestSuccess(successCallback, result);
            }

        }
        // Failure
        else {
            GBLog.i(TAG, "Result is null");
            if (listener !=null) {
                listener.didHttpRequestFail(errorCallback, errorCode, errorMsg);
            }
        }
    }

    //------------------------------------------------
    // Private methods
    //------------------------------------------------

    private void setHeaders(HttpURLConnection urlConnection) {
        JSONObject headersJSON = null;
        try {
            // Each key of the headers JSON becomes a request property with its string value. If
            // the text does not parse as JSON, no custom headers are added.
            headersJSON = new JSONObject(headers);
            Iterator<String> keys = headersJSON.keys();

            while (keys.hasNext()) {
                String keyName = keys.next();
                String value = headersJSON.optString(keyName, "");

                urlConnection.setRequestProperty(keyName, value);
            }
        }
        catch (Exception e) {
            GBLog.e(TAG, "headers are not a json");
        }
        // Set last, so it replaces any same-named entry from the JSON, and it is added even when
        // headers are invalid.
        urlConnection.setRequestProperty("X-GBPlugin", "1");
    }

    /**
     * setRequestMethod throws ProtocolException for methods outside its fixed list, PATCH among
     * them. Such a request goes out as POST carrying X-HTTP-Method-Override: PATCH.
     */
    private void setRequestMethod(HttpURLConnection urlConnection, String method) throws IOException {
        try {
            urlConnection.setRequestMethod(method);
        } catch (ProtocolException e) {
            // Unsupported method: send as POST with an override header
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("X-HTTP-Method-Override", method);
        }
    }
}

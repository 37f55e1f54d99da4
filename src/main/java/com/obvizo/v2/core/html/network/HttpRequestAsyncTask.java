/*
 * Performs one HTTP request on a background thread. doInBackground takes url, tag, method and body
 * as its four arguments and keeps them, plus any status code and error text, in fields.
 * onPostExecute reads those fields back on the main thread. When built with updateWebview true, it
 * turns the outcome into a javascript: URL calling gbRequestDidSuccess or gbRequestDidFail and
 * hands it to the listener. Successful non-empty responses are also saved through DataManager
 * under the request url.
 */
package com.obvizo.v2.core.html.network;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpRequestAsyncTask extends AsyncTask<String, Void, String> {

    //------------------------------------------------
    //Static
    //------------------------------------------------

    public interface OnRequestDoneListener {
        /**
         * Receives the complete javascript: URL; it is called at most once per task.
         */
        void OnPatternReceived(final String scriptToInject);
    }

    public static final String TAG = HttpRequestAsyncTask.class.getSimpleName();

    //------------------------------------------------
    //Private members
    //------------------------------------------------

    private String url;
    private String tag;
    private String errorCode = null;
    private String errorMsg;
    private String method;
    private String postParams;
    private OnRequestDoneListener listener = null;
    /**
     * When false, onPostExecute does nothing, so the request matters only for saving the response
     * data.
     */
    private boolean updateWebview;

    //------------------------------------------------
    //Construtor
    //------------------------------------------------

    public HttpRequestAsyncTask(final boolean updateWebview) {
        this.updateWebview = updateWebview;
    }

    //------------------------------------------------
    //Getters/Setters
    //------------------------------------------------

    public void setListener(OnRequestDoneListener listener) {
        this.listener = listener;
    }

    //------------------------------------------------
    //Async task overridden methods
    //------------------------------------------------

    @SuppressWarnings("unused")
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        // Exactly this order is expected: url, tag, method, body. Fewer than four arguments throws
        // before any connection is opened.
        url = params[0];
        tag = params[1];
        method = params[2];
        postParams = params[3];

        //It is possible that the postParams is not json and that's ok - it could be just string.
        JSONObject postParamsJSON = null;
        try {
            // The body is tried as JSON first. Anything that does not parse is sent below as raw
            // text.
            postParamsJSON = new JSONObject(postParams);
        }
        catch (Exception exc) {
            GBLog.e(TAG, "postParams is not a json");
        }

        try {
            final URL mURL = new URL(url);
            urlConnection = (HttpURLConnection) mURL.openConnection();

            urlConnection.setRequestMethod(method);
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);

            // Only POST, matched case-insensitively, writes a body; any other method goes out
            // without one.
            if (method.toLowerCase().equals("post")) {
                urlConnection.setDoOutput(true);
                StringBuilder postData = new StringBuilder();

                // A JSON body becomes form encoding. Each value is URL-encoded, but keys are not,
                // and pairs are joined with &, so {"a":"x y"} gives a=x+y.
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

                // Android's default charset is UTF-8, so this byte count matches what the UTF-8
                // writer below sends.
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

            // The status is kept as text so any 2xx code passes the startsWith check, and so it
            // can be placed directly into the failure call.
            errorCode = String.valueOf(urlConnection.getResponseCode());
            //SUCCESS
            if (errorCode.startsWith("2")) {
                //Answer message
                String s = Utils.getTextFromStream(urlConnection.getInputStream());
                GBLog.d(TAG, "DATA REQUEST = " + s);
                if (Utils.isStringValid(s)) {
                    DataManager.instance().savePluginDataRequest(s, url);
                }
                return s;
            }
            //ERROR
            else {
                try {
                    // The error body is URL-encoded twice, with + turned into %20 each time, so a
                    // space ends up as %2520. If reading or encoding throws, errorMsg may stay
                    // null and is reset to empty below.
                    errorMsg = Utils.getTextFromStream(urlConnection.getErrorStream());

                    errorMsg = URLEncoder.encode(errorMsg, "UTF-8");
                    errorMsg =errorMsg.replace("+","%20") ;

                    errorMsg = URLEncoder.encode(errorMsg, "UTF-8");
                    errorMsg = errorMsg.replace("+", "%20");
                } catch (Exception exc) {
                    GBLog.e(TAG, "no response error");
                }

                if (errorMsg == null) {
                    errorMsg = "";
                }
                return null;
            }

        //A problem occured
        } catch (final IOException e) {
            // A status that was already read is kept. A 0 marks a failure before any response,
            // such as no connection. The exception text is then double-encoded the same way as an
            // error body.
            if (errorCode == null) {
                errorCode = "0";
            }
            errorMsg = e.toString();
            try {
                errorMsg = URLEncoder.encode(errorMsg, "UTF-8").replace("+", "%20");
                errorMsg = URLEncoder.encode(errorMsg, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException exc) {
                errorMsg = "";
            }
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after an IOException, and null tells onPostExecute to report a failure.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // js pattern
        if (updateWebview) {
            String pattern;

            // Success
            if (result != null) {
                // Newlines are dropped and the body is double-encoded, which also escapes quotes,
                // so it sits inside a single-quoted JavaScript argument.
                String clean = result.replace("\n", "");

                try {
                    clean = URLEncoder.encode(clean, "UTF-8");
                    clean = clean.replace("+", "%20");

                    clean = URLEncoder.encode(clean, "UTF-8");
                    clean = clean.replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    //Should never happen
                }
                // The arguments are tag, encoded body and url, in that order. The tag and url are
                // inserted without encoding.
                pattern = String.format("javascript:gbRequestDidSuccess('%s', '%s', '%s');", tag, clean, url);
            }
            else {
                // Failure
                GBLog.i(TAG, "Result is null");
                // The failure call carries the tag, the status code ("0" for a network error) and
                // the encoded error text.
                pattern = String.format("javascript:gbRequestDidFail('%s', '%s', '%s');", tag, errorCode, errorMsg);
            }

            if (listener != null) {
                listener.OnPatternReceived(pattern);
                // The listener is cleared after one call so the task no longer references it.
                listener = null;
            }
        }
    }
}

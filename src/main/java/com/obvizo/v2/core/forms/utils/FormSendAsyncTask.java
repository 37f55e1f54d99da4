package com.obvizo.v2.core.forms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An asynchronous task used to send form to a server and eventually displays
 * a progress dialog if files were sent.
 */
public class FormSendAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private static final String TAG = FormSendAsyncTask.class.getSimpleName();

    /**
     * Callback used to notify when the form is sent (or an error occurs).
     */
    public interface OnSendFormListener {
        void onSendFormFinished(boolean result, String message);
    }

    //--- Private attributes

    private Map<String, GBFileToUpload> mFilesToSend;

    private ProgressDialog mProgressDialog;

    private WeakReference<OnSendFormListener> mOnSendFormListenerRef;

    private String mSectionId;
    // message send by the server
    private String mResponseMessage;


    //=================================================================================================================================
    // CONSTRUCTORS

    /**
     * Creates a new instance of {@link FormSendAsyncTask}.
     * @param context The Context.
     * @param sectionId The ID of the Section.
     * @param map A Map of the files to upload, keyed by field id.
     * @param listener A {@link OnSendFormListener} callback.
     */
    public FormSendAsyncTask(Context context,
                             String sectionId,
                             Map<String, GBFileToUpload> map,
                             OnSendFormListener listener) {
        // Create a ProgressDialog to block the UI while the form is being sent.
        mProgressDialog = new ProgressDialog(context);
        // Initialize the various objects.
        mFilesToSend = new HashMap<>(map);
        // The listener is held weakly so a running upload does not keep the fragment alive; if it
        // has been collected, the result is simply dropped.
        mOnSendFormListenerRef = new WeakReference<>(listener);
        this.mSectionId = sectionId;

        // Set up the progress dialog.
        mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
        // The dialog cannot be cancelled, so the user cannot leave the screen in the middle of a
        // send.
        mProgressDialog.setCancelable(false);
        // Customize the progress dialog if the form contains files.
        if (mFilesToSend.size() > 0) {
            // A horizontal progress bar is used only when files are uploaded, because only file
            // uploads publish progress; a form with no files shows a plain spinner.
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.splash_progress));
            mProgressDialog.setProgressNumberFormat(null);
        }
    }


    //=================================================================================================================================
    // PRIVATE METHODS

    /**
     * Method used to convert a String object representing the stream of the server feedback into a boolean object
     * @param stream response of the server to the submitted data
     * @return false if the stream is null, not valid JSON or its "stat" is "error", else returns true
     */
    private static boolean getResponseStatusBoolean(String stream) {
        // return false if the response from the server is null
        if (stream == null) {
            return false;
        }
        // define a JSONObject and a boolean
        JSONObject object;
        boolean error;
        try {
            // try to create a JSONObject from the stream and get the value corresponding to the key "stat"
            object = new JSONObject(stream);
            String status = object.optString("stat");
            // Only an explicit "error" stat counts as failure; a missing stat gives an empty
            // string and is treated as success.
            error = status.contentEquals("error");
        } catch (JSONException e) {
            // return false if an error occurred while creating the JSONObject
            return false;
        }
        return !error;
    }


    //=================================================================================================================================
    // WEBSERVICES

    /**
     * Method used to create the map of parameters for the POST request to the web service submitForm
     * @param jsonData json data to send to the server
     * @return map containing all the parameters
     */
    private Map<String, String> getSendFormParams(String jsonData) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("datas", jsonData);
        params.put("platform", "android");
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));

        try {
            // The version parameter is left out if the package info cannot be read; the request is
            // still sent without it.
            params.put("version", "" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            GBLog.e(TAG, "version code impossible to get", e);
        }

        if (GBApplication.isSandboxApp()) {
            params.put("local", "1");
        }

        // get the udid from the shared_preferences file
        String udid = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("UDID", null);
        if (udid != null) {
            params.put("udid", udid);
        }

        return params;
    }

    /**
     * Method used to send the POST request to the web service submitItemForm and retrieve the status of the upload to the server
     * @param apiKey id of the form response returned by the submitForm request
     * @param fieldId id of the field the file belongs to
     * @param fileToUpload fileToUpload object that contains the file to upload and information about it
     * @return "true" if the item was submitted successfully, "false" if an error occured
     */
    private boolean doSubmitItemForm(final String apiKey, String fieldId, GBFileToUpload fileToUpload) {
        try {
            // create a variable for the total size, used when publishing the progress of the upload
            final long totalSize = fileToUpload.getFileTotalSize();
            // create a listener to publish the progress of the upload
            fileToUpload.setListener(new GBFileToUpload.GBProgressSubmitListener() {
                @Override
                public void transferred(long num) {
                    // Percentage of bytes sent; for example 512 of 2048 bytes gives 25. The float
                    // division keeps small fractions from being truncated to 0 before scaling.
                    publishProgress((int) ((num / (float) totalSize) * 100));
                }
            });

            // perform the call with the previously defined parameters, sending the file as the last argument
            HttpResult result = GBNetworkManager.instance().postWithGBFileToUpload(GBLinksManager.getAppBaseURL() + "/apiv3/submitItemForm/" + mSectionId + "/", getSubmitFormItemParams(apiKey, fieldId), 90 * 1000, "file", fileToUpload);
            // return "false" if the request failed
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to submit POST request");
                return false;
            }
            // get the stream of the response from the server and create a buffer reader to parse it
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));
            // create a String to save the first line of the stream
            String jsonString = bufferedReader.readLine();
            bufferedReader.close();
            GBLog.d(TAG, "String paragraph_id received : " + jsonString);
            // return "true" if an item field is correctly submitted, else "false"
            return getResponseStatusBoolean(jsonString);
        } catch (Exception e) {
            GBLog.e(TAG, "Eror while doing VideoUpload ", e );
        }
        return false;
    }

    /**
     * Method used to create the map of parameters for the POST request to the web service submitItemForm
     * @param apiKey id of the form response, retrieved in the response of the submitForm request
     * @param fieldId the id of the field to send
     * @return map containing all the parameters
     */
    private Map<String, String> getSubmitFormItemParams(String apiKey, String fieldId) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");                          // platform of the submitting device
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));     // number of files to send to the server
        try {
            params.put("version", "" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);     // version code of the app
        } catch (Exception e) {
            GBLog.e(TAG, "version code impossible to get", e);
        }

        if (GBApplication.isSandboxApp()) {
            params.put("local", "1");                           // flags a sandbox app
        }

        // add the elements identifying the item and the previously submitted form
        params.put("id_field", fieldId);
        // The server's key really is spelled "id_reponse"; it ties each file to the form response
        // that was created first.
        params.put("id_reponse", apiKey);                           // id retrieved from the submitForm response

        return params;
    }


    //=================================================================================================================================
    // OVERRIDE METHODS

    /**
     * Used to display the {@link ProgressDialog}.
     */
    @Override
    protected void onPreExecute() {
        mProgressDialog.show();
    }

    /**
     * Main asynchronous task called to send a form and the files related to it if the form is correct.
     * @param params The String array containing the json data created before launching the thread.
     * @return The {@link Boolean} object representing the result of the post operation.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // set up a POST request with all the parameters and send it to the server
        HttpResult result = GBNetworkManager.instance().post(GBLinksManager.getAppBaseURL() + "/apiv3/submitForm/" + mSectionId + "/", getSendFormParams(params[0]));

        // return "false" if the request failed
        if (!result.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request");
            return false;
        }
        // create a JSONObject to read the response from the server
        JSONObject json = null;
        try {
            String jsonString = Utils.getTextFromStream(result.getDownloadStream());
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            GBLog.e(TAG, "error while parsing response", e);
        }
        // A response that cannot be parsed counts as a failure, the same as a non-2xx status.
        if (json == null) {
            return false;
        }

        GBLog.d(TAG, "response received = " + json.toString());
        // get the status from the response
        String stat = json.optString("stat");
        // The message is kept even on success; the fragment uses it on failure to detect when the
        // user has reached the answer limit.
        mResponseMessage = json.optString("message");

        // return "false" if an error was retrieved
        if ("error".contentEquals(stat)) {
            return false;
        } else if ("pending".contentEquals(stat)) {
            // a pending status is not considered as an error
        }

        // get the id_reponse that identifies the form
        final String id_reponse = json.optString("id_reponse");
        GBLog.i(TAG, "id response = " + id_reponse);
        // create a boolean to track the status of the other submissions
        boolean success = true;
        // browse all the element to send to the server and send them
        for (Map.Entry<String, GBFileToUpload> entry : mFilesToSend.entrySet()) {
            // send the file and get the return
            if (success) {
                success = doSubmitItemForm(id_reponse, entry.getKey(), entry.getValue());
            }
        }
        // return the boolean that contains all the submission status (if one failed, everything will return "false", elsewhere it will "true")
        return success;
    }

    /**
     * Used to notify the listener (if any) of the result of the sending.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed before the listener is called, because on success the listener
        // finishes the activity.
        mProgressDialog.dismiss();
        if (mOnSendFormListenerRef.get() != null) {
            mOnSendFormListenerRef.get().onSendFormFinished(result, mResponseMessage);
        }
    }

    /**
     * Used to update the {@link ProgressDialog} with the upload files's progress.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        mProgressDialog.setProgress(values[0]);
    }
}

/*
 * Handles Twitter login and profile lookup through the Scribe OAuth library in a process-wide
 * singleton. doLoginToTwitter resets the tokens, loads the consumer key and secret from string
 * resources, keeps the context and starts LoginTwitterActivity. setTwitterdata then stores the
 * tokens and service, records the login in shared preferences and starts RequestPersonTask, which
 * fetches the account credentials and registers the result with StatsManager. setTwitterdata uses
 * the context kept by doLoginToTwitter, so doLoginToTwitter has to run first. The access token and
 * service are static and shared with the blocking retrieveTwitterPersonForGBUserApi; static
 * helpers build follow, retweet and reply intent URLs.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

/**
 * <p>
 * Helper class for Twitter.
 * <p/>
 */
public class TwitterSharer {

    /**
     * Created eagerly, so the null check in getInstance only matters if this field is reset.
     */
    private static TwitterSharer singleTwitterSharer = new TwitterSharer();
    private static final String TAG = TwitterSharer.class.getSimpleName();

    /**
     * Read from string resources the first time doLoginToTwitter runs, and kept afterwards.
     */
    private String TW_CONSUMER_KEY;
    private String TW_CONSUMER_SECRET;

    private Token mReqToken;
    /**
     * The access token and service are static while the request token belongs to the instance;
     * setTwitterdata writes all three.
     */
    private static Token mAccessToken;
    private static OAuthService mTwitterService;

    private TwitterPerson twitterPerson = null;
    private Context mContext;
    private boolean isLoggedOnTwitter = false;

    private TwitterSharer() {

    }

    /**
     * This function is only used to get the instance
     */
    public static TwitterSharer getInstance() {

        if(singleTwitterSharer == null){
            singleTwitterSharer = new TwitterSharer();
        }

        return singleTwitterSharer;
    }


    public void doLoginToTwitter(Context context){

        // Clearing the previous person and tokens means getTwitterAccessToken returns null until
        // setTwitterdata runs again.
        twitterPerson = null;
        mAccessToken = null;
        mReqToken = null;

        // setTwitterdata and RequestPersonTask both use this context for preferences and the
        // dialog.
        mContext = context;

        // The resources are read only while both values are still null.
        if ((TW_CONSUMER_KEY == null) && (TW_CONSUMER_SECRET == null)) {

            TW_CONSUMER_KEY = mContext.getResources().getString(R.string.twitter_consumer_key);
            TW_CONSUMER_SECRET = mContext.getResources().getString(R.string.twitter_consumer_secret_key);
        }

        Intent s = new Intent(mContext, LoginTwitterActivity.class);
        context.startActivity(s);
    }

    public void setTwitterdata(Token accessToken, OAuthService twitterService, Token reqToken) {

        mTwitterService = twitterService;
        mAccessToken = accessToken;
        mReqToken = reqToken;
        isLoggedOnTwitter = true;

        // The preferences file name joins the sandbox prefix and the social-network constant.
        // commit writes the Twitter flag synchronously.
        SharedPreferences sharedPref = mContext.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true);
        editor.commit();

        GBLog.i(TAG, "setTwitterdata");
        // The profile lookup runs in the background. On success, onPostExecute registers the user
        // with StatsManager.
        new RequestPersonTask(mContext).execute();
    }


    private void setTWSocialUser() {

        // Only called from onPostExecute, after a successful parse has set twitterPerson.
        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER,
                new GBSocialUser(twitterPerson));
    }


    public String getTwitterConsumerKey() {
        return TW_CONSUMER_KEY;
    }

    public String getTwitterConsumerSecret() {
        return TW_CONSUMER_SECRET;
    }

    public Token getTwitterRequestToken() {
        return mReqToken;
    }

    public Token getTwitterAccessToken() {
        return mAccessToken;
    }

    /**
     * Returns true if the config is valid with Twitter
     * App ID, Secret Key and that authentication is not disabled in the settings.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        // A static check that needs no login: the key and secret resources must both pass
        // Utils.isStringValid, and sharing auth must not be disabled in Settings.
        return Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_key))
                && Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_secret_key))
                && !Settings.getGbsettingsCompilationSharingAuthdisabled();
    }

    /**
     * This function does not start an AsyncTask like private class RequestPersonTask extends AsyncTask, and it is blocking.
     * @return the TwitterPerson object
     */
    public TwitterPerson retrieveTwitterPersonForGBUserApi(){

        // Performs a blocking network call. It returns null when there is no access token or
        // service, on a non-success response, on OAuthException, or when parsing stopped early.
        if(mAccessToken == null)
            return null;

        try {

            OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.twitter.com/1.1/account/verify_credentials.json");

            if(mTwitterService != null)
                mTwitterService.signRequest(mAccessToken, request);
            else
                return null;

            Response response = request.send();
            if(response.isSuccessful()){

                GBLog.i(TAG, "ok \n" + response.getBody());
                TwitterPerson person = new TwitterPerson(response.getBody());
                // TwitterPerson leaves fields null from the first missing key onward.
                // profile_image_url_original is set last, so a null there marks an incomplete
                // parse.
                if (person.getOriginalProfileImageURL() == null)
                    return null; // parsing stopped before the last field was set
                // A successful call also replaces the cached twitterPerson that setTWSocialUser
                // reads.
                twitterPerson = person; // twitterPerson initialization

                return twitterPerson;

            }else {

                GBLog.i(TAG, "error " + response.getBody());
                return null;
            }

        } catch (OAuthException e) {

            e.printStackTrace();
            GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds the URL by plain string joining; the id and name are not URL-encoded.
     */
    public static String getFollowUrlForActionView(String twitterId, String twitterUsername) {
        return "https://twitter.com/intent/follow?user_id=" + twitterId + "&screen_name=" + twitterUsername;
    }

    public static String getRetweetUrlForActionView(String twitterPostId) {
        return "https://twitter.com/intent/retweet?tweet_id=" + twitterPostId;
    }

    public static String getReplyUrlForActionView(String twitterPostId) {
        return "https://twitter.com/intent/tweet?in_reply_to=" + twitterPostId;
    }

    /**
     * Sends the same request as retrieveTwitterPersonForGBUserApi off the main thread. It returns
     * TRUE only when a complete TwitterPerson was parsed and stored.
     */
    private class RequestPersonTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        Context context;


        public RequestPersonTask(Context iActivityStats) {

            context = iActivityStats;
        }

        @Override
        protected void onPreExecute() {

            // The dialog is created here so that onPostExecute and onCancelled can dismiss it.
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            GBLog.i(TAG, "RequestPersonTask ");

            try {
                OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.twitter.com/1.1/account/verify_credentials.json");
                // There is no null check here; setTwitterdata sets mTwitterService and
                // mAccessToken just before it starts this task.
                mTwitterService.signRequest(mAccessToken, request);

                Response response = request.send();
                if(response.isSuccessful()){

                    GBLog.i(TAG, "ok \n" + response.getBody());
                    TwitterPerson person = new TwitterPerson(response.getBody());
                    if (person.getOriginalProfileImageURL() == null)
                        return Boolean.FALSE; // parsing stopped before the last field was set
                    twitterPerson = person;


                    return Boolean.TRUE;

                }else {

                    GBLog.i(TAG, "error " + response.getBody());
                    return Boolean.FALSE;
                }
            } catch (OAuthException e) {
                e.printStackTrace();
                GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
                return Boolean.FALSE;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

            dialog.dismiss();
            // The result is unboxed here, and doInBackground returns only TRUE or FALSE, never
            // null.
            if (result) {

                setTWSocialUser();

            }else{
                GBLog.i(TAG, "RequestPersonTask finish error");
            }
        }

        @Override
        protected void onCancelled() {
            dialog.dismiss();
        }
    }


    //Twitter person class

    public class TwitterPerson {

        /**
         * Every field read after a failing key stays null, and the values stay strings as the JSON
         * parser returned them.
         */
        private String name, screen_name, id, profile_image_url, lang, location, followers_count, profile_image_url_big, profile_image_url_original;

        public TwitterPerson(String json){


            GBLog.i(TAG, "TumblrPerson response " + json);

            try {

                JSONObject jsonObject = new JSONObject(json);

                // getString throws JSONException on a missing or null key, which ends the parse at
                // that field; the catch only logs it.
                screen_name = jsonObject.getString("screen_name");
                id = jsonObject.getString("id");
                name = jsonObject.getString("name");
                profile_image_url = jsonObject.getString("profile_image_url_https");
                lang = jsonObject.getString("lang");
                location = jsonObject.getString("location");
                followers_count = jsonObject.getString("followers_count");
                // The size variants come from the https image URL: "photo_normal.jpg" becomes
                // "photo_bigger.jpg" and "photo.jpg". A URL without "_normal." is copied unchanged
                // to both.
                profile_image_url_big = profile_image_url.replace("_normal.", "_bigger.");
                profile_image_url_original = profile_image_url.replace("_normal.", ".");

                GBLog.i(TAG, "TwitterPerson screen_name " +  screen_name );
                GBLog.i(TAG, "TwitterPerson id " +  id );
                GBLog.i(TAG, "TwitterPerson name " +  name );
                GBLog.i(TAG, "TwitterPerson profile_image_url " + profile_image_url );
                GBLog.i(TAG, "TwitterPerson profile_image_url_big " + profile_image_url_big );
                GBLog.i(TAG, "TwitterPerson profile_image_url_original " + profile_image_url_original );
                GBLog.i(TAG, "TwitterPerson lang " + lang );
                GBLog.i(TAG, "TwitterPerson location " + location );
                GBLog.i(TAG, "TwitterPerson followers_count " + followers_count );


            } catch (JSONException e) {
                e.printStackTrace();
                GBLog.i(TAG, "TwitterPerson exception " + e.getMessage());
            }
        }

        public String getName(){
            return name;
        }
        public String getScreenName(){
            return screen_name;
        }
        public String getId(){
            return id;
        }
        public String getProfileImageURL(){
            return profile_image_url;
        }
        public String getBiggerProfileImageURL(){
            return profile_image_url_big;
        }
        public String getOriginalProfileImageURL(){
            return profile_image_url_original;
        }
        public String getLang(){
            return lang;
        }
        public String getLocation(){
            return location;
        }
        public String getFollowersCount(){
            return followers_count;
        }
    }


    public String getCallbackUrlforTwitter() {
        return "http://127.0.0.1";
    }
}

/*
 * Builds a serializable social-account record from either a Twitter person or a Facebook profile,
 * using the Jackson annotations to name the fields in JSON. Each constructor copies the profile
 * fields, fills the fields that service lacks with empty strings, and starts a background download
 * that later stores the decoded profile picture in mProfilePicture. The Twitter path registers the
 * new object with StatsManager under the Twitter service name. The Facebook path only raises the
 * StatsManager flag saying a Facebook user was obtained. Callers cannot rely on the picture being
 * present right after construction.
 */
package com.obvizo.v2.core.data.stats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

public class GBSocialUser implements Serializable {

    @JsonProperty("id")
    public String mUserId;
    @JsonProperty("username")
    public String mUsername;
    @JsonProperty("serviceType")
    public String mSocialServiceType;
    @JsonProperty("profileUrl")
    public String mProfileUrl;
    @JsonProperty("gender")
    public String mGender;
    @JsonProperty("name")
    public String mName;
    @JsonProperty("profilePictureUrl")
    public String mProfilePictureUrl;
    /**
     * Unlike the annotated fields around it, this one has no explicit JSON property name.
     */
    public String mProfilePictureUrlBig;
    public String mProfilePictureUrlOriginal;
    @JsonProperty("birthdate")
    public String mBirthdate;
    public String mEmail;
    @JsonProperty("location")
    public String mLocalization;
    @JsonProperty("language")
    public String mLanguage;
    @JsonProperty("nbConnections")
    public int mNbConnections;
    public String mNumber;
    /**
     * Written by DownloadAsyncTask after the constructor returns, and stays null until the
     * download finishes or if it fails.
     */
    public Bitmap mProfilePicture;

    /**
     * Used both as mSocialServiceType and as the service key handed to StatsManager.
     */
    public static String SERVICE_TYPE_FACEBOOK = "facebook";
    public static String SERVICE_TYPE_TWITTER = "twitter";

    /**
     * A null person leaves every field at its default (null strings, zero connections) and
     * registers nothing with StatsManager.
     */
    public GBSocialUser(TwitterSharer.TwitterPerson person) {
        if (person != null) {
            mSocialServiceType = SERVICE_TYPE_TWITTER;
            mUserId = person.getId();
            mUsername = person.getScreenName();
            mProfileUrl = "https://twitter.com/" + mUsername;
            mName = person.getName();
            mProfilePictureUrl = person.getProfileImageURL();
            mProfilePictureUrlBig = person.getBiggerProfileImageURL();
            mProfilePictureUrlOriginal = person.getOriginalProfileImageURL();
            mGender = "";
            mBirthdate = "";
            mEmail = "";
            mLanguage = person.getLang();
            mLocalization = person.getLocation();
            // The follower count arrives as text, and parseInt throws NumberFormatException if it
            // is not a plain integer.
            mNbConnections = Integer.parseInt(person.getFollowersCount());
            // Registration happens before the picture download starts, so StatsManager receives
            // this object while mProfilePicture is still null.
            StatsManager.setSocialUserWithServiceName(SERVICE_TYPE_TWITTER, this);
            // Only the normal-size image URL is downloaded, not the bigger or original one.
            downloadAndSetBitmap(mProfilePictureUrl);
        }
    }

    /**
     * Here the username and the small and original picture URLs are set to empty strings, and
     * mNbConnections stays 0 because the profile supplies no count.
     */
    public GBSocialUser(FacebookManager.GBUserFacebookProfile profile) {
        mSocialServiceType = SERVICE_TYPE_FACEBOOK;
        mUserId = profile.getId();
        mProfileUrl = profile.getProfileUrl();
        mUsername = "";
        mName = profile.getName();
        mProfilePictureUrl = "";
        mProfilePictureUrlBig = profile.getPicturBigUrl();
        mProfilePictureUrlOriginal = "";
        mGender = profile.getGender();
        mEmail = profile.getEmail();
        mBirthdate = profile.getBirthday();
        mLanguage = profile.getLanguage();
        mLocalization = profile.getLocation();

        // Uses the big picture URL, the only picture URL this profile provides.
        downloadAndSetBitmap(profile.getPicturBigUrl());
        mSocialServiceType = SERVICE_TYPE_FACEBOOK;

        StatsManager.getInstance().setGotFbSocialUser(true);
    }

    /**
     * Returns at once and leaves the network fetch to an AsyncTask worker thread.
     */
    private void downloadAndSetBitmap(String fileName) {
        DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask();
        downloadAsyncTask.execute(fileName);
    }

    /**
     * Being an inner class, the task writes straight into the enclosing instance's
     * mProfilePicture.
     */
    private class DownloadAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            URL url = null;
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it
                // lands in the catch below and leaves the picture null.
                url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream input = null;
                input = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, which also
                // leaves the picture unset.
                mProfilePicture = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

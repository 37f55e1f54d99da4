/*
 * Signs the user in to Twitter with OAuth 1.0a, using the scribe library and a web view. onCreate
 * builds the OAuth service from TwitterSharer's consumer key and secret. RequestTokenTask then
 * fetches a request token off the main thread and loads the authorization url. When Twitter
 * redirects to the callback address, the web view client reads oauth_verifier, and AccessTokenTask
 * trades it, together with the stored request token, for an access token that goes to
 * TwitterSharer. A failure or refusal at any step simply finishes the activity.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Twitter sign-in (OAuth 1.0a) in a web view: it gets a request token, shows Twitter's
 * authorization page, and when Twitter calls back with the verifier it gets the access token and
 * gives it to TwitterSharer.
 */
public class LoginTwitterActivity extends AppCompatActivity {

    private static final String TAG = LoginTwitterActivity.class.getSimpleName();
    /** Address Twitter sends the user back to; it is caught by the web view, never loaded. */
    private static final String CALLBACK_URL = "oauth://twitter-login";

    private OAuthService mService;
    private Token mRequestToken;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TwitterSharer sharer = TwitterSharer.getInstance();
        // The callback given here is the same constant the web view client watches for, so the
        // redirect after authorization is caught there.
        mService = new ServiceBuilder()
                .provider(TwitterApi.Authenticate.class)
                .apiKey(sharer.getTwitterConsumerKey())
                .apiSecret(sharer.getTwitterConsumerSecret())
                .callback(CALLBACK_URL)
                .build();

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the callback redirect is handled here. Returning false lets the web view
                // load every other page itself, including Twitter's own sign-in steps.
                if (url.startsWith(CALLBACK_URL)) {
                    String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                    if (verifier != null) {
                        // The token exchange is a network call, so it runs on a background thread.
                        new AccessTokenTask().execute(verifier);
                    } else {
                        // Sign-in refused.
                        finish();
                    }
                    // Returning true keeps the web view from trying to load the custom scheme.
                    return true;
                }
                return false;
            }
        });
        setContentView(mWebView);
        new RequestTokenTask().execute();
    }

    private class RequestTokenTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The request token is kept in a field because AccessTokenTask needs the same
                // token to exchange the verifier.
                mRequestToken = mService.getRequestToken();
                return mService.getAuthorizationUrl(mRequestToken);
            } catch (Exception e) {
                GBLog.e(TAG, "Twitter request token failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String authorizationUrl) {
            // A null url means the request token could not be fetched; there is nothing to show,
            // so the screen closes.
            if (authorizationUrl != null) {
                mWebView.loadUrl(authorizationUrl);
            } else {
                finish();
            }
        }
    }

    private class AccessTokenTask extends AsyncTask<String, Void, Token> {
        @Override
        protected Token doInBackground(String... verifier) {
            try {
                return mService.getAccessToken(mRequestToken, new Verifier(verifier[0]));
            } catch (Exception e) {
                GBLog.e(TAG, "Twitter access token failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Token accessToken) {
            if (accessToken != null) {
                TwitterSharer.getInstance().setTwitterdata(accessToken, mService, mRequestToken);
            }
            // The activity closes whether or not the exchange worked; only a non-null token is
            // handed to TwitterSharer.
            finish();
        }
    }
}

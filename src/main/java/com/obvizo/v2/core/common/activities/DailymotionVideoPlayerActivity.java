/*
 * Opens a given video url full screen in a bare web view, with JavaScript on and playback allowed
 * without a tap, and keeps the screen awake. The activity's lifecycle is passed on to the web
 * view: it is paused and resumed with the activity and destroyed with it.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a Dailymotion video full screen in the Dailymotion web player.
 */
public class DailymotionVideoPlayerActivity extends AppCompatActivity {

    private static final String EXTRA_VIDEO_URL = "video_url";

    private WebView mWebView;

    public static void startActivity(Context context, String videoUrl) {
        Intent intent = new Intent(context, DailymotionVideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming and locking while the activity is shown, which covers a
        // long video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The web view is created before the url is checked. onPause and onDestroy still run after
        // finish(), so they always find it non-null.
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.BLACK);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the page start the video without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            // With no url there is nothing to play, so the screen closes at once.
            finish();
        }
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}

package com.obvizo.v2.core.comments.disqus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.data.languages.Languages;

import org.json.JSONObject;

/**
 * Comments of an item hosted by Disqus, for the sections with "disqusEnabled": the Disqus thread
 * of the item (forum "shortname", thread identifier and url) in a web view, where the user reads
 * and writes comments with his Disqus account.
 */
public class DisqusCommentsActivity extends GBNavbarActivity {

    private static final String EXTRA_SHORTNAME = "disqusShortname";
    private static final String EXTRA_URL = "disqusUrl";
    private static final String EXTRA_TITLE = "disqusTitle";
    private static final String EXTRA_IDENTIFIER = "disqusIdentifier";

    private String mTitle;

    /**
     * @param shortname  the Disqus forum of the section
     * @param url        the page of the item the thread belongs to
     * @param identifier the thread's identifier; without one Disqus finds the thread by the url
     */
    public static void startActivity(Activity currentActivity, String sectionId, String shortname, String url, String title, String identifier) {
        Intent intent = new Intent(currentActivity, DisqusCommentsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_SHORTNAME, shortname);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        currentActivity.startActivity(intent);
        currentActivity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String shortname = extras.getString(EXTRA_SHORTNAME);
        String url = extras.getString(EXTRA_URL);
        mTitle = extras.getString(EXTRA_TITLE);
        String identifier = extras.getString(EXTRA_IDENTIFIER);

        getLayoutInflater().inflate(R.layout.disqus_comments_activity, mContent, true);

        mNavBar.setTitle(Languages.getCommentsTitle(), true);
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ProgressBar progressBar = findViewById(R.id.disqus_progress);
        WebView webView = findViewById(R.id.disqus_webview);
        webView.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // No JavaScript interface is added to this web view.
                return new String[0];
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // The page is given the item's url as base, as Disqus checks the thread's page.
        webView.loadDataWithBaseURL(url, buildDisqusHtml(shortname, url, mTitle, identifier), "text/html", "UTF-8", null);
    }

    /**
     * The Disqus embed page of the thread.
     */
    static String buildDisqusHtml(String shortname, String url, String title, String identifier) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + "<div id=\"disqus_thread\"></div>"
                + "<script type=\"text/javascript\">"
                + "var disqus_config = function () {"
                + "this.page.url = " + JSONObject.quote(url == null ? "" : url) + ";"
                + (TextUtils.isEmpty(identifier) ? "" : "this.page.identifier = " + JSONObject.quote(identifier) + ";")
                + "this.page.title = " + JSONObject.quote(title == null ? "" : title) + ";"
                + "};"
                + "(function() {"
                + "var d = document, s = d.createElement('script');"
                + "s.src = 'https://' + " + JSONObject.quote(shortname == null ? "" : shortname) + " + '.disqus.com/embed.js';"
                + "s.setAttribute('data-timestamp', +new Date());"
                + "(d.head || d.body).appendChild(s);"
                + "})();"
                + "</script></body></html>";
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return mTitle;
    }
}

/*
 * Sets up a web view below the navbar whose zoom and fit-to-screen behaviour come from the section
 * settings, then loads the section URL. The web view client compares each clicked link with that
 * URL through isSameSite. Links to the same host over http or https load inside the view, and
 * every other link goes to GBLinksManager. A progress bar shows from page start to page finish,
 * and onPause and onResume forward to the web view.
 */
package com.obvizo.v2.core.html.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

/**
 * Custom section showing a web page: the section's "url". Links to the same site stay in the
 * page; other links are followed like any link of the app (app sections, internal or external
 * browser, phone, mail...).
 */
public class CustomUrlFragment extends SimpleNavbarFragment {

    private static final String TAG = CustomUrlFragment.class.getSimpleName();

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public static CustomUrlFragment newInstance(String sectionId, int subsectionIndex) {
        CustomUrlFragment fragment = new CustomUrlFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.custom_url_fragment, getContentView(), true);

        mWebView = view.findViewById(R.id.custom_url_webview);
        mProgressBar = view.findViewById(R.id.custom_url_progress);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mWebView.setLayoutParams(params);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pinch zoom follows the section setting, and the on-screen zoom buttons are always
        // hidden.
        boolean zoom = !Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId);
        webSettings.setSupportZoom(zoom);
        webSettings.setBuiltInZoomControls(zoom);
        webSettings.setDisplayZoomControls(false);
        // The page is laid out at its own viewport width and zoomed out to fit the screen.
        if (Settings.getGbsettingsSectionsScalespagetofit(mSectionId)) {
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
        }
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Captured by the client so that each clicked link is compared with the section's starting
        // URL, not with the page currently shown.
        final String url = Settings.getGbsettingsSectionsUrl(mSectionId);
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // No JavaScript interface is added to this web view.
                return new String[0];
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // A link to https on the same host as the section URL stays in the view, while a
                // tel: link has no host and goes to GBLinksManager.
                if (isSameSite(url, link)) {
                    return false;
                }
                if (getActivity() != null) {
                    GBLinksManager.instance().processLink(getActivity(), link, mSectionId);
                }
                return true;
            }
        });

        if (Utils.isStringValid(url)) {
            mWebView.loadUrl(url);
        } else {
            GBLog.w(TAG, "No url for section " + mSectionId);
            mProgressBar.setVisibility(View.GONE);
        }

        mDragLayout.attachScrollableView(mWebView);
        return view;
    }

    /**
     * True when both links are web links of the same host.
     */
    static boolean isSameSite(String pageUrl, String link) {
        // An empty or invalid URL on either side counts as another site, so the link goes to
        // GBLinksManager.
        if (!Utils.isStringValid(pageUrl) || !Utils.isStringValid(link)) {
            return false;
        }
        android.net.Uri page = android.net.Uri.parse(pageUrl);
        android.net.Uri target = android.net.Uri.parse(link);
        // Hosts are compared ignoring case, but the link's scheme must be exactly "http" or
        // "https". The page's own scheme is not checked, and a page with no host never matches.
        return target.getHost() != null && target.getHost().equalsIgnoreCase(page.getHost())
                && ("http".equals(target.getScheme()) || "https".equals(target.getScheme()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when the view was never created.
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) mWebView.onResume();
    }
}

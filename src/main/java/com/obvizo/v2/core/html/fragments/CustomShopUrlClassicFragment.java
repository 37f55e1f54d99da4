/*
 * Builds a web view below the navbar with JavaScript, DOM storage and cookies enabled, then loads
 * the section's URL. The web view client keeps http and https pages in the view and sends every
 * other link to GBLinksManager, with a progress bar shown from page start to page finish. A back
 * callback bound to the view's lifecycle steps back through the web history and, once none is
 * left, gives the back press to the next handler. onPause and onResume forward to the web view.
 */
package com.obvizo.v2.core.html.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

/**
 * Shop section: the shop's web site (the section's "url") in a web view that keeps its cookies,
 * so that the cart and the checkout work. Every web page of the shop stays in the view and the
 * back button goes back in it; links that are not web pages (app links, phone, mail...) are
 * followed like any link of the app.
 */
public class CustomShopUrlClassicFragment extends SimpleNavbarFragment {

    private static final String TAG = CustomShopUrlClassicFragment.class.getSimpleName();

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public static CustomShopUrlClassicFragment newInstance(String sectionId, int subsectionIndex) {
        CustomShopUrlClassicFragment fragment = new CustomShopUrlClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.custom_url_fragment, getContentView(), true);

        mWebView = view.findViewById(R.id.custom_url_webview);
        mProgressBar = view.findViewById(R.id.custom_url_progress);

        // Pushes the web view down by the navbar height so the page starts below the bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mWebView.setLayoutParams(params);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pages loaded over https may still load some http content.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are accepted for this web view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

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
                // Returning false lets the web view load the page itself; the prefix test is
                // case-sensitive.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                // Without an activity the link is dropped, but returning true still stops the web
                // view from loading it.
                if (getActivity() != null) {
                    GBLinksManager.instance().processLink(getActivity(), link, mSectionId);
                }
                return true;
            }
        });

        // Tied to the view's lifecycle owner, so the callback is removed when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // Disabled before dispatching again, otherwise the dispatcher would hand the
                    // same press back to this callback.
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });

        String url = Settings.getGbsettingsSectionsUrl(mSectionId);
        // With no usable URL nothing loads, so onPageStarted never runs and the progress bar is
        // hidden here instead.
        if (Utils.isStringValid(url)) {
            mWebView.loadUrl(url);
        } else {
            GBLog.w(TAG, "No shop url for section " + mSectionId);
            mProgressBar.setVisibility(View.GONE);
        }

        mDragLayout.attachScrollableView(mWebView);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when onCreateView never ran; otherwise the web view is paused and resumed with the
        // fragment.
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) mWebView.onResume();
    }
}

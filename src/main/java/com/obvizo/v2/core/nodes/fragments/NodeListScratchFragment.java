/*
 * Renders a section's HTML page, fetched by DataManager from the section's controller URL, inside
 * a PluginWebView. Before loading, a script is injected that defines a page function
 * gbGoToSection, which forwards to the Java bridge registered as AndroidFunction. Section
 * navigation reaches NodeScratchJavaScriptInterface.gbGoToSection in two ways. Page script can
 * call the bridge directly, or shouldOverrideUrlLoading can catch a URL in one of two exact
 * formats. The bridge then hands a CLICKTO section to the click-to-call handler and opens
 * HomeRootActivity for any other section. URLs in any other form are passed to the web view's own
 * interpretUrl, and the fragment's pause and resume are forwarded to the web view.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeListScratchFragment extends SimpleNavbarFragment {

    private static final String TAG = NodeListScratchFragment.class.getSimpleName();
    private String data;
    private PluginWebView webView;
    private NodeScratchJavaScriptInterface mJavaScriptInterface;

    public NodeListScratchFragment() {
    }

    public static NodeListScratchFragment newInstance(String sectionId) {
        NodeListScratchFragment fragment = new NodeListScratchFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.node_from_scratch_fragment, getContentView(), true);

        // The bridge keeps the hosting activity from this point and uses it later to start
        // activities.
        mJavaScriptInterface = new NodeScratchJavaScriptInterface(getActivity());

        // The NodeScratchJavaScriptInterface object is exposed to page scripts as AndroidFunction
        webView = (PluginWebView) view.findViewById(R.id.from_scratch_webview);

        DataManager manager = DataManager.instance();
        // getHTML may return null, in which case no script is injected and null is passed on as
        // the page data.
        data = manager.getHTML(Settings.getGbsettingsSectionsControllerurl(mSectionId));

        if(data != null) {
            // Every "</body>" gets the bridge script placed just before it; a page with no
            // "</body>" tag gets no gbGoToSection function.
            data = data.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");

            GBLog.d(TAG, data);
        }

        PluginParams params = new PluginParams();
        params.setAllMethodsAccess(true);
        PluginWebView.PluginSettings pluginSettings = new PluginWebView.PluginSettings(mSectionId, mSubsectionIndex, params);
        webView.init(pluginSettings);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
        // Starts the page below the navbar; this margin is set back to 0 further down when the
        // navbar is translucent, letting the page run under it.
        layoutParams.topMargin = mNavbar.getNavBarHeight();
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Registered under AndroidFunction, the same name the injected script calls, before the
        // page is loaded so the script can reach it.
        webView.addJavascriptInterface(mJavaScriptInterface, NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setAllowFileAccess(true);

        // The plugin base URL plus a trailing "/" lets relative paths in the HTML resolve against
        // the section's plugin files.
        webView.loadDataWithBaseURL(PluginFilesManager.getInstance().getPluginsBaseUrl(mSectionId) + "/", data, "text/html", "UTF-8", null);

        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Both bridge names, the GBPost interface and AndroidFunction, are handed to the
                // CustomWebViewClient base class.
                return new String[]{
                        PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME
                };
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The web view is told the page finished before the base client handles the event.
                webView.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String inputSectionId = m.group(1);
                    if (isRequestFormatCorrect(inputSectionId, url)) {
                        mJavaScriptInterface.gbGoToSection(inputSectionId);
                        return true;
                    } else {
                        return webView.interpretUrl(url);
                    }
                } else {
                    return webView.interpretUrl(url);
                }
            }
        });

        if (mNavbar.isNavbarTranslucent()) {
            layoutParams = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = 0;
        }

        // Turns off overscroll effects and the vertical scrollbar for the embedded page.
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);

        if (Utils.hasLollipop_API21()) {
            // setMixedContentMode exists from API 21, hence the version check before the call.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        return view;
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment itself pauses, and on resume it restarts only
        // after the fragment has resumed.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    private boolean isRequestFormatCorrect(String sectionId, String requestPath) {
        boolean isRequestFormatCorrect = false;
        if (requestPath.contentEquals("gbGoToSection('" + sectionId + "')")
                || requestPath.contentEquals("obvizo://gotosection?id="+ sectionId))
            isRequestFormatCorrect = true;

        return isRequestFormatCorrect;
    }

    /**
     * The injected function just forwards its argument to the Java bridge, so page scripts can
     * call gbGoToSection(id) without naming AndroidFunction.
     */
    private String getJavascriptForScratchHome() {
        return  "<script language=\"javascript\">" +
                "function gbGoToSection(id_section) {" +
                    NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME + ".gbGoToSection(id_section);" +
                "}" +
                "</script>";

    }

    /**
     * Exposes one page-callable method; mActivity is the activity captured when the view was
     * created.
     */
    public static class NodeScratchJavaScriptInterface {
        public static final String JAVASCRIPT_INTERFACE_NAME = "AndroidFunction";
        public Activity mActivity;

        NodeScratchJavaScriptInterface(Activity activity) {
            mActivity = activity;
        }

        @SuppressWarnings("unused")
        //we need to let the @JavascriptInterface methods public to have them recognized by webView.addJavascriptInterface(mJavaScriptInterface, NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME);
        @JavascriptInterface
        public void gbGoToSection(String targetSectionId) {
            // Reached from page script, where WebView invokes it on its own bridge thread, and
            // also directly from shouldOverrideUrlLoading on the main thread.
            GBLog.d(TAG, "Going to section " + targetSectionId);

            if (Settings.getGbsettingsSectionsType(targetSectionId) == SettingsConstants.ModuleType.CLICKTO) {
                GBLinksManager.instance().manageClickToCallLink(mActivity, targetSectionId);
            } else {
                Intent intent = new Intent(mActivity, HomeRootActivity.class);
                intent.putExtra("sectionId", targetSectionId);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        }
    }

}

/*
 * Shows a stored HTML page in a plugin web view and turns the page's section requests into
 * launches of HomeRootActivity. Before loading, a script is injected that defines a page-level
 * gbGoToSection(id), which forwards to the Java bridge registered as "AndroidFunction".
 * Navigations of two exact URL forms are caught in shouldOverrideUrlLoading and go to the same
 * bridge, so both paths end in openSectionId. A "sectionId" extra on the launching intent is
 * forwarded the same way at the end of onCreate.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScratchRootBrowsingActivity extends AbsRootBrowsingActivity {

    private final static String TAG = ScratchRootBrowsingActivity.class.getSimpleName();

    private PluginWebView webView;
    /**
     * One bridge instance serves two callers: page script calls it through the "AndroidFunction"
     * name, and the URL interception below calls it directly.
     */
    final ScratchJavaScriptInterface javaScriptInterface = new ScratchJavaScriptInterface(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the base class's menu container; this has to happen before the web view
        // can be looked up by id.
        getLayoutInflater().inflate(R.layout.browsing_root_scratch_activity, getMenuContainer(), true);

        webView = (PluginWebView) findViewById(R.id.from_scratch_webview);

        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);

        PluginWebView.PluginSettings pluginSettings = new PluginWebView.PluginSettings(
                getRootSectionId(),
                -1,
                pluginParams
        );
        webView.init(pluginSettings);

        // The HTML may be null, in which case no script is injected and the null string is passed
        // to the load call.
        String htmlString = DataManager.instance().getHTML(Settings.getGbsettingsRootScratchControllerurl());
        if (htmlString != null) {
            // replaceAll treats "</body>" as a pattern and inserts the script before each closing
            // body tag; a page without one gets no gbGoToSection function.
            htmlString = htmlString.replaceAll("</body>",
                    getJavascriptForScratchHome() + "</body>");
        }
        GBLog.d(TAG, htmlString);

        // This name has to match the one used inside getJavascriptForScratchHome and in
        // getJavascriptInterfaceNames.
        webView.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // The trailing "/" makes the scratch base URL a directory, so the page's relative links
        // resolve beneath it.
        webView.loadDataWithBaseURL(
                DataManager.instance().getRootScratchBaseUrl() + "/",
                htmlString,
                "text/html",
                "UTF-8",
                null
        );

        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[]{
                        PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "AndroidFunction"
                };
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.onPageFinish();
                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(url);

                if (m.find()) {
                    String sectionId = m.group(1);

                    if (isRequestFormatCorrect(sectionId, url)) {
                        javaScriptInterface.gbGoToSection(sectionId);
                        // Returning true stops the web view from loading the URL itself.
                        return true;
                    } else {
                        return webView.interpretUrl(url);
                    }
                }
                // URLs with no digits at all are left entirely to the plugin view.
                return webView.interpretUrl(url);
            }
        });
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        if (Utils.hasLollipop_API21()) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Forwarding the extra here opens HomeRootActivity on top as soon as this activity is
        // created.
        String sectionId = getIntent().getStringExtra("sectionId");
        if (sectionId != null) {
            openSectionId(sectionId);
        }

    }

    @Override
    public void openSectionId(String sectionId) {
        // The section is not shown in this web view; a new HomeRootActivity is started with the id
        // under the same "sectionId" key.
        Intent intent = new Intent(this, HomeRootActivity.class);
        intent.putExtra("sectionId", sectionId);
        startActivity(intent);
    }

    private boolean isRequestFormatCorrect(String sectionId, String url) {
        return url.contentEquals("gbGoToSection('" + sectionId + "')")
                || url.contentEquals("obvizo://gotosection?id=" + sectionId);
    }

    @Override
    protected void onPause() {
        // The web view is paused before super.onPause and resumed after super.onResume, mirroring
        // each other.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        webView.onResume();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SCRATCH;
    }

    /**
     * The injected function only forwards its argument to the bridge, so the page can call
     * gbGoToSection without knowing the interface name.
     */
    private String getJavascriptForScratchHome() {
        return "<script language=\"javascript\">" +
                "function gbGoToSection(id_section) {" +
                "AndroidFunction.gbGoToSection(id_section);" +
                "}" +
                "</script>";
    }

    @Override
    protected int getInitialNavigationDepth() {
        // This mode starts at navigation depth 0, unlike the slate and tab bar modes, which start
        // at 1.
        return 0;
    }

    @Override
    protected AbsRootMenuView getRootMenuView() {
        // There is no root menu view in this mode, so callers of getRootMenuView here get null.
        return null;
    }

    /**
     * Only the annotated method below can be called from page script; the activity field is set
     * once by the constructor.
     */
    public static class ScratchJavaScriptInterface {
        public AbsRootBrowsingActivity mActivity;

        ScratchJavaScriptInterface(AbsRootBrowsingActivity mActivity) {
            this.mActivity = mActivity;
        }

        @JavascriptInterface
        public void gbGoToSection(String id_section) {
            // Logs the id, then hands it to the activity, which starts HomeRootActivity.
            GBLog.d(TAG, "Going to section " + id_section);
            mActivity.openSectionId(id_section);
        }
    }
}

/*
 * Shows a section's HTML content in a WebView placed under a navbar, either as a plugin page
 * loaded from local plugin files or as custom HTML served by DataManager. newInstance packs the
 * module type, URL, POST data and plugin params into arguments, and recoverBundle reads them back
 * before onCreateView builds and configures the WebView. For plugins, loadPlugin first reads the
 * launching intent's link scheme to pick a deep-view page, the index page or an explicit URL. It
 * then rewrites and saves that HTML file with injected scripts, and loads it. When the main page
 * finishes, the WebView client injects POST data, iframe handling and a video play hook, and
 * applies bottom insets.
 */
package com.obvizo.v2.core.html.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.html.utils.PluginUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.util.Locale;

public class CustomClassicFragment extends SimpleNavbarFragment {

    private final static String TAG = CustomClassicFragment.class.getSimpleName();

    private RelativeLayout mCustomContainer;
    private PluginWebView mWebview;
    private ImageView mLoadingOrErrorImage;

    /**
     * Selects the loading path in onCreateView: PLUGIN or CUSTOM; any other value only logs an
     * error, and null loads nothing.
     */
    private SettingsConstants.ModuleType mType;
    /**
     * Page path taken from a PLUGIN_DEEP_VIEW link, with any query removed; it is reset to "" on
     * each setGbNavigationParams call.
     */
    private String mDeepViewUrl;
    private String mUrl;
    private String mPostParams;
    protected PluginParams mParams;

    /**
     * URL of the plugin page being loaded; shouldOverrideUrlLoading lets only this exact URL load
     * in place.
     */
    private String baseURL;

    /**
     * Reset when a page starts and set when any other URL is intercepted, so onPageFinished can
     * skip its injections for that load.
     */
    private boolean isRedirected;

    /**
     * A null params leaves the "PluginParams" key absent, so onCreateView later builds a
     * PluginParams with all methods allowed.
     */
    public static CustomClassicFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.ModuleType type, PluginParams params, String url, String postParams) {
        CustomClassicFragment fragment = new CustomClassicFragment();
        Bundle bundle = fragment.createBundle(sectionId, subsectionIndex);

        bundle.putSerializable("ModuleType", type);
        bundle.putString("pUrl", url);
        bundle.putString("postParams", postParams);

        if(params != null)
            bundle.putSerializable("PluginParams", params);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if(bundle == null) return;

        // If a cast or read fails, the remaining fields keep their earlier values and only a debug
        // line is logged.
        try {
            mType = (SettingsConstants.ModuleType) bundle.getSerializable("ModuleType");
            mParams = (PluginParams) bundle.getSerializable("PluginParams");

            mPostParams = bundle.getString("postParams");
            mUrl = bundle.getString("pUrl");
        }catch (Exception e){
            GBLog.d(TAG, "Failed to get fragment arguments from bundle");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);
        mCustomContainer = (RelativeLayout) view.findViewById(R.id.custom_container);

        // Loading background
        mLoadingOrErrorImage = (ImageView) view.findViewById(R.id.custom_loading_or_error_image);
        Drawable loadingOrErrorDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId));
        mLoadingOrErrorImage.setBackground(loadingOrErrorDrawable);

        mWebview = (PluginWebView) view.findViewById(R.id.custom_webview);
        // Falls back to full method access when no params came through the arguments.
        if(mParams == null)
            mParams = new PluginParams().setAllMethodsAccess(true);
        mWebview.init(new PluginWebView.PluginSettings(mSectionId, mSubsectionIndex, mParams));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        // Pushes the WebView down by the navbar height so content starts below the bar.
        params.topMargin = mNavbar.getNavBarHeight();
        mWebview.setLayoutParams(params);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setDomStorageEnabled(true);

        // The per-section zoom setting turns on pinch zoom while keeping the on-screen zoom
        // buttons hidden.
        if (Settings.getGbsettingsSectionsWebviewzoomenabled(mSectionId)) {
            mWebview.getSettings().setBuiltInZoomControls(true);
            mWebview.getSettings().setDisplayZoomControls(false);
        }
        mWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Registers the "VideoHTML5" bridge that the script in handleHTM5Videos calls when a video
        // starts playing.
        mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        // allow http content inside https pages
        if (Utils.hasLollipop_API21())
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mWebview.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Lists the GBPOST bridge name and the "VideoHTML5" name registered above.
                return new String[] {
                        PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "VideoHTML5"
                };
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                GBLog.d(TAG, "onLoadResource = " + url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                GBLog.d(TAG, "onFormResubmission ");
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GBLog.d(TAG, "onPageStarted " + url);
                isRedirected = false;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                GBLog.d(TAG, "shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GBLog.d(TAG, "shouldOverrideUrlLoading = " + url);

                // Returning false lets the WebView load the plugin page itself; every other URL is
                // routed below.
                if (url.equals(baseURL))
                    return false;

                isRedirected = true;

                // YouTube links open the standalone player and are consumed; any other URL is
                // decided by mWebview.interpretUrl.
                String id = PluginUtils.Companion.getYoutubeUrl(url);
                if(id != null) {
                    PluginUtils.Companion.startYoutubeStandAlonePlayer(getActivity(), id, url);
                    return true;
                } else {
                    return mWebview.interpretUrl(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Skips the injections when a navigation to another URL was intercepted after this
                // page started.
                if(isRedirected) return;

                GBLog.d(TAG, "onPageFinished = " + url);
                // The loading image is hidden only here, so if no page ever finishes it stays in
                // place.
                mWebview.setVisibility(View.VISIBLE);
                mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
                // Deal with POST parameters
                handlePostParams();
                // make sure detail iframes work correctly
                Utils.handleDetailIframes(view, mSectionId);
                // Handle video click
                handleHTM5Videos();

                mWebview.onPageFinish();

                // Applies the current bottom inset once the page is shown, in the same way as
                // later screen-state changes.
                onScreenStateChanged(InsetsManager.INSTANCE.getScreenState(mSectionId).getValue());
            }

        });

        if (Settings.getGbsettingsSectionsAcceptcookies(mSectionId)) {
            // File-scheme cookies are enabled because plugin pages are loaded from local file
            // URLs.
            CookieManager.setAcceptFileSchemeCookies(true);
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if (mType != null) {
            switch (mType) {
                case PLUGIN:
                    loadPlugin(view);
                    break;
                case CUSTOM:
                    String html = DataManager.instance().getHTML(Settings.getGbsettingsSectionsSectionurl(mSectionId));
                    // With null HTML nothing is loaded, so the WebView is never revealed for this
                    // section.
                    if (html != null)
                        mWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);

                    break;
                default:
                    GBLog.e(TAG, "Should not happen: Template type is not PLUGIN OR CUSTOM");
                    break;
            }
        }

        // Observes YouTube player errors for as long as this fragment's view exists.
        initYoutubeErrorObserver();

        // Lets the drag layout follow the WebView's scrolling.
        mDragLayout.attachScrollableView(mWebview);
        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        // Keeps the container's other padding and replaces only its bottom padding with the
        // section's inset value.
        int navBar = InsetsManager.INSTANCE.getInsetValue(mSectionId,true,true,false,true);
        mCustomContainer.setPadding(mCustomContainer.getPaddingLeft(),mCustomContainer.getPaddingTop(),mCustomContainer.getPaddingRight(),navBar);
    }

    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if(response != null) {
                    if(response.getErrorReason() != null) {
                        // A recoverable error shows the player's own dialog; any other error is
                        // only logged.
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }

                    // Independently of any error, a valid video URL in the response is opened
                    // through an external view intent.
                    if(Utils.isStringValid(response.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                    }
                }
            }
        });
    }

    @Override
    protected boolean isCoverTransition() {

        boolean isTransitionCover = false;
        // True only when the launching intent carries a PLUGIN_DEEP_VIEW link whose first path
        // parameter, cut at '?', is non-empty, and the section's detail opening animation is
        // COVER.
        if(getActivity().getIntent().getExtras() != null) {

            GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if(linkScheme != null && linkScheme.getType() == GBLinkScheme.GBLinkType.PLUGIN_DEEP_VIEW) {
                String postId = linkScheme.getExtraPathParams().get(0).split("\\?")[0];
                if(Utils.isStringValid(postId))
                    isTransitionCover = Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
            }
        }
        return isTransitionCover;
    }


    /********************************************************************************
     * ** ** ** ** ** ** ** ** ** ** Custom page management  ** ** ** ** ** ** ** **
     ********************************************************************************/

    private void loadPlugin(View view){

        // Must run first: it fills mDeepViewUrl, which picks the branch below, and hands page
        // params and the href to the WebView.
        setGbNavigationParams();

        // Example: for a section with a deep view path of "page", baseURL becomes
        // "<pluginsBase>/page.html" and the file path becomes "/plugins/<sectionId>/page.html".
        baseURL = PluginFilesManager.getInstance().getPluginsBaseUrl(mSectionId) + "/";

        String pluginFilePath;

        if (Utils.isStringValid(mDeepViewUrl)){
            baseURL += mDeepViewUrl;
            pluginFilePath = "/plugins/" + mSectionId + "/" + mDeepViewUrl;

            mNavbar.removeLeftButtons();
            CommonNavbarButton backOrCloseButton = null;
            // Pages opened from a notification get a close button; otherwise the back button style
            // follows the cover transition.
            if(getActivity().getIntent().getBooleanExtra("isNotification", false))
                backOrCloseButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
            else {
                if(isCoverTransition())
                    backOrCloseButton = CommonNavbarButton.createDetailsBackButton(getActivity(), mSectionId);
                else
                    backOrCloseButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
            }

            mNavbar.addLeftButton(backOrCloseButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cover transition closes with the swipe animation; otherwise the activity
                    // handles back as usual.
                    if(isCoverTransition())
                        finishWithSwipeAnimation();
                    else
                        ((RootActivity) getActivity()).onBackPressed();
                }
            });

        }else if (mUrl == null){
            // if this is the classic section we load index.html
            baseURL += "index";
            // Example: with no deep view and no URL, baseURL becomes "<pluginsBase>/index.html"
            // after the suffix is added at the end.
            pluginFilePath = "/plugins/" + mSectionId + "/index.html";
        }else{

            baseURL += mUrl;
            // An explicit URL is used both as the path under the plugins base and as the local
            // file path.
            pluginFilePath = mUrl;

            mNavbar.removeLeftButtons();
            // Push-style pages show a back button and other pages an OK button; both trigger the
            // activity's back handling.
            CommonNavbarButton backOrOkButton = mParams.isPushAnimation ? CommonNavbarButton.createBackButton(getActivity(), mSectionId) : CommonNavbarButton.createOkButton(getActivity(), mSectionId);
            mNavbar.addLeftButton(backOrOkButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RootActivity) getActivity()).onBackPressed();
                }
            });
        }

        // make sure to load the html file
        if (!pluginFilePath.endsWith(".html"))
            pluginFilePath += ".html";

        // Update the html file with GBJSTK & GBParam scripts
        String html = PluginFilesManager.getInstance().getHTML(pluginFilePath, false);
        // When the file has no content, the loop below is skipped and the page still loads from
        // baseURL unchanged.
        String newHtml;
        // Rewrites quoted "/docs/ links to absolute app URLs, then adds the GBJSTK script right
        // after the first <head> unless the page already mentions GBJSTK.js.
        if (Utils.isStringNonNull(html)){
            // GBJSTK
            newHtml = html.replace("\"/docs/", "\"" + GBLinksManager.getAppBaseURL() + "/docs/");
            if (!newHtml.contains("GBJSTK.js")) {
                String jstkScript = "<script type=\"text/javascript\" src="
                        + PluginFilesManager.getInstance().getGBJSTKFilePath() + ">"
                        + "</script>";
                newHtml = newHtml.replaceFirst("<head>", "<head>" + jstkScript);
            }

            // User Info
            String gbParamsScript = "<script>" + getGbUserInfoScript() + "</script>";
            // The user info script is added before </head> only if that exact script is absent, so
            // an unchanged script is not added twice.
            if (!newHtml.contains(gbParamsScript))
                newHtml = newHtml.replaceFirst("</head>", gbParamsScript + "</head>");

            // clean the old GB Navigation parameters
            newHtml = newHtml.replaceFirst("(<script>javascript: _GB =)(.*?)(</script>)", "");
            // GB Navigation params
            gbParamsScript = "<script>" + mWebview.getGbNavigationParams() + "</script>";
            if (!newHtml.contains(gbParamsScript))
                newHtml = newHtml.replaceFirst("</head>", gbParamsScript + "</head>");

            // Save the modified file
            PluginFilesManager.getInstance().saveHTML(newHtml, pluginFilePath);
        }

        // load the file
        baseURL = baseURL.endsWith(".html") ? baseURL : baseURL + ".html";

        // The ".html" suffix is added here as well as to the file path, so both point at the same
        // page.
        mWebview.loadUrl(baseURL);
    }

    /**
     * Takes the POST params (if any) and inject them in the webpage
     * */
    private void handlePostParams() {
        // mPostParams is placed as raw script, so it must be a JavaScript expression: for example
        // {"a":1} becomes var gbPostData = {"a":1};.
        if (mPostParams != null && !mPostParams.isEmpty())
            mWebview.loadUrl("javascript:var gbPostData = " + mPostParams +";");
    }

    /**
     * Method used to deal with video tags. The method intercepts the video play event and calls internally a native
     * mechanism to deal with them on the correct way for the android system
     * */
    private void handleHTM5Videos(){
        // Hooks only the video elements present when the page finished: on play each one is
        // paused, rewound to 0 and its current source passed to VideoHTML5.viewVideo.
        String cmd = "javascript:(function(){var b=document.getElementsByTagName(\"video\");videosCount=b.length;for(var a=0;a<videosCount;a++){(function(c){b[c].addEventListener(\"play\",function(f){f.preventDefault();var d=b[c];d.pause();d.currentTime=0;VideoHTML5.viewVideo(b[c].currentSrc)},false)})(a)}})();";
        mWebview.loadUrl(cmd);
    }

    private String getGbUserInfoScript(){
        // Used when the package info cannot be read.
        String binaryVersion = "1.0";
        try {
            PackageInfo pInfo = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
            binaryVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "problem with binary version", e);
        }

        StringBuilder userParams = new StringBuilder();

        // Example result: var gbUserInfo = { platform:'android', binaryVersion: '2.3', osVersion :
        // '13', gbVersion : '4', deviceCode : 'Pixel 7' , language : 'English'}; var gbAngularMode
        // = false;
        userParams.append("var gbUserInfo = { ");
        userParams.append("platform:").append("'").append("android").append("', ");
        userParams.append("binaryVersion: ").append("'").append(binaryVersion).append("',");
        userParams.append("osVersion : ").append("'").append(android.os.Build.VERSION.RELEASE).append("', ");
        userParams.append("gbVersion : ").append("'").append("4").append("', ");
        userParams.append("deviceCode : ").append("'").append(android.os.Build.MODEL).append("' , ");
        // getDisplayLanguage gives the language name in the device locale, not a language code.
        userParams.append("language : ").append("'").append(Locale.getDefault().getDisplayLanguage()).append("'");
        userParams.append("}; ");
        userParams.append("var gbAngularMode = false;");

        return userParams.toString();
    }

    /************ GB Navigation parameters ************/

    private void setGbNavigationParams(){
        mDeepViewUrl = "";

        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");

            if(linkScheme != null && linkScheme.getType() == GBLinkScheme.GBLinkType.PLUGIN_DEEP_VIEW) {
                // Keeps only the first extra path segment before any '?'.
                mDeepViewUrl = linkScheme.getExtraPathParams().get(0).split("\\?")[0];
                // Both the raw and the URL-decoded path are checked, so an encoded form such as
                // %2E%2E/x is rejected as well as ../x; a rejected path falls back to the index or
                // URL page.
                if (!staysInsidePluginFolder(mDeepViewUrl) || !staysInsidePluginFolder(Uri.decode(mDeepViewUrl))) {
                    GBLog.w(TAG, "Ignoring deep view path outside of the plugin folder: " + mDeepViewUrl);
                    mDeepViewUrl = "";
                }
            }
        }

        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");

            // Query parameters from the link, when present, are passed to the WebView as page
            // params.
            if(linkScheme != null && !linkScheme.getqFullparams().isEmpty()){
                mWebview.setPageParams(linkScheme.getqFullparams());
            }
        }

        // getGbHref reads mDeepViewUrl, so this must follow the deep view resolution above.
        mWebview.setGbHref(getGbHref());
    }

    private static boolean staysInsidePluginFolder(String path) {
        // A null path has no segments to check and passes.
        if (path == null)
            return true;
        // Splits on both '/' and '\'; for example "a/../b" yields a trimmed ".." segment and
        // returns false, as does " .. ".
        for (String segment : path.split("[/\\\\]")) {
            if (segment.trim().equals(".."))
                return false;
        }
        return true;
    }

    private String getGbHref(){
        // A deep view returns the link's URL without its query, or "" when the intent has no
        // extras or the link has no extra path params.
        if (Utils.isStringValid(mDeepViewUrl) ) {

            if (getActivity().getIntent().getExtras() != null) {
                GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
                if(linkScheme != null && linkScheme.hasExtraPathParams()) {
                    return linkScheme.getUrl().split("\\?")[0];
                }
            }
            return "";
        }else if (Utils.isStringValid(mUrl)){
            return mUrl;
        }else{
            // Section pages with no deep view and no URL use the app base URL plus the section's
            // rewrite URL.
            return GBLinksManager.getAppBaseURL() + "/" + Settings.getGbsettingsSectionsRewriteUrl(mSectionId);
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Always reports a collapsed navbar for this fragment.
        return true;
    }

    /********************************************************************************
     * ** ** ** ** ** ** ** ** ** ** Webview management  ** ** ** ** ** ** ** ** **
     ********************************************************************************/

    @Override
    public void onPause() {
    	super.onPause();

    	// Pauses the WebView along with the fragment, and onResume resumes it in step.
    	mWebview.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	mWebview.onResume();
    }
}

/*
 * Shows one section's article as styled HTML inside a plugin web view, which sits in a scroll view
 * under the navbar. onCreate reads the section settings and builds the page once by filling
 * placeholders in a raw HTML template. onViewStateRestored sets the top padding and loads the
 * page, and onStart installs the web view client and the "GalleryPicture" and "VideoHTML5"
 * JavaScript bridges. When the page finishes loading, each article image is faded in through a
 * JavaScript fadeIn call, and images delivered later through imageRetrieved take the same route.
 * Scroll callbacks show or hide the rounded-corner background view.
 */
package com.obvizo.v2.core.about.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutListClassicFragment extends SimpleNavbarFragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

    private static final String TAG = AboutListClassicFragment.class.getSimpleName();
	
	/**
	 * Paddings in CSS px that fill the [PADDING*] placeholders in formatHtml; they are not
	 * reassigned anywhere in this class.
	 */
	private int mPaddingLeft=12, mPaddingRight=12, mPaddingTop=4, mPaddingBottom=4;

    private ObservableScrollView mScrollView;
	private PluginWebView mWebView;
    /**
     * Original link URL of the last video handed to the YouTube player activity.
     */
    private String urlYoutubeVideoToRecover;
	/**
	 * Page built once in onCreate; loadWV rewrites its padding-top value in place before each
	 * load.
	 */
	private String htmlContent;
    /**
     * Reset in onStart so the fadeIn calls run only on the first onPageFinished after each start.
     */
    private boolean imagesRequested;

    /**
     * Bridge exposed to page scripts as "GalleryPicture", holding the image id to gallery content
     * map built in onCreate, with this fragment as its image listener.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private GBSettingsShape mBackgroundShape;
    /**
     * Top margin treated as dp: onScroll converts it with convertDpToPixel, and
     * onViewStateRestored multiplies it by screenDensity.
     */
    private int mMarginTop = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    private boolean mIsRtl = false;
    private float screenDensity;

	/**
	 * Created at construction on the constructing thread's looper; it runs the delayed second pass
	 * over iframes.
	 */
	private Handler mHandler = new Handler();

    /**
     * Passed as the third fadeIn argument in both fadeIn calls.
     */
    private static int FADE_IN_TIME = 100;
    private static int BORDER_WIDTH = 1;

    /**
     * Only the section id is stored in the arguments, with -1 as the second createBundle value.
     */
    public static AboutListClassicFragment newInstance(String sectionId) {
        AboutListClassicFragment fragment = new AboutListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout values must be read before formatHtml, which uses the margins, the RTL flag
        // and the background shape.
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // Densities below 1.0, such as 0.75, truncate to 0 and are replaced by 1, so later scaling
        // never uses a factor under 1.
        screenDensity = (int)screenDensity == 0 ? 1 : screenDensity;
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Maps each article image id to its thumbnail and large URL in settings order; a repeated
        // id overwrites the earlier entry. With a count of 0 the map stays empty.
        int size = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        LinkedHashMap<String, GBPhotoGalleryContent> urls = new LinkedHashMap<String, GBPhotoGalleryContent>(size);
        if(size != 0) {
            for (int i = 0; i < size ; i ++) {
                urls.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), new GBPhotoGalleryContent(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i),Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)));
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), urls, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass builds the navbar layout, and the article layout is inflated into and
		// attached to its content view.
		View layoutView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.about_list_classic_fragment, getContentView(), true);

        mScrollView = layoutView.findViewById(R.id.about_scroll_view);
		mWebView = layoutView.findViewById(R.id.article_webview);

        // The plugin web view gets full method access for this section; -1 is the same second
        // value used in newInstance.
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams ));
        // When the activity was opened through a link scheme, its full query params are forwarded
        // to the page, but only when they are non-empty.
        if( getActivity().getIntent().getExtras() != null )
        {
            GBLinkScheme gbLinkScheme = (GBLinkScheme)getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (gbLinkScheme != null && !gbLinkScheme.getqFullparams().isEmpty())
                mWebView.setPageParams(gbLinkScheme.getqFullparams());
        }

        // Scroll events from the outer scroll view drive onScroll, which toggles the corner
        // background.
        mScrollView.addOnScrollChangedCallback(this);
        // Lets content draw into the bottom padding set in onScreenStateChanged instead of being
        // clipped there.
        mScrollView.setClipToPadding(false);
		
		initYoutubeErrorObserver();
        mContentCornerBackgroundView = layoutView.findViewById(R.id.content_corner_view);
        // The corner view is used only for a non-sharp shape with a non-zero list background color
        // at exactly full opacity.
        boolean displayCornerBackgroundView = mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1f;

        if (displayCornerBackgroundView) {
            mContentCornerBackgroundView.initUI(mSectionId, Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginRight(mSectionId, true));
            // Below an opaque navbar the corner view is moved down by the navbar height, and it is
            // shown at once when there is no top margin.
            if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.setY(mNavbar.getNavBarHeight());
                if (mMarginTop == 0) {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        }

        return layoutView;
	}

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screen) {
        // The inset reported for this section is applied as bottom padding; the other three
        // paddings are kept.
        int statusBarHeight = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true,false, true);
        mScrollView.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop(), mScrollView.getPaddingRight(), statusBarHeight);
    }

    private void initYoutubeErrorObserver() {
        // The observer is bound to the view lifecycle. LiveData gives its current value to a new
        // active observer, so a response posted earlier is also handled when the view is
        // recreated.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if(youtubeInitializationResponse != null) {
                    if(youtubeInitializationResponse.getErrorReason() != null) {
                        // A recoverable player error shows the library's error dialog with request
                        // code 0; any other error is only logged.
                        if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
                            youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    // Whatever the error, a valid video URL in the response is opened through a
                    // view intent.
                    if (Utils.isStringValid(youtubeInitializationResponse.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), youtubeInitializationResponse.getVideoUrl());
                    }
                }
            }
        });

    }

    @Override
	public void onStart(){
        // Re-arms the one-time image fade-in for the next page finish.
        imagesRequested = false;
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names match the bridge installed by the plugin web view and the two
                // interfaces added below.
                return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5" };
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The photo list is rebuilt from settings at each page finish, in the same order
                // as the map in onCreate.
                int size = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                ArrayList<GBItemPhoto> mList = new ArrayList<>(size);
                for (int i = 0; i < size ; i ++) {
                    GBItemPhoto mItemPhoto = new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i));
                    mList.add(mItemPhoto);
                }

                // Iframes are handled right away, and again one second later in the first pass
                // below.
                Utils.handleDetailIframes(mWebView, mSectionId);

                // Only the first finish after onStart issues fadeIn calls; later finishes in the
                // same started period skip them.
                if(!imagesRequested) {
                    for (GBItemPhoto itemPhoto : mList) {
                        if (mWebView != null) {
                            int diaporamaDisabled = Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0;
                            String callJS = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", itemPhoto.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(itemPhoto.getUrl()), FADE_IN_TIME, -1, diaporamaDisabled);
                            GBLog.d(TAG, "Load image in Webview : " + callJS);
                            mWebView.loadUrl(callJS);
                        }

                    }
                    //Load iframes another time
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);
                    imagesRequested = true;
                }

                // The plugin web view is told the page finished before the base client runs.
                mWebView.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView aView, String aUrl) {
                // A null or empty URL is consumed, so nothing is loaded.
                if(aUrl == null || aUrl.length() <= 0) {
                    return true;
                }
                GBLog.d(TAG, "override url: "+aUrl);
                try
                {
                    // check if url is supported by links manager
                    if (GBLinksManager.instance().processInternalLink(aUrl, GBLinkContextBundle.createWebviewContext(getActivity(), aUrl, getSectionId())))
                        return true;

                    String url = getYoutubeUrl(aUrl);
                    if (url == null)
                    	return mWebView.interpretUrl(aUrl);

                    // After the player starts, control reaches the final return, so the web view
                    // does not load the link itself.
                    startYoutubeStandAlonePlayer(url,aUrl);
                }

                catch (Exception exc)
                {
                    // Any exception is logged and the URL is still consumed by the final return.
                    GBLog.w(TAG,exc.getMessage());
                }

                return true;
            }
        });


		mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mWebView.setScrollBarStyle(0);
        mWebView.setBackgroundColor(16777216);
        if (Utils.hasLollipop_API21()) {
            // Passive http content such as images still loads; active http content such as scripts is blocked.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Ties the navbar animation to the scroll view, using the template's animation threshold.
        new NavbarScrollHelper.Builder(mNavbar)
                .setScrollView(mScrollView)
                .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                .build();

		// The superclass start runs only after the web view client, settings and bridges are in
		// place.
		super.onStart();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Forwarded so the WebView pauses and resumes its own processing together with the
		// fragment.
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

    /**
     * hPadding is in device pixels and is divided by density for CSS. With 168 px plus 24 px at
     * density 3 the result is 64, so the first "padding-top:Npx" becomes "padding-top:64px".
     * htmlContent keeps the result, so a later call rewrites that value again, and if the page has
     * no such text nothing changes.
     */
    private void loadWV(final int hPadding){
        screenDensity = screenDensity == 0 ? 1 : screenDensity;
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px","padding-top:" + ((int)(((float)hPadding) / screenDensity)) + "px");
        GBLog.d(TAG, "htmlContent = "+htmlContent);
        String baseURL = Settings .getGbsettingsWebviewbaseurl();
        // An empty base URL, or one that is only "/", falls back to the app base URL so relative
        // links in the content still resolve.
        if ( ! Utils.isStringValid(baseURL) || baseURL.trim().contentEquals("/"))
            baseURL = GBLinksManager.getAppBaseURL();
        mWebView.loadDataWithBaseURL(baseURL, htmlContent, "text/html", "UTF-8", null);
    }

	/**
	 * Builds the page by filling template placeholders with section settings. Article content goes
	 * in last, so placeholder-like text inside the article is left as written. Image URLs are then
	 * removed from the whole page and per-image shape CSS is added.
	 */
	private String formatHtml() {
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        // Prepare content
        String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
        String content =  Utils.formatNewLinesInContent(Settings.getGbsettingsSectionsArticleContent(mSectionId));

        // The title heading is added only when a title is set; the body is always wrapped in a
        // content div.
        if (Utils.isStringValid(title))
			content = "<h1>" + title + "</h1>"+"<br />"+"<div class=\"content\">" + content + "</div>";
		else
			content = "<div class=\"content\">" + content + "</div>";


        // Every "<img " tag gets width and height attributes, and the iframes are then wrapped by
        // encapsulateIframes.
        content = Utils.encapsulateIframes(content.replaceAll("<img ", "<img max-width=\"100%\" height=auto "));

        content = Utils.handleYoutubeIframe(content, mSectionId);

        String result = DataManager.instance().getStringFromResources(R.raw.about_html);
        
        // Add custom CSS style tag
        String customCSS = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        // String.replace inserts the custom CSS after every closing style tag in the template.
        if (customCSS != null)
        	result = result.replace("</style>", "</style><style type=\"text/css\">"+customCSS+"</style>");



        // Set HTML variables
        result = result.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        // Pattern.quote makes the brackets literal, so each placeholder matches as plain text
        // everywhere it occurs.
        result = result.replaceAll(Pattern.quote("[MARGINLEFT]"),    marginLeft  + "px");
        result = result.replaceAll(Pattern.quote("[MARGINRIGHT]"),   marginRight + "px");
        result = result.replaceAll(Pattern.quote("[MARGINTOP]"),     mMarginTop + "px");
        result = result.replaceAll(Pattern.quote("[MARGINBOTTOM]"),  marginBottom  + "px");
        result = result.replaceAll(Pattern.quote("[PADDINGLEFT]"),   mPaddingLeft     + "px");
        result = result.replaceAll(Pattern.quote("[PADDINGRIGHT]"),  mPaddingRight    + "px");
        result = result.replaceAll(Pattern.quote("[PADDINGTOP]"),    mPaddingTop    +"px");
        result = result.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom +"px");

        // Set title properties
        String titleFontType  = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        int titleFontSize  = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        String titleAlignment = getTitleAlignment();
        String titlefont      = Utils.fontCss(titleFontType, titleFontSize, titleFontColor, titleAlignment);
        String titleFontFace  = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        // Set subtitle properties
        String subtitleFontType  = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        int subtitleFontSize  = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        // For RTL the subtitle is forced to the right; otherwise it uses the raw title alignment,
        // without the mirroring done in getTitleAlignment.
        String subtitleAlignment = mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId);
        String subtitlefont      = Utils.fontCss(subtitleFontType, subtitleFontSize, subtitleFontColor, subtitleAlignment);
        String subtitleFontFace  = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));


        String textFontType  = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String textAlignment = (!mIsRtl) ? "left" : "right";
        String textFont = Utils.fontCss(textFontType, textFontSize, textFontColor, textAlignment);
        String textFontFace = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

        String fontFaces = String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace);
        result = result.replace("[FONT-FACE]", fontFaces);
        result = result.replaceAll(Pattern.quote("[TITLEFONT]"), titlefont);
        result = result.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitlefont);
        result = result.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
        result = result.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize+"px");

        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link color of 0 falls back to the subtitle font color.
        linkColor = (linkColor == 0) ? Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId) : linkColor;
        result = result.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        //Set section/article metadata properties
        int backgroundcolor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // The list opacity is folded into the color before it is converted to CSS.
        backgroundcolor = UiUtils.addOpacity(backgroundcolor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        result = result.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundcolor));

        int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        result = result.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bordercolor));
        result = result.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // The shape radius is turned into pixels for the UI kit and then back to dp, which becomes
        // CSS px.
        int radius = (int)UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));
        result = result.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), radius + "px");
        result = result.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), radius + "px");

        // Bottom corners are rounded only when a side margin exists; with both margins at 0 they
        // get "0px".
        result = result.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), ((marginLeft > 0 || marginRight >0)? radius : 0)+ "px");
        result = result.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), ((marginLeft > 0 || marginRight >0)? radius : 0)+ "px");

        int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        result = result.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

        SettingsConstants.SeparatorType separatortype = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        String separatorstyle = UiUtils.borderTypeForCss(separatortype);
        result = result.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorstyle);

        // With global margins disabled the placeholder is emptied; otherwise it becomes "0
        // !important".
        boolean isGlobalMarginsDisabled = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
        result = (isGlobalMarginsDisabled)?
                result.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "") :
                result.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");

        //Blockquotes RTL/LTR handle
        result = result.replace("[BLOCKQUOTE]",mIsRtl? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        //Apply Direction
        result = (mIsRtl) ? result.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">"):result;

        // Add content
		result = result.replace("[CONTENT]", content);

        int size = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> mList = new ArrayList<>(size);
        for (int i = 0; i < size ; i ++) {
            GBItemPhoto mItemPhoto = new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i));
            mList.add(mItemPhoto);
        }

        GBSettingsShape shape = Settings.getGbsettingsSectionsShape(mSectionId);
        // Each image URL is removed from the whole page, content included, so those images appear
        // only through the later fadeIn calls with local paths.
        for (GBItemPhoto itemPhoto : mList) {
            if (Utils.isStringValid(itemPhoto.getUrl())) {
                result = result.replaceAll(Pattern.quote(itemPhoto.getUrl()), "");
            }
        }

        String styleCss = Utils.generateDetailImagesShapeCss(mList, shape);
        // replaceAll puts the generated image shape CSS before every closing style tag.
        result = result.replaceAll("</style>", styleCss + "\n </style>");

		return result;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
        // Top padding is the navbar height plus the top margin in pixels; for example 168 +
        // (int)(8 × 3) = 192.
        loadWV(mNavbar.getNavBarHeight() + (int)(mMarginTop * screenDensity));
		super.onViewStateRestored(savedInstanceState);
    }

	/**
	 * For RTL, "right" becomes "left" and any other value except "center", such as "left", becomes
	 * "right"; in LTR the setting is returned as is.
	 */
	private String getTitleAlignment(){
		String result = Settings.getGbsettingsSectionsTitlealign(mSectionId);
		// RTL/LTR Handling
		if (!result.equals("center") && mIsRtl){
			if (result.equals("right")){
				result = "left";
			} else {
				result = "right";
			}
		}
		return result;
	}

    /**
     * An empty extracted id does nothing; otherwise music playback stops before the player
     * activity starts.
     */
    private void startYoutubeStandAlonePlayer(String url, String aUrl) {
        if(url == null || url.length() == 0) {
            return;
        }

        urlYoutubeVideoToRecover = aUrl;
        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(getActivity(), url, aUrl);
    }

    /**
     * Captures the value of the marker parameter up to the next '?' or '&';
     * "...?v=1&<marker>=abc123&t=2" yields "abc123", and a URL without it yields null.
     */
    private String getYoutubeUrl(String url) {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);

        return matcher.find()? matcher.group(1) : null;
    }

    /***
     * Change color of the background top corners when scrolling over the content padding top
     */
    @Override
    public void onScroll(int x, int y) {
        // The threshold is the top margin in pixels plus the navbar height when the navbar is
        // transparent; with 8 dp at density 3 and a 168 px navbar, the background shows from y =
        // 192.
        if(y >= GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop, getContext()) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? mNavbar.getNavBarHeight() : 0)) {
            mContentCornerBackgroundView.displayBackground();
        } else {
            mContentCornerBackgroundView.hideBackground();
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Reports the WebView's own scroll offset.
     */
    public int getScrollY() {
        return mWebView.getScrollY();
    }

    @Override
    public void imageRetrieved(String id, String path) {
        GBLog.i(TAG, "Image retrieved " + path);
        if (mWebView != null) {
            int diaporamaDisabled = Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0;
            String callJS = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", id, "file://" + path, FADE_IN_TIME, -1, diaporamaDisabled);
            GBLog.d(TAG, "Load image in Webview : " + callJS);
            mWebView.loadUrl(callJS);
        }

        //Load iframes another time
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

}

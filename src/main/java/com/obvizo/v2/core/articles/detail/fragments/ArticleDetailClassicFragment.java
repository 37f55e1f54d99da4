/*
 * Shows one article as an HTML page in a web view inside a scrolling container. The article is
 * looked up in the DataManager cache by the id in the arguments. onCreate builds the page once
 * from the section's template and a raw CSS shell, filling bracketed placeholders from section
 * settings. onStart installs the web view client and settings, and loadWV patches the top padding
 * and loads the page. When the page finishes loading, the fragment sets the font size, sends the
 * sticker heights, and requests each photo from DataManager; imageRetrieved then fades each photo
 * in from a local file. Scroll positions go to the host activity and to a DetailsViewModel shared
 * across the activity, and they also decide when the rounded corner background is shown.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedContentView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives downloaded photos through imageRetrieved, as an image listener, and scroll offsets
 * through onScroll, as a scroll callback registered on the scroll view.
 */
public class ArticleDetailClassicFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    /* Constants ----------------------------------------------------------------------------- */
    static final String TAG = ArticleDetailClassicFragment.class.getSimpleName();
    /* Private members ----------------------------------------------------------------------- */

    private GBArticle mArticle;
    /**
     * Read from the "article_id" argument, and used as the key for the DataManager cache lookup.
     */
    private String mArticleId;
    /**
     * Read from the "section_id" argument, and passed to almost every Settings lookup, so each
     * section can style its detail page differently.
     */
    private String mSectionId;
    /**
     * Holds the full HTML page built by formatHtml. loadWV rewrites its first padding-top value
     * before each load, and onPageFinished strips photo URLs from it, which only affects later
     * loads.
     */
    private String htmlContent;
    private PluginWebView mWebView;
    private ObservableScrollView mScrollView;
    private FrameLayout mFadingLayout;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private RestrictedContentView mRestrictedContentView;
    /**
     * Reset to false in every onStart and set to true after the first finished page requests its
     * photos, so a later page finish in the same start does not request them again.
     */
    private boolean imagesRequested;
    private PremiumStickerView mPremiumStickerView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * A value of 0 or less means no size has been found yet; recoverBundle resolves it and
     * updateFontSize replaces it.
     */
    private int mTextFontSize = 0;
    private DetailsViewModel mViewModel;

    /**
     * The four padding values are written as CSS pixels into the page, and are also converted from
     * dp to pixels for the sticker and restricted views.
     */
    private int mPaddingLeft = 12;
    private int mPaddingRight = 12;
    private int mPaddingTop = 4;
    private int mPaddingBottom = 4;
    /**
     * Extra bottom space from the "padding_bottom" argument, in pixels; formatHtml converts it to
     * dp for the CSS bottom padding.
     */
    private int mAditionnalPaddingBottom = 0;
    /**
     * The section top margin in unscaled units; it is multiplied by screenDensity wherever it is
     * compared with pixel scroll offsets.
     */
    private int mMarginTop = 0;
    private boolean mIsRtl = false;

    /**
     * Display density used to move between CSS pixels and device pixels; both onCreate and loadWV
     * replace a zero value with 1.0 so divisions stay finite.
     */
    private float screenDensity;
    private int navbarHeight;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment.
     */
    private Handler mHandler;

    /**
     * Passed as the third argument of the page's fadeIn function for every retrieved photo.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Used as the CSS border width and as the dp margins first given to the premium sticker.
     */
    private static int BORDER_WIDTH = 1;
    private GBSettingsShape mBackgroundShape;

    /**
     * Created lazily on the first layout change after a page finishes, so that one observer
     * instance is reused for the selected page index.
     */
    private Observer<Integer> mPageIndexObserver = null;

    /* Lifecycle ----------------------------------------------------------------------------- */

    public ArticleDetailClassicFragment() {
        // Both the Handler and the argument recovery run here, before the fragment is attached.
        super();
        this.mHandler = new Handler();
        // Fragments built by newInstance only get their arguments after this constructor returns,
        // so onCreate runs the recovery again.
        this.recoverBundle(this.getArguments());
    }

    /**
     * Fills the ids, the cached article, the bottom padding and the text size from the arguments;
     * a null bundle leaves every field at its default.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            this.mSectionId = bundle.getString("section_id");
            this.mArticleId = bundle.getString("article_id");

            // Get the article from the DataManager
            try {
                // Any failure here, including a cast failure, is logged and leaves mArticle null;
                // later steps check for null or fall back to an empty page.
                this.mArticle = (GBArticle) DataManager.instance().getItemFromCacheForDetails(this.mArticleId);
            }
            catch (Exception e) {
                GBLog.e(TAG, "Article could not be recovered");
            }

            this.mAditionnalPaddingBottom = bundle.getInt("padding_bottom");
            // The text size is chosen in order: the saved preference, then the "text_size"
            // argument, then the host activity's size. Each missing or non-positive value reads as
            // -1 and falls through to the next step. For example, with no preference and an
            // argument of 16, the size is 16. This step needs an attached activity, because it
            // reads the preferences through getActivity.
            SharedPreferences textSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            mTextFontSize = textSize.getInt("textSize", -1);

            if (mTextFontSize <= 0) {
                mTextFontSize = bundle.getInt("text_size", -1);

                if (mTextFontSize <= 0) {
                    // Only the three known host activity types are asked; any other host leaves
                    // the size at the argument value, which may be -1.
                    if (getActivity() instanceof ArticleDetailActivity) {
                        mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
                    }
                    else if (getActivity() instanceof SearchDetailActivity) {
                        mTextFontSize = ((SearchDetailActivity)getActivity()).getmArticleTextSize();
                    }
                    else if (getActivity() instanceof BookmarkDetailActivity) {
                        mTextFontSize = ((BookmarkDetailActivity)getActivity()).getmArticleTextSize();
                    }
                }
            }
        }
    }

    /**
     * Only the article id goes into the bundle, so the article must already be in DataManager's
     * cache for recoverBundle to find it. The index is later matched against the selected page
     * index in the shared view model.
     */
    public static ArticleDetailClassicFragment newInstance(String id, GBArticle article, int textSize, int bottomPadding, int index) {
        ArticleDetailClassicFragment f = new ArticleDetailClassicFragment();
        Bundle bundle = new Bundle();

        bundle.putString("section_id", id);
        bundle.putString("article_id", article.getId());
        bundle.putInt("text_size", textSize);
        bundle.putInt("padding_bottom", bottomPadding);
        bundle.putInt("index", index);

        f.setArguments(bundle);

        return f;
    }

    /**
     * Stores the size for the next finished page and, if the web view exists, calls the page's
     * setFontSize function so the text changes without a reload.
     */
    public void updateFontSize(int textSize) {
        mTextFontSize = textSize;

        if (mWebView != null) {
            mWebView.loadUrl("javascript:" + "setFontSize(" + textSize + ");");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the first point where getArguments holds the values set by newInstance, so every
        // field that formatHtml needs is read here.
        recoverBundle(getArguments());

        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // The float is truncated before the test, so any density under 1.0, such as 0.75,
        // truncates to 0 and is replaced by 1.0.
        screenDensity = ((int) screenDensity) == 0 ? 1.0f : screenDensity;
        mBackgroundShape =  Settings.getGbsettingsSectionsShape(mSectionId);

        // formatHtml reads mArticle without a null check, so it runs only when the article was
        // recovered; otherwise the page body stays empty.
        if (mArticle != null) {
            htmlContent = formatHtml();
            GBLog.bigString(TAG, new StringBuilder(htmlContent));
        }
        else {
            htmlContent = "";
            GBLog.e(TAG, "Article was not initialized");
        }

        // Maps each photo id to its preview and large URLs, in article order, for the gallery
        // interface. Null photos are skipped. A repeated id keeps its first position but takes the
        // later URLs.
        LinkedHashMap<String, GBPhotoGalleryContent> eachPhotoWithPreviewUrl = new LinkedHashMap<String, GBPhotoGalleryContent>();

        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() != 0) {
            for (int i = 0, size = mArticle.getImages().size(); i < size; i++) {
                if (mArticle.getImages().get(i) != null) {
                    eachPhotoWithPreviewUrl.put(mArticle.getImages().get(i).getId(),
                            new GBPhotoGalleryContent(mArticle.getImages().get(i).getUrl(), mArticle.getImages().get(i).getLargeUrl()));
                }
            }
        }

        // This interface is registered under the name "GalleryPicture" in onStart, so script in
        // the page can reach the photo map.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), eachPhotoWithPreviewUrl, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.article_detail_classic_fragment, container, false);
        mWebView = v.findViewById(R.id.article_webview);
        mScrollView = v.findViewById(R.id.article_scroll_view);
        // Registers this fragment's onScroll, which drives the shared scroll state and the corner
        // background.
        mScrollView.addOnScrollChangedCallback(this);
        mScrollView.setClipToPadding(false);

        mContentCornerBackgroundView = v.findViewById(R.id.content_corner_view);
        RelativeLayout articleContainer = v.findViewById(R.id.article_container);

        //WebviewSetting for PluginWebview
        PluginParams pluginParams = new PluginParams();
        // The plugin web view is set up with every plugin method allowed, and its link base is set
        // to the article URL when there is an article.
        pluginParams.setAllMethodsAccess(true);
        PluginWebView.PluginSettings pluginSettings = new PluginWebView.PluginSettings(mSectionId, -1, pluginParams);
        mWebView.init(pluginSettings);
        if (mArticle != null) {
            mWebView.setGbHref(mArticle.getUrl());
        }
        mWebView.setPageParams(this.getPageParams());

        // The sticker is shown only for subscription articles. The fading overlay and the
        // restricted panel are added only when the article is not the full version, so in every
        // other case those two fields stay null.
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            mPremiumStickerView = v.findViewById(R.id.article_premium_sticker);
            configurePremiumSticker();

            if (!mArticle.isFullVersion()) {
                mFadingLayout = v.findViewById(R.id.overlay_view);
                mRestrictedContentView = v.findViewById(R.id.article_restricted_content_view);
                mRestrictedContentView.initUI(mSectionId);
                formatRestrictedContent();
            }
        }

        // The rounded corner background is used only when the section shape is not sharp, a list
        // background colour is set, and its opacity is exactly 1.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            mContentCornerBackgroundView.initUI(mSectionId,
                    Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginRight(mSectionId, true));
            // With a solid navbar, the corner view sits right under the navbar; with no top
            // margin, it is shown at once because the content starts there.
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.setY(navbarHeight);
                if (mMarginTop == 0) mContentCornerBackgroundView.displayBackground();
            }
        }
        initYoutubeErrorObserver();

        // The insets key is the section id plus "details". Each screen state change sets the
        // container's bottom padding to the current inset and keeps its other paddings.
        String insetsId = mSectionId + "details";
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int insetsValue = InsetsManager.INSTANCE.getInsetValue(insetsId);
                articleContainer.setPadding(articleContainer.getPaddingLeft(),articleContainer.getPaddingTop(),articleContainer.getPaddingRight(), insetsValue);
            }
        });

        // Scoped to the activity, so the drag type, scroll state and selected index are shared
        // with any other fragment of the same activity.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel.class);

        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // While a vertical drag has moved the content, the corner background is hidden.
                // Otherwise the scroll threshold from onScroll applies. For example, a top margin
                // of 10, density 2 and a transparent 56 px navbar give a threshold of 76 px.
                if (dragType.getTranslationY() != 0) {
                    mContentCornerBackgroundView.hideBackground();
                }
                else {
                    if (mScrollView.getScrollY() >= (mMarginTop * screenDensity) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
                        mContentCornerBackgroundView.displayBackground();
                    }
                    else {
                        mContentCornerBackgroundView.hideBackground();
                    }
                }
            }
        });
        return v;
    }

    /**
     * Follows the player's error data for the life of the view. A recoverable error opens its
     * dialog with request code 0, and any other error is logged. Then any valid video URL is
     * passed to IntentUtils.doActionView, whether or not there was an error.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if(youtubeInitializationResponse != null){
                    if(youtubeInitializationResponse.getErrorReason() != null) {
                        if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
                            youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        }
                        else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    if (Utils.isStringValid(youtubeInitializationResponse.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(),youtubeInitializationResponse.getVideoUrl());
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the fragment's pause and resume on to the web view, which pauses and resumes its
        // own processing with the screen.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onStart() {
        // Cleared so that the first page finish after each start requests the article photos
        // again.
        imagesRequested = false;
        // The screen width is used as the width for each requested photo.
        final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView wv, String url) {

                // After each page load, several steps run in order. The stored font size is
                // applied, then the sticker and restricted heights are sent to the page. Then
                // iframes are handled and the photos are requested. Last, a layout listener is
                // added and the plugin view is told that the page has finished.
                List<GBItemPhoto> images = null;
                if (mArticle != null) {
                    images = mArticle.getImages();
                } else {
                    GBLog.e(TAG, "Article was not initialized");
                }

                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

                if (mArticle != null && mArticle.isAvailableForSubscription()) {
                    displayPremiumSticker();
                }

                // Handle iframes
                Utils.handleDetailIframes(mWebView, mSectionId);

                // Load every image url from DataManager
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto photo : images) {
                        // Remove the img src from the template that's going to be sent to webview
                        if (Utils.isStringValid(photo.getUrl())) {
                            // Stripping the URL from htmlContent only changes the page for later
                            // loads. The photo shown now arrives through imageRetrieved and
                            // fadeIn.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(),
                                    ArticleDetailClassicFragment.this, screenSize.x, 10);
                        }
                    }
                    imagesRequested = true;
                }

                // On each layout change, the scroll state is pushed to the view model if this
                // fragment's index matches the selected page. On the first pass, the observer is
                // created to do this later. On later passes, the state is pushed at once if the
                // index matches. Either way, the observer is then registered on the selected
                // index.
                mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                        if(mPageIndexObserver == null){
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer index) {
                                    // Both sides are boxed Integers, so Objects.equals matches on
                                    // the value and is false when no page is selected yet.
                                    if(Objects.equals(index, getArguments().get("index"))){
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };
                        }
                        else if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("index"))){
                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                        }
                        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(),mPageIndexObserver);
                    }
                });

                mWebView.onPageFinish(ArticleDetailClassicFragment.this);
                super.onPageFinished(wv, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null or empty URL is swallowed by returning true. A URL whose query holds the
                // video marker starts the player and is still passed to interpretUrl. A link
                // handled by GBLinksManager stops here. Any other URL gets the result of
                // interpretUrl, and an exception is logged and also returns true.
                if (url != null && url.length() > 0) {
                    GBLog.d(TAG, "override url: " + url);

                    try {
                        String youtubeId = getYoutubeUrl(url);
                        if (youtubeId != null) {
                            startYoutubeStandAlonePlayer(youtubeId, url);
                        } else {
                            if (GBLinksManager.instance().processInternalLink(url,
                                    GBLinkContextBundle.createWebviewContext(getActivity(),url,mSectionId))) {
                                return true;
                            }
                        }

                        return mWebView.interpretUrl(url);

                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }

                    return true;
                } else {
                    return true;
                }
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Lists the plugin post interface name together with the two names added by
                // addJavascriptInterface below.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "GalleryPicture",
                        "VideoHTML5"};
            }
        });

        // The page script needs JavaScript and DOM storage. File access lets the page show photos
        // from the local file paths that fadeIn receives.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(0x01000000);
        if (Utils.hasLollipop_API21()) {
            // On API 21 and later, compatibility mode lets the page load some insecure resources
            // on a secure page.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        
        // The base class onStart runs only after the client, settings and interfaces are in place.
        super.onStart();
    }

    /**
     * Takes a margin in device pixels and rewrites only the first padding-top value, in CSS
     * pixels. For example, 132 px at density 2 becomes padding-top:66px. A missing base URL, or
     * one that is just "/", falls back to the app base URL, so relative links and resources in the
     * page can resolve.
     */
    private void loadWV(int margin) {
        screenDensity = (screenDensity == 0f) ? 1.0f : screenDensity;
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + ((int) (margin / screenDensity)) + "px");
        GBLog.d(TAG, "htmlContent = " + htmlContent);
        String baseUrl = Settings.getGbsettingsWebviewbaseurl();
        if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) {
            baseUrl = GBLinksManager.getAppBaseURL();
        }

        mWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Builds the page in a fixed order. The section template has its tags filled from the article,
     * and image, iframe and video markup is adjusted. The raw CSS shell then has its placeholders
     * replaced one by one. The article content goes into [CONTENT] near the end, so only the title
     * margin, photo src and closing style tag replacements after that can change it.
     */
    private String formatHtml() {
        int MarginBottomInPx     = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int MarginLeftInPx       = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int MarginRightInPx      = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int MarginTopInPx        = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // The extra bottom padding arrives in pixels and is converted to dp for the CSS padding.
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String template       = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        template              = mArticle.replaceTagsInString(template);
        // Subscription articles get an empty wrapper in front of the content;
        // displayPremiumSticker later sends the page the height it should reserve for the native
        // sticker.
        String content        = mArticle.isAvailableForSubscription() ? "<div id=\"premiumStickerWrapper\"></div>"+ template : template;
        // Every img tag gets a max width and auto height so that images scale to the column.
        content               = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content               = Utils.encapsulateIframes(content);
        content               = Utils.handleYoutubeIframe(content, mSectionId);
        String customcss      = DataManager.instance().getStringFromResources(R.raw.article_html);
        String customcssbase  = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customcssbase != null) {
            // String.replace acts on every closing style tag, so the section's custom CSS follows
            // each one as a separate style block.
            customcss = customcss.replace("</style>", "</style>" + "<style type=\"text/css\">" + customcssbase + "</style>");
        }

        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            // The hide rule is put before every closing style tag, including the one of the custom
            // block added above.
            customcss = customcss.replace("</style>", "\nimg {\ndisplay:none\n}\n" + "</style>");
        }

        String viewPort = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";

        String WIDTH = "device-width";
        viewPort = String.format(viewPort, WIDTH);
        customcss = customcss.replace("[VIEWPORT]", viewPort);
        // The top corners always use the shape radius. The bottom corners use it only when there
        // is a left or right margin, so with both margins at 0 they get 0px.
        int maxRadius = (int) UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(this.getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));
        customcss = customcss.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), maxRadius + "px");
        customcss = customcss.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), maxRadius + "px");
        customcss = customcss.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), (MarginLeftInPx > 0 || MarginRightInPx > 0 ? maxRadius : 0) + "px");
        customcss = customcss.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), (MarginLeftInPx > 0 || MarginRightInPx > 0 ? maxRadius : 0) + "px");
        customcss = customcss.replaceAll(Pattern.quote("[MARGINLEFT]"), MarginLeftInPx + "px");
        customcss = customcss.replaceAll(Pattern.quote("[MARGINRIGHT]"), MarginRightInPx + "px");
        customcss = customcss.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        // Articles that are not the full version get no bottom margin or bottom padding, so the
        // fading overlay and the restricted panel sit right below the text.
        customcss = customcss.replaceAll(Pattern.quote("[MARGINBOTTOM]"), (!mArticle.isFullVersion() ? 0 : MarginBottomInPx) + "px");
        customcss = customcss.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        customcss = customcss.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        customcss = customcss.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        customcss = customcss.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), (!mArticle.isFullVersion() ? 0 : mPaddingBottom) + "px");

        String titleType         = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleSize            = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleColor           = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        String titleAlign        = getTitleAlign();
        String titleFont         = Utils.fontCss(titleType, titleSize, titleColor, titleAlign);
        String titleUrl          = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
        String titleFontFace     = Utils.fontFaceCss(titleType, DataManager.instance().getItemsAbsoluteUrl(titleUrl));

        String subtitleType      = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleSize         = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleColor        = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleFont      = Utils.fontCss(subtitleType, subtitleSize, subtitleColor, titleAlign);
        String subtitleUrl       = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        String subtitleFontFace  = Utils.fontFaceCss(subtitleType, DataManager.instance().getItemsAbsoluteUrl(subtitleUrl));

        String contentFontType   = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int contentFontColor     = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // Right to left sections always align body text to the right, whatever the alignment
        // setting says.
        String contentFontAlign  = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String contentFont       = Utils.fontCss(contentFontType, mTextFontSize, contentFontColor, contentFontAlign);
        String contentFontUrl    = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        String contentFontFace   = Utils.fontFaceCss(contentFontType, DataManager.instance().getItemsAbsoluteUrl(contentFontUrl));

        // The three font faces are written into one placeholder, one per line, so that custom
        // fonts load before the font rules that use them.
        customcss = customcss.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, contentFontFace));
        customcss = customcss.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
        customcss = customcss.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFont);
        customcss = customcss.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), UiUtils.colorForCss(subtitleColor));
        customcss = customcss.replaceAll(Pattern.quote("[TEXTFONT]"), contentFont);
        customcss = customcss.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        int linkColor            = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 means unset, and the subtitle colour is used instead.
        linkColor                = (linkColor == 0) ? Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId) : linkColor;
        customcss                = customcss.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        int backgroundColor      = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float backgroundOpacity  = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // The background colour gets the section opacity before it becomes a CSS colour.
        int rgbaColor            = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        customcss                = customcss.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(rgbaColor));

        int borderColor           = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        // When all four margins add up to 0, the border colour is forced to 0. For example,
        // margins of 0, 0, 0 and 0 give colour 0.
        borderColor               = (MarginBottomInPx + MarginLeftInPx + MarginRightInPx + MarginTopInPx == 0) ? 0 : borderColor;
        customcss                 = customcss.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        customcss                 = customcss.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColor        = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        customcss                 = customcss.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

        String separatorType      = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        customcss                 = customcss.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);

        // Centred titles and infos give the separator auto side margins to centre it; any other
        // alignment gives it 0.
        if(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")){
            customcss             = customcss.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        }
        else{
            customcss             = customcss.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        boolean disableGlobalMargins = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
        if(disableGlobalMargins){
            customcss             = customcss.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        }
        else{
            customcss             = customcss.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        customcss = customcss.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // The dir attribute is added only if the shell holds exactly this body and div text,
        // newline included.
        customcss = mIsRtl ? customcss.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : customcss;
        // Restricted subscription articles get a wrapper after the content that reserves space for
        // the native restricted panel.
        customcss = customcss.replace("[CONTENT]", (mArticle.isAvailableForSubscription() && !mArticle.isFullVersion()) ? (content + "<div id=\"restrictedViewWrapper\"></div>") : content);
        List<GBItemPhoto> images = mArticle.getImages();
        if (null != images) {
            for (GBItemPhoto photo : images) {
                // Remove the img src from the template that's going to be sent to webview
                if (Utils.isStringValid(photo.getUrl()) && customcss.contains(photo.getId())) {
                    customcss = customcss.replaceAll(Pattern.quote("src=\"" + photo.getUrl() + "\""), "src=\"\"");
                }
            }
        }
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            customcss = customcss.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        }
        else {
            customcss = customcss.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }

        // Adds the CSS for the image shapes, built from the article photos and the section shape,
        // before every closing style tag.
        customcss = customcss.replaceAll("</style>", Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId))
                + "\n" + " </style>");
        return customcss;
    }

    /**
     * Keeps "center" as it is and turns any other value into "right" for right to left sections or
     * "left" otherwise. For example, a setting of "right" in a left to right section gives "left".
     */
    private String getTitleAlign(){
        String titleAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        if(titleAlign.equals("center")){
            titleAlign = "center";
        }
        else{
            titleAlign = mIsRtl ? "right" : "left";
        }

        return titleAlign;
    }

    /**
     * Lays out the fading overlay and the restricted panel, using dp paddings turned into pixels.
     * When either toolbar pager colour is set, the extra bottom padding is added to the bottom
     * padding.
     */
    public void formatRestrictedContent() {
        int paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = UiUtils.convertDpToPixel(mPaddingRight);
        int paddingBottom = UiUtils.convertDpToPixel(mPaddingLeft);

        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) != 0
                || Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) != 0) {
            paddingBottom = paddingLeft + mAditionnalPaddingBottom;
        }

        mRestrictedContentView.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        // A list background of 0 falls back to the global background colour. The gradient is
        // tinted with it so that the text fades into the page colour.
        backgroundColor = (backgroundColor == 0) ? Settings.getGbsettingsBackgroundcolor() : backgroundColor;
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        int colorWithOpacity = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        Drawable overlaDrawable = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay);
        mFadingLayout.setBackground(UiUtils.createColoredDrawable(overlaDrawable, colorWithOpacity));
        mRestrictedContentView.setBackgroundColor(0x00000000);
        mFadingLayout.setVisibility(View.VISIBLE);
        mRestrictedContentView.setVisibility(View.VISIBLE);

        // Sections margins left and right
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mFadingLayout.getLayoutParams();
        flp.leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true) + paddingLeft;
        flp.rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true) + paddingRight;
        mFadingLayout.setLayoutParams(flp);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mRestrictedContentView.getLayoutParams();
        rlp.leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        rlp.rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mRestrictedContentView.setLayoutParams(rlp);
    }

    /**
     * Shows the native sticker above the web view, with 24dp top padding and no bottom padding.
     * Its alignment follows the title and infos setting, and right to left forces "right" unless
     * the setting is "center".
     */
    private void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(0x00000000);
        int paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = UiUtils.convertDpToPixel(mPaddingRight);
        int paddingTop = UiUtils.convertDpToPixel(24.0f);
        int paddingBottom = 0;
        mPremiumStickerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            mPremiumStickerView.setAlignment("center");
        }
        else {
            String align = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
            mPremiumStickerView.setAlignment(align);
        }
        mPremiumStickerView.bringToFront();
        // Sections margins left and right
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPremiumStickerView.getLayoutParams();
        // The top, left and right values set here are then replaced by the navbar height plus the
        // top margin and by the section side margins; only the bottom 0 stays.
        lp.setMargins(UiUtils.convertDpToPixel(BORDER_WIDTH), UiUtils.convertDpToPixel(BORDER_WIDTH), UiUtils.convertDpToPixel(BORDER_WIDTH), 0);
        lp.topMargin = navbarHeight + Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        lp.leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        lp.rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);

        mPremiumStickerView.setLayoutParams(lp);
    }

    /**
     * Sends the page the sticker height and, if there is a restricted panel, its height, both
     * turned from pixels to CSS units by dividing by density. For example, 96 px at density 2
     * sends 48.0.
     */
    private void displayPremiumSticker() {
        if (mWebView != null) {
            float stickerHeight = mPremiumStickerView.getHeight() / screenDensity;
            mWebView.loadUrl("javascript:" + "updatePremiumStickerHeight" + "(" + stickerHeight + ");");

            if (mRestrictedContentView != null) {
                mWebView.loadUrl("javascript:" + "updateRestrictedWrapperHeight" + "(" + (mRestrictedContentView.getHeight() / screenDensity) + ");");
            }
        }
    }

    /**
     * If the web view exists, calls the page's fadeIn function with the photo id and the local
     * file URL. The last argument is 1 when the section turns off the slideshow and 0 otherwise.
     * Locale.US keeps the numbers in ASCII digits.
     */
    @Override
    public void imageRetrieved(final String pictureIdentifier, String picturePath) {
        GBLog.i(TAG, "Image retrieved " + picturePath);

        if (mWebView != null) {
            String loadString = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    pictureIdentifier, "file://" + picturePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);

            GBLog.d(TAG, "Load image in Webview : " + loadString);
            mWebView.loadUrl(loadString);
        }

        // One second later, iframes are handled again, because the content height may have changed
        // after a photo was inserted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);

            }
        }, 1000);
    }

    /* Show the YoutubePlayer */
    private void startYoutubeStandAlonePlayer(String videoId, String videoUrl) {
        // Null or empty ids are ignored. Otherwise the music service is stopped before the player
        // activity starts, so the two do not play together.
        if (videoId != null && videoId.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, videoUrl);
        }
    }

    /**
     * Returns the first value of the video marker parameter, up to the next ? or &. For example, a
     * query of marker=abc123&x=1 gives abc123; with no marker the result is null.
     */
    private String getYoutubeUrl(String videoUrl) {
        String videoId = null;
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(videoUrl);
        if (matcher.find()) {
            videoId = matcher.group(1);
        }
        return videoId;
    }

    /**
     * Passes the offsets to whichever known detail activity hosts this fragment and updates the
     * shared scroll state. The corner background is shown once the scroll passes the scaled top
     * margin, plus the navbar height when the navbar is transparent.
     */
    @Override
    public void onScroll(int l, int t) {
        if (getActivity() != null) {
            if (getActivity() instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity) getActivity()).onScroll(l, t);
            }
            if (getActivity() instanceof BookmarkDetailActivity) {
                ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
            }
            if (getActivity() instanceof SearchDetailActivity) {
                ((SearchDetailActivity) getActivity()).onScroll(l, t);
            }
        }
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
        if (t >= (mMarginTop * screenDensity) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
            mContentCornerBackgroundView.displayBackground();
        }
        else {
            mContentCornerBackgroundView.hideBackground();
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * The web view's own scroll offset plus its top position inside its parent.
     */
    public int getWebViewScrollY() {
        return mWebView.getScrollY() + mWebView.getTop();
    }

    /**
     * Overrides the base class hook by working out the top space in device pixels: the navbar
     * height plus the top margin times density. For example, 112 + 10 × 2 gives 132, which loadWV
     * then turns into CSS pixels.
     */
    @Override
    public void loadWV() {
        int h = navbarHeight;

        h = (int) (h + ((mMarginTop) * screenDensity));
        loadWV(h);
    }
}

/*
 * Displays one video item as an HTML page in a plugin web view that sits inside a scroll view on
 * the detail screens. onCreate reads the item and section settings, builds the whole page once
 * with formatHtml by filling a raw template's placeholders, and maps the item's photos for the
 * gallery bridge. onCreateView wires the views, the premium and restricted overlays, and LiveData
 * observers on the activity-scoped DetailsViewModel. The loadWV override loads the page. The
 * client installed in onStart then requests images, applies the font size, places the premium
 * sticker and reports scroll state. Downloaded images return through imageRetrieved and are faded
 * in by page JavaScript, and video taps reach openVideo through the VideoInterface bridge.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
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
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoDetailBannerFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
    
    static final String TAG = VideoDetailBannerFragment.class.getSimpleName();
    
    /**
     * Sent as the third argument of the page's fadeIn call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Substituted into the [BORDER_WIDTH] placeholder as CSS pixels.
     */
    private static int BORDER_WIDTH = 1;
    
    private RelativeLayout mScrollViewContent;
    /**
     * The left, right and top paddings are CSS pixel values for the template;
     * configurePremiumSticker converts them from dp to device pixels to line the sticker up with
     * the text.
     */
    private int mPaddingLeft=12;
    private int mPaddingRight=12;
    private int mPaddingTop=12;
    /**
     * Overwritten in formatHtml with mAditionnalPaddingBottom converted from pixels to dp.
     */
    private int mPaddingBottom=4;
    /**
     * Extra bottom padding in pixels from the arguments; equality with the toolbar_height
     * dimension selects the detail-fragment layout in formatHtml and in the restricted overlay
     * padding.
     */
    private int mAditionnalPaddingBottom;
    /**
     * Comes from shared preferences or the host activity, never from the text_size argument; zero
     * skips the size update in onPageFinished.
     */
    private int mTextFontSize;
    /**
     * Section top margin from the non-pixel settings variant; written to CSS as px and multiplied
     * by screenDensity to get device pixels.
     */
    private int mMarginTop = 0 ;
    /**
     * Display density, replaced by 1 when it truncates to zero so the pixel-to-CSS divisions stay
     * valid.
     */
    private float screenDensity;
    
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    //Reference on DetailsViewModel of the Activity
    private DetailsViewModel mViewModel;

    private String mSectionId;
    private String mVideoId;
    private String mVideoSubType;
    /**
     * Built once in onCreate; loadWV rewrites its first padding-top, and onPageFinished strips
     * downloaded image URLs from it.
     */
    private String htmlContent;

    /**
     * Looked up in the data manager cache by id and may be null, which is why most steps check it
     * first.
     */
    private GBVideo mVideo;
    private GBSettingsShape mBackgroundShape;

    //navbar height is usefull to calculate where we display the contentCornerBackground
    private int navbarHeight;

    /* webview inside scroll view */
    private PluginWebView mWebView;
    /**
     * Assigned directly by newInstance rather than through the arguments, so it is not restored
     * when the system recreates the fragment.
     */
    public RelativeLayout mCustomViewContainer;
    /**
     * Cleared in onStart and set after the first onPageFinished of that start, so images are
     * requested only once per start.
     */
    private boolean imagesRequested;
    private ObservableScrollView mScrollView;
    /**
     * Only looked up in onCreateView when the item is available for subscription; otherwise it
     * stays null.
     */
    private PremiumStickerView mPremiumStickerView;

    //App Settings about margin
    private int marginLeft = 0; 
    private int marginRight = 0;

    /**
     * When true, every text alignment other than a centered title becomes right, and the main div
     * gets dir="rtl".
     */
    private boolean mIsRtl = false;

    //local observer for the current selected index of the view pager.
    //Usefull to set the scrollState in view model for the first view pager item
    private Observer<Integer> mPageIndexObserver = null;

    /* we go through scroll view to display the content corner background */
    private ContentCornerBackgroundView mContentCornerBackgroundView;

    /**
     * The arguments are not yet attached while the constructor runs, so this call finds a null
     * bundle; onCreate performs the real recovery.
     */
    public VideoDetailBannerFragment(){ recoverBundle(getArguments()); }

    /**
     * Only the section id, ids, sizes and pager index go into the arguments; the item itself is
     * fetched from cache again in recoverBundle. text_size is stored, but recoverBundle does not
     * read it back.
     */
    public static VideoDetailBannerFragment newInstance(String sectionId, GBVideo videoItem, int textFontSize, int aditionnalPaddingBottom, RelativeLayout mCustomViewContainer, int index) {
        VideoDetailBannerFragment f = new VideoDetailBannerFragment();
        
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putString("video_id", videoItem.getId());
        args.putString("subtype", videoItem.getSubtype());
        args.putInt("text_size", textFontSize);
        args.putInt("padding_bottom", aditionnalPaddingBottom);
        args.putInt("video_index", index);
        f.setArguments(args);

        f.mCustomViewContainer=mCustomViewContainer;

        return f;
    }

    /**
     * The font size comes from the GB_TEXT_FONT_SIZE preferences. If none is stored (-1), it comes
     * from whichever of the three detail activities hosts the fragment, and any other host leaves
     * -1. The fragment must be attached, since getActivity is used without a null check.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mVideoId = bundle.getString("video_id");
            mVideoSubType = bundle.getString("subtype");
            mAditionnalPaddingBottom = bundle.getInt("padding_bottom");
            SharedPreferences customSharedPreference = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Activity.MODE_PRIVATE);
            mTextFontSize = customSharedPreference.getInt("textSize",-1);
            if (mTextFontSize==-1){
                if (getActivity() instanceof VideoDetailActivity)
                    mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
                else if (getActivity() instanceof BookmarkDetailActivity)
                    mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                else if (getActivity() instanceof SearchDetailActivity)
                    mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
            }
            // The cast assumes the cached item for this id is a GBVideo; a missing entry leaves
            // mVideo null.
            mVideo = (GBVideo) DataManager.instance().getItemFromCacheForDetails(mVideoId);
        }
    }

    /**
     * Before the web view exists the size is only stored; afterwards it is also pushed to the
     * page's setFontSize function.
     */
    public void updateFontSize(int textFontSize){
        mTextFontSize = textFontSize;
        if (mWebView != null){
            mWebView.loadUrl("javascript:setFontSize(" + textFontSize + ");");
        }
    }

    /**
     * display the Premium sticker with the right size offset accoding webview height and height of sticker
     */
    public void displayPremiumSticker() {
        // Runs only after the page has loaded, because it relies on the page's getVideoHeight and
        // updatePremiumStickerHeight functions.
        if ( mWebView != null ) {
            // Get the video height
            mWebView.evaluateJavascript("javascript:getVideoHeight()", new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String vHeight) {

                    // evaluateJavascript returns a JSON-encoded value, so "\"215px\"" becomes 215;
                    // anything that still fails to parse leaves the height at 0.
                    vHeight = vHeight.replace("px", "").replace("\"", "");
                    float videoHeight = 0f;
                    try {
                        videoHeight = Float.parseFloat(vHeight);
                    } catch(Exception e){ }

                    // Configure the premium sticker
                    int offsetTitle = UiUtils.convertDpToPixel(videoHeight + mPaddingTop);

                    configurePremiumSticker(offsetTitle);

                    // Converts back to CSS px, e.g. a 100 px sticker plus 24 dp (48 px) at density
                    // 2 gives (100 + 48) / 2 = 74, which the page uses to make room below the
                    // sticker.
                    float stickerHeight = (mPremiumStickerView.getHeight()+UiUtils.convertDpToPixel(24f))/screenDensity;
                    // Get new height of the page (according the bottom sticker)
                    mWebView.loadUrl("javascript:updatePremiumStickerHeight("+stickerHeight+");");

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Recover Data from bundle
        recoverBundle(getArguments());
        
        // Every later settings read is keyed by mSectionId, so recoverBundle must run first.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,false);
        screenDensity = getResources().getDisplayMetrics().density;
        // The int cast is used only for the zero test; the stored density keeps its fraction.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        // Built before the view exists so that loadWV and onPageFinished can work on a finished
        // string.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Keyed by image id in item order; null entries are skipped, and a repeated id keeps its
        // first position with the last URLs.
        LinkedHashMap<String, GBPhotoGalleryContent> listPhotos = new LinkedHashMap<>();

        if (mVideo != null && mVideo.getImages()!=null && mVideo.getImages().size()!=0)
            for (int i=0, nb = mVideo.getImages().size();i<nb;++i) {
                if (mVideo.getImages().get(i)!=null)
                    listPhotos.put(mVideo.getImages().get(i).getId(),
                            new GBPhotoGalleryContent(mVideo.getImages().get(i).getUrl(), mVideo.getImages().get(i).getLargeUrl()));
            }

        // Registered as the GalleryPicture bridge in onStart, so page scripts can open these
        // photos.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), listPhotos, this);
    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);
        mScrollView = view.findViewById(R.id.video_scrollView);
        mScrollViewContent = view.findViewById(R.id.video_scrollView_content);

        mWebView = view.findViewById(R.id.article_webview);

        /* add a scroll listener on the WebView */
        mWebView.addOnScrollChangedCallback(this);

        PluginParams pp = new PluginParams();
        pp.setAllMethodsAccess(true);
        // The -1 and the all-methods access flag are passed straight to the plugin settings.
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pp));
        if (mVideo != null)
            mWebView.setGbHref(mVideo.getUrl());
        mWebView.setPageParams(getPageParams());

        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view);
        
        mScrollView.addOnScrollChangedCallback(this);
        mScrollView.setClipToPadding(false);
        // Both the premium sticker and the restricted overlay exist in the layout; they become
        // visible only for subscription items.
        if (mVideo != null && mVideo.isAvailableForSubscription()) {
            mPremiumStickerView = view.findViewById(R.id.video_premium_sticker);
            mPremiumStickerView.setVisibility(View.VISIBLE);

            if (!mVideo.isFullVersion()) {
                // The overlay gets extra bottom padding only in the same detail-fragment case that
                // formatHtml recognizes by the toolbar height.
                int collapseSensitiveThreshold = mAditionnalPaddingBottom == getResources().getDimensionPixelOffset(R.dimen.toolbar_height)?
                                                                    mAditionnalPaddingBottom:0;
                RestrictedObstrusiveView obstrusiveView = view.findViewById(R.id.video_obstrusive_view);
                obstrusiveView.initUI(mSectionId);

                int startPadding = obstrusiveView.getPaddingLeft() ;
                // The top padding includes the collapsed navbar height so the overlay starts below
                // the navbar.
                int topPadding = obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                int endPadding = obstrusiveView.getPaddingRight();
                int bottomPadding = obstrusiveView.getPaddingBottom() + collapseSensitiveThreshold;
                obstrusiveView.setPadding(startPadding, topPadding, endPadding, bottomPadding);
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        initYoutubeErrorObserver();


        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view);
        // The corner background is used only for non-sharp shapes with a non-zero list background
        // color at full opacity.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {

            mContentCornerBackgroundView.initUI(mSectionId,
                    Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginRight(mSectionId, true));

            // if the navbar background is transparent, the content corner background is not offset by the navbar height
            if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.setY(navbarHeight);
                // With a top margin, onScroll or the drag observer shows the background once the
                // content is scrolled past that margin.
                if (mMarginTop==0)
                    mContentCornerBackgroundView.displayBackground();
            }
        }

        // Activity-scoped, so every page of the detail pager shares this view model and its drag,
        // scroll and selected-index state.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner() , new Observer<VerticalDragLayout.DragType>(){
            @Override
            public void onChanged(@Nullable VerticalDragLayout.DragType dragType) {
                // Any drag translation hides the background. At rest it uses the same threshold as
                // onScroll: e.g. a 20 dp margin at density 2 plus a 56 px transparent navbar gives
                // 96 px.
                if(dragType.getTranslationY() != 0f) mContentCornerBackgroundView.hideBackground();
                else if ( mScrollView.getScrollY() >=  GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop , getContext())+ (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0) )
                    mContentCornerBackgroundView.displayBackground();
                else
                    mContentCornerBackgroundView.hideBackground();       
            }
        });

        // Insets are tracked under the section id with a details suffix, separately from the
        // section's list screen.
        final String insetsSectionId = mSectionId + "details" ;

        InsetsManager.INSTANCE.getScreenState(insetsSectionId).observe(getViewLifecycleOwner() , new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                // Only the bottom inset is taken from the manager; the other paddings are copied
                // from the scroll view.
                int insetBottom = InsetsManager.INSTANCE.getInsetValue(insetsSectionId);

                
                mScrollViewContent.setPadding(mScrollView.getPaddingLeft(),
                        mScrollView.getPaddingTop(),
                        mScrollView.getPaddingRight(),
                        insetBottom);
            }
        });

        return view;
    }


    /**
     * Observes LiveData shared with the YouTube player activity. A recoverable error shows the
     * library's dialog, and any other error is logged. Whenever a response arrives, the video is
     * opened externally, by the response URL when it is valid or else by the item URL.
     */
    private void initYoutubeErrorObserver(){
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null) {
                    if(response.getErrorReason() != null ) {

                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    
                    if (Utils.isStringValid(response.getVideoUrl())){
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                    } else {
                        if (mVideo != null) {
                            IntentUtils.doActionView(getActivity(), mVideo.getUrl());
                        }
                    }

                }
            }
        });
    }

    @Override 
    public void onStart() {
        // Cleared so the next onPageFinished requests the images again.
        imagesRequested=false;
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for setFontSize, getVideoHeight, fadeIn and the bridges added
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Each image is requested at the screen width under its own id, so imageRetrieved
                // can target the matching element.
                List<GBItemPhoto> imageList = mVideo != null ? mVideo.getImages() : null;
                
                if (!imagesRequested && mVideo != null){
                    // request the thumbnail and the inline images at screen width
                    GBItem item = mVideo;
                    String imageUrl = item.getLargeThumbnail();
                    Point point = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    DataManager.instance().getItemPhoto(item.getId(), imageUrl, VideoDetailBannerFragment.this, point.x, 10);
                    if(imageList != null) {
                        for (GBItemPhoto image : imageList) {
                            if (!Utils.isStringValid(image.getUrl()))
                                continue;
                            // Removes the URL from the stored page, so a later loadWV reload does
                            // not carry the original source while the download is pending.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), VideoDetailBannerFragment.this, point.x, 10);
                        }
                     }
                    imagesRequested=true;
                }

                // Sent after every page load because the page is built with the size known at
                // onCreate, which may have changed since.
                if (mTextFontSize!=0){
                    updateFontSize(mTextFontSize);
                }

                //After load webView we get real height of webView in DP because it can be differant from what he was called by webview.loadData()
                //The webview progrssively resize the internal content.
                //So after loading we recheck his height to have an accurate info
                if(mVideo !=null && mVideo.isAvailableForSubscription() & mVideo !=null) {
                    displayPremiumSticker();
                }

                // handle iframe responsiveness
                Utils.handleDetailIframes(mWebView, mSectionId);

                // A listener is added on every page load. On each layout change it creates the
                // page-index observer the first time; afterwards it pushes the scroll state
                // directly when this page is the selected one. LiveData ignores a repeated observe
                // of the same observer with the same owner.
                mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if(mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(@Nullable Integer position) {
                                    // Objects.equals compares the boxed index with the bundle
                                    // value and tolerates a null position.
                                    if( Objects.equals(position, getArguments().get("video_index")) ) {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };
                        } else if( Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("video_index")) ) {
                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                        }
                        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                    }
                });
                // Lets the plugin web view run its own end-of-load work before the base client's
                // handling.
                mWebView.onPageFinish(VideoDetailBannerFragment.this);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every URL is consumed, so the web view never navigates by itself. Internal links
                // are routed by the links manager, the rest go to interpretUrl, and an exception
                // is logged and still consumes the URL.
                if (url!=null && url.length()>0) {
                    try {
                        boolean overrideUrl = GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));
                        if (!overrideUrl)
                            return mWebView.interpretUrl(url);

                    } catch (Exception e) {
                        GBLog.w(TAG,e.getMessage());
                    }
                    return true;
                }
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names must match the interfaces added with addJavascriptInterface below.
                return new String[] {PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoInterface"};
            }
        });

        mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "VideoInterface");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setAllowFileAccess(true);

        if (Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        super.onStart();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Keeps the web view's pause and resume in step with the fragment.
        mWebView.onPause();
    }

    @Override 
    public void onResume() { 
        super.onResume();
        mWebView.onResume();
    }
    
    /**
     * topPadding is in device pixels and becomes CSS px, e.g. 152 px at density 2 gives
     * padding-top:76px; only the first padding-top:Npx in the page is rewritten. An empty base
     * URL, or one that is just "/", falls back to the app base URL.
     */
    private void loadWV(int topPadding){
        if (htmlContent != null) {
            screenDensity = screenDensity == 0 ? 1 : screenDensity;
            htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (topPadding / screenDensity ) + "px");

            String WEBVIEW_BASE_URL = Settings.getGbsettingsWebviewbaseurl();
            if (!Utils.isStringValid(WEBVIEW_BASE_URL) || WEBVIEW_BASE_URL.trim().contentEquals("/"))
                WEBVIEW_BASE_URL = GBLinksManager.getAppBaseURL();

            mWebView.loadDataWithBaseURL(WEBVIEW_BASE_URL,
                    htmlContent,
                    "text/html", "UTF-8", null);
        }
    }
    
    
    /**
     * Called from the page bridge, so it runs on the web view's JavaScript thread. The first
     * branch that applies wins: the custom player, a YouTube or Dailymotion subtype, a YouTube id
     * found in the URL, the internal browser for a valid URL, or a generic view intent. From the
     * second branch on, mVideo must be non-null.
     */
    private void openVideo(String videoURL, boolean tryExoplayer) {
        Utils.stopMusicService();
        String youtubeUrl = getYoutubeUrl(videoURL);

        // The wmaker subtype never uses the custom player.
        boolean portait = mVideoSubType != null && mVideoSubType.equals("wmaker");
        
        if (tryExoplayer && !portait) {
            // launch the custom video player
            Intent videoPlayerIntent = new Intent(getActivity(), VideoPlayerActivity.class);
            videoPlayerIntent.putExtra("player_url", videoURL);
            videoPlayerIntent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(this.mSectionId));
            // Started through the activity with request code 1; on RESULT_OK the result comes back
            // to onActivityResult, which retries without the custom player.
            getActivity().startActivityForResult(videoPlayerIntent, 1);
        } else if(mVideo.getSubtype().contentEquals("Youtube")) {
            startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), videoURL);
        } else if(mVideo.getSubtype().contentEquals("dailymotion")) {
            DailymotionVideoPlayerActivity.startActivity(getActivity(), videoURL);
        } else if (youtubeUrl != null && youtubeUrl.length() != 0) {
            startYoutubeStandAlonePlayer(youtubeUrl, videoURL);
        } else if (URLUtil.isValidUrl(videoURL)) {
            IntentUtils.startInternalBrowser(getActivity(), videoURL, mSectionId);
        } else {
            IntentUtils.doActionView(getActivity(), videoURL);
        }
    }

    /**
     * Returns the value of the matched query parameter, up to the next ? or &, e.g.
     * "...=abc123&x=1" gives abc123, or null when absent.
     */
    private String getYoutubeUrl(String videoURL) {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(videoURL);
        if (matcher.find()) {
            return matcher.group(1);
        }
        
        return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // tryExoplayer is false so the retry skips the custom player and uses the subtype or
            // URL branches.
            openVideo(data.getStringExtra("player_url"), false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Builds the full page. The section template, with its tags replaced by item data, becomes the
     * content; the raw video_html page gets CSS, layout, font, color and shape placeholders filled
     * from section settings; the content goes in at [CONTENT]. The non-pixel settings variants are
     * used here because the values are written as CSS px.
     */
    private String formatHtml() {
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId,false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId,false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId,false);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,false);

        mPaddingBottom =(int)UiUtils.convertPixelsToDp(mAditionnalPaddingBottom,getActivity());

        String htmlModel = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);

        // Gives the page a wrapper element for the premium sticker ahead of the item content.
        if (mVideo != null && mVideo.isAvailableForSubscription())
            htmlModel = "<div id=\"premiumStickerWrapper\"></div>" + htmlModel;

        htmlModel = "[EMBEDHTML]" + htmlModel;
        // Removes any [EMBEDHTML] marker from the template, the one just prepended included.
        htmlModel = htmlModel.replace("[EMBEDHTML]","");

        // replace html tags by data
        String content = mVideo != null ? mVideo.replaceTagsInString(htmlModel) : "";

        // img handling
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        // Basic string
        String html = DataManager.instance().getStringFromResources(R.raw.video_html);

        // append custom css
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);

        // String.replace changes every </style> in the raw page, so the custom CSS follows each
        // existing style block.
        if (customCss!=null)
            html = html.replace("</style>","</style><style " +
                    "type=\"text/css\">"+customCss+"</style>");

        // append custom hide picture css image
        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId))
            html = html.replace("</style>","\nimg {\ndisplay:none\n}\n</style>");

        // make html substitutions
        String phoneScaleString = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        // E.g. "width=device-width user-scalable=no, initial-scale=1, ...", which disables zoom.
        String viewport = String.format(phoneScaleString, "device-width");

        html = html.replace("[VIEWPORT]", viewport);
        // Pattern.quote is needed because the brackets in the placeholders are regex
        // metacharacters.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"),marginLeft+"px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"),marginRight+"px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"),mMarginTop +"px");
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"),mPaddingLeft+"px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"),mPaddingRight+"px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"),mPaddingTop+"px");
        // In the detail-fragment case the extra padding is folded into the bottom margin, and
        // [PADDINGBOTTOM] is only substituted in the other branch.
        if (mAditionnalPaddingBottom == getResources().getDimensionPixelOffset(R.dimen.toolbar_height)) {
            // we are on detail fragment 
            html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"),marginBottom+mPaddingBottom+"px");
        } else {
            html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"),marginBottom+"px");
            html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"),mPaddingBottom+"px");
        }

        // Shape
        int radius = (int)UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext(),GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));
        html = html.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"),radius+"px");
        html = html.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"),radius + "px");
        html = html.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"),( (marginLeft > 0 || marginRight > 0)?radius:0)+"px");
        html = html.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"),( (marginLeft > 0 || marginRight > 0)?radius:0)+"px");

        //[TITLEFONT]
        String titleFontFamily = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // RTL forces right alignment, but a center setting still wins in the fontCss call.
        String titleTextAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
            
        String titleFont = Utils.fontCss(titleFontFamily,
                titleFontSize ,
                titleFontColor,
                Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : titleTextAlign
        );
            
        String titleFontFace = Utils.fontFaceCss(titleFontFamily,
                DataManager.instance().getItemsAbsoluteUrl (   Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)  ) );
            
        //[SUBTITLEFONT]
        String subtitleFontFamily = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleTextAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
            
        String subtitleFont = Utils.fontCss(subtitleFontFamily,
                subtitleFontSize ,
                subtitleFontColor,
                Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : subtitleTextAlign
        );
            
        String subtitleFontFace = Utils.fontFaceCss(subtitleFontFamily,
                DataManager.instance().getItemsAbsoluteUrl(  Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)  ) );
            
        //[TEXTFONT]
        String textFontFamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textTextAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
            
        String textFont = Utils.fontCss(textFontFamily,
                mTextFontSize , textFontColor,
                textTextAlign );
            
        String textFontFace = Utils.fontFaceCss(textFontFamily,
                DataManager.instance().getItemsAbsoluteUrl(  Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)  ) );
            
        // [FONT-FACE]
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n",
                titleFontFace,
                subtitleFontFace,
                textFontFace));
            
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFont);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize+"px");
        
        // [LINKCOLOR]
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 falls back to the subtitle color.
        linkColor= linkColor == 0 ? Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId) : linkColor;

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"),
                UiUtils.colorForCss(linkColor));

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"),
                UiUtils.colorForCss(linkColor));

        // [BACKGROUNDCOLOR]
        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        // The list background color is combined with its opacity into a single CSS color.
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);

        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
                UiUtils.colorForCss(UiUtils.addOpacity(backgroundColor, backgroundOpacity)));
            
        // [BORDERCOLOR]
        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        // With all four margins at zero, the border color becomes 0 regardless of the setting.
        borderColor = (marginBottom+ marginLeft+ marginRight+ marginTop) == 0 ? 0 : borderColor;

        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"),
                UiUtils.colorForCss(borderColor));
            
        // [BORDER_WIDTH]
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH +"px");
        
        // [SEPARATORCOLOR]
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),
                UiUtils.colorForCss(separatorColor));

        //[SEPARATORSTYLE]
        String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"),
                separatorType);
        
        //[SEPARATORMARGINLR]
        if(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")){
            html= html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        } else{
            html= html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }
           
        // [BLOCKQUOTE]
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // [GLOBAL_MARGIN]
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)){
           // With global margins disabled the placeholder becomes empty; otherwise it becomes "0
           // !important".
           html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        }else{
           html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }
        // The dir attribute is only added if the page contains exactly this body and main-div
        // sequence.
        html = mIsRtl ? html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : html;
        // The content goes in after the placeholder passes, so bracketed tokens inside the item's
        // text are left as they are.
        html = html.replace("[CONTENT]", content);

        List<GBItemPhoto> imageList = mVideo != null ? mVideo.getImages() : null;
        if(imageList != null) {
            for (GBItemPhoto image : imageList) {
                if (!Utils.isStringValid(image.getUrl()))
                    continue;
                // Blanked sources keep images from loading directly; imageRetrieved fills them in
                // with fadeIn after the download.
                html = html.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "src=\"\"");
            }
        }

        // Adds a top margin to the title only when the premium sticker wrapper was prepended.
        if(mVideo !=null && mVideo.isAvailableForSubscription()) html = html.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        else html = html.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");

        // customCss for shape
        html = html.replaceAll("</style>",Utils.generateDetailImagesShapeCss(imageList, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");

        // return concatened string
        return html;
    }
    
    @Override
    public void imageRetrieved(String itemId, String imagePath) {
        GBLog.i(TAG, "Image retrieved "+imagePath);

        if (mWebView!= null) {

            // Locale.US keeps %d as ASCII digits so the JavaScript call stays valid in any device
            // locale. The last argument is 1 when the slideshow is disabled for the section, else
            // 0.
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    itemId,
                    "file://" + imagePath,
                    FADE_IN_TIME,
                    -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0
            );

            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Bridge object exposed to page scripts as VideoInterface.
     */
    public class WebAppInterfaceVideo {
        Context mContext;

        WebAppInterfaceVideo(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openVideo(String videoURL, boolean tryExoplayer) {
            VideoDetailBannerFragment.this.openVideo(videoURL, tryExoplayer);
        }
    }

    private void startYoutubeStandAlonePlayer(String youtubeUrl, String videoLink) {

        // An empty or null id does nothing, and the music service keeps playing.
        if (youtubeUrl == null || youtubeUrl.length() == 0) {
            return;
        }
        Utils.stopMusicService();
        
        YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubeUrl, videoLink);
    }

    @Override
    public void onScroll(int l, int t) {
        if (getActivity() instanceof VideoDetailActivity)
            ((VideoDetailActivity)getActivity()).onScroll(l,t);

        if (getActivity() instanceof BookmarkDetailActivity)
            ((BookmarkDetailActivity)getActivity()).onScroll(l,t);

        if (getActivity() instanceof SearchDetailActivity)
            ((SearchDetailActivity)getActivity()).onScroll(l,t);

        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));

        if ( t >=   GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop , getContext()) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0) )
            mContentCornerBackgroundView.displayBackground();
        else
            mContentCornerBackgroundView.hideBackground();
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Reports the web view's own scroll, not that of the surrounding scroll view.
     */
    public int getScrollY() {
        return mWebView.getScrollY();
    }

    @Override
    protected void loadWV() {
        loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) +  (int) (mMarginTop * screenDensity) );
    }
    
    /**
     * offset is the video height plus top padding in device pixels. The pixel settings variants
     * are used here because they are combined with device-pixel values, so the sticker's side
     * paddings match the text. Its Y adds the top margin and collapsed navbar height, and its
     * alignment follows the same center/RTL rules as the title.
     */
    private void configurePremiumSticker( int offset ) {
        mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);

        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int paddingLeft = marginLeft + UiUtils.convertDpToPixel(mPaddingLeft);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int paddingRight = marginRight + UiUtils.convertDpToPixel(mPaddingRight);

        int stickerPadding = UiUtils.convertDpToPixel(24);

        mPremiumStickerView.setPadding(paddingLeft, stickerPadding, paddingRight, 0);

        int marginTop  = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + NavbarUtils.getCollapsedNavbarHeight(mSectionId);


        mPremiumStickerView.setY(offset + marginTop);

         if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
             mPremiumStickerView.setAlignment("center");
         }else{
             mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
         }
              
    }
}

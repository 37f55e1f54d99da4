/*
 * Shows one section's article as an HTML page inside a plugin WebView, placed in a custom scroll
 * view under an optional header image with a title, gradient and rounded content corner. onCreate
 * reads the section settings and builds the full HTML once through formatHtml, which also picks
 * the first article image as the header and removes it from the body. It also prepares the ordered
 * photo map used by the gallery JavaScript bridge. onCreateView lays out the header, title and
 * corner views, onViewStateRestored loads the HTML, and onStart installs the WebView client, the
 * JavaScript bridges and the colors. When a page finishes, article images are injected by calling
 * the page's fadeIn function with local file paths, and onScroll shrinks or hides the header as
 * the outer scroll view moves, so hasImage and imageHeight are shared by layout, HTML padding,
 * scroll thresholds and the navbar animation.
 */
package com.obvizo.v2.core.about.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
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

/**
 * Displays an about section as a web page, with an optional parallax header image
 * and an optional title.
 */
public class AboutListImageFragment extends SimpleNavbarFragment
        implements AboutScrollView.OnScrollChangedCallback, IDataManager.ImageListener {

    /**
     * Log tag, the simple class name, used by every log call in this class.
     */
    static final String TAG = AboutListImageFragment.class.getSimpleName();

    /** The fade in duration of the images. */
    private static int FADE_IN_TIME = 100;

    /** The border width. */
    private static int BORDER_WIDTH = 1;

    /** The scrollview mAboutContainer. */
    private AboutScrollView mAboutContainer;

    /** The relative layout mHeaderContainer. */
    private RelativeLayout mHeaderContainer;

    /** The about header imageHeader. */
    private ImageView imageHeader;

    /** The content webview. */
    private PluginWebView mWebView;

    /** The html data. */
    private String htmlContent;

    /** true if the images have already been requested in the webview. */
    private boolean imagesRequested;

    /** The screen density, never 0. */
    private float screenDensity;

    /** The expected height for the image, without margin, in pixels. */
    private float imageHeight = 1;

    /** true if a header image is displayed. */
    private boolean hasImage = true;

    /** The left css padding. */
    private int mPaddingLeft = 8;

    /** The right css padding. */
    private int mPaddingRight = 8;

    /** The bottom css padding. */
    private int mPaddingBottom = 0;

    /** Shape of the content background. */
    private GBSettingsShape mBackgroundShape;

    /** used to know if the RTL function should be used. */
    private boolean mIsRtl = false;

    /**
     * Posts the delayed second iframe pass after images are injected; the no-argument constructor
     * binds it to the looper of the thread that builds the fragment.
     */
    private Handler mHandler;

    /** Corner background of the content area when the header is overlay. */
    private ContentCornerBackgroundView mContentCornerBackgroundView;

    /**
     * JavaScript bridge registered under the name GalleryPicture; it holds the ordered id-to-photo
     * map that the page and the header click use to open the image gallery.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Thumbnail URL of the first article image, set by formatHtml only when that URL is valid;
     * while it stays null or empty the header image view is hidden.
     */
    private String mHeaderImageUrl = null;

    /**
     * Large version of the first article image, paired with the header URL when a "header" gallery
     * entry is added.
     */
    private String mLargeHeaderImageUrl = null;

    /**
     * Id of the first article image; replaced by "header" in onCreateView when the gallery map has
     * no entry under that id.
     */
    private String mHeaderImageId = null;

    /**
     * Instantiates a new about list image fragment.
     */
    public AboutListImageFragment() {
        // The no-argument Handler uses the current thread's looper, so the fragment must be built
        // on a thread that has one, normally the main thread.
        mHandler = new Handler();
        recoverBundle(getArguments());
    }

    /**
     * Builds the fragment and stores the section id through createBundle; that id then keys the
     * Settings lookups made throughout this class.
     */
    public static AboutListImageFragment newInstance(String sectionId) {
        AboutListImageFragment fragment = new AboutListImageFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Is the text RTL?
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // Some old devices return 0 for density and some 0.75 .
        // In that case real density is 1.
        screenDensity = getResources().getDisplayMetrics().density;
        // Casting to int turns any density below 1, such as 0 or 0.75, into 0, which is then
        // replaced by 1; for example 0.75 becomes 1.0 while 1.5 is kept, so the later divisions by
        // screenDensity never divide by zero.
        screenDensity = ((int) screenDensity) == 0 ? 1.0f : screenDensity;

        // This shape later decides whether the rounded content corner is used and which view gets
        // the outline clipping.
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        // Retrieve imageHeader height. This height is without margin top.
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1) {
            // getDimension returns pixels, so imageHeight is in pixels and is divided by
            // screenDensity wherever CSS pixels are needed.
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
        } else {
            // Used when the section has no article images; this height still sizes the header
            // container in onCreateView.
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height_without_image);
        }

        // Also retrieves the header image info
        htmlContent = formatHtml();

        // formatHtml on the line above has already set the header image fields and may have set
        // hasImage to false; it ran while hasImage still held its initial true, which decides
        // whether the title is written into the HTML.
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Builds the gallery map keyed by image id in article order; a LinkedHashMap keeps that
        // order, and a repeated id keeps its first position but takes the last URLs.
        int mHeaderPhotoCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        LinkedHashMap<String, GBPhotoGalleryContent> list = new LinkedHashMap<>();
        if(mHeaderPhotoCount != 0) {
            for (int i = 0 ; i < mHeaderPhotoCount ; i++)
                list.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), new GBPhotoGalleryContent(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)));
        }
        // The bridge receives this fragment as its IDataManager.ImageListener, so imageRetrieved
        // is the callback it can report to.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), list, this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The parent view supplies the navbar and a content container; this layout is inflated
        // into getContentView and attached immediately.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.about_list_image_fragment, getContentView(), true);

        // Note about title. Be careful: it's not "ArticleTitle" but a variable in "Settings".
        TextView articleTitle = (TextView) rootView.findViewById(R.id.title);
        View gradient = rootView.findViewById(R.id.gradient);
        mAboutContainer = (AboutScrollView) rootView.findViewById(R.id.about_container);
        mHeaderContainer = (RelativeLayout) rootView.findViewById(R.id.header_container);
        // Sets the header height before any margin or corner adjustment; imageHeight is already in
        // pixels from onCreate.
        mHeaderContainer.getLayoutParams().height = (int) imageHeight;

        // WebView
        mWebView = (PluginWebView) rootView.findViewById(R.id.article_webview);
        // Grants access to all plugin methods before the plugin WebView is initialised with the
        // section id.
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));

        // When the activity was opened from a link, its parsed scheme travels in the
        // EXTRA_LINK_SCHEME extra and its full query parameters are forwarded to the page; an
        // empty parameter string is not forwarded.
        if(getActivity().getIntent().getExtras() != null) {
            GBLinkScheme scheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if(scheme != null && !scheme.getqFullparams().isEmpty()) {
                mWebView.setPageParams(scheme.getqFullparams());
            }
        }

        // Disable onLongClick
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press, so the WebView does not start text
                // selection or show its context menu.
                return true;
            }
        });

        if (!Settings.getGbsettingsSectionsEnableHorizontalScroll(mSectionId)) {
            // Consuming only ACTION_MOVE keeps taps and link clicks working while stopping the
            // WebView from scrolling itself, which leaves vertical scrolling to the outer
            // AboutScrollView and blocks horizontal scrolling of wide content.
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    boolean itemProcessed = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            itemProcessed = true;
                            break;
                    }

                    return itemProcessed; // We don't scroll.
                }
            });
        }

        mAboutContainer.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        mWebView.setLongClickable(false);
        // Registers onScroll, which resizes and hides the header as the container scrolls.
        mAboutContainer.addOnScrollChangedCallback(this);
        // With clipping off, content can still draw inside the bottom padding that
        // onScreenStateChanged sets from the insets.
        mAboutContainer.setClipToPadding(false);

        // Get the imageHeader
        imageHeader = (ImageView) rootView.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Check if there is a header image
        hasImage = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1;

        // Important! We need to adapt the imageHeader size depending of the navbar template.
        RelativeLayout.LayoutParams headingLayoutParams = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();

        // With a navbar template other than 0, the header sits below the navbar plus the
        // configured top margin converted from dp; for example a 168px navbar, margin 10 and
        // density 3 give a 198px top margin. With template 0, only a header without an image is
        // pushed down, by mUnderNavbarHeight.
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
            headingLayoutParams.setMargins(0, mNavbar.getNavBarHeight()
                    + (int) (Settings.getGbsettingsSectionsMarginTop(mSectionId, false) * screenDensity), 0, 0);
        } else {
            if (!hasImage) {
                headingLayoutParams.topMargin = mUnderNavbarHeight;
            }
        }

        // Is there an imageHeader?
        if(hasImage) {
            // Hands the header to the scroll view's parallax handling when there is an image; null
            // turns that handling off.
            mAboutContainer.setHeaderToParallax(mHeaderContainer);
        } else {
            mAboutContainer.setHeaderToParallax(null);
        }

        // Applies the margins chosen above; the same params object is changed again below in the
        // banner-less and corner cases.
        mHeaderContainer.setLayoutParams(headingLayoutParams);

        // Adapt imageHeader
        articleTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        articleTitle.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        articleTitle.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        // Uses the RTL-adjusted alignment from getTitleAlignment, with Gravity.RIGHT passed as the
        // second argument of the conversion.
        articleTitle.setGravity(Settings.convertHorizontalSettingsAlignToGravity(getTitleAlignment(), Gravity.RIGHT));

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) articleTitle.getLayoutParams();

        // A centered title is centered in the header; any other alignment is pinned to the bottom
        // edge of the header image with its bottom padding doubled.
        if (Settings.getGbsettingsSectionsTitlealign(mSectionId).equals("center")) {
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            articleTitle.setPadding(articleTitle.getPaddingLeft(),
                    articleTitle.getPaddingTop(),
                    articleTitle.getPaddingRight(),
                    articleTitle.getPaddingBottom() * 2);
            relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_header);
        }

        articleTitle.setLayoutParams(relativeParams);

        // If there is an imageHeader, use it
        if (mHeaderImageUrl != null  &&  mHeaderImageUrl.length() != 0  &&  hasImage) {
            // Loads the thumbnail into the header view, passing the section's default thumbnail
            // bitmap along with it.
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

            // common behavior if user has an imageHeader only or imageHeader + imageHeader in content.
            // we create a listener with the large version.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                // Put it at first, before others
                LinkedHashMap<String, GBPhotoGalleryContent> previousList = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
                // When the header id is missing from the map, the map is rebuilt so a "header"
                // entry comes first: a copy is taken, the map is cleared, the header is added and
                // the copy is re-added, because a LinkedHashMap only appends new keys at the end.
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", new GBPhotoGalleryContent(mHeaderImageUrl, mLargeHeaderImageUrl));
                mOpenPhotoJavascriptInterface.getmList().putAll(previousList);

                // The click listener opens the gallery under this key, so it must match the key
                // just inserted.
                mHeaderImageId = "header";
            }

            // Tapping the header opens the gallery at the header entry unless the diaporama is
            // disabled for the section; the image view's current height is passed with the other
            // position values.
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId))
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                }
            });
        } else {
            // Without a usable header URL, or with hasImage false, both the image and the gradient
            // are removed from the layout.
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }

        // The effect overlay is applied to the gradient even when it was hidden above; later steps
        // may change its visibility again.
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsEffectimage(mSectionId), gradient);

        // Do we display the note title in banner mode?
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
            // In banner-title mode the title is drawn over the header; an empty title hides only
            // the gradient, which keeps its space.
            String temp = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            if (temp != null && temp.length() > 0) { // If there is a title.
                articleTitle.setText(temp);
            } else { // If there is no title.
                gradient.setVisibility(View.INVISIBLE);
            }
        } else { // if NO_BANNER_TITLE or other cases as they used as NO_BANNER_TITLE in this fragment
            // Any other template leaves the title and gradient invisible, so they still take
            // layout space unless the header is collapsed below.
            articleTitle.setVisibility(View.INVISIBLE);
            gradient.setVisibility(View.INVISIBLE);

            // Collapse the header when there is no image.
            if (!hasImage) {
                // A zero height collapses the header, so the page starts right under the header's
                // top margin.
                headingLayoutParams.height = 0;
                mHeaderContainer.setLayoutParams(headingLayoutParams);
            }
        }

        // The navbar animation threshold is read here, before the content corner step below may
        // add the corner height to imageHeight.
        new NavbarScrollHelper.Builder(mNavbar)
                .setAboutScrollView(mAboutContainer)
                .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                .build();

        //Remove if there isn't any title or there is no image
        if (!hasImage && !Utils.isStringValid(Settings.getGbsettingsSectionsArticleTitle(mSectionId))) {
            // With neither an image nor a valid title, the title, image and gradient are removed
            // from the layout, overriding the INVISIBLE states set above.
            articleTitle.setVisibility(View.GONE);
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }

        // The observer is tied to the view lifecycle, so it is registered again for each new view
        // and stops when that view is destroyed.
        initYoutubeErrorObserver();

        // Load content corner background and adapt layout
        mContentCornerBackgroundView = (ContentCornerBackgroundView) rootView.findViewById(R.id.content_corner_view);

        // The rounded content corner is used only for a non-sharp shape with a non-zero list
        // background color that is fully opaque.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {
            mContentCornerBackgroundView.initUI(mSectionId);

            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                // With an opaque navbar the corner view starts below the navbar; without an image
                // its background is shown at once, since there is no header to cover it.
                mContentCornerBackgroundView.setY(mNavbar.getNavBarHeight());
                if (!hasImage) {
                    mContentCornerBackgroundView.displayBackground();
                }
            }

            if (hasImage) {
                // With an image, the header grows by the corner height and the WebView gets the
                // same negative top margin, so the content overlaps the bottom of the header; for
                // example a 24px corner turns a 600px header into 624px and pulls the WebView up
                // by 24px. imageHeight grows as well, which keeps onScroll in step.
                imageHeight += getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                ViewGroup.MarginLayoutParams imageHeaderMarginLayoutParams = (ViewGroup.MarginLayoutParams) mHeaderContainer.getLayoutParams();
                imageHeaderMarginLayoutParams.height += getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                mHeaderContainer.setLayoutParams(imageHeaderMarginLayoutParams);

                ViewGroup.MarginLayoutParams webViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                webViewMarginLayoutParams.topMargin = - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                mWebView.setLayoutParams(webViewMarginLayoutParams);
            } else if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)
                    && NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0
                    && (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 3
                    || NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1)){

                // For navbar effects 1 and 3 on an opaque templated navbar, the corner view is
                // placed at the collapsed navbar height and made taller by the difference between
                // the full and collapsed heights.
                mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
                ViewGroup.MarginLayoutParams webViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) mContentCornerBackgroundView.getLayoutParams();
                webViewMarginLayoutParams.height += mNavbar.getNavBarHeight() - NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                mContentCornerBackgroundView.setLayoutParams(webViewMarginLayoutParams);
            }
        }

        // A banner-title header without an image gets the shape outline clipping; in every other
        // case the WebView is clipped instead.
        if (!hasImage && Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
            mHeaderContainer.setClipToOutline(true);
            mHeaderContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));
        } else {
            mWebView.setClipToOutline(true);
            mWebView.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));
        }

        return rootView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState savedState) {
        // The bottom padding equals the inset reported for this section and is recomputed whenever
        // the screen state changes; the other three paddings are kept.
        final int paddingBottom = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mAboutContainer.setPadding(mAboutContainer.getPaddingLeft(),
                mAboutContainer.getPaddingTop(),
                mAboutContainer.getPaddingRight(),
                paddingBottom);
    }

    private void initYoutubeErrorObserver() {
        // Reacts to the YouTube player start results that YoutubePlayerActivity publishes while
        // this view is alive.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null) {
                    if (response.getErrorReason() != null) {
                        // A recoverable error shows the error dialog with request code 0; any
                        // other error is only logged.
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }

                    // Whatever the error, a valid video URL is then opened through a view intent.
                    if (Utils.isStringValid(response.getVideoUrl()))
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStart() {
        // Reset so that the next page load after this start injects the article images.
        imagesRequested = false;

        // A new client is installed on each start; it handles image injection and link routing for
        // the loaded page.
        mWebView.setWebViewClient(new CustomWebViewClient() {
            /*
             * (non-Javadoc)
             * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
             */
            @Override
            public void onPageFinished(final WebView view, String url) {
                // Retrieve Gallery locations
                int mPhotoCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                // The photo list is rebuilt from settings on each page finish, in article order.
                final ArrayList<GBItemPhoto> mGalleryPhotos = new ArrayList<GBItemPhoto>(mPhotoCount);

                for (int i = 0; i < mPhotoCount; i++) {
                    mGalleryPhotos.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)));
                }

                // Iframe handling runs right away and is run once more one second later through
                // mHandler.
                Utils.handleDetailIframes(mWebView, mSectionId);

                // Each image is injected by calling the page's fadeIn with the image id, its local
                // file URL, FADE_IN_TIME (100) and -1; this pairs with formatHtml emptying each
                // matching src attribute.
                if (!imagesRequested) {
                    for (GBItemPhoto localPhoto : mGalleryPhotos) {
                        if (mWebView != null) {
                            String str = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", localPhoto.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(localPhoto.getUrl()), FADE_IN_TIME, -1);
                            GBLog.d(TAG, "Load image in Webview : " + str);
                            mWebView.loadUrl(str);
                        }
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);
                }

                // The plugin WebView is notified that the page has finished before the parent
                // client's own handling runs.
                mWebView.onPageFinish();

                super.onPageFinished(view, url);
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names must match the bridges added with addJavascriptInterface in onStart,
                // together with the plugin WebView's own bridge name.
                return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5" };
            }

            /*
             * (non-Javadoc)
             * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // res starts true, so a null or empty URL, or an exception thrown during routing,
                // keeps the WebView from navigating.
                boolean res = true;
                if (url != null && url.length() > 0) {
                    try {
                        // Order matters: internal app links are tried first and end the method
                        // when handled; otherwise a YouTube id is looked for, and only URLs
                        // without one go to the plugin WebView's own interpretation, whose result
                        // is returned.
                        boolean processed = GBLinksManager.instance().processInternalLink(url,
                                GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));

                        if (processed) {
                            return processed;
                        }

                        String videoID = getYoutubeUrl(url);
                        if (videoID == null) {
                            res = mWebView.interpretUrl(url);
                        } else {
                            // YouTube links open the stand-alone player and leave res true, so the
                            // WebView does not navigate.
                            startYoutubeStandAlonePlayer(videoID, url);
                        }

                    } catch (Exception exc) {
                        GBLog.w(TAG, exc.getMessage());
                    }
                }
                return res;
            }
        });

        // WebView
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // These bridge names match those returned by getJavascriptInterfaceNames in the client
        // above.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");

        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Background color will be :
        // - color opacity of the imageHeader if it's defined or
        // - transparent if it is not defined
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // A zero color, such as any color with opacity 0, becomes 0x01000000, which is black with
        // alpha 1: nearly invisible but non-zero. formatHtml applies the same rule to the CSS
        // background.
        if (backgroundColor == 0) {
            backgroundColor = 0x01000000;
        }

        // web view background is transparent
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The header container carries the list background color, while the WebView itself is
        // transparent.
        mHeaderContainer.setBackgroundColor(backgroundColor);

        if (Utils.hasLollipop_API21()) {
            // Lets https content load passive http resources such as images; active http content such as scripts is blocked.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forwarded so the WebView pauses with the fragment and resumes again in onResume.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Loads the HTML built in onCreate, before super is called; view state is restored for
        // every newly created view, so each new view reloads the page.
        loadWV(mNavbar.getNavBarHeight());
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Loads the WebView.
     *
     * @param height the height
     */
    private void loadWV(final int height) {
        // Relative URLs in the page resolve against this base; a blank setting, or a lone "/"
        // after trimming, falls back to the app base URL.
        String url = Settings.getGbsettingsWebviewbaseurl();

        if (!Utils.isStringValid(url) || url.trim().contentEquals("/")) {
            url = GBLinksManager.getAppBaseURL();
        }

        // The HTML was built once in onCreate, so settings changed afterwards appear only when the
        // fragment is created again.
        mWebView.loadDataWithBaseURL(url, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Mixes site html and the template into one html file.
     * @return the html string
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");

        // Generate html from data
        String html;

        // Do we display the note title above the text?
        // If we are in BANNER_TITLE template and a header is used, we don't display the title
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && hasImage) {
            // In banner-title mode with hasImage true, the title is left out of the HTML because
            // it is drawn over the header.
            html = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        } else {
            String temp = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            // Otherwise a valid title becomes an h1 above the content, and a missing title leaves
            // only the content div.
            if (Utils.isStringValid(temp)) { // if there is a title
                html = "<h1>" + temp + "</h1><div class=\"content\">"
                        + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>"; // We put a title above the text.
            } else { // No title displayed.
                html = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }
        }

        // Every opening img tag gets max-width and auto height attributes; then newlines are
        // formatted and iframes are wrapped, in that order, before the YouTube iframes are
        // processed for the section.
        html = Utils.encapsulateIframes(Utils.formatNewLinesInContent(html.replaceAll("<img ", "<img max-width=\"100%\" height=auto ")));

        html = Utils.handleYoutubeIframe(html, mSectionId);

        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0
                && Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
            // The first article image becomes the header image only when its URL is valid.
            mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
            mLargeHeaderImageUrl = Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, 0);
            mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);
            // Its img tag, found by an id attribute anywhere inside the tag, is removed from the
            // content so the image is not shown twice; for id 42 the pattern matches a tag such as
            // <img src="a.jpg" id="42">, and every identical copy of that tag is removed.
            Pattern regex = Pattern.compile("<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>");
            Matcher m = regex.matcher(html);

            if (m.find()) {
                html = html.replace(m.group(0), "");
                GBLog.d(TAG, "id found = "+Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
            } else {
                GBLog.d(TAG, "src not found");
            }

        } else {
            // Without a usable first image hasImage is cleared, which changes the top padding
            // chosen below.
            hasImage = false;
        }

        // content
        String htmlTemplate = DataManager.instance().getStringFromResources(R.raw.about_html);
        // Add custom css
        String cssForHtml = Settings.getGbsettingsSectionsCustomcss(mSectionId);

        // Custom CSS is added as an extra style block after every closing style tag in the
        // template; a null setting adds nothing.
        if (cssForHtml != null) {
            htmlTemplate = htmlTemplate.replace("</style>", "</style><style type=\"text/css\">" + cssForHtml + "</style>");
        }

        // padding
        htmlTemplate = htmlTemplate.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        // Pattern.quote makes the square brackets match literally instead of acting as a character
        // class.
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");

        // Compute padding/margin
        float paddingTop;
        // Pixel heights are converted to CSS pixels by dividing by the density.
        if (hasImage) { // There is a imageHeader.
            if (NavbarUtils.isNavbarTransparent(mSectionId)) {
                paddingTop = imageHeight / screenDensity;
            } else { // other cases.
                paddingTop = imageHeight / screenDensity;
            }
        } else { // There is no header
            paddingTop = NavbarUtils.getNavbarHeight(mSectionId) / screenDensity;
        }

        if (!hasImage) {
            // Only a page without an image uses the computed value, which leaves room for the
            // navbar: a 168px navbar at density 3 gives "56.0px". With a header the page only
            // needs an 8px gap.
            htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
        } else {
            htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), "8px");
        }
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // Title & subtitle font
        String fontTypeTitle = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        // Title CSS uses the RTL-adjusted alignment; subtitle CSS forces right in RTL and
        // otherwise uses the raw title alignment.
        String titleFontCss = Utils.fontCss(fontTypeTitle, Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId), getTitleAlignment());
        String titleFontFaceCss = Utils.fontFaceCss(fontTypeTitle,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        String fontTypeSubtitle = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        String subtitleFontCss = Utils.fontCss(fontTypeSubtitle, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), (mIsRtl) ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
        String subtitleFontFaceCss = Utils.fontFaceCss(fontTypeSubtitle,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        // Main font
        String fontTypeSummary = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int fontColorSummary = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int fontSizeSummary = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        // Body text aligns left, or right in RTL.
        String mainFontCss = Utils.fontCss(fontTypeSummary, fontSizeSummary, fontColorSummary,
                (!mIsRtl) ? "left" : "right");

        String mainFontFaceCss = Utils.fontFaceCss(fontTypeSummary,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

        // All three font-face rules go into the single [FONT-FACE] slot, each followed by a
        // newline.
        htmlTemplate = htmlTemplate.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, mainFontFaceCss));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TEXTFONT]"), mainFontCss);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[FONTSIZE]"), fontSizeSummary + "px");

        // Link color
        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A zero link color falls back to the subtitle font color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        }
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // Background color
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // Same zero-to-0x01000000 rule as in onStart, so the CSS background and the header
        // container match.
        if (backgroundColor == 0) {
            backgroundColor = 0x01000000;
        }
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));
        // Borders are transparent with zero width whatever the settings say.
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDER_WIDTH]"), 0 + "px");

        // Separator
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        // Global margins
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            // When global margins are disabled the placeholder is emptied; otherwise it becomes "0
            // !important".
            htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // RTL
        htmlTemplate = htmlTemplate.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // The dir attribute is added only if the template contains exactly this body and main div
        // sequence, newline included; otherwise RTL affects only alignment and blockquotes.
        htmlTemplate = (mIsRtl) ? htmlTemplate.replace("<body>\n" + "<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : htmlTemplate;

        // content
        htmlTemplate = htmlTemplate.replace("[CONTENT]", html);

        // Retrieve Gallery locations
        int mPhotoCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        // The content went in only after all placeholders were filled, so text such as [FONTSIZE]
        // inside the article is left as written; the photo list is now rebuilt for src stripping
        // and shape CSS.
        final ArrayList<GBItemPhoto> mPhotoObjects = new ArrayList<GBItemPhoto>(mPhotoCount);

        // Image
        for (int i = 0; i < mPhotoCount; i++) {
            mPhotoObjects.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i), Settings
            .getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)));
        }

        // Matching is exact on src="url", so an image whose URL is written differently in the HTML
        // keeps its src and is not waiting on fadeIn.
        for (GBItemPhoto localPhoto : mPhotoObjects) {
            // Empty the src, the image is loaded later with fadeIn
            htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("src=\"" + localPhoto.getUrl() + "\""), "src=\"\"");
        }

        // Per-image shape CSS goes before every closing style tag, including the one added for
        // custom CSS.
        htmlTemplate = htmlTemplate.replaceAll("</style>", Utils.generateDetailImagesShapeCss(mPhotoObjects, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");

        return htmlTemplate;
    }

    private String getTitleAlignment() {
        String titleAlign = Settings.getGbsettingsSectionsTitlealign(mSectionId);
        // Center, and any value in LTR, passes through unchanged; in RTL, right becomes left and
        // every other value, including left, becomes right.
        return titleAlign.equals("center") || !mIsRtl ? titleAlign : (titleAlign.equals("right") ? "left" : "right");
    }

    private void startYoutubeStandAlonePlayer(String videoID, String url) {
        // A null or empty id does nothing; otherwise music playback is stopped before the player
        // activity starts.
        if (videoID == null || videoID.length() == 0)
            return;

        Utils.stopMusicService();

        YoutubePlayerActivity.Companion.startActivity(getActivity(), videoID, url);
    }

    /** Gets the video key from a youtube url.
     * @param videoUrl the url to parse
     * @return the video key, or null if there is none
     */
    private String getYoutubeUrl(String videoUrl) {
        String id = null;
        // Takes the value of the marked query parameter up to the next ? or &; for a URL ending in
        // that parameter followed by =abc123&t=5 it returns abc123, and a URL without the
        // parameter gives null.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(videoUrl);
        if (matcher.find()) {
            id = matcher.group(1);
        }
        return id;
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.about.views.AboutScrollView.OnScrollChangedCallback#onScroll(int, int)
     */
    @Override
    public void onScroll(int l, int t) {

        // t is the vertical scroll offset of the AboutScrollView in pixels; negative offsets leave
        // the views as they are.
        int animationDuration;

        // Negative scroll values are ignored
        if (t >= 0) {
            if (hasImage) { // There is a header
                if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    // With a transparent navbar the threshold shrinks as t grows: max(imageHeight
                    // - t, 0) minus the corner height, plus the navbar height for a templated
                    // navbar; for imageHeight 624, corner 24, navbar 168 and t 100 it is 524 - 24
                    // + 168 = 668.
                    animationDuration = (int) (imageHeight - t >= 0 ? imageHeight - t : 0) - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);

                    if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
                        animationDuration += mNavbar.getNavBarHeight();
                    }
                } else {
                    // With an opaque navbar the threshold is fixed at half the image height minus
                    // half the corner height, less half the navbar height when the template is 0;
                    // for 624, 24 and 168 that gives 312 - 12 - 84 = 216.
                    animationDuration = (int) (imageHeight / 2) - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height) / 2;
                    if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) == 0) {
                        animationDuration -= (mNavbar.getNavBarHeight() / 2);
                    }
                }

                // Up to the threshold the header shows and shrinks to imageHeight - t, for example
                // 524px at t 100, while the corner background stays hidden; past it the header is
                // hidden and the corner background is shown.
                if (t <= animationDuration) { // Before
                    mHeaderContainer.setVisibility(View.VISIBLE);
                    mContentCornerBackgroundView.hideBackground();

                    if (t <= imageHeight) {
                        ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
                        layoutParams.height = (int) (imageHeight - t);
                        mHeaderContainer.setLayoutParams(layoutParams);
                    }

                } else { // After
                    mHeaderContainer.setVisibility(View.INVISIBLE);
                    mContentCornerBackgroundView.displayBackground();
                }
            } else if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                // Without an image, only a transparent navbar needs handling: the corner
                // background appears once the scroll passes the navbar height.
                if (t <= mNavbar.getNavBarHeight()) {
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /*
     * @return The top coordinate in the current Scrollview
     */
    public int getWebViewTop() {
        // Adds the tops of the WebView, its parent and the scroll container; the parent must be a
        // RelativeLayout or the cast throws.
        return mWebView.getTop() + ((RelativeLayout) mWebView.getParent()).getTop() + mAboutContainer.getTop();
    }

    /*
     * @return The top scroll y, from the top of the current scrollview, including the y scroll of the canvas.
     */
    public int getScrollViewScrollY() {
        // Adds the outer container's scroll to the WebView's own internal scroll.
        return mAboutContainer.getScrollY() + mWebView.getScrollY();
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.data.content.IDataManager.ImageListener#imageRetrieved(java.lang.String, java.lang.String)
     */
    @Override
    public void imageRetrieved(String id, String path) {
        // Receives an image id and its local path and pushes the image into the page with the same
        // fadeIn call used in onPageFinished, then schedules the same one-second iframe pass.
        GBLog.i(TAG, "Image retrieved " + path);

        if (mWebView != null) {
            String str = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + path, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + str);
            mWebView.loadUrl(str);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // Returns 0 without an image and otherwise imageHeight truncated to int; onCreateView
        // passes this value to NavbarScrollHelper as the animation threshold.
        return hasImage ? (int) imageHeight : 0;
    }
}

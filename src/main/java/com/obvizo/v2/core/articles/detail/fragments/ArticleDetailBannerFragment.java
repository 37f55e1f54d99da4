/*
 * Shows one article as generated HTML in a WebView, under a banner image that shrinks as the page
 * scrolls. onCreate reads the arguments, works out the layout sizes and builds the page through
 * formatHtml, which also chooses the header image, so it must run before onCreateView places the
 * banner, WebView, premium sticker, restricted-content overlay and rounded corner view. onStart
 * installs the WebView client and JavaScript bridges, and loadWV loads the page. When the page
 * finishes loading, the article's photos are requested, and each one arrives in imageRetrieved,
 * which hands it to the page's fadeIn script. onScroll and LiveData observers keep the header, the
 * corner view, the host activity and the activity-scoped DetailsViewModel in step with the scroll
 * position and the drag state.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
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
 * In detail, display news with a banner (featured image)
 */
public class ArticleDetailBannerFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
    /**
     * Log tag shared by every log call in this class.
     */
    static final String TAG = ArticleDetailBannerFragment.class.getSimpleName();
    /**
     * Passed unchanged to the page's fadeIn script by imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Written into the CSS as the [BORDER_WIDTH] value in pixels.
     */
    private static int BORDER_WIDTH = 1;

    protected GBArticle mArticle;
    protected String mHtmlTemplate;
    protected String mSectionId;
    protected RelativeLayout mScrollViewContent;
    protected ContentCornerBackgroundView contentCornerBackgroundView;
    public PremiumStickerView mPremiumStickerView;
    public GBSettingsShape mBackgroundShape;
    public int navbarHeight;
    /**
     * Banner height in pixels, set in onCreate. The default of 1 is used only until onCreate runs.
     */
    public float imageContainerInitialHeight = 1;
    /**
     * These four paddings are written into the CSS as px. The left and right values are also
     * converted from dp for the native sticker and restricted views, so the HTML and native
     * layouts line up.
     */
    public int mPaddingLeft = 12;
    public int mPaddingRight = 12;
    public int mPaddingTop = 8;
    public int mPaddingBottom = 4;
    /**
     * Starts true. It is cleared when no header image can be found, either during HTML building or
     * in onCreateView, and from then on it selects the layout and scroll branches that have no
     * banner.
     */
    public boolean hasHeaderImage = true;
    /**
     * Collapsed navbar height when the navbar is opaque, otherwise 0. It pushes the banner below
     * the bar.
     */
    protected int imageContainerTopMargin = 0;
    /**
     * Stays 0 unless the rounded corner view is shown. It is subtracted from the WebView top so
     * the content overlaps the bottom of the banner by this amount.
     */
    protected int cornerViewHeight = 0;
    private String mArticleId;
    private String mHtmlContent;
    private PluginWebView mWebView;
    private ObservableScrollView mScrollView;
    private ImageView imageHeader;
    private RestrictedContentView mRestrictedContentView;
    private FrameLayout mFadingLayout;
    private GBRelativeLayout mImageHeaderContainer;
    /**
     * Extra pixels added to the banner height computed in onCreate. Subclasses can set it before
     * onCreate runs.
     */
    public int mAdditionalImageContainerHeight = 0;
    private int mTextFontSize = 0;
    /**
     * Keeps images from being requested twice within one start. onStart resets it.
     */
    private boolean imagesRequested;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Display density, forced to 1 when it truncates to 0. Used to turn the sticker height from
     * pixels into CSS pixels.
     */
    private float screenDensity;
    /**
     * Bottom padding in pixels taken from the arguments. It feeds the HTML bottom padding and the
     * padding of the restricted view.
     */
    public int mAditionnalPaddingBottom = 0;
    public boolean mIsRtl = false;
    /**
     * The three header fields are filled while the HTML is built. The URL is loaded into the
     * banner, the large URL goes to the gallery, and the id tells the gallery which photo to open.
     */
    private String mHeaderImageUrl = null;
    private String mLargeHeaderImageUrl = null;
    private String mHeaderImageId = null;
    private DetailsViewModel mViewModel;
    /**
     * Created on the first layout change after the page loads. It then pushes the scroll state
     * whenever this page becomes the selected pager item.
     */
    private Observer<Integer> mPageIndexObserver = null;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. It runs
     * the delayed iframe pass that follows each retrieved image.
     */
    private Handler mHandler = new Handler();

    /**
     * Arguments are attached by newInstance only after construction. For that path this call finds
     * no bundle, and onCreate repeats the recovery once the arguments exist.
     */
    public ArticleDetailBannerFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Only the article id travels in the bundle. The article itself is looked up in the
     * DataManager detail cache, and a failed lookup is logged and leaves mArticle null. Font size
     * is chosen in order: the user's saved value in the GB_TEXT_FONT_SIZE preferences, then the
     * bundle's text_size, then the host activity's article text size. A later source is used only
     * when every earlier one gives a value of 0 or less.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mArticleId = bundle.getString("article_id");

            try {
                mArticle = (GBArticle) DataManager.instance().getItemFromCacheForDetails(mArticleId);
            } catch (Exception e) {
                GBLog.e(TAG, "Article could not be recovered");
            }

            mAditionnalPaddingBottom = bundle.getInt("padding_bottom");
            mHtmlTemplate = bundle.getString("htmlTemplate");
            // getActivity() must not be null here. That holds when this runs from onCreate, where
            // the fragment is attached.
            mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);

            if (mTextFontSize <= 0) {
                mTextFontSize = bundle.getInt("text_size", -1);
                if (mTextFontSize <= 0) {
                    if (getActivity() instanceof ArticleDetailActivity) {
                        mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
                    } else if (getActivity() instanceof SearchDetailActivity) {
                        mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
                    } else if (getActivity() instanceof BookmarkDetailActivity) {
                        mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                    }
                }
            }
        }
    }

    /**
     * Builds the argument bundle through the overridable buildArgumentsBundle, so subclasses can
     * add their own keys and still use this factory.
     */
    public static ArticleDetailBannerFragment newInstance(String sectionId, GBArticle article, int textSize, int paddingBottom, String htmlTemplate, int index) {
        ArticleDetailBannerFragment fragment = new ArticleDetailBannerFragment();
        Bundle bundle = fragment.buildArgumentsBundle(sectionId, article, textSize, paddingBottom, htmlTemplate, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the article by id only, so the article must already be in the DataManager cache when
     * the fragment is created. A null template falls back to the section's detail template
     * setting. The index is later compared against the selected pager item.
     */
    protected Bundle buildArgumentsBundle(String sectionId, GBArticle article, int textSize, int paddingBottom, String htmlTemplate, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("article_id", article.getId());
        bundle.putInt("text_size", textSize);
        bundle.putInt("padding_bottom", paddingBottom);
        bundle.putString("htmlTemplate", htmlTemplate != null ? htmlTemplate : (Settings.getGbsettingsSectionDetailHtmltemplate(sectionId)));
        bundle.putInt("index", index);
        return bundle;
    }

    /**
     * Stores the size so onPageFinished can apply it again once the page exists, then calls the
     * page's setFontSize script immediately if the WebView has been created.
     */
    public void updateFontSize(int fontSize) {
        mTextFontSize = fontSize;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
        }
    }

    /**
     * Every value computed here is read by onCreateView, so the order of these steps matters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // Densities below 1 truncate to 0 and are replaced by 1. For example, 0.75 becomes 1,
        // which keeps the sticker height calculation from dividing by less than one.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        // application's shape
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        // The rounded corner strip is used only when the shape is not sharp, the detail background
        // colour is non-zero and its opacity is exactly 1. onCreateView checks the same three
        // conditions before it shows the corner view.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            cornerViewHeight = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
        }

        // image header container's height
        if (getActivity() != null) {
            // The banner keeps a 3:2 aspect ratio from the screen width. For example, a width of
            // 1080 px gives 720 px, plus mAdditionalImageContainerHeight.
            imageContainerInitialHeight = UiUtils.getScreenWidth(getActivity()) / 1.5f + mAdditionalImageContainerHeight;
        } else {
            imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height) + mAdditionalImageContainerHeight;
        }

        // The no-navbar subclass never gets this margin, even when the navbar is opaque.
        if (!NavbarUtils.isNavbarTransparent(mSectionId) && !(this instanceof ArticleDetailBannerNoNavbarFragment)) {
            imageContainerTopMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        }

        if (mArticle != null) {
            // formatHtml also sets the header image fields and may clear hasHeaderImage. The
            // gallery map below and onCreateView both depend on those results.
            mHtmlContent = formatHtml();
            GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        } else {
            mHtmlContent = "";
            GBLog.e(TAG, "Article was not initialized");
        }

        // Gallery map keyed by image id, in array order, with null entries skipped. A repeated id
        // replaces the earlier value but keeps its first position, because LinkedHashMap keeps
        // insertion order on re-insertion.
        LinkedHashMap<String, GBPhotoGalleryContent> list = new LinkedHashMap<>();
        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() != 0) {
            int imageArraySize = mArticle.getImages().size();
            for (int i = 0; i < imageArraySize; i++) {
                if (mArticle.getImages().get(i) != null) {
                    list.put(mArticle.getImages().get(i).getId(),
                            new GBPhotoGalleryContent(mArticle.getImages().get(i).getUrl(), mArticle.getImages().get(i).getLargeUrl()));
                }
            }
        }
        // The same bridge is exposed to the page as GalleryPicture in onStart and is also used
        // directly by the banner click handler.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), list, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");
        View body = inflater.inflate(R.layout.article_content_detail_banner_fragment, container, false);

        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            // The info-style subclass with a banner puts the sticker over the image. Every other
            // case uses the sticker placed above the text.
            mPremiumStickerView = body.findViewById((this instanceof ArticleDetailBannerInfosFragment && hasHeaderImage)
                    ? R.id.article_premium_sticker_over_image : R.id.article_premium_sticker);
            configurePremiumSticker();

            if (!mArticle.isFullVersion()) {
                mFadingLayout = body.findViewById(R.id.overlay_view);
                mRestrictedContentView = body.findViewById(R.id.article_restricted_content_view);
                // A partial (not full version) article gets the fading overlay and the
                // restricted-content panel in place of the hidden remainder.
                mRestrictedContentView.initUI(mSectionId);
                formatRestrictedContent();
            }
        }

        mScrollView = body.findViewById(R.id.scroll_view);
        mScrollView.setDisallowChildFocus();
        mScrollView.addOnScrollChangedCallback(this);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Padding is not clipped, so the bottom inset padding set in onScreenStateChanged stays
        // part of the scrollable area.
        mScrollView.setClipToPadding(false);

        mWebView = body.findViewById(R.id.article_webview);
        // disable long clicks on the webview
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click, so the WebView never starts its own
                // long-press handling.
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        PluginParams modulesParams = new PluginParams();
        // Grants the plugin bridge access to all of its methods for this page.
        modulesParams.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, modulesParams));
        if (mArticle != null) {
            mWebView.setGbHref(mArticle.getUrl());
        }
        // The page parameters from the base class are attached to the WebView before any content
        // loads.
        mWebView.setPageParams(getPageParams());

        imageHeader = body.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageHeaderContainer = body.findViewById(R.id.image_header_container);
        mImageHeaderContainer.setIsRtl(mIsRtl);

        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        // These sizes come from onCreate. The same banner height and top margin are used again
        // below for the WebView margin and for the sticker position.
        bannerLayoutParams.height = (int) imageContainerInitialHeight;
        bannerLayoutParams.topMargin = imageContainerTopMargin;
        mImageHeaderContainer.setLayoutParams(bannerLayoutParams);

        // mHeaderImageUrl was set while formatHtml ran in onCreate. If it is empty, the banner is
        // dropped for this view.
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            // setting image header
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);

            // Matches the header URL against the article's images. The loop has no break, so if
            // several images share the URL, the last one's id is kept.
            if (mHeaderImageId == null && mArticle != null) {
                for (int i = 0; i < mArticle.getImages().size(); i++) {
                    if (Utils.isStringValid(mArticle.getImages().get(i).getUrl()) && mArticle.getImages().get(i).getUrl().equals(mHeaderImageUrl)) {
                        mHeaderImageId = mArticle.getImages().get(i).getId();
                    }
                }
            }

            // When the header is not already in the gallery map, the map is rebuilt so that a
            // synthetic "header" entry comes first and the existing entries keep their order after
            // it. This also covers a null header id, since the map holds no null key.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                LinkedHashMap<String, GBPhotoGalleryContent> tempList = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", new GBPhotoGalleryContent(mHeaderImageUrl, mLargeHeaderImageUrl));
                mOpenPhotoJavascriptInterface.getmList().putAll(tempList);
                mHeaderImageId = "header";
            }
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        // Opens the gallery at the header photo unless the section disables the
                        // slideshow, passing the banner's current on-screen height.
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        } else {
            hasHeaderImage = false;
        }

        if (!hasHeaderImage) {
            mImageHeaderContainer.setVisibility(View.GONE);
        }

        // With a banner, the top margin is banner height plus top margin. With the earlier example
        // values (720 + 150) that gives 870, and removing a 30 px corner strip gives 840. Without
        // a banner, navbar plus corner minus corner leaves exactly the navbar height.
        int webViewTopMargin = hasHeaderImage ? (int) (imageContainerInitialHeight + imageContainerTopMargin) : (navbarHeight + cornerViewHeight);
        RelativeLayout.LayoutParams webLayoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        webLayoutParams.topMargin = webViewTopMargin - cornerViewHeight;
        mWebView.setLayoutParams(webLayoutParams);

        // there's an arbitrary height to the fade layout (helpful in case there's only little visible text)
        // this is fixing this case and put the layout's height to the sticker's position
        if (mFadingLayout != null && mPremiumStickerView != null) {
            mFadingLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Waits until the overlay and the WebView have both been measured and
                            // placed before doing anything.
                            if (mFadingLayout.getY() > 0 && mFadingLayout.getMeasuredHeight() > 0 && mWebView.getMeasuredHeight() > 0) {

                                //compute visible part of article content
                                float webViewVisibilityEndPosition = mWebView.getY() + mWebView.getMeasuredHeight() - mFadingLayout.getMeasuredHeight();

                                // check if the end position of the visible part of the article is above sticker bottom
                                // meaning there is no visible text under the sticker
                                if (webViewVisibilityEndPosition <= mPremiumStickerView.getY() + mPremiumStickerView.getHeight()) {
                                    // we set the fading layout's height to be sticker's bottom position
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFadingLayout.getLayoutParams();
                                    // The overlay height is reduced by the distance from its top
                                    // to the sticker's top. For example, an overlay 300 px tall at
                                    // y 1000 with the sticker at y 1100 becomes 300 - 100 = 200
                                    // px.
                                    params.height = mFadingLayout.getMeasuredHeight() - (int) (mPremiumStickerView.getY() - mFadingLayout.getY());
                                    mFadingLayout.setLayoutParams(params);
                                }

                                mFadingLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            // Returning false cancels each draw pass until the measurements exist
                            // and the listener removes itself.
                            return false;
                        }
                    }
            );
        }

        contentCornerBackgroundView = body.findViewById(R.id.content_corner_view);
        // Same three conditions that set cornerViewHeight in onCreate, so the view is shown only
        // when the layout has reserved room for it.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            initCornerView();
            configureCornerView();
        }
        initYoutubeErrorObserver();

        mScrollViewContent = body.findViewById(R.id.scrollView_content);
        // The bottom inset for this section's detail screen is reapplied as scroll content padding
        // every time the screen state changes, for as long as the view lifecycle is active.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                onScreenStateChanged(onScreenState);
            }
        });

        // The model is scoped to the activity, so every page in the pager shares the drag type,
        // the selected index and the scroll state.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType newDragType) {
                // During a drag (translation other than zero) the corner background is hidden. At
                // rest it is restored using the same thresholds that onScroll applies.
                if (newDragType.getTranslationY() != 0) {
                    contentCornerBackgroundView.hideBackground();
                } else {
                    if (hasHeaderImage) {
                        // Threshold example: banner 720, corner 30, opaque navbar background and
                        // banner at y 0 with navbar 150 gives 720 - 30 - 150 = 540. Once the
                        // scroll reaches 540, the background shows.
                        if (mScrollView.getScrollY() >= imageContainerInitialHeight - cornerViewHeight - ((!isNavbarTransparent(true) && mImageHeaderContainer.getY() == 0) ? navbarHeight : 0)) {
                            contentCornerBackgroundView.displayBackground();
                        }
                    } else if (isNavbarTransparent(true)) {
                        if (mScrollView.getScrollY() >= navbarHeight) {
                            contentCornerBackgroundView.displayBackground();
                        } else {
                            contentCornerBackgroundView.hideBackground();
                        }
                    } else {
                        contentCornerBackgroundView.displayBackground();
                    }
                }
            }
        });

        return body;
    }

    protected void onScreenStateChanged(InsetsManager.OnScreenState e) {
         // The section's inset value becomes the bottom padding of the scroll content, and the
         // other three paddings are kept.
         int paddingBottom = InsetsManager.INSTANCE.getInsetValue(getInsetsId());

            mScrollViewContent.setPadding(mScrollViewContent.getPaddingLeft(),
                    mScrollViewContent.getPaddingTop(),
                    mScrollViewContent.getPaddingRight(),
                    paddingBottom);

    }

    protected String getInsetsId() {
        // Key shared with InsetsManager, formed by appending "details" to the section id.
        return mSectionId + "details";
    }

    public void initCornerView() {
        // Only called when the corner conditions in onCreateView hold. It makes the view visible,
        // but its background stays hidden until displayBackground is called.
        contentCornerBackgroundView.initUI(mSectionId);
        contentCornerBackgroundView.setVisibility(View.VISIBLE);
    }

    protected void configureCornerView() {
        if (hasHeaderImage) {
            // Puts the corner strip on the bottom edge of the banner, lowered by the navbar height
            // when the navbar is opaque. With the example values that is 720 - 30 + 150 = 840, the
            // same as the WebView top.
            contentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight + (!isNavbarTransparent(false) ? navbarHeight : 0));
        } else {
            contentCornerBackgroundView.setY(navbarHeight);
            // Without a banner and with an opaque navbar background, the strip has nothing under
            // it to reveal, so its background is shown at once.
            if (!isNavbarTransparent(true)) {
                contentCornerBackgroundView.displayBackground();
            }
        }
    }

    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                // A null value is ignored. Otherwise a recoverable player error shows the
                // library's error dialog and any other error is logged. In both cases, a valid
                // video URL is then handed to IntentUtils as a view action.
                if (youtubeInitializationResponse == null)
                    return;
                // There was an error initializing the YouTubePlayer (see YouTubeInitializationResult for details)
                if (youtubeInitializationResponse.getErrorReason() != null) {
                    if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
                        youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                    } else {
                        String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
                        GBLog.w(TAG, errorMessage);
                    }
                }

                // If we have still have a videoUrl try to open video in Webview or Web browser
                if (Utils.isStringValid(youtubeInitializationResponse.getVideoUrl()))
                    IntentUtils.doActionView(getActivity(), youtubeInitializationResponse.getVideoUrl());
            }
        });
    }

    @Override
    public void onStart() {
        // Reset on every start so that the next onPageFinished requests the article images again.
        imagesRequested = false;
        // The screen width from these dimensions is the requested width for every image fetch
        // below.
        final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        // Set up the WebView here
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {

                // Runs after every page load. It applies font size and iframe handling, reports
                // the sticker height, requests images once, and hooks the scroll-state updates.
                List<GBItemPhoto> imagesList = null;
                if (null != mArticle)
                    imagesList = mArticle.getImages();
                else
                    GBLog.e(TAG, "Article was not initialized");


                // The saved font size is pushed to the page script as soon as the document exists.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }
                // handles third party iframe formatting
                Utils.handleDetailIframes(mWebView, mSectionId);

                if (mArticle != null && mArticle.isAvailableForSubscription()) {
                    // Gives the page the native sticker height so the page can reserve space under
                    // its premiumStickerWrapper element.
                    displayPremiumSticker();
                }

                // request the pictures of the array that are referenced in the HTML
                if (null != imagesList && !imagesRequested) {
                    for (GBItemPhoto image : imagesList) {
                        if (Utils.isStringValid(image.getUrl())) {
                            if (mHtmlContent.contains(image.getId())) {
                                // Pattern.quote makes characters such as '?' and '.' in the URL
                                // match literally, so only the exact URL text is removed from the
                                // stored HTML.
                                mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                                DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), ArticleDetailBannerFragment.this, screenSizePixels.x, 10);
                            }
                        }
                    }
                    imagesRequested = true;
                }

                // Updates the shared scroll state when the layout changes, for the currently selected page only
                mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The observer is created and registered on the first layout change. Later
                        // changes push the scroll state directly when this page is the selected
                        // item. Registering the same observer with the same owner again is ignored
                        // by LiveData.
                        if (mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer selectedIndex) {
                                    // Objects.equals handles a null selection and compares the
                                    // boxed index by value against the index argument.
                                    if (Objects.equals(selectedIndex, getArguments().get("index"))) {
                                        DragLayoutUtils scrollUtils = DragLayoutUtils.INSTANCE;
                                        mViewModel.setScrollState(scrollUtils.getScrollState(mScrollView));
                                    }
                                }
                            };
                        } else if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("index"))) {
                            DragLayoutUtils scrollUtils = DragLayoutUtils.INSTANCE;
                            mViewModel.setScrollState(scrollUtils.getScrollState(mScrollView));
                        }
                        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                    }
                });
                // The plugin WebView is told the page has finished before the parent client's own
                // handling runs.
                mWebView.onPageFinish(ArticleDetailBannerFragment.this);
                super.onPageFinished(webview, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // An empty or null URL, and any URL whose handling throws, is consumed so the
                // WebView does not navigate. Internal links are handed to GBLinksManager first.
                if (url != null && url.length() > 0) {
                    try {
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        }
                        // A URL that carries a video key starts the standalone player but still
                        // goes on to interpretUrl, which decides whether the WebView consumes the
                        // URL.
                        String videoId = getYoutubeUrl(url);
                        if (videoId != null)
                            startYoutubeStandAlonePlayer(videoId, url);

                        // interpretUrl true if intercepted
                        return mWebView.interpretUrl(url);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Names the bridge objects the client expects. Two of them match the interfaces
                // added a few lines below.
                return new String[]{ PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5" };
            }
        });

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // nearly transparent background
        mWebView.setBackgroundColor(0x01000000);
        if (Utils.hasLollipop_API21()) {
            // Lets the page load mixed HTTP and HTTPS content. The setting exists only from API
            // 21.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Called only after the client, the settings and the JavaScript interfaces are all in
        // place.
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void loadWV() {
        String baseUrl = Settings.getGbsettingsWebviewbaseurl();
        // An empty base URL, or one that is only "/", falls back to the app base URL from
        // GBLinksManager.
        if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) {
            baseUrl = GBLinksManager.getAppBaseURL();
        }
        // Relative links and resources in the generated HTML are resolved against the chosen base
        // URL.
        mWebView.loadDataWithBaseURL(baseUrl, mHtmlContent, "text/html", "UTF-8", null);
    }

    protected String formatHtml() {
        GBLog.i(TAG, "formatHtml ");

        // The extra bottom padding arrives in pixels and is converted to dp for the CSS
        // [PADDINGBOTTOM] value.
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        // setting Article's html content
        String newTempHtml = getFirstImageAndReplaceInHTML(mArticle.getContent());

        String htmlContent = mHtmlTemplate.replace("[CONTENT]", Utils.formatNewLinesInContent(newTempHtml));

        // Every img tag gets max-width 100% and automatic height, so photos fit the page width.
        String html = mArticle.replaceTagsInString(htmlContent).replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        html = Utils.handleYoutubeIframe(Utils.encapsulateIframes(html), mSectionId);

        // in case this is an Article_infos, and there is no featured image AND there is no title tag in the template, we add a basic title block on top of the content
        if (this instanceof ArticleDetailBannerInfosFragment && !hasHeaderImage && !mHtmlTemplate.contains("[TITLE]")) {
            // Literal backslash-n sequences in the section's info layout setting become line
            // breaks, and [TITLE] is wrapped in an h1 before the article tags are filled in.
            String titleHtml = "<br /><div class=\"date\">" + Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId).replace("\\n", "<br />") + "</div>";
            titleHtml = titleHtml.replace("[TITLE]", "<h1>" + "[TITLE]" + "</h1>");
            titleHtml = mArticle.replaceTagsInString(titleHtml);
            if (mArticle != null && mArticle.isAvailableForSubscription()) {
                titleHtml = "<div id=\"premiumStickerWrapper\"></div>" + titleHtml; // we add an HTML element that will serve as a layer holder for the sticker
            }
            html = titleHtml + html;
        }
        // in case this is an Article
        if (!newTempHtml.contains("premiumStickerWrapper") && mArticle != null && mArticle.isAvailableForSubscription()) {
            html = "<div id=\"premiumStickerWrapper\"></div>" + html; // we add an HTML element that will serve as a layer holder for the sticker
        }

        // main style with standard formatting options
        String formattedHtml = DataManager.instance().getStringFromResources(R.raw.article_html);

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace affects every "</style>" in the base template, so the custom CSS is
            // placed after each style block.
            formattedHtml = formattedHtml.replace("</style>", "</style>" + "<style type=\"text/css\">" + customCss + "</style>");
        }

        boolean hideImages = Settings.getGbsettingsSectionDetailHidephotos(mSectionId);
        if (hideImages) {
            // Adds an img display:none rule inside every style block before it closes.
            formattedHtml = formattedHtml.replace("</style>", "\nimg {\ndisplay:none\n}\n" + "</style>");
        }

        // viewport content
        formattedHtml = formattedHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        // Pattern.quote is needed because the square brackets in the placeholders are regex
        // characters in replaceAll.
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[MARGINTOP]"), Settings.getGbsettingsSectionsMarginTop(mSectionId, false) + "px");
        // A partial article gets no bottom margin or bottom padding, so the fading overlay can sit
        // directly against the text.
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), (!mArticle.isFullVersion() ? 0 : Settings.getGbsettingsSectionsMarginBottom(mSectionId, false)) + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        // Articles with a sticker get no top padding. The sticker sits in that area, and its
        // height is passed to the page later.
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), (mArticle.isAvailableForSubscription() ? 0 : mPaddingTop) + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), (!mArticle.isFullVersion() ? 0 : mPaddingBottom) + "px");
        // The corner radius for the section shape is converted from pixels to dp. Only the top
        // corners are rounded. The bottom corners are written as 0 px.
        int radius = (int) UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), radius + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), radius + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), 0 + "px");
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), 0 + "px");

        // Titre
        String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String titleCSS = Utils.fontCss(titleFontType,
                Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId),
                getTitleAlign());
        String titleFontFacesCss = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Sous-titre
        String subTitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subTitleCSS = Utils.fontCss(subTitleFontType,
                Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId),
                getTitleAlign());
        String subTitleFontFacesCss = Utils.fontFaceCss(subTitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        // Corps de texte
        String textFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        //The content size is defined by mTextFontSize (Can be changed by the user).
        int textSize = mTextFontSize;

        int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String align = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        align = mIsRtl ? "right" : align;
        String textCSS = Utils.fontCss(textFontType, textSize, textColor, align);
        String textFontFacesCss = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        formattedHtml = formattedHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFacesCss, subTitleFontFacesCss, textFontFacesCss));
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCSS);
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleCSS);
        String sousTitleColorStr = UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), sousTitleColorStr);
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCSS);
        // Uses the raw user font size, the same value that setFontSize applies after the page
        // loads.
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 falls back to the subtitle font colour.
        if (linkColor == 0)
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String linkColorStr = UiUtils.colorForCss(linkColor);
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), linkColorStr);

        // The detail background colour is combined with its opacity before being written as CSS.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        String backgroundColorStr = UiUtils.colorForCss(backgroundColor);
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), backgroundColorStr);

        Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        int borderColor = 0;
        String borderColorStr = UiUtils.colorForCss(borderColor);
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), borderColorStr);
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        String separatorColorStr = UiUtils.colorForCss(separatorColor);
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), separatorColorStr);

        String detailAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        // A separator margin of "auto" centres the separator when titles are centred. Any other
        // alignment gives 0.
        if (detailAlign.equals("center"))
            formattedHtml = formattedHtml.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        else
            formattedHtml = formattedHtml.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");

        String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        formattedHtml = formattedHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        Boolean disableGlobalMargins = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
        // When global margins are disabled, the placeholder is removed. Otherwise it becomes "0
        // !important".
        if (disableGlobalMargins) {
            formattedHtml = formattedHtml.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            formattedHtml = formattedHtml.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        String blockquoteStyle = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        formattedHtml = formattedHtml.replace("[BLOCKQUOTE]", blockquoteStyle);

        // Adds dir="rtl" only when the template contains this exact body and main-div text,
        // newline included.
        if (mIsRtl)
            formattedHtml = formattedHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");

        // 3. Main content
        // We do it last as the others method might interact with its content (mainly substitution)
        formattedHtml = formattedHtml.replace("[CONTENT]", html);

        // remove the src attribute of the array's images from the final HTML, they are loaded later through javascript
        List<GBItemPhoto> imagesList = mArticle.getImages();

        if (null != imagesList) {
            for (GBItemPhoto image : imagesList) {
                if (!Utils.isStringValid(image.getUrl()))
                    continue;
                // Each src="URL" becomes src="". Together with the URL removal in onPageFinished,
                // each photo appears only when the fadeIn script supplies the downloaded file.
                formattedHtml = formattedHtml.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "src=\"\"");
            }
        }

        // Articles with a sticker get a 14 px top margin on the title.
        if (mArticle != null && mArticle.isAvailableForSubscription())
            formattedHtml = formattedHtml.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        else
            formattedHtml = formattedHtml.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");

        // Shape CSS for the article images is added before every closing style tag.
        formattedHtml = formattedHtml.replaceAll("</style>", Utils.generateDetailImagesShapeCss(imagesList, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");

        return formattedHtml;
    }

    public void formatRestrictedContent() {

        // Padding is the section margin plus the dp padding in pixels. For example, a margin of 10
        // with 12 dp at density 3 gives 10 + 36 = 46. The bottom starts at the same value as the
        // left.
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingRight);
        int paddingBottom = paddingLeft;
        // Add the toolbar padding unless the toolbar doesn't use the default height and has no on and background colors
        if (!(mAditionnalPaddingBottom != getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                && Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)) {
            // With a 168 px toolbar and a left padding of 46, the bottom padding becomes 214.
            paddingBottom = mAditionnalPaddingBottom + paddingLeft;
        }

        mRestrictedContentView.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

        // get detail's background color (default to the app's background color)
        // and apply opacity to draw transparent view
        int backgroundLightColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) == 0 ? Settings.getGbsettingsBackgroundcolor() : Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);

        int backColor = UiUtils.addOpacity(backgroundLightColor, Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));

        // draw overlay (used to fade textview into full background color)
        Drawable overlay = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay);
        // The gradient overlay drawable is tinted with the background colour, so the text fades
        // into the same colour as the panel below it.
        mFadingLayout.setBackground(UiUtils.createColoredDrawable(overlay, backColor));

        mRestrictedContentView.setBackgroundColor(backColor);

        mFadingLayout.setVisibility(View.VISIBLE);
        mRestrictedContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Centre alignment wins. Otherwise right-to-left sections align right and all others align
     * left.
     */
    private String getTitleAlign() {
        String align;
        String detailAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        if (detailAlign.equals("center")) {
            align = "center";
        } else {
            align = mIsRtl ? "right" : "left";
        }
        return align;
    }

    /**
     * Outside centre mode, a left-to-right section passes the alignment setting through unchanged.
     * The sticker's Y position equals the WebView top computed in onCreateView (840 in the
     * example, or the navbar height without a banner), so it sits on the first line of the
     * content.
     */
    protected void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        String detailAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        if (detailAlign.equals("center")) {
            mPremiumStickerView.setAlignment("center");
        } else {
            String align = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
            mPremiumStickerView.setAlignment(align);
        }

        int marginX = UiUtils.convertDpToPixel(mPaddingLeft);
        int marginRight = UiUtils.convertDpToPixel(mPaddingRight);
        // 22 dp of top padding sets the sticker's vertical offset inside its view.
        int marginY = UiUtils.convertDpToPixel(22.0f);
        mPremiumStickerView.setPadding(marginX, marginY, marginRight, 0);
        mPremiumStickerView.setBackgroundColor(0);
        mPremiumStickerView.setY(hasHeaderImage ? imageContainerInitialHeight + imageContainerTopMargin - cornerViewHeight : navbarHeight);
    }

    // pass the sticker's height (in css pixels) to the webview
    private void displayPremiumSticker() {
        if (mWebView != null) {
            // The pixel height is divided by density to give CSS pixels. For example, 132 px at
            // density 3 passes 44.
            mWebView.loadUrl("javascript:updatePremiumStickerHeight(" + getPremiumStickerHeight() / screenDensity + ");");
        }
    }

    /**
     * Subclasses can override this to report a different sticker height to the page.
     */
    protected int getPremiumStickerHeight() {
        return mPremiumStickerView.getHeight();
    }

    /**
     * The header image is chosen in order: the article's featured image id, then the first array
     * image if the section allows it, then the first <img> in the content. It sets the header
     * fields, and clears hasHeaderImage whenever no usable image is found.
     */
    private String getFirstImageAndReplaceInHTML(String html) {
        String newHtml = html;
        String featuredImage = mArticle.getIsfeatured();

        if (Utils.isStringValid(featuredImage)) {
            List<GBItemPhoto> imagesList = mArticle.getImages();

            // The loop ends at the first matching id that has a URL. A match without a URL leaves
            // the header URL null, so the loop keeps searching.
            for (int i = 0, size = imagesList.size();
                 i < size && mHeaderImageUrl == null;
                 i++) {
                if (featuredImage.contentEquals(imagesList.get(i).getId())) {
                    mHeaderImageUrl = imagesList.get(i).getUrl();
                    mLargeHeaderImageUrl = imagesList.get(i).getLargeUrl();
                    mHeaderImageId = imagesList.get(i).getId();
                }
            }

            if (Utils.isStringValid(mHeaderImageUrl)) {
                // Every img tag carrying the featured id is removed from the content, so the photo
                // shows only in the banner.
                newHtml = removeImageInHTMLWithID(newHtml, featuredImage);
            } else {
                hasHeaderImage = false;
            }
        } else if (Settings.getGbsettingsSectionsUsefirstarrayasbanner(mSectionId) && mArticle.getImages().size() > 0 && Utils.isStringValid(mArticle.getImages().get(0).getUrl())) {
            mHeaderImageUrl = mArticle.getImages().get(0).getUrl();
            mLargeHeaderImageUrl = mArticle.getImages().get(0).getLargeUrl();
            mHeaderImageId = mArticle.getImages().get(0).getId();
            newHtml = removeImageInHTMLWithID(newHtml, mArticle.getImages().get(0).getId());
        } else if (newHtml.contains("<img")) {
            // find image with src attribute and id attribute (if id not found image won't be displayed)
            Pattern pattern = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
            Matcher matcher = pattern.matcher(newHtml);
            if (matcher.find()) {
                String tempString = matcher.group(1);
                GBLog.d(TAG, "src found = " + matcher.group(1));

                // looking for id in img tag
                Pattern idPattern = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                Matcher idMatcher = idPattern.matcher(newHtml);
                if (idMatcher.find()) {

                    mHeaderImageId = idMatcher.group(1);
                    GBLog.d(TAG, "id found = " + matcher.group(1));
                } else {
                    // no id attribute found in img tag looking in image infos array to find matching src
                    for (GBItemPhoto image : mArticle.getImages()) {
                        if (Utils.isStringValid(image.getUrl()) && image.getUrl().contentEquals(tempString)) {
                            mHeaderImageId = image.getId();
                            break;
                        }
                    }

                }

                if (Utils.isStringValid(mHeaderImageId)) {
                    mHeaderImageUrl = tempString;
                    // The first img tag is hidden with an inline style instead of being removed,
                    // so the HTML keeps its image structure.
                    newHtml = newHtml.replaceFirst("<img", "<img style=\"display:none;\"");
                } else {
                    /* can't update mHeaderImageId here as it leads to multiple PhotoGalleryFullscreenFragment
                    stacking causing app to crash and to broke backStack parameters.
                    */
                    hasHeaderImage = false;
                }

            } else {
                GBLog.d(TAG, "src not found");
                hasHeaderImage = false;
            }
        } else {
            hasHeaderImage = false;
        }

        return newHtml;
    }

    private String removeImageInHTMLWithID(String html, String ID) {
        String newHtml = html;
        // The id is placed into the pattern as-is. For id p1, every img tag containing id="p1" is
        // removed. replace removes all identical copies of a matched tag at once.
        Pattern pattern = Pattern.compile("<img[^>]*id=\"" + ID + "\"[^>]*>");
        Matcher matcher = pattern.matcher(newHtml);
        while (matcher.find()) {
            newHtml = newHtml.replace(matcher.group(), "");
            GBLog.d(TAG, "id found = " + ID);
        }
        return newHtml;
    }

    @Override
    public void imageRetrieved(String imageId, String path) {
        GBLog.i(TAG, "Image retrieved " + path);

        if (mWebView != null) {
            int disableGallery = 0;
            if (Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                disableGallery = 1;
            }

            String fadeInUrl = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", imageId, "file://" + path, FADE_IN_TIME, -1, disableGallery);
            GBLog.d(TAG, "Load image in Webview : " + fadeInUrl);
            mWebView.loadUrl(fadeInUrl);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //when an image is retrieved, webview content height is not set
                // onPageFinished() is not triggered
                // so we re-process iframe one more time to recompute them
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    // ///////////////////////////////////////////////
    //                YouTube
    // //////////////////////////////////////////////
    private void startYoutubeStandAlonePlayer(final String videoId, String fullURL) {

        if (videoId == null || videoId.length() == 0)
            return;
        // Stop any current music
        Utils.stopMusicService();

        YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, fullURL);
    }

    private String getYoutubeUrl(String url) {
        String videoKey = null;
        // Captures the parameter value up to the next '?' or '&'. For a URL containing that
        // parameter with the value abc123 followed by &t=5, it returns abc123. It returns null
        // when there is no match.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);

        if (matcher.find())
            videoKey = matcher.group(1);

        return videoKey;
    }

    // ///////////////////////////////////////////////
    //                Scroll event
    // //////////////////////////////////////////////

    @Override
    public void onScroll(int l, int t) {

        if (getActivity() == null) return;

        int scrollY = t;
        if (hasHeaderImage) {
            scrollY = (int) (t - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight);
        }

        int externScrolly = l;
        if (hasHeaderImage) {
            externScrolly = (int) (l - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight);
        }

        // Each scroll updates the shared scroll state in the model, whatever the page's selection
        // state.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
        if (getActivity() instanceof ArticleDetailActivity) {
            if (scrollY > 0) {
                ((ArticleDetailActivity) getActivity()).onScroll(externScrolly, scrollY);
            } else {
                ((ArticleDetailActivity) getActivity()).onScroll(externScrolly, 0);
            }
        } else if (getActivity() instanceof BookmarkDetailActivity) {
            if (scrollY > 0) {
                ((BookmarkDetailActivity) getActivity()).onScroll(externScrolly, scrollY);
            } else {
                ((BookmarkDetailActivity) getActivity()).onScroll(externScrolly, 0);
            }
        } else if (getActivity() instanceof SearchDetailActivity) {
            if (scrollY > 0) {
                ((SearchDetailActivity) getActivity()).onScroll(externScrolly, scrollY);
            } else {
                ((SearchDetailActivity) getActivity()).onScroll(externScrolly, 0);
            }
        }

        if (hasHeaderImage) {
            // hide the header once scrolled past it, otherwise shrink it by the scrolled amount
            if (t >= imageContainerInitialHeight - cornerViewHeight - ((!isNavbarTransparent(true) && mImageHeaderContainer.getY() == 0) ? navbarHeight : 0)) {
                mImageHeaderContainer.setVisibility(View.INVISIBLE);
                contentCornerBackgroundView.displayBackground();
            } else {
                mImageHeaderContainer.setVisibility(View.VISIBLE);
                contentCornerBackgroundView.hideBackground();
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                // The banner shrinks by the scrolled amount. For example, 720 - 200 = 520 px.
                p.height = (int) (imageContainerInitialHeight - t);
                mImageHeaderContainer.setLayoutParams(p);
            }
            // Adding getScrollY() moves the banner down by the scrolled distance, and the navbar
            // height is added when the navbar is not transparent.
            mImageHeaderContainer.setY((isNavbarTransparent(false) ? 0 : navbarHeight) + mScrollView.getScrollY());
            // The strip follows the banner's shrinking bottom edge. When t equals the scroll
            // view's scrollY, the terms cancel and its position stays at 720 - 30 + 150 = 840.
            contentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight - t + (!isNavbarTransparent(false) ? navbarHeight : 0) + mScrollView.getScrollY());
        } else {
            if (isNavbarTransparent(true)) {
                // With a transparent navbar background and no banner, the corner background
                // appears once the content has scrolled by the navbar height.
                if (t >= navbarHeight) {
                    contentCornerBackgroundView.displayBackground();
                } else {
                    contentCornerBackgroundView.hideBackground();
                }
            }
            contentCornerBackgroundView.setY(navbarHeight - t + mScrollView.getScrollY());
        }
    }

    /**
     * The true value checks only whether the navbar background is transparent. The false value
     * asks NavbarUtils whether the whole navbar is transparent.
     */
    protected boolean isNavbarTransparent(boolean backgroundOnly) {
        if (backgroundOnly) {
            return NavbarUtils.isNavbarBackgroundTransparent(mSectionId);
        } else {
            return NavbarUtils.isNavbarTransparent(mSectionId);
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewScrollY() {
        // Sum of the WebView's own scroll, its top inside its parent and the parent's top. The
        // parent must be a RelativeLayout, because of the cast.
        return mWebView.getScrollY() + mWebView.getTop() + ((RelativeLayout) mWebView.getParent()).getTop();
    }
}

/*
 * Shows the detail screen for one map point: a header image, title, address, distance, an HTML
 * body in a plugin web view, website, phone and mail buttons, a route button and an embedded map
 * with a marker. onCreate looks the point up in the data cache by id and builds the HTML from a
 * raw template, which also settles the header image; onCreateView then builds and styles the views
 * from those fields. Body images are blanked in the HTML and, once the page finishes loading,
 * requested from DataManager; each arrival is pushed into the page through a JavaScript fadeIn
 * call. Scroll events shrink the header, toggle the rounded-corner backdrop, feed a
 * DetailsViewModel shared across the activity and reach the hosting activity. The MapView's
 * lifecycle calls are forwarded by hand.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The detail fragment for a map point.
 */
public class MapsDetailFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener,ObservableWebView.OnScrollChangedCallback {

    /**
     * Log tag used by the GBLog calls in this class, taken from the simple class name.
     */
    static final String TAG = MapsDetailFragment.class.getSimpleName();

    /**
     * Section the point belongs to, read from the arguments; nearly every Settings lookup is keyed
     * by it, so recoverBundle must run before any styling or HTML building.
     */
    private String mSectionId;

    // Items
    private GBMaps mMapPoint;

    // RTL main layout ---
    private boolean mIsRtl = false;

    // Html paddings
    private int mPaddingLeft = 12;
    /**
     * Left and right paddings go into the HTML template as CSS pixels and are also converted from
     * dp for the premium sticker's side padding, so the sticker lines up with the text column.
     */
    private int mPaddingRight = 12;
    /**
     * Bottom padding of the HTML body, written as CSS pixels; no top padding field exists because
     * [PADDINGTOP] is filled with zero.
     */
    private int mPaddingBottom = 4;

    // Layout elements
    private LinearLayout mContentLayout;
    /**
     * Rounded-corner backdrop shown behind the content once the header has scrolled away, or at
     * once when there is no header; hidden while the page is being dragged.
     */
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private ObservableScrollView scrollView;
    private MapView mMapView;
    private ImageView imageHeader;
    private RelativeLayout mImageContainer;
    private RelativeLayout mScrollViewContent;
    /**
     * Web view rendering the HTML built by formatHtml; onPause and onResume are forwarded to it
     * along with the map view.
     */
    private PluginWebView mWebView;
    private PremiumStickerView mPremiumStickerView;
    private GBSettingsShape mBackgroundShape;
    private String mHtmlContent;
    /**
     * Full header height in pixels, set in onCreate and starting at 1. It sizes the header
     * container and gives the scroll offset past which the header is hidden.
     */
    private float imageHeight =1;
    private int adviewHeight;
    /**
     * Collapsed navbar height for the section, applied as the root layout's top padding when the
     * content must start below the navbar.
     */
    private int mNavbarHeight;
    /**
     * Header image URLs, filled by formatHtml from the first image of the point; they stay null
     * when that image has no valid URL.
     */
    private String mHeaderImageUrl = null;
    private String mLargeHeaderImageUrl = null;
    /**
     * Gallery key opened when the header is tapped; onCreateView replaces it with "header" when
     * the id is not already a key of the gallery map.
     */
    private String mHeaderImageId = null;
    /**
     * Cleared by formatHtml when the first image is unusable and by onCreateView when the header
     * URL is empty; it decides root padding, corner layout, header shrinking and the drag-state
     * backdrop logic.
     */
    private boolean hasHeaderImage = true;

    /**
     * Border width in pixels written into the [BORDER_WIDTH] placeholder.
     */
    private static int BORDER_WIDTH = 1;
    /**
     * Fade duration passed as the third argument of the page's fadeIn JavaScript function for each
     * retrieved image.
     */
    private static int FADE_IN_TIME = 100;

    // Ad
    private boolean mHasAdView = false;

    /**
     * Marker added in onMapReady; both icon paths set their bitmap through it, and the
     * asynchronous path skips the update while it is still null.
     */
    private Marker mMarker;

    /**
     * Display density, raised to 1 when it would truncate to 0; it scales the marker pins.
     */
    private float screenDensity;

    /**
     * Handler bound to the looper of the thread that constructs the fragment; it runs the delayed
     * iframe pass after each retrieved image.
     */
    private Handler mHandler = new Handler();

    /**
     * JavaScript bridge registered as "GalleryPicture" in onStart; it keeps the ordered gallery
     * map, keyed by image id, that header taps and page taps open.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    private GBButtonIcon mTravelButton;

    /**
     * Activity-scoped model shared by the detail pages: it receives this page's scroll state and
     * supplies the drag type and the selected page index.
     */
    private DetailsViewModel mViewModel;

    /**
     * Selected-index observer created once, on the first layout change after a page finish, and
     * registered again with the view lifecycle owner on later layouts.
     */
    private Observer<Integer> mPageIndexObserver = null;

    /**
     * Builds the fragment with its arguments. Only the map id is stored, so the point must be in
     * DataManager's detail cache when onCreate runs; the index is later compared with the view
     * model's selected index to decide which page reports its scroll state.
     */
    public static MapsDetailFragment newInstance(String sectionId, GBMaps map, boolean hasAdView, int index) {
        MapsDetailFragment f = new MapsDetailFragment();
        Bundle b = new Bundle();
        b.putBoolean("hasAdView", hasAdView);
        b.putString("section_index",sectionId);
        b.putString("mapId", map.getId());
        b.putInt("map_index_bundle", index);
        f.setArguments(b);
        return f;
    }

    /**
     * Reads the arguments written by newInstance. With null arguments nothing is set, leaving the
     * section id and point null. The point is fetched from the detail cache by id and cast to
     * GBMaps.
     */
    protected void recoverBundle(Bundle args){
        if(args != null){
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_index");
            String mapID = args.getString("mapId");
            mMapPoint = (GBMaps)DataManager.instance().getItemFromCacheForDetails(mapID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Arguments are recovered first because the section id and the point feed every step
        // below.
        recoverBundle(b);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        Resources r = this.getResources();
        mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        adviewHeight = r.getDimensionPixelSize(R.dimen.ad_view_height);

        screenDensity = this.getResources().getDisplayMetrics().density;
        // A density below 1, such as 0.75, truncates to 0 and is replaced by 1; values such as 1.5
        // or 2.625 truncate to a nonzero number and are kept unchanged, since the cast is used
        // only in the comparison.
        screenDensity = (int)screenDensity  == 0 ? 1 : screenDensity;
        // The header keeps a 3:2 ratio with the screen width, e.g. a 1080 px wide screen gives
        // 1080 / 1.5 = 720 px.
        imageHeight = (float) (UiUtils.getScreenWidth(getContext()) / 1.5);

        // formatHtml must run here, before onCreateView, because it also sets the header URLs and
        // may clear hasHeaderImage, which the view setup reads.
        mHtmlContent = formatHtml();
        GBLog.bigString(TAG,new StringBuilder(mHtmlContent));

        LinkedHashMap<String, GBPhotoGalleryContent> images = new LinkedHashMap<>();

        // Collects the point's images into an insertion-ordered map by id for the gallery bridge.
        // Null entries are skipped; a repeated id keeps its first position but takes the later
        // URLs.
        if (mMapPoint != null && mMapPoint.getImages() != null && mMapPoint.getImages().size() != 0) {
            int nbImages = mMapPoint.getImages().size();

            for (int i = 0; i < nbImages; i++) {
                if (mMapPoint.getImages().get(i) != null) {
                    images.put(mMapPoint.getImages().get(i).getId(), new GBPhotoGalleryContent(mMapPoint.getImages().get(i).getUrl(), mMapPoint.getImages().get(i).getLargeUrl()));
                }
            }
        }
        // The bridge receives this map instance, which onCreateView may reorder to put the header
        // first.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);

        // Section shape read once; onCreateView uses its type to decide the rounded-corner layout.
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.maps_detail_fragment, container, false);

        scrollView = rootView.findViewById(R.id.map_scrollview);
        mScrollViewContent = rootView.findViewById(R.id.map_scrollview_content);
        LinearLayout rootLayout = rootView.findViewById(R.id.maps_detail_root);
        mImageContainer = rootView.findViewById(R.id.map_picture_container);
        mContentLayout = rootView.findViewById(R.id.content_detail);
        mContentCornerBackgroundView = rootView.findViewById(R.id.content_corner_view);

        // Header image height
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
        // The container takes the header height computed in onCreate; onScroll later shrinks it as
        // the content scrolls.
        params.height = (int)imageHeight;
        mImageContainer.setLayoutParams(params);

        // The root background combines the section's detail color with its opacity; the corner
        // block below may move this background onto the content layout.
        rootLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        //add the scrollview listener in order to show/hide the navbar
        scrollView.setDisallowChildFocus();
        // Scroll callbacks arrive in onScroll, which drives the header, the corner backdrop, the
        // view model and the host activity.
        scrollView.addOnScrollChangedCallback(this);
        scrollView.setClipToPadding(false);

        // Premium
        if(mMapPoint!=null && mMapPoint.isAvailableForSubscription()) {
            // Subscription content shows the premium sticker; when the item is not the full
            // version, the overlay is shown too, with its top padding increased by the collapsed
            // navbar height so its content starts below the navbar.
            mPremiumStickerView = rootView.findViewById(R.id.map_premium_sticker);
            configurePremiumSticker();

            if(!mMapPoint.isFullVersion()) {
                RestrictedObstrusiveView obstrusiveView = rootView.findViewById(R.id.maps_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1));

                final int paddingTop = obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), paddingTop, obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());

                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Title
        TextView title = rootView.findViewById(R.id.map_title);
        title.setText(mMapPoint.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        if(mMapPoint!=null && mMapPoint.isAvailableForSubscription())
            title.setPadding(title.getPaddingLeft(), UiUtils.convertDpToPixel(5), title.getPaddingRight(), title.getPaddingBottom());

        // Subtitle
        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        GBRelativeLayout dateContainer = rootView.findViewById(R.id.distance_container);
        dateContainer.setIsRtl(mIsRtl);
        GBLinearLayout addressContainer = rootView.findViewById(R.id.address_container);
        addressContainer.setIsRtl(mIsRtl);

        // TextView Subtitle
        TextView subtitle = rootView.findViewById(R.id.map_adress);
        subtitle.setText(mMapPoint.getAddress());
        subtitle.setTextColor(subtitleColor);
        subtitle.setTextSize(subtitleSize);
        subtitle.setTypeface(typeface);

        // Content
        mWebView = rootView.findViewById(R.id.map_content);
        PluginParams params1 = new PluginParams();
        params1.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, params1));
        mWebView.setGbHref(mMapPoint.getUrl());
        mWebView.setPageParams(getPageParams());

        ImageView locationIcon = rootView.findViewById(R.id.map_kilometer_icon);
        GBIcon mapIcon = new GBIcon("location", subtitleColor);
        locationIcon.setImageBitmap(DataManager.instance().getSettingsIcon(mapIcon));
        locationIcon.setVisibility(View.VISIBLE);

        // Long clicks are consumed and long-clicking is disabled, so a long press on the body does
        // nothing.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mTravelButton = rootView.findViewById(R.id.travel_button);

        // Coordinates become strings for the route URL. The button appears only when the section
        // does not disable it and neither string is empty or exactly "0".
        String latitude = String.valueOf(mMapPoint.getLatitude());
        String longitude = String.valueOf(mMapPoint.getLongitude());
        if ( !Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId) && latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0")) {
            initSeeRouteButton(latitude,longitude);
            mTravelButton.setVisibility(View.VISIBLE);
        }

        // Header image
        imageHeader = rootView.findViewById(R.id.map_picture);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty or null header URL means no header: the flag is cleared and later code hides
        // the container. Otherwise the image is loaded into the header view.
        if(mHeaderImageUrl == null || mHeaderImageUrl.length() == 0){
            hasHeaderImage = false;
        } else {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
            // When the header's id is not a gallery key, the map is rebuilt with a "header" entry
            // first and the previous entries after it, so the header opens as the first gallery
            // image.
            if(!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)){
                LinkedHashMap<String, GBPhotoGalleryContent> other = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", new GBPhotoGalleryContent(mHeaderImageUrl,mLargeHeaderImageUrl));
                mOpenPhotoJavascriptInterface.getmList().putAll(other);
                mHeaderImageId = "header";
            }
            // Tapping the header opens the gallery at the header's key, passing the header height,
            // unless the section disables the slideshow.
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId))
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                }
            });
        }

        // The root is padded by the navbar height unless there is a header under a transparent or
        // hiding navbar, in which case the image runs up behind the navbar. Without a header the
        // image container is also removed from layout.
        if(!hasHeaderImage || !(NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId))) {
            rootLayout.setPadding(0, mNavbarHeight, 0, 0);
            if (!hasHeaderImage) {
                mImageContainer.setVisibility(View.GONE);
            }
        }

        // Location buttons
        LinearLayout buttonContainer = rootView.findViewById(R.id.maps_buttons_container);
        // Website, phone and mail buttons are laid out two per row in this container.
        addLocationButtons(buttonContainer);

        // Map view
        mMapView = rootView.findViewById(R.id.mapview);
        // MapView needs its lifecycle calls forwarded by hand. This onCreate pairs with onPause,
        // onResume, onLowMemory and onDestroyView below.
        mMapView.onCreate(savedInstanceState);

        // Distance
        if (Utils.isStringValid(mMapPoint.getDistanceString()) && !Settings.getGbsettingsSectionDistancedisabled(mSectionId)) {
            // Distance appears only when the point has a valid distance string and the section
            // does not disable it; it aligns to the start edge in RTL and to the end edge
            // otherwise.
            GBTextView kilometer = rootView.findViewById(R.id.map_kilometer);
            kilometer.setGBSettingsFont(Settings.getGbsettingsSectionDetailDistancefont(mSectionId));
            kilometer.setVisibility(View.VISIBLE);
            kilometer.setText(mMapPoint.getDistanceString());
            kilometer.setGravity(mIsRtl ? Gravity.START : Gravity.END);
        }

        // Gravity
        if (mIsRtl) {
            // RTL sections right-align the root, the title and the address.
            rootLayout.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            subtitle.setGravity(Gravity.RIGHT);
        }

        // Results from the video player are observed for as long as this view lives.
        initYoutubeErrorObserver();

        // Corner
        if(mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {
            // The rounded-corner style applies only when the section shape is not sharp, the
            // background color is nonzero and its opacity is exactly 1. The backdrop is moved down
            // by the navbar height unless the navbar background is transparent.
            mContentCornerBackgroundView.initUI(mSectionId);
            if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
                mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId));

            // With a header, the container grows by the corner height and the content gets an
            // equal negative top margin, so the rounded content overlaps the image bottom; with a
            // 720 px header and a 24 px corner, the container becomes 744 px and the content moves
            // up 24 px.
            if(hasHeaderImage) {
                // Edit image layout height and content layout top margin to fit corner
                ViewGroup.MarginLayoutParams layoutParamsImage = (ViewGroup.MarginLayoutParams) mImageContainer.getLayoutParams();
                layoutParamsImage.height += getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                mImageContainer.setLayoutParams(layoutParamsImage);
                ViewGroup.MarginLayoutParams layoutParamsContent = (ViewGroup.MarginLayoutParams) mContentLayout.getLayoutParams();
                layoutParamsContent.topMargin = -getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                mContentLayout.setLayoutParams(layoutParamsContent);
            }
            else {
                // Without a header there is nothing to scroll past, so the backdrop shows at once.
                mContentCornerBackgroundView.displayBackground();
            }

            // Without a header under a transparent navbar the root itself is clipped to the shape;
            // otherwise the root turns transparent and the content layout takes over the
            // background and the clipping.
            if(!hasHeaderImage && NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                rootLayout.setClipToOutline(true);
                rootLayout.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape),true,true,true,false));
            }
            else {
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
                mContentLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
                mContentLayout.setClipToOutline(true);
                mContentLayout.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape),true,true,true,false));
            }

        }

        // Key under which InsetsManager tracks this section's detail screen.
        String insetKey = mSectionId + "details";

        InsetsManager.INSTANCE.getScreenState(insetKey).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                // Each screen-state change recomputes the bottom inset for the key and applies it
                // as the scroll content's bottom padding.
                int bottomInsetPixels = InsetsManager.INSTANCE.getInsetValue(insetKey, false, true, true, true );
                mScrollViewContent.setPadding(mScrollViewContent.getPaddingLeft(), mScrollViewContent.getPaddingTop(), mScrollViewContent.getPaddingRight(), bottomInsetPixels );
            }
        });

        // Scoped to the activity, so every detail page hosted by that activity shares the same
        // model.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        // Observe dragType and init current scroll state when it changes
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // While the page is dragged (nonzero translation) the backdrop is hidden; at rest
                // it follows the onScroll rule: shown once the scroll reaches the header height
                // minus the corner height, and always shown without a header.
                if(dragType.getTranslationY() != 0) {
                    mContentCornerBackgroundView.hideBackground();
                }
                else {
                    if(hasHeaderImage) {
                        if(scrollView.getScrollY() >= imageHeight - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height))
                            mContentCornerBackgroundView.displayBackground();
                        else
                            mContentCornerBackgroundView.hideBackground();
                    }
                    else
                        mContentCornerBackgroundView.displayBackground();
                }
            }
        });

        return rootView;
    }

    /**
     * Handles video player start-up results: a recoverable error shows the library's resolution
     * dialog, any other error is logged, and a valid video URL in the response is then opened
     * through IntentUtils whether or not an error was reported.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null) {
                    if (response.getErrorReason() != null) {
                        // User recoverable errors : open API Youtube player to solve the problem
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        }

                        // Non user recoverable error : log it
                        else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }

                    if (Utils.isStringValid(response.getVideoUrl()))
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the MapView lifecycle started in onCreateView.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Memory warnings must also reach the MapView by hand.
        mMapView.onLowMemory();
    }

    /**
     * Buttons are placed two per row in the order website, phone, mail. With all three, website
     * and phone fill the first row and mail shares the second with a spacer; with website and mail
     * only, both share one row; a lone button gets a spacer to stay half width. A row with no
     * buttons is never added.
     */
    private void addLocationButtons(LinearLayout parentButtonsLayout) {

        LinearLayout currentLine = createButtonLineContainer();

        if (Utils.isStringValid(mMapPoint.getWebsite())) {
            currentLine.addView(createButton(ButtonType.WEBSITE));
        }
        if (Utils.isStringValid(mMapPoint.getPhoneNumber())) {
            currentLine.addView(createButton(ButtonType.TEL));
        }

        // After website and phone, a full row is added to the parent and a fresh one started; a
        // row holding one button keeps collecting.
        currentLine = checkAndManageFullLine(parentButtonsLayout, currentLine);

        if (Utils.isStringValid(mMapPoint.getEmail())) {
            currentLine.addView(createButton(ButtonType.MAIL));
        }

        // Specific case : 1 button on the line. Add an empty view weight 1.0 to keep the button at half width
        if(currentLine.getChildCount()==1){
            // The spacer has weight 1 and the same side margins as a button, so it takes the other
            // half of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1f);
            params.rightMargin = params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding_details);
            currentLine.addView(new View(currentLine.getContext()), params);
        }

        if(currentLine.getChildCount()>0) {
            parentButtonsLayout.addView(currentLine);
        }
    }

    /**
     * New row with a weight sum of 2, so two weight-1 buttons split it evenly, and a 7 dp top
     * margin.
     */
    private LinearLayout createButtonLineContainer() {
        LinearLayout currentLine = new LinearLayout(getActivity());
        currentLine.setWeightSum(2);
        currentLine.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiUtils.convertDpToPixel(7f, getActivity());
        currentLine.setLayoutParams(layoutParams);
        return currentLine;
    }

    /**
     * Returns the row to keep filling: when the given row has two or more children it is added to
     * the parent and a fresh row is returned; otherwise the same row comes back.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout parentButtonsLayout, LinearLayout currentLine) {
        // if 2 buttons on the line, we add the line to the parent layout and create a new one
        if(currentLine.getChildCount()>1) {
            parentButtonsLayout.addView(currentLine);
            currentLine = createButtonLineContainer();
        }
        return currentLine;
    }

    /**
     * Creates a weight-1 icon button styled at level 2 from the section's action-button settings.
     * Each type sets its icon, a one-line ellipsized label and its click action.
     */
    private GBButtonIcon createButton(ButtonType buttonType) {
        GBButtonIcon button = new GBButtonIcon(getActivity());
        resizeButton(button);

        GBSettingsButton settings = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.map_detail_icon_w);

        switch(buttonType) {
            case TEL:
                helper.styleButtonWithLevelAndIcon(2, settings, "phone", iconSize);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(mMapPoint.getPhoneNumber());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call uses the URL form of the phone number, while the label shows
                        // the plain number.
                        IntentUtils.dialNumber(getActivity(), mMapPoint.getPhoneNumberUrl());
                    }
                });
                break;

            case WEBSITE:
                helper.styleButtonWithLevelAndIcon(2, settings, "web", iconSize);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                // The label is the section's browse-website text rather than the URL itself.
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Internal link handled by the app
                        if (!GBLinksManager.instance().processInternalLink(mMapPoint.getWebsite(), GBLinkContextBundle.createWebviewContext(getActivity(), mMapPoint.getWebsite(), mSectionId))) {
                            // Custom or external browser
                            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
                        }
                    }
                });
                break;

            case MAIL:
                helper.styleButtonWithLevelAndIcon(2, settings, "email", iconSize);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Composes a mail to the point's address, with empty strings for the other
                        // two arguments.
                        IntentUtils.sendMail(getActivity(), "", "", mMapPoint.getEmail());
                    }
                });
                break;
        }
        return button;
    }

    /**
     * Styles the route button at level 1 with a map icon and the section's info-strip label. A tap
     * opens a Google Maps directions URL with the point as destination, e.g. coordinates 48.85 and
     * 2.35 give daddr=48.85,2.35, and the system chooses the app that handles it.
     */
    private void initSeeRouteButton(final String latitude, final String longitude) {

        GBSettingsButton settings = Settings.getGbsettingsSectionDetailSeeroutebutton(mSectionId);

        GBButtonGlobalStyleHelper.startHelperButton(mTravelButton)
                .styleButtonWithLevelAndIcon(1, settings, "map", getResources().getDimensionPixelSize(R.dimen.map_detail_lv1button_icon_w));
        mTravelButton.getTextView().setMaxLines(1);
        mTravelButton.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        mTravelButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
        mTravelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://maps.google.com/maps?daddr=" + latitude + "," + longitude;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Each button gets zero width with weight 1 and the shared detail padding as its margin on all
     * four sides.
     */
    private void resizeButton(GBButtonIcon button) {
        LinearLayout.LayoutParams layoutParamsCol3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        int margin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding_details);
        layoutParamsCol3.leftMargin = margin;
        layoutParamsCol3.topMargin = margin;
        layoutParamsCol3.rightMargin = margin;
        layoutParamsCol3.bottomMargin = margin;
        button.setLayoutParams(layoutParamsCol3);
    }

    /**
     * Called for each scroll of the scroll view; only hosts of the three listed activity types
     * receive the event. For the header: once scrollY reaches imageHeight minus the corner height
     * it is hidden and the backdrop shown; before that it stays visible, shrinks by the scroll
     * offset and is pushed down by the same amount, so it appears fixed while the content slides
     * over it.
     */
    @Override
    public void onScroll(int l, int t) {
        // forward event to mother activity
        if (getActivity() instanceof MapsDetailClassicActivity) {
            MapsDetailClassicActivity activity = (MapsDetailClassicActivity) getActivity();
            activity.onScroll(l, t);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            BookmarkDetailActivity activity = (BookmarkDetailActivity) getActivity();
            activity.onScroll(l, t);
        }
        if (getActivity() instanceof SearchDetailActivity) {
            SearchDetailActivity activity = (SearchDetailActivity) getActivity();
            activity.onScroll(l, t);
        }
        // set current scrollY for vertical drag
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));

        if (hasHeaderImage) {
            if ( t >= imageHeight - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height)) {
                mImageContainer.setVisibility(View.INVISIBLE);
                mContentCornerBackgroundView.displayBackground();
            }
            else {
                mImageContainer.setVisibility(View.VISIBLE);
                mContentCornerBackgroundView.hideBackground();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
                // E.g. with a 720 px header and scrollY 200, the container becomes 520 px tall
                // with a 200 px top margin.
                layoutParams.height = (int) (imageHeight - t);
                layoutParams.topMargin = t;
                mImageContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map and web views are paused after the fragment's own pause.
        mMapView.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        // Gets to GoogleMap from the MapView and does initialization stuff
        mMapView.onResume();
        // The map is resumed before the asynchronous map request. When the map is ready, a marker
        // is placed at the point with title and address as info-window text (empty strings when
        // null), its icon is set, its info window is opened and the camera moves to zoom 14 on it.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                if(mMap != null) {
                    float longitude = Float.valueOf(mMapPoint.getLongitude());
                    float latitude = Float.valueOf(mMapPoint.getLatitude());

                    String title = mMapPoint.getTitle();
                    String address = mMapPoint.getAddress();

                    if (title == null) {
                        title = "";
                    }

                    if (address == null) {
                        address = "";
                    }

                    LatLng markerPosition = new LatLng(latitude, longitude);
                    Marker marker = mMap.addMarker(new MarkerOptions().position(markerPosition).title(title).snippet(address));
                    mMarker = marker;
                    // The marker is stored before the icon is set, because both icon paths write
                    // through mMarker.
                    setIconToMarker();

                    marker.showInfoWindow();
                    try
                    {
                        // Updates the location and zoom of the MapView
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(markerPosition, 14.0f);
                        mMap.moveCamera(cameraUpdate);
                    }
                    catch (Exception e)
                    {

                    }

                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });
        mWebView.onResume();
        super.onResume();
    }

    /**
     * Chooses the marker icon. A point with its own pin URL loads it asynchronously and colors it
     * with the point's pin color; otherwise the section's default pin, when available as a
     * settings bitmap, is scaled, colored with the section color and applied at once, anchored at
     * its center.
     */
    private void setIconToMarker() {
        String url = mMapPoint.getPinIconUrl();
        if (Utils.isStringValid(url)) {
            DataManager.instance().loadItemImageBitmap(url, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String url, final Bitmap bitmap) {
                    // The load callback may arrive off the main thread, so the marker update is
                    // run on the main thread, posted through the activity when needed; if the
                    // activity is gone the bitmap is dropped.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        updateMarkerIcon(bitmap);
                    } else if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateMarkerIcon(bitmap);
                            }
                        });
                    }
                }

                @Override
                public void onImageLoadFailed(String url) {

                }
            });
        }

        // Use default pin
        else {
            Bitmap bmp = null;
            if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                bmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
            }

            if (bmp != null) {
                // Colors the default pin and sets it on the marker
                Bitmap resizedBmp = createScaledPin(bmp);
                Bitmap markerIcon = UiUtils.createColoredBitmap(resizedBmp, Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId));
                BitmapDescriptor bmd = BitmapDescriptorFactory.fromBitmap(markerIcon);

                mMarker.setIcon(bmd);
                mMarker.setAnchor(0.5f, 0.5f);
            }
        }
    }

    /**
     * Applies a loaded pin: scaled by density, colored with the point's pin color and centered on
     * the position. Nothing happens without a marker or a bitmap; any exception during the
     * conversion is logged and the old icon stays.
     */
    private void updateMarkerIcon(Bitmap bitmap) {
        if (mMarker != null && bitmap != null) {
            try {
                Bitmap resizedBmp = createScaledPin(bitmap);
                Bitmap markerIcon = UiUtils.createColoredBitmap(resizedBmp, mMapPoint.getPinIconColor());
                BitmapDescriptor bmd = BitmapDescriptorFactory.fromBitmap(markerIcon);

                mMarker.setIcon(bmd);
                mMarker.setAnchor(0.5f, 0.5f);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Loads the built HTML with a base URL so relative links and assets resolve; a setting
     * rejected by Utils.isStringValid, or one that is only "/", falls back to the app base URL.
     */
    @Override
    protected void loadWV() {
        String baseUrl = Settings.getGbsettingsWebviewbaseurl();
        if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) {
            baseUrl = GBLinksManager.getAppBaseURL();
        }
        mWebView.loadDataWithBaseURL(baseUrl, mHtmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onStart() {
        // Reset on each start so the next page finish requests the body images again.
        imagesRequested = false;
        // Screen size is read once; its width is the size requested for each body image.
        Point size = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Once the page is loaded we can load the images and replace them
                List<GBItemPhoto> images = mMapPoint.getImages();

                Utils.handleDetailIframes(mWebView,mSectionId);

                // Each valid image URL is removed from the stored HTML and fetched through
                // DataManager, which reports back through imageRetrieved; the flag stops repeat
                // requests when the page finishes again within the same start.
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto img : images) {
                        if (img != null && Utils.isStringValid(img.getUrl())) {
                            // replace the image by nothing
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(img.getUrl()), "");
                            // ask the image to DataManager
                            DataManager.instance().getItemPhoto(img.getId(), img.getUrl(), MapsDetailFragment.this, size.x, 10);
                        }
                    }
                    imagesRequested = true;
                }

                // A layout listener is added on every page finish. Only the page whose index
                // matches the selected index sends its scroll state. The observer is created
                // once and registered again with each new view.
                scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Set initial scroll to viewModels
                        // Initial dragView state is collapsed so we need to set scroll state only when corresponding page is visible
                        if(mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer index) {
                                    if (Objects.equals(index, getArguments().get("map_index_bundle")))
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                }
                            };
                        }
                        else {
                            if(Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("map_index_bundle"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                            }
                        }
                        // LiveData ignores a second registration of the same observer with the
                        // same owner, so repeated layouts within one view add no copies.
                        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                    }
                });


                // Notifies the plugin web view that the page finished, then lets the base client
                // run.
                mWebView.onPageFinish(MapsDetailFragment.this);

                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Decides every navigation: internal app links are consumed; URLs carrying the
                // video parameter open the standalone player; others go to interpretUrl, whose
                // result is returned. Empty URLs, videos and exceptions all return true, so the
                // web view does not load them itself.
                if (url != null && url.length() > 0) {
                    try {
                        // check for back openLinks
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        }

                        String videoID = getYoutubeUrl(url);
                        if (videoID == null) {
                            return mWebView.interpretUrl(url);

                        } else { // Youtube
                            // Open the Youtube video in the StandAlone player
                            startYoutubeStandAlonePlayer(videoID, url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Names the client reports as JavaScript interfaces: the plugin post interface and
                // the gallery bridge added below.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture"};
            }

        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The gallery bridge is exposed to page scripts under the same name the client lists.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Matches the [BACKGROUNDCOLOR] written into the HTML, so the web view and the page share
        // one background.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        if (Utils.hasLollipop_API21()) {
            // Mixed content runs in compatibility mode on API 21 and above, where the setting
            // exists.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        super.onStart();
    }

    /**
     * Builds the full page: wraps the point's content, prepares images and iframes, removes the
     * header image from the body, fills the raw template's placeholders with section styles,
     * inserts the content, blanks each image src so images arrive later through fadeIn, and adds
     * image shape CSS before each </style>. Sets the header fields as a side effect.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");

        String htmlTemplate = null;
        String htmlString = "";

        // encapsulate iframes
        htmlString = "<div class=\"content\">" + Utils.formatNewLinesInContent(mMapPoint.getContent()) + "</div>";
        // Each <img tag gets max-width and auto height attributes so images fit the width.
        htmlString = htmlString.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        htmlString = Utils.encapsulateIframes(htmlString);

        htmlString = Utils.handleYoutubeIframe(htmlString,mSectionId);

        // remove header image from html to avoid displaying it in the contents too
        if(mMapPoint.getImages().size() > 0 && Utils.isStringValid(mMapPoint.getImages().get(0).getUrl())){
            mHeaderImageUrl = mMapPoint.getImages().get(0).getUrl();
            mLargeHeaderImageUrl = mMapPoint.getImages().get(0).getLargeUrl();
            mHeaderImageId = mMapPoint.getImages().get(0).getId();

            // The first image's tag is found by its id attribute and removed so the header does
            // not appear twice; only the first matching tag is removed.
            final Matcher matcher = Pattern.compile("<img[^>]*id=\""+ mMapPoint.getImages().get(0).getId() +"\"[^>]*>").matcher(htmlString);
            if (matcher.find()){
                htmlString = htmlString.replace(matcher.group(0),"");
                GBLog.d(TAG,"id found = "+ mMapPoint.getImages().get(0).getId());
            } else {
                GBLog.d(TAG,"src not found");
            }
        }
        else {
            hasHeaderImage = false;
        }

        htmlTemplate = DataManager.instance().getStringFromResources(R.raw.map_html);

        // CUSTOM CSS ---
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // Custom CSS goes in a new style block after each </style> of the template, so it
            // follows the built-in rules.
            htmlTemplate = htmlTemplate.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // The viewport is fixed at device width with zooming disabled.
        htmlTemplate = htmlTemplate.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // Margins are zero; side and bottom paddings come from the fields and the top padding is
        // zero.
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINLEFT]"), 0 + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINRIGHT]"), 0 + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINBOTTOM]"), 0 + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), 0f + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // Title font
        String style = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int size = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int color = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        String align = mIsRtl ? "right" : "left";
        String fontFaceTitle = Utils.fontFaceCss(style, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        String fontCSSTitle = Utils.fontCss(style, size, color, align);

        // Subtitle font
        style = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        size = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        align = mIsRtl ? "right" : "left";
        String fontFaceTitle2 = Utils.fontFaceCss(style, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        String fontCSSSubTitle = Utils.fontCss(style, size, color, align);

        // Text font
        style = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        color = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        size = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        align = mIsRtl ? "right" : "left";
        String fontFaceText = Utils.fontFaceCss(style, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        String fontCSSText = Utils.fontCss(style, size, color, align);

        // The three @font-face blocks, one per line, fill [FONT-FACE].
        String fontFaces = String.format("%s\n%s\n%s\n", fontFaceTitle, fontFaceTitle2, fontFaceText);

        htmlTemplate = htmlTemplate.replace("[FONT-FACE]", fontFaces);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TITLEFONT]"), fontCSSTitle);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SUBTITLEFONT]"), fontCSSSubTitle);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TEXTFONT]"), fontCSSText);
        // size was last assigned from the text font, so [FONTSIZE] gets the body text size.
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[FONTSIZE]"), size + "px");

        // LINK ---
        color = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 falls back to the subtitle color.
        if (color == 0) {
            color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        String linkColor = UiUtils.colorForCss(color);

        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[LINKCOLOR]"), linkColor);
        String bigColor = UiUtils.colorForCss(Color.parseColor("#01FFFFFF"));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), bigColor);
        bigColor = UiUtils.colorForCss(Color.TRANSPARENT);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDERCOLOR]"), bigColor);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        bigColor = UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), bigColor);

        String borderType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), borderType);

        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // set specific blockquote format for rtl or ltr
        String replacement = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        htmlTemplate = htmlTemplate.replace("[BLOCKQUOTE]", replacement);

        // RTL adds dir="rtl" to the main div; this only takes effect if the template contains this
        // exact text, including the newline.
        String rtl_string = "<body>\n<div class=\"main\">";
        String rtl_string_end = "<body>\n<div class=\"main\" dir=\"rtl\">";
        if (mIsRtl) {
            htmlTemplate = htmlTemplate.replace(rtl_string, rtl_string_end);
        }

        // Replace [CONTENT] with parsed content
        String returnString = htmlTemplate.replace("[CONTENT]", htmlString);
        List<GBItemPhoto> images = mMapPoint.getImages();

        if(images != null) {
            for (GBItemPhoto image : images) {
                if (image != null && image.getUrl() != null) {
                    // Each image's src="url" becomes an empty src, so nothing loads until fadeIn
                    // supplies the local file; running on the whole page also covers srcs outside
                    // the content.
                    returnString = returnString.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "" + "src=\"" + "\"" + "");
                }
            }
        }

        String imgStr = Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId));

        // Image shape CSS is inserted before every </style> in the page, including the custom CSS
        // block.
        return returnString.replaceAll("</style>", imgStr + "\n </style>");
    }


    /**
     * True once body images were requested for the current start; reset in onStart.
     */
    private boolean imagesRequested;


    @Override
    public void imageRetrieved(String imageId, String url) {

        GBLog.i(TAG, "Image retrieved " + url);

        // The content bitmap
        if (mWebView != null) {
            String call = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", imageId, "file://" + url, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + call);
            mWebView.loadUrl(call);
        }

        // Delay js trying to handle content
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView,mSectionId);
            }
        }, 1000);
    }

    /**
     * Stops the music service and opens the video player; a null or empty id does nothing.
     */
    private void startYoutubeStandAlonePlayer(String videoID, String url) {
        if (videoID != null && videoID.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoID, url);
        }
    }

    /**
     * Returns the value of the parameter matched by the pattern, read up to the next ? or &, or
     * null when it is absent; e.g. a URL ending in "=abc123&autoplay=1" gives "abc123".
     */
    private String getYoutubeUrl(String url) {
        String result = null;
        final Matcher matcher = Pattern.compile("goodbarberyoutube=([^?&]+)").matcher(url);
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    private Bitmap createScaledPin(Bitmap source) {
        // Scales the pin by density / 3 in both dimensions: a 96 px source stays 96 px at density
        // 3 and becomes 64 px at density 2. Filtering is off.
        return Bitmap.createScaledBitmap(source, (int) (source.getWidth() * screenDensity / 3), (int) (source.getHeight() * screenDensity / 3), false);
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Sums the tops of the web view, its parent and the scroll view, each within its own parent;
     * scrolling is not included, see getScrollViewScrollY. The web view's parent must be a
     * LinearLayout or the cast fails.
     */
    public int getWebViewTop() {
        return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Shows the sticker with the same background as the web view, side paddings equal to the HTML
     * paddings taken as dp, 24 dp on top, and alignment following the RTL flag.
     */
    private void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        mPremiumStickerView.setPadding(UiUtils.convertDpToPixel(mPaddingLeft), UiUtils.convertDpToPixel(24.0f), UiUtils.convertDpToPixel(mPaddingRight), 0);
        mPremiumStickerView.setAlignment(mIsRtl ? "right" : "left");
    }


    /**
     * Action buttons that createButton can build.
     */
    private enum ButtonType {
        TEL,
        MAIL,
        WEBSITE,
    }

}

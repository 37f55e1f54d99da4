/*
 * Shows the detail page for one event. The event is taken from the detail cache by the id stored
 * in the fragment arguments. onCreate builds the event HTML from a raw template and picks a header
 * image: the first event photo, or else the first <img> in the content. onCreateView reads that
 * choice to pick the cover or no-cover layout. It then fills in the title, address and dates, adds
 * the action buttons and an optional map, and loads the HTML into a plugin web view. Event photos
 * are requested after the page finishes loading and are pushed into the page through a JavaScript
 * fadeIn call. Scroll callbacks shrink and pin the header, switch the corner background on and
 * off, and send offsets to the host activity and the shared DetailsViewModel.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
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
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailCoverFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback
{
    static final String TAG = EventDetailCoverFragment.class.getSimpleName();

    /**
     * Fade duration passed as the third argument of the page's fadeIn function in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    private String mEventId;
    private GBEvent mEvent;
    private RelativeLayout mScrollViewContent;
    private RelativeLayout mImageHeaderContainer;
    private ObservableScrollView scrollView;
    private ImageView imageHeader;
    private GBButtonIcon coverButton;
    private PluginWebView mWebView;
    private int screenWidth;
    private float screenDensity;
    /**
     * Extra top offset added to the header padding and the content margin, but only when
     * mHasAdView is set.
     */
    private int adviewHeight;
    private boolean mHasAdView;
    private int navbarHeight;
    /**
     * Set in onCreateView when there is no usable header image URL. It chooses which of the two
     * duplicated title/address/date view sets is used, and how onScroll and the drag observer
     * place the corner background.
     */
    private boolean noCover = false;
    private boolean mIsRtl = false;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Makes photos be requested only once per page load. onStop resets it, so the next
     * onPageFinished requests them again.
     */
    private boolean imagesRequested;
    
    private String mHtmlContent;    
    /**
     * Header image URL and id, filled by getFirstImageAndReplaceInHTML in onCreate. A null or
     * empty URL makes onCreateView use the no-cover layout.
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;

    /**
     * Header height in pixels. The value 1 is only a starting value: onCreate overwrites it, and
     * onCreateView adds cornerViewHeight when the rounded corner view is used. onScroll and the
     * drag observer compute their thresholds from it.
     */
    private float imageContainerInitialHeight = 1;

    private GBSettingsShape mBackgroundShape;

    private ContentCornerBackgroundView mContentCornerBackgroundView;

    /**
     * Stays 0 unless the section has a non-sharp shape and a non-zero, fully opaque detail
     * background. In that case it holds the corner dimension. The same condition decides whether
     * the corner view is set up in onCreateView.
     */
    private int cornerViewHeight = 0;

    private String mSectionId;

    private PremiumStickerView mPremiumStickerView;

    private DetailsViewModel mViewModel;

    /**
     * Created lazily on the first layout change after the page loads. It is then reused, so each
     * later observe call passes the same instance.
     */
    private Observer<Integer> mPageIndexObserver = null;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. imageRetrieved uses it to re-run iframe handling after a delay.
     */
    private Handler mHandler = new Handler();

    /**
     * Kinds of action button. TICKET has no case in createButton; it is only ever passed to
     * addCoverButton.
     */
    private enum ButtonType{ TEL, MAIL, TRAVEL, TICKET, WEBSITE }
    
    /**
     * Only the event id is stored, not the event itself. recoverBundle later reads the event back
     * from the detail cache, so the item must already be cached under that id. event_index is
     * compared with the view model's selected page index to tell which page is active.
     */
    public static EventDetailCoverFragment newInstance(String sectionId, GBEvent item, boolean hasAdView, int eventIndex)
    {
        EventDetailCoverFragment fragment = new EventDetailCoverFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", item.getId());
        args.putInt("event_index", eventIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are attached only after construction (see newInstance), so the fields are really
     * filled when onCreate calls recoverBundle again.
     */
    public EventDetailCoverFragment()
    {
        recoverBundle(getArguments());
    }
    
    /**
     * Reads the flags and ids, then looks the event up in the detail cache. Missing keys give
     * false or null. If the id is not cached, mEvent can be null.
     */
    protected void recoverBundle(Bundle args)
    {
        if (args != null)
        {
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_id");
            mEventId = args.getString("event_id");

            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());

        // Must be read before formatHtml, which uses mIsRtl to force right alignment and to pick
        // the RTL blockquote format.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        
        Resources resources = getResources();

        // cover
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenDensity = getResources().getDisplayMetrics().density;
        // The int cast truncates, so any density below 1 becomes 1. For example 0.75 casts to 0
        // and is replaced by 1. A density of 2.0 passes through unchanged.
        screenDensity = (int)screenDensity == 0 ? 1 : screenDensity;

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        // Must match the corner-view condition in onCreateView. Both places rely on
        // cornerViewHeight being non-zero exactly when this holds.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId)!=0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0F){
            cornerViewHeight = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
        }

        // classic V3: add the status bar height to the header
        int statusBarHeight = GBApiUserHelper.INSTANCE.isClassicV3() ? UiUtils.convertDpToPixel(40) : 0;

        // For example, a 250px banner dimension without classic V3 gives 250. With classic V3 the
        // converted 40dp is added to it.
        imageContainerInitialHeight = getResources().getDimension(R.dimen.event_detail_banner_image_header_height) + statusBarHeight;

        // Formatting the HTML with the padding data and fonts params
        mHtmlContent = formatHtml();
        // Newlines in the event content become <br /> so line breaks survive in HTML. Null content
        // is inserted as an empty string.
        mHtmlContent = mHtmlContent.replace("[CONTENT]", mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "");
        mHtmlContent = Utils.encapsulateIframes(mHtmlContent);
        mHtmlContent = Utils.handleYoutubeIframe(mHtmlContent, mSectionId);

        // Extract image (first) from html for cover image, and display title and subtitle over
        mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
        
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        
        // Gallery entries are keyed by image id, in insertion order. A repeated id overwrites the
        // earlier entry, but it keeps its original position.
        LinkedHashMap<String, GBPhotoGalleryContent> galleryItems = new  LinkedHashMap<String, GBPhotoGalleryContent>();

        // Null photo entries are skipped. Each gallery entry pairs the normal URL with the large
        // URL.
        if (mEvent != null && mEvent.getImages()!=null && mEvent.getImages().size()!=0)
        {
            int imagesSize = mEvent.getImages().size();
            for (int i=0; i<imagesSize;i++){
                if (mEvent.getImages().get(i)!=null){
                    galleryItems.put(mEvent.getImages().get(i).getId(), new GBPhotoGalleryContent(mEvent.getImages().get(i).getUrl(), mEvent.getImages().get(i).getLargeUrl()));
                }
            }
        }
        else{
            // Put preview image as main content
            if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)){
                // Used when the event has no photos: the header image found in the HTML becomes
                // the only gallery item, with an empty large URL.
                galleryItems.put(mHeaderImageId, new GBPhotoGalleryContent(mHeaderImageUrl,""));    
            }            
        }
        
        if (mEvent != null)
        {
            List<GBItemPhoto> images = mEvent.getImages();
            if (images != null) {
                for (GBItemPhoto photo : images)
                {
                    if (!Utils.isStringValid(photo.getUrl())) {
                        continue;
                    }
                    // Blanks the src of every event photo so the page first shows empty images.
                    // imageRetrieved later fills them through fadeIn. Pattern.quote makes the URL
                    // match literally, and photos with an invalid URL are left untouched.
                    mHtmlContent = mHtmlContent.replaceAll(Pattern.quote("src=\""+photo.getUrl()+"\""), "src=\"\"");
                }
            }
            // replaceAll inserts the photo-shape CSS before every closing style tag. When
            // formatHtml has added a custom CSS block, this means two insertions.
            mHtmlContent = mHtmlContent.replaceAll("</style>", Utils.generateDetailImagesShapeCss(images,
                    Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");
        }

        // Shared by the web view's GalleryPicture interface and the header click, so both open the
        // same gallery.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(
                getActivity(), galleryItems, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.event_detail_cover_fragment, container, false);

        mScrollViewContent = (RelativeLayout) view.findViewById(R.id.event_scrollview_content);

        mImageHeaderContainer = (RelativeLayout) view.findViewById(R.id.event_detail_banner_image_cover_container);

        scrollView = (ObservableScrollView) view.findViewById(R.id.event_scrollview);
        scrollView.setDisallowChildFocus();
        LinearLayout viewRoot = (LinearLayout) view.findViewById(R.id.event_detail_root);
        // The detail background color with its configured opacity. This is the same color and
        // opacity used in the corner-view condition.
        viewRoot.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        //corner radius
        viewRoot.setClipToOutline(true);
        // Clipping to the outline lets the section's shape clip the whole content column.
        viewRoot.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape),true, true, true, false));

        // Scroll events arrive in onScroll, which drives the header, the corner view and the host
        // activity.
        scrollView.addOnScrollChangedCallback(this);
        Resources resources = getResources();
        
        GBLog.d(TAG,  "!!! onCreateView mHasAdView = " + mHasAdView);
        int paddingTop = mHasAdView ? adviewHeight : 0;

        mImageHeaderContainer.setPadding(0, paddingTop, 0, 0);
        // Lets scroll content draw inside the top padding instead of being cut at it.
        scrollView.setClipToPadding(false);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        // Applies the header height computed in onCreate. It may be enlarged again further down
        // when the corner view is used.
        layoutParams.height = (int) imageContainerInitialHeight;
        mImageHeaderContainer.setLayoutParams(layoutParams);
        
        view.findViewById(R.id.event_rl_parent).setPadding(0, 0, 0, 0);
        imageHeader = (ImageView) view.findViewById(R.id.event_detail_banner_image_header);

        // The image only loads when a URL exists; an empty or null URL hides the header container.
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0)
        {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        }
        else
        {
            mImageHeaderContainer.setVisibility(View.GONE);
        }
        
        // The literal text "null" counts as no URL. This is the only place noCover becomes true,
        // and everything after it depends on that flag.
        if (!Utils.isStringValid(mHeaderImageUrl) || mHeaderImageUrl.equals("null")){
            noCover = true;
            mImageHeaderContainer.setVisibility(View.GONE);
            viewRoot.setPadding(0, 0, 0, 0);
        }
        // Tapping the header opens the gallery at the header image's id, unless the section
        // disables the diaporama.
        if (!noCover){
            // Add DiaporamaInterface to the cover image
            imageHeader.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)){
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage
                        (mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        }
        //(title + date/address) container
        ViewGroup titlesContainer = (ViewGroup) view.findViewById(R.id.event_title_container);
        // The top margin of the collapsed navbar height keeps the titles below the bar. The bottom
        // margin keeps them clear of the rounded corner strip.
        RelativeLayout.LayoutParams layoutParamsTitles = (RelativeLayout.LayoutParams) titlesContainer.getLayoutParams();
        layoutParamsTitles.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        layoutParamsTitles.bottomMargin = cornerViewHeight;
        titlesContainer.setLayoutParams(layoutParamsTitles);

        //Gradient on cover image
        View viewGradient = (View) view.findViewById(R.id.event_detail_cover_image_gradient);

        // RTL is set on all four containers. Only one pair is shown, chosen by noCover below.
        GBLinearLayout noCoverAdressContainer = (GBLinearLayout) view.findViewById(R.id.event_detail_no_cover_fragment_address_container);
        noCoverAdressContainer.setIsRtl(mIsRtl);
        GBLinearLayout coverAdressContainer = (GBLinearLayout) view.findViewById(R.id.event_detail_classic_fragment_address_container);
        coverAdressContainer.setIsRtl(mIsRtl);
        GBLinearLayout noCoverDateContainer = (GBLinearLayout) view.findViewById(R.id.event_detail_no_cover_fragment_subtitle_container);
        noCoverDateContainer.setIsRtl(mIsRtl);
        GBLinearLayout coverDateContainer = (GBLinearLayout) view.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        coverDateContainer.setIsRtl(mIsRtl);

        GBLinearLayout layoutAdressContainer, layoutDateContainer;
        TextView title, adress, date;
        ImageView adressImageView, dateImageView;
        // The two branches choose matching views from the no-cover or cover layout. Everything
        // below works on whichever set was chosen.
        if (noCover){
            layoutDateContainer = noCoverDateContainer;
            layoutAdressContainer = noCoverAdressContainer;

            mImageHeaderContainer.setVisibility(View.GONE);
            title = (TextView) view.findViewById(R.id.event_detail_no_cover_event_title);
            title.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_TEXT_END : View.TEXT_ALIGNMENT_TEXT_START);

            title.setVisibility(View.VISIBLE);
            adress = (TextView) view.findViewById(R.id.event_detail_no_cover_event_address);
            adress.setVisibility(View.VISIBLE);
            adressImageView = (ImageView) view.findViewById(R.id.event_detail_no_cover_event_address_icon);
            adressImageView.setVisibility(View.VISIBLE);
            date = (TextView) view.findViewById(R.id.event_detail_no_cover_event_subtitle);
            date.setVisibility(View.VISIBLE);
            dateImageView = (ImageView) view.findViewById(R.id.event_detail_no_cover_event_subtitle_icon);
            dateImageView.setVisibility(View.VISIBLE);

            coverButton = (GBButtonIcon) view.findViewById(R.id.event_detail_no_cover_event_button);
            coverButton.setIsRtl(mIsRtl);

            mPremiumStickerView = view.findViewById(R.id.event_no_cover_premium_sticker);
        }
        else{
            layoutDateContainer = coverDateContainer;
            layoutAdressContainer = coverAdressContainer;

            title = (TextView) view.findViewById(R.id.event_detail_cover_event_title);
            title.setVisibility(View.VISIBLE);
            adress = (TextView) view.findViewById(R.id.event_detail_cover_event_address);
            adress.setVisibility(View.VISIBLE);
            adressImageView = (ImageView) view.findViewById(R.id.event_detail_cover_event_address_icon);
            adressImageView.setVisibility(View.VISIBLE);
            date = (TextView) view.findViewById(R.id.event_detail_cover_event_subtitle);
            date.setVisibility(View.VISIBLE);
            dateImageView = (ImageView) view.findViewById(R.id.event_detail_cover_event_subtitle_icon);
            dateImageView.setVisibility(View.VISIBLE);

            coverButton = (GBButtonIcon) view.findViewById(R.id.event_detail_cover_event_button);
            coverButton.setIsRtl(mIsRtl);

            mPremiumStickerView = view.findViewById(R.id.event_cover_premium_sticker);
        }

        //hide gradient on cover if disabled
        if (Settings.getGbsettingsSectionDetailHidegradient(mSectionId)){
            viewGradient.setVisibility(View.GONE);
        }

        int titleColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        title.setText(mEvent.getTitle());
        title.setTextColor(titleColor);
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        int subtitlecolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        // The address and date share the subtitle size and typeface. Only their colors differ.
        Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        int dateColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);

        // The container is made visible only for a valid address. The text and style are set
        // either way.
        if (Utils.isStringValid(mEvent.getAddress()))
            layoutAdressContainer.setVisibility(View.VISIBLE);
        adress.setText(mEvent.getAddress());
        adress.setTextColor(subtitlecolor);
        adress.setTextSize(subtitleSize);
        adress.setTypeface(subtitleTypeface);

        GBIcon mapIcon = new GBIcon();
        mapIcon.setIconKey("location");
        // The location icon takes the subtitle color; the clock icon below takes the date color.
        mapIcon.setColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        adressImageView.setImageBitmap(DataManager.instance().getSettingsIcon(mapIcon));

        // Same pattern as the address: shown only for valid dates.
        if (Utils.isStringValid(mEvent.getDates()))
            layoutDateContainer.setVisibility(View.VISIBLE);
        date.setText(mEvent.getDates());
        date.setTextColor(dateColor);
        date.setTextSize(subtitleSize);
        date.setTypeface(subtitleTypeface);

        GBIcon clockIcon = new GBIcon();
        clockIcon.setIconKey("clock");
        clockIcon.setColor(dateColor);

        dateImageView.setImageBitmap(DataManager.instance().getSettingsIcon(clockIcon));

        mWebView = (PluginWebView) view.findViewById(R.id.event_description_text);
        
        PluginParams params = new PluginParams();
        // Gives the page access to every plugin method. The settings also carry the section id.
        params.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, params));
        mWebView.setGbHref(mEvent.getUrl());
        
        // Handle page params of the link scheme received from internal links
        if (getActivity().getIntent().getExtras() != null){
            GBLinkScheme linkScheme  = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (linkScheme != null && !linkScheme.getqFullparams().isEmpty()){
                mWebView.setPageParams(linkScheme.getqFullparams());
            }
        }
        
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The web view is only configured and loaded when the event has valid content.
        if(Utils.isStringValid(mEvent.getContent()))
        {
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
            // These interface names must match the ones listed in getJavascriptInterfaceNames and
            // the names the page script calls.
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
            // On API 21 and above, mixed-content compatibility mode lets the page load some http
            // resources while its base URL is https.
            if (Utils.hasLollipop_API21()) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The screen width in pixels is the requested width for each photo fetch in
            // onPageFinished.
            final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

            mWebView.setWebViewClient(new CustomWebViewClient()
            {
                @Override
                protected String[] getJavascriptInterfaceNames()
                {
                    // The client is told the names of the injected interfaces. Keep this list in
                    // sync with the addJavascriptInterface calls.
                    return new String[] {PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "GalleryPicture",
                            "VideoHTML5"
                    };
                }
                
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    List<GBItemPhoto> images = mEvent.getImages();
                    
                    //make all iframe responsive & centered
                    Utils.handleDetailIframes(mWebView, mSectionId);

                    // If the webpage has been loaded and there are some images to replace...
                    if (images != null && !imagesRequested)
                    {
                        for (GBItemPhoto photo : images)
                        {
                            if (!Utils.isStringValid(photo.getUrl()))
                                continue;

                            // Replace and requesting the image after setting up a placeholder...
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), EventDetailCoverFragment.this, 
                                    screenSizePixels.x, 10);
                        }
                        imagesRequested = true;
                    }

                    // A new layout listener is added on each page finish. On its first call it
                    // only creates the page-index observer. On later calls it pushes the scroll
                    // state straight away when this page is the selected one. Observing again with
                    // the same observer and the same owner is ignored by LiveData.
                    scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if(mPageIndexObserver == null) {
                                mPageIndexObserver = new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer integer) {
                                        // The stored event_index is an Integer. Objects.equals
                                        // makes a null selection never match, and an equal index
                                        // pushes this page's scroll state.
                                        if (Objects.equals(integer, EventDetailCoverFragment.this.getArguments().get("event_index"))) {
                                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                        }
                                    }
                                };

                            } else if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), EventDetailCoverFragment.this.getArguments().get("event_index"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                            }
                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                        }
                    });

                    mWebView.onPageFinish(EventDetailCoverFragment.this); 
                    
                    super.onPageFinished(view, url);
                }
                
                // Returns true, so the web view does not navigate on its own, except when
                // interpretUrl returns false. Internal links go to the links manager, player links
                // open the player, and everything else goes to interpretUrl. An exception is
                // logged and the URL is still consumed.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    if (url != null && url.length() > 0)
                    {
                        GBLog.d(TAG, "override url: " + url);
                        try
                        {
                            boolean isInternalLink = GBLinksManager.instance().processInternalLink(
                                    url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));
                            if (isInternalLink){
                                return true;    
                            }
                            
                            // Youtube
                            String youtubeId = getYoutubeUrl(url);
                            if (youtubeId == null)
                            {
                                return mWebView.interpretUrl(url);
                            }
                            startYoutubeStandAlonePlayer(youtubeId, url);
                        }
                        catch (Exception e)
                        {
                            GBLog.w(TAG, e.getMessage());
                        }
                    }
                    return true;
                }
            });

            String baseAppUrl = Settings.getGbsettingsWebviewbaseurl();
            // An empty or "/" setting falls back to the app base URL, so relative links and
            // resources in the HTML still resolve.
            if (!Utils.isStringValid(baseAppUrl) || baseAppUrl.trim().contentEquals("/"))
            {
                baseAppUrl = GBLinksManager.getAppBaseURL();
            }            
            mWebView.loadDataWithBaseURL(baseAppUrl, mHtmlContent, "text/html", "utf-8", null);
        }

        // Buttons
        LinearLayout bottombar_buttons = (LinearLayout) view.findViewById(R.id.event_detail_cover_maps_buttons_container);
        addButtons(bottombar_buttons);

        // Defining the map elements
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        // Coordinates must be non-empty and not exactly "0". A value like "0.0" still passes. This
        // is the same rule addButtons uses for the route button.
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0"))
        {
            RelativeLayout containerMap = (RelativeLayout) view.findViewById(R.id.event_detail_cover_map_container);
            containerMap.setVisibility(View.VISIBLE);

            int screenW = resources.getDisplayMetrics().widthPixels;

            // The map is a square as wide as the screen, placed below the content column at the
            // bottom of its parent.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenW, screenW);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            relativeParams.addRule(RelativeLayout.BELOW, viewRoot.getId());
            containerMap.setLayoutParams(relativeParams);

            addMap(containerMap);
        }

        if (mIsRtl) {
            if (noCover) title.setGravity(Gravity.RIGHT);
            viewRoot.setGravity(Gravity.RIGHT);
        }

        // Subscription-only events show the premium sticker. If this is not the full version, an
        // opaque overlay covers the content, with extra top padding so it starts below the navbar.
        if(mEvent != null && mEvent.isAvailableForSubscription())
        {
            configurePremiumSticker();

            if(!mEvent.isFullVersion())
            {
                RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) view.findViewById(R.id.event_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1));
                int padding = obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                int left = obstrusiveView.getPaddingLeft();
                int right = obstrusiveView.getPaddingRight();
                int bottom = obstrusiveView.getPaddingBottom();
                obstrusiveView.setPadding(left, padding, right, bottom);
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        initYoutubeErrorObserver();

        //content view apparance - corner radius background
        mContentCornerBackgroundView = (ContentCornerBackgroundView) view.findViewById(R.id.content_corner_view);

        // Same condition as in onCreate, so cornerViewHeight is non-zero exactly in this branch.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId)!=0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0F)
        {
            mContentCornerBackgroundView.initUI(mSectionId);
            mContentCornerBackgroundView.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams layoutParamsContent = (ViewGroup.MarginLayoutParams) viewRoot.getLayoutParams();

            if (!noCover)
            {
                // For example, with a 250px header and a 24px corner, the header grows to 274 and
                // the corner view sits at 250. The content margin is 274 - 24 = 250 plus any ad
                // offset, so the content starts where the original header ended, under the rounded
                // strip.
                imageContainerInitialHeight += cornerViewHeight;
                ViewGroup.MarginLayoutParams layoutParamsContainer = (ViewGroup.MarginLayoutParams) mImageHeaderContainer.getLayoutParams();
                layoutParamsContainer.height  = (int) imageContainerInitialHeight;
                mImageHeaderContainer.setLayoutParams(layoutParamsContainer);
                mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight);
                layoutParamsContent.topMargin = (int) imageContainerInitialHeight + (mHasAdView ? adviewHeight : 0) - cornerViewHeight;

            } else {
                // Without a cover, the content starts just below the collapsed navbar. The corner
                // background is shown right away only when the navbar is opaque; for a transparent
                // navbar, onScroll toggles it.
                layoutParamsContent.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (mHasAdView ? adviewHeight : 0);
                mContentCornerBackgroundView.setY(navbarHeight);

                if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    mContentCornerBackgroundView.displayBackground();
                }
            }

            viewRoot.setLayoutParams(layoutParamsContent);
        }
        else{
            // Without the corner view, the content is placed below the header container. When
            // there is no cover, the navbar height is used as its top margin.
            RelativeLayout.LayoutParams layoutParamsContent = (RelativeLayout.LayoutParams) viewRoot.getLayoutParams();
            layoutParamsContent.addRule(RelativeLayout.BELOW, mImageHeaderContainer.getId());
            if (noCover) layoutParamsContent.topMargin = navbarHeight;
            viewRoot.setLayoutParams(layoutParamsContent);
        }

        // Insets are tracked under the section id with a "details" suffix, so each section's
        // detail screen has its own key.
        String insetsId = mSectionId + "details";
        //Resize common header on insets change
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState state) {

                // Only the bottom padding of the scroll content changes. It is set to the inset
                // value for this key so the end of the content stays reachable.
                int padding = InsetsManager.INSTANCE.getInsetValue(insetsId, false, true, true, true);
                mScrollViewContent.setPadding(
                        mScrollViewContent.getPaddingLeft(),
                        mScrollViewContent.getPaddingTop(),
                        mScrollViewContent.getPaddingRight(),
                        padding
                );
            }
        });

        // Scoped to the activity, so every event page in the same activity shares the selected
        // index, the drag type and the scroll state.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {

                // While the drag layout is moved, the corner background is hidden. At rest it is
                // restored using the same threshold as onScroll.
                if(dragType.getTranslationY() != 0){
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    if(!noCover) {

                        int scrollY = scrollView.getScrollY();
                        // For example, 274 - 24 - 56 = 194 with an opaque 56px navbar. Scrolling
                        // past 194 shows the background; with a transparent navbar the threshold
                        // becomes 250.
                        float position = imageContainerInitialHeight - cornerViewHeight - (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? 0 : navbarHeight);

                        if(scrollY >= position){
                            mContentCornerBackgroundView.displayBackground();
                        } else{
                            mContentCornerBackgroundView.hideBackground();
                        }

                    } else if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)){
                        if(scrollView.getScrollY() >= navbarHeight) {
                            mContentCornerBackgroundView.displayBackground();
                        } else {
                            mContentCornerBackgroundView.hideBackground();
                        }
                    }
                }
            }
        });


        return view;
    }

    private void initYoutubeErrorObserver() {

        // The error LiveData belongs to the player activity's companion and is observed only while
        // this view exists. A recoverable error shows the player's error dialog; other errors are
        // logged. A valid video URL in the response is then opened with a view intent.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeResponse) {

                if(youtubeResponse != null){
                    if(youtubeResponse.getErrorReason() != null)
                    {
                        if (youtubeResponse.getErrorReason().isUserRecoverableError())
                        {
                            Dialog dialog = youtubeResponse.getErrorReason().getErrorDialog(getActivity(), 0);
                            dialog.show();
                        }
                        else
                        {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    if(Utils.isStringValid(youtubeResponse.getVideoUrl()))
                        IntentUtils.doActionView(getActivity(), youtubeResponse.getVideoUrl());
                }
            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Lets the next onPageFinished request the photos again.
        imagesRequested = false;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses the web view together with the fragment. mWebView is assigned in onCreateView, so
        // this expects the view to have been created.
        mWebView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mWebView.onResume();
    }

    protected String formatHtml()
    {
        // The pixel padding is converted to dp and used as CSS px, because CSS pixels do not
        // depend on density. For example, 32px at density 2 gives 16, and each side becomes its
        // section margin + 16.
        int padding = (int) UiUtils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.common_padding));
        int bottomHtmlMargin = Settings.getGbsettingsSectionsMarginBottom(this.mSectionId, false) + padding;
        int leftHtmlMargin = Settings.getGbsettingsSectionsMarginLeft(this.mSectionId, false) + padding;
        int rightHtmlMargin = Settings.getGbsettingsSectionsMarginRight(this.mSectionId, false) + padding;
        int topHtmlMargin = Settings.getGbsettingsSectionsMarginTop(this.mSectionId, false) + padding;
        
        // The raw template carries bracketed placeholders. Each one below is replaced at every
        // place it appears.
        String formattedHtmlString = DataManager.instance().getStringFromResources(R.raw.event_description_html);
        
        // Forcing the html viewport
        formattedHtmlString = formattedHtmlString.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        
        // Injecting user corrected CSS
        String customCSS = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // The custom CSS goes into its own style block after the closing template style tag, so it
        // follows the template rules and wins over them at equal specificity.
        if (customCSS != null)
            formattedHtmlString = formattedHtmlString.replace("</style>",  "</style><style type=\"text/css\">" + customCSS + "</style>");
        
        // Applying all the padding
        formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[MARGINLEFT]"), leftHtmlMargin + "px");
        formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[MARGINRIGHT]"), rightHtmlMargin + "px");
        formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[MARGINTOP]"), topHtmlMargin + "px");
        formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[MARGINBOTTOM]"), bottomHtmlMargin + "px");
        
        // Font settings
        String baseFontName =  Settings.getGbsettingsSectionDetailTextfontFonttype(this.mSectionId);
        int fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        //force right align if RTL
        String alignString = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String textFontString = Utils.fontCss(baseFontName, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), fontColor, alignString);
        String fontFaceString = Utils.fontFaceCss(baseFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(this.mSectionId)));
        
        formattedHtmlString = formattedHtmlString.replace("[FONT-FACE]", String.format("%s\n", fontFaceString));

        // Applying the font to the body and its children
        formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[TEXTFONT]"), textFontString);

        // Applying the font size to the body and its children
        formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(this.mSectionId)+"px");

        // Applying link color
        int linkcolor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 counts as unset and falls back to the subtitle font color.
        if(linkcolor == 0) {
            //if link color is not specified, fall back to the subtitle font color
            linkcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkcolor));

        //margin
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            formattedHtmlString = formattedHtmlString.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // Blockquote Format
        String blockquote = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        formattedHtmlString = formattedHtmlString.replace("[BLOCKQUOTE]", blockquote);
        
        return formattedHtmlString;
    }
    
    /**
     * First case: the first event photo with a valid URL becomes the header, and its <img> tag
     * with that id is removed from the HTML. Second case: without such a photo, the first <img
     * src=...> in the HTML becomes the header and is hidden, not removed. If neither applies, both
     * fields stay null and the page has no cover.
     */
    private String getFirstImageAndReplaceInHTML(String html)
    {
        //Get first image.
        if (mEvent.getImages().size() > 0 && Utils.isStringValid(mEvent.getImages().get(0).getUrl()))
        {
            mHeaderImageUrl = mEvent.getImages().get(0).getUrl();
            mHeaderImageId = mEvent.getImages().get(0).getId();
            // We remove the first image and this allows to display the header as we want it
            html = removeImageInHTMLWithID(html, mEvent.getImages().get(0).getId());
        }
        else if (html.contains("<img"))
        {
            // For <img class="a" src="x.jpg">, group 1 is x.jpg. Either quote style is accepted.
            Pattern p = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
            Matcher m = p.matcher(html);
            
            if (m.find())
            {
                mHeaderImageUrl = m.group(1);
                // Adds an inline display:none after the URL's closing double quote at every such
                // place. src="x.jpg" becomes src="x.jpg" style="display:none;".
                html = html.replace(mHeaderImageUrl + "\"",  mHeaderImageUrl + "\" style=\"display:none;\"");

                // Takes the first id attribute of any <img> in the whole HTML, which need not be
                // the tag the src came from. Without one, a fixed fallback id is used.
                Pattern pid = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                Matcher mid = pid.matcher(html);
                
                GBLog.d(TAG,"src found = " + m.group(1));
                if (mid.find())
                {
                    mHeaderImageId = mid.group(1);
                    GBLog.d(TAG,"id found = " + mid.group(1));
                }
                else
                {
                    mHeaderImageId = "gbbanner";
                }
            }
        }
        return html;
    }

    /**
     * The id is placed into the pattern as written. The matcher scans the original string, and
     * each matched tag text is removed from html wherever it appears. For example, id 42 removes
     * <img id="42" src="a.jpg">.
     */
    private String removeImageInHTMLWithID(String html, String id)
    {
        Pattern p = Pattern.compile("<img[^>]*id=\"" + id  +  "\"" + "[^>]*>");
        Matcher m = p.matcher(html);
        while(m.find())
        {
            html = html.replace(m.group(), "");
            GBLog.d(TAG,"id found = " + id);
        }
        return html;
    }

    @Override
    public void imageRetrieved(String imageId, String imageUrl)
    {
        GBLog.i(TAG, "Image retrieved " + imageUrl);
        
        if (mWebView != null)
        {
            String call = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", imageId, "file://" + imageUrl, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + call);

            mWebView.loadUrl(call);
        }

        // Runs a second after each image arrives, so iframes are laid out again after the images
        // have changed the page height.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //make all iframe responsive & centered
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }
    
    /**
     * An empty or null id is ignored. Music playback is stopped before the player activity starts.
     */
    private void startYoutubeStandAlonePlayer(String youtubeId, String url)
    {
        if (youtubeId != null && youtubeId.length() != 0)
        {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubeId, url);

        }
    }

    //Configure Premium Sticker
    public void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        if(noCover)
            mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        else
            mPremiumStickerView.setAlignment("center");
    }

    // Map
    private void addMap(RelativeLayout container)
    {
        // The map fragment is a child of this fragment. Its tag includes this fragment's hash
        // code, so each page's map gets its own tag.
        EventDetailMapFragment mapFragment = EventDetailMapFragment.newInstance(mEvent);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(container.getId(), mapFragment, "map" + this.hashCode());
        transaction.commit();
    }
    
    // Buttons
    private LinearLayout createButtonLineContainer() {
        // Weight sum 2, with each button at width 0 and weight 1, puts two equal-width buttons on
        // a line.
        GBLinearLayout line = new GBLinearLayout(getActivity());
        line.setIsRtl(mIsRtl);
        line.setWeightSum(2f);
        line.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        line.setLayoutParams(params);
        return line;
    }

    /**
     * A line that already has two buttons is attached to the wrapper and replaced by a new empty
     * line. A line with fewer buttons is returned unchanged to take the next one.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout wrapperLayout, LinearLayout currentLine) {
        if(currentLine.getChildCount() > 1) {
            wrapperLayout.addView(currentLine);
            return createButtonLineContainer();
        } else {
            return currentLine;
        }
    }

    /**
     * Builds one grid button of the given type inside a FrameLayout that carries the weight-1
     * layout params. All handled types use the level-2 action-button style.
     */
    private View createButton(ButtonType type) {

        FrameLayout frameLayout = new FrameLayout(getContext());
        Resources resources = getResources();
        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.setIsRtl(mIsRtl);
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        GBSettingsButton settingsButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
        String icon;
        String text;
        View.OnClickListener onClickListener = null;
        resizeButton(button);
        int heightIcon = resources.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);


        switch (type) {
            case TEL:
                icon = "phone";
                text = mEvent.getPhoneNumber();
                onClickListener = telOnClickListener;
                helper.styleButtonWithLevelAndIcon(2,settingsButton, icon, heightIcon);
                button.setText(text);
                break;

            case MAIL:
                icon = "email";
                text = Settings.getGbsettingsSectionsSendMail(mSectionId);
                onClickListener = mailOnClickListener;
                helper.styleButtonWithLevelAndIcon(2,settingsButton, icon, heightIcon);
                button.setText(text);
                break;

            case TRAVEL:
                icon = "map";
                text = Settings.getGbsettingsSectionsInfostrip(mSectionId);
                onClickListener = travelOnClickListener;
                helper.styleButtonWithLevelAndIcon(2,settingsButton, icon, heightIcon);
                button.setText(text);
                break;

            case WEBSITE:
                icon = "web";
                text = Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId);
                onClickListener = websiteOnClickListener;
                helper.styleButtonWithLevelAndIcon(2,settingsButton, icon, heightIcon);
                button.setText(text);
                break;
        }
        frameLayout.addView(button);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        frameLayout.setLayoutParams(buttonParams);

        button.setOnClickListener(onClickListener);
        
        return frameLayout;
    }

    /**
     * Uses application resources for the padding margin on all sides and the minimum height, so
     * the size does not depend on the fragment's context.
     */
    private void resizeButton(GBButtonIcon button) {
        Resources resources = GBApplication.getAppResources();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        int margin;
        margin = resources.getDimensionPixelOffset(R.dimen.common_padding_details);

        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        button.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    /**
     * Fixed order: ticket, website, phone, route, mail. A ticket always takes the single cover
     * button, and the website always goes in the grid. Phone, route and mail take the cover button
     * if it is still free, otherwise they join the grid. For example, with phone and mail but no
     * ticket, phone becomes the cover button and mail goes in the grid.
     */
    private void addButtons(LinearLayout container) {
        // Configuring units for the bottom bar of title and address
        LinearLayout buttonContainer = createButtonLineContainer();

        // A null or empty coordinate fails the validity check here, as in the map check in
        // onCreateView.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        // Tracks whether the cover button has been used. It hides the coverButton field inside
        // this method.
        boolean coverButton = false;

        if(Utils.isStringValid(mEvent.getShopUrl())){
            addCoverButton(ButtonType.TICKET);
            coverButton = true;
        }

        if(Utils.isStringValid(mEvent.getEventUrl())) {
            buttonContainer.addView(createButton(ButtonType.WEBSITE));
        }

        //Full line2 if necessary
        buttonContainer = checkAndManageFullLine(container, buttonContainer);

        if(Utils.isStringValid(mEvent.getPhoneNumber())){
            if(coverButton) {
                buttonContainer.addView(createButton(ButtonType.TEL));
            } else {
                addCoverButton(ButtonType.TEL);
                coverButton = true;
            }
        }

        //Full line3 if necessary
        buttonContainer = checkAndManageFullLine(container, buttonContainer);

        // The route button needs the setting enabled and coordinates that are non-empty and not
        // "0".
        if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(this.mSectionId))
        {
            if (Utils.areStringValid(latitude, longitude) && !latitude.equals("0") && !longitude.equals("0")){
                if(coverButton)  {
                    buttonContainer.addView(createButton(ButtonType.TRAVEL));
                } else {
                    addCoverButton(ButtonType.TRAVEL);
                    coverButton = true;
                }
            }
        }

        //Full line4 if necessary
        buttonContainer = checkAndManageFullLine(container, buttonContainer);

        if(Utils.isStringValid(mEvent.getEmail())){
            View button = createButton(ButtonType.MAIL);
            if(coverButton) {
                buttonContainer.addView(button);
            } else {
                addCoverButton(ButtonType.MAIL);
            }
        }

        // Full lines are attached inside checkAndManageFullLine. This attaches the last, partly
        // filled line, but only if it has a button.
        if(buttonContainer.getChildCount() >0) {
            container.addView(buttonContainer);
        }
    }

    /**
     * Styles and shows the cover button chosen in onCreateView. Ticket uses the level-1 buy-button
     * settings; the other types use level 2 with the action-button settings. Each case returns
     * right after it is set up.
     */
    private void addCoverButton(ButtonType type){

        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(coverButton);

        String icon;
        String text;
        View.OnClickListener onClickListener;
        int imageDim = getResources().getDimensionPixelSize(R.dimen.event_detail_button_icon_h);

        switch (type) {
            case TEL:
                icon = "phone";
                text = mEvent.getPhoneNumber();
                onClickListener = telOnClickListener;
                helper.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), icon, imageDim);
                coverButton.setText(text);
                coverButton.setOnClickListener(onClickListener);
                coverButton.setVisibility(View.VISIBLE);
                return;

            case MAIL:
                icon = "email";
                text = Settings.getGbsettingsSectionsSendMail(mSectionId);
                onClickListener = mailOnClickListener;
                helper.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), icon, imageDim);
                coverButton.setText(text);
                coverButton.setOnClickListener(onClickListener);
                coverButton.setVisibility(View.VISIBLE);
                return;


            case TRAVEL:
                icon = "map";
                text = Settings.getGbsettingsSectionsInfostrip(mSectionId);
                onClickListener = travelOnClickListener;
                helper.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), icon, imageDim);
                coverButton.setText(text);
                coverButton.setOnClickListener(onClickListener);
                coverButton.setVisibility(View.VISIBLE);
                return;

            case TICKET:
                icon = "ticket";
                text = Settings.getGbsettingsSectionsInfosticketing(mSectionId);
                onClickListener = ticketOnClickListener;
                helper.styleButtonWithLevelAndIcon(1, Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), icon, imageDim);
                coverButton.setText(text);
                coverButton.setOnClickListener(onClickListener);
                coverButton.setVisibility(View.VISIBLE);
                return;
        }

    }

    private View.OnClickListener telOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(intent);
        }
    };
    
    private View.OnClickListener mailOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Builds a maps directions URL with the event's latitude and longitude as the
            // destination. It is opened with a view intent.
            String mapsJavascriptLink = "https://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapsJavascriptLink));
            startActivity(intent);
        }
    };
    
    private View.OnClickListener websiteOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Checked again on click, because a view intent cannot be built from an invalid URL.
            if (Utils.isStringValid(mEvent.getEventUrl()))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(intent);
            }
        }
    };     
    
    private String getYoutubeUrl(String url)
    {
        // Captures the value of the player-id query key up to the next ? or &. For example,
        // key=abc&t=1 gives abc. When the key is absent, null is returned.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");        
        Matcher matcher = pattern.matcher(url);
        
        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    public void onScroll(int l, int t) {

        // Scroll events can arrive after the fragment is detached; without an activity there is
        // nothing to update.
        if(getActivity() == null)
            return;

        int headerTop = t;
            if (!noCover){
                // With a cover, offsets are measured from where the header meets the navbar. For
                // example, with t=300, a 274 header and a 56 navbar, headerTop is 82 and is
                // forwarded. With t=100 it is -118, so the activity receives 0,0.
                headerTop = (int) (t - imageContainerInitialHeight + navbarHeight);
            }

            int headerLeft = l;
            if (!noCover){
                headerLeft = (int) (l - imageContainerInitialHeight + navbarHeight);
            }

            if(getActivity() instanceof EventDetailActivity){
                if(headerTop > 0){
                    ((EventDetailActivity) getActivity()).onScroll(headerLeft, headerTop);
                } else {
                    ((EventDetailActivity) getActivity()).onScroll(0f, 0f);
                }
            } else if(getActivity() instanceof BookmarkDetailActivity) {
                if(headerTop > 0){
                    ((BookmarkDetailActivity) getActivity()).onScroll(headerLeft, headerTop);
                } else {
                    ((BookmarkDetailActivity) getActivity()).onScroll(0f, 0f);
                }
            } else if(getActivity() instanceof SearchDetailActivity) {
                if(headerTop > 0){
                    ((SearchDetailActivity) getActivity()).onScroll(headerLeft, headerTop);
                } else {
                    ((SearchDetailActivity) getActivity()).onScroll(0f, 0f);
                }
            }

             // Every scroll updates the shared scroll state. The drag layout reads it through the
             // view model.
             mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));

            if(!noCover){
                // Same threshold as the drag observer in onCreateView. Past it the header is
                // hidden and the corner background is shown.
                if(t >= imageContainerInitialHeight - cornerViewHeight - (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? 0 : navbarHeight)) {
                    mImageHeaderContainer.setVisibility(View.INVISIBLE);
                    mContentCornerBackgroundView.displayBackground();
                } else {
                    mImageHeaderContainer.setVisibility(View.VISIBLE);
                    mContentCornerBackgroundView.hideBackground();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                    // Below the threshold the header shrinks as you scroll. For example, 274 - 100
                    // gives 174px.
                    layoutParams.height  = (int) (imageContainerInitialHeight - t);
                    mImageHeaderContainer.setLayoutParams(layoutParams);
                }
                mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight - t + scrollView.getScrollY());
                // Moving the header and the corner view by the current scrollY keeps them fixed in
                // the visible area while the content scrolls.
                mImageHeaderContainer.setY(scrollView.getScrollY());
            } else {
                if(NavbarUtils.isNavbarBackgroundTransparent(mSectionId)){
                    if(t >= navbarHeight) {
                        mContentCornerBackgroundView.displayBackground();
                    } else {
                        mContentCornerBackgroundView.hideBackground();
                    }
                }
                // Without a cover, the corner view stays at navbar height in the visible area. Its
                // background is toggled only for a transparent navbar.
                mContentCornerBackgroundView.setY(navbarHeight - t + scrollView.getScrollY());
            }
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewTop(){

        // Adds the tops of the web view, its parent and the scroll view, without subtracting the
        // scroll offset. The parent must be a LinearLayout.
        return(mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop() + scrollView.getTop());
    }

    public int getScrollViewScrollY(){

        return scrollView.getScrollY();
    }

    public int getPaddingLeftOfWebView(){
        // Returns the web view's left layout margin, not its padding. Its layout params must be
        // LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        return layoutParams.leftMargin;
    }

    public int getPaddingRightOfWebView(){
        // Returns the web view's right layout margin, with the same LinearLayout params
        // requirement.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        return layoutParams.rightMargin;
    }


}

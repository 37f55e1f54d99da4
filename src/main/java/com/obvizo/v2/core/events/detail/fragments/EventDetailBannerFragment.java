/*
 * Shows one event's detail page: a header image that shrinks as the user scrolls, then title,
 * dates and address, an HTML description in a plugin web view, action buttons, an optional map and
 * premium overlays. onCreate finds the event in the DataManager details cache by the id in its
 * arguments, builds the description HTML from a raw template and settings, pulls out a header
 * image and blanks event image sources so the page loads without them. onCreateView lays out the
 * views and loads that HTML; once the page finishes, event photos are requested and each arrival
 * in imageRetrieved is pushed into the page through a JavaScript fadeIn call. Scroll offsets go
 * from onScroll to the host activity and to the activity-scoped DetailsViewModel, whose drag state
 * also shows or hides the rounded corner background.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import androidx.fragment.app.FragmentManager;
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
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailBannerFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    final static String TAG = EventDetailBannerFragment.class.getSimpleName();
    private String mSectionId;
    private String mEventId;
    private GBEvent mEvent;
    private boolean mIsRtl = false;
    private PluginWebView mWebView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private String mHtmlContent;
    private boolean mHasAdView;
    /**
     * Set by getFirstImageAndReplaceInHTML during onCreate, either from the event's first image or
     * from the first img tag in the HTML; left null when neither gives one, which hides the header
     * view in onCreateView.
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    private ObservableScrollView scrollView;
    private int navbarHeight;
    /**
     * Header height in pixels. The value 1 holds only until onCreate replaces it with screen width
     * / 1.5, e.g. 1080 px wide gives 720 px; it sets the panel's top margin and the scroll
     * threshold where the header gives way to the corner view.
     */
    private float imageContainerInitialHeight = 1; // pixels
    private float screenDensity;
    /**
     * Passed unchanged as the third argument of the page's fadeIn script for every injected image.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Makes onPageFinished request the event photos only once; onStop clears it so a later page
     * finish requests them again.
     */
    private boolean imagesRequested;
    private ImageView imageHeader;
    private GBSettingsShape mBackgroundShape;
    /**
     * Cleared in onCreateView when no usable header URL exists; onScroll, the drag observer and
     * configureCornerView all branch on it to choose header or navbar based offsets.
     */
    private boolean hasHeaderImage = true;
    /**
     * Built on the first scroll view layout after the page loads and then reused, so every later
     * observe call registers the same observer.
     */
    private Observer<Integer> mPageIndexObserver = null;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    /**
     * Stays 0 unless onCreate finds a rounded shape on an opaque background; at 0 the corner view
     * is never initialised and all offsets that subtract it are unchanged.
     */
    private int cornerViewHeight = 0;
    private PremiumStickerView mPremiumStickerView;
    /**
     * Posts the delayed iframe pass that follows each image arrival.
     */
    private Handler mHandler = new Handler();
    private DetailsViewModel mViewModel;

    /**
     * recoverBundle skips a null bundle; onCreate calls it again, when the arguments set by
     * newInstance are attached.
     */
    public EventDetailBannerFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Only the section id, event id, ad flag and pager index go into the arguments; the event
     * object is looked up again from the DataManager details cache, so it must be cached under its
     * id before this fragment is created. The index is later matched against the view model's
     * selected index.
     */
    public static EventDetailBannerFragment newInstance(String sectionId, GBEvent event, boolean hasAdView, int currentItemIndex) {
        EventDetailBannerFragment classicFragmentClass = new EventDetailBannerFragment();

        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        args.putInt("event_index", currentItemIndex);
        classicFragmentClass.setArguments(args);

        return classicFragmentClass;
    }

    protected void recoverBundle(Bundle args) {
        if(args != null){
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_id");
            mEventId = args.getString("event_id");
            // The cast assumes the cached details item for this id is a GBEvent.
            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // A density below 1, such as 0.75, truncates to 0 in this check and is then forced to 1.
        if ((int) screenDensity == 0) {
            screenDensity = 1;
        }

        // For a 1080 px wide screen this gives 720 px, a 3:2 header.
        imageContainerInitialHeight = (float) (UiUtils.getScreenWidth(getContext()) / 1.5);

        // Init the background shape
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        // Corner view only for a non sharp shape on an opaque background
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)==1){
            // The corner height is subtracted from the panel's top margin and from the header
            // scroll thresholds, so the rounded top of the panel overlaps the bottom of the header
            // image by this amount.
            cornerViewHeight = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
        }

        // Plain newlines become <br /> so line breaks survive HTML rendering; a null content
        // becomes an empty string and leaves [CONTENT] blank.
        String content = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";

        // Build the HTML content
        mHtmlContent = formatHtml();
        // Order matters: the template from formatHtml must exist before [CONTENT] is filled, and
        // iframe and video rewriting run on the merged page before the header image is searched
        // for.
        mHtmlContent = mHtmlContent.replace("[CONTENT]", content);
        mHtmlContent = Utils.encapsulateIframes(mHtmlContent);
        mHtmlContent = Utils.handleYoutubeIframe(mHtmlContent, mSectionId);

        // Must run before the photo map is built, because it sets mHeaderImageId and
        // mHeaderImageUrl, which the map uses when the event has no image list.
        mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

        // Insertion ordered, so gallery photos follow the event's image order; keys are image ids,
        // matching the ids the page and the header click pass to the gallery interface.
        LinkedHashMap<String, GBPhotoGalleryContent> photos = new LinkedHashMap<>();

        if(mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0){

            for(int i = 0, size = mEvent.getImages().size(); i < size; ++i){
                if(mEvent.getImages().get(i) != null){
                    photos.put(mEvent.getImages().get(i).getId(), new GBPhotoGalleryContent(mEvent.getImages().get(i).getUrl(), mEvent.getImages().get(i).getLargeUrl()));
                }
            }

        } else if(Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
            // An image found only in the HTML has no known large version, so its large URL is
            // empty.
            photos.put(mHeaderImageId, new GBPhotoGalleryContent(mHeaderImageUrl, ""));
        }

        if(mEvent != null) {
            List<GBItemPhoto> listImages = mEvent.getImages();
            if (listImages != null) {
                //disable images loading in HTML
                for (GBItemPhoto i : listImages) {
                    if (!Utils.isStringValid(i.getUrl())) continue;
                    // Each event image's src is emptied so the web view does not fetch it itself;
                    // onPageFinished requests the files and imageRetrieved injects them by id.
                    // Pattern.quote makes the whole src text match literally, so dots or question
                    // marks in the URL are not regex operators.
                    mHtmlContent = mHtmlContent.replaceAll(Pattern.quote("src=\"" + i.getUrl() + "\""), "src=\"\"");
                }
            }

            // Shape CSS for the event images is inserted before every </style> closing tag in the
            // page.
            mHtmlContent = mHtmlContent.replaceAll("</style>", Utils.generateDetailImagesShapeCss(listImages, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");
        }

        // One instance serves both the header tap handler and the GalleryPicture JavaScript
        // interface, so both open the same photo map.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(this.getActivity(), photos, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.event_detail_banner_fragment, container, false);
        scrollView = rootView.findViewById(R.id.event_scrollview);
        final RelativeLayout eventRoot = rootView.findViewById(R.id.event_detail_root);
        imageHeader = rootView.findViewById(R.id.event_detail_banner_image_header);
        // The scroll callback registered next routes every scroll change to onScroll.
        scrollView.setDisallowChildFocus();
        scrollView.addOnScrollChangedCallback(this);
        Resources r = getResources();
        scrollView.setClipToPadding(false);

        LinearLayout detailLayout = rootView.findViewById(R.id.event_detail_background);
        // The panel colour gets the section's opacity, and its outline is built from the section
        // shape so the clip rounds the panel to match.
        detailLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        detailLayout.setClipToOutline(true);
        detailLayout.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));

        // The header bitmap is loaded straight into the header view through DataManager with no
        // listener.
        if(mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        }

        // The literal text "null" counts as no URL, so the header is hidden and hasHeaderImage
        // cleared.
        if(Utils.isStringValid(mHeaderImageUrl) && !mHeaderImageUrl.equals("null")) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
            imageParams.height = (int)imageContainerInitialHeight;
            imageHeader.setLayoutParams(imageParams);

            // The header starts below an opaque navbar, or at the very top when the navbar is
            // transparent or hides; the current scroll position is added, the same formula
            // onScroll reapplies on every scroll.
            imageHeader.setY((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + scrollView.getScrollY());

            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery on the header image unless the section disables the
                    // slideshow; the height passed is the header's current height, which onScroll
                    // may already have reduced.
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        } else {
            imageHeader.setVisibility(View.GONE);
            hasHeaderImage = false;
        }

        // Example with a header and an opaque navbar: 720 px header, 30 px corner and 150 px
        // navbar give a top margin of 720 - 30 + 150 = 840 px; with a transparent or hiding navbar
        // the navbar term is dropped, giving 690 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
        if(hasHeaderImage){
            if(NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId)){
                params.topMargin = (int) imageContainerInitialHeight - cornerViewHeight;
            }else{
                params.topMargin = (int) imageContainerInitialHeight - cornerViewHeight + navbarHeight;
            }
        }else{
            // Without a header the panel starts directly below the navbar.
            params.topMargin = navbarHeight;
        }

        detailLayout.setLayoutParams(params);

        //Title
        TextView title = rootView.findViewById(R.id.event_title);
        title.setText(mEvent.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Subtitle style
        int subTitleTextColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subTitleTextSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subTitleTextFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        // Header date and address
        int datesColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);

        // Address
        TextView eventEventAddress =  rootView.findViewById(R.id.event_address);
        ImageView eventEventAddressIcon =  rootView.findViewById(R.id.event_address_icon);

        // Address container
        GBLinearLayout eventContainerAddress =  rootView.findViewById(R.id.event_detail_classic_fragment_address_container);
        eventContainerAddress.setIsRtl(mIsRtl);

        // The address container only changes visibility when the address is valid; the text and
        // style are set either way.
        if (Utils.isStringValid(mEvent.getAddress())) {
            eventContainerAddress.setVisibility(View.VISIBLE);
        }

        eventEventAddress.setText(mEvent.getAddress());
        eventEventAddress.setTextColor(subTitleTextColor);
        eventEventAddress.setTextSize(subTitleTextSize);
        eventEventAddress.setTypeface(subTitleTextFont);

        // Address icon
        GBIcon eventAddressIcon = new GBIcon();
        // The icon is drawn from a settings icon key tinted with the subtitle colour; the date
        // icon below uses the date colour instead.
        eventAddressIcon.setIconKey("location");
        eventAddressIcon.setColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        eventEventAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(eventAddressIcon));

        // Date
        TextView eventDate =  rootView.findViewById(R.id.event_subtitle);
        ImageView eventDateIcon =  rootView.findViewById(R.id.event_subtitle_icon);

        // Date container
        GBLinearLayout eventContainerDate =  rootView.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        eventContainerDate.setIsRtl(mIsRtl);

        // Same rule as the address: the date container is shown only for a valid date string.
        if (Utils.isStringValid(mEvent.getDates())) {
            eventContainerDate.setVisibility(View.VISIBLE);
        }

        eventDate.setText(mEvent.getDates());
        eventDate.setTextColor(datesColor);
        eventDate.setTextSize(subTitleTextSize);
        eventDate.setTypeface(subTitleTextFont);

        // Date icon
        GBIcon eventDateIconItem = new GBIcon();
        eventDateIconItem.setIconKey("clock");
        eventDateIconItem.setColor(datesColor);
        eventDateIcon.setImageBitmap(DataManager.instance().getSettingsIcon(eventDateIconItem));

        // The ticket action is the layout's own buy button, styled and wired only when the event
        // has a shop URL; createButton has no ticket case.
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            GBButtonIcon sendbutton = rootView.findViewById(R.id.event_buybutton);
            GBButtonGlobalStyleHelper.startHelperButton(sendbutton)
                    .styleButtonWithLevelAndIcon(1, Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), "ticket", r.getDimensionPixelSize(R.dimen.event_detail_button_icon_h));
            sendbutton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
            sendbutton.setOnClickListener(ticketOnClickListener);
        }

        mWebView =  rootView.findViewById(R.id.event_description_text);
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        // The web view gets the section id and plugin params allowing all plugin methods; its href
        // is the event URL set next.
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
        mWebView.setGbHref(mEvent.getUrl());

        // Update params if needed
        if (getActivity().getIntent().getExtras() != null) {
            // Query parameters from the link that opened the activity are forwarded to the page,
            // but only when the link scheme has a non-empty set.
            GBLinkScheme mParams = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (mParams != null && !mParams.getqFullparams().isEmpty()) {
                mWebView.setPageParams(mParams.getqFullparams());
            }
        }

        scrollView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        if (Utils.isStringValid(mEvent.getContent())) {
            // A nearly transparent colour (alpha 1 of 255) lets the panel background show through
            // the page.
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mWebView.setVisibility(View.VISIBLE);
            // JavaScript must be on for the fadeIn image injection and the video and gallery
            // interfaces.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
            final Point screenDimensions =UiUtils.getScreenDimensions(GBApplication.getAppContext());
            if (Utils.hasLollipop_API21()) {
                // Mixed content mode exists only from API 21, hence the version check.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            mWebView.setWebViewClient(new CustomWebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    List<GBItemPhoto> listImages = mEvent.getImages();

                    // Iframes are adjusted after every page finish, before the photos are
                    // requested.
                    Utils.handleDetailIframes(mWebView, mSectionId);

                    if(listImages != null) {
                        // Each event image with a valid URL is requested once; its URL is also
                        // removed from the stored HTML, so any later reload of mHtmlContent no
                        // longer carries it.
                        if (!imagesRequested) {
                            for (GBItemPhoto i : listImages) {

                                if (!Utils.isStringValid(i.getUrl())) continue;
                                mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(i.getUrl()), "");
                                // Requests are sized to the screen width; each result comes back
                                // to imageRetrieved keyed by the image id.
                                DataManager.instance().getItemPhoto(i.getId(), i.getUrl(), EventDetailBannerFragment.this, screenDimensions.x, 10);
                            }
                            imagesRequested = true;
                        }
                    }

                    // Lets the plugin web view run its own page finished handling with this
                    // fragment.
                    mWebView.onPageFinish(EventDetailBannerFragment.this);

                    // Scroll state is published from layout changes too, because the page height
                    // changes once the content loads and the observer can only be bound after
                    // that.
                    scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                        @Override
                        public void onLayoutChange(View v, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                            if(mPageIndexObserver == null){
                                mPageIndexObserver = new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer integer) {
                                        // Only the page whose pager index equals the selected
                                        // index publishes its scroll state, so pages off screen do
                                        // not overwrite the visible one's.
                                        if(Objects.equals(integer, getArguments().get("event_index"))){
                                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                        }
                                    }
                                };
                            } else if(Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("event_index"))){
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                            }
                            // LiveData ignores a repeat observe of the same observer with the same
                            // lifecycle owner, so calling this on every layout keeps one
                            // registration.
                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                        }
                    });

                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // An empty or null URL is consumed with true, so the web view never navigates
                    // on its own for it.
                    if (url != null && url.length() > 0) {

                        GBLog.d(TAG, "override url: " + url);

                        try {

                            // Internal app links are tried first; if the links manager handles the
                            // URL, nothing else runs.
                            if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                                return true;
                            }

                            String youtubeUrl = getYoutubeUrl(url);

                            if (youtubeUrl == null) {
                                // URLs without the video marker go to the plugin web view, whose
                                // result decides whether the load is consumed.
                                return mWebView.interpretUrl(url);
                            }else{
                                // A video link opens the standalone player and falls through to
                                // return true, keeping the page where it is.
                                startYoutubeStandAlonePlayer(youtubeUrl, url);
                            }

                        } catch (Exception e) {
                            GBLog.w(TAG, e.getMessage());

                            // Any failure while routing is logged and the load is still consumed.
                            return true;
                        }
                    }

                    return true;
                }

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    // These three names match the interfaces added to this web view: the plugin
                    // post interface, the gallery one and the video one.
                    return new String[]{ PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5"};
                }
            });

            String baseUrl = Settings.getGbsettingsWebviewbaseurl();
            // A blank base URL setting, or one that is only "/", falls back to the app base URL so
            // relative links in the page still resolve.
            if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) {
                baseUrl = GBLinksManager.getAppBaseURL();
            }

            // The HTML is loaded with the chosen base URL so relative resources resolve against
            // it.
            mWebView.loadDataWithBaseURL(baseUrl, mHtmlContent, "text/html", "utf-8", null);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        }

        LinearLayout buttonsContainer =  rootView.findViewById(R.id.maps_buttons_container);
        // Buttons are laid out two per row below the description; see addButtons.
        addButtons(buttonsContainer);

        // Map management
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        // The map is shown only when both coordinates are non-null and neither is the string "0";
        // a value such as "0.0" passes this check.
        if (Utils.isStringNonNull(mEvent.getLatitude()) && Utils.isStringNonNull(mEvent.getLongitude()) && !latitude.equals("0") && !longitude.equals("0")) {

            RelativeLayout mapContainer =  rootView.findViewById(R.id.map_container);
            mapContainer.setVisibility(View.VISIBLE);

            DisplayMetrics dm = r.getDisplayMetrics();
            // The container is square, its side the screen width in pixels.
            int side = dm.widthPixels;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
            mapContainer.setLayoutParams(lp);

            addMap(mapContainer);
        }

        // Set RTL
        if (mIsRtl) {
            // RTL sections right-align the root and the title, address and date text.
            eventRoot.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            eventEventAddress.setGravity(Gravity.RIGHT);
            eventDate.setGravity(Gravity.RIGHT);
        }

        // Load and configure the premium sticker view
        if(mEvent != null && mEvent.isAvailableForSubscription()) {
            mPremiumStickerView = rootView.findViewById(R.id.event_premium_sticker);
            configurePremiumSticker();

            if(!mEvent.isFullVersion()){
                RestrictedObstrusiveView obstrusiveView = rootView.findViewById(R.id.event_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1.0f));
                // The overlay's top padding grows by the collapsed navbar height so its contents
                // start below the navbar.
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        initYoutubeErrorObserver();

        mContentCornerBackgroundView = rootView.findViewById(R.id.content_corner_view);

        // The corner view is configured only when onCreate gave it a height.
        if(cornerViewHeight > 0){
            initCornerView();
        }

        // Bottom padding follows the screen insets for this section's detail screen, updated every
        // time the inset state changes.
        final String insetsId = mSectionId + "details";
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), state -> {
            int bottomPadding = InsetsManager.INSTANCE.getInsetValue(insetsId);
            eventRoot.setPadding(eventRoot.getPaddingLeft(), eventRoot.getPaddingTop(), eventRoot.getPaddingRight(), bottomPadding);
        });

        // Scoped to the activity, so the host and every event page share one DetailsViewModel.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel.class);

        mViewModel.getDragType().observe(getViewLifecycleOwner(), dragType -> {
            // While the page is being dragged the corner background is hidden; at rest it is
            // restored from the current scroll position.
            if(dragType.getTranslationY() != 0){
                mContentCornerBackgroundView.hideBackground();
            }else{

                if(hasHeaderImage){
                    // Example: 720 px header, 30 px corner and 150 px opaque navbar give a
                    // threshold of 540 px; with a transparent navbar background it is 690 px.
                    if(scrollView.getScrollY() >= imageContainerInitialHeight - cornerViewHeight - ((!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) ? navbarHeight : 0)) {
                        mContentCornerBackgroundView.displayBackground();
                    }else {
                        imageHeader.setVisibility(View.VISIBLE);
                        mContentCornerBackgroundView.hideBackground();
                    }
                }else{

                    // Without a header and with an opaque navbar background, nothing changes here;
                    // configureCornerView already displays the background.
                    if(NavbarUtils.isNavbarBackgroundTransparent(mSectionId)){

                        if(scrollView.getScrollY() >= navbarHeight){
                            mContentCornerBackgroundView.displayBackground();
                        }else {
                            mContentCornerBackgroundView.hideBackground();
                        }
                    }
                }
            }
        });

        return rootView;
    }

    private void initCornerView() {
        mContentCornerBackgroundView.initUI(mSectionId);
        mContentCornerBackgroundView.setVisibility(View.VISIBLE);
        configureCornerView();
    }

    /**
     * With a header the corner view sits where the header's overlap starts, e.g. 720 - 30 = 690
     * px; without one it sits under the navbar and its background is shown at once unless the
     * navbar background is transparent.
     */
    private void configureCornerView() {
        if(hasHeaderImage) {
            mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight);
        }else{
            mContentCornerBackgroundView.setY(navbarHeight);

            if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)){
                mContentCornerBackgroundView.displayBackground();
            }
        }
    }

    private void initYoutubeErrorObserver() {

        // The error LiveData is shared through the player's companion object, so this page reacts
        // to results from any player it started.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), result -> {
            if(result != null) {
                if(result.getErrorReason() != null) {
                    // Recoverable player errors show the platform's own dialog; others are only
                    // logged.
                    if (result.getErrorReason().isUserRecoverableError()) {
                        result.getErrorReason().getErrorDialog(getActivity(), 0).show();
                    } else {
                        String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", result.getErrorReason().toString());
                        GBLog.w(TAG, errorMessage);
                    }
                }

                // Whatever the error, a valid video URL in the result is then opened through a
                // view action.
                if(Utils.isStringValid(result.getVideoUrl())){
                    IntentUtils.doActionView(getActivity(), result.getVideoUrl());
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the next page finish after a return request the photos again.
        imagesRequested = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view while the fragment is not in the foreground; onResume resumes it.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }


    /**
     * ==============================================================
     * BUTTONS MANAGEMENT ===========================================
     * ==============================================================
     */

    private enum ButtonType
    {
        /**
         * TICKET has no case in createButton; the ticket action uses the layout's buy button.
         */
        TEL,
        MAIL,
        TRAVEL,
        TICKET,
        WEBSITE
    }

    // Listeners
    private View.OnClickListener telOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // ACTION_DIAL opens the dialer with the event's number filled in without placing the
            // call.
            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(intent);

        }
    };

    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Subject and body are passed empty; only the recipient is filled from the event.
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());

        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The shop URL opens either inside the app or externally, as the links manager decides
            // for this section.
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Builds a maps directions URL with the event coordinates as destination, opened by
            // whatever app handles the view intent.
            final String url = "https://maps.google.com/maps?daddr="+mEvent.getLatitude()+","+mEvent.getLongitude();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked again at tap time; the button is only created when the URL was valid.
            if(Utils.isStringValid(mEvent.getEventUrl())){
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(intent);
            }
        }
    };

    /**
     * Helpers
     */
    // Set margins dynamically from settings json
    protected String formatHtml() {

        // The base margin is the common padding converted from pixels to dp, then each side adds
        // its section margin setting, e.g. 16 + 10 gives 26px in the CSS.
        int defaultMargin = (int)UiUtils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.common_padding));

        int defaultMarginBottom = defaultMargin + Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int defaultMarginLeft = defaultMargin + Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int defaultMarginRight = defaultMargin + Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int defaultMarginTop = defaultMargin + Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        String htmlContent = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        // The viewport is fixed to device width with zoom disabled by pinning all scales to 1.
        htmlContent = htmlContent.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // Inject custom CSS
        String customCSS =  Settings.getGbsettingsSectionDetailCustomcss(mSectionId);

        if (customCSS != null) {
            // String.replace acts on every "</style>", so custom CSS is appended in its own style
            // block after each closing tag in the template.
            htmlContent = htmlContent.replace("</style>", "</style><style type=\"text/css\">" + customCSS + "</style>");
        }

        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINLEFT]"), defaultMarginLeft+"px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINRIGHT]"), defaultMarginRight+"px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINTOP]"), defaultMarginTop+"px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINBOTTOM]"), defaultMarginBottom+"px");

        String fontFamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);

        String fontAlignment = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

        if (mIsRtl) {
            fontAlignment = "right";
        }

        // RTL forces right alignment of the body text whatever the alignment setting says.
        String fontCss = Utils.fontCss(fontFamily, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), fontColor, fontAlignment);

        // The font face points at the absolute URL of the section's text font file for the same
        // font family used in the body CSS.
        String fontFaceCss = String.format("%s\n", Utils.fontFaceCss(fontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))));

        htmlContent = htmlContent.replace("[FONT-FACE]", fontFaceCss);
        htmlContent =htmlContent.replaceAll(Pattern.quote("[TEXTFONT]"), fontCss);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        int linkcolor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

        // A link colour of 0 counts as unset, so links fall back to the subtitle colour.
        if (linkcolor == 0) {
            linkcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        String hexColor = UiUtils.colorForCss(linkcolor);
        htmlContent =htmlContent.replaceAll(Pattern.quote("[LINKCOLOR]"), hexColor);
        // With global margins disabled the placeholder is emptied; otherwise it becomes a zero
        // margin with !important.
        htmlContent = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? htmlContent.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "") : htmlContent.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        // Blockquote styling follows the reading direction.
        htmlContent = htmlContent.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        return htmlContent;
    }

    // Fetch first image from content, remove it, put it in member element
    private String getFirstImageAndReplaceInHTML(String word) {

        // The event's first image wins when its URL is valid: it becomes the header and every img
        // tag with its id is removed from the page so it is not shown twice.
        if(mEvent.getImages().size() > 0 && Utils.isStringValid(mEvent.getImages().get(0).getUrl())){
            mHeaderImageUrl = mEvent.getImages().get(0).getUrl();
            mHeaderImageId = mEvent.getImages().get(0).getId();
            word = removeImageInHTMLWithID(word, mEvent.getImages().get(0).getId());
        } else {
            String findImg = word;
            if (findImg.contains("<img")) {

                // Otherwise the first img tag with a quoted src in the whole page supplies the
                // header URL.
                Pattern p = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
                Matcher m = p.matcher(findImg);

                if (m.find()) {
                    mHeaderImageUrl = m.group(1);
                    // That image is hidden, not removed, by adding display:none right after each
                    // double-quoted occurrence of its URL.
                    word = findImg.replace(mHeaderImageUrl + "\"", mHeaderImageUrl + "\" style=\"display:none;\"");
                    findImg = word;
                    GBLog.d(TAG, "src found = " + m.group(1));

                    // The id is searched separately, from the first img tag carrying an id
                    // attribute; when none has one a fixed id is used.
                    Pattern p2 = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                    Matcher m2 = p2.matcher(findImg);

                    if (m2.find()) {
                        mHeaderImageId = m2.group(1);
                        GBLog.d(TAG, "id found = " + m2.group(1));
                    } else {
                        mHeaderImageId = "gbbanner";
                    }
                }
            }
        }

        return word;
    }

    /**
     * RTL forces right alignment of the sticker; otherwise it follows the section's title and
     * infos alignment setting.
     */
    public void configurePremiumSticker() {

        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(0);

        //Init the sticker alignment
        String stickerAlignment = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        mPremiumStickerView.setAlignment(stickerAlignment);
        mPremiumStickerView.setPadding(mPremiumStickerView.getPaddingLeft(), mPremiumStickerView.getPaddingTop(), mPremiumStickerView.getPaddingRight(), mPremiumStickerView.getPaddingBottom());
    }



    // Remove specific image with it's id
    private String removeImageInHTMLWithID(String word, String id) {

        // Every img tag whose id attribute equals the given id is removed, one matched tag text at
        // a time.
        Pattern p = Pattern.compile("<img[^>]*id=\"" + id + "\"[^>]*>");
        Matcher m = p.matcher(word);

        while (m.find()) {
            word = word.replace(m.group(), "");
            GBLog.d(TAG, "id found = " + id);
        }

        return word;
    }

    @Override
    public void imageRetrieved(String key, String imageUrl) {

        GBLog.i(TAG, "Image retrieved " + imageUrl);

        if (mWebView != null) {
            // Locale.US keeps the %d numbers in ASCII digits for JavaScript; the arguments are the
            // image id, its local file path as a file URL, the fade time, -1, and 1 when the
            // slideshow is disabled, otherwise 0.
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", key, "file://"+imageUrl, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }
        // One second after each arrival the iframes are adjusted again, since injected images can
        // change the page layout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    private void startYoutubeStandAlonePlayer(String videoLink, String url){
        // Music playback is stopped before the player starts; an empty link starts nothing.
        if (videoLink != null && videoLink.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoLink, url);
        }
    }

    private void addMap(RelativeLayout mapContainer) {
        // The map is a child fragment tagged with this fragment's hash code, so each event page's
        // map tag is distinct; commitAllowingStateLoss lets the add go through even after state
        // has been saved.
        EventDetailMapFragment currentFragment = EventDetailMapFragment.newInstance(mEvent);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(mapContainer.getId(), currentFragment, "map" + this.hashCode());
        transaction.commitAllowingStateLoss();
    }

    private LinearLayout createButtonLineContainer() {

        // Each row has weight sum 2 and every button weight 1, so a row holds two equal-width
        // buttons.
        LinearLayout buttonLine = new GBLinearLayout(getActivity());
        ((GBLinearLayout) buttonLine).setIsRtl(mIsRtl);
        buttonLine.setWeightSum(2);
        buttonLine.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiUtils.convertDpToPixel(7.0f, getActivity());
        buttonLine.setLayoutParams(lp);

        return buttonLine;
    }

    private LinearLayout checkAndManageFullLine(LinearLayout parentContainer, LinearLayout newButtonLineContainer) {

        // A row is flushed to the container once it holds two buttons and a fresh row is returned;
        // a row with one button carries over to the next check.
        if (newButtonLineContainer.getChildCount() > 1) {
            parentContainer.addView(newButtonLineContainer);
            newButtonLineContainer = createButtonLineContainer();
        }

        return newButtonLineContainer;
    }

    private View createButton(ButtonType buttonType) {

        FrameLayout newButton = new FrameLayout(getContext());



        final Resources r = getResources();

        View.OnClickListener newButtonOnClickListener = null;

        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.setIsRtl(mIsRtl);
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        GBSettingsButton settingsButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
        // Margins and minimum height are applied before styling so every action button shares the
        // same size.
        resizeButton(button);
        int buttonIconHeightPixels = r.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);

        switch (buttonType) {

            case TEL:

                helper.styleButtonWithLevelAndIcon(2, settingsButton, "phone", buttonIconHeightPixels);

                button.setText(mEvent.getPhoneNumber());
                newButtonOnClickListener = telOnClickListener;

                break;

            case MAIL:

                helper.styleButtonWithLevelAndIcon(2, settingsButton, "email", buttonIconHeightPixels);

                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                newButtonOnClickListener = mailOnClickListener;

                break;

            case TRAVEL:

                helper.styleButtonWithLevelAndIcon(2, settingsButton, "map", buttonIconHeightPixels);

                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                newButtonOnClickListener = travelOnClickListener;

                break;

            case WEBSITE:

                helper.styleButtonWithLevelAndIcon(2, settingsButton, "web", buttonIconHeightPixels);

                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                newButtonOnClickListener = websiteOnClickListener;

                break;

        }

        newButton.addView(button);
        // Zero width with weight 1 splits the row evenly between its buttons.
        newButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        button.setOnClickListener(newButtonOnClickListener);

        return newButton;
    }

    private void resizeButton(GBButtonIcon button) {
        final Resources r = GBApplication.getAppResources();
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same detail padding is applied on all four sides of the button.
        int padding = r.getDimensionPixelOffset(R.dimen.common_padding_details);
        parms.setMargins(padding,padding,padding,padding);
        button.setLayoutParams(parms);
        button.setMinimumHeight(r.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    /**
     * Buttons fill rows in the fixed order website, phone, route, mail. With all four present,
     * website and phone fill the first row and route and mail the second. With only website and
     * mail, the website row never reaches two, so mail joins it and one row with both is added at
     * the end.
     */
    private void addButtons(LinearLayout buttonsContainer) {
        // Coordinates
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        LinearLayout buttonLine = createButtonLineContainer();

        // Website
        if (Utils.isStringValid(mEvent.getEventUrl())) {

            View button = createButton(ButtonType.WEBSITE);
            buttonLine.addView(button);
        }

        buttonLine = checkAndManageFullLine(buttonsContainer, buttonLine);

        // Tel
        if (Utils.isStringValid(mEvent.getPhoneNumber())) {

            View button = createButton(ButtonType.TEL);
            buttonLine.addView(button);
        }

        buttonLine = checkAndManageFullLine(buttonsContainer, buttonLine);

        // Travel
        if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId) && Utils.areStringValid(latitude, longitude) && !latitude.equals("0") && !longitude.equals("0")) {

            View button = createButton(ButtonType.TRAVEL);
            buttonLine.addView(button);
        }

        buttonLine = checkAndManageFullLine(buttonsContainer, buttonLine);

        // Mail
        if (Utils.isStringValid(mEvent.getEmail())) {

            View button = createButton(ButtonType.MAIL);
            buttonLine.addView(button);
        }

        // The final row is added only if it holds at least one button.
        if (buttonLine.getChildCount() > 0) {
            buttonsContainer.addView(buttonLine);
        }
    }

    private String getYoutubeUrl(String ytUrl) {
        // Returns the value of the marker parameter up to the next ? or &, e.g. a URL ending in
        // "&<marker>=abc&x=1" gives "abc"; null when the parameter is absent.
        String pattern = "goodbarberyoutube=([^?&]+)";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(ytUrl);

        if(matcher.find()){
            return matcher.group(1); //VideoLink
        }

        return null;
    }

    @Override
    public void onScroll(int l, int t) {

        // Scroll callbacks can arrive after the fragment has left its activity; they are ignored
        // then.
        if (getActivity() == null){
            return;
        }

        int adjustedT;
        int adjustedX;

        if (hasHeaderImage) {
            // With a header the offset is measured from where the navbar meets the header's
            // bottom, e.g. t = 800, header 720, navbar 150 gives 230; the horizontal value uses
            // the same formula on l.
            adjustedT = (int) (t-imageContainerInitialHeight + navbarHeight);
        }else{
            adjustedT = t;
        }

        if (hasHeaderImage) {
            adjustedX = (int) (l-imageContainerInitialHeight + navbarHeight);
        }else{
            adjustedX = l;
        }

        if (getActivity() instanceof EventDetailActivity) {

            // The host activity only sees positive offsets; until the content passes the header it
            // receives 0, 0.
            if (adjustedT > 0) {
                ((EventDetailActivity) getActivity()).onScroll(adjustedX, adjustedT);
            } else {
                ((EventDetailActivity) getActivity()).onScroll(0, 0);
            }

        } else if (getActivity() instanceof BookmarkDetailActivity) {

            if (adjustedT > 0) {
                ((BookmarkDetailActivity) getActivity()).onScroll(adjustedX, adjustedT);
            } else {
                ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
            }

        } else if (getActivity() instanceof SearchDetailActivity) {

            if (adjustedT > 0) {
                ((SearchDetailActivity) getActivity()).onScroll(adjustedX, adjustedT);
            } else {
                ((SearchDetailActivity) getActivity()).onScroll(0, 0);
            }
        }

        // Scroll state is published on every scroll for the drag layout through the shared view
        // model.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));

        if(hasHeaderImage) {
            // Once the scroll reaches header height minus corner height, e.g. 690 px, the header
            // is hidden and the corner background takes over.
            if (t >= imageContainerInitialHeight - cornerViewHeight) {
                mContentCornerBackgroundView.displayBackground();
                imageHeader.setVisibility(View.INVISIBLE);
            } else {
                imageHeader.setVisibility(View.VISIBLE);
                mContentCornerBackgroundView.hideBackground();

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
                // Below the threshold the header shrinks by the scroll amount, e.g. t = 200 turns
                // 720 px into 520 px.
                imageParams.height = (int) (imageContainerInitialHeight - t);
                imageHeader.setLayoutParams(imageParams);
            }

            imageHeader.setY((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + scrollView.getScrollY());

            // The corner view is placed at the header's overlap position minus t plus the current
            // scroll position; when t equals that position they cancel.
            mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight - t + scrollView.getScrollY());
        }else{
            if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                if (t >= navbarHeight) {
                    mContentCornerBackgroundView.displayBackground();
                } else {
                    mContentCornerBackgroundView.hideBackground();
                }
            }

            // Without a header the same placement starts from the navbar height.
            mContentCornerBackgroundView.setY(navbarHeight - t + scrollView.getScrollY());
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewTop()
    {
        // Sums the tops of the web view, its LinearLayout parent and the scroll view to give the
        // web view's offset in the scroll view's parent, without the current scroll.
        return mWebView.getTop()+((LinearLayout)mWebView.getParent()).getTop()+scrollView.getTop();
    }

    public int getScrollViewScrollY()
    {
        return scrollView.getScrollY();
    }

    public int getPaddingLeftOfWebView() {
        // Reports the web view's left layout margin, not its padding; the right getter below does
        // the same for the right margin.
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).rightMargin;
    }
}

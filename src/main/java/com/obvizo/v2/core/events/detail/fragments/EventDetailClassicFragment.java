/*
 * Shows one event's detail page: a header with title, address and dates, an HTML description in a
 * WebView, a grid of action buttons, an optional embedded map and optional premium-content
 * overlays. onCreate loads the event from the details cache and builds the description HTML from a
 * raw template. onCreateView styles the views from section settings, loads that HTML and fetches
 * the event's photos once the page finishes, pushing each one into the page through
 * imageRetrieved. Scroll position goes to the hosting activity and to a DetailsViewModel scoped to
 * the activity, which the pages share. The same scroll position decides whether the rounded corner
 * background behind the navbar is shown.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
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
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
		IDataManager.ImageListener {

    /**
     * Log tag, and also used as the tag for the WebView URL and image-loading messages.
     */
    static final String TAG = EventDetailClassicFragment.class.getSimpleName();
    private ObservableScrollView scrollView;
    private String mSectionId;
    private String mEventId;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private GBSettingsShape mBackgroundShape;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    /**
     * Created in onCreateView but used by onPause, onResume, imageRetrieved and the WebView
     * position getters, so those must not run before the view exists.
     */
    private PluginWebView mDescriptionWebview;

    private boolean mIsRtl = false;
    /**
     * Read from the arguments but only logged in onCreateView.
     */
    private boolean mHasAdView;
    /**
     * Collapsed navbar height, used as extra top scroll padding and as part of the scroll
     * threshold that shows the corner background.
     */
    private int navbarHeight;

    /**
     * Resolved from the details cache by id, not from the arguments, so the event must still be
     * cached when the fragment is created or recreated.
     */
    private GBEvent mEvent;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Full description HTML built in onCreate; image src attributes are emptied so photos can be
     * loaded later through imageRetrieved.
     */
    private String htmlContent;
    /**
     * Stops onPageFinished from requesting the photos again when the page finishes loading more
     * than once.
     */
    private boolean imagesRequested;
    private PremiumStickerView mPremiumStickerView;
    private DetailsViewModel mViewModel;
    /**
     * Created lazily by the first layout change after the page finishes, then re-registered on the
     * selected-index LiveData on each later layout change.
     */
    private Observer<Integer> mPageIndexObserver  = null;

    public EventDetailClassicFragment(){
        // getArguments() is still null while the constructor runs, so this finds nothing; onCreate
        // calls recoverBundle again once the arguments are attached.
        recoverBundle(getArguments());
    }

    /**
     * Only the event id goes into the arguments, so recoverBundle has to look the event up in the
     * cache again. The index lets this page check whether it is the page currently selected in the
     * shared view model.
     */
    public static EventDetailClassicFragment newInstance(String sectionId, GBEvent event, boolean hasAdView, int index) {
        EventDetailClassicFragment fragmentFirst = new EventDetailClassicFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        args.putInt("event_index",index);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Null extras leave every field as it is. A missing event_id gives a null id for the cache
     * lookup.
     */
    protected void recoverBundle(Bundle extras) {
        if (extras != null) {
            mHasAdView = extras.getBoolean("hasAdView", false);
            mSectionId = extras.getString("section_id");
            mEventId= extras.getString("event_id");
            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        // mIsRtl and mSectionId must be set before formatHtml runs, because the template's text
        // alignment and blockquote format depend on them.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        htmlContent = formatHtml();
        // Newlines in the plain content become <br /> tags so line breaks survive in HTML; for
        // example "A\nB" becomes "A<br />B".
        String content = mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
        htmlContent = htmlContent.replace("[CONTENT]", content);

        // Iframe wrapping and YouTube iframe handling run after the content is inserted, so they
        // also see iframes from the event body.
        htmlContent=Utils.encapsulateIframes(htmlContent);
        htmlContent=Utils.handleYoutubeIframe(htmlContent,mSectionId);
        //fill images array
        LinkedHashMap<String,GBPhotoGalleryContent> photoGalleryContentsMap = new LinkedHashMap<>();
        // Builds a map from image id to thumbnail and large URL, in event order, for the
        // photo-gallery JavaScript interface. Null entries are skipped and a duplicate id keeps
        // its first position but takes the last URLs.
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
            int size = mEvent.getImages().size();
            for (int i = 0 ; i < size ; i++) {
                if(mEvent.getImages().get(i) != null){
                    photoGalleryContentsMap.put(mEvent.getImages().get(i).getId(),
                            new GBPhotoGalleryContent(mEvent.getImages().get(i).getUrl(), mEvent.getImages().get(i).getLargeUrl()));
                }
            }
        }

        /*
         * empty the src attributes of the known images, they are loaded afterwards
         */
        if (mEvent != null) {
            // Each known image whose URL is valid has its exact src="url" attribute replaced with
            // src="", so the WebView does not fetch it itself. Pattern.quote makes characters such
            // as ? or . in the URL match literally.
            List<GBItemPhoto> photos = mEvent.getImages();
            if (photos != null){
                for (GBItemPhoto i: photos) {
                    if(!Utils.isStringValid(i.getUrl()))
                        continue;
                    htmlContent = htmlContent.replaceAll(Pattern.quote("src=\"" + i.getUrl() + "\""), "src=\"\"");
                }
            }

            /*
            Fill all images shapes for this detail page
             */
            String imagesCSSShape = Utils.generateDetailImagesShapeCss(photos, Settings.getGbsettingsSectionsShape(mSectionId));
            // The image shape CSS is inserted before every closing style tag, which also covers
            // the extra style block added for custom CSS in formatHtml.
            htmlContent = htmlContent.replaceAll("</style>",imagesCSSShape + "\n </style>");
        }
        // Built here with the photo map, and registered on the WebView under the name
        // GalleryPicture only when the event has content.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(this.getActivity(),photoGalleryContentsMap, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.event_detail_classic_fragment, container, false);

		// Margins are read with the second argument true here, and with false in formatHtml, where
		// they become CSS pixel values.
		marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mContentCornerBackgroundView=v.findViewById(R.id.content_corner_view);

		scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
		scrollView.setDisallowChildFocus();
		scrollView.addOnScrollChangedCallback(this);
		scrollView.setClipToPadding(false);

		Resources res = getResources();

		GBLog.d(TAG,"!!! onCreateView mHasAdView = " + mHasAdView);
		// The top padding puts the first content below the collapsed navbar plus the section's top
		// margin; clipToPadding false lets content scroll under that padded area.
		scrollView.setPadding(0, navbarHeight + marginTop, 0, marginBottom);

		scrollView.setClipToPadding(false);

		FrameLayout eventContentBackground = (FrameLayout) v.findViewById(R.id.event_content_background);
		float alpha = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		int color = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		int bordercolor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);

		// With no border colour, the frame's padding around the content is removed.
		if(bordercolor == 0)
			eventContentBackground.setPadding(0, 0, 0, 0);

		// The corner radius comes from the section's background shape and is used for both the
		// drawable and the top-only radii below.
		float cornerRadius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape));

		GradientDrawable background = UiUtils.createRectangleBackground(UiUtils.addOpacity(color, alpha),
                (int) UiUtils.convertPixelsToDp(cornerRadius), bordercolor);
        // With side margins, the drawable keeps the radius from createRectangleBackground. Without
        // them, only the top-left and top-right corners are rounded, because the eight radii are
        // x/y pairs ordered top-left, top-right, bottom-right, bottom-left.
        if(marginLeft > 0 || marginRight > 0) {
        } else {
            background.setCornerRadii(new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                            0, 0, 0, 0});
        }
		eventContentBackground.setBackground(background);
		ViewGroup.MarginLayoutParams eventContentMarginLayoutParams = (ViewGroup.MarginLayoutParams) eventContentBackground.getLayoutParams();
		// Only side margins go on the content frame; top and bottom spacing come from the scroll
		// view padding.
		eventContentMarginLayoutParams.setMargins(marginLeft, 0, marginRight, 0);
		eventContentBackground.setLayoutParams(eventContentMarginLayoutParams);

        LinearLayout mEventContainer = v.findViewById(R.id.event_content_container);
        boolean hasLeftRightMargins = marginLeft > 0 || marginRight > 0;
        mEventContainer.setClipToOutline(true);
        // Clips the content container to the same shape as the background, so children such as the
        // map do not draw past the rounded corners.
        mEventContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(
                getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape),
                true, true,
                true,
                hasLeftRightMargins ));
		TextView title = (TextView) v.findViewById(R.id.event_title);

		title.setText(mEvent.getTitle());
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		Typeface subtitleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

		int infoColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);


        GBLinearLayout addresseventAdresseLayout=v.findViewById(R.id.event_detail_classic_fragment_address_container);
        addresseventAdresseLayout.setIsRtl(mIsRtl);
        TextView addressEvent = (TextView) v.findViewById(R.id.event_address);
        ImageView addressEventicon = (ImageView) v.findViewById(R.id.event_address_icon);
        // The address and dates rows are made visible only when their text is valid. Their text,
        // colour and font are still set either way.
        if (Utils.isStringValid(mEvent.getAddress()))
            addresseventAdresseLayout.setVisibility(View.VISIBLE);
        addressEvent.setText(mEvent.getAddress());
        addressEvent.setTextColor(subtitleColor);
        addressEvent.setTextSize(subtitleSize);
        addressEvent.setTypeface(subtitleFont);

        GBIcon gbIconplace = new GBIcon();
        gbIconplace.setIconKey("location");
        gbIconplace.setColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        // Icons are tinted with the subtitle colour for the address row and the date colour for
        // the dates row.
        addressEventicon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIconplace));

        GBLinearLayout eventSubtitleLayout=v.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        eventSubtitleLayout.setIsRtl(mIsRtl);
        TextView subTitleEvent = (TextView) v.findViewById(R.id.event_subtitle);
        ImageView dateEvent = (ImageView) v.findViewById(R.id.event_subtitle_icon);
        if (Utils.isStringValid(mEvent.getDates()))
            eventSubtitleLayout.setVisibility(View.VISIBLE);
        subTitleEvent.setText(mEvent.getDates());
        subTitleEvent.setTextColor(infoColor);
        subTitleEvent.setTextSize(subtitleSize);
        subTitleEvent.setTypeface(subtitleFont);

        GBIcon gbIconClock = new GBIcon();
        gbIconClock.setIconKey("clock");
        gbIconClock.setColor(infoColor);
        dateEvent.setImageBitmap(DataManager.instance().getSettingsIcon(gbIconClock));

        // The buy button is configured only when the event has a shop URL; otherwise it stays as
        // inflated from the layout.
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            GBButtonIcon buyButton = (GBButtonIcon) v.findViewById(R.id.event_buybutton);
            buyButton.setIsRtl(mIsRtl);

            GBSettingsButton buytButtonStyle = Settings.getGbsettingsSectionDetaiBuybutton(mSectionId);
            GBButtonGlobalStyleHelper.startHelperButton(buyButton)
                    .styleButtonWithLevelAndIcon(1, buytButtonStyle, "ticket", res.getDimensionPixelSize(R.dimen.event_detail_button_icon_h));

            buyButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
            buyButton.setOnClickListener(ticketOnClickListener);
        }

        // Webview
        mDescriptionWebview = v.findViewById(R.id.event_description_text);
        PluginParams pluginParams=new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        // -1 and allMethodsAccess are passed unchanged to the plugin WebView setup.
        PluginWebView.PluginSettings pluginSettings=new PluginWebView.PluginSettings(mSectionId, -1,pluginParams );
        mDescriptionWebview.init(pluginSettings);
        mDescriptionWebview.setGbHref(mEvent.getUrl());
        Bundle extra = getActivity().getIntent().getExtras();
        if (extra != null) {
            // Query parameters carried by the link that opened the activity are passed on to the
            // page when there are any.
            GBLinkScheme link = (GBLinkScheme)getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if(link != null && !link.getqFullparams().isEmpty())
                mDescriptionWebview.setPageParams(link.getqFullparams());
        }

        // Without valid content, the WebView is never loaded, no JavaScript interfaces are added
        // and no photos are requested.
        if (Utils.isStringValid(mEvent.getContent())) {
            // White with alpha 1 out of 255 is almost fully transparent, so the content background
            // shows through the WebView.
            mDescriptionWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mDescriptionWebview.setVisibility(View.VISIBLE);
            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            mDescriptionWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity(),mSectionId), "VideoHTML5");
            // Screen width in pixels, used as the requested width for each photo download.
            final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());
            if (Utils.hasLollipop_API21()){
                mDescriptionWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            mDescriptionWebview.setWebViewClient(new CustomWebViewClient() {

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    // Lists the JavaScript interface names this client knows about; VideoHTML5 and
                    // GalleryPicture match the names used in addJavascriptInterface in this
                    // method.
                    return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture","VideoHTML5"};
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after every page load. Photos are requested only on the first one, and
                    // each result comes back through imageRetrieved.
                    List<GBItemPhoto> picturesArrays = mEvent.getImages();
                    Utils.handleDetailIframes(mDescriptionWebview,mSectionId);

                    if(picturesArrays != null && !imagesRequested) {
                        for (GBItemPhoto i : picturesArrays) {
                            if(!Utils.isStringValid(i.getUrl()))
                                continue;

                            htmlContent = htmlContent.replaceAll(Pattern.quote(i.getUrl()), "");
                            // This fragment is the ImageListener, so each finished download calls
                            // imageRetrieved with the same id; 10 is passed unchanged.
                            DataManager.instance().getItemPhoto(i.getId(), i.getUrl(), EventDetailClassicFragment.this, screenSize.x, 10);
                        }
                        imagesRequested = true;
                    }

                    // Each scroll view layout pass registers the page-index observer again and,
                    // when this page is the selected one, publishes its scroll state, so the drag
                    // layout sees the state after content height changes.
                    scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if(mPageIndexObserver == null){
                                mPageIndexObserver = new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer integer) {
                                        // The arguments hold the index as an Object, so
                                        // Objects.equals compares the boxed Integer values; the
                                        // scroll state is published only for the page whose index
                                        // is selected.
                                        if(Objects.equals(integer, getArguments().get("event_index")))
                                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                    }
                                };
                            } else {
                                if(Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("event_index")))
                                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                            }
                            // LiveData ignores a second observe call with the same observer and
                            // owner, so repeated layout passes do not add duplicate callbacks.
                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(),mPageIndexObserver);
                        }
                    });
                    mDescriptionWebview.onPageFinish(EventDetailClassicFragment.this);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A null or empty URL is consumed (true), so the WebView does not navigate.
                    if (url == null || url.length() <= 0)
                        return true;

                    GBLog.d(TAG, "override url: " + url);

                    try {
                        // Internal app links are handled first. Otherwise a URL carrying the
                        // YouTube player parameter opens the player and falls through to return
                        // true, and any other URL goes to interpretUrl, whose result decides
                        // navigation.
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        } else {
                            String youtubePlayerUrl = getYoutubeUrl(url);
                            if (youtubePlayerUrl != null)
                                startYoutubeStandAlonePlayer(youtubePlayerUrl, url);
                            else
                                return mDescriptionWebview.interpretUrl(url);
                        }
                    } catch (Exception e) {
                        // Any failure while routing is logged and the URL is still consumed.
                        GBLog.w(TAG, e.getMessage());
                    }
                    return true;
                }

            });

            String baseurl = Settings.getGbsettingsWebviewbaseurl();
            // A missing base URL, or one that is only "/", falls back to the app base URL, so
            // relative links and resources in the description resolve against it.
            if (!Utils.isStringValid(baseurl) || baseurl.trim().contentEquals("/")) {
                baseurl = GBLinksManager.getAppBaseURL();
            }

            mDescriptionWebview.loadDataWithBaseURL(baseurl, htmlContent, "text/html", "utf-8", null);
            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            mDescriptionWebview.getSettings().setDomStorageEnabled (true);
            mDescriptionWebview.getSettings().setAllowFileAccess(true);
            mDescriptionWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        }

        LinearLayout mapsbuttons = ((LinearLayout) v.findViewById(R.id.maps_buttons_container));

        // Action buttons are added before the map check; addButtons fills the container with lines
        // of two buttons each.
        addButtons(mapsbuttons);

        final String latitude = mEvent.getLatitude();
        final String longitude = mEvent.getLongitude();

        // The map is shown only when both coordinates are non-empty and neither is exactly "0".
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0")) {
            RelativeLayout l = ((RelativeLayout) v.findViewById(R.id.map_container));
            l.setVisibility(View.VISIBLE);

            // The map is a square as wide as the screen minus the side margins; for example 1080 -
            // 32 - 32 gives a 1016 by 1016 container.
            int width = res.getDisplayMetrics().widthPixels - marginLeft - marginRight;

            final LinearLayout.LayoutParams mapLayoutParams = new LinearLayout.LayoutParams(width, width);
            l.setLayoutParams(mapLayoutParams);
            addMap(l);
        }

        // In RTL sections, the header texts are right-aligned whatever alignment the settings
        // give.
        if (mIsRtl) {
            title.setGravity(Gravity.RIGHT);
            addressEvent.setGravity(Gravity.RIGHT);
            subTitleEvent.setGravity(Gravity.RIGHT);
        }


        // Premium events show the sticker. When the user lacks the full version, an opaque overlay
        // also covers the page, its top padding pushed down by the navbar height.
        if(mEvent != null && mEvent.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.event_premium_sticker);
            configurePremiumSticker();
            if(!mEvent.isFullVersion()) {
                RestrictedObstrusiveView obstView = (RestrictedObstrusiveView) v.findViewById(R.id.event_obstrusive_view);
                obstView.initUI(mSectionId);
                obstView.setBackgroundColor(UiUtils.addOpacity(Settings
                        .getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1));
                obstView.setPadding(obstView.getPaddingLeft(), obstView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obstView.getPaddingRight(), obstView.getPaddingBottom());
                obstView.setVisibility(View.VISIBLE);
            }
        }

        //check if displaying background is usefull
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {

            mContentCornerBackgroundView.initUI(mSectionId,marginLeft,marginRight,true);
            //Check if twintone or fixed navbar and adjust y
            boolean hasTransparentNavbar = NavbarUtils.isNavbarBackgroundTransparent(mSectionId);
            // With an opaque navbar, the view sits just below the navbar, and is shown at once
            // only when there is no top margin. Otherwise onScroll and the drag observer decide
            // when it appears.
            if(!hasTransparentNavbar) {
                //in this case we must change the y coordinate
                mContentCornerBackgroundView.setY(navbarHeight);
                if(marginTop == 0)
                    mContentCornerBackgroundView.displayBackground();
            }

        }

        initYoutubeErrorObserver();

        //Manage insets
        String insetsId = mSectionId+"details";
        // Insets are tracked under the section id plus "details". Each screen-state change resets
        // only the bottom padding of the content frame to the current bottom inset.
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int bottomInset = InsetsManager.INSTANCE.getInsetValue(insetsId, false, true, true, true);
                eventContentBackground.setPadding(eventContentBackground.getPaddingLeft(), eventContentBackground.getPaddingTop(), eventContentBackground.getPaddingRight(),bottomInset);
            }
        });

        // The view model is scoped to the activity, so all detail pages hosted there share the
        // selected index, drag type and scroll state.
        ViewModelProvider viewModelProvider = ViewModelProviders.of(getActivity());
        mViewModel = viewModelProvider.get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                //We display background only if back behavior is the default one
                if(dragType.getTranslationY() != 0)
                    mContentCornerBackgroundView.hideBackground();
                else {
                    if(scrollView.getScrollY() >= marginTop + ((NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) ? navbarHeight : 0)) {
                        mContentCornerBackgroundView.displayBackground();
                    } else mContentCornerBackgroundView.hideBackground();
                }
            }
        });

        return v;
    }

    /**
     * The YouTube player publishes its start-up result through a companion LiveData. A
     * user-recoverable error shows the player's error dialog, and any other error is only logged.
     * Separately, a valid video URL in the result is opened with a view intent.
     */
    private void initYoutubeErrorObserver(){
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse body) {
                if (body != null) {
                    if(body.getErrorReason() != null) {
                        if (body.getErrorReason().isUserRecoverableError()) {
                            body.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", body.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }

                    if(Utils.isStringValid(body.getVideoUrl()))
                        IntentUtils.doActionView(getActivity(),body.getVideoUrl());
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses and resumes the WebView with the fragment, so its media and timers stop while the
        // page is not visible.
        mDescriptionWebview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mDescriptionWebview.onResume();
    }

    /**
     * Fills the raw HTML template's placeholders from section settings. Each CSS margin is the
     * section margin (false form) plus the common padding converted to dp; for example a 10 margin
     * with 16 padding gives "26px".
     */
    private String formatHtml() {
        int bodyMargin=(int) UiUtils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.common_padding));
        int marginBottom=Settings.getGbsettingsSectionsMarginBottom(mSectionId, false)+bodyMargin;
        int marginLeft=Settings.getGbsettingsSectionsMarginLeft(mSectionId, false)+bodyMargin;
        int marginRight=Settings.getGbsettingsSectionsMarginRight(mSectionId, false)+bodyMargin;
        int marginTop=Settings.getGbsettingsSectionsMarginTop(mSectionId, false)+bodyMargin;
        String html = DataManager.instance().getStringFromResources(R.raw.event_description_html);
        String viewportMetaContent = "width=%s user-scalable=no, initial-scale=1, " + "maximum-scale=1, minimum-scale=1";
        // The %s placeholder becomes device-width, so the viewport matches the screen and zoom is
        // fixed at 1.
        viewportMetaContent = String.format(viewportMetaContent, "device-width");
        html = html.replace("[VIEWPORT]",viewportMetaContent);

        // Custom css
        String customCSS = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // Custom CSS goes in its own style block right after the template's style block, so its
        // rules come later and win over rules of equal specificity.
        if (customCSS != null) {
            html = html.replace("</style>", "</style><style type=\"text/css\">"
                    + customCSS + "</style>");
        }
        html=html.replaceAll(Pattern.quote("[MARGINLEFT]"),marginLeft+"px");
        html=html.replaceAll(Pattern.quote("[MARGINRIGHT]"),marginRight+"px");
        html=html.replaceAll(Pattern.quote("[MARGINTOP]"),marginTop+"px");
        html=html.replaceAll(Pattern.quote("[MARGINBOTTOM]"),marginBottom+"px");

        // Font
        String fontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // RTL sections always right-align body text, overriding the configured alignment.
        String fontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String textFontCSS = Utils.fontCss(fontType,Settings.getGbsettingsSectionDetailTextfontSize(mSectionId),fontColor, fontAlign);
        String textFontCSSUrl = Utils.fontFaceCss(fontType,DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        html = html.replace("[FONT-FACE]", String.format("%s\n",textFontCSSUrl));
        html=html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCSS);
        html=html.replaceAll(Pattern.quote("[FONTSIZE]"),Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)+"px");

        // Link
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

        // A link colour of 0 means none is set, and links fall back to the subtitle colour.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        // When global margins are disabled, the placeholder becomes empty; otherwise it forces "0
        // !important".
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),"");
        } else {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),"0 !important");
        }
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat(): Utils.getLTRBlockquoteFormat());
        return html;
    }

    public void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);
        // Alignment follows the title and info alignment setting, except RTL, which forces right.
        mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
    }

    private void addMap(RelativeLayout l) {

        // The map is a child fragment placed in the map container. Its tag includes this
        // fragment's hash code, so pages in the same activity get different tags.
        EventDetailMapFragment fragment = EventDetailMapFragment.newInstance(mEvent);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(l.getId(), fragment, "map" + this.hashCode());
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of the transaction possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Each line holds up to two buttons, because the weight sum is 2 and every button container
     * from createButton has weight 1; a single button takes half the width.
     */
    private LinearLayout createButtonLineContainer() {
        GBLinearLayout mapsButtonsLineLayout = new GBLinearLayout(getActivity());
        mapsButtonsLineLayout.setIsRtl(mIsRtl);
        mapsButtonsLineLayout.setWeightSum(2f);
        mapsButtonsLineLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiUtils.convertDpToPixel(7,getActivity());
        mapsButtonsLineLayout.setLayoutParams(layoutParams);
        return mapsButtonsLineLayout;
    }

    /**
     * A line is full once it has two children. It is then appended to the container and a fresh
     * empty line is returned; otherwise the same line comes back.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout mapsbuttons, LinearLayout currentlayout) {
        if (currentlayout.getChildCount() > 1) {
            mapsbuttons.addView(currentlayout);
            currentlayout = createButtonLineContainer();
        }
        return currentlayout;
    }

    /**
     * The kinds of button a detail page can build; only the buy button in onCreateView uses the
     * ticket styling.
     */
    private enum ButtonType {
        TEL,
        MAIL,
        TRAVEL,
        TICKET,
        WEBSITE
    }

    private View.OnClickListener telOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the dialer with the number pre-filled; ACTION_DIAL does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(intent);
        }
    };

    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a directions URL with the event's latitude,longitude as destination, for
            // example daddr=48.85,2.35, and opens it with a view intent.
            String url = "https://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Utils.isStringValid(mEvent.getEventUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(intent);
            }
        }
    };

    /**
     * Each button is wrapped in a FrameLayout with weight 1 and width 0, so two share a line
     * equally, and its margins come from resizeButton. TICKET has no case in the switch, and
     * addButtons never passes it.
     */
    private View createButton(ButtonType type) {
        FrameLayout container = new FrameLayout(getContext());
        Resources res = getResources();
        int iconSize = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.setIsRtl(mIsRtl);
        // Button text is kept to one line and ends with an ellipsis when too long, so both buttons
        // on a line keep the same height.
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        GBSettingsButton style = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
        resizeButton(button);
        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);
        View.OnClickListener onClickListener = null;
        switch (type) {
            case TEL:
                helper.styleButtonWithLevelAndIcon(2, style, "phone",
                        iconSize);
                onClickListener = telOnClickListener;
                button.setText(mEvent.getPhoneNumber());
                break;
            case MAIL:
                helper.styleButtonWithLevelAndIcon(2, style, "email",
                        iconSize);
                onClickListener = mailOnClickListener;
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                break;
            case TRAVEL:
                helper.styleButtonWithLevelAndIcon(2, style, "map",
                        iconSize);
                onClickListener = travelOnClickListener;
                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                break;
            case WEBSITE:
                helper.styleButtonWithLevelAndIcon(2, style, "web",
                        iconSize);
                onClickListener = websiteOnClickListener;
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                break;
        }
        container.addView(button);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        container.setLayoutParams(layoutParams);
        button.setOnClickListener(onClickListener);
        return container;
    }

    /**
     * The button fills its FrameLayout's width, with the detail padding on every side and a fixed
     * minimum height.
     */
    private void resizeButton(GBButtonIcon button) {
        int globalPadding = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding_details);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(globalPadding, globalPadding, globalPadding, globalPadding);
        button.setLayoutParams(layoutParams);

        button.setMinimumHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    /**
     * Button order is website, phone, directions, then mail, and they are packed two per line. For
     * example, with website, phone and mail present, the lines are website|phone and then mail
     * alone.
     */
    private void addButtons(LinearLayout ll) {
        // A null or empty coordinate fails the validity check here, like the check used for the
        // map.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        LinearLayout currentLayout;
        currentLayout = createButtonLineContainer();

        if (Utils.isStringValid(mEvent.getEventUrl()))
            currentLayout.addView(createButton(ButtonType.WEBSITE));

        currentLayout = checkAndManageFullLine(ll, currentLayout);
        if (Utils.isStringValid(mEvent.getPhoneNumber()))
            currentLayout.addView(createButton(ButtonType.TEL));

        currentLayout = checkAndManageFullLine(ll, currentLayout);
        // The directions button also depends on a section setting that can turn it off.
        if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId)) {
            if (Utils.areStringValid(latitude, longitude) && !latitude.equals("0") && !longitude.equals("0")) {
                currentLayout.addView(createButton(ButtonType.TRAVEL));
            }
        }

        currentLayout = checkAndManageFullLine(ll, currentLayout);
        if (Utils.isStringValid(mEvent.getEmail()))
            currentLayout.addView(createButton(ButtonType.MAIL));

        // If the layout still have button attached, we should add it to the mapsButton layout
        if (currentLayout.getChildCount() > 0) {
            ll.addView(currentLayout);
        }
    }

    public void onAdRetrieved() {
    }

    public void onAdNotRetrieved() {
    }

    /**
     * Forwards the scroll to the hosting activity when it is one of the four detail activity
     * types, then publishes the scroll state to the shared view model.
     */
    @Override
    public void onScroll(int l, int t) {
        Activity hostingActivity = getActivity();
        if (hostingActivity instanceof com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity) {
            ((com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity) hostingActivity).onScroll(l, t);
        }
        if (hostingActivity instanceof com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity) {
            ((com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity) hostingActivity).onScroll(l, t);
        }
        if (hostingActivity instanceof com.obvizo.v2.core.events.detail.activities.EventDetailActivity) {
            ((com.obvizo.v2.core.events.detail.activities.EventDetailActivity) hostingActivity).onScroll(l, t);
        }
        if (hostingActivity instanceof com.obvizo.v2.core.searchv4.activities.SearchDetailActivity) {
            ((com.obvizo.v2.core.searchv4.activities.SearchDetailActivity) hostingActivity).onScroll(l, t);
        }

        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
        // Display background only if it is usefull regarding layout margins and navbar position
        boolean onTopOfList = t >= marginTop + ((NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) ? navbarHeight : 0);
        if (onTopOfList)
            mContentCornerBackgroundView.displayBackground();
        else
            mContentCornerBackgroundView.hideBackground();

    }

	/**
	 * Value handed to the page's fadeIn function for each image.
	 */
	private static int FADE_IN_TIME = 100;
	private Handler mHandler = new Handler();

	@Override
	public void imageRetrieved(String id, String url) {
		GBLog.i(TAG, "Image retrieved " + url);
		if (mDescriptionWebview != null) {
			// Locale.US keeps the %d numbers in ASCII digits whatever the device locale, so the
			// JavaScript call stays valid.
			String jsMethodToCall = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", id,  "file://" + url, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			GBLog.d(TAG, "Load image in Webview : " + jsMethodToCall);
			mDescriptionWebview.loadUrl(jsMethodToCall);
		}

		// One second after each image, iframe handling runs again, because the inserted images
		// change the page layout.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                Utils.handleDetailIframes(mDescriptionWebview,mSectionId);
            }
		}, 1000);
	}


	/*********************** WEBVIEW ****************************/

    private String getYoutubeUrl(String url) {
	    // Returns the text after the YouTube player parameter up to the next ? or &, or null when
	    // absent; for example "…=abc&t=1" gives "abc".
	    String url_ = null;
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        if (m.find())
            url_ = m.group(1);
        return url_;
    }

    private void startYoutubeStandAlonePlayer(String youtubePlayerUrl, String url) {
        // An empty id is ignored. Otherwise music playback is stopped before the player activity
        // starts.
        if (youtubePlayerUrl == null || youtubePlayerUrl.length() == 0) 
            return;
        
        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubePlayerUrl, url);
    }

    //WEBVIEW SCROLL
    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewTop() {
        // Sums the WebView's top within its parent, the parent's top and the scroll view's top.
        // The parent must be a LinearLayout, or the cast throws.
        return mDescriptionWebview.getTop() + ((LinearLayout) mDescriptionWebview.getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    public int getPaddingLeftOfWebView() {
        // Both padding getters return the WebView's layout margins, and need its layout params to
        // be LinearLayout.LayoutParams.
        return ((LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams()).rightMargin;
    }
}

/*
 * Shows a live radio section with a swipeable pager of recent track metadata, a title and artist
 * line, buy and share buttons, a blurred cover background, a system-volume slider, an equalizer
 * animation, a sleep-timer button and an HTML "off air" description. Section settings are read by
 * loadSettings, optionally adjusted by loadProperties, and carried through the fragment arguments
 * by saveBundle and recoverBundle. onCreateView builds and tints the views, then observes the
 * shared sound player state. Each player update pushes the live metadata list through
 * onIceCastMetadata into itemsRetrieved or itemsNotRetrieved, which refill the pager and the
 * selected-track header.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.sleepmode.SleepModePopupManager;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreSelector;
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SleepModeIconView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Receives seek-bar changes for the volume slider, IceCast metadata, image-ready callbacks for the
 * off-air HTML, and ad banner events.
 */
public class LivePlusRadioClassicFragment extends LiveClassicFragment implements SeekBar.OnSeekBarChangeListener, IMetadataListener, IDataManager.ImageListener, AdsManagerListener {

    private final static String TAG = LivePlusRadioClassicFragment.class.getSimpleName();
    /**
     * Page cap handed to the pager adapter, replaced by the section's item-count setting in
     * loadSettings and by "nbItems" when arguments are recovered.
     */
    private int mMaxItemsAllowedInSlidePager = 5;
    private CustomViewPager mPager;
    private LiveplusClassicInfosCellAdapter mPagerAdapter;
    /**
     * Working copy of the latest metadata. It is cleared and refilled on every non-empty update,
     * so pager indices and currentIndex always refer to this list.
     */
    private MetadataList mLiveItems = new MetadataList(5);
    private SeekBar mVolumeBar;
    private TextView mTitle;
    private TextView mAuthor;
    private ImageView mPurchaseButton;
    private ImageView mShareButton;
    private ImageView mOffImage;
    /**
     * Paired with mRunnable: onStop removes that runnable from this handler.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private PluginWebView mLiveDescription;
    private String mSubtitlefont;
    private int mSubtitleColor;
    private int mSubtitleSize;
    private String mTextfont;
    private int mTextFontColor;
    private int mTextSize;
    private String mContentUrl;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    protected String mTitleFontName;
    /**
     * Restored from and saved under the "isLivePLus" argument key; keep that spelling in both
     * places or the flag will not round-trip.
     */
    protected boolean mIsLivePlus;
    protected String mTitlefont;
    protected int mTitleSize;
    protected int mTitleColor;
    private SleepModeIconView mSleepModeIconView;
    private AudioManager mAudioManager;
    private VolumeObserver mVolumeObserver;
    private String mLiveTitleString;
    private String mLiveOffDescription;
    private String mLiveOffBackgroundImage;
    private ImageView mBlurredBackground;
    private int mPlayerTintColor;
    private int mOverlayColor;
    private RelativeLayout mLivePlusContent;
    private boolean mHistoryEnabled;
    private boolean mEquilizerEnabled;
    private float mEquilizerOpacity;
    private int mEquilizerColor;
    private EqualizatorLayout mEqualizatorLayout;
    private String mLiveDefaultThumb;
    /**
     * Value written to shared preferences as the currently playing entry when playback starts from
     * a plugin. It starts empty and is not assigned anywhere else in this class.
     */
    private String mParamsFilename = "";
    /**
     * Index of the selected pager item. itemsRetrieved sets it to the last list index and
     * setSelection updates it on every page change.
     */
    public int currentIndex;
    /**
     * Read from the section's blur-effect setting. Image loading always receives its inverse as
     * the "blur" argument, and itemsNotRetrieved picks a plain or a blurred bitmap from it.
     */
    private boolean mBlurEffectDisabled;

    /**
     * recoverBundle reads values only when the bundle is non-null. Fragments built through
     * newInstance get their values from loadSettings instead.
     */
    public LivePlusRadioClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * Sets up the section bundle, reads the section settings and stores them as arguments, in that
     * order, so saveBundle sees the loaded values.
     */
    public static LivePlusRadioClassicFragment newInstance(String sectionId) {
        LivePlusRadioClassicFragment f = new LivePlusRadioClassicFragment();
        f.createBundle(sectionId, -1);
        f.loadSettings();
        f.saveBundle();
        return f;
    }

    /**
     * Same as the one-argument factory, but loadProperties runs between loading settings and
     * saving the bundle so it can change the scheduling flag.
     */
    public static LivePlusRadioClassicFragment newInstance(String sectionId, Properties properties) {
        LivePlusRadioClassicFragment f = new LivePlusRadioClassicFragment();
        f.createBundle(sectionId, -1);
        f.loadSettings();
        f.loadProperties(properties);
        f.saveBundle();
        return f;
    }

    /**
     * Reads all the look-and-behaviour values for mSectionId from the global Settings. The
     * superclass runs first so the shared fields it fills are already set.
     */
    @Override
    public void loadSettings() {
        super.loadSettings();

        mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(mSectionId);
        mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mTextfont = Settings.getGbsettingsSectionsTextfontUrl(mSectionId);
        mTextFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        mTextSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        mContentUrl = Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getRequestString();
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mOverlayColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // The list background colour is reused at 60% opacity as the overlay drawn over the
        // blurred cover.
        mOverlayColor = UiUtils.addOpacity(mOverlayColor, 0.6f);

        mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(mSectionId);
        mHistoryEnabled = Settings.getGbsettingsSectionsHistoryenabled(mSectionId);

        mEquilizerOpacity = Settings.getGbsettingsSectionsEqualizeropacity(mSectionId);
        mEquilizerColor = Settings.getGbsettingsSectionsEqualizercolor(mSectionId);
        mEquilizerEnabled = Settings.getGbsettingsSectionsEqualizerenabled(mSectionId);

        //Settings for Off

        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        mLiveTitleString = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
        // The settings below configure the off-air screen: its title styling, text and background
        // image.
        mBlurEffectDisabled = Settings.getGbsettingsSectionsBlurEffectEnabled(mSectionId);
    }

    /**
     * Scheduling is turned on when either property is set, and each one uses its own literal. For
     * example, schedulingEnabled="true" enables it, and so does liveOffDescriptionHtmlEnabled="1",
     * but liveOffDescriptionHtmlEnabled="true" does not.
     */
    public void loadProperties(Properties properties) {
        String isLivePlusSchedulingString = properties.getProperty("schedulingEnabled", "false");
        boolean isLivePlusScheduling = isLivePlusSchedulingString.contentEquals("true");
        String isHtmlOffDescriptionString = properties.getProperty("liveOffDescriptionHtmlEnabled", "false");
        boolean isHtmlOffDescription = isHtmlOffDescriptionString.contentEquals("1");
        mSchedulingEnabled = isLivePlusScheduling || isHtmlOffDescription;
    }

    @Override
    public void onIceCastMetadata(MetadataList metadata) {
        itemsRetrieved(metadata);
    }

    @Override
    public void onError(String error, boolean displayOfflineView) {
            if (displayOfflineView) {
                itemsNotRetrieved();
            } else {
                GBLog.e(TAG, error);
            }
    }
    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
        if (args != null) {
            mMaxItemsAllowedInSlidePager = args.getInt("nbItems", 5);
            mSubtitlefont = args.getString("subtitleFont");
            mSubtitleSize = args.getInt("subtitleSize", 16);
            mSubtitleColor = args.getInt("subtitleColor", Color.BLACK);
            mTextfont = args.getString("textFont");
            mTextSize = args.getInt("textSize", 16);
            mTextFontColor = args.getInt("textColor", Color.BLACK);
            mContentUrl = args.getString("contentUrl");
            mMarginBottom = args.getInt("margin-bottom");
            mMarginTop = args.getInt("margin-top");
            mMarginRight = args.getInt("margin-right");
            mMarginLeft = args.getInt("margin-left");
            mIsLivePlus = args.getBoolean("isLivePLus");
            mTitlefont = args.getString("titleFont");
            mTitleSize = args.getInt("titleSize", 16);
            mTitleColor = args.getInt("titleColor", Color.BLACK);
            mTitleFontName = args.getString("titleFontName");
            mLiveTitleString = args.getString("liveTitle");
            mLiveOffDescription = args.getString("liveOffDescription");
            mLiveOffBackgroundImage = args.getString("liveOffBackgroundImage");
            mPlayerTintColor = args.getInt("playerTintColor");
            mOverlayColor = args.getInt("listBackgroundColor");
            mLiveDefaultThumb = args.getString("liveDefaultThumb");
            mHistoryEnabled = args.getBoolean("historyEnabled");
            mEquilizerOpacity = args.getFloat("equalizerOpacity");
            mEquilizerColor = args.getInt("equalizerColor");
            mEquilizerEnabled = args.getBoolean("equalizerEnabled");
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();
        Bundle bundle = createOrGetBundle();
        bundle.putInt("nbItems", mMaxItemsAllowedInSlidePager);
        bundle.putString("subtitleFont", mSubtitlefont);
        bundle.putInt("subtitleSize", mSubtitleSize);
        bundle.putInt("subtitleColor", mSubtitleColor);
        bundle.putString("textFont", mTextfont);
        bundle.putInt("textSize", mTextSize);
        bundle.putInt("textColor", mTextFontColor);
        bundle.putString("contentUrl", mContentUrl);
        bundle.putInt("margin-bottom", mMarginBottom);
        bundle.putInt("margin-top", mMarginTop);
        bundle.putInt("margin-left", mMarginLeft);
        bundle.putInt("margin-right", mMarginRight);
        bundle.putBoolean("isLivePLus", mIsLivePlus);
        bundle.putString("titleFont", mTitlefont);
        bundle.putInt("titleSize", mTitleSize);
        bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);
        bundle.putString("liveTitle", mLiveTitleString);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putInt("listBackgroundColor", mOverlayColor);
        bundle.putString("liveDefaultThumb", mLiveDefaultThumb);
        bundle.putBoolean("historyEnabled", mHistoryEnabled);
        bundle.putFloat("equalizerOpacity", mEquilizerOpacity);
        bundle.putInt("equalizerColor", mEquilizerColor);
        bundle.putBoolean("equalizerEnabled", mEquilizerEnabled);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.live_plus_fragment, getContentView());

        // The top margin is offset by the navigation bar height, and so is the ad banner below, so
        // content starts below the bar.
        mMarginTop += mNavbar.getNavBarHeight();
        mLivePlusContent = (RelativeLayout) view.findViewById(R.id.live_plus_content);

        mAdView = (GBAdBannerContainerView) view.findViewById(R.id.ad_view_top);
        // The banner is initialised only for users whose ads are not disabled. The layout params
        // are still adjusted either way.
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId, this);
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAdView.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(params);

        // tint liveplus_soundseparator color
        view.findViewById(R.id.liveplus_soundseparator).setBackgroundColor(mPlayerTintColor);

        // tint mute icon color
        ImageView muteIcon = (ImageView) view.findViewById(R.id.liveplus_soundicon_minus);
        // MULTIPLY keeps the icon's shape and shading while colouring it with the player tint,
        // here and for the other tinted icons.
        muteIcon.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        // tint max icon color
        ImageView maxIcon = (ImageView) view.findViewById(R.id.liveplus_soundicon_max);
        maxIcon.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mTitle = (TextView) view.findViewById(R.id.liveplus_cell_title);
        mTitle.setTextColor(mTitleColor);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mTitle.setTextSize(mTitleSize);

        mAuthor = (TextView) view.findViewById(R.id.liveplus_cell_autor);
        mAuthor.setTextColor(mTextFontColor);
        mAuthor.setTypeface(DataManager.instance().getTypeface(mTextfont));
        mAuthor.setTextSize(mTextSize);
        mBlurredBackground = (ImageView) view.findViewById(R.id.blurred_cover);
        mPurchaseButton = (ImageView) view.findViewById(R.id.liveplus_cell_buy);
        GBIcon iconSpecsBuy = new GBIcon("shopping_cart", mPlayerTintColor);
        mPurchaseButton.setImageBitmap(DataManager.instance().getSettingsIcon(iconSpecsBuy));
        mPurchaseButton.setContentDescription(Languages.getAccessibilityLiveplusBuyButton());
        mShareButton = (ImageView) view.findViewById(R.id.liveplus_cell_share);
        GBIcon iconSpecsShare = new GBIcon("share", mPlayerTintColor);
        mShareButton.setImageBitmap(DataManager.instance().getSettingsIcon(iconSpecsShare));
        mShareButton.setContentDescription(Languages.getAccessibilityLiveplusShareButton());

        mOffImage = (ImageView) view.findViewById(R.id.live_off_image);
        Drawable drawableOffImage = DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage);
        mOffImage.setImageDrawable(drawableOffImage);

        View colorOverlay = view.findViewById(R.id.overlay_color);
        colorOverlay.setBackgroundColor(mOverlayColor);

        // The off-air description is an HTML web view loaded from formatOffDescription, with
        // plugin method access allowed.
        mLiveDescription = (PluginWebView) view.findViewById(R.id.live_off_description);

        PluginParams params2 = new PluginParams();
        params2.setAllMethodsAccess(true);
        mLiveDescription.init(new PluginWebView.PluginSettings(mSectionId, -1, params2));
        // If the hosting activity was opened through a link scheme carrying parameters, those
        // parameters are passed on to the description page.
        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme gbLinkScheme =  (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (gbLinkScheme != null && !gbLinkScheme.getqFullparams().isEmpty()) {
                mLiveDescription.setPageParams(gbLinkScheme.getqFullparams());
            }
        }
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Page-finished events are reported to the plugin view before the default handling. Every
        // non-empty URL is routed to interpretUrl, which decides whether the load is overridden.
        mLiveDescription.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                mLiveDescription.onPageFinish();
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.length() > 0) {
                    return mLiveDescription.interpretUrl(url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // JavaScript interfaces exposed to the page
            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[]{
                        PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "VideoHTML5"
                };
            }
        });

        // The mixed content mode is set only on API 21 and later, because the setting does not
        // exist before then.
        if (Utils.hasLollipop_API21()) {
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Loading with the app base URL lets relative links and resources in the template resolve
        // against it.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        mVolumeBar = (SeekBar) view.findViewById(R.id.liveplus_volume_bar);
        // The thumb and the layered progress drawable are tinted with the player colour using the
        // same MULTIPLY filter as the icons.
        Drawable thumb = getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
        thumb.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mVolumeBar.setThumb(thumb);
        Drawable progress = mVolumeBar.getProgressDrawable();
        LayerDrawable layerDrawable = (LayerDrawable) progress;
        layerDrawable.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The slider range matches the music stream's own volume steps, so one slider unit is one
        // system volume step.
        mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // From here on any progress change, including those set from code, is written back to the
        // music stream in onProgressChanged.
        mVolumeBar.setOnSeekBarChangeListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float screenDensity = getResources().getDisplayMetrics().density;

        // Screen height in dp decides the small-screen layout. For example, 1920 px at density 3.0
        // gives 640 dp, which is not small, while 1280 px at density 2.0 gives 640 dp as well.
        int displayHeightDp = (int) (displayMetrics.heightPixels / screenDensity);
        int displayWidthPixels = displayMetrics.widthPixels;

        // The page width minus a player-size dimension, scaled to 75%. For example, a 1080 px
        // screen with a 200 px dimension gives (1080 - 200) * 0.75 = 660.
        int playerSize = (int) ((displayWidthPixels - getResources().getDimensionPixelOffset(R.dimen.live_player_size)) * 0.75f);

        mPager = (CustomViewPager) view.findViewById(R.id.liveplus_viewpager);
        // A negative page margin of that size pulls neighbouring pages in so they overlap the
        // centred one. Up to five pages on each side are kept alive.
        mPager.setPageMargin(-playerSize);
        mPager.setOffscreenPageLimit(5);

        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // When a default thumbnail exists it is shown as the background before any metadata
        // arrives.
        if (Utils.isStringValid(mLiveDefaultThumb)) {
            DataManager.instance().loadItemImage(null, mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, !mBlurEffectDisabled);
        }

        mPagerAdapter = new LiveplusClassicInfosCellAdapter(this, mSectionId, mPlayerTintColor, mTextSize, DataManager.instance().getTypeface(mTextfont), mHistoryEnabled, mLiveDefaultThumb, mMaxItemsAllowedInSlidePager);
        // On screens shorter than 600 dp the pager gets a smaller fixed height, and the buy/share
        // row moves closer to it.
        if (displayHeightDp < 600) {
            int size = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams paramsPager = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            paramsPager.height = size;
            mPager.setLayoutParams(paramsPager);
            mPager.invalidate();
            mPagerAdapter.notifyDataSetChanged();

            ViewGroup buyShareContainer = (ViewGroup) vg.findViewById(R.id.layoutLivePlusFragmentBuyShareContainer);
            RelativeLayout.LayoutParams buyShareParams = (RelativeLayout.LayoutParams) buyShareContainer.getLayoutParams();
            int buyShareMargin = getResources().getDimensionPixelSize(R.dimen.buy_and_share_pager_small_margin);
            buyShareParams.setMargins(0, buyShareMargin, 0, 0);

            buyShareContainer.setLayoutParams(buyShareParams);
            vg.invalidate();
        }

        // The header starts with the configured live title and an empty artist until metadata
        // selects a track.
        mTitle.setText(mLiveTitleString);
        mAuthor.setText("");
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping to a page makes it the selected track, which updates the header, the
                // buttons and the background.
                setSelection(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The equalizer colour is the configured colour with the configured opacity applied, and
        // the view is hidden entirely when the equalizer is disabled.
        mEqualizatorLayout = (EqualizatorLayout) view.findViewById(R.id.equalizator_layout);
        int equalizerColor = Settings.getGbsettingsSectionsEqualizerColor(mSectionId);
        float equalizeOpacity = Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId);
        int colorEqualizer = UiUtils.addOpacity(equalizerColor, equalizeOpacity);
        mEqualizatorLayout.setColorEqualizator(colorEqualizer);

        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            mEqualizatorLayout.setVisibility(View.GONE);
        }

        // The UI starts in the stopped state, so the pager cells and equalizer are idle until the
        // player LiveData reports otherwise.
        updatePlayerStatus(PlayerStatus.STOPPED);
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                // Updates count only while this section's playlist is the one loaded in the shared
                // player. Any other state shows this screen as stopped.
                if ((playerState != null) && (GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId))) {
                    updatePlayerStatus(playerState.getStatus());
                    // The live metadata is read from the player state's metadata map. Anything
                    // that is not a MetadataList is treated as no data, which leads to the empty
                    // state.
                    Object liveItems = playerState.getMetadata().get(GBSoundPlayerManager.INSTANCE.getMETADATA_LIVEPLUS_LIST());
                    if ((liveItems != null) && (liveItems instanceof MetadataList)) {
                        onIceCastMetadata((MetadataList)liveItems);
                    } else {
                        onIceCastMetadata(null);
                    }
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });
        mSleepModeIconView = (SleepModeIconView) view.findViewById(R.id.sleep_mode_icon_view);
        mSleepModeIconView.initUI(mPlayerTintColor);
        // The sleep-timer button is shown only when sleep mode is enabled in the global settings,
        // and is brought to the front so other views do not cover it.
        mSleepModeIconView.setVisibility(!Settings.getGbsettingsSleepModeEnabled() ? View.GONE : View.VISIBLE);
        mSleepModeIconView.bringToFront();
        mSleepModeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no timer running, a tap opens the time picker. Otherwise it opens the
                // remaining-time popup.
                if (SleepModeStoreManagement.INSTANCE.getStateData().getTimerStatus() == TimerStatus.STOPPED) {
                    SleepModePopupManager.INSTANCE.initializeTimePickerPopup(getContext(), mSectionId, mSectionId);
                } else {
                    SleepModePopupManager.INSTANCE.initializeTimeRemainingPopup(getContext(), mSectionId);
                }
            }
        });

        // The observers are registered after the icon is initialised, since their callbacks write
        // to it.
        handleSleepModeStoreState();

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLivePlusContent.getLayoutParams();
        params.bottomMargin = bottomInset;
        mLivePlusContent.setLayoutParams(params);
    }

    /**
     * Two observers feed the sleep-timer button. The status observer toggles the icon and restores
     * the default label when stopped. The remaining-time observer writes the countdown text only
     * while the timer status is STARTED, so a stale string never overwrites the default label.
     */
    private void handleSleepModeStoreState() {
        // Display timer button
        SleepModeStoreSelector selector = SleepModeStoreManagement.INSTANCE.getSelectorStore();
        LiveData<TimerStatus> liveTimerState = selector.selectorTimerStatus();
        liveTimerState.observe(getViewLifecycleOwner(), new Observer<TimerStatus>() {
            @Override
            public void onChanged(TimerStatus timerStatus) {
                if (timerStatus == TimerStatus.STOPPED) {
                    mSleepModeIconView.setIconState(false);
                    mSleepModeIconView.setText(Languages.getLivePlusSleepModeText());
                } else {
                    mSleepModeIconView.setIconState(true);
                }
            }
        });

        // Display timer text
        SleepModeStoreSelector remainingTime = SleepModeStoreManagement.INSTANCE.getSelectorStore();
        LiveData<String> liveRemainingTimeString = remainingTime.selectorRemainingTimeString();
        liveRemainingTimeString.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String remainingTime) {
                if (SleepModeStoreManagement.INSTANCE.getStateData().getTimerStatus() == TimerStatus.STARTED) {
                    mSleepModeIconView.setText(remainingTime);
                }
            }
        });
    }

    /**
     * Delegates to the superclass play handling for this section.
     */
    public void onPlayClicked() {
        super.handlePlayButton(mSectionId);
    }

    /**
     * Refreshes the current-song cell and re-syncs the volume slider. PLAYING starts the equalizer
     * and records the playing entry. LOADING only stops the equalizer and keeps the recorded
     * entry. STOPPED or any other status also clears it.
     */
    private void updatePlayerStatus(PlayerStatus status) {
        mPagerAdapter.refreshCurrentSongCellUI(status == PlayerStatus.PLAYING, status == PlayerStatus.LOADING);
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (status == PlayerStatus.PLAYING) {
            setParamsFilenameOfPlayingLive();
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }
        } else {
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }
            if (status != PlayerStatus.LOADING) {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    /**
     * The volume observer is registered here and unregistered in onStop, so the slider follows
     * external volume changes only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        mVolumeObserver = new VolumeObserver(mAudioManager, new Handler());
        getContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mVolumeObserver);
    }

    @Override
    public void onResume() {
        // Player status is re-read on resume, because LiveData updates may have been missed or the
        // playlist may have changed while paused.
        updatePlayerStatus(GBSoundPlayerManager.INSTANCE.getSectionPlaylistStatus(mSectionId));
        super.onResume();
        mLiveDescription.onResume();
    }

    @Override
    public void onPause() {
        mLiveDescription.onPause();
        super.onPause();
    }

    @Override
    public void onStop()
    {
        mPagerAdapter.refreshCurrentSongCellUI(false, false);
        mHandler.removeCallbacks(mRunnable);
        getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
        super.onStop();
    }

    private void itemsRetrieved(MetadataList items)
    {
        if (items == null || items.isEmpty()) {
            itemsNotRetrieved();
            return;
        }

        mPager.setVisibility(View.VISIBLE);
        mLiveItems.clear();
        mLiveItems.addAll(items);
        mPagerAdapter.refresh(mLiveItems);
        mPagerAdapter.notifyDataSetChanged();
        currentIndex = mLiveItems.size() - 1;
        setSelection(currentIndex);
        mPager.setCurrentItem(currentIndex);
    }

    public void setSelection(final int index) {
        // -1 means no page and leaves everything unchanged.
        if (index == -1) {
            return;
        }
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        currentIndex = index;

        // With no items there is no track to buy or share, so both buttons are hidden but keep
        // their space.
        if (mLiveItems == null || mLiveItems.isEmpty()) {
            mPurchaseButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
            return;
        }

        final IceCastMetadata currentMetadata = mLiveItems.get(index);
        mAuthor.setText(currentMetadata.getArtist());
        mTitle.setText(currentMetadata.getTitle());
        final String url = currentMetadata.getPurchaseUrl();
        // The buy button appears only for http or https purchase URLs and opens the URL in an
        // external viewer. Any other value hides it and frees its space.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            mPurchaseButton.setVisibility(View.VISIBLE);
            mPurchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                }
            });
        } else {
            mPurchaseButton.setVisibility(View.GONE);
        }

        if (Settings.getGbsettingsSectionsShowshare(mSectionId)) {
            mShareButton.setVisibility(View.VISIBLE);

            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //If the object contains no purchase url, we send the stream url of the section
                    String shareUrl = Utils.isStringValid(currentMetadata.getPurchaseUrl()) ? currentMetadata.getPurchaseUrl() : Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
                    String message = currentMetadata.getArtist() + " " + currentMetadata.getTitle();
                    IntentUtils.share(getActivity(), message, shareUrl , "", mSectionId);
                }
            });

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mShareButton.getLayoutParams();
            // The share button gets a left margin only when the buy button is visible beside it,
            // so a lone share button is not indented.
            int marginLeft = (mPurchaseButton.getVisibility() == View.VISIBLE) ? mShareButton.getResources().getDimensionPixelOffset(R.dimen.liveplus_infos_cell_margin_title_left) : 0;
            params.leftMargin = marginLeft;
            mShareButton.setLayoutParams(params);
        } else {
            mShareButton.setVisibility(View.GONE);
        }

        String imgUrl = null;
        // Cover art is used only when the section shows covers. Otherwise only the default
        // thumbnail can appear.
        if (Settings.getGbsettingsSectionsShowCovers(mSectionId)) {
            imgUrl = mLiveItems.get(index).getCoverartUrl();
        }

        // Either image is enough to load. The default thumbnail is the fallback bitmap when the
        // cover is missing. With neither, the background is cleared.
        if (Utils.isStringValid(imgUrl) || Utils.isStringValid(mLiveDefaultThumb)) {
            DataManager.instance().loadItemImage(imgUrl, mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, !mBlurEffectDisabled);
        } else {
            mBlurredBackground.setImageDrawable(null);
        }
    }

    /**
     * Empty state: the adapter gets the current working list, the header goes back to the
     * configured live title, the background shows the default thumbnail (plain or blurred), and
     * buy and share are hidden.
     */
    public void itemsNotRetrieved() {
        mPagerAdapter.refresh(mLiveItems);
        mPagerAdapter.notifyDataSetChanged();
        mTitle.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        mAuthor.setText("");
        // The blurred variant needs an activity context, so the background is set only while the
        // fragment is attached.
        if (mLiveDefaultThumb != null && mLiveDefaultThumb.length() != 0 && getActivity() != null) {
            if (mBlurEffectDisabled) {
                mBlurredBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(mLiveDefaultThumb));
            } else {
                mBlurredBackground.setImageDrawable(DataManager.instance().getSettingsDrawableWithBlur(getActivity(), mLiveDefaultThumb, 20, 0, 0, 1, 1));
            }

        }
        mPurchaseButton.setVisibility(View.INVISIBLE);
        mShareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the shared "currently playing" entry in the sandboxed preference file. commit writes
     * synchronously before returning.
     */
    private void resetParamsFilenameOfPlayingLive() {
        SharedPreferences sharedPrefsCurrentPlayingLive = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsCurrentPlayingLiveEditor = sharedPrefsCurrentPlayingLive.edit();
        sharedPrefsCurrentPlayingLiveEditor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
        sharedPrefsCurrentPlayingLiveEditor.commit();
    }

    /**
     * Only runs for fragments opened from a plugin. A non-null filename is recorded as the playing
     * entry, while null clears it.
     */
    private void setParamsFilenameOfPlayingLive() {
        if (mIsFromPlugin) {
            if (mParamsFilename != null) {
                SharedPreferences sharedPrefsCurrentPlayingLive = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPrefsCurrentPlayingLiveEditor = sharedPrefsCurrentPlayingLive.edit();
                sharedPrefsCurrentPlayingLiveEditor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
                sharedPrefsCurrentPlayingLiveEditor.commit();
            } else {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    private void setVolumeBarProgress(int progress) {
        mVolumeBar.setProgress(progress);
    }

    /**
     * Watches system settings changes, including subentries, and re-reads the music stream volume
     * on each change, so hardware keys and other apps move the slider.
     */
    public class VolumeObserver extends ContentObserver {
        private final AudioManager mAudioManager;

        public VolumeObserver(AudioManager audioManager, Handler handler) {
            super(handler);
            mAudioManager = audioManager;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onAdExists(View adLayout) {
        int adHeight = getResources().getDimensionPixelOffset(R.dimen.ad_view_height);
        int paddingSleepMode = getResources().getDimensionPixelOffset(R.dimen.live_player_sleep_mode_margin_top);
        setSleepModeIconTopMargin(paddingSleepMode + adHeight);
    }

    private void setSleepModeIconTopMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSleepModeIconView.getLayoutParams();
        params.topMargin = margin;
        mSleepModeIconView.setLayoutParams(params);
    }

    @Override
    public void onCloseAd() {
        int paddingSleepMode = getResources().getDimensionPixelOffset(R.dimen.live_player_sleep_mode_margin_top);
        setSleepModeIconTopMargin(paddingSleepMode);
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        if (isLive) {
            mPager.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mPager.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the off-air page from the live_html raw template by filling its placeholders:
     * viewport, optional custom CSS, title font-face and style, global margin and content. Each
     * description image is then loaded asynchronously.
     */
    private String formatOffDescription() {
        String formatDescription = mLiveOffDescription;

        // Unless HTML descriptions are enabled, the text is HTML-escaped so it is shown literally
        // instead of being parsed.
        if (!mLiveOffDescriptionEnabled) {
            formatDescription = StringEscapeUtils.escapeHtml4(formatDescription);
        }

        if (formatDescription == null) {
            return "";
        }

        String html = DataManager.instance().getStringFromResources(R.raw.live_html);
        html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        String css = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (css != null) {
            // Custom CSS is added by closing the template's style block and opening a new one.
            // This is done for each "</style>" in the template.
            css = "</style>" + "<style type=\"text/css\">" + css + "</style>";
            html = html.replace("</style>", css);
        }

        css = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
        String fontFaceCss = Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont));
        html = html.replace("[FONT-FACE]", String.format("%s\n", fontFaceCss))
                .replaceAll(Pattern.quote("[TITLEFONT]"), css);

        // Non-greedy match of each img tag up to its src value. Group 2 is the URL. DOTALL lets a
        // tag span lines.
        Pattern patternImg = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matchImg = patternImg.matcher(formatDescription);
        while (matchImg.find()) {
            String previousMatch = matchImg.group(0);
            String url = matchImg.group(2);
            String md5 = CryptoHelper.toMD5(url);
            // Each image is fetched with its URL's MD5 as the id, and imageRetrieved later hands
            // the file path to the page under that id.
            DataManager.instance().getItemPhoto(md5, url, this, -1, -1);
            // For example, <img src="a.png" gets id="<md5>" appended after the quote. Then the
            // first occurrence of a.png in the description is replaced by the hash, so the page
            // does not load the remote URL itself.
            String newMatchAttId = previousMatch + " id=\"" + md5 + "\"";
            // tag and url are replaced literally, not as regular expressions
            formatDescription = formatDescription.replaceFirst(Pattern.quote(previousMatch), Matcher.quoteReplacement(newMatchAttId)).replaceFirst(Pattern.quote(url), md5);
        }

        Boolean disableGlobalMargins = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
        // Disabled global margins leave the placeholder empty. Otherwise the template's margin is
        // forced to 0 with !important.
        if (disableGlobalMargins) {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");

        return html.replace("[CONTENT]", formatDescription);
    }

    @Override
    public void imageRetrieved(final String imgId, String path) {
        if (mLiveDescription != null) {
            String fadeInStr = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imgId, "file://" + path, FADE_IN_TIME,-1);
            mLiveDescription.loadUrl(fadeInStr);
        }
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
    }

    @Override
    public void onAdFailed() {

    }
}

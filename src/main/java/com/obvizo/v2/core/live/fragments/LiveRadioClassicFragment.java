/*
 * Shows a section's live radio screen in two modes: on air, a tinted play button with a spinning
 * progress circle and an optional equalizer, both driven by the shared sound player's state; off
 * air, an HTML description in a plugin web view over a background image. loadSettings reads the
 * styling for the section from Settings, saveBundle writes it into the fragment arguments and
 * recoverBundle reads it back. onCreateView builds the views from these fields, observes the
 * player state, and loads the page built by formatOffDescription. That page requests each embedded
 * image from DataManager, and imageRetrieved fades the local copy into the page. manageIsLiveUI,
 * overriding the parent hook, switches between the two modes.
 */
package com.obvizo.v2.core.live.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class LiveRadioClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

    private static final String TAG = LiveRadioClassicFragment.class.getSimpleName();

    private PluginWebView mLiveDescription;
    private ImageView mOffImage;
    private TextView mTitle;
    private View mLivePlayer;
    private EqualizatorLayout mEqualizatorLayout;
    protected ProgressBar mLoadingIndicator;
    protected ImageButton mPlayButton;

    private SCProgressCircle mProgressCircle;

    /**
     * Margins read from Settings and kept across bundle round trips; mMarginTop is also raised by
     * the nav bar height when the view is created.
     */
    private int mMarginRight;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginBottom;
    private int mBorderColor;
    protected String mTitlefont;
    protected int mTitleSize;
    protected int mTitleColor;
    private int mPlayerTintColor;
    protected String mTitleFontName;
    private String mLiveTitle;
    private RelativeLayout borderContainer;
    private String mLiveOffDescription;
    protected boolean mIsLivePlus;
    private int mListBackgroundColor;
    private float mListBackgroundOpacity;
    private String mLiveOffBackgroundImage;

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {

        super.recoverBundle(savedInstanceState);

        if (savedInstanceState != null) {
            // Structure definition
            mMarginBottom = savedInstanceState.getInt("margin-bottom");
            mMarginTop = savedInstanceState.getInt("margin-top");
            mMarginRight = savedInstanceState.getInt("margin-right");
            mMarginLeft = savedInstanceState.getInt("margin-left");
            mIsLivePlus = savedInstanceState.getBoolean("isLivePLus", false);
            mListBackgroundColor = savedInstanceState.getInt("listBackgroundColor", 0);
            mListBackgroundOpacity = savedInstanceState.getFloat("listBackgroundOpacity", 1f);
            mBorderColor = savedInstanceState.getInt("borderColor", 0);
            mTitlefont = savedInstanceState.getString("titleFont");
            mTitleSize = savedInstanceState.getInt("titleSize", 16);
            mTitleColor = savedInstanceState.getInt("titleColor", Color.BLACK);
            mTitleFontName = savedInstanceState.getString("titleFontName");
            mLiveTitle = savedInstanceState.getString("liveTitle");
            mLiveOffDescription = savedInstanceState.getString("liveOffDescription");
            mPlayerTintColor = savedInstanceState.getInt("playerTintColor");
            mLiveOffBackgroundImage = savedInstanceState.getString("liveOffBackgroundImage");
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();

        Bundle bundle = createOrGetBundle();

        // Structure definition
        bundle.putInt("margin-bottom", mMarginBottom);
        bundle.putInt("margin-top", mMarginTop);
        bundle.putInt("margin-left", mMarginLeft);
        bundle.putInt("margin-right", mMarginRight);
        bundle.putBoolean("isLivePLus", mIsLivePlus);
        bundle.putInt("listBackgroundColor", mListBackgroundColor);
        bundle.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        bundle.putInt("borderColor", mBorderColor);
        bundle.putString("titleFont", mTitlefont);
        bundle.putInt("titleSize", mTitleSize);
        bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);
        bundle.putString("liveTitle", mLiveTitle);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);

        setArguments(bundle);
    }

    public LiveRadioClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * The order matters: the bundle is created with the section id first, loadSettings then reads
     * every value by mSectionId, and saveBundle only then copies the loaded values into the
     * arguments.
     */
    public static LiveRadioClassicFragment newInstance(String sectionId) {
        LiveRadioClassicFragment fragment = new LiveRadioClassicFragment();
        fragment.createBundle(sectionId, -1);
        fragment.loadSettings();
        fragment.saveBundle();
        return fragment;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        // Global Settings
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);

        mListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        mListBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        mLiveTitle = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The top margin grows by the nav bar height, and the content view is padded by the same
        // height so the layout starts below the bar.
        mMarginTop += mNavbar.getNavBarHeight();

        getContentView().setPadding(
                0,
                mNavbar.getNavBarHeight(),
                0,
                0);

        inflater.inflate(R.layout.live_radio_classic_fragment, getContentView());

        mAdView = (GBAdBannerContainerView) view.findViewById(R.id.ad_view_top);

        // The banner is only initialised when ads are not disabled for the current user; otherwise
        // the view stays in the layout uninitialised.
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        borderContainer = view.findViewById(R.id.border_container);

        borderContainer.setBackgroundColor(mListBackgroundColor);
        view.findViewById(R.id.cell_border_top).setBackgroundColor(mBorderColor);
        view.findViewById(R.id.cell_border_left).setBackgroundColor(mBorderColor);
        view.findViewById(R.id.cell_border_right).setBackgroundColor(mBorderColor);
        view.findViewById(R.id.cell_border_bottom).setBackgroundColor(mBorderColor);
        mTitle = view.findViewById(R.id.live_title);

        mTitle.setTextColor(mTitleColor);
        mTitle.setTextSize(mTitleSize);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mTitle.setText(mLiveTitle);

        mOffImage = view.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        mPlayButton = view.findViewById(R.id.live_player_play_button);
        // MULTIPLY tints the button image with the player colour instead of replacing it.
        mPlayButton.setColorFilter(mPlayerTintColor, android.graphics.PorterDuff.Mode.MULTIPLY);

        mProgressCircle = (SCProgressCircle) view.findViewById(R.id.live_progress_circle);

        mLoadingIndicator = view.findViewById(R.id.live_player_loading_indicator);
        // mutate() gives this indicator its own drawable state, so the colour filter does not
        // spread to other views that share the same drawable resource.
        mLoadingIndicator.getIndeterminateDrawable().mutate().setColorFilter(mPlayerTintColor, android.graphics.PorterDuff.Mode.MULTIPLY);

        mLiveDescription = (PluginWebView) view.findViewById(R.id.live_off_description);

        PluginParams params = new PluginParams();
        // The description page is granted access to all plugin methods through its parameters.
        params.setAllMethodsAccess(true);

        mLiveDescription.init(new PluginWebView.PluginSettings(mSectionId, -1, params));

        // If the activity was opened from a link scheme with non-empty full query params, those
        // params are handed to the description page.
        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (linkScheme != null && !linkScheme.getqFullparams().isEmpty()) {
                mLiveDescription.setPageParams(linkScheme.getqFullparams());
            }
        }

        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);

        mLiveDescription.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mLiveDescription.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-empty URL goes to the plugin view, whose return value decides whether the
                // WebView skips loading it; null or empty URLs fall back to the default client.
                if (url != null && url.length() > 0) {
                    return mLiveDescription.interpretUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Names of the JavaScript interfaces exposed to the page: the plugin's post
                // interface and "VideoHTML5".
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "VideoHTML5"};
            }
        });

        // Track, secondary and main colours all come from the player tint, at 15%, 40% and full
        // opacity.
        mProgressCircle.initUI(
                UiUtils.addOpacity(mPlayerTintColor, 0.15f),
                UiUtils.addOpacity(mPlayerTintColor, 0.4f),
                mPlayerTintColor,
                getResources().getDimensionPixelSize(R.dimen.live_progress_width)
        );

        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (Utils.hasLollipop_API21()) {
            // Mixed content mode only exists from API 21, so it is set behind the version check.
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mLivePlayer = view.findViewById(R.id.live_player);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePlayButton(mSectionId);
            }
        });

        // The base URL lets relative references in the description resolve against the app base
        // URL rather than about:blank.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        mEqualizatorLayout = (EqualizatorLayout) view.findViewById(R.id.equalizator_layout);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(
                Settings.getGbsettingsSectionsEqualizerColor(mSectionId),
                Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)
        ));

        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            // INVISIBLE rather than GONE, so the equalizer keeps its layout space.
            mEqualizatorLayout.setVisibility(View.INVISIBLE);
        }

        float density = getResources().getDisplayMetrics().density;
        // A density of 0 is treated as 1 to avoid dividing by zero.
        density = density == 0 ? 1 : density;
        // Converts the screen height to dp; for example 1280 px at density 2.75 gives 465 dp,
        // which counts as small, while 1920 px at density 3 gives 640 dp, which does not.
        int screenHeight = (int) (UiUtils.getScreenDimensions(getActivity()).y / density);

        //change player size on small screens
        if (screenHeight < 530) {
            int smallScreenSize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();

            params1.height = smallScreenSize;
            params1.width = smallScreenSize;

            mProgressCircle.setLayoutParams(params1);
        }

        // The observer is tied to this fragment's lifecycle; a null state or a playlist belonging
        // to another section is shown as STOPPED.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                if (playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                    updatePlayerStatus(playerState.getStatus());
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });
        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // The bottom margin of the bordered container is set to the inset for this section, so the
        // content stays clear of bottom system bars and overlays.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) borderContainer.getLayoutParams();
        mlp.bottomMargin = bottomInset;
        borderContainer.setLayoutParams(mlp);
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment and resumed after it, so page scripts and
        // timers only run while the fragment is active.
        mLiveDescription.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLiveDescription.onResume();
    }

    private void updatePlayerStatus(PlayerStatus playerStatus) {
        // PLAYING spins the circle only if it is not already spinning, so repeated PLAYING updates
        // do not restart the animation.
        if (playerStatus == PlayerStatus.PLAYING) {
            if (!mProgressCircle.isSpinning()) {
                mProgressCircle.spin();
            }

            mPlayButton.setSelected(true);
            mPlayButton.setEnabled(true);
            mLoadingIndicator.setVisibility(View.INVISIBLE);

            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }

            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());

        } else {

            mProgressCircle.stopSpinning();
            mPlayButton.setSelected(false);

            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }

            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());

            // Only LOADING disables the button and shows the indicator; every other non-playing
            // status leaves the button usable with the indicator hidden.
            if (playerStatus == PlayerStatus.LOADING) {
                GBLog.d(TAG, "Is loading");
                mPlayButton.setEnabled(false);
                mLoadingIndicator.setVisibility(View.VISIBLE);
            } else {
                GBLog.d(TAG, "Not loading");
                mPlayButton.setEnabled(true);
                mLoadingIndicator.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Format the html for the offline description.
     *
     * @return <code>String</code> the formated html for the offline description.
     */
    private String formatOffDescription() {

        // Builds the off-air page from the raw live_html template by filling its placeholders
        // [VIEWPORT], [FONT-FACE], [TITLEFONT], [GLOBAL_MARGIN] and [CONTENT].
        String html = mLiveOffDescription;

        if (!mLiveOffDescriptionEnabled) {
            // When the description is not enabled as HTML, it is escaped so its markup shows as
            // plain text.
            html = StringEscapeUtils.escapeHtml4(html);
        }

        // Checked after escaping; escapeHtml4 returns null for null input, so a missing
        // description yields an empty page.
        if (html == null) {
            return "";
        }

        String defaultHTML = DataManager.instance().getStringFromResources(R.raw.live_html);

        defaultHTML = defaultHTML.replace("[VIEWPORT]", String.format(
                "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                "device-width"
        ));

        // Load the CustomCSS rules and manage them all
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace affects every "</style>" in the template, adding the custom CSS block
            // after each one so it overrides the earlier rules.
            defaultHTML = defaultHTML.replace("</style>",
                    "</style>" + "<style type=\"text/css\">"
                            + customCss +
                            "</style>");
        }

        // Uses the title font name, size and colour, so the page text is styled like the native
        // title.
        String cssFont = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);

        defaultHTML = defaultHTML.replace("[FONT-FACE]", String.format(
                "%s\n",
                Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont))
        )).replaceAll(Pattern.quote("[TITLEFONT]"), cssFont);

        // Find all images in the description html and issue requests to substitute them locally
        Pattern imgSearchPattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.DOTALL | Pattern.MULTILINE);
        // The matcher scans the original description text, so reassigning html inside the loop
        // does not change which tags are found.
        Matcher imgSearchMatcher = imgSearchPattern.matcher(html);
        while (imgSearchMatcher.find()) {
            String fullImage = imgSearchMatcher.group(0);
            String imgSrc = imgSearchMatcher.group(2);
            // Substitute image in source for a token
            String md5Key = CryptoHelper.toMD5(imgSrc);
            // Make asynchronous request for file
            DataManager.instance().getItemPhoto(md5Key, imgSrc, this, -1, -1);
            // For <img src="a.png"> with key K, the id is added after the matched part and the
            // first "a.png" becomes K, giving <img src="K" id="K">; quoting keeps $ and \ literal.
            html = html.replaceFirst(Pattern.quote(fullImage), Matcher.quoteReplacement(fullImage + " id=\"" + md5Key + "\""))
                    .replaceFirst(Pattern.quote(imgSrc), Matcher.quoteReplacement(md5Key));
        }
        // An empty value when global margins are disabled for the section, otherwise "0
        // !important".
        defaultHTML = defaultHTML.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? "" : "0 !important");
        // The content is inserted last, so placeholder-like text inside the description is never
        // replaced.
        defaultHTML = defaultHTML.replace("[CONTENT]", html);
        return defaultHTML;
    }


    //////////////////////////////////////
    ///// DataManager Interface //////////
    /////////////////////////////////////

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.data.content.IDataManager.ImageListener#imageRetrieved(java.lang.String, java.lang.String)
     */
    @Override
    public void imageRetrieved(String key, String value) {
        // Called for each image requested in formatOffDescription, with the MD5 key as the element
        // id and the local file path.
        GBLog.i(TAG, "Image retrieved " + value);
        // Redirect to fading method
        if (mLiveDescription != null) {
            // Locale.US keeps the %d values in ASCII digits, so the JavaScript stays valid.
            String fadeJs = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", key, "file://" + value, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + fadeJs);
            mLiveDescription.loadUrl(fadeJs);
        }
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        if (isLive) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mLivePlayer.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
        }
    }
}

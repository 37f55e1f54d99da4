/*
 * Builds a live-stream section screen that shows either a play button with a title when the stream
 * is live or an HTML "offline" description with a background image when it is not. newInstance
 * creates the fragment, loadSettings reads per-section values from Settings, and saveBundle stores
 * them as arguments so recoverBundle can restore them. onCreateView applies those values to the
 * inflated views, renders the description into a PluginWebView, and starts the player when
 * autoplay is set. Images found in the description are fetched through DataManager, and
 * imageRetrieved fades each one into the page by id. manageIsLiveUI switches between the live and
 * offline layouts.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class LiveVideoClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

    private final static String TAG = LiveVideoClassicFragment.class.getSimpleName();

    // //////////////////////////////////////////////////////////////////////////////////////
    // VARIABLES
    // //////////////////////////////////////////////////////////////////////////////////////

    // Settings
    private int mMarginLeft = 0;
    /**
     * Section margins read from Settings; onCreateView adds the nav bar height to the top margin
     * each time it runs.
     */
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    private int mMarginBottom = 0;

    /**
     * Restored from and saved under the key "isLivePLus", so both places must keep that exact
     * spelling.
     */
    protected boolean mIsLivePlus = false;

    private int mListBackgroundColor;
    private float mListBackgroundOpacity;
    private int mBorderColor;
    protected String mTitlefont;
    protected int mTitleColor, mTitleSize;
    protected String mTitleFontName;
    private String mLiveTitle;
    private String mLiveOffDescription;
    protected ImageButton playButton;
    private int mPlayerTintColor;
    private String mLiveOffBackgroundImage;

    // UI
    private RelativeLayout borderContainer;
    private TextView mTitle;
    private ImageView mOffImage;
    private PluginWebView mLiveDescription;
    private SCProgressCircle mProgressCircle;
    private View mLivePlayer;

    /**
     * Set by launchPlayer only when the section closes after streaming; onStart reads it to finish
     * the host activity once the player returns.
     */
    private boolean mWasPlaying = false;

    // //////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    // //////////////////////////////////////////////////////////////////////////////////////

    public LiveVideoClassicFragment() {
        super();

        recoverBundle(getArguments());
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // RECOVER / SAVE
    // //////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void recoverBundle(Bundle bundle) {
        // The parent restores its own values first; all keys below must match those written in
        // saveBundle or values fall back to their defaults.
        super.recoverBundle(bundle);

        if (bundle != null) {
            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");

            // With no stored value, the fragment starts as a plain live section, transparent list
            // and border colours, a 16-size black title and full opacity.
            mIsLivePlus = bundle.getBoolean("isLivePLus", false);

            mListBackgroundColor = bundle.getInt("listBackgroundColor", Color.TRANSPARENT);
            mListBackgroundOpacity = bundle.getFloat("listBackgroundOpacity", 1f);
            mBorderColor = bundle.getInt("borderColor", Color.TRANSPARENT);
            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", Color.BLACK);
            mTitleFontName = bundle.getString("titleFontName");
            mLiveTitle = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription");
            // No default is given, so a missing value yields 0, which as a colour is fully
            // transparent black.
            mPlayerTintColor = bundle.getInt("playerTintColor");
            mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();

        // Writes into the existing arguments bundle (or a new one) so the values survive fragment
        // re-creation.
        Bundle bundle = createOrGetBundle();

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

        // Reassigns the bundle so getArguments returns the values just written.
        setArguments(bundle);
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // NEW INSTANCE
    // //////////////////////////////////////////////////////////////////////////////////////

    public static LiveVideoClassicFragment newInstance(String id) {
        LiveVideoClassicFragment f = new LiveVideoClassicFragment();

        // The id is passed in before loadSettings, which reads every value from Settings keyed by
        // mSectionId.
        f.createBundle(id, -1);

        f.loadSettings();

        // Persists the freshly loaded settings so a re-created fragment can rebuild them through
        // recoverBundle.
        f.saveBundle();

        return f;
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // SETTINGS
    // //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadSettings() {
        // The parent loads its shared settings before this class reads its section-specific ones.
        super.loadSettings();

        // Margins
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // UI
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
        // Image URL resolved into a drawable by DataManager in onCreateView.
        mLiveOffBackgroundImage =
        Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // VIEW INITIALISATION / LAUNCHER / SETTINGS
    // //////////////////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The parent builds the root and content view; this layout is inflated into
        // getContentView, so it must run after the super call.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mMarginTop += mNavbar.getNavBarHeight();

        inflater.inflate(R.layout.live_video_classic_fragment, getContentView());

        // top ad banner
        mAdView = (GBAdBannerContainerView) root.findViewById(R.id.ad_view_top);

        // The banner is only initialised for users who do not have ads disabled; otherwise the
        // view is left uninitialised.
        if(!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        borderContainer = (RelativeLayout) root.findViewById(R.id.border_container);
        borderContainer.setBackgroundColor(mListBackgroundColor);

        // border
        root.findViewById(R.id.cell_border_top).setBackgroundColor(mBorderColor);
        root.findViewById(R.id.cell_border_left).setBackgroundColor(mBorderColor);
        root.findViewById(R.id.cell_border_right).setBackgroundColor(mBorderColor);
        root.findViewById(R.id.cell_border_bottom).setBackgroundColor(mBorderColor);

        mTitle = (TextView) root.findViewById(R.id.live_title);
        mTitle.setTextColor(mTitleColor);
        mTitle.setTextSize(mTitleSize);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mTitle.setText(mLiveTitle);

        mOffImage = (ImageView) root.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        playButton = (ImageButton) root.findViewById(R.id.live_player_play_button);
        // MULTIPLY tints the button image by the section's player colour; a transparent tint (0)
        // would blank it.
        playButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mProgressCircle = (SCProgressCircle) root.findViewById(R.id.live_progress_circle);

        mLiveDescription = (PluginWebView) root.findViewById(R.id.live_off_description);
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        // Grants the page access to every plugin method; the section id lets the web view resolve
        // section-specific plugin calls.
        mLiveDescription.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));

        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme linkScheme =
                    (GBLinkScheme) getActivity().getIntent().getExtras()
                            .get("EXTRA_LINK_SCHEME");
    
            // Query parameters from a launching deep link are handed to the page, but only when
            // the activity was started with extras and the scheme carries any.
            if (linkScheme != null && !linkScheme.getqFullparams().isEmpty()) {
                mLiveDescription.setPageParams(linkScheme.getqFullparams());
            }
        }
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        // The client lets the plugin web view react to page load and intercept navigation.
        mLiveDescription.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLiveDescription.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-empty URL is routed to the plugin's interpreter, whose boolean decides
                // whether WebView loading is cancelled; null or empty falls through to the default
                // client.
                if (url != null && url.length() > 0) {
                    return mLiveDescription.interpretUrl(url);
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names are the JavaScript bridge objects the client exposes to the page:
                // the plugin interface and "VideoHTML5".
                return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "VideoHTML5"};
            }
        });
        
        if (Utils.hasLollipop_API21()) {
            // Compatibility mode keeps plain-HTTP images but blocks plain-HTTP scripts. The
            // setter exists only from API 21.
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The circle uses the player tint at 15% and 40% opacity for its two lighter tones and the
        // full tint for the third, with a width from resources.
        mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, 0.15f), UiUtils.addOpacity(mPlayerTintColor, 0.4f), mPlayerTintColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));

        // render the description webview with the software pipeline
        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mLivePlayer = root.findViewById(R.id.live_player);

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sleep-mode timer is stopped as soon as the user starts the stream by hand.
                launchPlayer();
                SleepModeStoreDispatcher.INSTANCE.stopTimer();
            }
        });

        // The app base URL lets relative links and resources in the description resolve against
        // the app's site instead of about:blank.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        Point size = UiUtils.getScreenDimensions(getActivity());
        float density = getResources().getDisplayMetrics().density;
        // Guards against dividing by zero, which would give an infinite height and skip the check
        // below.
        if(density == 0) {
            density = 1;
        }
        // Height in density-independent units; e.g. 720 px at density 1.5 gives 480, below 530, so
        // the circle shrinks, while 1920 px at density 3 gives 640 and keeps its size.
        int screenHeight = (int) (size.y / density);
        if(screenHeight < 530) {
            int newSize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
            params.height = newSize;
            params.width = newSize;
            mProgressCircle.setLayoutParams(params);
        }

        // Autoplay runs last so every view and listener is set up before the player activity
        // opens.
        if(Settings.getGbsettingsSectionsAutoplay(mSectionId)) {
            launchPlayer();
        }

        return root;
    }

    private void launchPlayer() {
        // Marking the fragment as having played makes onStart close the host activity when the
        // user returns from the player.
        if(Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId)) {
            mWasPlaying = true;
        }

        // Any running music service is stopped so its audio does not play over the stream.
        Utils.stopMusicService();

        // The player activity receives the Android stream URL, whether ExoPlayer is enabled for
        // this section, and a live flag.
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("player_url", Settings.getGbsettingsSectionsStreamurlandroid(mSectionId));
        intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
        intent.putExtra("is_live", true);
        startActivity(intent);
    }

    /**
     * Builds the complete HTML page for the offline state by filling placeholders in the live_html
     * raw template and rewriting image tags so pictures can be loaded locally.
     */
    private String formatOffDescription() {
        String online = mLiveOffDescription;

        // When the inherited description flag is off, the text is escaped so it displays as plain
        // text instead of HTML; commons-lang3 returns null for null input, which the next check
        // catches.
        if (!mLiveOffDescriptionEnabled) {
            online = StringEscapeUtils.escapeHtml4(online);
        }

        // With no description at all the web view gets an empty page.
        if (online == null) {
            return "";
        }

        String viewFormat = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        String content;
        String name = "device-width";
        // Produces "width=device-width user-scalable=no, initial-scale=1, ..." for the template's
        // viewport meta tag.
        String format = String.format(viewFormat, name);
        content = DataManager.instance().getStringFromResources(R.raw.live_html).replace("[VIEWPORT]", format);

        // Add custom css
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace inserts the section's custom CSS after every closing style tag in the
        // template, so it overrides the template rules.
        if (customCss != null)
            content = content.replace("</style>", "</style>" + "<style type=\"text/css\">" + customCss + "</style>");

        String css = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
        // The font-face rule points at the absolute URL of the title font so the page can load it.
        content = content.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont))));
        // Pattern.quote is needed because the brackets in the placeholder would otherwise form a
        // regex character class.
        content = content.replaceAll(Pattern.quote("[TITLEFONT]"), css);

        // Flags 40 combine DOTALL (32) and MULTILINE (8), so a tag split over lines still matches;
        // group 2 is the src value up to the first closing quote.
        Pattern pattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", 40);
        // The matcher keeps scanning the original text, so reassigning online inside the loop does
        // not move its positions.
        Matcher matcher = pattern.matcher(online);
        while (matcher.find()) {
            String imgToReplace = matcher.group(0);
            String imgUrl = matcher.group(2);
            // The MD5 of the URL serves both as the local cache name and as the element id that
            // imageRetrieved later targets.
            String localPath = CryptoHelper.toMD5(imgUrl);
            // Starts an asynchronous fetch with this fragment as listener; -1, -1 is passed for
            // both remaining arguments.
            DataManager.instance().getItemPhoto(localPath, imgUrl, this, -1, -1);

            // tag and url are literal text, not patterns
            online = online.replaceFirst(Pattern.quote(imgToReplace), Matcher.quoteReplacement(imgToReplace + " id=\"" + localPath + "\"")).
                    replaceFirst(Pattern.quote(imgUrl), Matcher.quoteReplacement(localPath));
        }

        // The template's global margin slot is emptied when the section turns global margins off,
        // and otherwise forced to zero with !important.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            content = content.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            content = content.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // The processed description is inserted last, after all template placeholders are filled.
        content = content.replace("[CONTENT]", online);

        GBLog.bigString(TAG, new StringBuilder(content));

        return content;
    }

    @Override
    public void imageRetrieved(String id, String path) {
        // Called by DataManager once an image from the description has been fetched to a local
        // path.
        GBLog.i(TAG, "Image retrieved " + path);

        // A late callback after the view is gone, or before it exists, is ignored.
        if (mLiveDescription != null) {
            // Locale.US keeps %d in ASCII digits; the page's fadeIn function receives the element
            // id, the local file URL, the inherited fade time and -1.
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + path, FADE_IN_TIME, -1);

            GBLog.d(TAG, "Load image in Webview : " + url);
            mLiveDescription.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Closes the host activity when the user comes back after a stream launched from this
        // section, if the section is set to close when streaming ends.
        if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId)) {

            if (mWasPlaying && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing the web view stops its JavaScript timers and media while the fragment is not
        // visible.
        mLiveDescription.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view resumes only after the fragment itself has resumed, mirroring onPause.
        mLiveDescription.onResume();
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        // Live hides the offline views with INVISIBLE, keeping their space, and pads the border
        // container by the cell border width so the border views show.
        if (isLive) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            int borderSize = GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.common_cell_border_width);
            borderContainer.setPadding(borderSize, borderSize, borderSize, borderSize);
        } else {
            // Offline removes the player and title with GONE and drops the border padding so the
            // description fills the container.
            mLivePlayer.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            borderContainer.setPadding(0, 0, 0, 0);
        }
    }
}

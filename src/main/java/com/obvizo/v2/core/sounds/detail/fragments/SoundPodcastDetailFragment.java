/*
 * Builds the classic detail page for one podcast sound: a thumbnail, a title, an optional date, an
 * equalizer, player controls and an HTML description in a plugin web view, all styled from
 * per-section settings. Arguments travel in a Bundle built by newInstance and are read back by
 * recoverBundle, which resolves the sound from DataManager's details cache. onCreate then loads
 * the section shape and margins that onCreateView uses for layout. Playback is driven elsewhere:
 * the view observes GBSoundPlayerManager live data and mirrors it through updatePlayerStatus. A
 * corner background is shown or hidden from scroll position and drag state.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

/**
 * Player controls, scroll view, web view, background shape and view model are fields inherited
 * from BaseSoundDetailFragment; this class only assigns and styles them.
 */
public class SoundPodcastDetailFragment extends BaseSoundDetailFragment {

    private static final String TAG = SoundPodcastDetailFragment.class.getSimpleName();

    private LinearLayout mSoundContentView;
    private LinearLayout mSoundInfosView;
    private EqualizatorLayout mEqualizatorLayout;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private PremiumStickerView mPremiumStickerView;

    /**
     * Section margins in pixels, read once in onCreate; marginTop also serves as the scroll
     * threshold for showing the corner background.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;


    /**
     * A newly constructed fragment has no arguments attached yet, so recoverBundle sees null here
     * and skips; onCreate repeats the call once setArguments has run.
     */
    public SoundPodcastDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Only the sound id is stored, not the GBSound object, so the sound must still be in
     * DataManager's details cache when recoverBundle runs.
     */
    public static SoundPodcastDetailFragment newInstance(String sectionId,
                                                         GBSound GBSound,
                                                         int textsize,
                                                         int subsectionIndex,
                                                         int soundIndex) {

        SoundPodcastDetailFragment soundDetailFragment = new SoundPodcastDetailFragment();

        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putString("sound_id", GBSound.getId());
        args.putInt("text_size", textsize);
        args.putInt("subsection_index", subsectionIndex);
        args.putInt("sound_index", soundIndex);
        soundDetailFragment.setArguments(args);

        return soundDetailFragment;
    }

    /**
     * All fields stay untouched when args is null; mSound is resolved by id from the details cache
     * and cast to GBSound.
     */
    private void recoverBundle(Bundle args) {

        if (args != null) {
            mSectionId = args.getString("section_id");
            mSoundId = args.getString("sound_id");
            mTextFontSize = args.getInt("text_size");
            mSubsectionIndex = args.getInt("subsection_index");
            mSound = (GBSound) DataManager.instance().getItemFromCacheForDetails(mSoundId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the Settings calls below, because every lookup is keyed by mSectionId.
        recoverBundle(getArguments());
        configureOpenPhotoInterface();
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);

        final Resources resources = GBApplication.getAppResources();

        final RelativeLayout playerPage = (RelativeLayout) view.findViewById(R.id.player_page);

        //Controllers View
        mSoundInfosView = (LinearLayout) view.findViewById(R.id.sound_infos_view);
        mSoundInfosView.setBackgroundColor(
                UiUtils.addOpacity(
                        Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)
                )
        );

        // The same color and opacity pair is recomputed here and combined with the border color
        // into a rounded drawable, which replaces the plain background color set just above.
        int color = UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        int bordercolor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);


        // The radius is in pixels, while createRectangleBackground is given a value converted to
        // dp.
        float radius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape));
        GradientDrawable top_background = UiUtils.createRectangleBackground(color, (int) UiUtils
                .convertPixelsToDp(radius), bordercolor);

        // Corner radii come in pairs in the order top-left, top-right, bottom-right, bottom-left.
        // Without side margins, only the two top corners keep the radius and the bottom four
        // values are zero; with any side margin, the uniform radius stays.
        if (marginLeft <= 0 && marginRight <= 0) {
            top_background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        }

        mSoundInfosView.setBackground(top_background);


        //Player Content
        mSoundContentView = (LinearLayout) view.findViewById(R.id.sound_content_view);

        // Content starts below the collapsed navbar. For example, marginTop 16 plus a navbar of 56
        // gives a top padding of 72.
        int paddingsTop = marginTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        mSoundContentView.setPadding(marginLeft, paddingsTop, marginRight, marginBottom);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.sound_scrollview);
        mScrollView.setDisallowChildFocus();

        // marginBottom is subtracted from the page height only when the sound has no description,
        // so the player page alone fills the screen with its bottom margin.
        int paddingBottom = 0;
        if (mSound.getContent().length() == 0) {
            paddingBottom = marginBottom;
        }
        // Page height is the screen height minus the status bar, paddingsTop and paddingBottom.
        // For example, 1920 - 63 - 72 - 0 = 1785 when a description follows.
        playerPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDisplayMetrics().heightPixels - UiUtils.getStatusBarHeight(getContext()) - paddingsTop - paddingBottom));

        //Sound thumb
        final LinearLayout thumbContainer = (LinearLayout) view.findViewById(R.id.thumb_container);
        final RelativeLayout soundThumbContainer = (RelativeLayout) view.findViewById(R.id.sound_thumb_container);
        final GBImageView thumbImage = (GBImageView) view.findViewById(R.id.sound_thumb);

        GBSettingsShape soundShapeSettings = Settings.getGbsettingsSectionsShape(mSectionId);
        // In circle mode the shape radius becomes half of the thumb size plus the border width, so
        // the container's outline turns into a circle.
        boolean circleMode = Settings.getGbsettingsSectionDetailCoverRadius(mSectionId);
        if (circleMode) {
            soundShapeSettings.setType(GBUIShape.ShapeType.CUSTOM);
            int newRadius = (getResources().getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size)
                    + getResources().getDimensionPixelSize(R.dimen.sound_classic_cover_border_w)) / 2;
            soundShapeSettings.setRadius(newRadius);
        }

        // The inner radius of the container shape is converted to dp and applied as a custom shape
        // on the image itself, so the image's corners sit inside the clipped container outline.
        int innerRadiusInDp = (int) UiUtils.convertPixelsToDp((int)
                GBUiUtils.INSTANCE.getInnerRadiusForShape(
                        getContext(),
                        GBUISettingsHelper.INSTANCE.buildGBUIShape(soundShapeSettings),
                        4));

        GBSettingsShape internalShape = new GBSettingsShape();
        internalShape.setType(GBUIShape.ShapeType.CUSTOM);
        internalShape.setRadius(innerRadiusInDp);

        thumbImage.setGBSettingsShape(internalShape);

        //Clipping thumb
        soundThumbContainer.setClipToOutline(true);
        soundThumbContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(soundShapeSettings), true, true, true, true));

        // The section's default thumbnail bitmap is passed as the fallback image for the sound's
        // original thumbnail.
        DataManager.instance().loadItemImage(mSound.getOriginalThumbnail(), thumbImage,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        // The gallery opens on tap only when a non-empty thumbnail exists and the section has not
        // disabled the diaporama.
        if ((mSound.getOriginalThumbnail() != null) &&
                (!mSound.getOriginalThumbnail().isEmpty())) {

            thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {

                        // The tops of the nested ancestors are summed to give the image's top
                        // inside the scrolling content, then divided by density to get dp. For
                        // example, tops 0+40+0+0+72 = 112 px at density 2 give 56.
                        float scale = getResources().getDisplayMetrics().density;
                        float offsetY = (v.getTop() + thumbContainer.getTop() + playerPage.getTop()
                                + mSoundInfosView.getTop() + mSoundContentView.getTop()) / scale;

                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId,
                                true, Math.round(offsetY), Math.round(v.getHeight() / scale), 0, 0);
                    }
                }
            });
        }

        // With cover borders enabled, the thumb container is filled with the player tint at 25%
        // opacity.
        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            int tintColor = UiUtils.addOpacity(
                    Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId),
                    0.25f);
            soundThumbContainer.setBackgroundColor(tintColor);
        }

        //Sound title
        final TextView soundTitle = (TextView) view.findViewById(R.id.sound_title);
        soundTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        soundTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        soundTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        soundTitle.setText(mSound.getTitle());

        // The date view is styled and filled only when the section shows info.
        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            //Sound date
            final TextView soundDate = (TextView) view.findViewById(R.id.sound_date);
            soundDate.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
            soundDate.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
            soundDate.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
            soundDate.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate()));
        }

        LinearLayout llMainContainerEqualizator = view.findViewById(R.id.llMainContainerEqualizator);

        // The equalizer is always created, even when it is not added to the layout, so
        // updatePlayerStatus can call start and stop on it without a null check.
        mEqualizatorLayout = new EqualizatorLayout(getActivity());

        int colorIntAlias = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float alphaFloatAlias = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(colorIntAlias, alphaFloatAlias));

        boolean addEqualizator = Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId);

        if (addEqualizator) {
            llMainContainerEqualizator.addView(mEqualizatorLayout);
        }

        // Runs before the initial updatePlayerStatus call below, which touches the player
        // controls.
        setupPlayer(view);

        //Sound description
        mWebView = (PluginWebView) view.findViewById(R.id.sound_webview);

        // The description web view gets full plugin method access and uses the sound URL as its
        // href.
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId,
                mSubsectionIndex, pluginParams));
        mWebView.setGbHref(mSound.getUrl());
        mWebView.setPageParams(getPageParams());

        // Observe the player
        updatePlayerStatus(PlayerStatus.STOPPED);

        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(),
                new Observer<PlayerState>() {
            @Override
            public void onChanged(@Nullable PlayerState playerState) {
                // A full state update happens only for the sound that is playing. For any other
                // sound, only a STOPPED status is mirrored, which resets these controls.
                if (isSongCurrentlyPlayed()) {
                    updatePlayerState(playerState);
                } else if (playerState.getStatus() == PlayerStatus.STOPPED) {
                    updatePlayerStatus(playerState.getStatus());
                }
            }
        });

        // Observe the sound time progress
        GBSoundPlayerManager.INSTANCE.getCurrentSoundPositionMillis().observe(getViewLifecycleOwner(),
                new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long timeMillis) {
                // Position ticks from other sounds are ignored so this page's progress stays on
                // its own sound.
                if (isSongCurrentlyPlayed()) {
                    updateProgress(timeMillis);
                }
            }
        });

        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(getViewLifecycleOwner(),
                new Observer<SoundEventData>() {
            @Override
            public void onChanged(@Nullable SoundEventData soundEventData) {
                // A SOUND_FINISHED event resets the controls whichever sound finished.
                if ((soundEventData != null) && (soundEventData.getEventType() == SoundEventType.SOUND_FINISHED)) {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });

        // Subscription items show a premium sticker. Items that are not the full version also show
        // a trial overlay whose top padding is pushed below the collapsed navbar.
        if (mSound != null && mSound.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) view.findViewById(R.id.sound_premium_sticker);
            configurePremiumSticker();

            if (!mSound.isFullVersion()) {
                RestrictedObstrusiveView vTrialSticker = view.findViewById(R.id.sound_obstrusive_view);
                vTrialSticker.initUI(mSectionId);
                vTrialSticker.setPadding(vTrialSticker.getPaddingLeft(), vTrialSticker.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        vTrialSticker.getPaddingRight(), vTrialSticker.getPaddingBottom());
                vTrialSticker.setVisibility(View.VISIBLE);
            }
        }

        mContentCornerBackgroundView = (ContentCornerBackgroundView) view.findViewById(R.id.content_corner_view);

        // The corner background is used only for non-sharp shapes with a nonzero list background
        // color at an opacity of exactly 1.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            mContentCornerBackgroundView.initUI(mSectionId, Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginRight(mSectionId, true));

            // With no top margin, the scroll position 0 already meets the onScroll threshold, so
            // the background is shown at once.
            if (marginTop == 0) {
                mContentCornerBackgroundView.displayBackground();
            }

            // With an opaque navbar, the corner view is placed just below the collapsed navbar
            // instead of at the top.
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            }

            mSoundInfosView.setClipToOutline(true);
            // The fourth flag is true only when a side margin exists, the same
            // marginLeft/marginRight test used earlier for the corner radii.
            mSoundInfosView.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(
                    getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape),
                    true, true, true, marginLeft > 0 || marginRight > 0));
        }

        // The view model is scoped to the activity, so this fragment reads a drag type shared at
        // activity level.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // While the page is dragged, the background is hidden. At rest it follows the same
                // rule as onScroll, comparing scrollY against marginTop.
                if (dragType.getTranslationY() != 0) {
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    if (mScrollView.getScrollY() >= marginTop) {
                        mContentCornerBackgroundView.displayBackground();
                    } else {
                        mContentCornerBackgroundView.hideBackground();
                    }
                }
            }
        });

        setScrollViewClipPadding();

        // On each inset change, the bottom padding becomes marginBottom plus the inset. The page
        // height is recomputed using the status bar dimension and also subtracts the navbar, the
        // inset, marginTop and, with no description, marginBottom. For example, 1920 - 72 - 56 -
        // 48 - 0 - 16 = 1728.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenPosition) {
                mSoundContentView.setPadding(mSoundContentView.getPaddingLeft(),
                        mSoundContentView.getPaddingTop(),
                        mSoundContentView.getPaddingRight(),
                        marginBottom + InsetsManager.INSTANCE.getInsetValue(getInsetsId()));


                int insetValue = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
                int paddingBottomUpdated = 0;
                if (mSound.getContent().length() == 0) {
                    paddingBottomUpdated = marginBottom;
                }
                playerPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDisplayMetrics().heightPixels - resources.getDimensionPixelSize(R.dimen.statusbar_height)
                                - NavbarUtils.getCollapsedNavbarHeight(mSectionId) - insetValue - paddingBottomUpdated - marginTop));
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        // The web view is configured before the base onStart runs.
        configureWebView();
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll listener is attached once the view exists, so onScroll callbacks can reach
        // mContentCornerBackgroundView.
        setOnScrollCallListener();
    }

    @Override
    public void onScroll(int posX, int posY) {
        super.onScroll(posX, posY);

        // The corner background appears once the content has scrolled at least marginTop pixels.
        // For example, with marginTop 16, posY 20 shows it and posY 10 hides it.
        if (posY >= marginTop) {
            mContentCornerBackgroundView.displayBackground();
        } else {
            mContentCornerBackgroundView.hideBackground();
        }
    }

    /**
     * Binds the inherited mPlayer to the layout's player view before configureSoundPlayerView sets
     * it up.
     */
    private void setupPlayer(View rootView) {
        mPlayer = (SoundPodcastPlayer) rootView.findViewById(R.id.sound_player);

        configureSoundPlayerView();
    }

    /**
     * A null state, or no sound currently playing, leaves the controls as they are. Otherwise the
     * duration is refreshed from the playing sound before the status is applied.
     */
    private void updatePlayerState(PlayerState playerState) {

        if (playerState == null) {
            return;
        }

        PlayerSound playerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();

        if (playerSound == null) {
            return;
        }

        updateDuration(playerSound);

        updatePlayerStatus(playerState.getStatus());
    }

    /**
     * Each status sets the play button's selection and enablement, the seek bar, the spinner and
     * the equalizer. LOADING disables input and leaves the content description unchanged.
     */
    private void updatePlayerStatus(@NonNull PlayerStatus playerStatus) {

        switch (playerStatus) {

            case PLAYING:

                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mEqualizatorLayout.start();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());

                break;

            case PAUSED:

                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());

                break;

            case LOADING:

                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
                mEqualizatorLayout.stop();

                break;

            // STOPPED also rewinds the seek bar to 0 and disables it, while the play button stays
            // enabled so playback can restart.
            case STOPPED:

                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());

                break;
        }
    }

    /**
     * The sticker background is color 0 combined with the section's list background opacity. Side
     * and bottom padding use the common padding, and the top padding is 10 dp converted to pixels.
     */
    private void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);

        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(0, opacity));

        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        int margin = UiUtils.convertDpToPixel(10.f);
        mPremiumStickerView.setPadding(padding, margin, padding, padding);

        mPremiumStickerView.setAlignment("center");
    }

}

/*
 * Shows the detail screen for one podcast sound: onCreate reads ids from the fragment arguments
 * and loads the GBSound from the DataManager cache, and onViewCreated then lays out the banner
 * thumbnail, title, date, player, web view and content-corner background from section settings.
 * Three GBSoundPlayerManager LiveData streams drive the play button, seek bar and progress bar,
 * but full state is applied only while this sound is the one playing. hasThumbImage is shared
 * state: configureSoundImageDisplay sets it, and the layout code, onScroll and the drag observer
 * all read it. Scroll position and the activity-wide drag translation decide when the rounded
 * corner background is shown.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundEventType
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.data.Settings

/**
 * SoundPodcastDetailToolbarUpBannerFragment is fragment for podcast detail with toolbar displayed up with banner in content
 */
class SoundPodcastDetailToolbarUpBannerFragment : BaseSoundDetailFragment() {

    // Widgets
    private lateinit var mScrollViewContent: LinearLayout
    /**
     * Holds the title and date. When the shape is not sharp it gets a rounded outline and can be
     * pulled up over the bottom of the banner.
     */
    private lateinit var mSoundInfos: LinearLayout
    private lateinit var mTvSoundDate: GBTextView
    private lateinit var mTvSoundTitle: GBTextView

    private lateinit var mSoundThumb: ImageView
    private lateinit var mPremiumStickerView: PremiumStickerView
    private lateinit var mRestrictedObstrusiveView: RestrictedObstrusiveView
    private lateinit var mContentCornerBackgroundView: ContentCornerBackgroundView

    /**
     * Starts true and becomes false only when the thumbnail string is not valid. It must be
     * settled before the margin, corner and scroll logic read it.
     */
    private var hasThumbImage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in newInstance. "sound_index" is stored there but
        // never read here.
        mSectionId = requireArguments().getString("section_id")
        mSubsectionIndex = requireArguments().getInt("subsection_index")
        mSoundId = requireArguments().getString("sound_id")
        mTextFontSize = requireArguments().getInt("text_size")
        // A non-sharp shape enables the rounded content-corner setup in onViewCreated.
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId)

        // The cast to the non-null GBSound type throws if the cache returns null or a different
        // item type.
        mSound = DataManager.instance().getItemFromCacheForDetails(mSoundId) as GBSound
        configureOpenPhotoInterface()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sound_podcast_detail_toolbarup_banner_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigns every lateinit widget, so it must run before any of them is touched. Otherwise
        // UninitializedPropertyAccessException is thrown.
        initBaseViews(view)
        mScrollView.setDisallowChildFocus()

        // The restricted overlay is shown only for subscription items that are not the full
        // version. Its top padding grows by the collapsed navbar height so its content starts
        // below the navbar.
        mSound?.let { sound ->
            if (sound.isAvailableForSubscription) {
                configurePremiumSticker()

                if (!sound.isFullVersion) {
                    mRestrictedObstrusiveView.initUI(mSectionId!!)
                    mRestrictedObstrusiveView.setPadding(mRestrictedObstrusiveView.paddingLeft,
                        mRestrictedObstrusiveView.paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        mRestrictedObstrusiveView.paddingRight, mRestrictedObstrusiveView.paddingBottom)
                    mRestrictedObstrusiveView.visibility = View.VISIBLE
                }
            }

        }

        initObservers()

        // Combines the section's list background color and opacity into one color. The same value
        // is used for the gradient background, the info container and the web view so they match.
        val gradContentColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))
        val gradientViewBackground = view.findViewById<FrameLayout>(R.id.background)
        val layoutParamsBackground = gradientViewBackground.layoutParams as RelativeLayout.LayoutParams
        // Places the background below the collapsed navbar plus the corner height. For example, a
        // 56px navbar and a 24px corner give an 80px top margin.
        layoutParamsBackground.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
        gradientViewBackground.layoutParams = layoutParamsBackground
        gradientViewBackground.setBackgroundColor(gradContentColor)

        // Must run before the next check because it may set hasThumbImage to false.
        configureSoundImageDisplay()

        // With a banner under a transparent navbar, content starts at the top behind the navbar.
        // In every other case the main container is pushed below the collapsed navbar.
        if (!hasThumbImage || !NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            val mainContainer = view.findViewById<RelativeLayout>(R.id.view_main_container)
            val mainContainerLayoutParams = mainContainer.layoutParams as LinearLayout.LayoutParams
            mainContainerLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
            mainContainer.layoutParams = mainContainerLayoutParams
        }

        //Title
        mTvSoundTitle.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId))
        mTvSoundTitle.text = mSound?.title

        //Date
        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            mTvSoundDate.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId))
            // Date text is set only when the section shows info. Otherwise the view keeps its
            // layout default.
            mTvSoundDate.text = mSound?.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound?.date)
        }

        configureSoundPlayerView()

        configureWebView()

        //on scroll listener
        setOnScrollCallListener()

        //Offset scroller's clip padding
        setScrollViewClipPadding()

        // The rounded corner is built only for non-sharp shapes with a nonzero list color at
        // exactly full opacity.
        if (mBackgroundShape.type != GBUIShape.ShapeType.SHARP) {
            if (Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1f) {
                mContentCornerBackgroundView.initUI(mSectionId!!)
                if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    // With an opaque navbar, the corner view sits right at the navbar's bottom
                    // edge.
                    mContentCornerBackgroundView.y = NavbarUtils.getCollapsedNavbarHeight(mSectionId).toFloat()
                    // need to display the background here if the banner image doesn't exist, since swiping up and down will not display it
                    if (!hasThumbImage) {
                        mContentCornerBackgroundView.displayBackground()
                    }
                }

                // The banner grows by the corner height, and the info container gets the same
                // negative top margin. For example, with a 24px corner the banner gains 24px and
                // the infos move up 24px, overlapping the banner without shifting later content.
                if (hasThumbImage) {
                    val soundBannerLayoutParams = mSoundThumb.layoutParams as ViewGroup.MarginLayoutParams
                    soundBannerLayoutParams.height += resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
                    mSoundThumb.layoutParams = soundBannerLayoutParams
                    val layoutParams = mSoundInfos.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = -resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
                    mSoundInfos.layoutParams = layoutParams
                }
                mSoundInfos.setBackgroundColor(gradContentColor)
                mSoundInfos.clipToOutline = true
                mSoundInfos.outlineProvider = GBUiUtils.createShapeOutlineProvider(requireContext(), GBUIShape(GBUIShape.ShapeType.ROUND), false, false, false, false)
            }
        }
        mWebView.setBackgroundColor(gradContentColor)

        // The ViewModel is scoped to the activity, so drag state is shared with the activity and
        // its other fragments.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel::class.java)

        mViewModel.dragType.observe(viewLifecycleOwner) {
            val dragType = it

            // Zero translationY is treated as horizontal. Any vertical translation hides the
            // corner background.
            val horizontal = dragType.translationY == 0f
            if(!horizontal) {
                mContentCornerBackgroundView.hideBackground()
            } else if (horizontal) {
                if (hasThumbImage) {
                    // This is the same window as in onScroll. With thumb size 200 and corner 24,
                    // scrollY 210 shows the background, while 200 or 230 hides it.
                    if (mScrollView.scrollY > resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) && mScrollView.scrollY <= resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)) {
                        mContentCornerBackgroundView.displayBackground()
                    } else {
                        mContentCornerBackgroundView.hideBackground()
                    }
                } else if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    if (mScrollView.scrollY >= NavbarUtils.getCollapsedNavbarHeight(mSectionId)) {
                        mContentCornerBackgroundView.displayBackground()
                    } else {
                        mContentCornerBackgroundView.hideBackground()
                    }
                } else {
                    // With no banner and an opaque navbar, the corner background always stays
                    // visible once the drag is horizontal.
                    mContentCornerBackgroundView.displayBackground()
                }
            }
        }

        // The bottom system inset becomes the scroll content's bottom padding, so the last content
        // is not covered. It is re-applied on every screen state change.
        InsetsManager.getScreenState(insetsId).observe(viewLifecycleOwner) {
            val bottom = InsetsManager.getInsetValue(insetsId)
            mScrollViewContent.setPadding(
                mScrollViewContent.paddingLeft,
                mScrollViewContent.paddingTop,
                mScrollViewContent.paddingRight, bottom
            )
        }
    }

    private fun initBaseViews(view: View) {
        mRestrictedObstrusiveView = view.findViewById(R.id.view_sound_obstrusive_view)
        mPremiumStickerView = view.findViewById(R.id.view_sound_premium_sticker)
        mTvSoundTitle = view.findViewById(R.id.view_sound_title)
        mTvSoundDate = view.findViewById(R.id.view_sound_date)
        mSoundThumb = view.findViewById(R.id.view_sound_thumb)
        mSoundInfos = view.findViewById(R.id.sound_infos_container)
        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view)
        mScrollView = view.findViewById<ObservableScrollView>(R.id.view_scrollview)
        mWebView = view.findViewById(R.id.view_webview)
        // The web view is set up with the section and subsection settings, then pointed at the
        // sound's URL.
        mWebView.init(PluginWebView.PluginSettings(mSectionId, mSubsectionIndex))
        mWebView.setGbHref(mSound.url)
        mWebView.setPageParams(pageParams)

        mPlayer = view.findViewById<SoundPodcastPlayer>(R.id.view_sound_player)
        mScrollViewContent = view.findViewById(R.id.sound_scrollview_content)
    }

    /**
     * All three observers use viewLifecycleOwner, so they stop when the view is destroyed and no
     * stale widgets are updated.
     */
    private fun initObservers() {
        GBSoundPlayerManager.apply {
            playerStateLiveData.observe(viewLifecycleOwner, Observer { playerState ->
                if (isSongCurrentlyPlayed()) {
                    updatePlayerState(playerState)
                } else if (playerState.status == PlayerStatus.STOPPED) {
                    updatePlayerStatus(playerState.status)
                }
            })

            getCurrentSoundPositionMillis().observe(viewLifecycleOwner, Observer { duration ->
                if (isSongCurrentlyPlayed()) {
                    // The position value is forced non-null, so a null emission throws.
                    updateProgress(duration!!)
                }
            })

            soundEventDispatcherLiveData.observe(viewLifecycleOwner, Observer { event ->
                event?.let {
                    when(it.eventType) {
                        // A finished sound is shown as STOPPED, which also resets the seek bar to
                        // 0.
                        SoundEventType.SOUND_FINISHED -> {
                            updatePlayerStatus(PlayerStatus.STOPPED)
                        }
                        else -> {
                            //DO NOTHING
                        }
                    }
                }
            })
        }
    }

    private fun configureSoundImageDisplay() {
        // Without a valid thumbnail the banner is set to GONE, so it takes no space. The early
        // return skips the border tint, image loading and click handler.
        if(!Utils.isStringValid(mSound!!.originalThumbnail)) {
            hasThumbImage = false
            mSoundThumb.visibility = View.GONE
            return
        }
        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            // The cover border is the player tint color at 25% opacity, set as the banner's
            // background.
            mSoundThumb.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f))
        }

        // Load the thumbnail, with the section's default thumb as placeholder
        DataManager.instance().loadItemImage(mSound!!.originalThumbnail, mSoundThumb, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)))

        if (mSound?.originalThumbnail != null && mSound?.originalThumbnail!!.isNotEmpty()) {
            mSoundThumb.contentDescription = Languages.getAccessibilitySoundZoomImageButton()
            // Unless the diaporama is disabled in settings, a tap opens the gallery over the
            // banner's position.
            mSoundThumb.setOnClickListener { soundImageView ->
                if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                    val density = resources.displayMetrics.density
                    mOpenPhotoJavascriptInterface!!.showDetailGalleryImage(
                        mHeaderImageId,
                        true,
                        Math.round((soundImageView.top + (soundImageView.parent as ViewGroup).top + (soundImageView.parent.parent as ViewGroup).top + (soundImageView.parent.parent.parent as ViewGroup).top) / density),
                        Math.round(soundImageView.height / density),
                        0,
                        0)
                }
            }
        }

    }

    /**
     * Updates all the UI  based on a state
     * Warning!!! This method should be called only when song is currently played
     * @param state is the new state
     */
    private fun updatePlayerState(state: PlayerState?) {
        // A null state, or no sound currently playing, leaves the UI unchanged.
        state?.let {
            GBSoundPlayerManager.getCurrentSoundPlaying()?.apply {
                updateDuration(this)
                updatePlayerStatus(state.status)
            }
        }
    }

    /**
     * Update both UI and UI state according to the player status
     * @param status is the status of the state
     */
    private fun updatePlayerStatus(status: PlayerStatus) {
        // Each status sets the selected, enabled and progress-bar states together. LOADING
        // disables input and keeps the previous content description. STOPPED also disables the
        // seek bar and resets its progress.
        when (status) {
            PlayerStatus.PLAYING -> {
                mPlayButton.isSelected = true
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }

            PlayerStatus.PAUSED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }

            PlayerStatus.LOADING -> {
                mPlayButton.isEnabled = false
                mPlayButton.isSelected = false
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.VISIBLE
            }

            PlayerStatus.STOPPED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.GONE
                mSeekBar.progress = 0
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }

            else -> {
                //Do nothing
            }
        }
    }

    /**
     * Configure the premium sticker
     */
    private fun configurePremiumSticker() {
        mPremiumStickerView.visibility = View.VISIBLE
        val alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(Color.TRANSPARENT, alpha))

        // Apply artworks paddings
        val paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft.toFloat())
        val paddingRight = UiUtils.convertDpToPixel(mPaddingRight.toFloat())
        val paddingTop = UiUtils.convertDpToPixel(24f)
        val paddingBottom = UiUtils.convertDpToPixel(2f)
        mPremiumStickerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        mPremiumStickerView.setAlignment("center")
    }

    override fun onScroll(scrollX: Int, scrollY: Int) {
        super.onScroll(scrollX, scrollY)
        // Navbar effect 1 ends handling after the base class runs, leaving banner visibility and
        // corner background as they are.
        if (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1) {
            return
        }

        if (hasThumbImage) {
            // The banner is hidden only while scrollY is past the thumb size but within the corner
            // height. With 200 and 24, scrollY 210 hides it and shows the background, while 230
            // shows the banner and hides the background.
            if (scrollY > resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) && scrollY  <= resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)) { // hide image behind content corner
                mSoundThumb.visibility = View.INVISIBLE
                mContentCornerBackgroundView.displayBackground()
            } else {
                mSoundThumb.visibility = View.VISIBLE
                mContentCornerBackgroundView.hideBackground()
            }
        } else if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            // With no banner under a transparent navbar, the background appears once the content
            // has scrolled at least the navbar height.
            if (scrollY >= NavbarUtils.getCollapsedNavbarHeight(mSectionId)) {
                mContentCornerBackgroundView.displayBackground()
            } else {
                mContentCornerBackgroundView.hideBackground()
            }
        }
    }

    companion object {
        private val TAG = SoundPodcastDetailToolbarUpBannerFragment::class.java.simpleName
        /**
         * Only the sound id is stored, not the object, so onCreate can find the sound only if it
         * is in the DataManager cache.
         */
        fun newInstance(sectionId: String?, sound: GBSound, textSize: Int, subsectionIndex: Int, soundIndex: Int): SoundPodcastDetailToolbarUpBannerFragment {
            val fragment = SoundPodcastDetailToolbarUpBannerFragment()
            val args = Bundle()
            args.putString("section_id", sectionId)
            args.putInt("subsection_index", subsectionIndex)
            args.putString("sound_id", sound.id)
            args.putInt("text_size", textSize)
            args.putInt("sound_index", soundIndex)
            fragment.arguments = args
            return fragment
        }
    }
}

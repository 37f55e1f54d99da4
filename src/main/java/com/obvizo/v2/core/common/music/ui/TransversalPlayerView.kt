/*
 * Shows a mini audio player bar whose play, pause and close buttons, cover image, progress bar and
 * swipeable title carousel mirror the shared sound player manager. A constructor inflates the
 * layout and builds the click and touch listeners. initUI must then be called to set up the
 * carousel and register forever-observers on the player state, the current playlist and the
 * playback position, and resetData must be called to remove those same cached observer instances.
 * State changes flow into refreshView, which recolors and reshapes the bar for live, live-plus or
 * on-demand sounds. Title swipes record a direction that the page-change listener uses to pick a
 * stats event before it plays the sound on the new page.
 */
package com.obvizo.v2.core.common.music.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.adapters.TransversalPlayerSoundTitleAdapater
import com.obvizo.v2.core.common.utils.OnRecyclerPageChanged
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Each constructor repeats the same setup: inflate the layout attached to this view, bind the
 * child views, then build the four listeners. Nothing is observed until initUI runs.
 */
class TransversalPlayerView : RelativeLayout {
    /**
     * Resolution of the progress bar; refreshProgressBar sets it as the bar's max, and position
     * updates are scaled to it.
     */
    private val MAX_PROGRESS = 1000

    /*** UI */
    var transversalPlayerAdapater: TransversalPlayerSoundTitleAdapater? = null
    /**
     * Colors picked by refreshView for the current sound and reused by refreshProgressBar and
     * refreshPlayerButtons, so it must be filled before those two run.
     */
    var uiParams = UIParams()
    /**
     * Shared with the title adapter as read-only LiveData; it is written from the recycler view's
     * width once it is first measured and again on each refresh of a non-live or live-plus sound.
     */
    var soundTitleCellWidth: MutableLiveData<Int>? = MutableLiveData<Int>()

    lateinit var playButtonContainer: LinearLayout
    lateinit var pauseButtonContainer: LinearLayout
    lateinit var closeButtonContainer: LinearLayout

    lateinit var playButton: AppCompatImageButton
    lateinit var pauseButton: AppCompatImageButton
    lateinit var crossButton: AppCompatImageButton
    lateinit var soundRecyclerView: GBRecyclerView
    lateinit var mProgressBar: ProgressBar
    lateinit var mLoadingBar: ProgressBar
    lateinit var progressContainer: RelativeLayout
    lateinit var playerContainer: RelativeLayout
    lateinit var playerCoverImage: GBImageView
    private var onPlayClickListener: OnClickListener
    private var onPauseClickListener: OnClickListener
    private var onCloseClickListener: OnClickListener
    private var onTitleSwipeListener: OnTouchListener
    /**
     * Set by the swipe handlers and read by the page-change listener to choose the previous or
     * next stats event; it is never cleared, so a later page change reuses the last direction.
     */
    var lastSwipeAction: TransversalPlayerSwipe? = null
    /**
     * Zero means no touch start has been recorded; the swipe listener compares the release x
     * against it and resets it to zero after every release.
     */
    var mLastPositionX: Float = 0f

    // Observers are kept so that the same instances can be removed later
    private var playerStateObserver: Observer<PlayerState>? = null
    private var currentPlayListObserver: Observer<ArrayList<PlayerSound>>? = null
    private var currentSoundPositionObserver: Observer<Long>? = null



    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_view, this, true)

        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)

        closeButtonContainer = findViewById(R.id.transversal_close_button_container)

        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)

        crossButton = findViewById(R.id.transversal_close_button)

        soundRecyclerView = findViewById(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)


        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)
        playerCoverImage = findViewById(R.id.iv_transversal_cover)

        onPlayClickListener = OnClickListener {
            GBSoundPlayerManager.resume()
        }
        onPauseClickListener = OnClickListener {
            GBSoundPlayerManager.pause()
        }
        onCloseClickListener = OnClickListener {
            GBSoundPlayerManager.stop()
        }
        // Always returns false, so the recycler view still receives and scrolls with every touch.
        // Worked example: down at x=120 and up at x=40 gives event.x < mLastPositionX, so
        // onSwipeToRight runs; up at x=200 instead calls onSwipeToLeft.
        onTitleSwipeListener = OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastPositionX = event.x
                    return@OnTouchListener false
                }
                MotionEvent.ACTION_UP -> {
                    /** recuperate last position x in case of swipe */
                    when {
                        mLastPositionX == 0f -> {}
                        event.x > mLastPositionX -> {
                            onSwipeToLeft()
                        }
                        event.x < mLastPositionX -> {
                            onSwipeToRight()
                        }
                        else -> {}
                    }
                    mLastPositionX = 0f
                    return@OnTouchListener false
                }
                else -> {
                    // For move and other events, a start is recorded only if none exists yet, so
                    // the first position seen after a reset becomes the reference.
                    if (mLastPositionX == 0f) {
                        mLastPositionX = event.x
                    }
                    return@OnTouchListener false
                }
            }
        }

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_view, this, true)

        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)

        closeButtonContainer = findViewById(R.id.transversal_close_button_container)

        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)

        crossButton = findViewById(R.id.transversal_close_button)

        soundRecyclerView = findViewById(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)


        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)
        playerCoverImage = findViewById(R.id.iv_transversal_cover)

        onPlayClickListener = OnClickListener {
            GBSoundPlayerManager.resume()
        }

        onPauseClickListener = OnClickListener {
            GBSoundPlayerManager.pause()
        }

        onCloseClickListener = OnClickListener { GBSoundPlayerManager.stop() }
        // Same swipe logic as the first constructor: record x on down, fill it in on a later event
        // if still zero, compare on up, then reset.
        onTitleSwipeListener = OnTouchListener { _, event ->
            return@OnTouchListener when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastPositionX = event.x
                    false
                }
                MotionEvent.ACTION_UP -> {
                    /** recuperate last position x in case of swipe **/
                    if (mLastPositionX != 0f) {
                        if (event.x > mLastPositionX) onSwipeToLeft()
                        else if (event.x < mLastPositionX) onSwipeToRight()
                    }
                    mLastPositionX = 0f
                    false
                }
                else -> {
                    if (mLastPositionX == 0f) {
                        mLastPositionX = event.x
                    }
                    false
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.transversal_player_view, this, true)

        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)

        closeButtonContainer = findViewById(R.id.transversal_close_button_container)

        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)

        crossButton = findViewById(R.id.transversal_close_button)

        soundRecyclerView = findViewById(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)


        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)

        playerCoverImage = findViewById(R.id.iv_transversal_cover)

        onPlayClickListener = OnClickListener {
            GBSoundPlayerManager.resume()
        }

        onPauseClickListener = OnClickListener {
            GBSoundPlayerManager.pause()
        }

        onCloseClickListener = OnClickListener { GBSoundPlayerManager.stop() }

        // Same swipe logic again: a finger moving right calls onSwipeToLeft, moving left calls
        // onSwipeToRight, and equal positions do nothing.
        onTitleSwipeListener = OnTouchListener { _, event ->
            return@OnTouchListener when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastPositionX = event.x
                    false
                }
                MotionEvent.ACTION_UP -> {
                    /** recuperate last position x in case of swipe **/
                    if (mLastPositionX != 0f) {
                        if (event.x > mLastPositionX) {
                            onSwipeToLeft()
                        } else if (event.x < mLastPositionX) {
                            onSwipeToRight()
                        }
                    }
                    mLastPositionX = 0f
                    false
                }
                else -> {
                    if (mLastPositionX == 0f) {
                        mLastPositionX = event.x
                    }
                    false
                }
            }
        }
    }


    /**
     * Must run after construction and before any state arrives, because the observers touch the
     * adapter and views built by configureSoundTitleRecyclerView. observeForever keeps these
     * observers until resetData removes them.
     */
    fun initUI() {

        configureSoundTitleRecyclerView()

        GBSoundPlayerManager.apply {
            playerStateLiveData.observeForever(onPlayerStateObserver())
            // The playlist is observed only if one exists at this moment; a later playlist with a
            // new id is hooked up by the player state observer instead.
            playerStateLiveData.value?.currentPlaylist?.observeForever(onCurrentPlayListObserver())
            getCurrentSoundPositionMillis().observeForever(onCurrentSoundPositionObserver())
        }


        playButtonContainer.setOnClickListener(onPlayClickListener)
        pauseButtonContainer.setOnClickListener(onPauseClickListener)
        closeButtonContainer.setOnClickListener(onCloseClickListener)

        playButtonContainer.contentDescription = Languages.getAccessibilitySoundPlayButton()
        pauseButtonContainer.contentDescription = Languages.getAccessibilitySoundPauseButton()
        closeButtonContainer.contentDescription = Languages.getAccessibilityPlayerCloseButton()

        playButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
        pauseButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
        crossButton.contentDescription = Languages.getAccessibilityPlayerCloseButton()


        // Rounded player with side and bottom margins for the floating tab bar
        if(Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
            playerContainer.clipToOutline = true
            playerContainer.outlineProvider = GBUiUtils.createShapeOutlineProvider(playerContainer.context, GBUISettingsHelper.buildGBUIShape(
                    GBSettingsShape().apply { type = GBUIShape.ShapeType.ROUNDED }),
                    true,
                    true,
                    true,
                    true
            )
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
                leftMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
                rightMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
            }
        }
    }


    /**
     * Creates the title adapter with the current section id and the cell-width LiveData, then
     * installs the width probe, the swipe listener and the page-change listener on the recycler
     * view.
     */
    fun configureSoundTitleRecyclerView() {
        soundRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)

        transversalPlayerAdapater = TransversalPlayerSoundTitleAdapater(context, GBSoundPlayerManager.playerStateLiveData.value?.sectionId, soundTitleCellWidth as LiveData<Int>)
        soundRecyclerView.setGBAdapter(transversalPlayerAdapater!!)

        // Waits for the first pre-draw pass in which the recycler view has a nonzero width, gives
        // each title cell that width, scrolls to the current sound, then removes itself so this
        // runs only once. It always returns true so drawing goes ahead.
        soundRecyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (soundRecyclerView.measuredWidth > 0) {
                    soundTitleCellWidth?.value = soundRecyclerView.measuredWidth
                    transversalPlayerAdapater?.notifyDataSetChanged()
                    soundRecyclerView.scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
                    soundRecyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        }
        )

        soundRecyclerView.setOnTouchListener(onTitleSwipeListener)

        // Called with the index of the page the carousel settles on. A stats event is sent only
        // when a swipe direction was recorded and the page's sound differs from the one playing,
        // with left mapped to the previous event and right to the next event; playByIndex then
        // runs for every page change.
        soundRecyclerView.addOnScrollListener(OnRecyclerPageChanged {
            val sound = GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.get(it)
            if (sound != null && lastSwipeAction != null && sound.id!= GBSoundPlayerManager.getCurrentSoundPlaying()?.id){
                val data = SoundStatsUtils.buildPreviousNextSoundLog(GBSoundPlayerManager.getCurrentSoundPlaying(), sound)
                when(lastSwipeAction){
                    TransversalPlayerSwipe.LEFT -> { StatsManager.getInstance().trackEventCustomParams("audio_previous", data)}
                    TransversalPlayerSwipe.RIGHT-> { StatsManager.getInstance().trackEventCustomParams("audio_next", data)}
                    null -> {}
                }
            }


            GBSoundPlayerManager.playByIndex(it, true)
        })

    }

    /**
     * Returns the cached observer when there is one, so resetData removes the same instance that
     * initUI registered. onChanged receives both the previous and the new state.
     */
    private fun onPlayerStateObserver(): Observer<PlayerState> {
        return playerStateObserver ?: object : ObserverStateChanges<PlayerState>() {
            override fun onChanged(oldState: PlayerState?, newState: PlayerState?) {
                newState?.let {
                    var sound = GBSoundPlayerManager.getCurrentSoundPlaying()
                    when {
                        // With no current sound, the return exits onChanged entirely, so the
                        // scroll, refresh and button updates below are skipped.
                        sound == null -> return
                        // When the playlist id changes, the cached playlist observer is removed
                        // and re-added on the current playlist, so the adapter follows the new
                        // list.
                        newState.playlistId != oldState?.playlistId -> {
                            GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.removeObserver(onCurrentPlayListObserver())
                            GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.observeForever(onCurrentPlayListObserver())
                        }
                    }

                    soundRecyclerView.scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())

                    refreshView(newState.sectionId, sound)

                    // PAUSED and STOPPED both show the play button; any other status leaves the
                    // buttons as they are.
                    when (newState.status) {
                        PlayerStatus.PLAYING -> resumePlayer()
                        PlayerStatus.PAUSED -> pausePlayer()
                        PlayerStatus.STOPPED -> pausePlayer()
                        PlayerStatus.LOADING -> loadingPlayer()
                        else -> {}
                    }
                }
            }
        }.also { playerStateObserver = it }
    }


    /**
     * Returns the cached observer so the same instance can be removed later. Empty lists are
     * ignored, and the adapter keeps whatever it last showed.
     */
    private fun onCurrentPlayListObserver(): Observer<ArrayList<PlayerSound>> {
        return currentPlayListObserver ?: Observer<ArrayList<PlayerSound>> {
            if (it.isNotEmpty()) {
                // For the live-plus service only the last sound of the list is handed to the
                // adapter, wrapped in a new one-element list; other services pass the whole list.
                if (Settings.getGbsettingsSectionsService(GBSoundPlayerManager.playerStateLiveData.value?.sectionId) == SettingsConstants.Service.LIVEPLUS) {
                    val tmpList = MutableLiveData<ArrayList<PlayerSound>>(ArrayList())
                    val sound = it[it.size - 1]
                    tmpList.value?.add(sound)
                    transversalPlayerAdapater?.addListData(tmpList.value, true)
                } else {
                    transversalPlayerAdapater?.addListData(it, true)
                }
            }
        }.also { currentPlayListObserver = it }
    }

    /**
     * Converts the playback position into a value between 0 and MAX_PROGRESS, and only while a
     * sound is playing. The position is cut to whole units after dividing by 1000. Worked example:
     * 65400 gives 65, with duration 180000 that is 65 / 180 * 1000 = 361.1, so the progress is
     * 361.
     */
    private fun onCurrentSoundPositionObserver(): Observer<Long> {
        return currentSoundPositionObserver ?: Observer<Long> {
            GBSoundPlayerManager.getCurrentSoundPlaying()?.let { playingSound ->
                val progress = ((it.toFloat() / 1000).toInt() / (playingSound.duration / 1000f) * MAX_PROGRESS).toInt()
                // A lower value, such as after a seek back or a new sound, is set at once so the
                // bar does not animate backwards; a higher value is animated from the current
                // progress.
                if (progress < mProgressBar.progress) {
                    mProgressBar.progress = progress
                } else {
                    ObjectAnimator.ofInt(mProgressBar, "progress", mProgressBar.progress, progress).apply {
                        // Auto-cancel stops any earlier progress animator on the same bar, so
                        // frequent position updates do not stack animations.
                        setAutoCancel(true)
                        start()
                    }
                }
            }
        }.also { currentSoundPositionObserver = it }
    }

    /** PRIVATE METHODES */

    private fun refreshView(sectionId: String?, sound: PlayerSound) {
        // Colors come from the mini-player settings for live streams and from the detail-player
        // settings for on-demand sounds; any other stream type keeps the previous colors. The
        // layout-variant call here runs before the cover logic below, which may still hide a cover
        // it just made visible.
        when (sound.soundStreamType) {
            SoundStreamType.LIVE -> {
                uiParams.tintColor = Settings.getGbsettingsSectionsMiniplayertintcolor(sectionId)
                uiParams.backgroundColor = Settings.getGbsettingsSectionMiniplayerbackgroundcolor(sectionId)
                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {
                    refreshLivePlusPlayer()
                } else {
                    refreshLiveClassicPlayer()
                }
            }
            SoundStreamType.SOUND -> {
                uiParams.tintColor = Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId)
                uiParams.backgroundColor = Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(sectionId)
                refreshSoundPlayer()
            }
            else -> {}
        }

        playerContainer.setBackgroundColor(uiParams.backgroundColor)

        // Cover and cell-width updates run for everything except classic live streams.
        if (sound.soundStreamType != SoundStreamType.LIVE || Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {
            if (!Utils.isStringValid(sound.thumbnail)) {
                playerCoverImage.visibility = View.GONE
            } else {
                // The fallback image comes from the live default thumbnail setting for live-plus
                // sections and from the general default thumbnail setting otherwise; if no bitmap
                // is found, a plain bitmap of a fixed color is used.
                var placeHolder: Bitmap? = if(Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(sectionId))
                } else {
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
                }

                if(placeHolder == null){
                    placeHolder = UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"))
                }

                // For live-plus sections with covers turned off, the sound's thumbnail is not
                // used, and the call only gets the placeholder.
                if(Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS && !Settings.getGbsettingsSectionsShowCovers(sectionId)){
                    DataManager.instance().loadItemImage("", playerCoverImage, placeHolder)
                }else{
                    DataManager.instance().loadItemImage(sound.thumbnail, playerCoverImage, placeHolder)
                }
            }
            soundTitleCellWidth?.value = soundRecyclerView.width
            transversalPlayerAdapater?.notifyDataSetChanged()
        }


        // mutate() gives this drawable its own state, so the color filter does not tint other
        // users of the same drawable resource.
        mLoadingBar.indeterminateDrawable.mutate().setColorFilter(uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)

        refreshProgressBar()
        refreshPlayerButtons()
    }

    /**
     * Tints the bar with the current tint color, sets its background to that color at 20% opacity,
     * and sets its max to MAX_PROGRESS.
     */
    private fun refreshProgressBar() {
        mProgressBar.progressDrawable.mutate().setColorFilter(uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)
        mProgressBar.setBackgroundColor(UiUtils.addOpacity(uiParams.tintColor, 0.2f))
        mProgressBar.max = MAX_PROGRESS
    }

    /**
     * Each button gets a two-state background: the tint color when not pressed and the tint at 50%
     * opacity while pressed.
     */
    private fun refreshPlayerButtons() {
        crossButton.background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), uiParams.tintColor))
            addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        }

        playButton.background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParams.tintColor))
            addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        }

        pauseButton.background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParams.tintColor))
            addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        }
    }

    /**
     * Layout for classic live streams: no progress bar and no cover.
     */
    fun refreshLiveClassicPlayer() {
        progressContainer.visibility = View.GONE

        playerCoverImage.visibility = View.GONE
    }

    /**
     * Layout for live-plus streams: a cover but no progress bar.
     */
    fun refreshLivePlusPlayer() {
        progressContainer.visibility = View.GONE
        playerCoverImage.visibility = View.VISIBLE
    }

    /**
     * Layout for on-demand sounds: progress bar and cover both shown.
     */
    fun refreshSoundPlayer() {
        progressContainer.visibility = View.VISIBLE
        playerCoverImage.visibility = View.VISIBLE
    }

    /**
     * pausePlayer, resumePlayer and loadingPlayer each show exactly one of the play button, the
     * pause button or the loading spinner.
     */
    fun pausePlayer() {
        pauseButtonContainer.visibility = View.GONE
        playButtonContainer.visibility = View.VISIBLE
        mLoadingBar.visibility = View.GONE
    }

    fun resumePlayer() {
        pauseButtonContainer.visibility = View.VISIBLE
        playButtonContainer.visibility = View.GONE
        mLoadingBar.visibility = View.GONE
    }

    fun loadingPlayer() {
        pauseButtonContainer.visibility = View.GONE
        playButtonContainer.visibility = View.GONE
        mLoadingBar.visibility = View.VISIBLE
    }

   /**
    * Claims every touch that reaches this view, so touches on its empty areas go no further.
    */
   override fun onTouchEvent(event: MotionEvent?): Boolean {
       return true
   }


    /** Swipe Handle */
    enum class TransversalPlayerSwipe {
        LEFT, RIGHT
    }

    /**
     * On the last sound, the carousel is scrolled back to the first item; the direction is
     * recorded in every case.
     */
    private fun onSwipeToRight() {
        if (GBSoundPlayerManager.isOnLastSound()) {
            soundRecyclerView.smoothScrollToPosition(0)
        }
        lastSwipeAction = TransversalPlayerSwipe.RIGHT

    }

    /**
     * On the first sound, the carousel is scrolled to the last item, based on the adapter's item
     * count; the direction is recorded in every case.
     */
    private fun onSwipeToLeft() {
        if (GBSoundPlayerManager.getCurrentSoundIndex() == 0) {
            transversalPlayerAdapater?.getGBItemsCount()?.let { soundRecyclerView.smoothScrollToPosition(it - 1) }
        }
        lastSwipeAction = TransversalPlayerSwipe.LEFT
    }

    /** PUBLIC */

    fun getTitleView(): GBRecyclerView = soundRecyclerView
    /**
     * Accessors to the child views; getPlayPauseButton returns the play button only.
     */
    fun getCoverImageView(): GBImageView = playerCoverImage
    fun getCloseButton(): AppCompatImageButton = crossButton
    fun getPlayPauseButton(): AppCompatImageButton = playButton
    fun getProgressBar(): ProgressBar = mProgressBar

    /**
     * Undoes initUI by dropping the adapter and removing the three cached observers. The playlist
     * observer is removed only from the playlist that is current at this moment.
     */
    fun resetData(){
        transversalPlayerAdapater = null
        GBSoundPlayerManager.apply {
            playerStateLiveData.removeObserver(onPlayerStateObserver())
            playerStateLiveData.value?.currentPlaylist?.removeObserver(onCurrentPlayListObserver())
            getCurrentSoundPositionMillis().removeObserver(onCurrentSoundPositionObserver())
        }
    }

    /**
     * Equality and hash use both colors. Worked example: tint 1 and background 2 give the hash 31
     * * 1 + 2 = 33.
     */
    class UIParams(var tintColor: Int = Color.BLACK, var backgroundColor: Int = Color.WHITE) {
        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is UIParams -> return false

                tintColor != other.tintColor -> return false
                backgroundColor != other.backgroundColor -> return false
            }

            return true
        }

        override fun hashCode(): Int {
            var result = tintColor
            result = 31 * result + backgroundColor
            return result
        }

        override fun toString(): String {
            return "UIParams(tintColor=$tintColor, backgroundColor=$backgroundColor)"
        }
    }

    companion object {

        private const val TAG = "TransversalPlayerView"
    }
}

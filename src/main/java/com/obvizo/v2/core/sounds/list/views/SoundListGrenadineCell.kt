/*
 * A vertical LinearLayout row for a sound list that inflates its own layout, keeps references to
 * its child views and styles them from per-section settings. Construction runs inflate and then
 * findViews, so every lateinit view field is set before initUI or any other method runs. initUI
 * applies a SoundGrenadineCellUIParameters built by generateParameters and gives the play/pause
 * button state-list drawables. After that, updateSoundControlIcon only has to flip the button's
 * selected and enabled flags. applyCellSpacing, showSeparator and setSoundControlEnabled then
 * adjust spacing, the divider and opacity for each row.
 */
package com.obvizo.v2.core.sounds.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.Observer

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.sounds.list.views.toolbar.SoundListGrenadineToolbar
import com.obvizo.v2.data.Settings

/**
 * Cell view of the grenadine sound list.
 */
class SoundListGrenadineCell : LinearLayout {

    // VIEWS
    lateinit var mCellShadow: GBExternalShadow
    /**
     * Inner content layout; initUI pads it by the gutter on every side and, in the margin style,
     * gives it a rounded, bordered background.
     */
    lateinit var mCellContent: GBLinearLayout
    lateinit var mThumbShadowContainer: FrameLayout
    lateinit var mThumbShadow: GBExternalShadow
    lateinit var mThumbView: GBImageView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottomView: GBTextView
    lateinit var mInfosBottom2View: GBTextView
    lateinit var mSoundControlView: ImageButton
    lateinit var mTimerView: GBTextView
    lateinit var mToolbarView: SoundListGrenadineToolbar
    /**
     * Divider below the content; its color is set only in the style without horizontal margins,
     * and showSeparator toggles it.
     */
    lateinit var mCellSeparator: View

    // Player observers added by the last bind, removed when the cell is bound again
    var mPlayerStateObserver: Observer<PlayerState>? = null
    var mSoundPositionObserver: Observer<Long>? = null

    /**
     * Layout resource inflated with this view as its root.
     */
    private val ID = R.layout.sound_list_grenadine_cell

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The two shorter constructors end up here. Inflating with this as root attaches the layout's
     * children to this LinearLayout, so findViews must run after inflate or the ids would not be
     * found.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, ID, this)
        orientation = LinearLayout.VERTICAL
        findViews()
    }

    fun findViews() {
        mCellShadow = findViewById(R.id.sound_grenadine_cell_shadow)
        mCellContent = findViewById(R.id.sound_grenadine_cell_layout)
        mThumbShadowContainer = findViewById(R.id.sound_grenadine_cell_thumb_shadow_container)
        mThumbShadow = findViewById(R.id.sound_grenadine_cell_thumb_shadow)
        mThumbView = findViewById(R.id.sound_grenadine_cell_thumb)
        mTitleView = findViewById(R.id.sound_grenadine_cell_title)
        mInfosBottomView = findViewById(R.id.sound_grenadine_cell_infosBottom)
        mInfosBottom2View = findViewById(R.id.sound_grenadine_cell_infosBottom2)
        mSoundControlView = findViewById(R.id.sound_grenadine_cell_sound_control_v2)
        mTimerView = findViewById(R.id.sound_grenadine_cell_sound_timer)
        mToolbarView = findViewById(R.id.sound_grenadine_cell_toolbar)
        mCellSeparator = findViewById(R.id.sound_grenadine_cell_separator)
    }

    fun initUI(uiParams: SoundGrenadineCellUIParameters) {
        // These layout params are later handed to mCellShadow in the margin style, so they must be
        // set before that step.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Clipping is turned off so that children can draw outside their own bounds and the cell's
        // padding.
        clipChildren = false
        clipToPadding = false

        mToolbarView.initUI(uiParams)
        val gutterMargin = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)
        // The same gutter dimension is used on all four sides.
        mCellContent.setPadding(gutterMargin, gutterMargin, gutterMargin, gutterMargin)
        mCellContent.setIsRtl(uiParams.mIsRtl)

        mTitleView.initUI(uiParams.mSectionId)

        // Only right-to-left mirrors the layout: the info texts align right and the thumbnail's
        // gutter moves from its right margin to its left. Left-to-right keeps the inflated
        // defaults.
        if (uiParams.mIsRtl) {
            mInfosBottomView.gravity = Gravity.RIGHT
            mInfosBottom2View.gravity = Gravity.RIGHT
            val layoutParams = mThumbShadowContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.rightMargin = 0
            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)
        }

        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mInfosBottomView.setGBSettingsFont(uiParams.mSubtitleFont)
        mInfosBottom2View.setGBSettingsFont(uiParams.mTextFont)
        mTimerView.setGBSettingsFont(uiParams.mTimerFont)

        // The thumbnail shape is read directly from Settings by section id, not from uiParams.
        mThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        // Two styles. With horizontal margins, the whole cell gets the shadow, a transparent
        // background, a bordered content background and outline clipping. Without them, only the
        // thumbnail is shadowed, and the cell gets a flat background color and a colored divider.
        if (uiParams.hasHorizontalMargins()) {
            mCellShadow.setViewLayoutParams(layoutParams)
            mCellShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            setBackgroundColor(Color.TRANSPARENT)
            applyBorderColor(uiParams)
            applyComponentShape(uiParams)
        } else {
            mThumbShadow.setViewLayoutParams(mThumbShadowContainer.layoutParams)
            mThumbShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            setBackgroundColor(uiParams.mCellBackgroundColor)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        // Tint the play/pause icons and their round backgrounds with their own colors.
        val playIconBgDrawable = UiUtils.createOvalBackground(uiParams.mPlayIconBackgroundColor.toInt())
        val pauseIconBgDrawable = UiUtils.createOvalBackground(uiParams.mPauseIconBackgroundColor.toInt())
        val playIconDrawable = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParams.mPlayIconColor.toInt())
        val pauseIconDrawable = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParams.mPauseIconColor.toInt())

        // Create the ImageButton's state drawables, then set it.

        val iconStateDrawable = StateListDrawable()
        iconStateDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseIconDrawable)
        iconStateDrawable.addState(intArrayOf(android.R.attr.state_enabled), playIconDrawable)
        val bgStateDrawable = StateListDrawable()
        bgStateDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseIconBgDrawable)
        bgStateDrawable.addState(intArrayOf(android.R.attr.state_enabled), playIconBgDrawable)

        mSoundControlView.setImageDrawable(iconStateDrawable)
        mSoundControlView.background = bgStateDrawable
    }

    /**
     * Skipped when the background color is transparent, so the content keeps its inflated
     * background. The shape's radius is computed in pixels and converted to dp before the
     * rectangle is built.
     */
    private fun applyBorderColor(uiParameters: SoundGrenadineCellUIParameters) {
        if (uiParameters.mCellBackgroundColor != Color.TRANSPARENT) {
            val backgroundRadius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParameters.mBackgroundShape))
            mCellContent.background = UiUtils.createRectangleBackground(uiParameters.mCellBackgroundColor, UiUtils.convertPixelsToDp(backgroundRadius).toInt(), uiParameters.mBorderColor)
        }
    }

    /**
     * With clipToOutline on, this view and its children are clipped to the outline built from the
     * background shape.
     */
    private fun applyComponentShape(uiParameters: SoundGrenadineCellUIParameters) {
        // Clip the view to the background shape.
        clipToOutline = true
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParameters.mBackgroundShape))
    }

    /**
     * Spacing between cells, applied as a top padding.
     */
    fun applyCellSpacing(position: Int) {
        // First cell has no top spacing
        val topSpacing = if (position != 0) resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter) else 0

        setPadding(0, topSpacing, 0, 0)
    }

    /**
     * GONE also removes the separator's space from the layout.
     */
    fun showSeparator(show: Boolean) {
        mCellSeparator.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * UI parameters of the cell, read from the section settings.
     */
    open class SoundGrenadineCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowInfosBottom = true
            private set
        var mShowInfosBottom2 = true
            private set
        var mShowToolbar = true
            private set
        var mTextFont = GBSettingsFont()
            private set
        var mTimerFont = GBSettingsFont()
            private set
        var mPlayIconColor = GBUIColor()
            private set
        var mPlayIconBackgroundColor = GBUIColor()
            private set
        var mPauseIconColor = GBUIColor()
            private set
        var mPauseIconBackgroundColor = GBUIColor()
            private set
        var mActionIconSelectedColor = GBUIColor()
            private set
        var mActionIconColor = GBUIColor()
            private set

        /**
         * The base generation runs first and fills the inherited fields, then mDividerColor is
         * overwritten with the section's separator color. Returning this allows the call to be
         * chained.
         */
        override fun generateParameters(sectionId: String): SoundGrenadineCellUIParameters {
            super.generateParameters(sectionId)

            mDividerColor = Settings.getGbsettingsSectionsSeparatorColor(sectionId)

            mShowInfosBottom = Settings.getGbsettingsSectionsInfosBottomenabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)

            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mTimerFont = Settings.getGbsettingsSectionsTimerFont(sectionId)

            // Fall back to the section background color when no icon color is set
            mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconColor(sectionId))
            if (mPlayIconColor.isTransparent()) {
                mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }
            mPlayIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconBackgroundColor(sectionId))

            mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconColor(sectionId))
            if (mPauseIconColor.isTransparent()) {
                mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }
            mPauseIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconBackgroundColor(sectionId))

            mActionIconSelectedColor = GBUIColor(Settings.getGbsettingsSectionsActionIconSelectedColor(sectionId))
            mActionIconColor = GBUIColor(Settings.getGbsettingsSectionsActionIconColor(sectionId))

            return this
        }
    }

    /**
     * Updates the play/pause icon.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus) {
        // Only the selected and enabled flags change here; the drawables set in initUI follow
        // those flags. LOADING leaves the content description as it was. Any status not listed
        // leaves the button unchanged.
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.PAUSED -> {
                mSoundControlView.isSelected = false
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.LOADING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = false
            }
            PlayerStatus.STOPPED -> {
                mSoundControlView.isSelected = false
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            else -> {
            }
        }
    }

    /**
     * Sets the alpha value to the relevant views, to indicate the user whether the playback can be triggered or not.
     */
    fun setSoundControlEnabled(enabled: Boolean) {
        // Only opacity changes: 0.2 when disabled, 1 when enabled. The button's enabled state is
        // set by updateSoundControlIcon, not here.
        val alpha = if (enabled) 1f else 0.2f

        // Update opacity on play/pause button and timer.
        mSoundControlView.alpha = alpha
        mTimerView.alpha = alpha
    }
}

/*
 * Sound podcast player view for the banner toolbar-up detail style, changing only its parent's
 * styling. initUI lets the parent build the UI and then resizes the duration labels.
 * setButtonsColor gives the play/pause, next and previous buttons state-dependent drawables tinted
 * with the accent colour, tints the seek bar, and sets container sizes and margins from dimension
 * resources. Both methods look up child views by id, so they must run after the player layout
 * exists; otherwise a lookup returns null and the next call on it throws.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

/**
 * Player class with specific properties for the banner toolbar up detail style
 */
class SoundPodcastToolbarUpBannerPlayer : SoundPodcastPlayer {
    /**
     * Each constructor delegates to the matching SoundPodcastPlayer one, so the view can be built
     * in code or inflated from XML with attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context?): super(context)

    /**
     * Base setup runs first, so the label sizes set below replace whatever the parent applied.
     */
    override fun initUI(context: Context?, accentColor: Int) {
        super.initUI(context, accentColor)
        // Throws if context or its resources is null.
        val resources = context?.resources!!
        (findViewById<TextView>(R.id.player_start)).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
        (findViewById<TextView>(R.id.player_end)).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())

    }

    /**
     * Does not call the base implementation. Each run block configures one control, in the order
     * container, play/pause, next, previous, seek bar.
     */
    override fun setButtonsColor(context: Context?, accentColor: Int) {
        // Kept nullable here, but every later use asserts it with !!, so a null context throws at
        // the first block.
        val resources = context?.resources

        // Set the buttons container height
        run {
            val buttonsContainerLayoutParams = findViewById<LinearLayout>(R.id.buttons_container).layoutParams
            // The height is changed on the existing LayoutParams object in place.
            buttonsContainerLayoutParams.height = resources!!.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)
        }
        run {
            // A var because the same slot holds the pause bitmap first and the play bitmap
            // afterwards.
            var m_play_pause_bitmap: Bitmap
            val m_play_pause_drawable: BitmapDrawable
            val m_play_pause_default_drawable: BitmapDrawable
            val m_filters_drawable = StateListDrawable()

            //Get the pause icon from vector drawable
            val pause = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)

            // Rasterised so a BitmapDrawable can back the half-opacity pressed variant, while the
            // plain selected entry uses the vector drawable directly.
            m_play_pause_bitmap = UiUtils.drawableToBitmap(pause)
            m_play_pause_drawable = BitmapDrawable(resources, m_play_pause_bitmap)
            // StateListDrawable shows the first entry whose state set matches, so the order of the
            // addState calls decides precedence between entries.
            m_filters_drawable.addState(intArrayOf(android.R.attr.state_selected), pause)
            m_filters_drawable.addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed), UiUtils.addOpacity(m_play_pause_drawable, (0.5f)))

            val play = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
            m_play_pause_bitmap = UiUtils.drawableToBitmap(play)
            m_play_pause_default_drawable = BitmapDrawable(resources, m_play_pause_bitmap)

            // An unselected pressed button shows the play icon at half opacity, and a disabled one
            // shows a transparent drawable.
            m_filters_drawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(m_play_pause_default_drawable, (0.5f)))
            m_filters_drawable.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
            // An empty state set matches every state, so this play fallback has to be added last
            // or it would hide the later entries.
            m_filters_drawable.addState(intArrayOf(), play)

            // Set player button
            val imageButton = findViewById<ImageButton>(R.id.player_play)
            imageButton.setImageDrawable(m_filters_drawable)
            // MULTIPLY multiplies each channel by accentColor, so a white icon pixel takes the
            // accent colour (red 255 × 0x33/255 gives 0x33) and transparent pixels stay
            // transparent.
            imageButton.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY)

            // Set the play button container width and left margin
            val playButtonContainer = findViewById<RelativeLayout>(R.id.play_button_container)
            playButtonContainer.layoutParams.width = resources!!.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)
            // The cast requires the container's parent to supply margin-capable layout params; any
            // other type throws ClassCastException.
            val layoutParams = playButtonContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
        }

        // Set next button drawable
        run {
            val m_filters_drawable = StateListDrawable()

            //Get the next icon from vector drawable
            val next = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp)

            val m_next_bitmap = UiUtils.drawableToBitmap(next)
            val m_next_drawable = BitmapDrawable(resources, m_next_bitmap)

            m_filters_drawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(m_next_drawable, (0.5f)))
            // Unlike play/pause, a disabled next button stays visible at half opacity instead of
            // turning transparent.
            m_filters_drawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(m_next_drawable, (0.5f)))
            m_filters_drawable.addState(intArrayOf(), next)
            val imageButton = findViewById<ImageButton>(R.id.player_forward)
            imageButton.contentDescription = Languages.getAccessibilitySoundNextButton()
            imageButton.setImageDrawable(m_filters_drawable)
            // CENTER_CROP scales the icon to fill the button and crops any overflow.
            imageButton.scaleType = ImageView.ScaleType.CENTER_CROP
            imageButton.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY)
            val layoutParams = imageButton.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = resources!!.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
        }

        // Set previous button drawable
        run {
            val previous_filters_drawable = StateListDrawable()

            //Get the previous icon from vector drawable
            val previous = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_white_24dp)

            val previous_bitmap = UiUtils.drawableToBitmap(previous)
            val previous_drawable = BitmapDrawable(resources, previous_bitmap)

            previous_filters_drawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(previous_drawable, (0.5f)))
            previous_filters_drawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(previous_drawable, (0.5f)))
            previous_filters_drawable.addState(intArrayOf(), previous)
            // Built the same way as the next button, except that no left margin is set here.
            val imageButton = findViewById<ImageButton>(R.id.player_rewind)
            imageButton.contentDescription = Languages.getAccessibilitySoundPreviousButton()
            imageButton.setImageDrawable(previous_filters_drawable)
            imageButton.scaleType = ImageView.ScaleType.CENTER_CROP
            imageButton.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY)
        }

        // Set seek bar thum color
        run {
            // The null check only guards the colour filter, and the thumb is assigned whether or
            // not the drawable was found.
            val seekbar_thum_drawable = resources!!.getDrawable(R.drawable.sound_podcast_player_thumb)
            if (seekbar_thum_drawable != null)
                seekbar_thum_drawable.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
            val seekBar = findViewById<SeekBar>(R.id.player_seekbar)
            seekBar.thumb = seekbar_thum_drawable
            (seekBar.progressDrawable as LayerDrawable).setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY)
        }


    }

}

/*
 * Builds a compound view from a description text and an icon image, and shows a sleep-mode icon in
 * an on or off state, tinted with a stored color. All three constructors inflate the same layout
 * into this RelativeLayout and bind the two children, so the lateinit fields are set before any
 * method runs. initUI stores the tint, colors the text and shows the off icon. setIconState reads
 * the stored tint, so calling it before initUI colors the icon with the default 0.
 */
package com.obvizo.v2.core.live.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager

class SleepModeIconView : RelativeLayout {

    /**
     * Tint used for both icon drawables; it stays 0 until initUI sets it.
     */
    private var mTintColor : Int = 0

    private lateinit var mTvIconDescription: GBTextView
    private lateinit var mIconImage: GBImageView

    constructor(context: Context) : super(context) {

        LayoutInflater.from(context).inflate(R.layout.sleep_mode_icon_view, this, true)

        mTvIconDescription = findViewById(R.id.sleep_mode_icon_description)
        mIconImage = findViewById(R.id.sleep_mode_icon_image)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.sleep_mode_icon_view, this, true)

        mTvIconDescription = findViewById(R.id.sleep_mode_icon_description)
        mIconImage = findViewById(R.id.sleep_mode_icon_image)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.sleep_mode_icon_view, this, true)

        mTvIconDescription = findViewById(R.id.sleep_mode_icon_description)
        mIconImage = findViewById(R.id.sleep_mode_icon_image)
    }

    /**
     * The text gets its color here, while the icon gets it through mTintColor, which must be
     * stored before setIconState runs.
     */
    fun initUI(tintColor: Int){
        mTintColor = tintColor

        mTvIconDescription.setTextColor(tintColor)

        setIconState(false)
    }

    /**
     * Recolors a fresh drawable on each call, e.g. after initUI with red, setIconState(true) shows
     * the on icon in red.
     */
    fun setIconState(isOn: Boolean){
        val drawable: Drawable = if (isOn) {
            UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_gbicongeneric_sleep_mode_on), mTintColor)
        } else {
            UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_gbicongeneric_sleep_mode_off), mTintColor)
        }

        mIconImage.setImageDrawable(drawable)
    }

    fun setText(text: String){
        mTvIconDescription.text = text
    }
}

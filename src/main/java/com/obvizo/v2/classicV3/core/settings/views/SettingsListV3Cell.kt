/*
 * Base settings row with an icon and a title. The constructor inflates the shared cell layout into
 * this linear layout and centres its children vertically. initCellUI then fills that layout with
 * padding, a pressed-state background, the title text and font, the icon and the text direction.
 * Subclasses can look up views of the inflated layout in their own constructors, because this
 * constructor inflates first.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

/**
 * General list cell with Icon and Text
 */
open class SettingsListV3Cell : GBLinearLayout {

    val LAYOUT_ID = R.layout.settings_listv3_cell

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The layout is inflated with this view as its parent and attached to it. The title, icon and
     * container views therefore exist before any subclass constructor body runs.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The icon is tinted with the title font's colour, so the icon and the text share one colour.
     */
    open fun initCellUI(icon: GBIconImage, title: String, titleFont: GBSettingsFont, backgroundColor: Int, isRtl: Boolean) {
        val cellSidePadding: Int = resources.getDimensionPixelSize(R.dimen.settings_list_cell_side_padding)
        val cellTopBottomPadding: Int = resources.getDimensionPixelSize(R.dimen.settings_list_cell_top_bottom_padding)
        setPadding(cellSidePadding, cellTopBottomPadding, cellSidePadding, cellTopBottomPadding)
        initBackground(backgroundColor)
        findViewById<GBTextView>(R.id.settings_cell_title).apply {
            text = title
            setGBSettingsFont(titleFont)
        }
        setIcon(icon, titleFont.color)
        setIsRtl(isRtl)
    }

    /**
     * A StateListDrawable uses the first state set that matches. The not-pressed colour therefore
     * comes first, and the empty set, which matches every state, catches the pressed case with a
     * darker shade.
     */
    fun initBackground(backgroundColor: Int) {
        val drawableState = StateListDrawable()
        drawableState.addState(intArrayOf(-android.R.attr.state_pressed), ColorDrawable(backgroundColor))
        drawableState.addState(intArrayOf(), ColorDrawable(UiUtils.getDarkenColor(backgroundColor)))
        background = drawableState
    }

    /**
     * UiUtils builds the bitmap from the icon image and the given colour. The bitmap replaces the
     * image in the cell's icon view.
     */
    fun setIcon(icon: GBIconImage, color: Int) {
        UiUtils.generateSettingsImageBitmap(icon.image, color).let { bitmap: Bitmap ->
            findViewById<GBImageView>(R.id.settings_cell_icon).setImageBitmap(bitmap)
        }
    }
}

/*
 * Builds one row of the profile list. The constructors inflate the cell layout into the view
 * itself and center its children vertically. initUI then finds the title and icon views, sets
 * padding, a square styled background, the title text and font, and the layout direction.
 * setTitleColor and setIcon work on the views that initUI found, so they need initUI to have run
 * first.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.SettingsConstants.ButtonStyle

/**
 * View to display a cell of the profile list
 */
class ProfileListCell : GBLinearLayout {

    /**
     * Inflated by the three-argument constructor, which the other two constructors delegate to, so
     * every construction path inflates it.
     */
    val LAYOUT_ID = R.layout.profile_list_cell
    /**
     * Assigned only in initUI. Because it is lateinit, reading it before then throws.
     */
    private lateinit var mCellTitle: GBTextView
    private lateinit var mCellIcon: GBImageView

    /**
     * Constructor with context, attrs and style
     */
    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style) {
        // With attachToRoot set to true, the layout's views become children of this cell instead
        // of a separate view to add.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs, 0)
    constructor(context: Context) : this(context,null)

    /**
     * Initialize the UI of the cell
     */
    fun initUI(title: String,
               titleFont: GBSettingsFont,
               backgroundColor: Int,
               gradient: GBSettingsGradient? = null,
               isRtl: Boolean) {
        // The views are looked up here rather than in the constructor, so initUI must run before
        // setTitleColor or setIcon.
        mCellTitle = findViewById(R.id.profile_cell_title)
        mCellIcon = findViewById(R.id.profile_cell_icon)

        val horizontalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_horizontal_padding)
        val verticalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_vertical_padding)
        // Using the same horizontal padding on both sides keeps the cell symmetric when setIsRtl
        // flips the direction.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        //Background
        val backgroundDrawable = UiUtils.createStyledBackground(
                this.context,
                backgroundColor,
                gradient,
                true,
                ButtonStyle.SQUARE_NORMAL
        )

        background = backgroundDrawable

        //Title
        mCellTitle.text = title
        mCellTitle.setGBSettingsFont(titleFont)

        //Setting the direction
        setIsRtl(isRtl)
    }

    /**
     * Set the color of the title
     */
    fun setTitleColor(color : Int){
        mCellTitle.setTextColor(color)
    }

    /**
     * Set the icon, tinted with the given color
     */
    fun setIcon(icon: GBIconImage, color : Int = icon.color) {
        // The tint defaults to the icon's own color, so a caller passes a color only to override
        // it.
        val bmp = UiUtils.generateSettingsImageBitmap(icon.image, color)
        mCellIcon.setImageBitmap(bmp)
    }
}

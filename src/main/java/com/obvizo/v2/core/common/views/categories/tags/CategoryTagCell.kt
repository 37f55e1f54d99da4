/*
 * Builds one tag chip whose look comes entirely from per-section settings. A constructor inflates
 * the cell layout and keeps the shadow, its container and the title view. initUI stores the
 * section id, applies the title font and starts the cell in the normal style. setSelected then
 * switches between the selected and normal styles. Both styles read the same shape settings, paint
 * a bordered rectangle background on the shadow container and recolor the title. Only the selected
 * style can switch the shadow on. initUI must run before setSelected, because until then every
 * settings lookup gets a null section id.
 */
package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.dp
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

/**
 * Cell for the categorytags
 */
class CategoryTagCell : RelativeLayout {

    /**
     * Draws the shadow behind the chip; styling changes reach it only through setGBSettingsShadow.
     */
    val shadow: GBExternalShadow
    /**
     * Holds the chip's background, which both configure methods replace on each state change.
     */
    val shadowContainer: FrameLayout
    val categoryTitleView: GBTextView
    /**
     * Key for every settings lookup in this cell; it stays null until initUI runs.
     */
    var sectionId: String? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.category_tag_cell, this, true)
        shadow = findViewById(R.id.category_shadow)
        shadow.clearBackgroundEnabled = true
        shadowContainer = findViewById(R.id.category_shadow_container)
        categoryTitleView = findViewById(R.id.category_title)
        // Wrap-content margin params let the chip size itself to its title when it is added to a
        // container.
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.category_tag_cell, this, true)
        shadow = findViewById(R.id.category_shadow)
        shadow.clearBackgroundEnabled = true
        shadowContainer = findViewById(R.id.category_shadow_container)
        categoryTitleView = findViewById(R.id.category_title)
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.category_tag_cell, this, true)
        shadow = findViewById(R.id.category_shadow)
        shadow.clearBackgroundEnabled = true
        shadowContainer = findViewById(R.id.category_shadow_container)
        categoryTitleView = findViewById(R.id.category_title)
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun initUI(sectionId: String) {
        this.sectionId = sectionId

        shadow.setViewLayoutParams(MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Set the title font
        val font: GBSettingsFont = Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId)
        // Stores the selected title color inside the font, so that setSelectedColor can apply it
        // later.
        font.selectedColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(sectionId)
        categoryTitleView.setGBSettingsFont(font)
        // A new cell always starts unselected, even before any setSelected call.
        configureNormalItem()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turns off clipping along the shadow's parent chain. This runs on attach because the
        // parents are only in place once the view is in a window.
        GBUiUtils.setAllParentsClips(shadow, false)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            configureSelectedItem()
        } else {
            configureNormalItem()
        }
    }

    private fun configureSelectedItem() {
        // Get the Shape parameters to calculate the new radius
        val shape: GBSettingsShape = Settings.getGbsettingsSectionsCategoriesTagsShape(sectionId)
        // ROUND uses Float.MAX_VALUE as the radius. After convertPixelsToDp the value is still
        // huge, and Kotlin's Float.toInt clamps it to Int.MAX_VALUE, so the background gets the
        // largest radius an Int can hold.
        val radius: Float = if (shape.type == GBUIShape.ShapeType.ROUND) {
            Float.MAX_VALUE
        } else {
            GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
        }

        // Get the selected colors
        val backgroundColor: Int = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundColor(sectionId)
        val borderColor: Int = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedBorderColor(sectionId)

        // Set the new background according to the selected states (and radius)
        shadowContainer.background = UiUtils.createRectangleBackground(
                backgroundColor,
                UiUtils.convertPixelsToDp(radius).toInt(),
                borderColor)

        val shadowSettings = Settings.getGbsettingsSectionsCategoriesTagsShadow(sectionId)
        // The shadow is applied only if something visible is drawn. With a transparent background
        // and a transparent border, the shadow is left as it was.
        if (shadowSettings.isEnabled && (backgroundColor != Color.TRANSPARENT || borderColor != Color.TRANSPARENT)) {
            if (shape.type == GBUIShape.ShapeType.ROUND) {
                // The shadow takes a numeric radius, so ROUND is rewritten as CUSTOM.
                // radius.dp.toInt() saturates at Int.MAX_VALUE in the same way. This changes the
                // shape object that the settings returned.
                shape.type = GBUIShape.ShapeType.CUSTOM
                shape.radius = radius.dp.toInt()
            }
            shadow.setGBSettingsShadow(shadowSettings, shape)
        }


        // Set the text color
        categoryTitleView.setSelectedColor()
    }

    private fun configureNormalItem() {
        // Get the Shape parameters to calculate the new radius
        val shape: GBSettingsShape = Settings.getGbsettingsSectionsCategoriesTagsShape(sectionId)
        val radius: Float = if (shape.type == GBUIShape.ShapeType.ROUND) {
            Float.MAX_VALUE
        } else {
            GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
        }

        // Get the normal colors
        val backgroundColor: Int = Settings.getGbsettingsSectionsCategoriesTagsCellBackgroundColor(sectionId)
        val borderColor: Int = Settings.getGbsettingsSectionsCategoriesTagsCellBorderColor(sectionId)

        // Set the new background according to the normal state (and radius)
        shadowContainer.background = UiUtils.createRectangleBackground(
                backgroundColor,
                UiUtils.convertPixelsToDp(radius).toInt(),
                borderColor)

        val shadowSettings = Settings.getGbsettingsSectionsCategoriesTagsShadow(sectionId)
        // The shadow is hidden by passing the settings with isEnabled set to false. If the shadow
        // setting is already off, no call is made.
        if (shadowSettings.isEnabled) {
            shadowSettings.isEnabled = false
            shadow.setGBSettingsShadow(shadowSettings, shape)
        }


        // Set the text color
        categoryTitleView.setNormalColor()
    }
}

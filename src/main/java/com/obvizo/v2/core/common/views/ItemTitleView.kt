/*
 * Shows a title with an optional leading icon: either a premium sticker styled from the
 * restricted-content settings, or a bitmap the caller supplies. Each configure method sizes the
 * icon, sets its margins and image, then hands the title to positionIconAndText. When the layout
 * is right-to-left, the title is placed at the end of the icon by a layout rule. Otherwise the
 * title gets a span sized to the icon, and a pre-draw listener later moves the icon to where the
 * text actually begins and re-ellipsizes single-line titles. preDrawListener and preDrawObserver
 * hold that pending listener so that each new bind removes the earlier one first.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils.TruncateAt.END
import android.text.TextUtils.ellipsize
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import kotlin.math.abs

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerIcon
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerIconColor
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerIconColorGradient
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerLogoUrl
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerShape
import com.obvizo.v2.data.Settings.getGbsettingsRestrictedContentPremiumStickerShowIcon
import com.obvizo.v2.data.Settings.getGbsettingsSectionsIsrtl
import com.obvizo.v2.data.Settings.getPremiumStickerShape
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape

class ItemTitleView : GBRelativeLayout {
    /**
     * Fallback icon side in dp, used when the requested size plus padding converts to zero or
     * fewer pixels.
     */
    private var defaultIconSize = 14
    lateinit var titleView: GBTextView
        private set
    private lateinit var iconView: GBImageView
    /**
     * The observer the pending listener was added to. A view's ViewTreeObserver can change when it
     * is attached, so removal tries both this one and the current one.
     */
    private var preDrawObserver: ViewTreeObserver? = null
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title)
        iconView = findViewById(R.id.view_icon)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title)
        iconView = findViewById(R.id.view_icon)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title)
        iconView = findViewById(R.id.view_icon)
    }

    /**
     * Takes the direction from the section's settings; initWidgetUI below does the same from a
     * widget's settings.
     */
    fun initUI(sectionId: String) {
        setIsRtl(getGbsettingsSectionsIsrtl(sectionId))
        titleView.setWidthToFit(true)
    }

    fun initWidgetUI(widgetId: String) {
        setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId))
        titleView.setWidthToFit(true)
    }

    // Premium Item

    fun configurePremiumItem(title: String) {
        configurePremiumItem(title, false)
    }

    /**
     * Hides the icon and sets the title without a span, so the title starts at the view's edge.
     */
    fun configurePremiumItem(title: String, fixedMaxHeight: Boolean) {
        iconView.visibility = GONE
        setTitle(title, fixedMaxHeight)
    }

    fun configurePremiumItem(iconSize: Int, title: String) {
        configurePremiumItem(iconSize, title, false)
    }

    fun configurePremiumItem(
        iconSize: Int,
        title: String,
        fixedMaxHeight: Boolean
    ) {
        val stickerShape = getPremiumStickerShape(getGbsettingsRestrictedContentPremiumStickerShape())
        val finalIconSize = calculateIconSizeForShape(iconSize, stickerShape)
        // Centres the icon on the first text line; for example, lineHeight 48 and icon 36 give a 6
        // px top margin. When the icon is taller than a line, the existing topMargin is left as it
        // was.
        val iconPadding = (titleView.lineHeight - finalIconSize) / 2

        val params = iconView.layoutParams as MarginLayoutParams
        params.width = finalIconSize
        params.height = finalIconSize
        if (iconPadding > 0) {
            params.topMargin = iconPadding
        }
        iconView.layoutParams = params
        iconView.visibility = VISIBLE

        // With showIcon set, the settings icon is drawn tinted with the icon colour or gradient;
        // otherwise the logo bitmap is fetched from DataManager by its URL.
        val showIcon = getGbsettingsRestrictedContentPremiumStickerShowIcon()
        if (showIcon) {
            val bmpSticker = UiUtils.generateSettingsImageBitmap(
                getGbsettingsRestrictedContentPremiumStickerIcon().image,
                getGbsettingsRestrictedContentPremiumStickerIconColorGradient(),
                getGbsettingsRestrictedContentPremiumStickerIconColor()
            )
            iconView.setImageBitmap(bmpSticker)
        } else {
            iconView.setImageBitmap(
                DataManager.instance()
                    .getSettingsBitmap(getGbsettingsRestrictedContentPremiumStickerLogoUrl())
            )
        }

        styleIconWithShape(stickerShape, finalIconSize)

        positionIconAndText(title, finalIconSize, fixedMaxHeight)
    }

    fun configureCustomItem(
        iconResId: Int,
        iconBitmap: Bitmap,
        title: String
    ) {
        // The iconResId value is converted from dp to pixels and used as the icon's width and
        // height.
        val finalIconSize = UiUtils.convertDpToPixel(iconResId.toFloat())
        val iconPadding = (titleView.lineHeight - finalIconSize) / 2

        val params = iconView.layoutParams as MarginLayoutParams
        params.width = finalIconSize
        params.height = finalIconSize
        if (iconPadding > 0) {
            params.topMargin = iconPadding
        } else {
            val titleParams = titleView.layoutParams as MarginLayoutParams
            titleParams.topMargin = abs(iconPadding)
        }

        iconView.visibility = VISIBLE
        // Drops any inner padding left by an earlier ROUND premium styling, so the bitmap fills
        // the icon.
        iconView.setPadding(0, 0, 0, 0)
        iconView.setImageBitmap(iconBitmap)

        positionIconAndText(title, finalIconSize)
    }

    private fun positionIconAndText(title: String, finalIconSize: Int, fixedMaxHeight: Boolean = false) {
        // Removes the listener of any earlier bind, so that only this bind's sizes are applied.
        clearPreDrawListener()
        val space = UiUtils.convertDpToPixel(ICON_MARGIN)
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            val titleParams = titleView.layoutParams as RelativeLayout.LayoutParams
            titleParams.addRule(END_OF, iconView.id)
            titleParams.marginStart = space
            titleView.layoutParams = titleParams

            setTitle(title, fixedMaxHeight)
        } else {
            // Left-to-right: spanSize, the icon plus the gap (for example 36 + 9 = 45 px), is
            // given to GBLeadingMaringSpan over the whole title. The listener later subtracts it
            // from the first character's position.
            val titleSpan = SpannableString(title)
            val spanSize = finalIconSize + space
            titleSpan.setSpan(GBLeadingMaringSpan(1, spanSize), 0, title.length, 0)

            setTitle(titleSpan, fixedMaxHeight)

            titleView.viewTreeObserver.also { preDrawObserver = it }.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // A listener of an earlier bind that its observer no longer reached removes
                    // itself here, without applying its sizes.
                    if (preDrawListener !== this) {
                        titleView.viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                    // The listener waits until the view is measured and the text has a Layout.
                    // Until then it stays registered; the frames are drawn meanwhile.
                    if (measuredWidth > 0 && titleView.layout != null) {
                        // The x of the first character, which is moved right by the span and by
                        // any gravity. For example, 120 - 45 places the icon at 75; a result of
                        // zero or less pins the icon to 0.
                        val leadingMargin = titleView.layout.getPrimaryHorizontal(0)

                        if (leadingMargin - spanSize > 0) {
                            iconView.x = leadingMargin - spanSize
                        } else {
                            iconView.x = 0f
                        }

                        // A single-line title is re-ellipsized to the width left after the icon
                        // and the gap; for example, 300 - 36 - 9 gives 255 px.
                        if (titleView.maxLines == 1) {
                            val txt = SpannableString(
                                ellipsize(
                                    titleView.text,
                                    titleView.paint,
                                    titleView.maxLines * (width - iconView.width - space).toFloat(),
                                    END
                                )
                            )
                            titleView.text = txt
                        }

                        // Unregisters after the first successful pass, so the adjustment runs once
                        // per bind.
                        clearPreDrawListener()
                    }
                    // The frame is not cancelled: the adjusted position and text are drawn in
                    // this one. The listener is removed from the observer it was added to.
                    return true
                }
            }.also { preDrawListener = it })
        }
    }

    /**
     * Removing a listener from an observer that is no longer alive throws, hence the isAlive
     * checks. Clearing both fields makes any listener still registered remove itself on its next
     * onPreDraw, through the identity check.
     */
    private fun clearPreDrawListener() {
        val listener = preDrawListener ?: return
        val observer = preDrawObserver
        if (observer != null && observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        }
        if (titleView.viewTreeObserver.isAlive) {
            titleView.viewTreeObserver.removeOnPreDrawListener(listener)
        }
        preDrawListener = null
        preDrawObserver = null
    }

    private fun setTitle(title: String, fixedMaxHeight: Boolean) {
        if (fixedMaxHeight) {
            titleView.setTextWithMaxAvailableLines(title)
        } else {
            titleView.text = title
        }
    }

    /**
     * The CharSequence overload keeps the span intact; the String overload above serves titles
     * without an icon span.
     */
    private fun setTitle(title: CharSequence, fixedMaxHeight: Boolean) {
        if (fixedMaxHeight) {
            titleView.setTextWithMaxAvailableLines(title)
        } else {
            titleView.text = title
        }
    }

    /**
     * Adds ICON_PADDING dp to the requested size, then shrinks the result by the shape's ratio.
     * For example, iconSize 20 gives 24 dp; if that converts to 48 px, ROUND takes away 0.15,
     * leaving 40.8, which truncates to 40. Any other shape keeps the full size.
     */
    private fun calculateIconSizeForShape(iconSize: Int, stickerShape: PremiumStickerShape): Int {
        var finalIconSize = UiUtils.convertDpToPixel((iconSize + ICON_PADDING).toFloat())
        if (finalIconSize <= 0) {
            finalIconSize = UiUtils.convertDpToPixel(defaultIconSize.toFloat())
        }
        val shapeSizeRatio: Float = when (stickerShape) {
            PremiumStickerShape.ROUND -> ROUND_SIZE_RATIO
            PremiumStickerShape.ROUNDED -> ROUNDED_SIZE_RATIO
            PremiumStickerShape.SHARP -> SHARP_SIZE_RATIO
            else -> 0f
        }
        return (finalIconSize - shapeSizeRatio * finalIconSize).toInt()
    }

    private fun styleIconWithShape(stickerShape: PremiumStickerShape, finalIconSize: Int) {
        val bgColorGradient = getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val bgColor = getGbsettingsRestrictedContentPremiumStickerBackgroundColor()
        when (stickerShape) {
            PremiumStickerShape.ROUND -> {
                iconView.background = UiUtils.generateRectangleGradientBackground(
                    bgColorGradient,
                    bgColor,
                    UiUtils.convertDpToPixel(PREMIUM_ICON_CORNER_RADIUS)
                )
                // Inner padding for the ROUND sticker, a fifth of the icon side; for example, 40
                // px gives 8 px on each side.
                val padding = (finalIconSize * PREMIUM_INNERICON_PADDING_RATIO).toInt()
                iconView.setPadding(padding, padding, padding, padding)
            }

            PremiumStickerShape.ROUNDED -> {
                iconView.background = UiUtils.generateRoundedGradientBackground(
                    bgColorGradient,
                    bgColor
                )
            }

            PremiumStickerShape.SHARP -> {
                iconView.background = UiUtils.generateRectangleGradientBackground(
                    bgColorGradient,
                    bgColor,
                    0
                )
            }

            else -> {}
        }
        // With a transparent colour and no gradient, no badge is visible, so the padding is
        // dropped and the image fills the icon.
        if (bgColor == Color.TRANSPARENT && !bgColorGradient.isEnabled) {
            iconView.setPadding(0, 0, 0, 0)
        }
    }

}
/**
 * Gap in dp between the icon and the title text.
 */
private const val ICON_MARGIN = 3f
private const val PREMIUM_ICON_CORNER_RADIUS = 25f
/**
 * dp added to the caller's icon size before the shape ratio is applied.
 */
private const val ICON_PADDING = 4
/**
 * Fractions of the icon side removed for each sticker shape.
 */
private const val ROUNDED_SIZE_RATIO = 0.20f
private const val ROUND_SIZE_RATIO = 0.15f
private const val SHARP_SIZE_RATIO = 0.25f
private const val PREMIUM_INNERICON_PADDING_RATIO = 0.2

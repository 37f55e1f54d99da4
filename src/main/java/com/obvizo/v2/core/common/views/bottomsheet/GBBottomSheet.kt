/*
 * A bottom sheet that inflates a fixed layout and controls it through a GBBottomSheetBehavior
 * taken from the shadowed root. The layout holds a shadowed root, a clipped container, a
 * background image, a grapple handle and a content area. Listeners set through onStateChange and
 * onSlideChange are kept in fields and called from the single callback that init registers, so
 * they can be set before or after init. setCollapsedHeight should run before init, because init
 * copies the stored collapsed height into the behavior's peek height. With the fade effect on, the
 * content's alpha follows the slide offset.
 */
package com.obvizo.v2.core.common.views.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsOffset
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.google.android.material.bottomsheet.BottomSheetBehavior

class GBBottomSheet : CoordinatorLayout {

    companion object {
        /**
         * The grapple's height plus its margin above and below, for example 4 + 8 * 2 = 20 px. It
         * is read once through the application context and shared by every instance.
         */
        val grappleHeight =
            GBApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_height) +
                    GBApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_margin) * 2
    }

    private val LAYOUT_ID: Int = R.layout.gb_bottomsheet_layout

    private val rootLayout: GBExternalShadow
    val content: RelativeLayout
    private val bottomSheetContainer: RelativeLayout
    private val bottomSheetBackground: GBImageView
    val bottomSheetGrapple: FrameLayout
    val bottomSheetBehavior: GBBottomSheetBehavior<*>

    /**
     * The root's external shadow starts disabled and is switched on or off only through
     * enableCustomShadow.
     */
    private val customShadow = GBSettingsShadow().apply {
        this.isEnabled = false
        this.position = GBUIShadow.ShadowPosition.EXTERNAL
        this.type = GBUIShadow.ShadowLevels.CUSTOM
        this.blur = 3
        this.color = Color.BLACK
        this.opacity = 0.2f
        this.offset = GBSettingsOffset().apply {
            this.setY(-1)
        }
    }

    /**
     * Stays -1 until setCollapsedHeight runs, and init copies it into the behavior's peek height.
     */
    private var collapsedHeight: Int = -1
    private var expandedHeight: Int = -1

    private var onStateChange: ((Int) -> Unit)? = null
    private var onSlide: ((View, Float) -> Unit)? = null
    /**
     * Enabling the effect while collapsed hides the content at once, because alpha otherwise
     * changes only during slides. Disabling it does not restore the alpha.
     */
    var isFadeEffectEnabled: Boolean = false
        set(value) {
            field = value
            if (value && isCollapsed()) {
                content.alpha = 0f
            }
        }

    /**
     * Each constructor repeats the same inflation and lookups because every val must be assigned
     * in each constructor body.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        rootLayout = findViewById(R.id.bottom_sheet_root)
        content = findViewById(R.id.bottom_sheet_content)
        bottomSheetContainer = findViewById(R.id.bottom_sheet_container)
        bottomSheetBackground = findViewById(R.id.bottom_sheet_background)
        bottomSheetGrapple = findViewById(R.id.bottom_sheet_grapple)
        bottomSheetBehavior = GBBottomSheetBehavior.from(rootLayout)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        rootLayout = findViewById(R.id.bottom_sheet_root)
        content = findViewById(R.id.bottom_sheet_content)
        bottomSheetContainer = findViewById(R.id.bottom_sheet_container)
        bottomSheetBackground = findViewById(R.id.bottom_sheet_background)
        bottomSheetGrapple = findViewById(R.id.bottom_sheet_grapple)
        bottomSheetBehavior = GBBottomSheetBehavior.from(rootLayout)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        rootLayout = findViewById(R.id.bottom_sheet_root)
        content = findViewById(R.id.bottom_sheet_content)
        bottomSheetContainer = findViewById(R.id.bottom_sheet_container)
        bottomSheetBackground = findViewById(R.id.bottom_sheet_background)
        bottomSheetGrapple = findViewById(R.id.bottom_sheet_grapple)
        bottomSheetBehavior = GBBottomSheetBehavior.from(rootLayout)
    }

    /**
     * The initial true does not run this setter, so the layout's own rule stays in force until the
     * property is assigned.
     */
    var isContentBelowGrapple: Boolean = true
        set(value) {
            field = value
            alignContentWithGrapple()
        }

    /**
     * Init settings depending on section id (shadow, corners)
     * and set initial bottomsheet state
     */
    fun init(sectionId: String, state: Int = BottomSheetBehavior.STATE_EXPANDED) {
        // The shadow is always drawn with a sharp shape, whatever shape the section uses.
        rootLayout.setGBSettingsShadow(customShadow, GBSettingsShape().apply { type = GBUIShape.ShapeType.SHARP })

        val shapeSettings = Settings.getGbsettingsSectionsShape(sectionId)
        // The section's shape rounds the container and also the grapple below, where the grapple
        // gets all four corners.
        setShape(GBUISettingsHelper.buildGBUIShape(shapeSettings))
        bottomSheetGrapple.apply {
            setBackgroundColor(Color.parseColor("#6a6a6a"))
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(
                context,
                GBUISettingsHelper.buildGBUIShape(shapeSettings),
                topLeft = true,
                topRight = true,
                bottomRight = true,
                bottomLeft = true
            )
        }

        bottomSheetBehavior.apply {
            // Each call to init adds another callback, so calling it twice makes every listener
            // fire twice per event.
            addBottomSheetCallback(object : GBBottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    onStateChange?.invoke(newState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    onSlide?.invoke(bottomSheet, slideOffset)
                    if (isFadeEffectEnabled) {
                        // The offset is used directly as alpha, so the content is invisible at 0
                        // and opaque at 1.
                        setContentAlpha(slideOffset)
                    }
                }
            })

            isDraggable = true
            peekHeight = collapsedHeight
            maxHeight = expandedHeight
            // Inside apply a bare state would resolve to the parameter, so this.state is needed to
            // target the behavior's property.
            this.state = state
        }
    }

    fun enableCustomShadow(enable: Boolean) {
        // Skips reapplying the shadow when the requested state already matches.
        if (customShadow.isEnabled != enable) {
            customShadow.isEnabled = enable
            rootLayout.setGBSettingsShadow(customShadow, GBSettingsShape().apply { type = GBUIShape.ShapeType.SHARP })
        }
    }

    fun setContent(view: View?) {
        content.apply {
            // Existing children are removed first, so passing null just empties the content area.
            removeAllViews()
            view?.let(::addView)
        }
    }

    fun setContentAlpha(alpha: Float) {
        content.alpha = alpha
    }

    fun setShape(shape: GBUIShape) {
        bottomSheetContainer.apply {
            clipToOutline = true
            // The bottom-left corner is left out of the rounded outline, unlike the grapple's.
            outlineProvider = GBUiUtils.createShapeOutlineProvider(
                context,
                shape,
                topLeft = true,
                topRight = true,
                bottomRight = true,
                bottomLeft = false
            )
        }
    }

    private fun alignContentWithGrapple() {
        (content.layoutParams as RelativeLayout.LayoutParams).addRule(
            RelativeLayout.BELOW,
            if (isContentBelowGrapple) bottomSheetGrapple.id else 0
        )
    }

    fun setBottomSheetBackground(
        bitmap: Bitmap?,
        scaleType: ImageView.ScaleType,
        offset: Int,
        withGrapple: Boolean
    ) {
        // A null bitmap leaves the current image unchanged.
        if (bitmap != null) {
            bottomSheetBackground.apply {
                this.scaleType = scaleType
                // Crops the top of the bitmap. For example, offset 300 with the grapple (20)
                // starts the crop at row 280 and keeps height − 280 rows. Bitmap.createBitmap
                // throws if this value is negative or not less than the bitmap height.
                val offsetHeight = offset - if (withGrapple) grappleHeight else 0
                setImageBitmap(
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        offsetHeight,
                        bitmap.width,
                        bitmap.height - offsetHeight
                    )
                )
            }
        }
    }

    fun setExpandedOffset(offset: Int, withGrapple: Boolean) {
        // Changes this view's own margin params and hands them to the root. For example, offset
        // 300 with the grapple (20) gives a top margin of 280.
        rootLayout.setViewLayoutParams((layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(0, offset - if (withGrapple) grappleHeight else 0, 0, 0)
        })
        rootLayout.updateViewMargins()
    }

    fun setCollapsedHeight(height: Int) {
        // Adds room for the shadow margin on both sides. For example, height 100 with
        // shadowMarginTop 6 gives a peek height of 112.
        collapsedHeight = height + rootLayout.shadowMarginTop * 2
        // Also applied straight to the behavior, so calls made after init take effect too.
        bottomSheetBehavior.peekHeight = collapsedHeight
    }

    fun collapse() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun isCollapsed() = bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED

    fun expand() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun isExpanded() = bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED

    fun expandHalf() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
    }

    fun setHalfExpandedEnabled() {
        bottomSheetBehavior.isFitToContents = false
    }

    fun halfExpandedHeight(): Float {
        // Returns the sheet's top position when half expanded, measured from the top of this view.
        // For example, height 1000 with ratio 0.3 gives 700.
        return this.height * (1 - bottomSheetBehavior.halfExpandedRatio)
    }

    fun toggleState() {
        // Any state other than collapsed, including half-expanded, goes to collapsed.
        bottomSheetBehavior.setState(
            if (isCollapsed()) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        )
    }

    fun onStateChange(block: ((Int) -> Unit)?) {
        // Passing null removes the listener, and the callback's safe call then does nothing.
        this.onStateChange = block
    }

    fun onSlideChange(block: (View, Float) -> Unit) {
        this.onSlide = block
    }
}

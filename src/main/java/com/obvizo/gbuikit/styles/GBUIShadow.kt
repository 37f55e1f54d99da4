package com.obvizo.gbuikit.styles

import android.graphics.Color

/**
 * Shadow object
 *
 * @property color [GBUIColor] the [GBUIColor] of the shadow
 * @property offsetY [GBUIOffset] the offset x (horizontal) and y (vertical) of the shadow
 * @property blur the blur of the shadow
 * @property type the level of the box shadow
 * @property position define if the box shadow should be inside or outside the shape
 *
 * @constructor
 *
 * @param type the selected level (for the box shadow color, offset y and blur) of the box shadow
 * @param position define if the box shadow should be inside or outside the shape
 * @param color [GBUIColor] the [GBUIColor] of the shadow
 */
class GBUIShadow {
    enum class ShadowLevels(val level: String) {
        LEVEL1("level1"),
        LEVEL2("level2"),
        LEVEL3("level3"),
        LEVEL4("level4"),
        CUSTOM("custom")
    }

    enum class ShadowPosition(val position: String) {
        EXTERNAL("external"),
        INTERNAL("internal")
    }

    var position: ShadowPosition = ShadowPosition.EXTERNAL
        private set
    var color: GBUIColor = GBUIColor(Color.BLACK)
        private set
    /**
     * Null only when built with CUSTOM through the first constructor.
     */
    var offset: GBUIOffset? = null
        private set
    /**
     * -1 means no blur was set; it stays so only when the first constructor gets CUSTOM.
     */
    var blur: Int = -1
        private set
    var opacity: Float = 1.0f
        private set
    var enabled = false
        private set
    private var type: ShadowLevels = ShadowLevels.CUSTOM

    /**
     * For LEVEL1 to LEVEL4 the passed color is kept but offset, blur and opacity come from the
     * preset; for CUSTOM the color argument is ignored, leaving black, a null offset, blur -1 and
     * opacity 1.0.
     */
    constructor(enabled: Boolean, type: ShadowLevels, position: ShadowPosition, color: GBUIColor) {
        this.enabled = enabled
        this.type = type
        this.position = position

        // Presets only move the shadow down (x offset 0); blur is always twice the y offset, e.g.
        // LEVEL3 gives offset 6 and blur 12.
        when (type) {
            ShadowLevels.LEVEL1 -> {
                this.color = color
                this.offset = GBUIOffset(0, 1)
                this.blur = 3
                this.opacity = 0.2f
            }
            ShadowLevels.LEVEL2 -> {
                this.color = color
                this.offset = GBUIOffset(0, 3)
                this.blur = 6
                this.opacity = 0.2f
            }
            ShadowLevels.LEVEL3 -> {
                this.color = color
                this.offset = GBUIOffset(0, 6)
                this.blur = 12
                this.opacity = 0.2f
            }
            ShadowLevels.LEVEL4 -> {
                this.color = color
                this.offset = GBUIOffset(0, 20)
                this.blur = 40
                this.opacity = 0.3f
            }
            else -> { }
        }
    }

    /**
     * Always yields type CUSTOM, so every value here is taken as given with no preset applied.
     */
    constructor(enabled: Boolean, position: ShadowPosition, color: GBUIColor, offsetY: GBUIOffset, blur: Int, opacity: Float) {
        this.enabled = enabled
        this.type = ShadowLevels.CUSTOM
        this.position = position
        this.color = color
        this.offset = offsetY
        this.blur = blur
        this.opacity = opacity
    }
}

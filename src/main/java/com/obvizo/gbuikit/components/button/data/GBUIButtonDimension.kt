/*
 * Holds a button's size and inner padding, defaulting to SMALL with zero padding.
 */
package com.obvizo.gbuikit.components.button.data

/**
 * Button Dimension Class
 */
data class GBUIButtonDimension(val buttonSize: ButtonSize = ButtonSize.SMALL,
                               private var innerVPadding: Int = 0,
                               private var innerHPadding: Int = 0,) {
    /**
     * Only horizontal padding can change after construction, and changing it alters equals and
     * hashCode.
     */
    fun setInnerHPadding(margin: Int) {
        this.innerHPadding = margin
    }
}

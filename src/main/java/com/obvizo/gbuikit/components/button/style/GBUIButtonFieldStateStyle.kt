/*
 * Groups the optional background, border and title font that describe a button in one state.
 */
package com.obvizo.gbuikit.components.button.style

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * Every field defaults to null, so a style built without arguments sets nothing.
 */
data class GBUIButtonFieldStateStyle(val background: GBUIBackgroundV2? = null,
                                     val border: GBUIBorderStyleV2? = null,
                                     val titleFont: GBUIFont? = null)

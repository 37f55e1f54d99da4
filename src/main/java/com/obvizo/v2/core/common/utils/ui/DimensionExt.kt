package com.obvizo.v2.core.common.utils.ui

/**
 * Dimensions in dp converted to pixels ([Int.px]) and pixels converted to dp ([Int.dp],
 * [Float.dp]) with the screen density.
 */
val Int.px: Int
    get() = getPx(this)

val Int.dp: Int
    get() = getDp(this)

val Float.dp: Float
    get() = getDp(this)

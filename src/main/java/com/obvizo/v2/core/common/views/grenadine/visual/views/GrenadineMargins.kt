package com.obvizo.v2.core.common.views.grenadine.visual.views

/**
 * Margins (or paddings) of a grenadine cell, in pixels.
 */
class GrenadineMargins(val left: Int, val top: Int, val right: Int, val bottom: Int) {

    /** The same value on every side. */
    constructor(all: Int) : this(all, all, all, all)
}

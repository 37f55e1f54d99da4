package com.obvizo.gbuikit.styles

/**
 * The class used to describe a layout offset.
 */
class GBUIOffset(val x : Int = 0, val y: Int)

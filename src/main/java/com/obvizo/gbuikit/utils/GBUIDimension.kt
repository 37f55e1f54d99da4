package com.obvizo.gbuikit.utils

/**
 * A measured size in pixels.
 *
 * @property w the width
 * @property h the height
 */
class GBUIDimension(val w: Int, val h: Int)

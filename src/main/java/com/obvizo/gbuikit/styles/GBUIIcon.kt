package com.obvizo.gbuikit.styles

/**
 * The class used to describe an icon
 * this class contains all style associated to an icon
 */
class GBUIIcon(var color: GBUIColor? = null, val image: GBUIImage)

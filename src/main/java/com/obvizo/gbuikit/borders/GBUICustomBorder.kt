/*
 * Border with a caller-supplied corner radius and no added behavior.
 */
package com.obvizo.gbuikit.borders

class GBUICustomBorder(radius: Float) : GBUIBaseBorder(radius)

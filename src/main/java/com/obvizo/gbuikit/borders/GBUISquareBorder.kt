/*
 * Border with zero corner radius, giving sharp square corners.
 */
package com.obvizo.gbuikit.borders

class GBUISquareBorder : GBUIBaseBorder(0f)

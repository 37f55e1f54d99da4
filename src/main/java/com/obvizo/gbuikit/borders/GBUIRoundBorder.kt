/*
 * Border whose corner radius comes from the round dimension resource.
 */
package com.obvizo.gbuikit.borders

import android.content.Context

import com.obvizo.gbuikit.R

class GBUIRoundBorder(context: Context) : GBUIBaseBorder(context.resources.getDimension(R.dimen.gb_border_corner_radius_round))

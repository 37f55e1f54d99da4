/*
 * Builds a view outline whose corners are rounded with the radius GBUiUtils gives for a GBUIShape,
 * but only on the sides flagged true. getOutline recomputes it from the view's current size on
 * each call.
 */
package com.obvizo.gbuikit.utils

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.obvizo.gbuikit.styles.GBUIShape

class GBUiUtilsCreateShapeOutlineProviderClosure internal constructor(
        private val context: Context,
        private val shape: GBUIShape,
        private val onLeft: Boolean,
        private val onTop: Boolean,
        private val onRight: Boolean,
        private val onBottom: Boolean
) : ViewOutlineProvider() {

    override fun getOutline(view: View?, outline: Outline?) {
        // A null view leaves the outline untouched.
        view?.run {
            val radius = GBUiUtils.getRadiusForShape(context = this@GBUiUtilsCreateShapeOutlineProviderClosure.context, shape = shape)
            val width = view.width
            val height = view.height

            // Sides that must stay square are pushed out by the radius so their corners fall outside the view
            val squaredLeft = 0 - (if (!onLeft) radius.toInt() else 0)
            val squaredTop = 0 - (if (!onTop) radius.toInt() else 0)
            // Example: width 100, radius 8, onRight false gives 108, so those corners round past
            // the visible edge.
            val squaredRight = width + (if (!onRight) radius.toInt() else 0)
            val squaredBottom = height + (if (!onBottom) radius.toInt() else 0)
            outline?.setRoundRect(squaredLeft, squaredTop, squaredRight, squaredBottom, radius)
        }
    }
}

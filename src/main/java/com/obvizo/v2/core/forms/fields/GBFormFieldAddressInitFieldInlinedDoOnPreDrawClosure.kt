/*
 * Lines up the zip code and country fields of a GBFormFieldAddress by comparing the on-screen tops
 * of their background views and setting top padding on the higher one.
 */
package com.obvizo.v2.core.forms.fields

import android.view.View
import kotlin.math.abs

class GBFormFieldAddressInitFieldInlinedDoOnPreDrawClosure(private val view: View, private val address: GBFormFieldAddress) : Runnable {

    override fun run() {
        // Align the zip code and country fields vertically
        val loc = intArrayOf(0,0)
        val loc2 = intArrayOf(0,0)
        address.zipCodeField.backgroundView.getLocationOnScreen(loc)
        address.countryField.backgroundView.getLocationOnScreen(loc2)

        // Example: a zip background at y 500 and a country background at 480 give 20, so the
        // country field's top padding becomes 20; equal tops set the zip field's top padding to 0.
        val locDiff = loc[1] - loc2[1]
        if (locDiff > 0) {
            address.countryField.setPadding(
                address.countryField.paddingLeft,
                locDiff,
                address.countryField.paddingRight,
                address.countryField.paddingBottom
            )
        } else {
            address.zipCodeField.setPadding(
                address.zipCodeField.paddingLeft,
                abs(locDiff),
                address.zipCodeField.paddingRight,
                address.zipCodeField.paddingBottom
            )
        }
    }
}

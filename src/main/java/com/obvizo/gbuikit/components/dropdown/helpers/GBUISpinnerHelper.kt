/*
 * Builds the collapsed dropdown view from a spinner style. getSpinnerView inflates a layout, fills
 * the text and arrow, then adds a border background, padding and optional centering. Those later
 * steps read the stored spinnerView, so they only work after getSpinnerView has run. Every call
 * inflates a fresh view and replaces the stored one.
 */
package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUISpinnerStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle.BorderType
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUISpinnerHelper(
    private val spinnerStyle: GBUISpinnerStyle,
    private val context: Context
) {
    /**
     * Shared by every method below. It holds only the latest view returned by getSpinnerView.
     */
    private var spinnerView: View? = null
    fun getSpinnerView(parent: ViewGroup, text: String?): View {
        // The parent supplies layout params, but attachToRoot false leaves adding the view to the
        // caller.
        spinnerView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_selected_item, parent, false)
        val myTextView = spinnerView!!.findViewById<GBUITextView>(R.id.viewSelectedItem)
        myTextView.setTextColor(spinnerStyle.primaryColor.toInt())
        myTextView.text = text
        myTextView.setTextSize(spinnerStyle.valueTextSize)
        // A valueMaxEms of -1 means no ems limit is applied.
        if (spinnerStyle.valueMaxEms != -1) {
            myTextView.setMaxEms(spinnerStyle.valueMaxEms)
        }
        // On API N and above the arrow comes from VectorDrawableCompat. Older versions go through
        // AppCompatResources.
        val arrowDropdown = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VectorDrawableCompat.create(context.resources, R.drawable.gb_dropdown_arrow, null)
        } else {
            AppCompatResources.getDrawable(context, R.drawable.gb_dropdown_arrow)
        }
        val dropdownArrow = spinnerView!!.findViewById<AppCompatImageView>(R.id.viewDropdownArrow)
        if (dropdownArrow != null) {
            dropdownArrow.setImageDrawable(arrowDropdown)
            // MULTIPLY tints the arrow with primaryColor, so the arrow matches the text and border
            // colour.
            dropdownArrow.setColorFilter(spinnerStyle.primaryColor.toInt(), PorterDuff.Mode.MULTIPLY)
        }
        // Padding is applied after the background, because assigning a background drawable can
        // replace the view's padding with the drawable's own.
        setBorder()
        spinnerView!!.setPadding(
            spinnerStyle.contentPadding.left,
            spinnerStyle.contentPadding.top,
            spinnerStyle.contentPadding.right,
            spinnerStyle.contentPadding.bottom
        )
        if (spinnerStyle.centerContent) {
            centerSpinnerContent()
        }
        return spinnerView!!
    }

    private fun centerSpinnerContent() {
        if (spinnerView == null) {
            return
        }
        val myTextView: GBUITextView? = spinnerView!!.findViewById(R.id.viewSelectedItem)
        if (myTextView != null) {
            // The cast requires the text view's parent to be a LinearLayout. Weight 0 makes the
            // text take only its own width instead of stretching over the remaining space.
            val layoutParams = myTextView.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 0.0f
        }
    }

    private fun setBorder() {
        if (spinnerView == null) {
            return
        }
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setColor(spinnerStyle.secondaryColor.toInt())
        // A 1dp stroke in primaryColor is added only when that colour is not fully transparent.
        if (spinnerStyle.primaryColor.toInt() != Color.TRANSPARENT) {
            shapeDrawable.setStroke(GBUiUtils.convertDpToPixel(1, context), spinnerStyle.primaryColor.toInt())
        }
        when (spinnerStyle.borderType) {
            BorderType.SQUARE -> shapeDrawable.shape = GradientDrawable.RECTANGLE
            // Rounded squares use a fixed 3dp corner radius, converted to pixels.
            BorderType.SQUAREROUNDED -> {
                shapeDrawable.shape = GradientDrawable.RECTANGLE
                shapeDrawable.cornerRadius = GBUiUtils.convertDpToPixel(3f, context).toFloat()
            }
            // ROUNDED gives an oval, not a rounded rectangle. Other types keep the default
            // rectangle with no corner radius.
            BorderType.ROUNDED -> shapeDrawable.shape = GradientDrawable.OVAL
            else -> {
            }
        }
        spinnerView!!.background = shapeDrawable
    }

    /**
     * The !! throws if getSpinnerView has not been called yet. The getter returns null if the
     * layout has no arrow view.
     */
    val arrowImageView: AppCompatImageView?
        get() = spinnerView!!.findViewById(R.id.viewDropdownArrow)
}

package com.obvizo.gbuikit.material.edittext

import android.util.SparseArray

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle

/**
 * Look of a [GBUIMatEditText]: its background and border, and the states (0 = normal,
 * 1 = selected, 2 = disabled) that draw it.
 *
 * The style is built while the field is built, before its views exist: it may only read the
 * views from [init] on.
 */
abstract class GBUIMatEditTextStyle(protected val matEditText: GBUIMatEditText) {

    /**
     * Alignment of the text, hint and helper; value is the index read from the layout attribute.
     */
    enum class FieldAlignment(val value: Int) {
        LEFT(0),
        RIGHT(1)
    }

    private var shouldAnimate = true

    fun getShouldAnimate(): Boolean {
        return shouldAnimate
    }

    fun setShouldAnimate(shouldAnimate: Boolean) {
        this.shouldAnimate = shouldAnimate
    }

    abstract fun getGBBackground(): GBUIBackground

    abstract fun getGBBorder(): GBUIBaseBorder

    abstract fun getGBBorderStyle(): GBUIBorderStyle

    abstract fun getGBStates(): SparseArray<GBUIState>

    /**
     * Called once the field's views are built.
     */
    abstract fun init()

    /**
     * true when the style draws the three states of the field.
     */
    fun areStatesValid(): Boolean {
        val states = getGBStates()
        return (0..2).all { states.get(it) != null }
    }
}

/*
 * Reads the listed android: attributes from the layout through one styled-attribute array and
 * copies each attribute that is present onto the text field; absent ones leave the field as it is.
 * maxLines and minLines are applied before lines and singleLine, so those two take effect last.
 */
package com.obvizo.gbuikit.components.textfield.parser

import android.util.AttributeSet

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.styles.GBUIXMLParser

/**
 * Applies the android: attributes of a GBUITextField declared in a layout: hint, text, inputType,
 * maxLength, lines, minLines, maxLines and singleLine.
 */
class GBUITextFieldXMLParser(view: GBUITextField) : GBUIXMLParser<GBUITextField>(view) {

    /**
     * Sorting moves the entries, so their indices are looked up with indexOf instead of relying on
     * the order written here.
     */
    companion object {
        // obtainStyledAttributes needs the attributes in increasing id order.
        private val ATTRS = intArrayOf(
            android.R.attr.text,
            android.R.attr.hint,
            android.R.attr.maxLength,
            android.R.attr.lines,
            android.R.attr.singleLine,
            android.R.attr.maxLines,
            android.R.attr.minLines,
            android.R.attr.inputType
        ).sortedArray()
    }

    override fun parseXML(attrs: AttributeSet) {
        // The array is recycled in finally, so it is released even if a setter throws.
        val values = view.context.obtainStyledAttributes(attrs, ATTRS)
        try {
            // getString returns null for a missing attribute, in which case hint and text are left
            // unchanged.
            values.getString(ATTRS.indexOf(android.R.attr.hint))?.let { view.hint = it }
            values.getString(ATTRS.indexOf(android.R.attr.text))?.let { view.setText(it) }
            val inputTypeIndex = ATTRS.indexOf(android.R.attr.inputType)
            // The hasValue checks ensure that the getInt defaults (0, Int.MAX_VALUE, 1) are never
            // written when the layout omits an attribute.
            if (values.hasValue(inputTypeIndex)) view.simpleEditText.inputType = values.getInt(inputTypeIndex, 0)
            val maxLengthIndex = ATTRS.indexOf(android.R.attr.maxLength)
            if (values.hasValue(maxLengthIndex)) view.maxLength = values.getInt(maxLengthIndex, Int.MAX_VALUE)
            val maxLinesIndex = ATTRS.indexOf(android.R.attr.maxLines)
            if (values.hasValue(maxLinesIndex)) view.maxLines = values.getInt(maxLinesIndex, Int.MAX_VALUE)
            val minLinesIndex = ATTRS.indexOf(android.R.attr.minLines)
            if (values.hasValue(minLinesIndex)) view.minLines = values.getInt(minLinesIndex, 1)
            val linesIndex = ATTRS.indexOf(android.R.attr.lines)
            if (values.hasValue(linesIndex)) view.setLines(values.getInt(linesIndex, 1))
            val singleLineIndex = ATTRS.indexOf(android.R.attr.singleLine)
            if (values.hasValue(singleLineIndex)) view.setSingleLine(values.getBoolean(singleLineIndex, false))
        } finally {
            values.recycle()
        }
    }
}

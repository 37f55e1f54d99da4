package com.obvizo.gbuikit.styles

import android.util.AttributeSet
import android.view.View

/**
 * Abstract class to implement the generic parseXML function
 *
 * @param T Typically a subclass of [View]
 * @property view the [View] object the XML will apply to
 *
 * @constructor Create a parser that will set the XML parameters to the view
 */
abstract class GBUIXMLParser<T : View>(protected val view: T) {

    /**
     * Parses the XML attributes transferred by the [attrs] and applies the related UI styles.
     *
     * @param attrs an [AttributeSet] containing the UI styles given in XML.
     */
    abstract fun parseXML(attrs: AttributeSet)
}

package com.obvizo.gbuikit.styles

import android.view.View

interface GBUIStylable<P: View, T: GBUIBaseStyle<P>> {

    /**
     * Generic access to the style object
     *
     */
    val viewStyle: T?

    /**
     * Common access to the style object
     *
     */
    val style: T?
        get() = viewStyle
}

/*
 * AppCompatImageView subclass adding no behavior; JvmOverloads generates constructors for creation
 * from code or XML.
 */
package com.obvizo.gbuikit.components.imageview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

open class GBUIImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle)

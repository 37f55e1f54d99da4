/*
 * Filter row that inflates its layout into itself and exposes the search button and filter text
 * field for the caller to wire a search.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.obvizo.redux.R

class FilterCellView : LinearLayout {
    val ID = R.layout.filter_cell
    /**
     * Assigned by every constructor after inflation, so the getters are usable once the view
     * exists.
     */
    private lateinit var mSearchButton: Button
    private lateinit var mFilterEditText: EditText

    val searchButton: Button
        get() = mSearchButton

    val filterText: EditText
        get() = mFilterEditText

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(ID, this)
        mSearchButton = findViewById(R.id.filter_search_button)
        mFilterEditText = findViewById(R.id.filter_text)
    }

    /**
     * Two-argument form used for XML inflation; all three constructors perform the same inflation
     * and lookups.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this)
        mSearchButton = findViewById(R.id.filter_search_button)
        mFilterEditText = findViewById(R.id.filter_text)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(ID, this)
        mSearchButton = findViewById(R.id.filter_search_button)
        mFilterEditText = findViewById(R.id.filter_text)
    }
}

/*
 * Navigation bar that inflates its own layout and hands out its back button, cache-flush button
 * and title view so the hosting screen can attach listeners and set text.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.obvizo.redux.R

class CompanionAppNavBarView : LinearLayout {
    /**
     * Layout inflated into this view by every constructor.
     */
    val ID = R.layout.companionapp_navbar
    /**
     * Assigned in each constructor; the getters below return them and would throw if read before
     * assignment.
     */
    private lateinit var mBackButton: ImageButton
    private lateinit var mFlushCacheButton: ImageButton
    private lateinit var mTitleView: TextView
    val backButton: ImageButton
        get() = mBackButton

    val cacheButton: ImageButton
        get() = mFlushCacheButton

    val titleView: TextView
        get() = mTitleView

    constructor(context: Context) : super(context) {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(ID, this)
        mBackButton = findViewById(R.id.companionapp_back_button)
        mFlushCacheButton = findViewById(R.id.companionapp_flush_cache)
        mTitleView = findViewById(R.id.navbar_title)
    }

    /**
     * Used when the view is declared in an XML layout; the body repeats the other constructors'
     * setup.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this)
        mBackButton = findViewById(R.id.companionapp_back_button)
        mFlushCacheButton = findViewById(R.id.companionapp_flush_cache)
        mTitleView = findViewById(R.id.navbar_title)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(ID, this)
        mBackButton = findViewById(R.id.companionapp_back_button)
        mFlushCacheButton = findViewById(R.id.companionapp_flush_cache)

        mTitleView = findViewById(R.id.navbar_title)
    }

}

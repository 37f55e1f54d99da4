/*
 * Inflates the layout of one floating bottom tab bar item into itself and holds references to its
 * background, icon, title, right separator and bullet counter so callers can fill them in. The
 * setters are private, so the references stay fixed to the inflated children.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.common.views.GBTextView

class FloatingTabBarBottomMenuItemView(context: Context?, attrs: AttributeSet?, defStyle: Int) :
    RelativeLayout(context, attrs, defStyle) {
    private val LAYOUT_ID = R.layout.browsing_floatingtabbar_bottom_item_layout
    var viewImageBackground: ImageView
        private set
    var viewImageIcon: ImageView
        private set
    var viewTextTitle: GBTextView
        private set
    var viewRightSeparator: FrameLayout
        private set
    var viewBulletCounter: BulletCounterView
        private set

    /**
     * Both shorter constructors chain to the three-argument one, using null attrs and defStyle 0,
     * so every path runs the same init block.
     */
    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    ) {
    }

    /**
     * Empty; the init block does all the setup.
     */
    fun initUI() {}


    init {
        // Inflating with attachToRoot true makes the layout's views children of this item. The
        // lookups below search them, and a missing id fails here because the properties are
        // non-null.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        viewImageBackground = findViewById(R.id.iv_browsing_element_bg)
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon)
        viewTextTitle = findViewById(R.id.tv_browsing_element_title)
        viewRightSeparator = findViewById(R.id.layout_right_separator)
        viewBulletCounter = findViewById(R.id.view_bullet_counter)

    }
}

/*
 * A toolbar button made of an image button and a numeric badge, inflated from its own layout.
 * initUI tints the normal and selected icons with their colours and puts them in a state list, so
 * the view's selected state picks the icon. setToolbarListener wraps a button click so the
 * callback gets this item, not the inner button.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class SoundListGrenadineToolbarItem : CommonToolbarItem {

    private val ID = R.layout.sound_grenadine_toolbar_item

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The inherited image button and badge fields are assigned only here, after inflation, and
     * initUI and setToolbarListener both use them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)
        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById(R.id.badge)
    }

    fun initUI(
        normalIconKey: String,
        selectedIconKey: String,
        itemType: CommonToolbarItem.ItemType,
        normalColor: Int,
        selectedColor: Int
    ) {

        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)

        val bitmap1 = UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor)
        val normalIcon = BitmapDrawable(resources, bitmap1)
        val bitmap2 = UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor)
        val selectedIcon = BitmapDrawable(resources, bitmap2)
        // Pressed and default states show the normal icon, the selected state shows the selected icon
        val stateDrawable = StateListDrawable()
        // StateListDrawable uses the first entry that matches, so this order matters. Pressed
        // comes before selected, so a pressed and selected button shows the normal icon. The empty
        // set catches every other state and must stay last.
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), normalIcon)
        stateDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedIcon)
        stateDrawable.addState(intArrayOf(), normalIcon)

        type = itemType

        mImageButton.setImageDrawable(stateDrawable)
    }

    fun setToolbarListener(listener: (CommonToolbarItem) -> Unit) {
        // Each call replaces the button's earlier click listener, so only the latest listener is
        // kept.
        mImageButton.setOnClickListener {
            listener(this@SoundListGrenadineToolbarItem)
        }
    }


}

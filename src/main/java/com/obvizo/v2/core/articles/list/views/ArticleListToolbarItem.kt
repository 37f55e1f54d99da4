/*
 * Builds one toolbar button whose icon follows the view's state. The constructor inflates the item
 * layout. initUI then binds the image button and badge, builds a StateListDrawable from colored
 * icon bitmaps, records the item type, and forwards clicks to the toolbar listener.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

/**
 * ArticleListToolbarItem extends from CommonToolbarItem
 * it is a single button of the ArticleListImmersiveToolbar
 *
 */
class ArticleListToolbarItem : CommonToolbarItem {

    // region Properties
    private val ID = R.layout.article_list_immersive_toolbar_item
    // endregion

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)
    }

    fun initUI(iconKey: String, type: CommonToolbarItem.ItemType, colorId: Int, invertColorId: Int, listener: AbstractToolbar.CommonToolbarListener) {
        // These lookups need the layout the constructor inflated, so initUI can only run after
        // construction.
        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById(R.id.badge)
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE)

        val drawableColor = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconKey, colorId))
        val drawableInvertColor = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconKey, invertColorId))
        val states = StateListDrawable()

        // StateListDrawable uses the first entry that matches. A selected item therefore shows
        // drawableColor even when disabled. The empty state set added below must stay last,
        // because it matches every state.
        states.addState(intArrayOf(android.R.attr.state_selected), drawableColor)
        states.addState(intArrayOf(-android.R.attr.state_enabled), drawableInvertColor)
        setType(type)

        when (type) {
            CommonToolbarItem.ItemType.FAVORITE -> {
                // When not selected, favorite items show bookmark_add in invertColorId, while
                // selection shows iconKey in colorId.
                val drawableFavoriteAdd = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap("bookmark_add", invertColorId))
                states.addState(intArrayOf(), drawableFavoriteAdd)
            }
            else -> states.addState(intArrayOf(), drawableColor)
        }

        mImageButton.setImageDrawable(states)
        // MATCH_PARENT with weight 1 lets sibling items share a LinearLayout row equally.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        mImageButton.setOnClickListener {
            // Here this is the item, not the image button, so the listener receives the object
            // carrying the type.
            listener.notifyToolbarButtonClicked(this)
        }
    }
}

/*
 * A toolbar view that inflates its own layout with an items container, a comment item and a
 * bookmark item, then sets up those items from a cell's UI parameters and the section settings.
 * The constructors bind the three child views, so they are ready before any other method runs.
 * initUI sets the reading direction and gives each enabled item its icons and type. The listener
 * setters, showCommentButton and setFavoriteSelected then pass clicks, the badge count and the
 * bookmark state on to the items.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class SoundListGrenadineToolbar : AbstractToolbar {
    private val ID = R.layout.sound_list_toolbar

    private lateinit var mItemsContainer : GBLinearLayout
    private lateinit var mCommentItemView : SoundListGrenadineToolbarItem
    private lateinit var mBookmarkItemView : SoundListGrenadineToolbarItem

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * The shorter constructors all end here, so the layout is inflated and the lateinit fields are
     * assigned whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)

        mItemsContainer = findViewById(R.id.toolbar_items_list)
        mCommentItemView = findViewById(R.id.toolbar_comment_item)
        mBookmarkItemView = findViewById(R.id.toolbar_bookmark_item)
    }

    fun initUI(uiParams: SoundListGrenadineCell.SoundGrenadineCellUIParameters) {

        mItemsContainer.setIsRtl(uiParams.mIsRtl)

        //COMMENT ITEM

        val showComment = Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(uiParams.mSectionId, "iconComments")
        // When the comment button is disabled in settings, the item is not given icons or a type
        // here; its visibility is left to showCommentButton.
        if (showComment) {
            mCommentItemView.initUI(
                "comment",
                "comment",
                CommonToolbarItem.ItemType.COMMENT,
                uiParams.mActionIconColor.toInt(),
                uiParams.mActionIconSelectedColor.toInt()
            )
        }


        //BOOKMARK ITEM

        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(uiParams.mSectionId, "iconFavoris")) {
            // This runs only if the bookmark module exists and the section enables the button; the
            // settings lookup is skipped when the module is absent. The two icon keys differ, so a
            // selected item shows the remove icon.
            mBookmarkItemView.initUI(
                "bookmark_add",
                "bookmark_remove",
                CommonToolbarItem.ItemType.FAVORITE,
                uiParams.mActionIconColor.toInt(),
                uiParams.mActionIconSelectedColor.toInt()
            )
        }
    }

    fun setCommentListener(listener: (CommonToolbarItem) -> Unit) {
        mCommentItemView.setToolbarListener(listener)
    }

    fun setBookmarkListener(listener: (CommonToolbarItem) -> Unit) {
        mBookmarkItemView.setToolbarListener(listener)
    }

    /**
     * Hiding the button also sets the badge to zero and disables the item; for example, show=false
     * with number=5 gives GONE, badge 0 and disabled.
     */
    override fun showCommentButton(show: Boolean, number: Int) {
        with(mCommentItemView) {
            visibility = if (show) View.VISIBLE else View.GONE

            setBadgeNumber(if (show) number else 0)
            isEnabled = show
        }
    }

    /**
     * A ViewGroup passes its selected state down to its children, so the item's image button
     * switches to its selected icon.
     */
    override fun setFavoriteSelected(selected: Boolean) {
        mBookmarkItemView.isSelected = selected
    }
}

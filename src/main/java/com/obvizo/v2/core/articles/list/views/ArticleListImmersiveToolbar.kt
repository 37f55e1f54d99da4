/*
 * Builds a row of up to three article actions (comment, bookmark and share), each an
 * ArticleListToolbarItem. The constructor inflates the layout and finds the items container.
 * initUI must run after that: it rebuilds the row from per-section settings and keeps itemsList
 * and the container in step. showCommentButton then walks itemsList, so it only affects buttons
 * added by the most recent initUI call.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * ArticleListImmersiveToolbar extends from AbstractToolbar
 * it holds the comment, bookmark and share buttons of an article list
 *
 */
class ArticleListImmersiveToolbar : AbstractToolbar {
    // region Properties
    private val ID = R.layout.article_list_toolbar
    private val TAG = ArticleListImmersiveToolbar::class.java.simpleName
    private lateinit var itemsContainer: ViewGroup
    // endregion

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // With attachToRoot true, inflate returns this toolbar itself, so findViewById searches
        // the layout just attached to it.
        val view = LayoutInflater.from(context).inflate(ID, this, true)
        itemsContainer = view.findViewById(R.id.toolbar_items_list)
    }

    fun initUI(sectionId: String, colorId: Int, invertColorId: Int, listener: AbstractToolbar.CommonToolbarListener) {
        // Clearing both the container and itemsList stops repeated calls from stacking duplicate
        // buttons.
        itemsContainer.removeAllViews()
        itemsList.clear()

        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconComments")) {
            val commentButton = ArticleListToolbarItem(context)
            commentButton.initUI("comment", CommonToolbarItem.ItemType.COMMENT, colorId, invertColorId, listener)
            itemsList.add(commentButton)
            itemsContainer.addView(commentButton)
        }

        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconFavoris")) {
            val bookmarkButton = ArticleListToolbarItem(context)
            // The colors are swapped for this button. Through the item's state rules, the
            // unselected bookmark shows bookmark_add in colorId and the selected one shows
            // bookmark_remove in invertColorId.
            bookmarkButton.initUI("bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, invertColorId, colorId, listener)
            itemsList.add(bookmarkButton)
            itemsContainer.addView(bookmarkButton)
        }

        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconShare")) {
            val shareButton = ArticleListToolbarItem(context)
            shareButton.initUI("share", CommonToolbarItem.ItemType.SHARE, colorId, invertColorId, listener)
            itemsList.add(shareButton)
            itemsContainer.addView(shareButton)
        }
    }

    override fun showCommentButton(isShow: Boolean, commentCount: Int) {
        for (item in itemsList) {
            // Every COMMENT item is updated this way. Hiding one also zeroes its badge and
            // disables it, instead of only making it GONE.
            if (item.getType() === CommonToolbarItem.ItemType.COMMENT) {
                item.visibility = if (isShow) View.VISIBLE else View.GONE
                item.setBadgeNumber(if (isShow) commentCount else 0)
                item.setEnabled(isShow)
            }
        }
    }
}

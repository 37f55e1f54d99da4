/*
 * Binds one GBArticle to an ArticleListImmersiveCell in the immersive list. getViewCell creates a
 * fresh cell, initCell styles it with the section's parameters from getUIParameters, and
 * refreshCell then fills it with the background image, the title, optional top and bottom info
 * lines built from section templates, the author, a shared line budget and an icon toolbar.
 * Toolbar taps share the article, open comments in Disqus or the standard list, or toggle the
 * favorite stored by DataManager.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class ArticleListImmersiveIndicator(item: GBArticle) : GBRecyclerViewIndicator<ArticleListImmersiveCell, GBArticle, ArticleListImmersiveCellUIParameters>(item) {

    override fun getViewCell(context: Context, parent: ViewGroup): ArticleListImmersiveCell {
        return ArticleListImmersiveCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListImmersiveCell>, uiParameters: ArticleListImmersiveCellUIParameters) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ArticleListImmersiveCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: ArticleListImmersiveCellUIParameters, position: Int, nbColumns: Int) {
        //background
        val cell = viewHolder.view
        // Loads the density-matched extra-large thumbnail into the background, showing the default
        // bitmap until it arrives, with caching on and no resizing.
        GBImageLoader.init()
                .url(objectData.xxLargeThumbnailByDensity)
                .displayInto(cell.mBackgroundImage)
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .noResize()
                .loadImage()

        //title
        if (Utils.isStringNonNull(objectData.title)) {
            cell.mItemTitleView.visibility = View.VISIBLE
            // Items available for subscription get the overload that also takes the title font
            // size; other items use the overload that takes only the title.
            if (objectData.isAvailableForSubscription) cell.mItemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
            else cell.mItemTitleView.configurePremiumItem(objectData.title)
        } else cell.mItemTitleView.visibility = View.GONE


        //bottom infos
        val bottomText = Settings.getGbsettingsSectionsImmersiveinfosBottomtemplate(uiParameters.mSectionId)
        // The row is shown only if the section enables it, the template is valid and the text left
        // after the article's tags are replaced is still valid; otherwise it is set to GONE, so a
        // reused cell never keeps an old value visible.
        if (uiParameters.mShowInfosBottom && Utils.isStringValid(bottomText)) {
            val markedUpString = objectData.replaceTagsInString(bottomText)
            if (Utils.isStringValid(markedUpString)) {
                cell.mSubtitleView.visibility = View.VISIBLE
                cell.mSubtitleView.text = markedUpString
            } else cell.mSubtitleView.visibility = View.GONE
        } else cell.mSubtitleView.visibility = View.GONE

        //top infos
        val topText = Settings.getGbsettingsSectionsImmersiveinfosToptemplate(uiParameters.mSectionId)
        // Applies the same three checks as the bottom row, but uses the top template.
        if (uiParameters.mShowInfosTop && Utils.isStringValid(topText)) {
            val markedUpString = objectData.replaceTagsInString(topText)
            if (Utils.isStringValid(markedUpString)) {
                cell.mTopInfoTextView.visibility = View.VISIBLE
                cell.mTopInfoTextView.text = markedUpString
            } else cell.mTopInfoTextView.visibility = View.GONE
        } else cell.mTopInfoTextView.visibility = View.GONE

        //author
        if (uiParameters.mShowAuthor) {
            cell.mAuthorContainer.visibility = View.VISIBLE
            // When avatars are disabled the avatar view is left untouched; the author name is set
            // either way.
            if (uiParameters.mAuthorAvatarEnabled) cell.mAuthorAvatar.setAvatarUI(objectData.authorAvatarUrl, objectData.author)
            cell.mAuthorNameView.text = objectData.author
        } else cell.mAuthorContainer.visibility = View.GONE

        // Text Lines limiter Handler
        val textLinesLimiterBuilder = TextLinesLimiterBuilder()
        textLinesLimiterBuilder.setObservedView(cell)
        // The title rule is added even when the title view is GONE.
        textLinesLimiterBuilder.addRule(cell.mItemTitleView.titleView, 0, 4)
        textLinesLimiterBuilder.setMaxLines(7)

        // Rules are added only for rows that are shown, so hidden rows take no part of the line
        // budget and stay hidden.
        if (cell.mSubtitleView.visibility == View.VISIBLE) textLinesLimiterBuilder.addRule(cell.mSubtitleView, 1, 2)
        if (cell.mTopInfoTextView.visibility == View.VISIBLE) textLinesLimiterBuilder.addRule(cell.mTopInfoTextView, 2, 1)
        // Follows the mShowAuthor flag, which matches the author container's visibility set above.
        if (uiParameters.mShowAuthor) textLinesLimiterBuilder.addRule(cell.mAuthorNameView, 3, 1)
        textLinesLimiterBuilder.build()

        //icons toolbar
        if (uiParameters.mShowToolbar) {
            cell.mIconContainer.initUI(
                    sectionId = uiParameters.mSectionId,
                    colorId = uiParameters.mIconColor,
                    invertColorId = uiParameters.mSelectedIconColor,
                    listener = { iconItem ->
                        when (iconItem.type) {
                            ItemType.SHARE -> {
                                // Sharing needs an Activity context; with any other context the
                                // tap does nothing.
                                if (viewHolder.view.context is Activity) IntentUtils.share(viewHolder.view.context as Activity, objectData.title, objectData.url, objectData.id, uiParameters.mSectionId)
                            }
                            ItemType.COMMENT -> {
                                if (viewHolder.view.context !is Activity) return@initUI
                                if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)) {
                                    // Disqus gets the Disqus URL when it is valid and the article
                                    // URL otherwise, together with the section's Disqus short name
                                    // and the article's Disqus identifier.
                                    val itemUrl = if (Utils.isStringValid(objectData.disqusUrl)) objectData.disqusUrl else objectData.url
                                    DisqusCommentsActivity.startActivity(
                                            viewHolder.view.context as Activity,
                                            uiParameters.mSectionId, Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId),
                                            itemUrl, objectData.title, objectData.disqusIdentifier)
                                } else {
                                    CommentListActivity.startActivity(viewHolder.view.context as Activity, uiParameters.mSectionId, objectData.commentsUrl, objectData.commentsPostUrl, objectData.id, objectData.title)
                                }
                            }
                            ItemType.FAVORITE -> {
                                // A selected icon means the article is stored as a favorite, so a
                                // tap removes it; otherwise the tap adds it and records the event
                                // in the stats.
                                if (iconItem.isSelected) DataManager.instance().deleteFavorite(objectData)
                                else {
                                    DataManager.instance().addFavorite(objectData, uiParameters.mSectionId)
                                    StatsManager.getInstance().trackItemFavorite(objectData, uiParameters.mSectionId, objectData.thumbnail)
                                }
                                // The icon state is read back from DataManager instead of simply
                                // flipped, so it matches the stored state even if the add or
                                // delete changed nothing.
                                iconItem.isSelected = DataManager.instance().isFavorite(objectData)
                            }
                            else -> {}
                        }
                    })
            // Sets the starting favorite icon from DataManager for this article.
            cell.mIconContainer.setFavoriteSelected(DataManager.instance().isFavorite(objectData))
            // Example: a full-version article with comments enabled and a valid comments URL
            // passes true along with nbComments; if any of the three checks fails, false is
            // passed.
            cell.mIconContainer.showCommentButton(objectData.isFullVersion && objectData.isCommentsEnabled && Utils.isStringValid(objectData.commentsUrl), objectData.nbComments)
        }

    }

    override fun getUIParameters(sectionId: String): ArticleListImmersiveCellUIParameters {
        // Parameters are regenerated from the section settings on every call.
        return ArticleListImmersiveCellUIParameters().generateParameters(sectionId)
    }


}

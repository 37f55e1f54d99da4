/*
 * Shows a section's articles as full-screen, page-snapping rows that load more as the user
 * scrolls. onCreateView builds the list through the parent, then attaches a pager snap and an
 * image preloading handler and sets a top margin from the category template and navbar settings.
 * Each fetched batch has its large thumbnails queued for preloading before the parent takes it, so
 * onCreateView must run before itemsRetrieved. A tap opens the article detail screen for result,
 * and the returned code can carry the position to scroll back to.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import com.obvizo.blockislandx.R
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.adapters.ArticleListImmersiveRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.handlers.GBRecyclerViewImagePreloadingHandler
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.categories.CategoryUtils
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ArticleListImmersiveFragment : AbsAutomaticLoadMoreListFragment() {

    companion object {
        /**
         * The arguments are filled by createBundle from the section id and subsection index.
         */
        fun newInstance(sectionId: String, subsectionIndex: Int): ArticleListImmersiveFragment {
            return ArticleListImmersiveFragment().also { it.createBundle(sectionId, subsectionIndex) }
        }
    }

    /**
     * Set in onCreateView and read in itemsRetrieved; it stays null until the view exists.
     */
    private var preloadingHandler: GBRecyclerViewImagePreloadingHandler<GBArticle>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).also { view ->

            preloadingHandler = object : GBRecyclerViewImagePreloadingHandler<GBArticle>(recyclerView) {
                // Uses the same URL that the cell loads as its background, so the preloaded images
                // are the ones shown.
                override fun getItemImageUrl(itemData: GBArticle): String {
                    return itemData.xxLargeThumbnailByDensity
                }
            }

            // Allows the page to be snapped to the screen borders.
            PagerSnapHelper().attachToRecyclerView(recyclerView)

            // This adds full height margin to the recyclerview so that the first cell would start lower than the navbar.
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS) {
                setRecyclerViewTopMargin(CategoryUtils.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId), false)
            } else {
                // Example: a transparent navbar, a positive section margin and two enabled
                // subsections give the collapsed navbar height plus circleband_height; an opaque
                // navbar or a zero margin gives 0.
                var topMargin = 0
                val hasMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) > 0
                if (NavbarUtils.isNavbarTransparent(sectionId) && hasMargin) {
                    topMargin += NavbarUtils.getCollapsedNavbarHeight(sectionId)
                    if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1)
                        topMargin += resources.getDimensionPixelSize(R.dimen.circleband_height)
                }
                setRecyclerViewTopMargin(topMargin, !NavbarUtils.isNavbarTransparent(sectionId))
            }

        }

    }

    override fun processOnCellClick(v: View?, item: GBRecyclerViewIndicator<*, *, *>?, pos: Int) {
        // Looks the item up in the full item list rather than using pos, because the detail screen
        // receives that whole list; indexOf gives -1 when the object is absent.
        val num = getmItemsList().indexOf(item!!.objectData)
        startActivityForResult(NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(), num, context, subsectionIndex).also { it.putExtra("pageNumberReturn", true) }, 555)
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        return ArticleListImmersiveRecyclerAdapter(context, sectionId)
    }

    override fun recyclerViewScrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // OK and CANCELED are ignored; any other code is taken as a row position, with -555
        // meaning position 0, and load more is triggered from there.
        if (requestCode == 555 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            val pos = if (resultCode == -555) 0 else resultCode
            recyclerView.scrollToPosition(pos)
            triggerAutomaticLoadMore(pos, false)
        }
        // Runs for every returning result, whatever the request code, so all bound cells are
        // refreshed.
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun itemsRetrieved(content: IDataManager.ItemsContainer) {
        val imagesUrl = ArrayList<String>()
        for (item in content.items) {
            // Each item is cast to GBArticle; the cast throws for any other type.
            imagesUrl.add((item as GBArticle).xxLargeThumbnailByDensity)
        }
        // Preloading starts before the parent adds the batch to the list.
        preloadingHandler!!.preloadInitialImages(imagesUrl)
        super.itemsRetrieved(content)
    }

}

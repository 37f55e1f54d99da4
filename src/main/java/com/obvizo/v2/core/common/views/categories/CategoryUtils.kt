/*
 * Computes the pixel heights and placement choices for the category strip of a section.
 * getCategoryHeight picks a base height for each template, either from dimension resources or from
 * the tags and labels views' own measuring helpers, and adds a sorting-tab height when sorting is
 * offered. getImmersiveMinimalTagTopPadding combines that height with the collapsed navbar height
 * according to the section's margin and colour settings. Every value is read from Settings by
 * section id, so nothing is kept between calls.
 */
package com.obvizo.v2.core.common.views.categories

import android.content.Context
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels
import com.obvizo.v2.core.common.views.categories.tags.CategoryTags
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

object CategoryUtils {

    /**
     * A null sectionId reaches the tags and labels helpers as an empty string, while the sorting
     * check still receives it as null; unlisted templates give a base height of 0.
     */
    fun getCategoryHeight(context: Context, template: SettingsConstants.CategoryTemplate, sectionId: String?): Int {
        val categoryHeight: Int = when (template) {
            SettingsConstants.CategoryTemplate.CIRCLEBAND -> context.resources.getDimensionPixelOffset(R.dimen.circleband_height)
            SettingsConstants.CategoryTemplate.PAGER -> context.resources.getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height)
            SettingsConstants.CategoryTemplate.DROPDOWN -> context.resources.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height)
            SettingsConstants.CategoryTemplate.TAGS -> CategoryTags.getTagsHeight(context, sectionId ?: "")
            SettingsConstants.CategoryTemplate.LABELS -> CategoryLabels.getLabelsHeight(context, sectionId ?: "")
            else -> 0
        }
        // The sorting tab is added only when more than one target is enabled: with a base of 48
        // px, a tab of 40 px and two targets, the result is 88 px; with one target it stays 48 px.
        return if (Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size > 1) {
            categoryHeight + context.resources.getDimensionPixelOffset(R.dimen.sorting_tab_height)
        } else {
            categoryHeight
        }
    }

    /**
     * Any non-zero margin means the full navbar plus category height. Otherwise a transparent
     * navbar gives 0, a tag background colour of 0 gives only the navbar height, and any other
     * colour gives both heights.
     */
    fun getImmersiveMinimalTagTopPadding(context: Context, template: SettingsConstants.CategoryTemplate, sectionId: String): Int {
        return if (Settings.getGbsettingsSectionsMarginTop(sectionId, true) > 0
                || Settings.getGbsettingsSectionsMarginBottom(sectionId, true) > 0
                || Settings.getGbsettingsSectionsMarginLeft(sectionId, true) > 0
                || Settings.getGbsettingsSectionsMarginRight(sectionId, true) > 0) {
            NavbarUtils.getCollapsedNavbarHeight(sectionId) + getCategoryHeight(context, template, sectionId)
        } else {
            if (NavbarUtils.isNavbarTransparent(sectionId)) {
                0
            } else if (Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId) == 0) {
                NavbarUtils.getCollapsedNavbarHeight(sectionId)
            } else {
                NavbarUtils.getCollapsedNavbarHeight(sectionId) + getCategoryHeight(context, template, sectionId)
            }
        }
    }

    /**
     * Only CIRCLEBAND, TAGS and LABELS yield false; PAGER, DROPDOWN and every other template yield
     * true.
     */
    fun displayCategoryOnNavbar(template: SettingsConstants.CategoryTemplate): Boolean {
        return when(template){
            SettingsConstants.CategoryTemplate.CIRCLEBAND,
            SettingsConstants.CategoryTemplate.TAGS,
            SettingsConstants.CategoryTemplate.LABELS -> false
            else -> true
        }
    }
}

/*
 * Shows a horizontally scrolling strip of tag cells, one for each subsection of a section that has
 * a title. initUI styles the container and builds the cells. It keeps mCells and mCellSubsections
 * as parallel lists, so the cell at each position maps back to its subsection index. A tap selects
 * that cell through setItemSelected and then reports the subsection index to the listener.
 * getTagsHeight measures a detached cell, so the strip's height is known before layout.
 */
package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.data.Settings

/**
 * Categories tags of the section's subsections
 */
class CategoryTags : HorizontalScrollView{
    val categoryContainer : LinearLayout
    var mCells : ArrayList<CategoryTagCell> = ArrayList()
    /**
     * Entry i is the subsection index of mCells[i]. For example, titles "A", "", "C" give two
     * cells and the list [0, 2].
     */
    private val mCellSubsections : ArrayList<Int> = ArrayList()

    constructor(context: Context): super(context) {
        LayoutInflater.from(context).inflate(R.layout.category_tags, this, true)
        isHorizontalScrollBarEnabled = false
        // When there are only a few tags, this makes the container stretch to at least the scroll
        // view's width.
        isFillViewport = true
        categoryContainer = findViewById(R.id.category_tags_container)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.category_tags, this, true)
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        categoryContainer = findViewById(R.id.category_tags_container)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.category_tags, this, true)
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        categoryContainer = findViewById(R.id.category_tags_container)
    }

    /**
     * Calculate and return the height for the cell items
     */
    companion object {
        /**
         * The throwaway cell is never attached, so only its text measurement counts. The vertical
         * padding is doubled for top and bottom; for example, a text height of 40 with padding 8
         * returns 56.
         */
        fun getTagsHeight(context: Context, sectionId: String): Int {
            // Text view to determine the height
            val cell = CategoryTagCell(context)
            cell.categoryTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId))

            // Adjust padding and return
            val vertPadding = context.resources.getDimensionPixelOffset(R.dimen.category_tags_vertical_padding ) * 2
            return   cell.categoryTitleView.textViewDimension.h + vertPadding
        }
    }

    fun initUI(sectionId: String, listener: RootActivity.SubsectionChangeListener) {
        // Set parent view options
        categoryContainer.setBackgroundColor(Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId))
        var horizontalPadding: Int
        var verticalPadding: Int
        // A background color of 0 (fully transparent) reuses the vertical padding horizontally.
        // Any other color uses the separate horizontal dimension.
        if (Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId) == 0) {
            verticalPadding  = categoryContainer.resources.getDimensionPixelSize(R.dimen.category_tags_vertical_padding)
            horizontalPadding = verticalPadding
        } else {
            verticalPadding  = categoryContainer.resources.getDimensionPixelSize(R.dimen.category_tags_vertical_padding)
            horizontalPadding = categoryContainer.resources.getDimensionPixelSize(R.dimen.category_tags_horizontal_padding)
        }
        categoryContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        // Add the category tags
        val subsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)
        for (index in 0 until subsectionsCount) {
            val categoryTitle =  Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, index)
            // Subsections with a null or empty title get no cell, so cell positions and subsection
            // indices can differ.
            if (!categoryTitle.isNullOrEmpty()) {
                // Add the view
                val item = CategoryTagCell(context)
                // The cast depends on the shadow's layout params being MarginLayoutParams. The
                // margins are set here, before item.initUI runs.
                val layoutParams = item.shadow.layoutParams as MarginLayoutParams
                layoutParams.marginEnd = 2.px
                layoutParams.marginStart = 2.px

                item.initUI(sectionId)
                item.categoryTitleView.setText(categoryTitle)
                // The listener captures the subsection index, not the cell's position, which
                // matches what setItemSelected expects.
                item.setOnClickListener {
                    setItemSelected(index)
                    listener.notifyChangeSubsection(index)
                }

                // Add the cell to the container
                categoryContainer.addView(item)
                // The two lists are appended together so that they stay aligned.
                mCells.add(item)
                mCellSubsections.add(index)
            }
        }
    }

    /**
     * index is a subsection index; its cell is looked up, since untitled subsections have none.
     * Previously selected cells are cleared first, so at most one stays selected.
     */
    fun setItemSelected(index: Int) {
        // Resets the currently selected items
        for (mItem in mCells) {
            // Only cells that are selected are reset, which avoids restyling cells that are
            // already in the normal state.
            if (mItem.isSelected) {
                mItem.setSelected(false)
            }
        }

        // Change selection
        val mItem = mCells.getOrNull(mCellSubsections.indexOf(index)) ?: return
        mItem.setSelected(true)
        // mItem.left is measured inside the container and includes its padding. The scroll places
        // the cell that dimension's distance from the left edge; vertical scroll stays 0.
        smoothScrollTo( mItem.left - resources.getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0);
    }
}

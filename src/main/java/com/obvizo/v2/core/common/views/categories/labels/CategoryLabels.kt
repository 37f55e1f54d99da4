/*
 * Shows a horizontally scrolling strip of CategoryLabelCell views, one for each titled subsection
 * of a section. initUI reads the subsection count and titles from Settings and builds a cell for
 * each title. Because untitled subsections get no cell, mCellSubsections records which subsection
 * each cell stands for. A click selects its cell and tells the listener after the cell animation.
 * setItemSelected maps a subsection index to its cell, clears the other selections and scrolls to
 * that cell. The companion measures the strip's height without showing it, which CategoryUtils
 * uses to reserve space.
 */
package com.obvizo.v2.core.common.views.categories.labels

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.data.Settings

class CategoryLabels : HorizontalScrollView {

    /**
     * mCells and mCellSubsections are parallel lists: entry n of each describes the same cell, so
     * both must always be appended together.
     */
    val categoryContainer: LinearLayout
    var mCells = arrayListOf<CategoryLabelCell>()
    private val mCellSubsections = arrayListOf<Int>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * With no primary constructor, this block runs in every secondary constructor after super, so
     * categoryContainer is set whichever constructor is used.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.category_labels, this, true)
        isHorizontalScrollBarEnabled = false
        // Fill-viewport stretches the container to the full width when the cells are narrower than
        // the screen, so the background colour spans it.
        setFillViewport(true)
        categoryContainer = findViewById(R.id.category_labels_container)
    }

    fun initUI(sectionId: String, listener: RootActivity.SubsectionChangeListener) {
        categoryContainer.setBackgroundColor(Settings.getGbsettingsSectionsCategoriesLabelsBackgroundcolor(sectionId))
        // Bottom padding comes from the shared helper, so the measured height in getLabelsHeight
        // matches the padding applied here.
        categoryContainer.setPadding(
            categoryContainer.resources.getDimensionPixelSize(R.dimen.category_labels_horizontal_padding),
            categoryContainer.resources.getDimensionPixelSize(R.dimen.category_labels_top_padding),
            categoryContainer.resources.getDimensionPixelSize(R.dimen.category_labels_horizontal_padding),
            calculateBottomPadding(categoryContainer.context, sectionId)
        )
        val subsectionCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)
        for (i in 0 until subsectionCount) {
            val title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i)
            // Skipping untitled entries makes cell positions differ from subsection indexes;
            // titles "A", "", "C" give two cells with mCellSubsections [0, 2].
            if (title.isNullOrEmpty()) continue
            val cell = CategoryLabelCell(context)
            cell.run {
                // The end margin is decided by subsection index, not cell position: every cell
                // whose subsection is not the last index gets it.
                if (i != subsectionCount - 1) {
                    (container.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = resources.getDimensionPixelSize(R.dimen.category_labels_cell_horizontal_padding)
                }
                initUI(sectionId)
                categoryTitleView.text = title
                // The index captured here is the subsection index, which matches what
                // setItemSelected and the listener expect.
                setOnClickListener {
                    setItemSelected(i)
                    postDelayed({ listener.notifyChangeSubsection(i) }, CategoryLabelCell.ANIMATION_DURATION)
                }
            }
            categoryContainer.addView(cell)
            mCells.add(cell)
            mCellSubsections.add(i)
        }
    }

    fun setItemSelected(index: Int) {
        // index is a subsection index; its cell is looked up, since untitled subsections have none.
        val cell = mCells.getOrNull(mCellSubsections.indexOf(index))
        // Reselecting the current cell returns early, so the bar does not animate again. An
        // unknown index gives indexOf -1 and a null cell, so everything is deselected and nothing
        // is selected.
        if (cell?.isSelected == true) return
        mCells.forEach {
            if (it.isSelected) it.isSelected = false
        }
        cell?.also {
            it.isSelected = true
            // Scrolls so the cell starts a fixed inset from the left edge; a cell at left 400 with
            // an inset of 24 ends at scroll x 376.
            smoothScrollTo(it.left - resources.getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0)
        }
    }

    companion object {
        /**
         * Builds a temporary cell and styles it with the section's font, so the title's
         * textViewDimension reflects that font; the height is top padding plus that value plus the
         * separator part.
         */
        fun getLabelsHeight(context: Context, sectionId: String): Int {
            val cell = CategoryLabelCell(context)
            cell.initUI(sectionId)
            // With a border, the height adds the padding, the separator height and its top margin;
            // without one, only the padding is added.
            val separatorHeight = if (Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId) != 0) {
                (calculateBottomPadding(context, sectionId)
                        + context.resources.getDimensionPixelSize(R.dimen.category_labels_cell_separator_height)
                        + context.resources.getDimensionPixelSize(R.dimen.category_labels_cell_separator_top_margin))
            } else {
                calculateBottomPadding(context, sectionId)
            }
            return (context.resources.getDimensionPixelSize(R.dimen.category_labels_top_padding)
                    + cell.categoryTitleView.textViewDimension.h
                    + separatorHeight)
        }

        /**
         * Used by both initUI and getLabelsHeight, so the two always agree on which padding a
         * border colour implies.
         */
        private fun calculateBottomPadding(context: Context, sectionId: String?): Int {
            return if (Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId) != 0) {
                context.resources.getDimensionPixelSize(R.dimen.category_labels_bottom_padding_with_border)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.category_labels_bottom_padding_no_border)
            }
        }
    }
}

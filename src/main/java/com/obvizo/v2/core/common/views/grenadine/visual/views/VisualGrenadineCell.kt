package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

/**
 * List cell made of a big picture (with its corner components) and, under it, a container for
 * the item's information.
 */
open class VisualGrenadineCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val mSlideShowCell: VisualGrenadineSlideshowCell = VisualGrenadineSlideshowCell(context)
    val mBottomInfoContainer: LinearLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        orientation = VERTICAL
        addView(mSlideShowCell, LayoutParams(LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels * 9 / 16))
        addView(mBottomInfoContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Applies the section's margins and cell background.
     */
    open fun initUI(uiParams: VisualGrenadineCellUIParameters) {
        setPadding(
            if (uiParams.hasHorizontalMargins()) uiParams.mMarginLeft else 0,
            uiParams.mMarginTop,
            if (uiParams.hasHorizontalMargins()) uiParams.mMarginRight else 0,
            uiParams.mMarginBottom
        )
        mBottomInfoContainer.setBackgroundColor(uiParams.mCellBackgroundColor)
    }

    open class VisualGrenadineCellUIParameters : CommonListCellBaseUIParameters() {

        override fun generateParameters(sectionId: String): VisualGrenadineCellUIParameters {
            super.generateParameters(sectionId)
            return this
        }
    }
}

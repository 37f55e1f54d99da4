package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

/**
 * Shadow layout, used to display a shadow around a view, without any crop
 *
 */
class GBExternalShadow : GBUIExternalShadow {
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context) : this(context, null)

  private var originalLeftMargin : Int? = null
  private var originalRightMargin: Int? = null
  private var originalTopMargin: Int? = null
  private var originalBottomMargin: Int? = null

  /**
   * Builds and sets the view shadow from a GBSettingsShadow object
   *
   * @param gbSettingsShadow The shadow
   * @param gbSettingsShape The shape
   */
  fun setGBSettingsShadow(gbSettingsShadow: GBSettingsShadow, gbSettingsShape: GBSettingsShape){
    val shadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsShadow)
    val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
    // Margin updates must follow setShadow, since they read the shadow margins it produces.
    setShadow(shadow, shape, 0)
    updateViewMargins()
  }

  /**
   * Checks if the shadow view width is fixed and stores the given margins in order to avoid fixed size
   * when set button with minimum padding (shadow size)
   */
  fun setViewLayoutParams(params: ViewGroup.LayoutParams?) {
    // Throws if params is null or not MarginLayoutParams.
    val marginParams = params as ViewGroup.MarginLayoutParams
    originalLeftMargin = marginParams.leftMargin
    originalTopMargin = marginParams.topMargin
    originalRightMargin = marginParams.rightMargin
    originalBottomMargin = marginParams.bottomMargin
    val width = marginParams.width
    // Only fixed or wrap-content widths are handled; match-parent is left untouched.
    if (width > 0 || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
      // The shadow view wraps its content so it can grow by the shadow size instead of clipping
      // it.
      marginParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
      // The fixed width moves to the first child when that child is not itself fixed, for example
      // 200 becomes the child's width.
      if (childCount > 0 && getChildAt(0).layoutParams.width < 0) {
        getChildAt(0).layoutParams.width = width
      }
    }
  }

  /**
   * Forces the right margins to the parent LayoutParams
   */
  fun updateViewMargins() {
    // Does nothing until setViewLayoutParams has stored margins and the view is attached.
    if (originalLeftMargin != null && parent != null) {
      val parentParams = (parent as ViewGroup).layoutParams
      val leftMargin = originalLeftMargin!!
      val rightMargin = originalRightMargin!!
      if (!hasMargins()) {
        (parentParams as ViewGroup.MarginLayoutParams).leftMargin = leftMargin
        parentParams.rightMargin = rightMargin
        parentParams.bottomMargin = originalBottomMargin!!
        parentParams.topMargin = originalTopMargin!!
      } else {
        (parentParams as ViewGroup.MarginLayoutParams).leftMargin = leftMargin - shadowMarginLeft
        parentParams.rightMargin = rightMargin - shadowMarginRight
        parentParams.topMargin = originalTopMargin!! - shadowMarginTop
        parentParams.bottomMargin = originalBottomMargin!! - shadowMarginBottom
      }
      (parent as ViewGroup).layoutParams = parentParams
    }
  }
}

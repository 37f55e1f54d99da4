/*
 * Builds one item of the full-screen floating tab bar menu: an inflated row with an icon, a title
 * and a bullet counter, laid out by the RTL setting. The child views are looked up once in the
 * constructor and left public for callers to fill. Setting a background color also clips the info
 * container to a rounded outline sized from its measured height.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.doOnPreDraw

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class FloatingTabBarFullscreenElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val LAYOUT_ID = R.layout.browsing_floating_tabbar_fullscreen_item_view

    private lateinit var browsingElementContainer: GBLinearLayout
    lateinit var viewInfosContainer: LinearLayout
    lateinit var viewImageIcon: ImageView
    lateinit var viewTextTitle: GBTextView
    lateinit var viewBulletCounter: BulletCounterView


    init {
        // The layout is attached to this view here, so the findViewById lookups below work only
        // after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_floating_tabbar_fullscreen_item_view, this, true)
        browsingElementContainer = findViewById(R.id.layout_browsing_element_container)
        browsingElementContainer.setIsRtl(Settings.getGbsettingsIsrtl())

        // Uses the same id as browsingElementContainer, so both fields refer to one view.
        viewInfosContainer = findViewById(R.id.layout_browsing_element_container)
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon)
        viewTextTitle = findViewById(R.id.tv_browsing_element_title)
        viewBulletCounter = findViewById(R.id.view_bullet_counter)
    }


    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        viewInfosContainer.clipToOutline = true

        // Once measured, round the container's outline with a radius of half its height
        viewInfosContainer.doOnPreDraw {
            // Example: a measured height of 80 gives 40, and odd heights round down, so 81 also
            // gives 40; that value goes through getDp to set the corner size.
            val shape = GBUIShape(GBUIShape.ShapeType.CUSTOM, getDp((viewInfosContainer.height * 0.5).toInt()))
            viewInfosContainer.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        }
    }


    fun initUI() {

    }
}

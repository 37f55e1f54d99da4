/*
 * A full-screen overlay menu that lists link items in a vertical recycler over a tinted or blurred
 * background and fades in and out. The init block inflates the layout, attaches the adapter, reads
 * the floating-tab-bar UI parameters and hides the view; initUI then applies the icon and colours.
 * Showing either fades in directly through doShowAnimation, or, for the blur effect, first
 * snapshots and blurs backgroundView and posts a start closure. Hiding fades the view out while
 * pushing visible items down 20 dp. menuItemsViewIterator and several fields are internal so
 * closures in this package can move the items.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.obvizo.blockislandx.R
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.blur
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.adapters.TabBarMenuRecyclerAdapter
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator
import com.obvizo.v2.core.roots.views.AbsRootMenuView
import com.obvizo.v2.data.Settings

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FloatingTabBarFullscreenRootMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsRootMenuView(context, attrs, defStyleAttr) {

    private val LAYOUT_ID = R.layout.browsing_floating_tabbar_fullscreen_layout
    private val SLIDING_ANIMATION_DURATION = 300L

    private lateinit var closeButton: GBImageView
    internal lateinit var gbRecyclerView: GBRecyclerView
    internal lateinit var mBackgroundBlurEffectView: ImageView
    private lateinit var mBackgroundImage : ImageView

    private lateinit var uiParams: FloatingTabBarBaseElementUIParams
    internal lateinit var mGBRecyclerAdapter : TabBarMenuRecyclerAdapter
    /**
     * Must be set before onShowMenu when the background effect is BLUR; while it is null,
     * onShowMenu does nothing in that case.
     */
    var backgroundView: ViewGroup? = null

    init {

        LayoutInflater.from(context).inflate(LAYOUT_ID,this,true)

        closeButton = findViewById(R.id.close_button)
        gbRecyclerView = findViewById(R.id.root_menu_recyclerview)
        mBackgroundImage = findViewById(R.id.iv_root_menu_bg_image)
        mBackgroundBlurEffectView = findViewById(R.id.iv_root_menu_blur_effect_view)


        val linearlayoutConfig = GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build()

        mGBRecyclerAdapter = TabBarMenuRecyclerAdapter(context, linearlayoutConfig, "")
        gbRecyclerView.setGBAdapter(mGBRecyclerAdapter)
        UiUtils.reinitRecyclerView(gbRecyclerView)
        // The bottom padding is the tab bar height plus twice its bottom margin, so the last items
        // can scroll clear of the floating bar; for example, 56 px and 16 px give 88 px.
        gbRecyclerView.setPadding(gbRecyclerView.paddingLeft, gbRecyclerView.paddingTop,
                gbRecyclerView.paddingRight, resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height) + resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin) * 2)

        // These parameters are read later by initUI and onShowMenu, and they pick the close-icon
        // colour, background colour and background effect.
        uiParams = FloatingTabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT)

        // The menu starts hidden; doShowAnimation is what makes it visible.
        visibility = View.GONE

        val layoutParams = closeButton.layoutParams as RelativeLayout.LayoutParams

        if (Settings.getGbsettingsIsrtl()) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END) else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)

    }

    override fun onRefreshUIElements() {
        mGBRecyclerAdapter?.notifyDataSetChanged()
    }

    override fun onShowMenu() {
        if(uiParams.otherBackgroundEffect == BrowsingSettings.BrowsingBgEffectType.BLUR){
            backgroundView?.let { backgroundView->
                backgroundView.doOnPreDraw {
                    val bmp = getBackgroundBitmap(backgroundView)
                    val blurredBitmap = bmp.blur(35f)

                    mBackgroundBlurEffectView.setImageBitmap(blurredBitmap)
                    // Posting queues the start closure on this view's message queue, so it runs
                    // after the blurred image has been set.
                    this.post(FloatingTabBarFullscreenRootMenuViewStartShowAnimationClosure(this))
                }
            }
        }else{
            doShowAnimation()
        }
    }

    override fun initUI(){
        closeButton.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big",uiParams.otherCloseIconColor))
        mBackgroundImage.setBackgroundColor(uiParams.otherBackgroundColor)
        // With any effect other than NONE, the colour layer is drawn at half opacity so the effect
        // beneath shows through.
        if(uiParams.otherBackgroundEffect !=  BrowsingSettings.BrowsingBgEffectType.NONE)
            mBackgroundImage.alpha = 0.5f
    }


    /**
     * Renders the view into a new ARGB_8888 bitmap of the same size; the view must already have a
     * non-zero size.
     */
    internal fun getBackgroundBitmap(view: View): Bitmap {
        val bitmap: Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap

    }

    internal fun doShowAnimation(){
        val alphaAnim = AlphaAnimation(0f, 1f)
        alphaAnim.interpolator = DecelerateInterpolator()
        alphaAnim.duration = 500
        visibility = View.VISIBLE
        // The fade is assigned rather than started, so it begins on the view's next draw and runs
        // over 500 ms with deceleration.
        animation = alphaAnim
        // This is a mutable flag, starting true, that is shared with the coroutine closure.
        val showState = AtomicReference<Boolean?>(true)
        CoroutineScope(Dispatchers.IO).launch(block = FloatingTabBarFullscreenRootMenuViewDoShowAnimationClosure(showState, this))
    }

    override fun onHiddingMenu() {

        val alphaAnimation = AlphaAnimation(1f, 0f)
        // Short lists fade faster: fewer than 10 items take 200 ms, and 10 or more take 300 ms.
        alphaAnimation.duration =   if(mGBRecyclerAdapter.gbItemsCount < 10)200 else 300

        alphaAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // A view animation without fillAfter reverts to full opacity when it ends, so
                // setting GONE here keeps the menu hidden and out of layout.
                visibility = View.GONE

            }

            override fun onAnimationStart(animation: Animation?) {}

        })
        // Each visible item gets a delayed transition to a 20 dp top margin, so items drift down
        // while fading, over 250 ms for fewer than 10 items and 60 ms otherwise; the slide-up
        // closure looks for this margin.
        this.menuItemsViewIterator {
            val layoutParams = it.layoutParams as RecyclerView.LayoutParams
            TransitionManager.beginDelayedTransition(gbRecyclerView,AutoTransition().setDuration(if(mGBRecyclerAdapter.gbItemsCount < 10)250 else 60))
            layoutParams.topMargin = 20.px
            it.layoutParams = layoutParams
        }
        animation = alphaAnimation


    }

    internal fun menuItemsViewIterator(function: (FloatingTabBarFullscreenElementView) -> Unit) {

        // Iteration starts one past the first visible position unless that position is 0; for
        // example, a first visible position of 3 starts at 4 and runs to the last adapter item.
        var startPosition = (gbRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if(startPosition != 0) startPosition += 1
        for(index in startPosition until mGBRecyclerAdapter.gbItemsCount){
            val indicator = mGBRecyclerAdapter.getGBRecycleViewIndicator(index) ?: continue
            // Every indicator must be a FloatingTabBarFullscreenClassicLinkIndicator or this cast
            // throws; indicators with no bound view cell are skipped.
            val view = (indicator as FloatingTabBarFullscreenClassicLinkIndicator).viewCell?: continue
            function(view)

        }
    }


    fun setOnCloseButtonClick(onClick:()->Unit){
        // Each call replaces the previous click listener on the close button.
        closeButton.setOnClickListener { onClick() }
    }


    override fun onAddingIndicators(
            globalAssetsElements: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>, globalSettingsElements: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
            rootSettingElements: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
            abstractBrowsingElements: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>?
    )
    {
        // Only the abstract browsing elements fill this menu; the other three lists are ignored,
        // and a null or empty list leaves the adapter unchanged.
        abstractBrowsingElements?.let {
            if(it.isEmpty())
                return@let
            // Remove all indicators whose shouldDisplayLink returns false
            val shouldBeDisplayedElements: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>> = ArrayList(it)
            val abstractBrowsingElementsSize = it.size
            // The loop reads the original list and removes from the copy, so removal never
            // disturbs the iteration; remove drops the first equal element it finds.
            for (index in 0 until abstractBrowsingElementsSize){
                if(!GBLinksManager.shouldDisplayLink(it[index].getObjectData().linkNavigation))
                    shouldBeDisplayedElements.remove(it[index])
            }

            mGBRecyclerAdapter.addListData(shouldBeDisplayedElements, true)
        }

    }

    override fun getGBBrowsingModeType(): BrowsingSettings.GBBrowsingModeType = BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR

}

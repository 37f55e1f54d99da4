/*
 * A horizontal slider of map cards that sits hidden until shown, slides and fades in and out, and
 * reports which card is selected. initUI must run before addList and selectItem, because it
 * creates the adapter; until then carouselAvailable reads false and the list only reaches
 * sliderItems. A touch arms isSliding, and the scroll listener turns the scroll offset into a real
 * item index. It then moves the adapter's indicator and calls onItemSelected. Tapping a card opens
 * a detail screen for that item within sliderItems.
 */
package com.obvizo.v2.core.maps.list.mapslider

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.blockislandx.R
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.adapter.MapSliderListAdapter

class MapSliderView : RelativeLayout {

    private val ID = R.layout.map_slider_view
    val recyclerView: GBRecyclerView
    private var recyclerAdapter: MapSliderListAdapter? = null
    private var sliderItems = arrayListOf<GBMaps>()
    /**
     * Index into the real items, never a looped carousel position; outside carousel mode it is
     * only ever 0 or 1.
     */
    private var currentSelectedItem = 0
    /**
     * Only user scrolls may change the selection; scrolls made by selectItem run with this flag
     * false and are ignored.
     */
    private var isSliding = false

    /**
     * Reads false until initUI has created the adapter.
     */
    private val carouselAvailable: Boolean get() = recyclerAdapter?.carouselEnabled ?: false

    var onItemSelected: ((Int) -> Unit)? = null
    var onSliderVisibility: ((Boolean) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(ID, this, true)

        val mapSliderRecyclerView : GBRecyclerView = this.findViewById(R.id.map_slider_recyclerview)
        mapSliderRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)

        // Returning false leaves the touch for the RecyclerView to scroll as usual.
        mapSliderRecyclerView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                isSliding = true
            }
            false
        }

        mapSliderRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val offset = recyclerView.computeHorizontalScrollOffset()
                val extent = recyclerView.computeHorizontalScrollExtent()
                // Fraction of a page scrolled past the last whole card, e.g. offset 2250 and
                // extent 1000 give 2.25 - 2 = 0.25.
                val diff = offset.toFloat() / extent.toFloat() - (offset.toFloat() / extent.toFloat()).toInt()

                if (!isSliding) return

                if (carouselAvailable) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // The first visible item is the partly shown card to the left, so the card
                    // after it is taken; modulo maps looped positions back, e.g. 10 items and
                    // first visible 19 give 20 % 10 = 0.
                    val newSelectedItem =
                        (layoutManager.findFirstVisibleItemPosition() + 1) % recyclerAdapter!!.gbItemsCount

                    // Backward moves, and the wrap from the first card to the last, are taken at
                    // once; forward moves need more than three quarters of a page.
                    if (newSelectedItem >= currentSelectedItem && !(newSelectedItem == recyclerAdapter!!.gbItemsCount - 1 && currentSelectedItem == 0)) {
                        if (newSelectedItem > currentSelectedItem && diff > 0.75) {
                            // Allow going to the next card if the user scrolled more than 3/4
                        } else {
                            return
                        }
                    }
                    currentSelectedItem = newSelectedItem
                    // Posted so the indicator changes after this scroll callback returns, not
                    // during it.
                    recyclerView.post {
                        recyclerAdapter?.selectIndicator(currentSelectedItem)
                    }
                    onItemSelected?.invoke(currentSelectedItem)
                    // Cleared so further scrolling, such as snapping, selects nothing until the
                    // next touch arms it again.
                    isSliding = false
                } else {
                    var newSelectedItem = 0
                    // Without the carousel, any scroll off a whole-page boundary counts as the
                    // second card.
                    if (diff != 0f) {
                        newSelectedItem = 1
                    }

                    if (newSelectedItem != currentSelectedItem) {
                        currentSelectedItem = newSelectedItem
                        recyclerView.post {
                            recyclerAdapter?.selectIndicator(newSelectedItem)
                        }
                        onItemSelected?.invoke(currentSelectedItem)
                        isSliding = false
                    }
                }

            }
        })

        UiUtils.reinitRecyclerView(mapSliderRecyclerView)
        // Starts hidden; display() reveals it.
        mapSliderRecyclerView.visibility = View.GONE

        recyclerView = mapSliderRecyclerView
    }

    fun addList(itemsList: ArrayList<GBItem>?) {
        // A null list leaves the current items untouched.
        if (itemsList == null) {
            return
        }

        sliderItems = arrayListOf()
        val filteredList = arrayListOf<GBItem>()

        itemsList.forEach {
            // Subscription items are kept only in the full version; all other items are always
            // kept.
            val itemAvailable = if (it.isAvailableForSubscription()) {
                it.isFullVersion()
            } else {
                true
            }

            if (itemAvailable) {
                filteredList.add(it)
            }
        }

        // Generic types are erased, so this cast does not check the elements; each kept item is
        // expected to be a GBMaps.
        @Suppress("UNCHECKED_CAST")
        val sliderList = filteredList as ArrayList<GBMaps>
        sliderItems = sliderList
        recyclerAdapter?.addListData(sliderList, true)

        if (!carouselAvailable) {
            recyclerView.setPadding(getPx(8), 0, getPx(8), 0)
        }
    }

    fun initUI(sectionId: String?) {
        val context = this.context
        // The adapter gets an empty id for a null section, while the detail intent below still
        // gets the raw sectionId.
        val sectionUuid = sectionId ?: ""
        recyclerAdapter = MapSliderListAdapter(context, sectionUuid)

        recyclerAdapter?.setOnClickRecyclerAdapterViewListener { recyclerView, indicator, position ->
            val itemPosition = if (carouselAvailable) {
                // With the carousel the adapter positions loop over the items, so map back to the original position
                position % recyclerAdapter!!.gbItemsCount
            } else {
                position
            }

            val intent = NavigationAndDetailsFactory.createMapDetailIntent(sectionId, sliderItems, itemPosition, context)
            context.startActivity(intent)
            // The context is cast to Activity, so this view must be hosted by an Activity.
            NavigationAnimationUtils.overrideForwardAnimation(context as Activity, sectionId)
        }

        recyclerView.adapter = recyclerAdapter
    }

    fun display() {
        // Returns early so onSliderVisibility(true) fires once per show.
        if (recyclerView.visibility == View.VISIBLE) {
            return
        }

        recyclerView.visibility = View.VISIBLE
        onSliderVisibility?.invoke(true)
        // Clearing the listener stops a leftover dismiss listener from hiding the view when this
        // animation ends.
        recyclerView.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(null)
            .duration = 300
    }

    fun dismiss() {
        if (recyclerView.visibility != View.VISIBLE) {
            return
        }

        // Slides down by its own height while fading; it is hidden and reported only when the
        // animation ends.
        recyclerView.animate()
            .translationY(recyclerView.height.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    recyclerView.visibility = View.GONE
                    onSliderVisibility?.invoke(false)
                }
            })
            .duration = 300
    }

    fun selectItem(index: Int, display: Boolean = true) {
        if (display) {
            display()
        }

        // The carousel starts from the middle of its looped positions, e.g. carrouselItemsCount
        // 100 and index 3 scroll to 53.
        val indexToSelect = if (carouselAvailable) {
            (index + recyclerAdapter!!.carrouselItemsCount / 2)
        } else {
            index
        }
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(indexToSelect, getPx(16))
        // The indicator and currentSelectedItem use the real index, not the looped position.
        recyclerAdapter?.selectIndicator(index)
        currentSelectedItem = index
    }

}

package com.obvizo.v2.core.common.handlers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * Abstract class to handle GBRecyclerView image preloading
 * Override this class with the image container for the item (sections, items...)
 *
 * The preload mechanism is triggage when :
 *  1) First launching, when preloadInitialImages() is called
 *  2) When scrolling up after user is stopping scrolling
 *
 *  Also ensure that only new images are preloaded
 *
 *  @param recyclerView The GBRecyclerView you want to preload images with
 *  @param preloadSize The number of image to preload after current visible item
 *
 */
abstract class GBRecyclerViewImagePreloadingHandler<T>(private val recyclerView: GBRecyclerView, private var preloadSize: Int = 5) {
    // Keep track of the preloaded images
    val preloadedImageList = ArrayList<String>()

    /**
     * Surcharge this method to return the image Url of the object you are preloading
     */
    abstract fun getItemImageUrl(item: T): String

    /**
     * Images are preloaded only when scrolling ends and the last movement went toward the end of
     * the list (dy > 0).
     */
    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds the delta from the last onScrolled call before the scroll went idle.
            private var lastScrolledY = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastScrolledY = dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //Scroll finished
                        if (lastScrolledY > 0) {
                            //Scrolling up
                            preloadNextImage()
                        }
                    }
                }
            }
        })
    }

    /**
     * This method should be called during onCreate method of the recycler view
     */
    fun preloadInitialImages(images: List<String>) {
        //Preload
        val limit = if (images.size <= preloadSize) {
            //No image item in list or only few
            images.size
        } else {
            //Regular number
            preloadSize
        }

        // Takes at most preloadSize urls from the start, e.g. 3 of 3 or 5 of 12.
        val itemsToPreload = images.subList(0, limit)
        itemsToPreload.forEach { url ->
            if (!preloadedImageList.contains(url)) {
                //Ensure url is new
                GBImageLoader.init().preloadImage(url)
                // Urls already in the list are never requested again.
                preloadedImageList.add(url)
            }
        }

    }

    /**
     * This method is automaticall called
     */
    private fun preloadNextImage() {
        // Both casts assume a LinearLayoutManager and a GBBaseRecyclerAdapter.
        val layoutManager = LinearLayoutManager::class.java.cast(recyclerView.layoutManager)
        val adapter = recyclerView.adapter as GBBaseRecyclerAdapter<*>
        //Take the last visible position
        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition()?.minus(1)

        // With last visible position 10, adapted to 9, and preloadSize 5, position 14 is preloaded
        // only when the adapter holds more than 14 items.
        if (lastVisiblePosition != null
                && adapter.getItemCount() > lastVisiblePosition + preloadSize) {
            //Don't try to access the indicator, it may not exist
            try {
                //Get the item at 'preloadSize' after last visible
                val item = adapter.getGBRecycleViewIndicator(lastVisiblePosition + preloadSize).objectData
                // Any failure while reading the indicator or its url is ignored, so that scroll
                // does not preload.
                val imageUrl = getItemImageUrl(item as T)

                //Ensure url is new
                if (!preloadedImageList.contains(imageUrl)) {
                    GBImageLoader.init().preloadImage(imageUrl)
                    preloadedImageList.add(imageUrl)
                }
            } catch (e: Exception) {
            }
        }
    }
}

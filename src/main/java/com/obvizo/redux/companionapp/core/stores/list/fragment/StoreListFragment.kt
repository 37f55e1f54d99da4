/*
 * Shows every store held by the companion app store as a vertical list and opens a details screen
 * when a row is tapped. Once the view exists, setupRecyclerView builds a StoreListAdapter, hooks
 * up the click handler, attaches the adapter and then observes the store map from
 * CompanionAppStore's selector. The observation is tied to the view lifecycle, so updates stop
 * when the view is destroyed. Each non-empty emission is flattened into a list of store
 * managements and handed to the adapter, which wraps each one in a row indicator.
 */
package com.obvizo.redux.companionapp.core.stores.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.stores.list.adapters.StoreListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class StoreListFragment : Fragment() {

    private lateinit var mStoreListAdapter: StoreListAdapter

    companion object {
        private val TAG = "StoreListFragment"
        private val LAYOUT_ID = R.layout.companion_store_list_fragment

        fun newInstance(): StoreListFragment {
            return StoreListFragment()
        }
    }

    /**
     * Lifecycle
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the layout's root gets no layout params from the
        // container.
        return inflater.inflate(LAYOUT_ID, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
    }

    /**
     * Initialisation
     */

    private fun setupRecyclerView(view: View) {
        val recyclerView = view.findViewById<GBRecyclerView>(R.id.store_list_recycler_view)
        this.mStoreListAdapter = StoreListAdapter(context, GBBaseAdapterConfigs.Builder()
            .setLayoutManagerOrientation(RecyclerView.VERTICAL)
            .build(),
            ""
        )
        // A tap opens the details screen for the row's store id. context!! needs the fragment to
        // be attached when the click arrives.
        this.mStoreListAdapter.setOnClickRecyclerAdapterViewListener { clickedView, itemIndicator, position ->
            StoreDetailsActivity.startActivity(context!!, (itemIndicator.getObjectData() as BaseStoreManagement<*, *>).getStoreId())
        }
        recyclerView.setGBAdapter(mStoreListAdapter)
        // The selector is cast to the app's own type to reach its store map, which is observed
        // below.
        val selectorStoreMap = (CompanionAppStore.selectorStore as CompanionAppStoreSelector).selectorStoreMap()
        // The fragment's view lifecycle is used as the lifecycle owner of the observation
        selectorStoreMap.observe(viewLifecycleOwner, Observer { map ->
            if (map.isNullOrEmpty().not()) {
                val allStoreManagement = ArrayList<BaseStoreManagement<*,  *>>()
                map.entries.forEach { entry ->
                    allStoreManagement.add(entry.value)
                }
                // Each emission replaces the rows with the whole map: addListData clears the list
                // before adding them.
                mStoreListAdapter.addListData(allStoreManagement, true)
            }
        })
    }

}

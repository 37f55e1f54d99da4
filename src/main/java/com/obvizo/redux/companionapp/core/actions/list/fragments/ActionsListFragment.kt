/*
 * Shows the store's recorded actions in a recycler list. When the view is created, the fragment
 * looks up the recycler view, builds the adapter and loads the current store snapshot. It then
 * observes the store selector's action list for as long as the view lives. Both the snapshot and
 * each update go through the same addListData call.
 */
package com.obvizo.redux.companionapp.core.actions.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class ActionsListFragment : Fragment() {

    lateinit var recyclerView: GBRecyclerView
    lateinit var actionListAdapter: ActionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null root, the layout is inflated without attaching it or applying parent layout
        // params, and the fragment returns it for attachment.
        return inflater.inflate(R.layout.companion_action_list_fragment, null)
    }

    /**
     * This method needs recyclerView to be assigned first, otherwise the lateinit read throws.
     * onViewCreated meets that by calling it right after findViewById.
     */
    fun initializeRecyclerView() {
        recyclerView.let { grid ->

            actionListAdapter = ActionListAdapter(
                context,
                GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(LinearLayoutManager.VERTICAL)
                    .build(),
                "-1"
            );
            grid.setGBAdapter(actionListAdapter)
            val manager = LinearLayoutManager(context);
            // Together these two flags lay the list out from the bottom, so adapter position 0
            // sits at the bottom edge and later items stack above it.
            manager.reverseLayout = true;
            manager.stackFromEnd = true;
            with(grid) {
                layoutManager = manager
            }

            // If the store has no state yet, this is null and the adapter adds an empty batch.
            val listData =
                CompanionAppStore.stateData?.actionList
            val filteredListData = listData;
            actionListAdapter.addListData(filteredListData, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.main_screen_recyclerview_container);

        initializeRecyclerView()


        // This cast throws a ClassCastException if selectorStore holds any other selector type.
        val companionSelector =
            CompanionAppStore.selectorStore as CompanionAppStoreSelector

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so
        // updates never reach a stale adapter.
        companionSelector.selectorActionList().observe(viewLifecycleOwner, { actionsList ->
            actionListAdapter.addListData(actionsList, true)
        })
    }

    companion object {
        /**
         * Creates the fragment with no arguments, and the empty apply block sets nothing.
         */
        fun newInstance() = ActionsListFragment().apply {

        }
    }
}

/*
 * Shows one store's live state and its action history. newInstance keeps the store id in the
 * fragment arguments, and onCreateView reads it back and sets up the navbar inside the base
 * fragment's content area. onViewCreated then finds the two child views and ties each one to
 * LiveData from CompanionAppStore. State changes are shown as JSON when the conversion gives
 * non-empty text, and as raw text otherwise; the action list gets this store's entry from the
 * selector's action map. The order of calls matters: storeId must be read in onCreateView before
 * onViewCreated runs, because both observers look it up.
 */
package com.obvizo.redux.companionapp.core.stores.details.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailActionListView
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailsInfoView
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class StoreDetailsFragment : CompanionBaseNavbarFragment() {

    companion object {

        private const val TAG = "StoreDetailsFragment"
        private val LAYOUT_ID = R.layout.companion_store_details_fragment
        private const val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        fun newInstance( storeId: String ) : StoreDetailsFragment {
            val fragment = StoreDetailsFragment( )
            val args = Bundle()
            args.putString( EXTRA_STORE_ID , storeId )
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This stays empty until onCreateView fills it from the arguments, and both setup methods run
     * later and rely on the filled value.
     */
    private var storeId = ""

    private lateinit var mActionListView: StoreDetailActionListView
    private lateinit var mStoreInfoView: StoreDetailsInfoView
    lateinit var mActionListAdapter: ActionListAdapter
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =  super.onCreateView(inflater, container, savedInstanceState)
        // With attachToRoot set to true, the layout is added directly into mContent, and the view
        // this method returns is still the one from super.
        val layoutView = inflater.inflate( LAYOUT_ID , mContent , true )
        val thisView = layoutView as ViewGroup
        storeId = arguments!!.getString( EXTRA_STORE_ID )!!
        mNavbarView.backButton.setOnClickListener {
            activity!!.finish()
        }
        mNavbarView.titleView.text = storeId
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActionListView = view.findViewById( R.id.action_list_view )
        mStoreInfoView = view.findViewById( R.id.store_infos_view )
        setupInfosView()
        setupStoreActionListView()
    }

    private fun setupInfosView( ) {
        mStoreInfoView.titleView.setText( "Store State" )
        mStoreInfoView.jsonViewer.initUI()
        // If the app state is not yet set, or the map has no entry for storeId, the safe-call
        // chain ends in null, no observer is registered, and the panel stays unfilled.
        CompanionAppStore.stateLiveData.value?.globalStores?.mBaseStoresMap?.get( storeId )?.
        stateLiveData?.observe( this , Observer {
            val json = JsonParser.converToJSON( it )
            if( json != null && json != "" ) {
                mStoreInfoView.jsonViewer.visibility = View.VISIBLE
                mStoreInfoView.infosView.visibility = View.GONE
                mStoreInfoView.jsonViewer.bindJson( json )
            } else {
                // No JSON form: show the raw state, one property per line
                mStoreInfoView.infosView.visibility = View.VISIBLE
                mStoreInfoView.jsonViewer.visibility = View.GONE
                // For example, the text "S(a=1, b=2)" becomes "S(a=1,", then "b=2)" on the next
                // line.
                mStoreInfoView.infosView.setText( it.toString().replace( ", " , ",\n" ) )
            }


        } )

    }

    private fun setupStoreActionListView( ) {
        mActionListView.titleView.setText( "Store Actions" )
        val adapterConfig = GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation( RecyclerView.VERTICAL )
                .build()
        mActionListAdapter = ActionListAdapter( context , adapterConfig , "-1" )
        mActionListView.recyclerView.setGBAdapter( mActionListAdapter )
        val layoutManager = LinearLayoutManager( context )
        // With reverseLayout, item 0 is drawn at the bottom, so later items appear above earlier
        // ones.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        mActionListView.recyclerView.layoutManager = layoutManager
        val selectorStore = CompanionAppStore.selectorStore as CompanionAppStoreSelector
        selectorStore.selectorStoreActionMap()
                .observe( this , Observer { actionMap ->
                    val actions = actionMap[storeId]
                    // A store with no entry in the action map leaves the adapter untouched for
                    // that emission.
                    if ( actions != null ) {
                        mActionListAdapter.addListData( actions , true )
                    }
                })
    }

}

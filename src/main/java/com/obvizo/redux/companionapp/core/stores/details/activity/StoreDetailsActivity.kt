/*
 * Hosts one store's details screen. startActivity puts the store id into an Intent extra, and
 * onCreate reads it back and places a StoreDetailsFragment built from that id into the fragment
 * container.
 */
package com.obvizo.redux.companionapp.core.stores.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.fragment.StoreDetailsFragment

class StoreDetailsActivity : FragmentActivity() {

    companion object {

        val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        fun startActivity(context: Context , storeId: String ) {
            val intent = Intent(context , StoreDetailsActivity::class.java )
            intent.putExtra( EXTRA_STORE_ID , storeId )
            context.startActivity( intent )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate( savedInstanceState )
        setContentView( R.layout.companion_store_details_activity )

        // The !! throws if the activity was started without this extra, so launch it through
        // startActivity, which always sets it.
        val storeId = intent.getStringExtra( EXTRA_STORE_ID )!!
        val fragment = StoreDetailsFragment.newInstance( storeId )
        supportFragmentManager.beginTransaction()
                .replace( R.id.fragment_container , fragment )
                .commit()

    }
}

package com.obvizo.redux.companionapp.core.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.fragment.CompanionAppFragment

class CompanionAppActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain companionapp_fragment_container before the transaction below can
        // add into it.
        setContentView(R.layout.activity_companionapp)

        // This runs only on a fresh start; after a configuration change the fragment
        // manager already holds the restored fragment.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.companionapp_fragment_container, CompanionAppFragment.newInstance())
                .commit()
        }
    }

}

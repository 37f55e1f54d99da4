/*
 * Inflates one shared layout holding a navigation bar and an empty content area, and exposes both
 * through lateinit fields that subclasses fill and configure after calling super.onCreateView.
 */
package com.obvizo.redux.companionapp.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.CompanionAppNavBarView

abstract class CompanionBaseNavbarFragment: Fragment() {

    companion object {
        private val LAYOUT_ID = R.layout.companion_navbar_base_fragment
    }

    lateinit var mContent: RelativeLayout
    lateinit var mNavbarView: CompanionAppNavBarView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so layout params declared on its root are not
        // applied.
        val layout = inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
        mContent = layout.findViewById(R.id.main_content)
        mNavbarView = layout.findViewById(R.id.navbar_container)

        return layout
    }
}

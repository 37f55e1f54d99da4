/*
 * Builds the companion app's main screen on top of the navbar base fragment. onCreateView lets the
 * base inflate the bar and content area, then inflates this screen's layout into that content area
 * and configures the bar. onViewCreated then attaches a two-page pager, Actions and Stores, and
 * links it to the tab strip.
 */
package com.obvizo.redux.companionapp.core.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.core.actions.list.fragments.ActionsListFragment
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.main.adapter.CompanionMainPagerAdapter
import com.obvizo.redux.companionapp.core.main.views.CompanionTabLayout
import com.obvizo.redux.companionapp.core.stores.list.fragment.StoreListFragment

class CompanionAppFragment: CompanionBaseNavbarFragment() {

    companion object {
        private val LAYOUT_ID = R.layout.companion_app_main_fragment
        fun newInstance(): CompanionAppFragment = CompanionAppFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must run first because it assigns mContent and mNavbarView, which the lines below
        // read; its root view is what this method returns.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // With attachToRoot true, the inflated views become children of mContent and the call
        // returns mContent rather than the inflated root.
        val layout = inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup

        mNavbarView.backButton.visibility = View.GONE
        mNavbarView.titleView.text = "GBeedux Companion App"
        mNavbarView.cacheButton.setOnClickListener {
            CompanionAppController.clearCompanionAppCache()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, so the view passed in is the base root, which now contains
        // the pager and tab strip inflated into mContent.
        initPagerAdapter(view)
    }

    private fun initPagerAdapter(view: View) {
        val viewPager: ViewPager = view.findViewById(R.id.companion_view_pager)
        val tabLayout: CompanionTabLayout = view.findViewById(R.id.companion_tab_layout)

        // Uses childFragmentManager, so the page fragments are nested in this fragment.
        val adapter = CompanionMainPagerAdapter(childFragmentManager)
        adapter.addFragment(ActionsListFragment.newInstance(), "Actions")
        adapter.addFragment(StoreListFragment.newInstance(), "Stores")

        viewPager.adapter = adapter
        // The adapter must be set first, because setupWithViewPager builds its tabs from the
        // adapter's page titles.
        tabLayout.tabLayout.setupWithViewPager(viewPager)
    }

}

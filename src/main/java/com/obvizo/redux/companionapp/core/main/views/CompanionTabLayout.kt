/*
 * Wraps a Material TabLayout in a RelativeLayout so the tab strip can be placed from XML or built
 * in code. Each of the three constructors inflates the same layout into this view and looks up the
 * inner tab strip. The tabLayout property exposes that strip to callers, such as the pager setup.
 */
package com.obvizo.redux.companionapp.core.main.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.redux.R
import com.google.android.material.tabs.TabLayout

class CompanionTabLayout: RelativeLayout {

    /**
     * Every constructor assigns this, so reading tabLayout after construction never hits an
     * uninitialised lateinit.
     */
    private lateinit var mTabLayout: TabLayout;

    constructor(context: Context): super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_tab_layout, this, true);
        mTabLayout = findViewById(R.id.tab_layout)
    }

    /**
     * XML inflation uses this two-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_tab_layout, this, true);
        mTabLayout = findViewById(R.id.tab_layout)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_tab_layout, this, true);
        mTabLayout = findViewById(R.id.tab_layout)
    }

    val tabLayout: TabLayout get() = mTabLayout
}

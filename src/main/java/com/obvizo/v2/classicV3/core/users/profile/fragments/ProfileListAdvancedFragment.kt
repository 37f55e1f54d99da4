/*
 * Shows a profile screen inside the navbar frame supplied by SimpleNavbarFragment, swapping
 * between a logged-in and a not-logged-in profile view as the login state changes. onCreateView
 * inflates the profile layout into the superclass contentView. onViewCreated then binds the views,
 * styles the scroll view, pushes the container below the collapsed navbar, subscribes to the login
 * selector and initializes both child views with the section id. onScreenStateChanged later sets
 * the container's bottom padding from the insets, and manageProfileView keeps exactly one of the
 * two profile views visible.
 */
package com.obvizo.v2.classicV3.core.users.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedLoggedView
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedNotLoggedView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.data.Settings

class ProfileListAdvancedFragment : SimpleNavbarFragment() {

    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mProfileContainer: LinearLayout
    private lateinit var mProfileNotLoggedView: ProfileListAdvancedNotLoggedView
    private lateinit var mProfileLoggedView: ProfileListAdvancedLoggedView

    private val ID: Int = R.layout.profile_list_advanced

    init {
        recoverBundle(arguments)
    }

    /**
     * Returns a separate fragment whose bundle holds the section id and -1; the instance this is
     * called on is left unchanged.
     */
    fun newInstance(sectionId: String): ProfileListAdvancedFragment {
        val frag = ProfileListAdvancedFragment()
        frag.createBundle(sectionId, -1)
        return frag
    }

    override fun onCreateView(inflater: LayoutInflater, mainFrame: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, mainFrame, savedInstanceState)
        // The layout goes into contentView with attachToRoot true, but the superclass view is
        // returned, so the navbar frame stays the fragment's root view.
        inflater.inflate(ID, contentView, true)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init UI elements
        mScrollView = view.findViewById(R.id.profile_scroll_view)
        mProfileContainer = view.findViewById(R.id.profile_container)
        mProfileNotLoggedView = view.findViewById(R.id.profile_not_logged_view)
        mProfileLoggedView = view.findViewById(R.id.profile_logged_view)

        // With clipToPadding off, content is drawn inside the padding set below and scrolls under
        // the navbar and bottom inset instead of being cut off at the padding edge.
        mScrollView.clipToPadding = false

        // Style
        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(
            mSectionId, -1))

        attachNavbarToScroll(mScrollView)
        val paddingLeft = mProfileContainer.paddingLeft
        // The navbar height is added to the layout's own top padding, so 16 px plus a 56 px bar
        // gives 72 px. The collapsed height fits because isNavbarCollapsed always returns true.
        val paddingTop = mProfileContainer.paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId)
        val paddingRight = mProfileContainer.paddingRight
        val paddingBottom = mProfileContainer.paddingBottom
        mProfileContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // Add observer for user logged or unlogged
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn().observe(this, {
            // The fragment is the lifecycle owner, and each Boolean it emits switches which
            // profile view is visible.
            manageProfileView(it)
        })

        // Init UI
        mProfileNotLoggedView.initUI(mSectionId ?: "")
        // Both views are initialized whatever the current state, so a later visibility switch
        // needs no further setup. A null section id is passed as an empty string.
        mProfileLoggedView.initUI(mSectionId ?: "")
    }

    // region insets handling ------------------------------------------------------------------------------------------

    override fun onScreenStateChanged(state: InsetsManager.OnScreenState?) {
        // This relies on onViewCreated having run first, because reading an unset lateinit
        // mProfileContainer throws.
        val barHeight = InsetsManager.getInsetValue(mSectionId)

        val contentViewPaddingLeft = mProfileContainer.paddingLeft
        val contentViewPaddingTop = mProfileContainer.paddingTop
        val contentViewPaddingRight = mProfileContainer.paddingRight

        // Left, top and right are kept, and the top still includes the navbar offset. The bottom
        // is replaced by the inset value, not added to it, so repeated calls do not add up.
        mProfileContainer.setPadding(contentViewPaddingLeft,
            contentViewPaddingTop,
            contentViewPaddingRight,
            barHeight)
    }

    // endregion insets handling ---------------------------------------------------------------------------------------

    // region navbar behavior ------------------------------------------------------------------------------------------

    fun manageProfileView(isLoggedIn: Boolean) {
        // Exactly one view is visible at a time. GONE rather than INVISIBLE lets the hidden view
        // take no space in the container.
        if(isLoggedIn) {
            mProfileNotLoggedView.visibility = View.GONE
            mProfileLoggedView.visibility = View.VISIBLE
        } else {
            mProfileNotLoggedView.visibility = View.VISIBLE
            mProfileLoggedView.visibility = View.GONE
        }
    }

    override fun isNavbarCollapsed(): Boolean {
        // Always collapsed, which matches the collapsed navbar height used for the top padding.
        return true
    }

    // endregion navbar behavior ---------------------------------------------------------------------------------------
}

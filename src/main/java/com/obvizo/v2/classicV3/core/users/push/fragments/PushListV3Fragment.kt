/*
 * Shows a section's push history as a paged, pull-to-refresh list, and swaps to a configured empty
 * screen when no items are loaded. The navbar is built in onCreateView; views, adapter and swipe
 * layout are bound in onViewCreated, which then requests the first page from DataManager. Results
 * come back through pushsRetrieved or pushsNotRetrieved. The swipe layout's refresh and load-more
 * callbacks start further requests. mPage holds the next page to ask for, and mPushsList collects
 * every item shown across pages.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.adapter.PushListV3Adapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class PushListV3Fragment : SimpleNavbarFragment(), SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {

    private val LAYOUT_ID = R.layout.push_list_v3_fragment

    // Views bindings
    private lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mPushListAdapter: PushListV3Adapter
    private lateinit var mSwipeLayout: SwipeRefreshLayout
    private lateinit var mEmptyPushScrollView: ScrollView
    private lateinit var mEmptyPushContainer: LinearLayout
    private lateinit var mEmptyPushIcon: GBImageView
    private lateinit var mEmptyPushTitle: GBTextView

    /**
     * Page sent with the next request. It starts at 1, is reset to 1 on refresh and is replaced by
     * the container's nextPage after each success. A value of -1 turns load-more off.
     */
    private var mPage = 1
    /**
     * Holds every push loaded so far; the whole list is handed to the adapter after each response.
     */
    private val mPushsList: MutableList<GBPush> = mutableListOf()

    init {
        recoverBundle(arguments);
    }

    companion object {
        /**
         * The section id is stored in the arguments under the key "sectionId".
         */
        fun newInstance(sectionId: String): PushListV3Fragment {
            val fragment = PushListV3Fragment()
            val args = Bundle()
            args.putString("sectionId", sectionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated into the superclass's contentView and attached at once. The view
        // returned is the superclass's root, not this layout.
        inflater.inflate(LAYOUT_ID, contentView, true)
        setupNavbar()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwipeLayout = view.findViewById(R.id.swipe_layout)
        mRecyclerView = view.findViewById(R.id.push_recycler_view)
        mEmptyPushScrollView = view.findViewById(R.id.empty_push_scroll_view)
        mEmptyPushContainer = view.findViewById(R.id.empty_push_list_list)
        mEmptyPushIcon = view.findViewById(R.id.push_empty_icon)
        mEmptyPushTitle = view.findViewById(R.id.push_empty_title)

        mSwipeLayout.setBackgroundColor(Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId))
        mSwipeLayout.initUI(mSectionId, CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor(), true)

        initEmptyListView()

        mSwipeLayout.setCallbacks(this)
        mPushListAdapter = PushListV3Adapter(requireContext(), GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), mSectionId)
        mPushListAdapter.adapterConfigs
        mRecyclerView.setGBAdapter(mPushListAdapter)

        attachNavbarToScroll(mRecyclerView)
        // The top padding equals the collapsed navbar height so the first row starts below the
        // navbar, which isNavbarCollapsed keeps collapsed.
        mRecyclerView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        // Only this first request allows cached data; load-more and refresh both pass useCache
        // false.
        loadPushs(false, true)
    }

    override fun isCoverTransition(): Boolean {
        return Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER
    }

    private fun setupNavbar() {
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        // The cover transition setting picks both the back button's style and, in the click
        // handler below, how the screen closes.
        val backButton =
            if (isCoverTransition()) CommonNavbarButton.createDetailsBackButton(context, mSectionId)
            else CommonNavbarButton.createBackButton(context, mSectionId);
        mNavbar.addLeftButton(backButton
        ) { if (isCoverTransition()) finishWithSwipeAnimation() else activity?.finish() }

        // The settings button is added only when the section enables scheduled push display; it
        // opens PushSettingsV3Activity for this section.
        if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            val filledButton = CommonNavbarButton.createSettingsFilledButton(context, mSectionId);
            filledButton.setContentDescription(Languages.getAccessibilityProfileV3PushSettingsOpen());
            mNavbar.addRightButton(filledButton
            ) { PushSettingsV3Activity.startActivity(requireContext(), mSectionId) }
        }
    }

    private fun initEmptyListView() {
        mEmptyPushContainer.setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))
        mEmptyPushIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).image, Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).color))
        mEmptyPushTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        mEmptyPushTitle.text = Languages.getProfileV3PushHistoryEmpty()
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    override fun isDragEnabled(): Boolean {
        return false
    }

    /**
     * Whether the list is cleared depends on what started the request. A refresh clears it and a
     * load-more keeps it. Any other response, such as the first load, clears it unless the
     * container is flagged as load-more. Example: the first page returns 20 items with nextPage 2,
     * and a load-more then returns 15 with nextPage -1, so the list holds 35 and load-more is
     * switched off.
     */
    override fun pushsRetrieved(container: IDataManager.PushsContainer?) {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false)
            mPushsList.clear()
        } else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false)
        else {
            if (!container!!.isLoadMore) {
                mPushsList.clear()
            }
        }

        // The container is dereferenced with !!, so a null container throws here.
        mPage = container!!.nextPage
        mSwipeLayout.setLoadMoreEnabled(mPage != -1)
        val pushs = container.pushs
        mPushsList.addAll(pushs)
        mPushListAdapter.addListData(mPushsList, true)
        refreshListViews()
    }

    /**
     * On failure only the spinners stop. mPage and the list stay as they were, so the next
     * load-more asks for the same page again.
     */
    override fun pushsNotRetrieved() {
        if (mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false)
        else if (mSwipeLayout.isLoadingMore())
            mSwipeLayout.setLoadingMore(false)

        refreshListViews()
    }

    /**
     * Besides swapping visibility, the swipe layout's target is moved to whichever view is shown,
     * so pull-to-refresh still works on the empty screen.
     */
    private fun refreshListViews() {
        if (mPushsList.size == 0) {
            mEmptyPushScrollView.setVisibility(View.VISIBLE)
            mRecyclerView.setVisibility(View.GONE)
            mSwipeLayout.setTarget(mEmptyPushScrollView)
        } else {
            mEmptyPushScrollView.setVisibility(View.GONE)
            mRecyclerView.setVisibility(View.VISIBLE)
            mSwipeLayout.setTarget(mRecyclerView)
        }
    }

    private fun loadPushs(loadMore: Boolean, useCache: Boolean) {
        DataManager.instance().getPushs(this, mSectionId, mPage, loadMore, useCache, true, true)
    }

    /**
     * Requests whatever page the last successful response set in mPage.
     */
    override fun onLoadMore() {
        loadPushs(true, false)
    }

    /**
     * Logs a refresh stat with the section title, then restarts from page 1. The list itself is
     * only cleared once pushsRetrieved sees the refreshing state.
     */
    override fun onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId))
        mPage = 1
        loadPushs(false, false)
    }

}

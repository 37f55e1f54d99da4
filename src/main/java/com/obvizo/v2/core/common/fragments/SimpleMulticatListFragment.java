/*
 * Abstract base for list fragments of a content section. It keeps a section id and subsection
 * index in the fragment arguments, and on creation it reads them back along with the category
 * template. It inflates a shared root layout holding a progress bar and an empty-content image,
 * and sends swipe refresh and load-more requests to DataManager with itself as the items listener.
 * Once the view exists it computes the height taken by the navbar plus the category header, and
 * subclasses can tie the navbar to a list's scrolling.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;

public abstract class SimpleMulticatListFragment extends Fragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

    public String mSectionId = null;
    protected int mSubsectionIndex = -1;
    protected int mTabIndex = -1;
    protected String mNextPage;
    protected String mSortingName;
    protected View mRootView;
    private ViewGroup mContentView;
    protected ProgressBar mProgressBar;
    protected ImageView mNoContentImage;
    ArrayList<GBItem> mItemsList;
    protected int mUnderNavbarHeight;
    protected CommonNavbar mNavbar;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    protected int mCircleHeight = 0;

    public SimpleMulticatListFragment() {
        // A new fragment has no arguments yet, so this normally leaves the defaults; onCreate runs
        // the recovery again once arguments are set.
        recoverBundle(getArguments());
    }

    protected void recoverBundle(Bundle savedInstanceState) {
        // Process sectionId and SubSection index
        if (savedInstanceState != null) {
            // The id is only overwritten when present, so a value set through setSectionId
            // survives a bundle without the key.
            if (savedInstanceState.getString("sectionId") != null) {
                mSectionId = savedInstanceState.getString("sectionId");
            }

            mSubsectionIndex = savedInstanceState.getInt("subsection_index", -1);

            // A category template is used only when subsections are enabled and there are at least
            // two of them; with a count of 1 it stays NONE.
            mCategoryTemplate = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) &&
                    (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
                    ? Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) : SettingsConstants.CategoryTemplate.NONE;
        }
    }

    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();

        // Existing arguments are reused so that keys stored earlier are kept alongside the new
        // ones.
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    protected Bundle createBundle(String sectionId, int subSectionIndex) {
        Bundle bundle = createOrGetBundle();

        bundle.putString("sectionId", sectionId);
        bundle.putInt("subsection_index", subSectionIndex);

        this.setArguments(bundle);

        mSectionId = sectionId;

        // The bundle keeps the raw index while the field is clamped: passing -1 stores -1 in the
        // arguments but sets the field to 0, and a later recoverBundle reads -1 back.
        if (subSectionIndex >= 0) {
            mSubsectionIndex = subSectionIndex;
        }
        else {
            mSubsectionIndex = 0;
        }

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are restored before super.onCreate, and the item list starts empty on every
        // creation.
        recoverBundle(getArguments());

        mItemsList = new ArrayList<>();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);

        mContentView = (ViewGroup) mRootView.findViewById(R.id.multicat_page_root);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.root_list_progressbar);
        mNoContentImage = (ImageView) mRootView.findViewById(R.id.no_content_image);
        mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl()));

        // This needs the category template restored in onCreate and an attached context, since
        // requireContext throws otherwise.
        computeUnderNavbarHeight();

        return mRootView;
    }

    /**
     * SwipeRefreshLayout callbacks
     */

    @Override
    public void onRefresh() {
        // Tracking
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        // A refresh requests the first page again and does not pass the next-page token.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Load-more continues from the stored next-page token with the current sorting name.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

    /**
     * Accessors
     */

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    protected ViewGroup getContentView() {
        return mContentView;
    }

    /**
     * UI methods
     */
    protected void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's layout space.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    protected void computeUnderNavbarHeight() {
        mCircleHeight = CategoryUtils.INSTANCE.getCategoryHeight(requireContext(), mCategoryTemplate, mSectionId);
        boolean isRoot = false;
        // The navbar counts as root only when the parent fragment is a SimpleNavbarPagerFragment
        // that reports root navigation; any other parent gives false.
        if (getParentFragment() instanceof SimpleNavbarPagerFragment) {
            isRoot = ((SimpleNavbarPagerFragment) getParentFragment()).isOnRootNavigation();
        }
        // For example, a navbar height of 56 plus a category height of 0 gives 56.
        mUnderNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId, isRoot) + mCircleHeight;
    }

    public void setNavbar(CommonNavbar navbar) {
        mNavbar = navbar;
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Only the field changes: the arguments and the category template are not updated, so the
     * value is lost when the fragment is recreated from its arguments.
     */
    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    public int getSubsectionIndex() {
        return mSubsectionIndex;
    }

    public void setSubsectionIndex(int mSubsectionIndex) {
        this.mSubsectionIndex = mSubsectionIndex;
    }

    protected void attachNavbarToScroll(RecyclerView recyclerView) {
        // Does nothing when no navbar has been set, so setNavbar must come before this call.
        if (mNavbar != null && recyclerView != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setRecycler(recyclerView)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }

    protected void attachNavbarToScroll(ListView listView) {
        if (mNavbar != null && listView != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setListview(listView)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }

    /**
     * Default threshold of 0; subclasses override it to change when the navbar animates.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }
}

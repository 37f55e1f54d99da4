/*
 * Shows a horizontally swipeable set of public user profiles, one ProfilePublicDetailFragment page
 * per user in the item list that DetailSwipeActivity holds in mItems. onCreate reads the starting
 * index and section id from the intent extras and builds the section-styled navbar and background.
 * It then binds the inherited pager adapter, which asks nbFragments and newFragment for its pages.
 * Each page change stores the index in the shared view model and announces the user's display name
 * followed by the localized profile word for accessibility. attachNavbarToScroll ties the navbar
 * to a given scroll view.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfilePublicDetailFragment;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class ProfilPublicDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener
{
  /**
   * Same list object as mItems, read with its element type; pager positions index directly into
   * it.
   */
  private List<GBUser> mUsers;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    // The double cast through List<?> lets the inherited item list be read as users without
    // copying it.
    mUsers = (List<GBUser>) (List<?>) mItems;

    int currentItemIndex = extras.getInt("selectedItem");
    mSectionId = extras.getString("sectionIndex");

    getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);

    mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
    mNavbar.removeClickOnNavbarLogo();
    addBackButtonToNavbar();


    mDragLayout = (VerticalDragLayout)findViewById(R.id.main_content);

    // When dragging is off, the layout is told so explicitly.
    if (isDragEnabled())
    {
      manageDragLayout();
    }
    else
    {
      mDragLayout.setIsDragEnabled(false);
    }

    ImageView backgroundDrawable = (ImageView) findViewById(R.id.main_background);
    backgroundDrawable.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

    int startColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);

    // A configured color of 0, which is fully transparent in ARGB, falls back to white as the
    // gradient start color.
    if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
    {
      startColor = Color.WHITE;
    }

    backgroundDrawable.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), startColor));
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backgroundDrawable.getLayoutParams();
    // With an opaque navbar the background starts below the collapsed navbar height, and the drag
    // layout gets the same offset so both stay aligned.
    if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
    {
      params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
      mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
    }
    backgroundDrawable.setLayoutParams(params);

    mPager = (ViewPager) findViewById(R.id.viewpager);
    mPager.setAdapter(mPagerAdapter);
    mPager.addOnPageChangeListener(this);
    // The adapter is refreshed before setCurrentItem so the pager knows the page count when it
    // jumps to the requested index.
    mPagerAdapter.notifyDataSetChanged();
    mPager.setCurrentItem(currentItemIndex);

    mViewModel.setSelectedItemIndex(currentItemIndex);

    // ViewPager fires onPageSelected when setCurrentItem moves to a different page, and that
    // listener makes the announcement. For index 0 the pager is already on that page, so the
    // announcement is made here instead.
    if (currentItemIndex == 0) {
      AccessibilityUtils.Companion.announceAccessibilityEvent(this, mUsers.get(currentItemIndex).getDisplayName() + " " + Languages.getProfile());
    }

  }

  @Override
  protected Fragment newFragment(int position)
  {
    // Each page gets the section id, the user at that position and the position itself.
    return ProfilePublicDetailFragment.newInstance(mSectionId, mUsers.get(position), position);
  }

  @Override
  protected int nbFragments()
  {
      return mUsers.size();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    // Keeps the view model in step with the swipe before announcing the newly shown user.
    mViewModel.setSelectedItemIndex(position);
    AccessibilityUtils.Companion.announceAccessibilityEvent(this, mUsers.get(position).getDisplayName() + " " + Languages.getProfile());
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  public void attachNavbarToScroll(ObservableScrollView scrollView)
  {
    // Does nothing when the navbar has not been built or no scroll view is given; otherwise the
    // navbar is bound to the scroll view with an animation threshold of 0.
    if (mNavbar != null && scrollView != null)
    {
      new NavbarScrollHelper.Builder(mNavbar)
              .setScrollView(scrollView)
              .setAnimThreshold(0)
              .build();
    }
  }

  @Override
  protected void refreshContent() {

  }

  @Override
  protected boolean observeSubscriptionUpdates() {
    // Opts this screen out of the base class's subscription update handling.
    return false;
  }


}

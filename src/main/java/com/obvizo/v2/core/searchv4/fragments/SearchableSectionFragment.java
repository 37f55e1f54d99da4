/*
 * Abstract base fragment for sections that search from the navbar. The layout is built once and
 * cached, and a NavbarSearchView is put on the left of the navbar. A recent-search list is shown
 * while the user is searching and hidden when they are not. Whether the soft keyboard is open is
 * inferred from a global layout listener on the activity's content view. Touches outside edit
 * texts close the keyboard, and both paths go through the same visibility switch. The layout
 * listener is unregistered in onDestroy.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.facebook.login.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.searchv4.views.RecentSearchContainerView;

abstract public class SearchableSectionFragment extends SimpleNavbarFragment implements NavbarSearchView.OnSearchListener, RecentSearchContainerView.OnRecentSearchSelectedListener {

    private final static String TAG = SearchableSectionFragment.class.getSimpleName();

    /**
     * Search view background while focused or while the keyboard is open: the contrast colour at
     * 18% opacity; the off-focus value below uses 10%.
     */
    private int mNavbarBackgroundColorOnFocus;

    private int mNavbarBackgroundColorOffFocus;

    /**
     * Last keyboard state reported, so the visibility callbacks fire only on an open/closed
     * transition.
     */
    private boolean isKeyboardOpen = false;

    /**
     * Smallest root-to-content height gap seen so far, used as the "keyboard closed" baseline; -1
     * until the first layout pass.
     */
    private int mBaseHeightDiff = -1;

    /**
     * Kept with the listener so onDestroy can unregister it from the same view's observer.
     */
    private View mActivityRootView;

    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    protected NavbarSearchView mNavbarSearchView;

    protected RecentSearchContainerView mRecentSearchContainerView;

    private ViewGroup mLayoutContent;

    private View mFragmentLayout;

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The whole setup runs only on the first call; later calls return the cached view, so
        // listeners and the navbar search view are not added twice.
        if (mFragmentLayout == null) {
            // Wrapping the inflater in the AppCompat no-action-bar theme makes both the super
            // layout and the base layout below inflate with that theme.
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_NoActionBar);
            LayoutInflater wrapperInflater = inflater.cloneInContext(contextThemeWrapper);
            mFragmentLayout = super.onCreateView(wrapperInflater, container, savedInstanceState);
            wrapperInflater.inflate(com.obvizo.blockislandx.R.layout.searchable_section_base_layout, getContentView(), true);

            // Top padding equal to the navbar height starts the content below the navbar.
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            // Get views
            mLayoutContent = mFragmentLayout.findViewById(com.obvizo.blockislandx.R.id.layout_content);
            mRecentSearchContainerView = mFragmentLayout.findViewById(com.obvizo.blockislandx.R.id.recent_search_container);
            mRecentSearchContainerView.initUI(mSectionId);
            mRecentSearchContainerView.setOnRecentSearchSelectedListener(this);

            // Navbar layout setup
            mNavbar.removeRightButtons();
            mNavbar.getTitle().setVisibility(View.GONE);
            mNavbar.getTitleImage().setVisibility(View.GONE);

            // Contrast colour depends on the navbar background: a value below the threshold colour
            // gives white, any other gives black. Both focus shades are derived from it.
            int contrastBg = NavbarSettings.getGbsettingsNavbarBackgroundcolor() < Color.parseColor("#666666") ? Color.WHITE : Color.BLACK;
            mNavbarBackgroundColorOnFocus = UiUtils.addOpacity(contrastBg, 0.18f);
            mNavbarBackgroundColorOffFocus = UiUtils.addOpacity(contrastBg, 0.1f);

            // setupUITouches reaches only views that exist now, so the search view added below
            // gets no touch listener from it.
            setListenerKeyboardVisibility();
            setupUITouches(mFragmentLayout);

            // Add search view in navbar
            mNavbarSearchView = new NavbarSearchView(getContext());
            mNavbarSearchView.initUI(mSectionId, this);
            mNavbar.addLeftView(mNavbarSearchView);
            // Align to left
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNavbarSearchView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
            mNavbarSearchView.setLayoutParams(layoutParams);
        }

        return mFragmentLayout;
    }

    /**
     * Catch touch event to detect outside search view to close keyboard
     */
    public void setupUITouches(View view) {
        // Every non-EditText view becomes focusable and gets a touch listener, replacing any
        // listener it had. On touch it hides the keyboard, resets the search UI and takes focus
        // away from the edit text. Returning false lets the touch still reach the view's own
        // handling.
        if (!(view instanceof EditText)) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    onKeyboardVisibilityChanged(false);
                    v.requestFocus();
                    return false;
                }
            });
        }
        // ViewGroups get the listener above and then recurse into each child, so the whole subtree
        // is covered.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUITouches(innerView);
            }
        }
    }

    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
        // Focus drives the same visual switch as keyboard visibility, but it does not clear focus.
        if (hasFocus) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOffFocus);
        }
    }

    /**
     * Apply UI changes if keyboard state changes
     */
    private void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        // Closing also clears focus from the edit text and the search view, so the next tap raises
        // a fresh focus change.
        if (keyboardVisible) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOffFocus);
            mNavbarSearchView.getEditText().clearFocus();
            mNavbarSearchView.clearFocus();
        }
    }

    @Override
    public void onRecentSearchClick(String recentSearch) {
        // The keyword is set before the search runs, and the list is hidden first so it does not
        // cover the results.
        mNavbarSearchView.setSearchKeyword(recentSearch);
        mRecentSearchContainerView.setVisibility(View.GONE);
        mNavbarSearchView.executeSearch();
    }

    private void setListenerKeyboardVisibility() {

        // android.R.id.content is the activity's content container; its height shrinks when the
        // window resizes for the keyboard.
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mActivityRootView = activityRootView;

        mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The gap between the window root and the content view grows when the soft
                // keyboard shrinks the content; over 100 px beyond the smallest gap seen counts
                // as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // Example: the first pass gives a gap of 75 px, which becomes the baseline. The
                // keyboard opens, the gap becomes 900, and 825 > 100 counts as open. When the gap
                // returns to 75 it counts as closed. A smaller gap later lowers the baseline.
                if (mBaseHeightDiff < 0 || heightDiff < mBaseHeightDiff) {
                    mBaseHeightDiff = heightDiff;
                }
                if (heightDiff - mBaseHeightDiff > 100) {
                    // Only the closed-to-open transition calls the callback; repeated layouts
                    // while open do nothing.
                    if (!isKeyboardOpen) {
                        onKeyboardVisibilityChanged(true);
                    }
                    isKeyboardOpen = true;
                } else if (isKeyboardOpen) {
                    onKeyboardVisibilityChanged(false);
                    isKeyboardOpen = false;
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
    }

    @Override
    public void onDestroy() {
        // Both fields are null if onCreateView never ran, so the removal is skipped then.
        if (mActivityRootView != null && mKeyboardLayoutListener != null) {
            mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Container inside the base layout where subclasses place their own content.
     */
    public ViewGroup getLayoutContent() {
        return mLayoutContent;
    }
}

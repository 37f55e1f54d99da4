package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * An activity that shows sections: one root section at a time in mContent (the fragment
 * FragmentFactory makes for it), the screens pushed over it (back stack, named by their section),
 * and the login / not authorized overlay of HomeBaseActivity over all of them.
 * Subclasses set mContent, the container of the sections.
 */
public abstract class RootActivity extends HomeBaseActivity {

    public static final String TAG = RootActivity.class.getSimpleName();

    /** The container of the section fragments */
    protected ViewGroup mContent;

    private String mRootSectionId;

    /**
     * Told when the subsection (category) shown changes.
     */
    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int subsectionIndex);
    }

    /**
     * Told when the sorting tab selected changes.
     */
    public interface SortingChangeListener {
        void notifyChangeSorting(int newSortingIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A subclass may set its layout and mContent before this (HomeRootActivity): HomeBaseActivity
        // lays out the overlay's root view, and the subclass's layout is put back inside it.
        View ownLayout = null;
        if (mContent != null) {
            ViewGroup windowContent = findViewById(android.R.id.content);
            ownLayout = windowContent != null && windowContent.getChildCount() > 0 ? windowContent.getChildAt(0) : null;
        }

        super.onCreate(savedInstanceState);

        if (ownLayout != null && ownLayout.getParent() == null && mMainContainer != null) {
            mMainContainer.addView(ownLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The section at the root of what is shown (the one of the menu), null before one is opened.
     */
    @Override
    public String getRootSectionId() {
        return mRootSectionId;
    }

    /**
     * Shows the section as the root section, in place of the one shown and of all the screens
     * pushed over it. A click-to section follows its link instead.
     *
     * @return the section's fragment, null for a click-to section
     */
    public Fragment switchMenuEntry(String sectionId) {
        // A link to one category of the section opens on it
        int position = 0;
        String category = getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION");
        if (sectionId != null && sectionId.equals(getIntent().getStringExtra("sectionId")) && Utils.isStringValid(category)) {
            try {
                position = Integer.parseInt(category);
            } catch (NumberFormatException e) {
                GBLog.w(TAG, "Invalid category " + category);
            }
        }
        return switchSwipeCategorieEntry(sectionId, position);
    }

    /**
     * @param originKey where the request comes from (a menu element, a link)
     */
    public Fragment switchMenuEntry(String sectionId, String originKey) {
        GBLog.d(TAG, "Section " + sectionId + " asked by " + originKey);
        return switchMenuEntry(sectionId);
    }

    /**
     * Shows the section on one of its categories (subsections).
     */
    public Fragment switchSwipeCategorieEntry(String sectionId, Integer categoryIndex) {
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(this, sectionId);
            return null;
        }
        Fragment fragment = FragmentFactory.createSimpleNavbarFragment(sectionId, categoryIndex == null ? 0 : categoryIndex, false);
        openFragment(sectionId, fragment, false);
        return fragment;
    }

    /**
     * Shows the fragment as the root section's screen.
     *
     * @param addToBackStack true to let back come back to the screen shown before
     */
    public void openFragment(String sectionId, Fragment fragment, boolean addToBackStack) {
        if (fragment == null || mContent == null) {
            GBLog.e(TAG, "No fragment or no container for section " + sectionId);
            return;
        }
        mRootSectionId = sectionId;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!addToBackStack && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(mContent.getId(), fragment, sectionId);
        if (addToBackStack) {
            transaction.addToBackStack(sectionId);
        }
        transaction.commitAllowingStateLoss();
        // the section's own restriction brings the login
        manageOverlayFragments();
    }

    /**
     * Shows the fragment over the screens shown; back removes it.
     */
    public void pushFragment(String sectionId, Fragment fragment, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        if (fragment == null || mContent == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation)
                .add(mContent.getId(), fragment, sectionId)
                .addToBackStack(sectionId)
                .commitAllowingStateLoss();
    }

    /**
     * Removes the screen pushed last; with none, back is pressed.
     */
    public void popFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            onBackPressed();
        }
    }

    /**
     * After a login or a logout: the login / not authorized overlay follows the new state.
     */
    public void refreshLoginState() {
        manageOverlayFragments();
    }
}

/*
 * Hosts an externally supplied fullscreen menu view inside this fragment's content area, below a
 * navbar that the superclass provides. The menu view may be handed over before or after the
 * fragment's view exists. attachTabbarFullscreenMenuView stores it and inserts it at once if the
 * container is ready. onCreateView inserts any stored view when the container is first built. Both
 * paths then stretch the view to fill the container and refresh it.
 */
package com.obvizo.v2.core.roots.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

public class TabbarRootOtherMenuFragment extends SimpleNavbarFragment
{


    private FrameLayout layoutMenuContainer;
    private ViewGroup layoutContainer;

    private TabBarFullscreenRootMenuView attachedTabbarFullscreenMenuView;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mSectionId = "other";

        // The inflated hierarchy is cached, so later calls return the same container instead of
        // inflating again; only the right navbar buttons are cleared on every call.
        if (layoutContainer == null)
        {
            layoutContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            inflater.inflate(R.layout.tabbar_root_other_menu_layout, getContentView(), true);


            layoutMenuContainer = layoutContainer.findViewById(R.id.layout_root_other_menu_container);
            if(attachedTabbarFullscreenMenuView != null)
            {
                layoutMenuContainer.removeAllViews();
                layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
                setupMenuLayoutParams();
            }
        }


        mNavbar.removeRightButtons();
        return layoutContainer;
    }

    private void setupMenuLayoutParams()
    {
        // Runs only after addView, because a FrameLayout converts the child's params to
        // FrameLayout.LayoutParams when adding it, which makes this cast hold; width and height
        // are changed in place on that params object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) attachedTabbarFullscreenMenuView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        attachedTabbarFullscreenMenuView.refreshUIElements();
    }

    public void attachTabbarFullscreenMenuView(TabBarFullscreenRootMenuView attachedTabbarFullscreenMenuView)
    {

        if(attachedTabbarFullscreenMenuView != null)
        {
            // A view can have only one parent, and addView throws if it already has one, so the
            // menu is first detached from wherever it was shown before.
            if(attachedTabbarFullscreenMenuView.getParent() != null && attachedTabbarFullscreenMenuView.getParent() instanceof ViewGroup)
            {
                ((ViewGroup)attachedTabbarFullscreenMenuView.getParent()).removeView(attachedTabbarFullscreenMenuView);
            }
            this.attachedTabbarFullscreenMenuView = attachedTabbarFullscreenMenuView;
            // Before onCreateView has run the container is null, so the view is only stored here
            // and gets added in onCreateView.
            if(layoutMenuContainer != null)
            {
                layoutMenuContainer.removeAllViews();
                layoutMenuContainer.addView(this.attachedTabbarFullscreenMenuView);
                setupMenuLayoutParams();
            }
        }
    }

    /**
     * Reports whether a menu view was ever stored, not whether it is currently in the layout; a
     * null argument never sets it.
     */
    public boolean isAlreadyViewAttached()
    {
        return attachedTabbarFullscreenMenuView != null;
    }

    @Override
    protected boolean isNavbarCollapsed()
    {
        return true;
    }
}

/*
 * Drawer-based root mode. It replaces the base layout with a DrawerLayout layout, puts the menu
 * view into the drawer container, and keeps the drawer and the menu flag in step. showMenu and
 * hideMenu move the drawer only when the base class reports a transition. Drawer callbacks call
 * them back, so a user swipe updates the flag, while a programmatic open does not loop because the
 * second call finds the flag already set.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

public abstract class BaseSwipeRootBrowsingActivity<TypeMenu extends AbsRootMenuView> extends AbsRootBrowsingActivity<TypeMenu> implements DrawerLayout.DrawerListener {
	
	private DrawerLayout mDrawerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.browsing_root_base_swipe_activity);
		
		// The second setContentView replaced the base layout, so the containers must be looked up
		// again in the new one.
		mContent = (ViewGroup) findViewById(R.id.root_activity_content);
		mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.root_activity_drawer_layout);
		
		setupDrawerLayout();
		
		initUI();
	}
	
	protected void setupDrawerLayout() {	
		// getRootMenuView must already be non-null here, before initUI runs.
		mMenuContainer.addView(getRootMenuView());

		mDrawerLayout.closeDrawer(getMenuContainer());
		mDrawerLayout.addDrawerListener(this);

		// The content-opacity setting chooses a half-transparent black scrim that dims the content
		// behind the open drawer; otherwise the scrim is fully transparent.
		if(BrowsingSettings.getGBSettingsRootBrowsingContentopacity(getBrowsingModeType())){
			mDrawerLayout.setScrimColor(0x80000000);
		} else {
			mDrawerLayout.setScrimColor(0x00000000);
		}
	}

	@Override
	public boolean showMenu() {
		if (super.showMenu()) {
			mDrawerLayout.openDrawer(getMenuContainer());
			return true;
		}
		return false;
	}

	@Override
	public boolean hideMenu() {
		if (super.hideMenu()) {
			mDrawerLayout.closeDrawers();
			return true;
		}
		return false;
	}

	/**
	 * Swipe listeners
	 */
	@Override
	public void onDrawerOpened(View drawerView) {
		showMenu();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		hideMenu();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// Do nothing
	}	
	
	@Override
	public void onDrawerStateChanged(int newState) {
		// Do nothing
	}
	
	@Override
	protected int getInitialNavigationDepth() {
		return 1;
	}
}

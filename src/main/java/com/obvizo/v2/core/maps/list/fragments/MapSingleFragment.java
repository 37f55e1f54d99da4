/*
 * Shows one map for a section inside a bordered, padded container under a navbar. onCreateView
 * pads the content view with the section margins, adding the navbar height to the top. It then
 * inflates the map layout, colours the background and borders from settings, and places a
 * MapListFragment in the border container through the child fragment manager. A progress bar and
 * the container swap visibility: in either swipe root activity the progress starts visible, and
 * the sliding pane callbacks toggle the two while a panel moves, opens or closes.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

public class MapSingleFragment extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener  {

    private static final String TAG = MapSingleFragment.class.getSimpleName();

    private ProgressBar mapProgress;
    private RelativeLayout borderContainer;

    public static MapSingleFragment newInstance(String sectionId) {
        MapSingleFragment fragment = new MapSingleFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Size container
        int sectionMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int sectionMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int sectionMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int sectionMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // The navbar height is added to the top padding; a top margin of 10 with a navbar of 56
        // gives 66.
        int navbarHeight = mNavbar.getNavBarHeight();
        sectionMarginTop += navbarHeight;

        this.getContentView().setPadding(sectionMarginLeft, sectionMarginTop, sectionMarginRight, sectionMarginBottom);
        
        // Inflate content
        inflater.inflate(R.layout.map_fragment, getContentView());

        //Progress & container
        mapProgress = (ProgressBar) view.findViewById(R.id.map_progress);
        borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);

        // Set background color
        borderContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

        // Create map
        addMap(borderContainer);
        
        // Set borders
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        view.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

        // In either swipe root activity the progress bar is shown and the container keeps its
        // layout visibility until the swipe callbacks change it; anywhere else the map container
        // is shown at once.
        if (getActivity() instanceof SwipeRootBrowsingActivity) {
            mapProgress.setVisibility(View.VISIBLE);
        } else if (getActivity() instanceof LittleSwipeRootBrowsingActivity) {
            mapProgress.setVisibility(View.VISIBLE);
        } else {
            mapProgress.setVisibility(View.INVISIBLE);
            borderContainer.setVisibility(View.VISIBLE);
        }
        return view;
    }
    
    private void addMap(RelativeLayout borderContainer) {
    	
    	// The container keeps its layout id: the child fragment manager looks it up only inside this
    	// fragment's view, and it stays the same when the view or the fragment is recreated. A map
    	// restored there has lost its section, so it is replaced.
    	 
        Fragment fragment = new MapListFragment(mSectionId);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The child fragment manager ties the map fragment to this fragment's lifecycle. The tag
        // uses this fragment's hashCode.
        ft.replace(borderContainer.getId(), fragment, "map" + this.hashCode());
        // commit only schedules the transaction, so the map fragment is not yet attached when
        // onCreateView returns.
        ft.commit();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
    
    /**
     * isFragmentVisible is not read: progress is shown and the map hidden at every swipe start.
     */
    public void onSwipeAnimationStart(boolean isFragmentVisible) {
    	mapProgress.setVisibility(View.VISIBLE);
    	borderContainer.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The two views always end in opposite states: true shows progress and hides the map, false
     * hides progress and shows the map.
     */
    public void onSwipeAnimationEnd(boolean isFragmentVisible) {
    	mapProgress.setVisibility(isFragmentVisible ? View.VISIBLE :  View.INVISIBLE);
    	borderContainer.setVisibility(isFragmentVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A closed panel ends the swipe with false, which reveals the map.
     */
    @Override
    public void onPanelClosed(View panel) {
    	onSwipeAnimationEnd(false);
    }
    
    @Override
    public void onPanelOpened(View panel) {
    	onSwipeAnimationEnd(true);
    }
    
    /**
     * Called as the pane moves, so the map stays hidden behind the progress bar for the whole
     * drag.
     */
    @Override
    public void onPanelSlide(View view, float progress) {
    	onSwipeAnimationStart(false);
    }
}

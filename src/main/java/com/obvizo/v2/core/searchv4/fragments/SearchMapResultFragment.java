/*
 * Puts a map layer over the search result list, with a floating button that switches between the
 * two. The view is built once in onCreateView: a full-size container holding a child
 * SearchMapFragment, plus the button, whose taps call toggleMapVisibility. The map is shown or
 * hidden by scrolling the container's content: a scroll of zero means visible and minus the screen
 * height means hidden, either at once or animated by ScrollAnim. Each API response refreshes the
 * map points, and tapping a marker's info window opens SearchDetailActivity at that item's list
 * position.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class SearchMapResultFragment extends SearchResultFragment {

    /**
     * Tag for the child map fragment in the child fragment manager; it is built from the parent
     * class name plus a suffix.
     */
    private static final String TAG_MAP_FRAGENT = SearchResultFragment.class.getName() + "MapFragment";

    private RelativeLayout mMapContainer;

    private ImageButton mImageButton;
    /**
     * Accumulated result items shown on the map. A non-paging response replaces this list and a
     * paging response appends to it.
     */
    private ArrayList<GBItem> mapPoints;

    /**
     * Screen height in pixels, used as the scroll distance that pushes the map content off screen
     * when hidden.
     */
    private int mDeviceHeight;
    private SearchMapFragment searchMapFragment;
    private ViewGroup mFragmentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceHeight = UiUtils.getScreenHeight(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the layout only on the first call; later calls return the same cached view tree,
        // so the map fragment and button are never added twice.
        if (mFragmentLayout == null) {
            mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            mMapContainer = new RelativeLayout(getContext());
            // A fixed id is required because the fragment transaction below attaches the map
            // fragment to this container by id.
            mMapContainer.setId(R.id.map_container);
            mFragmentLayout.addView(mMapContainer);

            // Update map container size
            ViewGroup.LayoutParams mapContainerLp = mMapContainer.getLayoutParams();
            mapContainerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mapContainerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMapContainer.setLayoutParams(mapContainerLp);

            searchMapFragment = new SearchMapFragment(mSectionId);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(mMapContainer.getId(), searchMapFragment, TAG_MAP_FRAGENT);
            fragmentTransaction.commit();

            // Floating button toggling between map and list
            mImageButton = new ImageButton(getContext());
            mFragmentLayout.addView(mImageButton);
            ViewGroup.LayoutParams imageButtonLp = mImageButton.getLayoutParams();
            // This cast only works if the root returned by the superclass is a RelativeLayout,
            // since the parent generates the button's layout params.
            RelativeLayout.LayoutParams imageButtonRlp = (RelativeLayout.LayoutParams) imageButtonLp;
            imageButtonRlp.height = imageButtonRlp.width = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_size);
            imageButtonRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageButtonRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageButtonRlp.rightMargin = imageButtonRlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);
            mImageButton.setLayoutParams(imageButtonRlp);
            int iconPadding = UiUtils.convertDpToPixel(10);
            mImageButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The button starts hidden and only appears once a response brings at least one
            // result.
            mImageButton.setVisibility(View.GONE);
            mImageButton.setContentDescription(Languages.getAccessibilityMapListButton());

            // Scrolls the map off screen without animation, so the list is what the user sees
            // first. This also sets the button's unselected state before its icons are built.
            changeMapVisibility(false, false);
            customizeFloatingButton(mImageButton);

            mImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    toggleMapVisibility();
                }
            });

            searchMapFragment.setClickOnMarker(new GoogleMap.OnInfoWindowClickListener(){
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Maps the tapped marker back to its result item. Markers with no keeper entry
                    // are ignored.
                    GBMapMarkerKeeper markerKeeper = searchMapFragment.getCurrentMarkers().get(marker);
                    if(markerKeeper != null) {
                        dispatchClickOnMarker(markerKeeper.getItemPositionInList());
                    }
                }
            });
        }

        return mFragmentLayout;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);
        ViewGroup.MarginLayoutParams marginFloatingButton = (ViewGroup.MarginLayoutParams) mImageButton.getLayoutParams();
        // The bottom margin is the section's current inset plus the normal margin, so the button
        // stays clear of system bars. For example, a 48 px inset plus a 16 px margin gives 64 px.
        marginFloatingButton.bottomMargin = InsetsManager.INSTANCE.getInsetValue(mSectionId) + getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);
        mImageButton.setLayoutParams(marginFloatingButton);
    }

    @Override
    public void onAPIResponse(GBSearchResponseData responseData, boolean isPaging) {
        // The superclass handles the list first. A null response or null item list leaves the map
        // and button as they are.
        super.onAPIResponse(responseData, isPaging);
        //Case that there are actually some results
        if (responseData != null && responseData.getListItems() != null) {
            if (!responseData.getListItems().isEmpty()) {
                // Add the points of interest if we got some results
                if(!isPaging) {
                    // Copies the items so later paging appends do not modify the response's own
                    // list.
                    mapPoints = new ArrayList<GBItem>(responseData.getListItems());
                } else {
                    mapPoints.addAll(responseData.getListItems());
                }
                // The map always receives the full accumulated list, not just the new page.
                searchMapFragment.refreshMapPoints(mapPoints, -1);
                mMapContainer.setVisibility(View.VISIBLE);
                mImageButton.setVisibility(View.VISIBLE);
            } else {
                // No results for this search, hide the mapContainer and the toggle button
                mMapContainer.setVisibility(View.GONE);
                mImageButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the detail screen for the item at the given position in the result list. The item list
     * goes through a transaction bundle keyed by the search keywords, and the intent carries only
     * those keywords, the index and the section id.
     */
    private void dispatchClickOnMarker(int selectedIndex) {
        Intent showSearchDetailActivityIntent = new Intent(getActivity(), SearchDetailActivity.class);

        // Getting keywords used in the search response
        String keywords = mLastSearchResponseData.getSearchKeywords();
        // Building a item transaction bundle
        SearchTransactionBundle itemTransactionBundle = SearchTransactionBundle.instance(keywords);

        // Pushing the previously discovered items in the transaction bundle
        itemTransactionBundle.setItems(mRecyclerAdapter.getListResultItems());

        // Making sure the detail activity can find the related transaction instance
        showSearchDetailActivityIntent.putExtra("keywords", keywords);
        // Making sure the index of the item clicked on is given to the detail activity
        showSearchDetailActivityIntent.putExtra("selectedItem", selectedIndex);
        showSearchDetailActivityIntent.putExtra("sectionIndex", mSectionId);

        // Start the SearchDetailActivity
        getActivity().startActivity(showSearchDetailActivityIntent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    /**
     * Toggle the visibility of the map depending on its current scroll position
     */
    private void toggleMapVisibility() {
        // A scroll of zero means the map is currently shown, so the requested state is the
        // opposite.
        boolean visible = (mMapContainer.getScrollY() == 0);
        changeMapVisibility(!visible, true);
    }

    /**
     * Does nothing when the map is already in the requested state. Otherwise it scrolls the
     * content and updates the button's selected state and accessibility text.
     */
    private void changeMapVisibility(boolean visible, boolean animation) {
        boolean oldVisibility = (mMapContainer.getScrollY() == 0);
        if (oldVisibility != visible) {
            if (animation) {
                // Showing animates from wherever the content currently is back to zero; hiding
                // always starts from zero and moves to minus the screen height.
                Animation a = (visible ? new ScrollAnim(mMapContainer.getScrollY(), 0) : new ScrollAnim(0, -mDeviceHeight));
                a.setDuration(300);
                a.setInterpolator(new DecelerateInterpolator());
                a.setStartOffset(0);
                mMapContainer.startAnimation(a);
            } else {
                mMapContainer.scrollTo(0, (visible ? 0 : -mDeviceHeight));
            }
            // Selected means the map is visible, which makes the button show the list icon so the
            // next tap returns to the list.
            mImageButton.setSelected(visible);

            mImageButton.setContentDescription(mImageButton.isSelected() ? Languages.getAccessibilityMapListButton() :
                    Languages.getAccessibilityMapMapButton());
        }
    }


    /**
     * Set the content of the given {@link android.widget.ImageButton} following the list/map state
     *
     * @param buttonToCustomize the floating button to style
     */
    private void customizeFloatingButton(ImageButton buttonToCustomize) {
        // Oval background filled with the section's map button colour.
        ShapeDrawable buttonBackground = new ShapeDrawable();
        buttonBackground.setShape(new OvalShape());
        buttonBackground.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
        buttonToCustomize.setBackground(buttonBackground);

        // Building the icons for both states
        GBIcon selectedIcon = new GBIcon("list", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        GBIcon unselectedIcon = new GBIcon("map_button", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));

        StateListDrawable imageButtonSld = new StateListDrawable();
        // The selected entry must be added before the empty state set, because StateListDrawable
        // uses the first entry that matches and an empty set matches every state.
        imageButtonSld.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(selectedIcon)));
        imageButtonSld.addState(new int[]{}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(unselectedIcon)));
        buttonToCustomize.setImageDrawable(imageButtonSld);
    }

    /**
     * Animation that moves the map container's scroll position instead of applying a transform.
     * The final scroll value therefore persists after the animation ends.
     */
    private class ScrollAnim extends Animation {
        private int mInitialY = 0;
        private int mTargetedY = 0;

        public ScrollAnim(int initialY, int targetedY) {
            super();
            mInitialY = initialY;
            mTargetedY = targetedY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transform) {
            // Linear interpolation on the eased time. For example, from 0 toward -2000 with an
            // interpolated time of 0.5, the scroll becomes -1000.
            int newScroll = (int) (mInitialY + (mTargetedY - mInitialY) * interpolatedTime);
            mMapContainer.scrollTo(0, newScroll);
        }
    }
}

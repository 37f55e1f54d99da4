/*
 * Shows a ViewPager of event lists, one page per subsection. When the section has its map enabled,
 * it also shows a map panel one screen-width to the right inside a horizontally scrolled
 * container. The pager adapter reports each page's fetched events through the maps-list listener.
 * Those lists are cached per subsection, and the map is redrawn for the page on screen, again
 * whenever the selected page changes. The floating map button animates the container's scroll
 * between the list (scrollX 0) and the map (scrollX equal to the device width). A lock flag blocks
 * new taps until the running animation's listener releases it.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class EventListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = EventListPagerFragment.class.getSimpleName();

    private EventListPagerAdapter adapter;

    /**
     * Cache of the latest fetched events per subsection index, filled by the adapter's listener
     * and read back when a page is selected so the map can be redrawn without refetching.
     */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<>() ;

    private LinearLayout mFragmentContainer;
    private EventMapListFragment mMapListFragment;
    private ImageView mFloatingMapButton;
    /**
     * Screen width in pixels, used both as the map container's width and as the scroll target that
     * reveals the map.
     */
    private int mDeviceWidth;
    /**
     * True when the section has more than one subsection; only then is the category selector
     * hidden and shown around the map transition.
     */
    private boolean mHasSeveralCategories;
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Receives each page's fetched events from the adapter and caches them. An index of -1 is
     * stored under key 0 and always pushed to the map. Any other index reaches the map only if it
     * is the page currently shown, so background pages do not overwrite the visible markers.
     */
    private EventListPagerAdapter.MapsListListener mMapsListListener = new EventListPagerAdapter.MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> fetchedEvents, int currentSubSection) {
            int subSection = currentSubSection == -1 ? 0 : currentSubSection;
            mMapsListItemsBySubsection.put(subSection, fetchedEvents);
            if (currentSubSection == -1 || getPager().getCurrentItem() == currentSubSection)
                mMapListFragment.refreshEventPoints(fetchedEvents, currentSubSection);
        }
    };

    /**
     * Stores the template type as a Serializable under "templateType" next to the base bundle;
     * recoverBundle reads it back with the same key.
     */
    public static EventListPagerFragment newInstance(String sectionId, int templateId, SettingsConstants.TemplateType templateType) {
        EventListPagerFragment fragment = new EventListPagerFragment();
        Bundle bundle = fragment.createBundle(sectionId, templateId);
        bundle.putSerializable("templateType", templateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            try {
                // If the cast or lookup throws, the failure is only logged and mTemplateType stays
                // as it was, null on a fresh instance.
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the pager layout into the base class's content view; the pager, the scroll
        // container and the map views are then all found from rootView.
        inflater.inflate(R.layout.event_list_pager_fragment, getContentView(), true);
        setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));

        mFragmentContainer = (LinearLayout) rootView.findViewById(R.id.horizontal_scroll_content);

        // initializes ViewPager and affects its adapter and other stuff
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        // The adapter receives the maps listener so every page can report its fetched events back
        // to this fragment's cache and map.
        adapter = new EventListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        adapter.getCreatedFragmentIndexLiveData().observe(EventListPagerFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Each time the adapter reports a newly created page index, the navbar's stored
                // scroll offset for that subsection is set to 0.
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });
        getPager().setAdapter(adapter);
        initPagerBehaviour();

        mHasSeveralCategories = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1;

        boolean hasMapEnabled = Settings.getGbsettingsSectionsMapenabled(mSectionId, false);

        // The map container, its map fragment and the floating button are only set up here, so
        // mMapListFragment and mFloatingMapButton stay null for sections without a map.
        if (hasMapEnabled) {
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.map_container);
            initMapContainer(frameLayout);

            mFloatingMapButton = (ImageView) rootView.findViewById(R.id.map_button);
            mFloatingMapButton.setContentDescription(Languages.getAccessibilityEventMapButton());
            customizeMapFloatingButton(mFloatingMapButton);

            mFloatingMapButton.setVisibility(View.VISIBLE);
            mFloatingMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the lock is set; it is cleared in the animation
                    // listener's onAnimationEnd, so a second tap cannot start a competing scroll.
                    if (!mLockButtonState) {

                        Animation anim;
                        boolean scrollingToMap;
                        // A scroll offset of 0 means the list is showing, so scroll from 0 to the
                        // device width (e.g. 0 to 1080) and hide the navbar. Otherwise scroll back
                        // from the current offset to 0 and show the navbar again.
                        if (mFragmentContainer.getScrollX() == 0) {
                            anim = new ScrollAnim(0, mDeviceWidth);
                            scrollingToMap = true;
                            mNavbar.setVisibility(View.GONE);
                            mNavbar.setIsVisible(false);
                        } else {
                            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
                            scrollingToMap = false;
                            mNavbar.setVisibility(View.VISIBLE);
                            mNavbar.setIsVisible(true);
                        }

                        anim.setDuration(300);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.setStartOffset(0);
                        anim.setAnimationListener(new MapButtonAnimationListener(scrollingToMap));
                        mFragmentContainer.startAnimation(anim);
                        // Toggling selection switches the button's StateListDrawable between the
                        // map icon (unselected, list visible) and the list icon (selected, map
                        // visible).
                        mFloatingMapButton.setSelected(!mFloatingMapButton.isSelected());

                        // The accessibility label follows the new selected state, naming the view
                        // the button will switch to.
                        mFloatingMapButton.setContentDescription(mFloatingMapButton.isSelected() ? Languages.getAccessibilityEventListButton() : Languages.getAccessibilityEventMapButton());

                        mLockButtonState = true;
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screen) {
        super.onScreenStateChanged(screen);
        if (mFloatingMapButton != null) {
            // Bottom margin is the normal floating-button margin plus this screen's current inset,
            // so the button moves up when an inset is present. Nothing is done when the map button
            // was never created.
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins) + InsetsManager.INSTANCE.getInsetValue(getInsetsId());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFloatingMapButton.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            mFloatingMapButton.setLayoutParams(lp);
        }
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // On each page change the subsection selection is synced, and when a map exists it
                // is given that page's cached events. A page that has not fetched yet yields null
                // from the cache, and refreshEventPoints ignores null lists.
                setSelection(arg0);
                if (mMapListFragment != null) {
                    refreshMarkersOnMap(arg0);
                }
            }
        });

    }

    private boolean mLockButtonState;

    /**
     * Toggles only the selector widget that matches the current category template; any other
     * template is left untouched.
     */
    private void showOrHideCategorie(final boolean visible) {
        switch (mCategoryTemplate) {

            case CIRCLEBAND:
                mCircleBand.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }

    }

    private void initMapContainer(FrameLayout container) {

        // Gives the map container exactly one screen width, so in the horizontal container it sits
        // just past the list and is revealed by scrolling by mDeviceWidth.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        container.setLayoutParams(imageParams);

        mMapListFragment = new EventMapListFragment(mSectionId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tag combines "map" with this fragment's hash code. The field is assigned before the
        // transaction commits, so later calls reach the same instance.
        transaction.add(container.getId(), mMapListFragment, "map" + hashCode());
        transaction.commit();
    }

    private void customizeMapFloatingButton(ImageView button) {

        GBSettingsGradient mapGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);

        // With a gradient enabled, its oval drawable is the background; otherwise a plain oval
        // shape is filled with the configured single background color.
        if (mapGradient.isEnabled()) {
            button.setBackground(mapGradient.generateOvalDrawable());
        }
        else {
            ShapeDrawable oval = new ShapeDrawable();
            oval.setShape(new OvalShape());
            oval.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));

            button.setBackground(oval);
        }

        GBIcon eventListIcon = new GBIcon("list", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        GBIcon eventMapIcon = new GBIcon("map_button", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));

        StateListDrawable stateDrawable = new StateListDrawable();
        // Order matters because StateListDrawable uses the first matching state. The empty state
        // set matches every state, so the selected entry must be added before it.
        stateDrawable.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(eventListIcon)));
        stateDrawable.addState(new int[] {}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(eventMapIcon)));
        button.setImageDrawable(stateDrawable);
    }


    private void refreshMarkersOnMap(int selection) {
        // Pushes the cached list for the given page to the map.
        mMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(selection), selection);
    }

    /**
     * Scrolls the container horizontally by interpolating between two offsets rather than moving
     * the view. For example, from 0 to 1080 with an interpolated time of 0.5 it scrolls to 540;
     * the decelerate interpolator shapes that time value.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX, mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mTargetedX = targetedX;
            mInitialX = initialX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newScrollX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newScrollX, 0);
        }
    }

    /**
     * Hides the category selector at the start of a scroll toward the map and restores it only at
     * the end of a scroll back to the list, so it never shows over the map. In both directions it
     * releases the button lock when the animation ends.
     */
    private class MapButtonAnimationListener implements Animation.AnimationListener {

        boolean scrollingToMap;

        public MapButtonAnimationListener(boolean scrollingToMap) {
            this.scrollingToMap = scrollingToMap;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (scrollingToMap && mHasSeveralCategories)
                showOrHideCategorie(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!scrollingToMap && mHasSeveralCategories)
                showOrHideCategorie(true);
            mLockButtonState = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}

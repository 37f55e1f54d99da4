/*
 * Shows a section's items as a pager of subsection lists next to a full-width map, both inside one
 * horizontally scrolled container. A floating button slides that container between the list
 * (scrollX 0) and the map (scrollX equal to the device width). The pager adapter reports each
 * subsection's loaded items through a listener; they are cached by subsection index and pushed to
 * the map fragment and the optional slider, and a page change pushes the cached list again. The
 * refresh button asks DataManager for items around the map's displayed location and hands the
 * results to the current subsection's list fragment. The listeners rely on the views that
 * onCreateView assigns.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MapsListPagerFragment extends SimpleNavbarPagerFragment implements IDataManager.ItemsListener {
    private static final String TAG = MapsListPagerFragment.class.getSimpleName();

    private LinearLayout mFragmentContainer;
    private MapListFragment mMapListFragment;

    private GBFragmentStatePagerAdapter adapter;

    private SettingsConstants.TemplateType mTemplateType;

    private ImageButton mMapButton;
    private GBButtonIcon mRefreshMapButton;
    private int mDeviceWidth;

    private MapSliderView mMapSliderView;
    /**
     * Last list reported for each subsection, keyed by pager index; reports for -1 are stored
     * under 0. refreshMarkersOnMap reads it on page change.
     */
    private SparseArray<List<GBItem>> mMapsListItemsBySubsection = new SparseArray<>();
    /**
     * Set true by itemsRetrieved before results are forwarded, so the next refreshMapPlaces passes
     * false instead of true as the third argument of refreshMapPoints; every report resets it to
     * false.
     */
    private boolean mIsMapRefresh = false;

    /**
     * Given to the pager adapter, which calls it with a subsection's items.
     */
    private MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {
        @Override public void refreshMapPlaces(ArrayList<GBItem> list, int subsectionIndex) {
            int index = subsectionIndex;
            // Index -1 is cached under 0 and always reaches the map. For example, a report for
            // subsection 2 while page 1 is shown is only cached; the map gets it when page 2 is
            // selected.
            if (subsectionIndex == -1) {
                index = 0;
            }
            mMapsListItemsBySubsection.put(index, list);
            if (subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex) {
                mMapListFragment.refreshMapPoints(list, subsectionIndex, !mIsMapRefresh);
                if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
                    mMapSliderView.addList(list);
                    mMapSliderView.dismiss();
                }
            }
            // Reset even when the list was only cached and not drawn.
            mIsMapRefresh = false;
        }
    };

    /**
     * The section id and subsection go in through createBundle, and the template type goes under
     * "templateType", the key recoverBundle reads back.
     */
    public static MapsListPagerFragment newInstance(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {
        MapsListPagerFragment fragment = new MapsListPagerFragment();
        Bundle args = fragment.createBundle(sectionId, subsection);
        args.putSerializable("templateType", templateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // A failed read or cast is only logged, which leaves mTemplateType unchanged.
        try {
            if (bundle != null) {
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            }
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to recover bundle");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        // The layout is attached to the content view, so lookups on fragmentView find its views.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.maps_list_pager_fragment, getContentView(), true);
        mFragmentContainer = (LinearLayout) fragmentView.findViewById(R.id.horizontal_scroll_content);

        FrameLayout mapContainer = (FrameLayout) fragmentView.findViewById(R.id.map_container);

        // This pixel width is both the map's width and the scroll distance between list and map.
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        setPager((ViewPager) fragmentView.findViewById(R.id.multicat_pager));

        // The adapter survives view recreation, so the same instance and listener are set on each
        // new pager.
        if (adapter == null) {
            adapter = new MapsListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        }
        getPager().setAdapter(adapter);
        // Each fragment index the adapter emits resets that subsection's navbar scroll offset to
        // 0.
        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override public void onChanged(Integer integer) {
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });

        // One device width wide, so the map sits beside the list in the horizontal container.
        LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // Push the map below the navbar
        mapParams.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(mapParams);
        mMapListFragment = new MapListFragment(mSectionId);
        mMapListFragment.disableInsetsManagment();
        // With the slider on, marker taps drive the slider instead of info windows; position -1
        // dismisses it.
        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            mMapListFragment.setInfoWindowEnabled(false);
            mMapListFragment.setOnMapMarkerClickedListener(new MapListFragment.OnMapMarkerClicked() {
                @Override public void onMarkerClick(int position) {
                    if (position == -1) {
                        mMapSliderView.dismiss();
                    } else {
                        mMapSliderView.selectItem(position, true);
                    }

                }
            });
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The tag includes hashCode so that several instances of this pager do not clash in the
        // child fragment manager. A map left in the container by an earlier view is replaced: a
        // restored one has lost its section.
        transaction.replace(mapContainer.getId(), mMapListFragment, "map" + hashCode());
        transaction.commit();

        // Looked up even when the slider is disabled, because the page and inset handlers use it;
        // it is only initialised when enabled.
        mMapSliderView = fragmentView.findViewById(R.id.map_slider_view);
        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            mMapSliderView.initUI(mSectionId);
            mMapSliderView.setOnItemSelected((position -> {
                mMapListFragment.selectMarker(position);
                return Unit.INSTANCE;
            }));

            // Reads mMapButton, which is assigned further down in onCreateView.
            mMapSliderView.setOnSliderVisibility((visible -> {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mMapButton.getLayoutParams();

                int margin = 0;
                int inset = 0;

                // Visible: slider height + 15dp + normal margin + inset; hidden: normal margin +
                // inset. The map padding then adds the button size and common padding, so map
                // content stays above the button.
                if (visible) {
                    margin = getResources().getDimensionPixelSize(R.dimen.maps_slider_height);
                    margin += UiUtils.convertDpToPixel(15);
                    margin += getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);
                    inset = InsetsManager.INSTANCE.getInsetValue(mSectionId);
                } else {
                    margin = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);
                    inset = InsetsManager.INSTANCE.getInsetValue(mSectionId);
                }

                marginLayoutParams.bottomMargin = margin + inset;
                mMapButton.setLayoutParams(marginLayoutParams);

                mMapListFragment.setMapPaddingBottom(marginLayoutParams.bottomMargin + getResources()
                    .getDimensionPixelOffset(R.dimen.floating_button_normal_size) + getResources()
                    .getDimensionPixelOffset(R.dimen.common_padding));
                return Unit.INSTANCE;
            }));
        }

        mMapButton = (ImageButton) fragmentView.findViewById(R.id.map_button);
        mRefreshMapButton = (GBButtonIcon) fragmentView.findViewById(R.id.refresh_map_button);
        // Styled with the same background and icon colours as the map button.
        customizeRefreshFloatingButton(mRefreshMapButton);
        mRefreshMapButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Hidden while the request runs; itemsRetrieved and itemsNotRetrieved show it
                // again only if the map is showing.
                mRefreshMapButton.setVisibility(View.GONE);
                DataManager.instance()
                    .getItemsByGeolocWithLocation(MapsListPagerFragment.this, mSectionId, mSubsectionIndex,
                        mMapListFragment.getDisplayedLocation());
            }
        });

        // Without the list option the map button keeps its layout state and the container jumps
        // straight to the map.
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            customizeFloatingButton(mMapButton);
            mMapButton.setVisibility(View.VISIBLE);

            boolean isListDisplayedFirst = Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId);
            // Starting on the map, the button is selected; selected means the map is in view and
            // the list icon is drawn.
            if (!isListDisplayedFirst) {
                scrollToMapWithoutAnim();
                mMapButton.setSelected(true);
                if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) {
                    mRefreshMapButton.setVisibility(View.VISIBLE);
                }
            }

            mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Disabled until onAnimationEnd re-enables it, so repeated taps cannot start
                    // overlapping scrolls.
                    v.setEnabled(false);
                    toggleMapAndList();
                    v.setSelected(!v.isSelected());
                    // The description follows the selected state, matching the icon currently
                    // drawn.
                    v.setContentDescription(v.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton());
                    if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
                        // Leaving the map hides the slider; returning shows it only if a marker is
                        // selected.
                        if (!v.isSelected()) {
                            mMapSliderView.dismiss();
                        } else if (mMapListFragment.hasPointSelected()) {
                            mMapSliderView.display();
                        }
                    }
                }
            });
            mMapButton.setContentDescription(isListDisplayedFirst ? Languages.getAccessibilityMapMapButton() : Languages.getAccessibilityMapListButton());
        } else {
            scrollToMapWithoutAnim();
        }

        initPagerBehaviour();

        return fragmentView;
    }


    /**
     * Same margin formula as the slider callback, but the slider height counts only while its
     * recycler view is visible and the map is shown.
     */
    @Override protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mMapButton.getLayoutParams();

        int margin = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins) + InsetsManager.INSTANCE.getInsetValue(mSectionId);
        if (mMapSliderView.getRecyclerView().getVisibility() == View.VISIBLE && mMapButton.isSelected()) {
            margin += getResources().getDimensionPixelSize(R.dimen.maps_slider_height);
            margin += UiUtils.convertDpToPixel(15);
        }

        marginLayoutParams.bottomMargin = margin;
        mMapButton.setLayoutParams(marginLayoutParams);

        mMapListFragment.setMapPaddingBottom(margin + getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) + getResources()
            .getDimensionPixelOffset(R.dimen.common_padding));

        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) mMapSliderView.getLayoutParams();

            // The slider itself sits 15dp above the inset.
            marginLayoutParams.bottomMargin = InsetsManager.INSTANCE.getInsetValue(mSectionId);

            marginLayoutParams.bottomMargin += UiUtils.convertDpToPixel(15);
            mMapSliderView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Oval background uses the gradient when enabled, otherwise a solid colour.
     */
    private void customizeFloatingButton(ImageButton mapButton) {
        GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        if (gradient.isEnabled()) {
            mapButton.setBackground(gradient.generateOvalDrawable());
        } else {
            ShapeDrawable oval = new ShapeDrawable();
            oval.setShape(new OvalShape());
            oval.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
            mapButton.setBackground(oval);
        }
        GBIcon listIcon = new GBIcon("list", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        GBIcon mapIcon = new GBIcon("map_button", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));

        // StateListDrawable uses the first matching state, so the selected list icon must be added
        // before the empty state set, which matches everything.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_selected },
            new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(listIcon))); // state selected
        drawable.addState(new int[] {}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(mapIcon)));

        mapButton.setImageDrawable(drawable);
    }

    private void customizeRefreshFloatingButton(GBButtonIcon refreshMapButton) {
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_padding);
        GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        refreshMapButton.setBackground(UiUtils.createStyledBackground(getContext(), Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId), gradient, true, SettingsConstants.ButtonStyle.ROUNDED_NORMAL));

        refreshMapButton.getTextView().setTextColor(Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        refreshMapButton.getTextView().setText(Languages.getMapRefreshButton());

        // The under-navbar height is added to the layout's own top margin, keeping the button
        // below the navbar.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) refreshMapButton.getLayoutParams();
        marginLayoutParams.topMargin += mUnderNavbarHeight;
        refreshMapButton.setLayoutParams(marginLayoutParams);

        refreshMapButton.setPadding(padding, padding, padding, padding);
    }

    @Override protected boolean isNavbarCollapsed() {
        // The navbar is always treated as collapsed on this screen.
        return true;
    }

    @Override protected void initPagerBehaviour() {
        super.initPagerBehaviour();

        // setOnPageChangeListener keeps a single listener, so this replaces any set earlier
        // through the same setter.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Each selected page syncs the navbar selection and redraws markers from the
                // cache.
                setSelection(position);
                refreshMarkersOnMap(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Display or hide the map horizontal scroller.
     */
    private void toggleMapAndList() {
        Animation anim;
        // A nonzero scrollX means the map is shown or the container is mid-scroll, so this returns
        // to the list. With a 1080px width: list goes 0→1080, map goes 1080→0, over 300ms with
        // deceleration.
        if (mFragmentContainer.getScrollX() != 0) {
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
        } else {
            anim = new ScrollAnim(0, mDeviceWidth);
            // Category controls hide when moving toward the map, only if there are several
            // subsections.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                showOrHideCategorie(false);
            }
        }

        anim.setDuration(300L);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0L);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                mRefreshMapButton.setVisibility(View.GONE);
            }

            @Override public void onAnimationEnd(Animation animation) {
                mMapButton.setEnabled(true);
                // Shown again only if the animation ended with the map in view and there are
                // several subsections.
                if (mFragmentContainer.getScrollX() != 0 && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                    showOrHideCategorie(true);
                }
                // Visible after the move only when enabled in settings and the map is shown.
                mRefreshMapButton.setVisibility(
                    Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId) && mMapButton.isSelected() ? View.VISIBLE : View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        mFragmentContainer.startAnimation(anim);
    }

    private void showOrHideCategorie(boolean visible) {
        GBLog.d(TAG, "on showOrHideCategorie: " + visible);
        // Only the control for the current category template is toggled; other templates change
        // nothing.
        switch (mCategoryTemplate) {
            case DROPDOWN:
                mCategorieDropdown.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case CIRCLEBAND:
                mCircleBand.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Scroll to the map without displaying the animation.
     */
    private void scrollToMapWithoutAnim() {
        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        // Show the category according to the selected category template after a delay.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                showOrHideCategorie(true);
            }
        }, 20L * 60L);
    }

    @Override public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Set before forwarding so the resulting map report can see it. Results go only to the
        // fragment at mSubsectionIndex, and only if it is a SimpleMulticatListFragment.
        mIsMapRefresh = true;
        if (adapter.getItem(mSubsectionIndex) instanceof SimpleMulticatListFragment) {
            ((SimpleMulticatListFragment) adapter.getItem(mSubsectionIndex)).itemsRetrieved(container);
        }
        if (mMapButton.isSelected()) {
            mRefreshMapButton.setVisibility(View.VISIBLE);
        }

    }

    @Override public void itemsNotRetrieved() {
        // A failed request only restores the refresh button when the map is showing.
        if (mMapButton.isSelected()) {
            mRefreshMapButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param newSubsection refresh marker of the new selected subsection
     */
    private void refreshMarkersOnMap(int newSubsection) {
        // The cached list is null for a subsection not yet reported; it is passed to the map as
        // is, while the slider is only filled when a list exists.
        mMapListFragment.refreshMapPoints(mMapsListItemsBySubsection.get(newSubsection), newSubsection);
        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            mMapSliderView.dismiss();
            if (mMapsListItemsBySubsection.get(newSubsection) != null) {
                // The cast holds because refreshMapPlaces stores ArrayList values.
                mMapSliderView.addList((ArrayList<GBItem>) mMapsListItemsBySubsection.get(newSubsection));
            }
        }
    }

    /**
     * Custom animation to scroll between list and map
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetX) {
            this.mInitialX = initialX;
            this.mTargetedX = targetX;
        }

        @Override protected void applyTransformation(float interpolatedTime, Transformation transf) {
            int currentPos = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(currentPos, 0);
        }
    }

}

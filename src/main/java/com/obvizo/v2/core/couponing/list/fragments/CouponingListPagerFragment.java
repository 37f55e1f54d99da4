/*
 * Hosts a section's coupon lists in a view pager with a navbar, and adds a floating button menu
 * that opens the historical and saved coupon screens. newInstance stores the template type in the
 * arguments and recoverBundle reads it back. onCreateView builds the pager once, using a
 * CouponingListPagerAdapter for that type. The floating button container created there is padded
 * later by onScreenStateChanged, and its secondary buttons report clicks to onItemClick.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListPagerAdapter;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class CouponingListPagerFragment extends SimpleNavbarPagerFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = CouponingListPagerFragment.class.getSimpleName();
    /**
     * The classic template is the default. It is kept when reading the template type from the
     * arguments throws.
     */
    private SettingsConstants.TemplateType mTemplateType = SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;
    private ViewGroup viewMainContainer;
    private FloatingButtonContainerView mFloatingButtonsContainer;

    public static CouponingListPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        CouponingListPagerFragment f = new CouponingListPagerFragment();
        f.createBundle(sectionId, subsectionIndex);
        Bundle args = f.createOrGetBundle();
        args.putSerializable("templateType", templateType);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            try {
                // Any exception while reading or casting the template type is logged at debug
                // level, and the current value is kept.
                mTemplateType = (SettingsConstants.TemplateType)bundle.getSerializable("templateType");
            } catch (Exception ex) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call and then cached. When the view is created
        // again, the same container is returned and only the banner ad is configured again.
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
            GBLog.i(TAG, "onCreateView");

            // The pager layout is inflated into the base content view first, because the pager is
            // looked up from the main container right after.
            inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

            setPager((ViewPager)viewMainContainer.findViewById(R.id.multicat_pager));
            GBFragmentStatePagerAdapter adapter = new CouponingListPagerAdapter(getChildFragmentManager(),
                    mSectionId,
                    mTemplateType,
                    mNavbar);
            getPager().setAdapter(adapter);
            initPagerBehaviour();

            // Each time the adapter reports a newly created page index, the navbar's scroll offset
            // for that subsection is set to 0.
            adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer createdIndex) {
                    mNavbar.updateSubsectionScrolledY(createdIndex, 0);
                }
            });

            mFloatingButtonsContainer = new FloatingButtonContainerView(getContext());
            // The button container is added after the pager content, so it comes later in the main
            // container's child order.
            viewMainContainer.addView(mFloatingButtonsContainer);

            setupFloatingButtons();
        } else {
            configureBannerAd();
        }

        return viewMainContainer;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);

        // Keeps the container's other padding and sets its bottom padding to the section's current
        // inset. This needs onCreateView to have created the container already.
        int botInset = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        mFloatingButtonsContainer.setPadding(mFloatingButtonsContainer.getPaddingLeft(),mFloatingButtonsContainer.getPaddingTop(),mFloatingButtonsContainer.getPaddingRight(),botInset);
    }

    private void setupFloatingButtons(){
        // The main button icon is the "list" settings icon, tinted with the section's action
        // button color.
        BitmapDrawable icon = new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap("list", Settings.getGbsettingsSectionsActionbuttoncolor(mSectionId)));
        FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(0, mSectionId, icon);
        floatingButtonUIParameters.shouldPaintIcon = false;
        mFloatingButtonsContainer.initUI(mSectionId, floatingButtonUIParameters);
        // Both secondary buttons reuse the main button's parameters with inverted colors and their
        // own icon. The history button is added first, then the saved-coupons button.
        FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters last1 = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                Languages.getHistoricalCoupons(),
                -1,
                floatingButtonUIParameters.cloneWithInvertedColorsNewIcon(2, floatingButtonUIParameters, DataManager.getVectorDrawableFromResource(R.drawable.history)));
        FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters last = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                Languages.getSavedCoupons(),
                -1,
                floatingButtonUIParameters.cloneWithInvertedColorsNewIcon(1, floatingButtonUIParameters, DataManager.getVectorDrawableFromResource(R.drawable.ic_couponing_empty_icon)));
        mFloatingButtonsContainer.addSecondaryFloatingButton(
                last1)
                .addSecondaryFloatingButton(
                        last)
                .cleanAndCommit();

        // Clicks on the menu buttons come back to onItemClick.
        mFloatingButtonsContainer.setOnMenuClickListener(this);
    }



    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int i) {
        // Index 0 opens the historical coupons and index 1 the saved coupons, which is the same
        // order in which the secondary buttons are added. Any other index does nothing.
        if (i == 0) {
            CouponingHistoricalActivity.startActivity(getContext(), mSectionId);
        } else if (i == 1) {
            CouponingFavoritesSavedActivity.startActivity(getContext(), mSectionId);
        }
    }
}

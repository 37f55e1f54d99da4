/*
 * Extends the bottom tab bar link cell with a counter bullet that shows how many variants are in
 * the commerce bag. initCell styles the bullet once from the shared UI parameters, after the base
 * design. refreshCell runs the base refresh and restyles the bullet from the element's own colors
 * when the element is overridable. Only when the commerce module is active does it bind an
 * observer to the bag's live variant list. The observer field is the only state kept between
 * refreshes.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class TabBarBottomBagClassicLinkIndicator extends TabBarBottomClassicLinkIndicator {

    public TabBarBottomBagClassicLinkIndicator(
            TabBarBrowsingElementClassicLink objectData) {
        super(objectData);
    }

    private final static String TAG = TabBarBottomBagClassicLinkIndicator.class
            .getSimpleName();

    /**
     * Holds the observer registered by the latest refresh, so the next refresh can remove it
     * before adding a new one. It stays null until the first refresh with the commerce module
     * active.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    @Override
    public void initCell(final GBRecyclerViewHolder<TabBarBottomMenuItemView> viewholder, TabBarBaseElementUIParams uiParameters) {
        super.initCell(viewholder, uiParameters);
        // getDimensionPixelSize rounds the dimension to whole pixels, and that value goes in as
        // the bullet's first initUI argument. The colors come from the shared UI parameters here
        // and may be replaced per element in refreshCell.
        final int bulletWidth = viewholder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
        viewholder.getView().getViewBulletCounter().initUI(bulletWidth, uiParameters.bulletColor, uiParameters.bulletBackgroundColor);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<TabBarBottomMenuItemView> viewholder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParameters, int firstElementPosition, int lastElementPosition)
    {
        super.refreshCell(viewholder, adapter, uiParameters,  firstElementPosition, lastElementPosition);

        //Override the bullet design if the bullet is overridable
        if(getObjectData().isOverridable())
        {
            final int bulletWidth = viewholder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
            viewholder.getView().getViewBulletCounter().initUI(bulletWidth, getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
        }

        if(GBCommerceModuleManager.getInstance().isModuleActivated())
        {
            // The observer is registered on each refresh, replacing the previous one, with the
            // view's context as lifecycle owner, so that context must be a LifecycleOwner or the
            // cast fails; the observer lives until that owner is destroyed.
            if (bagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> gbBagVariants) {
                    // The emitted list is not read; the count is asked from the bag module on each
                    // change. The holder is captured when the observer is created, so each
                    // observer updates only the cell that was bound at that moment.
                    int quantity = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();

                    //Update the quantity of the bullet of the shopping cart with live data
                    viewholder.getView().getViewBulletCounter().setBulletValue(quantity, false);
                }
            };
            // LiveData hands its current value to a newly added observer once the owner is active,
            // so the bullet is filled right after registration as well as on later bag changes.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewholder.getView().getContext() , bagObserver);
        }
    }

}

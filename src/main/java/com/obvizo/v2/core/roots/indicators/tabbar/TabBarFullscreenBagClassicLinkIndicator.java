/*
 * Adds a live bag counter bullet to the fullscreen tab bar link cell. After the base refresh it
 * restyles the bullet from the element's colors when the element is overridable. Only when the
 * commerce module is active does it swap in a new observer on the bag's live variant list, which
 * writes the current variant count into the bullet. The bagObserver field carries the registered
 * observer from one refresh to the next.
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
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class TabBarFullscreenBagClassicLinkIndicator extends TabBarFullscreenClassicLinkIndicator {

    public TabBarFullscreenBagClassicLinkIndicator(
            TabBarBrowsingElementClassicLink objectData) {
        super(objectData);
    }

    private final static String TAG = TabBarFullscreenBagClassicLinkIndicator.class
            .getSimpleName();

    /**
     * Null until the first refresh with the commerce module active; after that it holds the
     * observer most recently registered by this indicator.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    @Override
    public void refreshCell(final GBRecyclerViewHolder<TabBarFullscreenElementView> viewholder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParameters, int firstElementPosition, int lastElementPosition)
    {
        super.refreshCell(viewholder, adapter, uiParameters,  firstElementPosition, lastElementPosition);

        //Override the bullet design if the bullet is overridable
        if(getObjectData().isOverridable())
        {
            // This class calls the bullet's initUI only here, so a non-overridable element keeps
            // whatever bullet styling the view already has.
            final int bulletWidth = viewholder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
            viewholder.getView().getViewBulletCounter().initUI(bulletWidth, getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
        }

        if(GBCommerceModuleManager.getInstance().isModuleActivated())
        {
            // Each refresh replaces the previous observer with one tied to the view's context, which
            // must be a LifecycleOwner for the cast to succeed.
            if (bagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> gbBagVariants) {
                    // The list argument is ignored and the count is read from the bag module. The
                    // captured holder is the one being refreshed when this observer was created.
                    int quantity = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();

                    //Update the quantity of the bullet of the shopping cart with live data
                    viewholder.getView().getViewBulletCounter().setBulletValue(quantity, false);
                }
            };
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewholder.getView().getContext() , bagObserver);
        }
    }
}

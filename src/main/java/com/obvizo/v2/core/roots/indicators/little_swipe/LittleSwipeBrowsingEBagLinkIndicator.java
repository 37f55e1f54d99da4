/*
 * Shows a little swipe classic link cell whose bullet counter follows the number of variants in
 * the commerce bag. After the parent class lays out the cell, refreshCell styles the counter when
 * the item is overridable. While the commerce module is activated, it also registers a LiveData
 * observer on the bag's variant list, tied to the lifecycle of the view's context. The single
 * bagObserver field lets each refresh unregister the observer that the previous refresh created.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class LittleSwipeBrowsingEBagLinkIndicator  extends LittleSwipeBrowsingEClassicLinkIndicator
{

    private static final String TAG = LittleSwipeBrowsingEBagLinkIndicator.class.getSimpleName();

    /**
     * Holds the observer from the latest refresh; it stays null until the first refresh made while
     * the commerce module is activated.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    public LittleSwipeBrowsingEBagLinkIndicator(LittleSwipeBrowsingElementClassicLink object)
    {
        super(object);
    }


    @Override
    public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent)
    {
        return new LittleSwipeMenuEClassicLinkView(context);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> holder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int position, int payloadType)
    {
        super.refreshCell(holder, adapter, uiParams, position, payloadType);


        // Only overridable items get the counter styled, using the item's own bullet colors and
        // the shared default bullet text size.
        if(getObjectData().isOverridable())
        {
            int sizeBullet = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);

            holder.getView().viewBulletCounter.initUI(sizeBullet , getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
        }

        // The cast requires the view's context to be a LifecycleOwner, or it throws
        // ClassCastException. Each refresh replaces the previous observer on the same LiveData.
        if(GBCommerceModuleManager.getInstance().isModuleActivated())
        {
            if(bagObserver != null)
            {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            // Keep the bullet counter in sync with the number of variants in the bag
            bagObserver = new Observer<List<GBBagVariant>>()
            {
                @SuppressLint("RestrictedApi")
                @Override
                public void onChanged(@Nullable List<GBBagVariant> bagItems)
                {
                    // The delivered list is not read; the count comes from the bag module, so the
                    // value shown is whatever getBagVariantsCount reports at the moment of the
                    // change.
                    int count_i = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();

                    holder.getView().viewBulletCounter.setBulletValue(count_i, false);

                    // Visibility of the whole bullet follows the counter's own visibility after
                    // setBulletValue has updated it.
                    holder.getView().toggleBulletVisibility((holder.getView().viewBulletCounter.getVisibility() == View.VISIBLE ));
                }
            };
            // LiveData also delivers its current value to a newly registered observer once the
            // owner is active, so the counter is filled right after each refresh without waiting
            // for a bag change.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) holder.getView().getContext(), bagObserver);
        }
    }
}

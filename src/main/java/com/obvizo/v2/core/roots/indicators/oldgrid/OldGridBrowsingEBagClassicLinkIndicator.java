/*
 * Extends the old grid classic link cell with a live counter of the commerce bag. Each refresh
 * runs the parent's binding first, then styles the bullet counter for overridable elements. When
 * the commerce module is activated, it also subscribes to the bag's live variant list so the
 * bullet shows the current variant count. The two fields hold the current subscription, so at most
 * one observer from this indicator stays attached at a time. When the module is not activated, no
 * observer is added or removed.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class OldGridBrowsingEBagClassicLinkIndicator extends OldGridBrowsingEClassicLinkIndicator {

    private static final String TAG = OldGridBrowsingEBagClassicLinkIndicator.class.getSimpleName();

    /**
     * The live list last observed, kept alongside mBagObserver so the next refresh can detach that
     * observer before attaching a new one.
     */
    private LiveData<List<GBBagVariant>> mLiveVariants;
    private Observer<List<GBBagVariant>> mBagObserver;


    /********************************************************************************************
     ******************************** INDICATOR *************************************************
     *********************************************************************************************/
    public OldGridBrowsingEBagClassicLinkIndicator(OldGridBrowsingElementClassicLink classicLinkElement) {
        super(classicLinkElement);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> holder, GBBaseRecyclerAdapter parent, OldGridBaseElementUIParams uiParams, final int position, int orientation) {
        super.refreshCell(holder, parent, uiParams, position, orientation);
        //Bullet Counter
        if (getObjectData().isOverridable()) {
            // Bullet styling uses the shared bullet text size dimension with the element's own
            // bullet colors, and only happens for overridable elements.
            int bulletSize = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            holder.getView().getViewBulletCounter().initUI(bulletSize, getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
        }

        //Init counter
        if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
            LiveData<List<GBBagVariant>> liveVariants = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants();
            // The view's context is cast to LifecycleOwner, so this cell must be hosted in a
            // context that implements it. Each refresh replaces the previous observer on the live list.
            if (mLiveVariants != null && mBagObserver != null) {
                mLiveVariants.removeObserver(mBagObserver);
            }
            mLiveVariants = liveVariants;
            // The observer captures this refresh's holder, so count updates go to the view bound
            // at the time of the latest refresh.
            mBagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> gbBagVariants) {
                    // The emitted list is not read. The count is fetched again from the bag module
                    // and passed to the bullet with false as the second argument.
                    int variantsQty = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    holder.getView().getViewBulletCounter().setBulletValue(variantsQty, false);
                }
            };
            liveVariants.observe((LifecycleOwner) holder.getView().getContext(), mBagObserver);
        }
    }

}

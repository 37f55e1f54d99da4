/*
 * Extends the slate classic link cell with a bullet counter that shows how many variants are in
 * the bag. Each refresh first does the classic link binding. It then styles the counter with the
 * element's own bullet colours when the element is overridable. When the commerce module is
 * active, it also subscribes an observer to the bag module's live variant list so the counter
 * follows bag changes. The single observer field holds the subscription made by the most recent
 * refresh.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

/**
 * RecyclerIndicator for {@link SlateBrowsingElementClassicLink} showing the bag counter
 */
public class SlateBrowsingEBagLinkIndicator extends SlateBrowsingEClassicLinkIndicator {

    private static final String TAG = SlateBrowsingEBagLinkIndicator.class.getSimpleName();

    /**
     * Observer registered by the last refresh, kept so the next refresh can unregister it before
     * subscribing a new one. It stays null until a refresh runs with the commerce module active.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    public SlateBrowsingEBagLinkIndicator(SlateBrowsingElementClassicLink objectData) {
        super(objectData);
    }

    /**
     * Returns the same view type as the parent indicator, because the bullet counter is a field of
     * SlateMenuEClassicLinkView.
     */
    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        // Init proper view
        return new SlateMenuEClassicLinkView(context);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SlateMenuEClassicLinkView> holder, GBBaseRecyclerAdapter owner,
                               SlateBaseElementUIParams params, int position, int inCollectionType) {
        // The title, font, colour and alignment from the parent refresh are applied before the
        // counter work below.
        super.refreshCell(holder, owner, params, position, inCollectionType);
        if (getObjectData().isOverridable()) {
            // The counter text size comes from a pixel dimension resource and its colours from the
            // element, and this styling is applied only to overridable elements.
            int bulletTextSize = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            holder.getView().viewBulletCounter.initUI(bulletTextSize, getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
        }

        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // The view's context is cast to LifecycleOwner, so the hosting activity must implement
            // it or this throws. Each refresh replaces the previous observer.
            if (bagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            // The new observer captures this holder, so updates go to the view bound in this
            // refresh.
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> bagVariants) {
                    // The emitted list is not read; the count is fetched again from the bag module
                    // when the callback fires.
                    int activityLinksCount = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    holder.getView().viewBulletCounter.setBulletValue(activityLinksCount, false);
                }
            };
            // LiveData delivers to the observer only while the owner is at least started, and
            // removes it when the owner is destroyed. If a value is already set, it is delivered
            // once the owner is active, so the counter is filled without waiting for a bag change.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) holder.getView().getContext(), bagObserver);
        }
    }
}

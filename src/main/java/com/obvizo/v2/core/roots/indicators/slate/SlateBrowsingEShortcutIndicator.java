/*
 * Binds a slate shortcuts element to a SlateMenuEShortcutView. initCell only passes the UI params
 * and turns off clicks on the indicator itself. Unlike the old-grid shortcut indicator, the
 * element and the click listener are handed to the view on every refresh. The params are built
 * from the element and completed from the mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEShortcutView;

/**
 *  RecyclerIndicator for {@link SlateBrowsingElementShortcuts}
 */
public class SlateBrowsingEShortcutIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEShortcutView, SlateBrowsingElementShortcuts, SlateMenuEShortcutView.SlateShortcutUIParams> {

    public SlateBrowsingEShortcutIndicator(SlateBrowsingElementShortcuts objectData) {
        // Passes the element and the fixed slate mode to the base indicator.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        // Init proper view
        return new SlateMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEShortcutView> holder, SlateMenuEShortcutView.SlateShortcutUIParams params) {
        // Pass ui params to the view
        holder.getView().initUI(params);
        // View should not trigger clicks
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEShortcutView> holder, GBBaseRecyclerAdapter owner,
                               SlateMenuEShortcutView.SlateShortcutUIParams params, int position, int inCollectionType) {
        // The base refresh runs before the view refresh below.
        super.refreshCell(holder, owner, params, position, inCollectionType);
        // The element and the base-class click listener are passed again on each rebind, so a
        // recycled view always works with this indicator's element and listener.
        holder.getView().refresh(params, getObjectData(), onElementIndicatorClickListener);
    }

    @Override
    public SlateMenuEShortcutView.SlateShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // The params are constructed around the element, then completed from the requested mode
        // and the element's browsing location.
        return new SlateMenuEShortcutView.SlateShortcutUIParams(getObjectData()).generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}

/*
 * Binds a shortcuts element to an OldGridMenuEShortcutView cell in old-grid browsing mode.
 * getUIParameters builds the shortcut UI params from the element and its location. initCell hands
 * those params, the element and the inherited click listener to the view once, and marks the
 * indicator itself non-clickable. On every rebind, refreshCell runs the base refresh and then
 * centres the shortcuts horizontally and clears the cell background.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEShortcutView;

/**
 *  RecyclerIndicator for {@link OldGridBrowsingElementShortcuts}
 */
public class OldGridBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuEShortcutView, OldGridBrowsingElementShortcuts, OldGridMenuEShortcutView.OldGridShortcutUIParams> {

    /**
     * Passes the element and the fixed old-grid mode constant to the base indicator.
     */
    public OldGridBrowsingEShortcutsIndicator(OldGridBrowsingElementShortcuts objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        // Init proper view
        return new OldGridMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuEShortcutView> holder, OldGridMenuEShortcutView.OldGridShortcutUIParams params) {
        // Pass ui params to the view
        holder.getView().initUI(params, getObjectData(), onElementIndicatorClickListener);
        // View should not trigger clicks
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuEShortcutView> holder, GBBaseRecyclerAdapter owner,
                               OldGridMenuEShortcutView.OldGridShortcutUIParams params, int position, int inCollectionType) {
        // The base refresh runs first, so the gravity and transparent background set below are
        // applied last on each rebind.
        super.refreshCell(holder, owner, params, position, inCollectionType);
        // Both settings are applied on every refresh rather than in initCell, so a recycled view
        // gets them again each time it is rebound.
        holder.getView().getViewShortcutsContainer().setGravity(Gravity.CENTER_HORIZONTAL);
        holder.getView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public OldGridMenuEShortcutView.OldGridShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // The params are built from the element data and then completed from the requested mode
        // and the element's browsing location, so one element can yield different params per mode
        // or location.
        return new OldGridMenuEShortcutView.OldGridShortcutUIParams(getObjectData()).generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}

/*
 * Binds a swipe menu shortcuts element to a SwipeMenuEShortcutView, which holds one child per
 * shortcut link. initCell hands the view the parameters, the element and the click listener, and
 * turns off clicks on the whole cell. refreshCell rebuilds the children from the element's link
 * list on each bind.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEShortcutView;

/**
 *  RecyclerIndicator for the {@link GBBaseBrowsingElementShortcuts} of the swipe menu
 */
public class SwipeBrowsingEShortcutIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEShortcutView, GBBaseBrowsingElementShortcuts, SwipeMenuEShortcutView.SwipeShortcutUIParams> {

    public SwipeBrowsingEShortcutIndicator(GBBaseBrowsingElementShortcuts objectData) {
        // The mode is always swipe.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuEShortcutView> holder, SwipeMenuEShortcutView.SwipeShortcutUIParams params) {
        // The view receives the indicator's click listener so that each shortcut can report its
        // own click.
        holder.getView().initUI(params, getObjectData(), onElementIndicatorClickListener);
        // Each shortcut handles its own click
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuEShortcutView> holder, GBBaseRecyclerAdapter owner,
                            SwipeMenuEShortcutView.SwipeShortcutUIParams params, int position, int inCollectionType) {
        super.refreshCell(holder, owner, params, position, inCollectionType);
        // The children are cleared first so that a rebound cell does not gather duplicate
        // shortcuts.
        holder.getView().getViewShortcutsContainer().removeAllViews();
        // This counts only the children that were added. For example, with links A, B and C where
        // B is refused, A gets position 0 and C gets position 1.
        int childPosition = 0;
        for (GBBaseBrowsingElementShortcuts.ElementShortcutLink link : getObjectData().getListLinks()) {
            if (holder.getView().addShortcutChild(params, link, onElementIndicatorClickListener, getObjectData().getBrowsingElementLocation(), childPosition, false)) {
                childPosition++;
            }
        }
    }

    @Override
    public SwipeMenuEShortcutView.SwipeShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // The parameters are built from this element and its location.
        return new SwipeMenuEShortcutView.SwipeShortcutUIParams(getObjectData()).generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}

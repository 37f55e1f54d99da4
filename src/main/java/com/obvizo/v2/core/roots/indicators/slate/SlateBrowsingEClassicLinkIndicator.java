/*
 * Binds a slate classic link element to a SlateMenuEClassicLinkView. initCell applies the slate UI
 * params once. refreshCell, on every rebind, sets the title text, picks its font, colours it by
 * selection state and aligns it. getUIParameters derives the params from the browsing mode and the
 * element's location. SlateBrowsingEBagLinkIndicator subclasses this and adds its counter after
 * this refresh.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;

/**
 *  RecyclerIndicator for {@link SlateBrowsingElementClassicLink}
 */
public class SlateBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEClassicLinkView, SlateBrowsingElementClassicLink, SlateBaseElementUIParams> {

    public SlateBrowsingEClassicLinkIndicator(SlateBrowsingElementClassicLink objectData) {
        // Passes the element and the fixed slate mode to the base indicator.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> holder, SlateBaseElementUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> holder, GBBaseRecyclerAdapter owner,
                               SlateBaseElementUIParams params, int position, int inCollectionType) {
        // The base refresh runs first, and the title binding below is layered on top of it.
        super.refreshCell(holder, owner, params, position, inCollectionType);

        holder.getView().getViewTextTitle().setText(getObjectData().getTitleText());
        // Overridable elements carry their own title font, while all others use the font from the
        // slate params.
        if (getObjectData().isOverridable()) {
            holder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());
        } else {
            holder.getView().getViewTextTitle().setGBSettingsFont(params.mTitleFont);
        }

        //Change color when selected
        if (isSelectedItem()) {
            // Both branches set a colour, so a recycled cell never keeps the selected colour of a
            // previous item.
            holder.getView().getViewTextTitle().setSelectedColor();
        } else {
            holder.getView().getViewTextTitle().setNormalColor();
        }

        // Text align
        holder.getView().getViewTextTitle().setGravity(Gravity.CENTER_VERTICAL | params.horizontalAlignGravity);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // A new params object is built on each call from the mode and the element's location.
        return new SlateBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}

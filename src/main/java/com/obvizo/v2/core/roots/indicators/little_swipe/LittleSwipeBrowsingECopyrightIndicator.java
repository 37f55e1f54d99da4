package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuECopyrightView;

public class LittleSwipeBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuECopyrightView, LittleSwipeBrowsingElementCopyright, LittleSwipeBaseElementUIParams> {

    /********************************************************************************************
     ******************************** INDICATOR *************************************************
     *********************************************************************************************/
    public LittleSwipeBrowsingECopyrightIndicator(LittleSwipeBrowsingElementCopyright classicLinkElement) {
        super(classicLinkElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeMenuECopyrightView getViewCell(Context context, ViewGroup viewGroup) {
        return new LittleSwipeMenuECopyrightView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuECopyrightView> viewHolder, LittleSwipeBaseElementUIParams uiParams) {
        // Setup needs both the parameters and the element's location, while the title content is
        // written only later in refreshCell.
        viewHolder.getView().initUI(uiParams, getObjectData().getBrowsingElementLocation());;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuECopyrightView> viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int position, int orientation) {
        super.refreshCell(viewHolder, adapter, uiParams, position, orientation);
        // The base refresh runs before the title is touched, and both font and text are rewritten
        // on every refresh, so a recycled view never keeps the title of the element it showed
        // before.
        viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        // A new parameters object is built on every call from the mode passed in and this
        // element's location; nothing is cached on the indicator.
        LittleSwipeBaseElementUIParams uiParams = new LittleSwipeBaseElementUIParams().generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }
}

/*
 * Binds a logo element to its cell in the little swipe menu. initCell configures the view from the
 * layout parameters and paints it with the header background color. refreshCell runs the base
 * refresh, then sets the logo image to the settings bitmap found under the element's image URL.
 * getUIParameters builds the parameters from the mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELogoView;

public class LittleSwipeBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELogoView, LittleSwipeBrowsingElementLogo, LittleSwipeBaseElementUIParams> {

    /********************************************************************************************
     ******************************** INDICATOR *************************************************
     *********************************************************************************************/
    public LittleSwipeBrowsingELogoIndicator(LittleSwipeBrowsingElementLogo littleSwipeBrowsingElementLogo) {
        super(littleSwipeBrowsingElementLogo, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeMenuELogoView getViewCell(Context context, ViewGroup viewGroup) {
        return new LittleSwipeMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELogoView> viewHolder, LittleSwipeBaseElementUIParams littleSwipeBaseElementUIParams) {
        // Init the cells UI parameters
        viewHolder.getView().initUI(littleSwipeBaseElementUIParams);
        // The background always comes from the header color, whatever the element's location.
        viewHolder.getView().setBackgroundColor(littleSwipeBaseElementUIParams.mHeaderBackgroundcolor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuELogoView> viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams littleSwipeBaseElementUIParams, int position, int orientation) {
        super.refreshCell(viewHolder, adapter, littleSwipeBaseElementUIParams, position, orientation);
        // The bitmap is looked up through DataManager by the image URL and set without any
        // tinting, so the logo keeps its own colors.
        viewHolder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        // Each call returns a newly generated parameters object for the given mode and this
        // element's location.
        LittleSwipeBaseElementUIParams littleSwipeBaseElementUIParams = new LittleSwipeBaseElementUIParams().generateParameters(gbBrowsingModeType, getObjectData().getBrowsingElementLocation());
        return littleSwipeBaseElementUIParams;
    }
}

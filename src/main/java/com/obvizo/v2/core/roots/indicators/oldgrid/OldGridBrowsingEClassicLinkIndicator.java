/*
 * Binds a classic link element to its cell in the old grid menu, setting its icon, title font,
 * title color and title text. The style source depends on isOverridable. Overridable elements
 * bring their own font, textures and icon colors, while all others fall back to the defaults
 * carried in the UI parameters. Selection state picks between the selected and normal variants of
 * texture, icon color and title color on every refresh. The bag subclass calls this refreshCell
 * before adding its counter.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;

public class OldGridBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingEClassicLinkView, OldGridBrowsingElementClassicLink, OldGridBaseElementUIParams> {


    /********************************************************************************************
     ******************************** INDICATOR *************************************************
     *********************************************************************************************/
    public OldGridBrowsingEClassicLinkIndicator(OldGridBrowsingElementClassicLink classicLinkElement) {
        super(classicLinkElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridBrowsingEClassicLinkView getViewCell(Context context, ViewGroup viewGroup) {
        return new OldGridBrowsingEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> holder,OldGridBaseElementUIParams uiParams) {
        // Init the cells UI parameters
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> holder, GBBaseRecyclerAdapter parent, OldGridBaseElementUIParams uiParams, final int position, int orientation) {
        super.refreshCell(holder, parent, uiParams, position, orientation);
        holder.getView().getViewIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));

        //Init UI style
        Bitmap selectbitmap;
        int color;
        // For example, a selected overridable element uses its own selected texture and selected
        // color. A non-overridable element that is not selected uses the parameters' normal
        // texture and normal color.
        if (getObjectData().isOverridable()) {
            holder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());
            selectbitmap = DataManager.instance().getSettingsBitmap(isSelectedItem()?getObjectData().getOverridableIconSelectedTexture() : getObjectData().getOverridableIconNormalTexture());
            color = isSelectedItem()? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor() ;
        } else {
            holder.getView().getViewTextTitle().setGBSettingsFont(uiParams.mOverridableTitleFont);
            selectbitmap = DataManager.instance().getSettingsBitmap(isSelectedItem()?uiParams.mOverridableIconSelectedtexture:uiParams.mOverridableIconNormaltexture);
            color = isSelectedItem() ? uiParams.mOverridableIconSelectedcolor : uiParams.mOverridableIconNormalcolor;
        }

        //Icon
        Bitmap iconBitmap;
        // A colored icon is shown unchanged and ignores the chosen texture and color. Any other
        // icon goes through UiUtils.createTexturedOrColoredBitmap with the selection-dependent
        // texture and color.
        if(getObjectData().getIcon().isColored()) {
            iconBitmap = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());
            holder.getView().getViewIcon().setImageBitmap(iconBitmap);
        } else {
            iconBitmap = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());
            holder.getView().getViewIcon().setImageBitmap(UiUtils.createTexturedOrColoredBitmap(iconBitmap, selectbitmap, color));
        }


        // The title color follows selection on every refresh, so a recycled cell does not keep the
        // color of its previous item.
        if(isSelectedItem()){
            holder.getView().getViewTextTitle().setSelectedColor();
        } else {
            holder.getView().getViewTextTitle().setNormalColor();
        }
        holder.getView().getViewTextTitle().setText(getObjectData().getTitleText());
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        // A new parameters object is built per call from the mode passed in and the element's
        // location.
        OldGridBaseElementUIParams uiParams = new OldGridBaseElementUIParams().generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }
}

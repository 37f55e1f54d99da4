/*
 * Supplies and fills a navigation list cell that shows a link's title, description and icon.
 * refreshCell hides each text or icon view whose data is missing, tints icons not marked as
 * colored, always hides the cell's button, and resets the square container to a fixed height from
 * a dimension resource. It then applies margins and corners, turns off the right divider, and
 * shows the bottom divider on every entry but the last.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualIconCell;

public class GBWidgetListNavigationVisualIconIndicator extends WidgetBaseIndicator{

    public GBWidgetListNavigationVisualIconIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public WListNavigationVisualIconCell getViewCell(Context mContext, ViewGroup parent) {
        return new WListNavigationVisualIconCell(mContext);
    }


    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WListNavigationVisualIconCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int section, int position) {

        super.refreshCell(holder,adapter,uiParameters,section,position);
        WListNavigationVisualIconCell cell = (WListNavigationVisualIconCell)holder.itemView;
        WListNavigationVisualIconCell.WNavigationVisualIconUIParameters parameters = (WListNavigationVisualIconCell.WNavigationVisualIconUIParameters)uiParameters;

        //TITLE
        if(Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getTitle())){
            cell.getViewTextTitle().setVisibility(View.VISIBLE);
            cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        }else{
            cell.getViewTextTitle().setVisibility(View.GONE);
        }

        //SUBTITLE
        if(Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getDescription())){
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getObjectData().getGbLinkNavigation().getDescription());
        }else{
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        //ICON
        GBSettingsImage icon = getObjectData().getGbLinkNavigation().getIcon().getImage();
        if(icon != null && Utils.isStringNonNull(icon.getImageUrl())){
            cell.getViewImageIcon().setVisibility(View.VISIBLE);
            cell.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(icon.getImageUrl()));
            // Colored icons get a zero color filter so their own colors show; all others are
            // tinted with mIconColor in SRC_IN mode, so only the image's alpha shape takes the
            // tint.
            if(icon.isColored()){
                cell.getViewImageIcon().setColorFilter(0);
            }else{
                cell.getViewImageIcon().setColorFilter(parameters.mIconColor,PorterDuff.Mode.SRC_IN);
            }
        }else{
            cell.getViewImageIcon().setVisibility(View.GONE);
        }

        //HIDES THE BUTTON
        cell.getViewButton().setVisibility(View.GONE);

        //RESETS SQUARE LAYOUT CONTAINER
        cell.getViewSquareLayoutContainer().setSquareSizeEnabled(false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cell.getViewSquareLayoutContainer().getLayoutParams();
        params.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
        cell.getViewSquareLayoutContainer().setLayoutParams(params);
        cell.invalidate();

        //MARGINS
        manageMargins(cell,uiParameters);

        //DIVIDERS
        cell.showRightDivider(false);

        manageWidgetCorners(cell,parameters);
        // The divider is hidden only under the final entry, as reported by
        // widgetItem.isLastItem().
        cell.showBottomDivider(!widgetItem.isLastItem());
    }

    @Override
    public WListNavigationVisualIconCell.WNavigationVisualIconUIParameters getUIParameters(String nameType) {
        // Parameters are built fresh on each call from the name type and the widget id of the
        // data.
        return new WListNavigationVisualIconCell.WNavigationVisualIconUIParameters().generateWidgetParameters(nameType,getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }
}

/*
 * Binds a navigation item to an icon grid cell laid out as two blocks per row. Each refresh shows
 * or hides the title, subtitle and icon depending on whether they hold text or an image URL, and
 * tints non-colored icons with the icon color from the UI parameters. It then lays the cell out
 * either as a lone square half the screen wide or as a square inside the grid. After the two-block
 * margin handling, all borders are turned off, and the divider and corner rounding are chosen from
 * the item's flags.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridIconCell;

public class GBWidgetListNavigationGridIconIndicator extends WidgetBaseIndicator
{
	public GBWidgetListNavigationGridIconIndicator(GBWidgetItem item) 
	{
		super(item);
	}

	@Override
	public WListNavigationGridIconCell getViewCell(Context context, ViewGroup parent) 
	{
		return new WListNavigationGridIconCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) 
	{
	    ((WListNavigationGridIconCell)holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int numBlocks, int position) 
	{
	    super.refreshCell(holder, adapter, params, numBlocks, position);

	    WListNavigationGridIconCell cell = (WListNavigationGridIconCell)holder.itemView;
	    // The cast expects the parameters built by getUIParameters below.
	    WListNavigationGridIconCell.WNavigationGridIconUIParameters parametersForIcon = (WListNavigationGridIconCell.WNavigationGridIconUIParameters) params;

        // title
        if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getTitle()))
        {
            cell.getViewTextTitle().setVisibility(View.VISIBLE);
            cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        }  
        else
        {
            cell.getViewTextTitle().setVisibility(View.GONE);
        }

        // subtitle
        if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getDescription()))
        {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getObjectData().getGbLinkNavigation().getDescription());
        }
        else
        {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // icon
        GBSettingsImage image = getObjectData().getGbLinkNavigation().getIcon() != null ? getObjectData().getGbLinkNavigation().getIcon().getImage() : null;
        if(image != null && Utils.isStringNonNull(image.getImageUrl()))
        {
            cell.getViewImageIcon().setVisibility(View.VISIBLE);
            // The bitmap is fetched from DataManager by the image URL.
            cell.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(image.getImageUrl()));
            
            // if the image is colored, we remove the icon color filter, else we put the icon color specified
            if(image.isColored())
            {
            	// Colored images get a transparent filter so their own colors show unchanged.
            	cell.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
            }
            else
            {
            	// SRC_IN keeps the icon's alpha and replaces its colors with mIconColor, so a
            	// single-color icon takes the configured color.
            	cell.getViewImageIcon().setColorFilter(parametersForIcon.mIconColor, PorterDuff.Mode.SRC_IN);
            }
        }
        else
        {
            cell.getViewImageIcon().setVisibility(View.GONE);
        }

        // This cell never shows the action button.
        cell.getViewButton().setVisibility(View.GONE);

        // manage square ui
        if(getObjectData().isUnique())
        {
            // modify content width
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            // Width and height are both half the screen width, for example 540 by 540 px on a 1080
            // px wide screen, so a lone item is a square the size of one column.
            int width = UiUtils.getScreenWidth(cell.getContext())/2;
            params2.width = params2.height = width;
            cell.getContent().setLayoutParams(params2);
        }
        else
        {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cell.getViewSquareLayoutContainer().getLayoutParams();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cell.getViewSquareLayoutContainer().getLayoutParams();

            cell.getViewSquareLayoutContainer().setSquareSizeEnabled(true);

            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            cell.getViewSquareLayoutContainer().setLayoutParams(layoutParams);

            // Only the item at position 0 draws a right divider.
            cell.showRightDivider(position == 0);
        }

        cell.invalidate();

        // Passes 2 as the block count, matching the two-column layout.
        manageMargins(cell, params, position, 2, false);

        // Borders are switched off after the margins are set, and the bottom divider shows only
        // when the item has no bottom border.
        cell.showBorders(false, false, false, false);

        cell.showBottomDivider(!getObjectData().showBorderBottom());

		// The last item's content gets a transparent background.
		if(widgetItem.isLastItem())
		{
		    cell.getContent().setBackgroundColor(Color.TRANSPARENT);
		}

        // Grid items take their corners from manageWidgetCorners, while a unique item rounds all
        // four corners of its content.
        if(widgetItem instanceof GBWidgetListNavigation)
        {
            if(!((GBWidgetListNavigation) widgetItem).isUnique())
            {
                manageWidgetCorners(cell, params);
            }
            else
            {
                // single item
                cell.manageContentCorners(params.mBackgroundShape, true, true, true, true);
            }
        }
	}

	@Override
	public WListNavigationGridIconCell.WNavigationGridIconUIParameters getUIParameters(String sectionId) 
	{       
        return new WListNavigationGridIconCell.WNavigationGridIconUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
	}

    // GETTERS AND SETTERS

    @Override
    public GBWidgetListNavigation getObjectData()
    {
        return (GBWidgetListNavigation) super.getObjectData();
    }
}

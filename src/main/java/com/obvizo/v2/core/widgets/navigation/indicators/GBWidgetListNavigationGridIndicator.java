/*
 * Binds a navigation item to a two-column grid cell with a title, description, background image
 * and optional button. A refresh sets the texts first, then the padding that forms the gap between
 * columns, then the two-block margins, image, button and corners. The last item keeps its slot in
 * the row, but its content is made invisible. Left and right borders are limited to the outer
 * edges of the row, and the view is marked as not to be reused.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell;

public class GBWidgetListNavigationGridIndicator extends WidgetBaseIndicator
{
	public GBWidgetListNavigationGridIndicator(GBWidgetItem item) 
	{
		super(item);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) 
	{
		return new WListNavigationGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) 
	{
	    ((WListNavigationGridCell)holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int numBlocks, int position) 
	{
	    WListNavigationGridCell cell = (WListNavigationGridCell)holder.itemView;

	    // The base refresh runs before any field of the cell is overwritten.
	    super.refreshCell(holder, adapter, params, numBlocks, position);

        String title = getObjectData().getGbLinkNavigation().getTitle();
        cell.getViewTextTitle().setText(title);
        // Null or empty text hides its view so it takes no space; the same rule applies to the
        // description below.
        cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);

        String desc = getObjectData().getGbLinkNavigation().getDescription();
        cell.getViewTextDescription().setText(desc);
        cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(desc) ? View.VISIBLE : View.GONE);

        // bottom margin only when the item has no bottom border
        int bottomMargin = getObjectData().showBorderBottom() ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        WListNavigationGridCell.WListNavigationGridUIParameters parameters = (WListNavigationGridCell.WListNavigationGridUIParameters) params;
        boolean showSpaces = parameters.mSpacingEnabled;

        // A unique item becomes a square half the screen wide, for example 540 by 540 px on a 1080
        // px wide screen, with no inner padding.
        if(getObjectData().isUnique()) // unique item
        {
            // modify content width
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            int width = UiUtils.getScreenWidth(cell.getContext())/2;
            params2.width = width;
            params2.height = width;
            cell.getContent().setLayoutParams(params2);

            cell.getWidgetContent().setPadding(0, 0, 0, 0);
        }
        else if(showSpaces)
        {
            // With spacing on, position 0 pads only its right side and any other position only its
            // left, so the gap between the two columns is twice sideMargin. Bottom padding is
            // bottomMargin unless the item has a bottom border.
            int sideMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            if(position == 0)
                cell.getWidgetContent().setPadding(0, 0, sideMargin, widgetItem.showBorderBottom() ? 0 : bottomMargin);
            else
                cell.getWidgetContent().setPadding(sideMargin, 0, 0, widgetItem.showBorderBottom() ? 0 : bottomMargin);
        }
        else
        {
            // Without spacing, the columns touch.
            cell.getWidgetContent().setPadding(0, 0, 0, 0);
        }

        // Margins are handled for two blocks, matching the two columns.
        manageMargins(cell, params, position, 2, false);
        
        // Titles always get up to two lines here, whatever the item.
        cell.getViewTextTitle().setMaxLines(2);
        
        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
				&& getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid())
		{
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
		}
		else
		{
            // INVISIBLE rather than GONE keeps the image view's space in the layout.
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);
		}

		if (getObjectData().getGbLinkNavigation().isButtonEnabled())
		{
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
		}
		else
		{
		    cell.getViewButton().setVisibility(View.GONE);
		}
		
		if(widgetItem.isLastItem())
        {
            // INVISIBLE keeps the last item's slot in the row while hiding its content.
            cell.getContent().setVisibility(View.INVISIBLE);
        }

		 if (widgetItem instanceof GBWidgetListNavigation)
		 {
			 // With a transparent widget background, only the image container is clipped to the
			 // configured shape on all four corners. Otherwise corners go on the content: through
			 // manageWidgetCorners for grid items, or on all four corners for a unique item.
			 if (parameters.mWidgetBackgroundColor == Color.TRANSPARENT)
			 {
				 // clip the image container to the background shape
				 cell.getImageContainer().setClipToOutline(true);

				 cell.getImageContainer().setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(cell.getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mBackgroundShape), true, true, true, true));
			 }
			 else
			 {
				 if (!((GBWidgetListNavigation) widgetItem).isUnique()) {
					 manageWidgetCorners(cell, params);
				 } else {
					 // single item
					 cell.manageContentCorners(params.mBackgroundShape, true, true, true, true);
				 }
			 }
		 }
	}

	@Override
	public WListNavigationGridCell.WListNavigationGridUIParameters getUIParameters(String sectionId) 
	{  
	    return new WListNavigationGridCell.WListNavigationGridUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
	}

    // GETTERS AND SETTERS

    @Override
    public GBWidgetListNavigation getObjectData()
    {
        return (GBWidgetListNavigation) super.getObjectData();
    }
    
	@Override
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters params, int position, int numBlocks) 
	{  
		// A left border is drawn only at position 0, and only if the base rule allows it.
		return super.showLeftBorder(params, position, numBlocks) && position == 0;
	}
	
	@Override
	protected boolean showRightBorder(WidgetCommonBaseUIParameters params, int position, int numBlocks) 
	{
	   // A right border is drawn only on the last block, for example position 1 when numBlocks is
	   // 2.
	   return super.showRightBorder(params, position, numBlocks) && position == numBlocks - 1;
	}

    @Override
    public boolean isViewAllowedReuse()
    {
        // Returning false marks the view as not to be reused, since refreshCell changes its layout
        // params, padding and visibility per item.
        return false;
    }
}

/*
 * Binds a navigation item to a slideshow banner cell. On each refresh it writes the link's title,
 * description, background image and optional action button into the cell, and the view type chosen
 * at construction sets how many lines the texts may take. getUIParameters builds the widget's
 * parameters and adds the level 1 action button settings for its id. getObjectData casts the item
 * to GBWidgetListNavigation, so the item passed to the constructor must be of that type.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;

public class GBWidgetBannerNavigationSlideshowIndicator extends WidgetBaseIndicator 
{
	private TypeView typeView;

	public GBWidgetBannerNavigationSlideshowIndicator(GBWidgetItem item, TypeView type) 
	{
		super(item);
		typeView = type;
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) 
	{
		return new WBannerNavigationSlideshowCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params)
	{
	    ((WBannerNavigationSlideshowCell)holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int numBlocks, int position)
	{
	    // The base refresh runs first, and the fields below then overwrite what the cell shows.
	    super.refreshCell(holder, adapter, params, numBlocks, position);

	    WBannerNavigationSlideshowCell cell = (WBannerNavigationSlideshowCell)holder.itemView;

        cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
		cell.getViewTextDescription().setText(getObjectData().getGbLinkNavigation().getDescription());
		
		// A null description hides the view. Otherwise it is set back to VISIBLE, since the cell
		// may be reused.
		if(getObjectData().getGbLinkNavigation().getDescription() == null)
		{
	        cell.getViewTextDescription().setVisibility(View.GONE);
		}
		else
		{
	        cell.getViewTextDescription().setVisibility(View.VISIBLE);
		}

		// A missing or invalid background image leaves the image view INVISIBLE rather than GONE,
		// so it still takes its space in the layout.
		if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
				&& getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid())
		{
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
		}
		else
		{
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);
		}

		// An enabled button shows the link's button title and gets the item's click listener; a
		// disabled one is GONE.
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

	    // BIG_SLIDE allows two lines for both title and description; SMALL_SLIDE allows one.
	    if(typeView == TypeView.BIG_SLIDE)
	    {
            cell.getViewTextTitle().setMaxLines(2);
            cell.getViewTextDescription().setMaxLines(2);
	    }
	    else
	    {
            cell.getViewTextTitle().setMaxLines(1);
            cell.getViewTextDescription().setMaxLines(1);
	    }
	}

	@Override
	public WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters getUIParameters(String sectionId) 
	{
        WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters parametersCell = new WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());

	    // Action button settings are looked up by widget id and stored on the parameters that the
	    // cell is initialised with.
	    parametersCell.mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel1button(getObjectData().getWidgetId());

		return parametersCell;
	}

    // GETTERS AND SETTERS

    @Override
    public GBWidgetListNavigation getObjectData()
    {
        return (GBWidgetListNavigation) super.getObjectData();
    }

	/**
	 * Slide size chosen at construction; refreshCell reads it only to pick the line limits.
	 */
	public static enum TypeView
	{
		BIG_SLIDE,
		SMALL_SLIDE
	}
}

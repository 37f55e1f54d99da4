/*
 * Fills one carousel card from a GBWidgetListNavigation item's link: its title, description,
 * background image and button. It then sizes the card to a fraction of the screen width chosen by
 * the carousel type given at construction. The cell is a WListNavigationGridCell whose borders and
 * dividers are all hidden here, while the widget's corners still apply. getObjectData narrows the
 * item's type, so the item must be a GBWidgetListNavigation.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell;

/**
 * One card of a navigation carousel: the link's image with its title, description and button.
 * The cards are narrower than the screen so that the next one shows, unless the link is alone.
 */
public class GBWidgetBannerNavigationCarouselIndicator extends WidgetBaseIndicator {

    /**
     * Chooses the card width ratio in refreshCell, and is fixed for the indicator's life.
     */
    private final TypeView typeView;

    public GBWidgetBannerNavigationCarouselIndicator(GBWidgetItem item, TypeView type) {
        super(item);
        typeView = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WListNavigationGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(holder, adapter, params, position, column);
        WListNavigationGridCell cell = (WListNavigationGridCell) holder.itemView;

        cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        cell.getViewTextDescription().setText(getObjectData().getGbLinkNavigation().getDescription());
        // The description is hidden only when it is null, so an empty string still leaves a
        // visible, empty view.
        cell.getViewTextDescription().setVisibility(getObjectData().getGbLinkNavigation().getDescription() == null ? View.GONE : View.VISIBLE);

        // The image shows only when it is present and valid. Otherwise it becomes INVISIBLE rather
        // than GONE, so it keeps its place in the card and the texts do not move.
        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
                && getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid()) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
        } else {
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);
        }

        if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            // The button opens the link through the item's click listener. When disabled, it is
            // GONE and takes no space.
            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
        } else {
            cell.getViewButton().setVisibility(View.GONE);
        }

        // A card takes the part of the screen of its carousel, the whole screen when it is alone
        float widthRatio = getObjectData().isUnique() ? 1f : typeView == TypeView.BIG_CARROUSSEL ? 0.9f : 0.7f;
        // For example, on a 1080 px wide screen a card is 1080 px when alone, 972 px (0.9) in a
        // big carousel and 756 px (0.7) in a small one, rounded to the nearest pixel.
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
        contentParams.width = Math.round(UiUtils.getScreenWidth(cell.getContext()) * widthRatio);
        contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cell.getContent().setLayoutParams(contentParams);

        // Square sizing is turned off before the image height is set to MATCH_PARENT.
        cell.getViewImageBackground().setSquareSizeEnabled(false);
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
        // The card is as high as its carousel
        imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cell.getViewImageBackground().setLayoutParams(imageParams);
        cell.invalidate();

        cell.showBorders(false, false, false, false);
        cell.showBottomDivider(false);
        cell.showRightDivider(false);
        manageWidgetCorners(cell, params);
    }

    @Override
    public WListNavigationGridCell.WListNavigationGridUIParameters getUIParameters(String sectionId) {
        return new WListNavigationGridCell.WListNavigationGridUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        // Throws ClassCastException when the item passed to the constructor is not a
        // GBWidgetListNavigation.
        return (GBWidgetListNavigation) super.getObjectData();
    }

    public enum TypeView {
        SMALL_CARROUSSEL,
        BIG_CARROUSSEL
    }
}

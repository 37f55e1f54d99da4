/*
 * Supplies and fills a grid cell that lays out the links of a remote navigation widget as slots in
 * two rows. refreshCell hides both rows, then walks the links in order and binds slot i of the
 * cell's grid list to link i: its icon, its title, a click listener that opens the link, and
 * separators chosen by the row that holds the slot. A row becomes visible as soon as one of its
 * slots receives a link. After the loop, refreshCell sets the background image from the parameters
 * and then applies margins and corners.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetRemoteGridNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;

import java.util.ArrayList;
import java.util.List;

public class GBWidgetRemoteNavigationGridIndicator extends WidgetBaseIndicator {

    public GBWidgetRemoteNavigationGridIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WRemoteNavigationGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WRemoteNavigationGridCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void refreshCell(final GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int section, int position) {
        super.refreshCell(viewHolder,adapter,uiParameters,section,position);

        WRemoteNavigationGridCell cell = (WRemoteNavigationGridCell)viewHolder.itemView;
        WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters parameters = (WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters)uiParameters;

        // Both rows start hidden and are shown again only when a link lands in them, so a reused
        // cell with fewer links does not leave an empty row visible.
        cell.getViewContainerLine1().setVisibility(View.GONE);
        cell.getViewContainerLine2().setVisibility(View.GONE);
        // The loop reads a copy of the link list, and its index selects both the link and the
        // matching slot in getListGridCells.
        List<GBLinkNavigationElement> listLinks = new ArrayList<>(getObjectData().getListLinkNavigations());
        for(int linkElementNumber = 0;linkElementNumber < listLinks.size(); linkElementNumber++){
            final GBLinkNavigationElement linkNavigationElement = listLinks.get(linkElementNumber);

            ViewGroup linkCell = cell.getListGridCells().get(linkElementNumber);
            ImageView linkIcon = (ImageView)linkCell.findViewById(R.id.ivWNavigationRemoteGridCellIcon);
            TextView linkTitle = (GBTextView)linkCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
            FrameLayout rightSeparator = (FrameLayout)linkCell.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
            FrameLayout bottomSeparator = (FrameLayout)linkCell.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);

            linkCell.setVisibility(View.VISIBLE);
            // Without an icon image, the icon is made INVISIBLE rather than GONE, so it keeps its
            // layout space.
            if(linkNavigationElement.getIcon() != null && linkNavigationElement.getIcon().getImage() != null){
                linkIcon.setVisibility(View.VISIBLE);
                linkIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(linkNavigationElement.getIcon().getImage().getImageUrl()));
                // Colored images get a zero color filter; all others are tinted with mIconColor in
                // SRC_IN mode.
                if(linkNavigationElement.getIcon().getImage().isColored()){
                    linkIcon.setColorFilter(0);
                }else{
                    linkIcon.setColorFilter(parameters.mIconColor, PorterDuff.Mode.SRC_IN);
                }
            }else{
                linkIcon.setVisibility(View.INVISIBLE);
            }

            linkTitle.setText(linkNavigationElement.getTitle());

            // Each bind attaches a new listener that holds this pass's link element, so a reused
            // slot opens the current link; the context is read from the holder's item view at
            // click time.
            linkCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBLinkNavigationController.openLinkNavigation(viewHolder.itemView.getContext(), linkNavigationElement.getLink(), false);
                }
            });

            // indexOfChild returns -1 when the slot is not a direct child of that row, so this
            // test decides which row the slot belongs to.
            if((cell.getViewContainerLine1().indexOfChild(linkCell)) > -1){
                cell.getViewContainerLine1().setVisibility(View.VISIBLE);
                // In the first row, the bottom separator appears only when there are more than
                // three links: with four links every first-row slot gets one, and with three links
                // none does.
                if (listLinks.size() > 3) {
                    bottomSeparator.setVisibility(View.VISIBLE);
                }else{
                    bottomSeparator.setVisibility(View.GONE);
                }
                // A first-row slot gets a right separator when it is the row's first or second
                // child and does not hold the last link; with two links, the first child gets one
                // and the second does not.
                if(cell.getViewContainerLine1().indexOfChild(linkCell) < 2 && linkElementNumber < listLinks.size() - 1)
                {
                    rightSeparator.setVisibility(View.VISIBLE);
                }
                else {
                    rightSeparator.setVisibility(View.GONE);
                }
            }else if((cell.getViewContainerLine2().indexOfChild(linkCell))  > -1){
                cell.getViewContainerLine2().setVisibility(View.VISIBLE);
                // Second-row slots keep their bottom separator INVISIBLE, which reserves its space
                // but draws no line below the grid.
                bottomSeparator.setVisibility(View.INVISIBLE);
                if(cell.getViewContainerLine2().indexOfChild(linkCell) < 2 && linkElementNumber < listLinks.size())
                {
                    rightSeparator.setVisibility(View.VISIBLE);
                }
                else {
                    rightSeparator.setVisibility(View.GONE);
                }
                // Once the last link is bound in the second row, each later slot up to index 5 is
                // made visible as a blank filler with no right separator and an invisible bottom
                // one; with five links, only slot 5 is filled this way.
                if(linkElementNumber == listLinks.size() - 1)
                {
                    for(int emptyCellNumber = linkElementNumber + 1 ; emptyCellNumber < 6 ; emptyCellNumber++)
                    {
                        ViewGroup emptyCell = cell.getListGridCells().get(emptyCellNumber);
                        FrameLayout rightEmptySeparator = (FrameLayout)emptyCell.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
                        FrameLayout bottomEmptySeparator = (FrameLayout)emptyCell.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);
                        emptyCell.setVisibility(View.VISIBLE);
                        bottomEmptySeparator.setVisibility(View.INVISIBLE);
                        rightEmptySeparator.setVisibility(View.GONE);
                    }
                }
            }
        }

        //Background
        if(Utils.isStringNonNull(parameters.mCellBackgroundImage)){
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(parameters.mCellBackgroundImage));
        }else{
            cell.getViewImageBackground().setVisibility(View.GONE);
        }
        // Manage Margins
        manageMargins(cell,uiParameters,position,1,false);

        //handle corners
        manageWidgetCorners(cell,uiParameters);

        cell.invalidate();
    }

    @Override
    public WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters getUIParameters(String nameType) {
        return new WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters().generateWidgetParameters(nameType,getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetRemoteGridNavigation getObjectData() {
        return (GBWidgetRemoteGridNavigation) super.getObjectData();
    }
}

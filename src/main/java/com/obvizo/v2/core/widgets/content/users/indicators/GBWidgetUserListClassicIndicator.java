/*
 * Binds one user to a classic list cell in four steps: the name title, a distance and address
 * block, the profile thumbnail, then margins, borders and a bottom divider. The display parameters
 * decide which sections are shown, and the title and address lines are also hidden when the user's
 * text for them is absent or invalid. UI parameters come from WUsersListClassicCellUIParameters
 * for the widget ID, and getObjectData narrows the item to GBWidgetUser, so the item must be of
 * that type.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUsersListClassicCell;

public class GBWidgetUserListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetUserListClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WUsersListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WUsersListClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int type) {
        super.refreshCell(holder, adapter, params, position, type);
        WUsersListClassicCell cell = (WUsersListClassicCell) holder.itemView;

        //---------- TITLE
        if (Utils.isStringNonNull(getObjectData().getGbUser().getDisplayName())) {
            cell.getViewTextTitle().setVisibility(View.VISIBLE);
            cell.getViewTextTitle().setText(getObjectData().getGbUser().getDisplayName());
        } else {
            cell.getViewTextTitle().setVisibility(View.GONE);
        }

        //------------- DISTANCE AND ADDRESS

        if (params.mShowInfos) {
            // The container is shown and filled first, then hidden again below when the formatted
            // subtitle is not valid, which hides the whole container even though the distance text
            // has already been set.
            cell.getViewAddressContainer().setVisibility(View.VISIBLE);
            cell.getViewTextDistance().setText(getObjectData().getGbUser().getDistanceString());

            // The address line is formatted from the widget's info content-type setting, so its
            // contents depend on that setting for this widget ID.
            String subtitle = getObjectData().getGbUser().formatSubtitleWithInfosContentType(
                            WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
            cell.getViewTextAddress().setText(subtitle);

            if (!Utils.isStringValid(subtitle)) {
                cell.getViewAddressContainer().setVisibility(View.GONE);
            }

        } else {
            cell.getViewAddressContainer().setVisibility(View.GONE);
        }

        //--------- THUMB

        if (params.mShowThumb) {
            cell.getViewImageProfile().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init()
                    .url(getObjectData().getGbUser().getUrlPhoto())
                    .displayInto(cell.getViewImageProfile())
                    .defaultBitmap(params.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.getViewImageProfile().setVisibility(View.GONE);
        }

        //---------- OTHER

        manageMargins(cell, params, 0, 1, true);

        // Borders are applied after the margins, and the bottom divider is then turned on for
        // every user row.
        manageBorders(cell, params);
        cell.showBottomDivider(true);

    }

    @Override
    public WUsersListClassicCell.WUsersListClassicCellUIParameters getUIParameters(String displayMode) {
        return new WUsersListClassicCell.WUsersListClassicCellUIParameters()
                .generateWidgetParameters(displayMode, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetUser getObjectData() {
        return (GBWidgetUser) super.getObjectData();
    }

}

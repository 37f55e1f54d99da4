/*
 * Supplies and fills the cell for one shortcut entry of a navigation list widget: getViewCell
 * creates a WListNavigationShortcutsCell, initCell styles it once with the widget parameters, and
 * refreshCell binds the link title, then applies borders, margins, corners and the bottom
 * separator on every bind. The parameters given to initCell and refreshCell must be the
 * WListNavigationShortcutsUIParameters made by getUIParameters, because both methods cast to that
 * type.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationShortcutsCell;

public class GBWidgetListNavigationShortcutsIndicator extends WidgetBaseIndicator {

    public GBWidgetListNavigationShortcutsIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationShortcutsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {
        ((WListNavigationShortcutsCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holderCell, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int section, int position) {
        // The base refresh runs before this class sets anything, so the settings below are applied
        // after whatever the base sets.
        super.refreshCell(holderCell, adapter, uiParameters, section, position);
        WListNavigationShortcutsCell cell = (WListNavigationShortcutsCell)holderCell.itemView;
        WListNavigationShortcutsCell.WListNavigationShortcutsUIParameters parameters = (WListNavigationShortcutsCell.WListNavigationShortcutsUIParameters)uiParameters;
        // The title is cleared when this link has none, so a recycled cell does not keep the
        // previous item's title.
        if (Utils.isStringValid(getObjectData().getGbLinkNavigation().getTitle())) {
            cell.getTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        } else {
            cell.getTitle().setText("");
        }

        // Manage Borders
        manageBorders(cell, parameters);
        // Manage Margins
        manageMargins(cell, parameters, section, 1, false);
        // Manage Corners
        manageWidgetCorners(cell, parameters);

        // Manage separator visibility
        if (getObjectData().isLastItem()) {
            cell.showBottomSeparator(false);
        } else {
            cell.showBottomSeparator(true);
        }
    }

    @Override
    public WListNavigationShortcutsCell.WListNavigationShortcutsUIParameters getUIParameters(String keyIdentifier) {
        // A new parameter object is built on each call from the given key and the widget id of
        // this indicator's data.
        return new WListNavigationShortcutsCell.WListNavigationShortcutsUIParameters().generateWidgetParameters(keyIdentifier, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        // Narrows the base data object and throws ClassCastException if it is not a
        // GBWidgetListNavigation.
        return (GBWidgetListNavigation) super.getObjectData();
    }
}

/*
 * Shows a widget separator: each cell is a WSeparatorView whose container takes a color and a
 * height read from the widget's settings. getUIParameters builds the UIParams that initCell later
 * receives, and refreshCell adds only margin handling after the base refresh.
 */
package com.obvizo.v2.core.widgets.content.separator.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.separator.views.WSeparatorView;

public class GBWidgetSeparatorIndicator extends WidgetBaseIndicator {

    public GBWidgetSeparatorIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WSeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params) {
        WSeparatorView separatorView = (WSeparatorView) holder.getView();
        // The cast needs params produced by getUIParameters below; any other parameter type throws
        // ClassCastException.
        final UIParams uiParams = (UIParams) params;
        separatorView.getSeparatorContainer().setBackgroundColor(uiParams.separatorColor);

        ViewGroup.LayoutParams layoutParams = separatorView.getSeparatorContainer().getLayoutParams();
        // The stored height is treated as dp and converted to pixels by UiUtils before it is
        // assigned.
        layoutParams.height = UiUtils.convertDpToPixel(uiParams.separatorHeight);
        // Setting the params back on the container makes it lay out again with the new height.
        separatorView.getSeparatorContainer().setLayoutParams(layoutParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int type) {
        super.refreshCell(holder, adapter, params, position, type);
        WSeparatorView separatorView = (WSeparatorView) holder.itemView;
        manageMargins(separatorView, params);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String displayMode) {
        return new UIParams().generateWidgetParameters(displayMode, getObjectData().getWidgetId());
    }

    /**
     * Adds the separator color and height, both read for the given widget ID after the base fields
     * have been filled.
     */
    private class UIParams extends WidgetCommonBaseUIParameters {
        public int separatorColor;
        public int separatorHeight;

        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(String ex, String widgetId) {
            super.generateWidgetParameters(ex, widgetId);

            separatorColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
            separatorHeight = WidgetsSettings.getGbsettingsWidgetsSeparatorHeight(widgetId);
            return this;
        }
    }
}

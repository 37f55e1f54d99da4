package com.obvizo.v2.core.home.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list of a home page: the items of its widgets, in the order of the widgets in the settings,
 * each widget's items in their order. The widgets' items arrive one widget at a time, in any order;
 * the items a widget sends again replace its previous ones.
 */
public class HomeListAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> implements WidgetsManager.WidgetManagerListener {

    /**
     * Columns of the grid: a cell takes both (span width 1) or one of them (0.5).
     */
    private static final int COLUMNS_COUNT = 2;

    private final List<GBWidgetItem> mWidgetItems = new ArrayList<>();

    public HomeListAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBWidgetItem> items, boolean clear) {
        if (clear) {
            mWidgetItems.clear();
        }
        if (items != null) {
            Set<String> widgetIds = new HashSet<>();
            for (GBWidgetItem item : items) {
                widgetIds.add(item.getWidgetId());
            }
            // The widgets sent again lose their previous items
            for (int i = mWidgetItems.size() - 1; i >= 0; i--) {
                if (widgetIds.contains(mWidgetItems.get(i).getWidgetId())) {
                    mWidgetItems.remove(i);
                }
            }
            mWidgetItems.addAll(items);
        }
        Collections.sort(mWidgetItems, new Comparator<GBWidgetItem>() {
            @Override
            public int compare(GBWidgetItem item1, GBWidgetItem item2) {
                if (item1.getWidgetRankPosition() != item2.getWidgetRankPosition()) {
                    return Integer.compare(item1.getWidgetRankPosition(), item2.getWidgetRankPosition());
                }
                return Integer.compare(item1.getWidgetGroupChildPosition(), item2.getWidgetGroupChildPosition());
            }
        });
        addGBListIndicators(WidgetIndicatorFactory.getGBWidgetIndicatorsList(new ArrayList<>(mWidgetItems)), true);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return COLUMNS_COUNT;
    }

    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean isFirst) {
        addListData(widgetItems, isFirst);
    }

    @Override
    public void onDataRefreshedError() {
        // The items already shown stay
    }
}

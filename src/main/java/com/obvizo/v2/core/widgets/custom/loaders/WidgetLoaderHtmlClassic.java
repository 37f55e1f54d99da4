package com.obvizo.v2.core.widgets.custom.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.custom.indicators.GBWidgetHtmlClassicIndicator;

public class WidgetLoaderHtmlClassic extends WidgetLoader
{
    public WidgetLoaderHtmlClassic(Context context, String id, WidgetLoaderListener listener)
    {
        super(context, id, listener);
    }

    @Override
    public void buildGBWidgetItems()
    {
        // The item list is rebuilt from scratch each time, and the classic HTML indicator's
        // webview state is reset alongside it so a rebuilt list starts with no webview marked as
        // loaded.
        mWidgetItems.clear();
        GBWidgetHtmlClassicIndicator.resetLastWebviewLoaded();

        // we add a fake item in the list to display it in the recyclerview
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 93)
                .setSpanWidth(1f)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                // we apply the top and bottom margin manually here
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .build());

        // Listeners are told only after the single item is in place, so they never see an empty
        // list.
        notifyDataRefreshed();
    }

    @Override
    public void selfInit()
    {

    }

    @Override
    protected boolean applyTopBorderToHeader() 
    {
        return false;
    }
}

/*
 * Hosts a web view in a recycler cell, inflating it into the inherited content container and
 * giving it a transparent background once the UI is initialised. It also forwards the activity's
 * pause and resume events to the web view. mWebview stays null until findViews runs, so initUI and
 * the lifecycle callback rely on findViews having run first.
 */
package com.obvizo.v2.core.widgets.custom.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.views.WidgetHtmlWebview;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WHtmlClassicCell extends WidgetCommonCell implements GBBaseRecyclerAdapter.OnActivityLifecycleMethod
{
    private WidgetHtmlWebview mWebview;

    public WHtmlClassicCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // mContent is set up by the parent constructor, so every constructor inflates the layout
        // only after its super call.
        LayoutInflater.from(context).inflate(R.layout.widget_custom_cell, mContent, true);
    }

    public WHtmlClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_custom_cell, mContent, true);
    }

    public WHtmlClassicCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_custom_cell, mContent, true);
    }

    public WidgetHtmlWebview getWebView()
    {
        return mWebview;
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters p)
    {
        super.initUI(p);

        // A transparent web view lets the cell's own background show behind the page.
        mWebview.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void findViews()
    {
        mWebview = (WidgetHtmlWebview) findViewById(R.id.widget_custom_webview);
    }

    /**
     * Adds no fields of its own; the override only narrows the return type so chained calls keep
     * this subclass.
     */
    public static class WCustomUIParameters extends WidgetCommonBaseUIParameters
    {
        @Override
        public WCustomUIParameters generateWidgetParameters(String widgetParentSectionId, String widgetId)
        {
            super.generateWidgetParameters(widgetParentSectionId, widgetId);

            return this;
        }
    }

    @Override
    public void onActivityMethodCalled(GBBaseRecyclerAdapter.ActivityLifeCycleMethod m, Bundle extras)
    {
        // Only pause and resume reach the web view; every other lifecycle event falls to the
        // default branch and is ignored.
        switch (m)
        {
            case ONPAUSE:
                mWebview.onPause();
                break;
            case ONRESUME:
                mWebview.onResume();
                break;
            default:
                break;
        }
    }
}

/*
 * Defines the social widget cell: it inflates the social layout into the inherited content area
 * and exposes the container that the indicator fills with rows of icons. Its nested parameters
 * class reads the background color with its opacity, the border color and the top and bottom
 * margins from widget settings. initUI casts to that class and applies the background and border
 * colors, so callers must pass a WSocialUIParameters.
 */
package com.obvizo.v2.core.widgets.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBMargins;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSocialCell extends WidgetCommonCell
{
    public static class WSocialUIParameters extends WidgetCommonBaseUIParameters
    {

        @Override
        public WSocialUIParameters generateWidgetParameters(final String pSectionId, final String pWidgetId)
        {
            super.generateWidgetParameters(pSectionId, pWidgetId);

            // The background is the widget background color with the separately stored opacity
            // added through UiUtils.addOpacity.
            mCellBackgroundColor = UiUtils.addOpacity(
                    WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(pWidgetId),
                    WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(pWidgetId));
            mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(pWidgetId);
            // Only the top and bottom values of the returned margins are copied, and left and
            // right are left as the base class set them.
            final GBMargins margins = WidgetsSettings.getGbsettingsWidgetsMargin(pWidgetId, true);
            mMarginTop = margins.getMarginTop();
            mMarginBottom = margins.getMarginBottom();

            return this;
        }
    }

    /**
     * Set by findViews and returned by getContainer. The indicator empties it and refills it with
     * rows on each refresh.
     */
    private LinearLayout mContainer;

    public WSocialCell(final Context pContext, final AttributeSet pAttrs,
            final int pDefStyle)
    {
        super(pContext, pAttrs, pDefStyle);
        // Each constructor inflates the same layout into mContent with attachToRoot true.
        LayoutInflater.from(pContext).inflate(R.layout.widget_social_layout, mContent, true);
    }

    public WSocialCell(final Context pContext, final AttributeSet pAttrs)
    {
        super(pContext, pAttrs);
        LayoutInflater.from(pContext).inflate(R.layout.widget_social_layout, mContent, true);
    }

    public WSocialCell(final Context pContext)
    {
        super(pContext);
        LayoutInflater.from(pContext).inflate(R.layout.widget_social_layout, mContent, true);
    }

    @Override
    protected void findViews()
    {
        mContainer = (LinearLayout) findViewById(R.id.wsocial_link_container);
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters pUIParams)
    {
        super.initUI(pUIParams);

        // Throws ClassCastException if the caller passes any other parameters type.
        final WSocialCell.WSocialUIParameters paramsImpl = (WSocialCell.WSocialUIParameters) pUIParams;

        // Widget background
        mContent.setBackgroundColor(paramsImpl.mCellBackgroundColor);

        // Borders config
        mLeftBorder.setBackgroundColor(paramsImpl.mBorderColor);
        // All four borders use the one border color from the parameters.
        mTopBorder.setBackgroundColor(paramsImpl.mBorderColor);
        mRightBorder.setBackgroundColor(paramsImpl.mBorderColor);
        mBottomBorder.setBackgroundColor(paramsImpl.mBorderColor);
    }

    public LinearLayout getContainer()
    {
        return mContainer;
    }
}

/*
 * Lays out one link of an icon grid. Each constructor inflates the cell's layout into mContent,
 * and findViews looks up the square container, icon, title, subtitle and button. initUI sets only
 * the title and subtitle fonts, and the getters let the caller fill the views with the link's
 * data. WNavigationGridIconUIParameters adds the widget's icon colour to the base parameters.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Link cell of a grid of icons: the link's icon, title and description centered in a square.
 */
public class WListNavigationGridIconCell extends WidgetCommonCell {

    private SquareImageView viewSquareLayoutContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private GBButtonIcon viewButton;

    public WListNavigationGridIconCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
    }

    public WListNavigationGridIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
    }

    public WListNavigationGridIconCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        viewSquareLayoutContainer = findViewById(R.id.ivWListNavigationIconCellSquare);
        viewImageIcon = findViewById(R.id.ivWListNavigationIconCellIcon);
        viewTextTitle = findViewById(R.id.tvWListNavigationIconCellTitle);
        viewTextSubtitle = findViewById(R.id.tvWListNavigationIconCellSubtitle);
        viewButton = findViewById(R.id.tvWListNavigationIconCellButton);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        // The base class setup runs first. The icon's colour is not applied here, and the caller
        // reads it from the parameters.
        super.initUI(params);
        viewTextTitle.setGBSettingsFont(params.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
    }

    /**
     * The widget's parameters and the colour of its icons.
     */
    public static class WNavigationGridIconUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Read from the widget's settings in generateWidgetParameters.
         */
        public int mIconColor;

        @Override
        public WNavigationGridIconUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base fields are filled first, then the icon colour. Returning this lets a caller
            // create and fill the parameters in one expression.
            super.generateWidgetParameters(sectionId, widgetId);
            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
            return this;
        }
    }

    /**
     * The square that gives the cell its height.
     */
    public SquareImageView getViewSquareLayoutContainer() {
        return viewSquareLayoutContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBButtonIcon getViewButton() {
        return viewButton;
    }
}

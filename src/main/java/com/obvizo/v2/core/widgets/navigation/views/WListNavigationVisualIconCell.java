/*
 * A row view for an icon navigation list. Each constructor inflates the icon row layout into the
 * inherited mContent, findViews binds the square container, icon, title, subtitle and button, and
 * initUI sets the two fonts. Unlike the visual row, initUI neither casts its parameters nor styles
 * the button, so any WidgetCommonBaseUIParameters is accepted. WNavigationVisualIconUIParameters
 * adds the widget's icon colour, which nothing in this file applies to a view.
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
 * Link row of a list of icons: the link's icon beside its title and description.
 */
public class WListNavigationVisualIconCell extends WidgetCommonCell {

    private SquareImageView viewSquareLayoutContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private GBButtonIcon viewButton;

    public WListNavigationVisualIconCell(Context context) {
        super(context);
        // Every constructor inflates the same layout into mContent, so the views exist before they
        // are looked up.
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
    }

    public WListNavigationVisualIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
    }

    public WListNavigationVisualIconCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // Ids come from the inflated icon row layout; a missing id leaves its field null, and the
        // getters return it as is.
        viewSquareLayoutContainer = findViewById(R.id.ivWListNavigationVisualIconCellSquare);
        viewImageIcon = findViewById(R.id.ivWListNavigationVisualIconCellIcon);
        viewTextTitle = findViewById(R.id.tvWListNavigationVisualIconCellTitle);
        viewTextSubtitle = findViewById(R.id.tvWListNavigationVisualIconCellSubtitle);
        viewButton = findViewById(R.id.tvWListNavigationVisualIconCellButton);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // Only fields of the base parameters type are read, so no cast is needed here.
        viewTextTitle.setGBSettingsFont(params.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
    }

    /**
     * The widget's parameters and the colour of its icons.
     */
    public static class WNavigationVisualIconUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Zero until generateWidgetParameters reads the widget's icon colour setting.
         */
        public int mIconColor;

        @Override
        public WNavigationVisualIconUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base generation runs first, then the icon colour is read for widgetId; returning
            // this lets the call be chained on a new instance.
            super.generateWidgetParameters(sectionId, widgetId);
            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
            return this;
        }
    }

    /**
     * The view that gives the row its height (square, or of the row height).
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

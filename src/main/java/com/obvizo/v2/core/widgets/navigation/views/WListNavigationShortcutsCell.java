/*
 * Lays out one link row of a shortcuts list: a title with a separator under it. Each constructor
 * inflates the row's layout into mContent, and findViews looks up both views. initUI sets the
 * title font and separator colour from the widget's parameters, and the caller decides per row
 * whether the separator shows.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Link row of a shortcuts list: the link's title, a separator under it.
 */
public class WListNavigationShortcutsCell extends WidgetCommonCell {

    private GBTextView viewTextTitle;
    private View viewBottomSeparator;

    public WListNavigationShortcutsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_shortcuts_cell, mContent, true);
    }

    public WListNavigationShortcutsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_shortcuts_cell, mContent, true);
    }

    public WListNavigationShortcutsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_shortcuts_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        viewTextTitle = findViewById(R.id.tvWListNavigationShortcutsTitle);
        viewBottomSeparator = findViewById(R.id.vWListNavigationShortcutsSeparator);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        // The base class setup runs first. The separator then takes the widget's divider colour,
        // so it matches the other dividers of the widget.
        super.initUI(params);
        viewTextTitle.setGBSettingsFont(params.mTitleFont);
        viewBottomSeparator.setBackgroundColor(params.mDividerColor);
    }

    public GBTextView getTitle() {
        return viewTextTitle;
    }

    public void showBottomSeparator(boolean show) {
        // GONE rather than INVISIBLE, so a hidden separator takes no height.
        viewBottomSeparator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The widget's parameters, by this name for the shortcuts list.
     */
    public static class WListNavigationShortcutsUIParameters extends WidgetCommonBaseUIParameters {

        @Override
        public WListNavigationShortcutsUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The override only narrows the return type, so callers get this subtype without a
            // cast. It adds no field of its own.
            super.generateWidgetParameters(sectionId, widgetId);
            return this;
        }
    }
}

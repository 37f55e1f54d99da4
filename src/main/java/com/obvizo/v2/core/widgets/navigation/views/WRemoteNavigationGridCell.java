/*
 * Lays out a search-navigation grid cell: a header row over two rows of three cell containers,
 * inflated into the base cell's content view and styled from a parameter object read from widget
 * settings. findViews collects the six containers into one list in reading order. initUI applies
 * fonts, title, alignment and colours, then hides every container and both rows, and shows the
 * header only when it is enabled. Nothing in the grid is visible after initUI until some caller
 * shows cells and rows again, which the getters make possible. The nested parameter class reads
 * each value by widget id, maps the header alignment to a Gravity and forces a transparent cell
 * background.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants.HorizontalAlign;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

import java.util.ArrayList;
import java.util.List;

public class WRemoteNavigationGridCell extends WidgetCommonCell
{

    //Data
    private List<ViewGroup> listGridCells;

    //UI
    private GBImageView viewImageBackground;
    private GBTextView viewTextHeaderTitle;
    private ViewGroup viewContainerLine1;
    private ViewGroup viewContainerLine2;
    private FrameLayout viewFrameHeaderSeparator;
    private RelativeLayout viewContainerHeader;

    public WRemoteNavigationGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor inflates the same layout and attaches it to mContent, so the view ids
        // below exist whichever constructor built the cell.
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
    }

    public WRemoteNavigationGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
    }

    public WRemoteNavigationGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // The casts assume the layout's view types; a different widget type under one of these ids
        // throws ClassCastException here.
        viewImageBackground = (GBImageView) findViewById(R.id.ivWNavigationRemoteGridBackgroundImage);
        viewTextHeaderTitle = (GBTextView) findViewById(R.id.tvWNavigationRemoteGridTitle);
        viewContainerLine1 = (ViewGroup) findViewById(R.id.layoutWNavigationRemoteGridLine1Container);
        viewContainerLine2 = (ViewGroup) findViewById(R.id.layoutWNavigationRemoteGridLine2Container);
        viewFrameHeaderSeparator = (FrameLayout) findViewById(R.id.frameWNavigationRemoteGridSeparator);
        viewContainerHeader = (RelativeLayout) findViewById(R.id.layoutWNavigationRemoteGridHeaderContainer);

        listGridCells = new ArrayList<>();
        listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell1));
        listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell2));
        listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell3));

        listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell1));
        listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell2));
        listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell3));
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);

        // The caller must pass a WRemoteNavigationGridUIParameters, otherwise this cast throws
        // ClassCastException.
        final WRemoteNavigationGridUIParameters params = (WRemoteNavigationGridUIParameters) parameters;
        //Text header
        viewTextHeaderTitle.setGBSettingsFont(params.mHeaderTitleFont);
        viewTextHeaderTitle.setText(params.mHeaderTitle);
        viewTextHeaderTitle.setGravity(params.mHeaderAlignGravity);

        //Grid
        for(ViewGroup iter:listGridCells){
           // Each container must hold a title and both separators; a missing one gives null and
           // fails on the first call made on it.
           GBTextView tvCellTitle = (GBTextView) iter.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
           FrameLayout rightSeparator =(FrameLayout) iter.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
           FrameLayout bottomSeparator = (FrameLayout) iter.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);

            tvCellTitle.setGBSettingsFont(params.mTitleFont);

            //Hide every cell
            iter.setVisibility(View.GONE);
            // mBorderColor is inherited from the base parameters and filled from the widget's
            // border colour setting in generateWidgetParameters.
            rightSeparator.setBackgroundColor(params.mBorderColor);
            bottomSeparator.setBackgroundColor(params.mBorderColor);
        }
        // Hiding both rows too makes the grid take no space while every cell is hidden.
        viewContainerLine1.setVisibility(View.GONE);
        viewContainerLine2.setVisibility(View.GONE);
        viewContainerHeader.setBackgroundColor(params.mHeaderBackgroundcolor);
        viewFrameHeaderSeparator.setBackgroundColor(params.mSeparatorColor);
        viewContainerHeader.setVisibility(params.mHeaderEnabled? View.VISIBLE:View.GONE);
    }


    public GBImageView getViewImageBackground() {
        return viewImageBackground;
    }
    public GBTextView getViewTextHeaderTitle() {
        return viewTextHeaderTitle;
    }
    /**
     * Returns the live list rather than a copy, so changes to it affect the cell; the order
     * matches the field's index layout.
     */
    public List<ViewGroup> getListGridCells() {
        return listGridCells;
    }

    public ViewGroup getViewContainerLine1() {
        return viewContainerLine1;
    }

    public ViewGroup getViewContainerLine2() {
        return viewContainerLine2;
    }

    /**
     * Holds the per-widget values read by generateWidgetParameters and consumed by initUI.
     */
    public static class WRemoteNavigationGridUIParameters extends WidgetCommonBaseUIParameters {
        public String mCellBackgroundImage;
        public GBSettingsFont mHeaderTitleFont;
        public int mHeaderAlignGravity;
        public String mHeaderTitle;
        public int mIconColor;
        public GBSettingsFont mTitleFont;
        public int mSeparatorColor;
        public boolean mHeaderEnabled;
        public int mHeaderBackgroundcolor;

        @Override
        public WRemoteNavigationGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base values are filled first; the assignments below then overwrite inherited
            // fields such as mBorderColor and mCellBackgroundColor.
            super.generateWidgetParameters(sectionId, widgetId);
            mCellBackgroundImage=WidgetsSettings.getGbsettingsWidgetsCellBackgroundImageUrl(widgetId);
            mHeaderTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
            mHeaderTitle =WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetId);

            // A missing alignment setting falls back to CENTER; for example a null result gives
            // Gravity.CENTER for the header title.
            HorizontalAlign hAlign = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
            if (hAlign == null) {
                hAlign = HorizontalAlign.CENTER;
            }
            switch (hAlign) {
                case LEFT:
                    mHeaderAlignGravity = Gravity.LEFT;
                    break;
                case CENTER:
                    mHeaderAlignGravity = Gravity.CENTER;
                    break;
                case RIGHT:
                    mHeaderAlignGravity = Gravity.RIGHT;
                    break;
            }


            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
            mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
            mBorderColor =WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
            mHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId);
            mHeaderBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
            // Set after the base call so this transparent value replaces whatever background
            // colour the base parameters loaded.
            mCellBackgroundColor = Color.TRANSPARENT;

            // Returning this lets a caller create and fill the parameters in one expression.
            return this;
        }
    }

}

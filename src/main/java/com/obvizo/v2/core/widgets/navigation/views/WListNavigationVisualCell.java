/*
 * A row view for a visual navigation list. Each constructor inflates the row layout into the
 * inherited mContent. findViews then binds the five child views, and initUI applies the title and
 * description fonts and the button style from a WListNavigationVisualUIParameters. The getters
 * hand the bound views to whatever fills the row with a link's data. The nested parameters class
 * is filled by generateWidgetParameters, which reads the widget's button settings and spacing
 * flag.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Link row of a visual list: the link's image with its title, description and button over it.
 */
public class WListNavigationVisualCell extends WidgetCommonCell {

    private RelativeLayout imageContainer;
    private GBImageView viewImageBackground;
    private GBTextView viewTextTitle;
    private GBTextView viewTextDescription;
    private GBButtonIcon viewButton;

    public WListNavigationVisualCell(Context context) {
        super(context);
        // All three constructors inflate the same layout attached to mContent, so the ids looked
        // up in findViews exist whichever constructor is used.
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
    }

    public WListNavigationVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
    }

    public WListNavigationVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each lookup depends on the layout inflated in the constructor; an id the layout lacks
        // leaves its field null.
        imageContainer = findViewById(R.id.image_container);
        viewImageBackground = findViewById(R.id.ivWListNavigationVisualCellBackgroundImage);
        viewTextTitle = findViewById(R.id.tvWListNavigationVisualCellTitle);
        viewTextDescription = findViewById(R.id.tvWListNavigationVisualCellDescription);
        viewButton = findViewById(R.id.tvWListNavigationVisualCellButton);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters commonUIParameters) {
        super.initUI(commonUIParameters);
        // The cast throws ClassCastException for any other parameters type, so this row needs
        // parameters built as WListNavigationVisualUIParameters.
        WListNavigationVisualUIParameters uiParams = (WListNavigationVisualUIParameters) commonUIParameters;
        viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
        viewTextDescription.setGBSettingsFont(uiParams.mSubtitleFont);
        // Level 2 matches the level-2 action button setting that generateWidgetParameters stores
        // in mActionButtonSettings.
        GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(2, uiParams.mActionButtonSettings);
    }

    public RelativeLayout getImageContainer() {
        return imageContainer;
    }

    public GBImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextDescription() {
        return viewTextDescription;
    }

    public GBButtonIcon getViewButton() {
        return viewButton;
    }

    /**
     * The widget's parameters, its button's style and whether its rows are spaced.
     */
    public static class WListNavigationVisualUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsButton mActionButtonSettings;
        /**
         * True until generateWidgetParameters replaces it with the widget's own setting.
         */
        public boolean mSpacingEnabled = true;

        @Override
        public WListNavigationVisualUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base generation runs first; sectionId goes only to it, and the two settings
            // below are read by widgetId.
            super.generateWidgetParameters(sectionId, widgetId);
            mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel2button(widgetId);
            mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
            return this;
        }
    }
}

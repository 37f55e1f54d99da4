/*
 * Displays one cell of a navigation grid: a square background image with an effect overlay, plus a
 * title, description and action button. Each constructor inflates the cell layout into mContent,
 * and findViews binds its children, including the image container. initUI styles the views from
 * WListNavigationGridUIParameters, which generateWidgetParameters fills from the widget's
 * settings. The getters hand the views to the code that binds content to the cell.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * List navigation cell view
 */
public class WListNavigationGridCell extends WidgetCommonCell {
    private static final String TAG = WListNavigationGridCell.class.getSimpleName();

    /* Data Views */
    private SquareImageView viewImageBackground;
    
    private RelativeLayout imageContainer;

    private ViewGroup viewContainerOverlay;

    private GBTextView viewTextTitle;

    private GBTextView viewTextDescription;

    private GBButtonIcon viewButton;
    
    private FrameLayout effectImageContainer;

    public WListNavigationGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into mContent with attachToRoot true is what makes the ids used in findViews
        // resolvable from this cell.
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
    }

    public WListNavigationGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
    }

    public WListNavigationGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWListNavigationCellBackgroundImage);
        viewContainerOverlay = (ViewGroup) findViewById(R.id.layoutWListNavigationCellOverlay);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWListNavigationCellTitle);
        viewTextDescription = (GBTextView) findViewById(R.id.tvWListNavigationCellDescription);
        viewButton = (GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton);
        effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
        imageContainer = (RelativeLayout) findViewById(R.id.image_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters commonUIParameters) {
        super.initUI(commonUIParameters);
        // The cast requires the caller to pass WListNavigationGridUIParameters; any other
        // parameters type throws ClassCastException.
        final WListNavigationGridUIParameters uiParams = (WListNavigationGridUIParameters) commonUIParameters;
        viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
        viewTextDescription.setGBSettingsFont(uiParams.mSubtitleFont);
        // Grid cells use the level 2 button style, and the parameters read the level 2 button
        // settings to match.
        GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(2, uiParams.mActionButtonSettings);

        //Overlay et gradient
        if(uiParams.mGradient.isEnabled() && uiParams.mEffectImage == 1){
            // The gradient variant, which also receives the square image view, is used only when
            // the gradient is enabled and mEffectImage equals 1. Otherwise the variant without a
            // gradient is called with false.
            UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, effectImageContainer, viewImageBackground, uiParams.mOverlayOpacity, uiParams.mGradient);
        } else {
            UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, effectImageContainer, false, uiParams.mOverlayOpacity);
        }
        
        // Square sizing is turned on, and the image's height is then reset to WRAP_CONTENT, so the
        // view's own measuring sets the height instead of a fixed value. The cast requires the
        // image's layout params to be FrameLayout.LayoutParams.
        getViewImageBackground().setSquareSizeEnabled(true);
        
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) getViewImageBackground().getLayoutParams();
        imageLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        getViewImageBackground().setLayoutParams(imageLayoutParams);
        // This asks for a redraw after the fonts, overlay and image size have changed.
        invalidate();
    }

    /**
     * Returns the RelativeLayout around the image that findViews bound.
     */
    public RelativeLayout getImageContainer() {
		return imageContainer;
	}

    /**
     * Récupère la vue associée à l'élément
     */
    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    /**
     * Récupère la vue associée à l'élément
     */
    public ViewGroup getViewContainerOverlay() {
        return viewContainerOverlay;
    }

    /**
     * Récupère la vue associée à l'élément
     */
    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * Récupère la vue associée à l'élément
     */
    public GBTextView getViewTextDescription() {
        return viewTextDescription;
    }

    /**
     * Récupère la vue associée à l'élément
     */
    public GBButtonIcon getViewButton() {
        return viewButton;
    }

    /**
     * Holds the grid-specific settings. The defaults are 0.5 opacity and spacing enabled, until
     * generateWidgetParameters overwrites them.
     */
    public static class WListNavigationGridUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsButton mActionButtonSettings;
        public int mEffectImage;
        public float mOverlayOpacity = 0.5f;
        public GBSettingsGradient mGradient;
        public boolean mSpacingEnabled = true;

        @Override
        public WListNavigationGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base parameters are filled first, so the assignments below, including the
            // background color, come after the base values and win over them.
            super.generateWidgetParameters(sectionId, widgetId);

            // The level 2 button settings are read here to match the level 2 style that initUI
            // applies.
            mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel2button(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
            mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
            mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);
            // Transparent background on this widget
            mCellBackgroundColor = Color.TRANSPARENT;

            // Returning this allows chaining. The transparent color set just above replaces
            // whatever value the base call gave mCellBackgroundColor.
            return this;
        }
    }
}

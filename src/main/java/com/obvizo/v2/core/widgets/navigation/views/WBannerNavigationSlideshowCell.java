/*
 * Displays one banner slide: a background image with an effect overlay, and a title, description
 * and action button inside an overlay container. Each constructor inflates the slide layout into
 * mContent, and findViews binds its child views. initUI styles them from a
 * WBannerNavigationSlideshowUIParameters that generateWidgetParameters fills from the widget's
 * settings. initUnderNavbarMode and initStandardMode differ only in the overlay's top padding. The
 * getters give callers the bound views so they can fill them with content.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;

/**
 * Banner navigation cell view
 */
public class WBannerNavigationSlideshowCell extends WidgetUnderNavbarCommonCell {
    private static final String TAG = WBannerNavigationSlideshowCell.class.getSimpleName();

    /* Data Views */
    private GBImageView viewImageBackground;

    private ViewGroup viewContainerOverlay;

    private GBTextView viewTextTitle;

    private GBTextView viewTextDescription;

    private GBButtonIcon viewButton;
    
    private FrameLayout effectImageContainer;

    public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot set to true places the layout's views inside mContent, which
        // is where findViews looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
    }

    public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
    }

    public WBannerNavigationSlideshowCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageBackground = (GBImageView) findViewById(R.id.ivWListNavigationCellBackgroundImage);
        viewContainerOverlay = (ViewGroup) findViewById(R.id.layoutWListNavigationCellOverlay);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWListNavigationCellTitle);
        viewTextDescription = (GBTextView) findViewById(R.id.tvWListNavigationCellDescription);
        viewButton = (GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton);
        effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters commonUIParameters) {
        super.initUI(commonUIParameters);
        // The cast requires the caller to pass WBannerNavigationSlideshowUIParameters; any other
        // parameters type throws ClassCastException.
        final WBannerNavigationSlideshowUIParameters uiParams = (WBannerNavigationSlideshowUIParameters) commonUIParameters;

        // The content width is set to the screen width minus both side margins. A 1080 px screen
        // with 16 px margins on each side gives 1048 px. The cast requires mContent's layout
        // params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        contentLayoutParams.width = UiUtils.getScreenWidth(getContext())
                - (commonUIParameters.mMarginLeft + commonUIParameters.mMarginRight);
        mContent.setLayoutParams(contentLayoutParams);
        invalidate();

        viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
        viewTextDescription.setGBSettingsFont(uiParams.mSubtitleFont);
        // The button gets the level 1 style, using the level 1 button settings that
        // generateWidgetParameters reads.
        GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(1, uiParams.mActionButtonSettings);
        
        //Overlay et gradient
        if(uiParams.mGradient.isEnabled() && uiParams.mEffectImage == 1){
        	// The gradient variant, which also receives the background image view, is chosen only
        	// when the gradient is enabled and mEffectImage equals 1. Every other case uses the
        	// variant without a gradient, passing false.
        	UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, effectImageContainer, viewImageBackground, uiParams.mOverlayOpacity, uiParams.mGradient);
        } else {
        	UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, effectImageContainer, false, uiParams.mOverlayOpacity);
        }
        
        // Only centre alignment changes anything here, and it centres the title, description,
        // button and overlay. Other alignments keep the layout's gravities. The overlay is cast to
        // LinearLayout, so the layout must declare it as one.
        if(((WBannerNavigationSlideshowUIParameters) commonUIParameters).horizontalAlign.getGravity() == Gravity.CENTER_HORIZONTAL) {
        viewTextTitle.setGravity(Gravity.CENTER);
        viewTextDescription.setGravity(Gravity.CENTER);
        viewButton.setGravity(Gravity.CENTER);
        ((LinearLayout) viewContainerOverlay).setGravity(Gravity.CENTER);
        } 
    }

    @Override
    public void initUnderNavbarMode() {
        // The top padding adds this section's collapsed navbar height to the common padding, so
        // the text clears the navbar. A 16 px padding and a 56 px navbar give 72 px on top and 16
        // px on the other sides.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        viewContainerOverlay.setPadding(padding,
                NavbarUtils.getCollapsedNavbarHeight(mSectionId) + padding,
                padding, padding);
    }

    @Override
    public void initStandardMode() {
        final int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        // Standard mode uses the same padding on all four sides, without the navbar height that
        // the under-navbar mode adds on top.
        viewContainerOverlay.setPadding(padding, padding, padding, padding);
    }

    /**
     * Gets the related view of the element
     */
    public GBImageView getViewImageBackground() {
        return viewImageBackground;
    }

    /**
     * Gets the related view of the element
     */
    public ViewGroup getViewContainerOverlay() {
        return viewContainerOverlay;
    }

    /**
     * Gets the related view of the element
     */
    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * Gets the related view of the element
     */
    public GBTextView getViewTextDescription() {
        return viewTextDescription;
    }

    /**
     * Gets the related view of the element
     */
    public GBButtonIcon getViewButton() {
        return viewButton;
    }

    /**
     * This returns the base cell's mContent, which holds the inflated layout and whose width
     * initUI sets.
     */
    public ViewGroup getViewContent() {
        return mContent;
    }

    /**
     * Holds the banner-specific settings. The fields keep their defaults, such as 0.5 opacity,
     * until generateWidgetParameters overwrites them.
     */
    public static class WBannerNavigationSlideshowUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsButton mActionButtonSettings;
        public int mEffectImage;
        public float mOverlayOpacity = 0.5f;
        public GBSettingsGradient mGradient;
        public SettingsConstants.HorizontalAlign horizontalAlign;

        @Override
        public WBannerNavigationSlideshowUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base parameters are generated first, then the banner fields below are read for
            // the same widget id.
            super.generateWidgetParameters(sectionId, widgetId);

            mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel1button(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
            mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);
            // The alignment is read under the key "horizontalAlign" from the widget's settings,
            // with CENTER passed as the default. generateWidgetParameters returns this, so the
            // call can be chained.
            horizontalAlign = Settings.getHorizontalAlign(WidgetsSettings.getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER);

            return this;
        }
    }
}

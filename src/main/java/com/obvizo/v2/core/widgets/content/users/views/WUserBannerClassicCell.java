/*
 * Displays one user in the rounded banner. Each constructor inflates the cell layout into
 * mContent, and findViews caches the image and three text views from it. The nested parameters
 * class gathers per-widget settings. initUI then applies a fixed width, the fonts and an image
 * radius that depends on the cell's position. initUI reads the fields that findViews fills, so
 * those must be set before it is called.
 */
package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * UserCarousselClassicCell rounded view
 *
 * Widget id 46
 */
public class WUserBannerClassicCell extends WidgetCommonCell {

    public RoundedImageView mImage;
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mDistance;

    public WUserBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with attachToRoot true, so the layout's views become children of mContent and
        // findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent, true);
    }

    public WUserBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent, true);
    }

    public WUserBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent, true);
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.common.views.CellInterface#findViews()
     */
    @Override
    protected void findViews() {
        mImage = (RoundedImageView) findViewById(R.id.cell_image);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDistance = (GBTextView) findViewById(R.id.cell_distance);
    }

    /**
     * Extends the shared parameters with a distance font and ensures a default bitmap exists.
     */
    public static class WUsersBannerClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mDistanceFont;

        @Override
        public WUsersBannerClassicCellUIParameters generateWidgetParameters(String widgetSectionId, String widgetId) {
            super.generateWidgetParameters(widgetSectionId, widgetId);

            // The distance font is looked up by widget id, not by section id.
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsDistancefont(widgetId);

            // Loads the user placeholder only when the base class left no default bitmap, so an
            // existing one is kept.
            if (mDefaultBitmap == null) {
                mDefaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
            }

            // Returns this with the subclass type, so callers can chain without a cast.
            return this;
        }
    }

    /**
     * Overloads rather than overrides initUI, adding the cell's position in the banner.
     */
    public void initUI(WUsersBannerClassicCellUIParameters params, int position) {
        super.initUI(params);

        // Casting to FrameLayout.LayoutParams throws if mContent carries any other params type.
        // The width comes from a fixed dimension and the height fills the parent.
        FrameLayout.LayoutParams darkBackgroundLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        darkBackgroundLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_user_banner_classic_cell_w);
        darkBackgroundLayoutParams.height = LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(darkBackgroundLayoutParams);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mDistance.setGBSettingsFont(params.mTextsFont);

        // Radius 1 applies only to the first cell; for example, position 2 gets radius 0.
        if (position == 0) {
            mImage.setImageRadius(1.f);
        } else {
            mImage.setImageRadius(0.f);
        }
    }
}

/*
 * Avatar highlight grid cell: each constructor inflates its layout into the inherited content
 * container, and initUI then styles the title, profile name, effect overlay and both avatar views.
 * initUI casts its argument to the nested parameters class, so passing any other
 * WidgetCommonBaseUIParameters subtype throws a ClassCastException. That class fills its fields
 * from WidgetsSettings for one feature id. The getters hand out the child views so outside code
 * can bind data, but they return null until the first initUI call has run findViews.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WCommonAvatarHighglightGridCell extends WidgetCommonCell {
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextProfileName;
    private SquareImageView viewImageBackground;
    private AuthorDefaultAvatarView viewImageAvatar;
    private AuthorDefaultAvatarView viewImageAvatarAbove;
    private LinearLayout viewLinearContainer ;

    public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Inflation has to follow super(...): mContent is only assigned by the base constructor,
        // and the child view fields stay null until initUI triggers findViews.
        LayoutInflater.from(context).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
    }

    public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
    }

    public WCommonAvatarHighglightGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each lookup is cast to a concrete view type, so the inflated layout must hold these ids
        // with matching classes, or the cast throws.
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWCommonAvatarHighlightTitle);
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonAvatarHighlightGridBackgroundImage);
        viewImageAvatar = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhoto);
        viewImageAvatarAbove = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhotoAbove);
        viewTextProfileName = (GBTextView) findViewById(R.id.tvWCommonAvatarHighlightProfileName);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonAvatarHighlightGridInfosContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        // Must run first: the base initUI calls findViews on its first call, so the fields used
        // below are only non-null after it returns.
        super.initUI(params);

        WCommonAvatarHighlightGridUIParameters param = (WCommonAvatarHighlightGridUIParameters) params;

        mItemTitleView.initWidgetUI(params.mWidgetId);
        // The title is capped at two lines with a trailing ellipsis and set to size 20 with the
        // bold default typeface, before the configured title font is applied.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(20.0f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(param.mTitleFont);
        viewTextProfileName.setGBSettingsFont(param.mSubtitleFont);

        // mEffectImage chooses the overlay laid over the info container; it stays 0 unless
        // generateWidgetParameters filled it.
        UiUtils.generateEffectImageOverlay(param.mEffectImage, viewLinearContainer);

        // Both avatar views get the same text size, 13, whichever one the caller ends up showing.
        viewImageAvatarAbove.setTextSize(13);
        viewImageAvatar.setTextSize(13);

    }

    /**
     * Parameters for this cell, built by generateWidgetParameters from per-feature settings.
     */
    public static class WCommonAvatarHighlightGridUIParameters extends WidgetCommonBaseUIParameters{
        public boolean mEnableAuthorAvatar;
        public int mContentAlignGravity;
        public int mEffectImage = 0;
        public int mTextAlign;

        @Override
        public WCommonAvatarHighlightGridUIParameters generateWidgetParameters(
                String gbWidgetSection, String gbFeatureId) {
            // Runs first so the base fields are filled before the font fields below overwrite the
            // inherited mTitleFont and mSubtitleFont.
            super.generateWidgetParameters(gbWidgetSection, gbFeatureId);

            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(gbFeatureId);
            // Gravity.START | Gravity.TOP is handed to the lookup as its default value.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(gbFeatureId, Gravity.START | Gravity.TOP);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(gbFeatureId);

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(gbFeatureId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(gbFeatureId);

            // The text alignment lookup is handed Gravity.RIGHT as its default value.
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(gbFeatureId, Gravity.RIGHT);

            // Returns this, so a caller can build and read parameters in one chained expression.
            return this;
        }


    }

    /**
     * Like the getters below, this returns null until initUI has run once.
     */
    public ItemTitleView getItemTitleView(){
        return mItemTitleView;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public AuthorDefaultAvatarView getViewImageAvatar() {
        return viewImageAvatar;
    }

    public AuthorDefaultAvatarView getViewImageAvatarAbove() {
        return viewImageAvatarAbove;
    }

    public GBTextView getInfosTextView(){
        return viewTextProfileName;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }
}

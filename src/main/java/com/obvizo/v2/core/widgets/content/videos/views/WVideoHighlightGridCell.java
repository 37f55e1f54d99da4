/*
 * Builds a grid-style highlight cell for a video. It has a background image, a bold title, a
 * profile name, duration text and two avatar views over an info container. Constructors inflate
 * the layout into mContent, and findViews caches the views in private fields. initUI styles them
 * from a WVideoHighlightGridUIParameters, which generateWidgetParameters fills from
 * WidgetsSettings per widget id. Text and images are not set in this class; the getters hand the
 * cached views to other code for that.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WVideoHighlightGridCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private SquareImageView viewImageBackground;
    private AuthorDefaultAvatarView viewImageAvatar;
    private GBTextView viewTextProfileName;
    private GBTextView viewTextDuration;
    private LinearLayout viewLinearContainer;
    private AuthorDefaultAvatarView viewImageAvatarAbove;

    public WVideoHighlightGridCell (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
    }

    public WVideoHighlightGridCell (Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);

    }

    public WVideoHighlightGridCell (Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView          = findViewById(R.id.tvWCommonAvatarHighlightTitle);
        viewImageBackground     = findViewById(R.id.ivWCommonAvatarHighlightGridBackgroundImage);
        viewImageAvatar         = findViewById(R.id.ivWCommonAvatarHighlightAvatarPhoto);
        viewTextProfileName     = findViewById(R.id.tvWCommonAvatarHighlightProfileName);
        viewLinearContainer     = findViewById(R.id.layoutWCommonAvatarHighlightGridInfosContainer);
        viewImageAvatarAbove = findViewById(R.id.ivWCommonAvatarHighlightAvatarPhotoAbove);
        viewTextDuration        = findViewById(R.id.tvWVideoHighlightCellDurationText);
    }

    @Override
    public void initUI (WidgetCommonBaseUIParameters parameters) {

        super.initUI(parameters);
        // Downcast with no check. Parameters not built as WVideoHighlightGridUIParameters throw
        // ClassCastException here, so the caller must use the nested class.
        WVideoHighlightGridUIParameters cellParams = (WVideoHighlightGridUIParameters) parameters;


        mItemTitleView.initWidgetUI(cellParams.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // The fixed size and bold typeface are applied before the settings font, so whatever the
        // font setting carries takes precedence.
        mItemTitleView.getTitleView().setTextSize(20f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(cellParams.mTitleFont);

        viewTextProfileName.setGBSettingsFont(cellParams.mSubtitleFont);
        // The effect overlay is generated on the info container itself rather than on a separate
        // overlay view.
        UiUtils.generateEffectImageOverlay(cellParams.mEffectImage, viewLinearContainer);
        // Both avatar views get text size 13, keeping them identical whichever one is used.
        viewImageAvatar.setTextSize(13);
        viewImageAvatarAbove.setTextSize(13);
    }

    /**
     * Adds alignment, avatar and image-effect settings to the common parameters. mEffectImage
     * starts at 0 until generateWidgetParameters reads the widget's value.
     */
    public static class WVideoHighlightGridUIParameters extends WidgetCommonBaseUIParameters {
        public int mContentAlignGravity;
        public int mTextAlign;
        public boolean mEnableAuthorAvatar;
        public int mEffectImage = 0;

        @Override
        public WVideoHighlightGridUIParameters generateWidgetParameters(String section, String widgetId) {

            super.generateWidgetParameters(section, widgetId);

            mEnableAuthorAvatar     = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            // These two lookups take an extra argument next to the widget id: LEFT|TOP gravity and
            // view-start text alignment. The other lookups take only the id.
            mContentAlignGravity    = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.LEFT | Gravity.TOP);
            mTextAlign              = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);
            mEffectImage            = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

            // Highlight-specific fonts overwrite the title and subtitle fonts set by the
            // superclass call, so these assignments must stay after super.
            mTitleFont              = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            mSubtitleFont           = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);

            // Returns itself typed as the subclass, matching the cast in initUI.
            return this;
        }
    }

    /**
     * The getters return the views cached by findViews; each one is null if called before
     * findViews has run.
     */
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public AuthorDefaultAvatarView getViewImageAvatar() {
        return viewImageAvatar;
    }

    /**
     * Returns viewTextProfileName, the view that initUI styles with the subtitle font.
     */
    public GBTextView getViewTextInfos() {
        return viewTextProfileName;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBTextView getViewTextDuration(){ return  viewTextDuration ;}

    public AuthorDefaultAvatarView getViewImageAvatarAbove() {
        return viewImageAvatarAbove;
    }
}

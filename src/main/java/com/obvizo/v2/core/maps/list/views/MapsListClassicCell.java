/*
 * Map list cell that inflates its layout into the content area of CommonCell2. In initUI it
 * chooses one of two thumbnail and distance view pairs from the thumbnail position and the RTL
 * flag, then applies visibility, shape and fonts from the section parameters. The getters expose
 * the chosen views so an indicator can fill them for each row. These fields stay null until initUI
 * runs. The nested parameter class adds a text font, read from settings, to the common list
 * parameters.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class MapsListClassicCell extends CommonCell2 {

    private static final String TAG = MapsListClassicCell.class.getSimpleName();

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    public GBImageView mIcon;
    private GBTextView mDistance;

    public MapsListClassicCell(Context context) {
        super(context);
        // mContent comes from CommonCell2, so the layout is added inside the inherited content
        // area rather than replacing the cell's own views.
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    /**
     * Must run after construction and before any getter is used; the base initUI runs first so the
     * common setup precedes the map-specific views.
     */
    public void initUI(MapsListClassicCellUIParams param) {
        super.initUI(param);
        addCommonPadding();

        mItemTitleView = findViewById(R.id.map_title);
        // The title view is initialised with the section id, so section-level title settings apply
        // before the fonts are set below.
        mItemTitleView.initUI(param.mSectionId);
        mSubtitle = findViewById(R.id.map_infos);

        // RTL gravity
        if (param.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Should the subtitle be visible
        if (param.mShowInfos) {
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }

        //Differentiate layout for left and right thumb
        if (param.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && !param.mIsRtl ||
            param.mIsRtl && param.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT) {
            // Thumbnail on left
            mIcon = findViewById(R.id.map_icon_left);
            // The left-hand views serve LEFT in LTR and RIGHT in RTL, so the configured side is
            // mirrored for right-to-left text. Each distance view is taken together with its own
            // thumbnail.
            mDistance = findViewById(R.id.map_distance_left);
            // In RTL mode, align the distance with the icon's right edge
            if (param.mIsRtl) {
                    // In RTL, the distance drops its left alignment and instead aligns to the
                    // right edge of the same icon.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDistance.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_left);
                    lp.removeRule(RelativeLayout.ALIGN_LEFT);
                    mDistance.setLayoutParams(lp);
            }
        } else {
            // Thumbnail on right by default in LTR
            mIcon = findViewById(R.id.map_icon_right);
            // Every other combination, for example RIGHT in LTR or LEFT in RTL, uses the
            // right-hand thumbnail and distance views.
            mDistance = findViewById(R.id.map_distance_right);
            // In RTL mode, align the distance with the icon's right edge
            if (param.mIsRtl) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDistance.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_right);
                    lp.removeRule(RelativeLayout.ALIGN_LEFT);
                    mDistance.setLayoutParams(lp);
            }
        }

        // Thumbnail shape
        mIcon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(param.mSectionId));

        // Hiding thumbnail if required
        if (param.mShowThumb) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
            // With the thumbnail hidden, the side distance view picked above is replaced by a
            // standalone one in the subtitle font. The content gets a minimum height from
            // resources and aligns to the top, so the text-only cell keeps a fixed floor height.
            mDistance = findViewById(R.id.map_distance);
            mDistance.setGBSettingsFont(param.mSubtitleFont);
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.map_classic_minimum_height));
            alignContentTop();
        }

        // Text styling
        mItemTitleView.getTitleView().setGBSettingsFont(param.mTitleFont);
        // The title is cut with an ellipsis at its end, which is what the indicator's line limiter
        // relies on when it trims lines.
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mSubtitle.setGBSettingsFont(param.mSubtitleFont);
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitle() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public GBTextView getDistance() {
        return mDistance;
    }


    /**
     * generateParameters fills the inherited fields first, then reads mTextFont for the same page
     * id, and returns this so the call can be chained.
     */
    public static class MapsListClassicCellUIParams extends CommonListCellBaseUIParameters {

        /**
         * Null until generateParameters runs; MapsListClassicCell itself styles text with the
         * title and subtitle fonts.
         */
        public GBSettingsFont mTextFont = null;

        @Override
        public MapsListClassicCellUIParams generateParameters(String pageId) {
            super.generateParameters(pageId);
            mTextFont = Settings.getGbsettingsSectionsTextfont(pageId);
            return this;
        }

    }

}

/*
 * Shows a coupon cell in the historical coupon list by reusing the classic list cell and changing
 * only what differs. CouponingHistoricalItemUIParams first builds the classic parameters, then
 * replaces the fonts, thumbnail and background values with the section's historical settings.
 * initUI puts a centered check icon and a translucent dark tint into both thumbnail overlays.
 * setupThumbFormat then makes those overlays clip to the same outline as the thumbnail, so the
 * tint follows the thumbnail's shape.
 */
package com.obvizo.v2.core.couponing.historical.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class CouponingHistoricalItemView extends CouponingListClassicItemView {

    public static class CouponingHistoricalItemUIParams extends CouponingListClassicItemUIParameters {
        @Override
        public CouponingHistoricalItemUIParams generateParameters(String sectionId) {
            // The base values are generated first, so any parameter not replaced below keeps its
            // classic-list value, while the fields set afterwards take priority.
            super.generateParameters(sectionId);
            mTitleFont = Settings.getGbsettingsSectionsHistoricalTitleFont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsHistoricalSubtitleFont(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsHistoricalInfosFont(sectionId);
            mThumbFormat = Settings.getGbsettingsSectionsHistoricalThumbFormat(sectionId);
            mThumbPosition = Settings.getGbsettingsSectionsHistoricalThumbPosition(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsHistoricalShowThumb(sectionId);
            mShowInfos = Settings.getGbsettingsSectionsHistoricalShowInfos(sectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsHistoricalListbackgroundOpacity(sectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsHistoricalListbackgroundColor(sectionId);
            return this;
        }
    }

    public CouponingHistoricalItemView(Context context) {
        super(context);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(CouponingListClassicItemUIParameters uiParameters) {
        super.initUI(uiParameters);

        // Each overlay gets its own ImageView because an Android view can have only one parent.
        // The same icon size from resources is used for both.
        ImageView check = new ImageView(getContext());
        check.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        int size = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        check.setLayoutParams(lp);
        viewLeftThumbnailOverlay.addView(check);

        ImageView checkRight = new ImageView(getContext());
        checkRight.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        FrameLayout.LayoutParams lpRight = new FrameLayout.LayoutParams(size, size);
        lpRight.gravity = Gravity.CENTER;
        checkRight.setLayoutParams(lpRight);
        viewRightThumbnailOverlay.addView(checkRight);

        // This is an ARGB color with alpha 0x80, so the overlay is roughly half transparent and
        // darkens the thumbnail behind the check icon.
        viewLeftThumbnailOverlay.setBackgroundColor(0x80333333);
        viewRightThumbnailOverlay.setBackgroundColor(0x80333333);

        viewLeftThumbnailOverlay.invalidate();
        viewRightThumbnailOverlay.invalidate();
    }

    @Override
    public void setupThumbFormat(boolean showThumbnails, SettingsConstants.ThumbPosition thumbPosition, SettingsConstants.ThumbFormat thumbFormat) {
        super.setupThumbFormat(showThumbnails, thumbPosition, thumbFormat);

        // The thumbnail's outline provider is read only after the base format setup has run, so
        // both overlays clip to whatever outline the thumbnail has at that point rather than
        // drawing as plain rectangles.
        viewLeftThumbnailOverlay.setClipToOutline(true);
        viewRightThumbnailOverlay.setClipToOutline(true);
        viewLeftThumbnailOverlay.setOutlineProvider(getViewIvThumbnail().getOutlineProvider());
        viewRightThumbnailOverlay.setOutlineProvider(getViewIvThumbnail().getOutlineProvider());
    }

    /**
     * Exposes the left overlay container, which holds the check icon and tint that initUI adds.
     */
    public ViewGroup getViewLeftThumbnailOverlay() {
        return viewLeftThumbnailOverlay;
    }

    public ViewGroup getViewRightThumbnailOverlay() {
        return viewRightThumbnailOverlay;
    }
}

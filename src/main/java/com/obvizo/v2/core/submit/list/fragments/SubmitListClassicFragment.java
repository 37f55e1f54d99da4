/*
 * Builds a vertical list of submission-service cells for one section, driven by per-section
 * settings read in onCreateView: margins, title and subtitle fonts, background color with opacity,
 * border and divider styling, and the RTL flag. Each service index from zero up to the settings
 * count becomes one SubmitListClassicCell, styled with the shared values and given its own click
 * listener. The list background goes on the container when there are no side margins and on each
 * cell otherwise. The bottom margin is kept so onScreenStateChanged can reset the bottom padding
 * to margin plus inset; that callback touches mSubmitServices, so it depends on onCreateView
 * having run first.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class SubmitListClassicFragment extends SimpleNavbarFragment {

    private LinearLayout mSubmitServices;
    private boolean mIsRtl = false;
    /**
     * True when the left or right margin is positive; it decides whether the cells or the
     * container carry the background color.
     */
    private boolean mHasMarings = false;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;

    private int mCellBackgroundColor;
    private int mBorderColor;
    private int mDividerColor;
    private SettingsConstants.SeparatorType mDividerType;
    /**
     * Kept as a field because onScreenStateChanged rebuilds the bottom padding from it, so
     * repeated inset changes replace each other instead of stacking.
     */
    private int marginBottom;

    public static SubmitListClassicFragment newInstance(String aLiveBlogId){
        SubmitListClassicFragment fragment = new SubmitListClassicFragment();
        fragment.createBundle(aLiveBlogId, -1);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The list layout is attached to the base fragment's content view, not returned on its
        // own; root is still the view handed back.
        inflater.inflate(R.layout.submit_list_classic_fragment, getContentView(), true);

        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        // The top padding also covers the nav bar height, so the first cell starts below the nav
        // bar rather than under it.
        marginTop += mNavbar.getNavBarHeight();
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // title
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        // sub title
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        // background
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The opacity setting is merged into the color once here, and every later use gets the
        // already translucent value.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, alpha);

        // dividers
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        // is rtl ?
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // with side margins the background color goes on each cell, otherwise on the container
        mHasMarings = false;
        if (marginLeft > 0 || marginRight > 0) mHasMarings = true;

        // ui
        mSubmitServices = (LinearLayout) root.findViewById(R.id.submit_list_classic_container);
        if (!mHasMarings) mSubmitServices.setBackgroundColor(mCellBackgroundColor);
        // At this point the bottom padding is only the configured margin; the screen inset is
        // added later in onScreenStateChanged.
        mSubmitServices.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        // icons
        Bitmap icon = null;
        // One texture bitmap is shared by every cell; it stays null when the setting has no
        // texture URL.
        String textureName = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
        if (textureName != null) {
            icon = DataManager.instance().getSettingsBitmap(textureName);
        }

        int color = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);

        // create services
        int nbServices = Settings.getGbsettingsSectionsServicesCount(mSectionId);
        // With a count of zero no cells are added and the container shows only its padding and
        // background.
        for (int i = 0; i < nbServices; ++i) {
            String type = Settings.getGbsettingsSectionsServicesType(mSectionId, i);

            SubmitListClassicCell classicCell = new SubmitListClassicCell(getActivity());

            // Zero is a fully transparent color, so when the container already paints the
            // background the cells do not draw the translucent color a second time on top of it.
            int cellBackgroundColor = 0;
            if (mHasMarings) cellBackgroundColor = mCellBackgroundColor;

            classicCell.initUI(mTitleTypeface, mTitleSize, mTitleColor, // title
                    mSubtitleTypeface, mSubtitleSize, mSubtitleColor, // instruction
                    cellBackgroundColor, mBorderColor, type, mDividerType, mDividerColor, mSectionId, i,
                    icon, color, mIsRtl);
            // Weight 1 with MATCH_PARENT makes the cells share the container's space equally along
            // its orientation.
            classicCell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            // Only the first cell sets all four border flags; every later cell clears the second
            // one.
            if (i == 0) {
                classicCell.showBorders(true, true, true, true);
            } else {
                classicCell.showBorders(true, false, true, true);
            }
            classicCell.showDivider(true);
            classicCell.setUpTheRightOnClickListener();
            mSubmitServices.addView(classicCell);
        }

        return root;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);

        //bottom
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, true);
        int newBottomPadding = marginBottom + bottomInset;
        mSubmitServices.setPadding(mSubmitServices.getPaddingLeft(), mSubmitServices.getPaddingTop(), mSubmitServices.getPaddingRight(), newBottomPadding);
    }
}

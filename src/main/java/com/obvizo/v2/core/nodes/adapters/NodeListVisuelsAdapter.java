/*
 * Builds the rows of a list for one section, one row per target id that the section's settings
 * name. The constructor reads the section's settings once: title font, size, alignment, margins,
 * shape and, per target, title colour, icon and background. In colour mode each target gets a
 * background colour and opacity; otherwise it gets a background image URL and a shared image
 * effect. getView then creates or reuses a colour or image cell, sizes it to the screen space,
 * offsets the first row for the navbar, and hands it the row's precomputed values.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Every row in one adapter uses the same cell class, chosen by mIsColorMode, so a recycled view
 * can always be cast back to that class.
 */
public class NodeListVisuelsAdapter extends BaseAdapter {
    
    /**
     * Used only to ask whether its navbar is translucent when laying out the first image row.
     */
    private SimpleNavbarFragment mFragment;
    private String mSectionId;
    /**
     * Target ids in display order; index i in every per-row array below belongs to mTargets[i].
     * Null when the section lists no targets.
     */
    private String[] mTargets;
    /**
     * A null entry means that target has no icon URL.
     */
    private Drawable[] mIcons;
    private Typeface mTitleTypeface;
    private Integer[] mTitleColorList;
    /**
     * This array and mCellBackgroundOpacityList are filled only in colour mode and stay null in
     * image mode.
     */
    private Integer[] mCellBackgroundColorList;
    /**
     * Filled only in image mode; null in colour mode, as is mEffectImage.
     */
    private String[] mCellBackgroundImageList;
    private Float[] mCellBackgroundOpacityList;
    private int mTitleSize;
    private SettingsConstants.EffectImage mEffectImage;
    private boolean mIsColorMode;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private VerticalAlign mVerticalAlign;
    private HorizontalAlign mHorizontalAlign;
    private boolean mIsRtl;
    private boolean mImageUnderNavbar;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    /**
     * Minimum row height in pixels; getView stretches rows past it when the screen has room.
     */
    private int mCellHeight;
    private GBSettingsShape backgroundShape;

    public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {

        String settingsTemplate = Settings.getGbsettingsSectionsTemplateString(sectionId);

        mSectionId = sectionId;
        mFragment = fragment;
        mIsColorMode = isColorMode;
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, settingsTemplate));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, settingsTemplate);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, settingsTemplate, isColorMode);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, settingsTemplate);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, settingsTemplate);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, settingsTemplate);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);

        // A null target list gives zero-length arrays, so both loops below do nothing and getCount
        // reports 0.
        int length = (mTargets!=null) ? mTargets.length : 0;
        mTitleColorList = new Integer[length];
        mIcons = new Drawable[length];
        
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        backgroundShape = Settings.getGbsettingsSectionsShape(sectionId);
        
        Resources res = context.getResources();
        // Resolved once here so getView does not query resources for every row.
        mCellHeight = res.getDimensionPixelSize(R.dimen.node_visual_cell_height);

        // Texture de l'icone
        Bitmap iconTexture;

        // Both branches fill the title colours and icons the same way; they differ only in the
        // background data each row gets.
        if (isColorMode){ // couleur de fond
            mCellBackgroundColorList = new Integer[length];
            mCellBackgroundOpacityList = new Float[length];
            for (int i = 0; i < length; i++){

                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, settingsTemplate, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, settingsTemplate, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, settingsTemplate, mTargets[i]);

                // Choix de l'icone et de sa peinture
                String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String iconTextureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, settingsTemplate, mTargets[i]);

                // The texture bitmap is loaded only when a URL is set; otherwise null goes to
                // createTexturedOrColoredBitmap, which then gets only iconColor to paint with.
                iconTexture = (iconTextureUrl != null)? DataManager.instance().getSettingsBitmap(iconTextureUrl) : null;
                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, settingsTemplate, mTargets[i]);

                // Without an icon URL nothing is loaded and the row shows no icon.
                if (iconUrl != null) {
                    Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        // icone de couleur
                        mIcons[i] = new BitmapDrawable(res, icon);
                    } else {
                        // icone blanche a peindre ou texturer
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(icon, iconTexture, iconColor));
                    }
                } else {
                    mIcons[i] = null;
                }
            }
        } else { // image de fond
        	// One effect for the whole section, given to every image cell in initUI rather than
        	// per row.
        	mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, settingsTemplate);
            mCellBackgroundImageList = new String[length];
            for (int i = 0; i < length; i++){
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, settingsTemplate, mTargets[i]);
                mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, settingsTemplate, mTargets[i]);

                // Choix de l'icone et de sa peinture
                String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String iconTextureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, settingsTemplate, mTargets[i]);

                iconTexture = (iconTextureUrl != null)? DataManager.instance().getSettingsBitmap(iconTextureUrl) : null;
                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, settingsTemplate, mTargets[i]);

                if (iconUrl != null) {
                    Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        // icone de couleur
                        mIcons[i] = new BitmapDrawable(res, icon);
                    } else {
                        // icone blanche a peindre ou texturer
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(icon, iconTexture, iconColor));
                    }
                } else {
                    mIcons[i] = null;
                }

            }
        }
    }

    @Override
    public int getCount() {
        return (mTargets!=null)?mTargets.length:0;
    }

    @Override
    public String getItem(int pos) {
        // The item is the target id, the same value getView sets as the view's tag.
        return (mTargets!=null)?mTargets[pos]:null;
    }

    @Override
    public long getItemId(int pos) {
        // Position doubles as the id, so ids are stable only while mTargets is unchanged.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // Screen height available to the list; the rows share it equally below.
        int dpi = UiUtils.getScreenDimensionsMinusStatusBarHeight(parent.getContext(), true, false,  mSectionId);
        String target = mTargets[pos];
        int paddingMain = 0;
        int paddingLeft = 0;
        int paddingImage = 0;
        int cellHeight = mCellHeight;

        // Only the first row is pushed down by the navbar height.
        if (pos == 0) {
            paddingMain = NavbarUtils.getNavbarHeight(mSectionId);
        }
        // The last row gets no left padding; every other row gets the section's left margin.
        if (pos == mTargets.length - 1) 
            paddingLeft = 0;
        else   
            paddingLeft = mMarginLeft; 

        // initUI sets the section-wide style once per new cell; refresh below runs on every call
        // and applies the row's own data, so reused cells are restyled correctly.
        if (convertView == null){
            if (mIsColorMode){
                convertView = new NodeListVisuelsColorCell(parent.getContext());
                ((NodeListVisuelsColorCell)convertView).initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle,
                                                               mVerticalAlign, mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight, backgroundShape);
            } else {
                convertView = new NodeListVisuelsCell(parent.getContext());
                ((NodeListVisuelsCell)convertView).initUI(mTitleTypeface, mTitleSize, mEffectImage, mShowIcon, mShowTitle,
                                                          mVerticalAlign, mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight, backgroundShape);    
            }
        }

        if (mIsColorMode)
        {
        	// If each row's equal share of the screen beats the minimum, the cell is stretched to
        	// that share plus one pixel, minus the top and bottom margins. Example: 1200 / 4 rows
        	// = 300 > 200, so the height is 300 + 1 − (10 + 10) = 281.
        	if ((dpi/getCount()) > mCellHeight)
            {
        		((NodeListVisuelsColorCell)convertView).setCustomCellHeight((dpi/getCount())+1-(mMarginTop+mMarginBottom));
            } 
            ((NodeListVisuelsColorCell)convertView).refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[pos],
                                                            mCellBackgroundColorList[pos], mCellBackgroundOpacityList[pos],
                                                            mIcons[pos], paddingMain, paddingLeft);
        }
        else
        {
        	if ((dpi/getCount()) > mCellHeight)
            {
        		// Same stretch rule as colour mode, but kept in a local and passed to refresh
        		// instead of being set on the cell.
        		cellHeight = (dpi/getCount())+1-(mMarginTop+mMarginBottom);
            } 
            // Under a translucent navbar the first image extends behind it instead of being pushed down
            boolean imageBehindNavbar = pos == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar;
            // Behind a translucent navbar the first row grows by the navbar height and gets no
            // image padding. Otherwise the image is padded down by paddingMain and the height is
            // left as is.
            if (imageBehindNavbar)
                cellHeight = cellHeight + paddingMain;
            else
                paddingImage = paddingMain;
            ((NodeListVisuelsCell)convertView).refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[pos],
                                                       mCellBackgroundImageList[pos], mIcons[pos], paddingImage, cellHeight,
                                                       imageBehindNavbar ? paddingMain : 0, paddingLeft);    	
        }
        // Tags the view with its row's target id, replacing any tag left from an earlier row when
        // the view is reused.
        convertView.setTag(target);
        return convertView;

    }

}

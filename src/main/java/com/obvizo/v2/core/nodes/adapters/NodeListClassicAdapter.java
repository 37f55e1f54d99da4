/*
 * Feeds a list view for one section. Position 0 is a header view taken from the fragment and given
 * the navbar's height, and each later position shows one target section. The constructor reads the
 * template settings once and fills per-target arrays. In color mode it builds icon drawables that
 * are kept as-is or re-colored from settings, and in texture mode it keeps per-target background
 * image URLs. getView creates or reuses a cell and fills it from these arrays, using position
 * minus one as the index. The two view types keep the header and the target cells from being
 * recycled into each other.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListClassicCell;
import com.obvizo.v2.data.Settings;

public class NodeListClassicAdapter extends BaseAdapter {

    /**
     * Ids of the target sections, one row each. The per-target arrays below are parallel to this
     * one and use the same index.
     */
    private String[] mTargets;
    private String mSectionId;
    private SimpleNavbarFragment mFragment;

    // Settings
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private int mSeparatorColor;
    private boolean mIsRtl;

    private boolean mIsColorMode = false;

    // List Color Mode Template
    private Drawable[] mIcons;
    private Integer[] mTitleColorList;

    // List texture Mode Template
    private String[] mBackgroundsList;

    public NodeListClassicAdapter(String pSectionId,
                                  SimpleNavbarFragment pFragment,
                                  boolean pIsColorMode) {
        // Template
        String template = Settings.getGbsettingsSectionsTemplateString(pSectionId);

        mSectionId = pSectionId;
        mFragment = pFragment;
        mIsColorMode = pIsColorMode;

        // Node Options
        mTitleTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(
                        pSectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(
                pSectionId, template);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(
                pSectionId, template, true);
        // The title is forced on whenever the icon is hidden, so a cell always shows at least one
        // of them. For example, showIcon false gives showTitle true, whatever the title setting
        // says.
        mShowTitle = !mShowIcon || Settings.getGbsettingsSectionsTemplatetokenShowtitle(
                pSectionId, template);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);

        // Cell options
        mTargets = Settings.getGbsettingsSectionsTargets(pSectionId);
        mSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(
                pSectionId, template, Color.parseColor("#dbdbdb"));
        // The targets array must be non-null here, because its length sets the size of every
        // per-target array.
        int size = mTargets.length;
        mTitleColorList = new Integer[size];
        mBackgroundsList = new String[size];

        Resources res = GBApplication.getAppResources();

        if (mIsColorMode) {
            mIcons = new Drawable[size];
            for (int i = 0; i < size; ++i) {
                mBackgroundsList[i] = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(pSectionId, template, mTargets[i]);
                //List Color Mode
                String iconName = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureName = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(pSectionId, template, mTargets[i]);
                Bitmap iconBitmap = null;
                Bitmap textureBitmap = null;
                // The texture is loaded only when one is named. Otherwise null is passed on to the
                // bitmap builder below.
                if (textureName != null)
                    textureBitmap = DataManager.instance().getSettingsBitmap(textureName);
                int themeColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(pSectionId, template, mTargets[i]);
                if (iconName != null) {
                    iconBitmap = DataManager.instance().getSettingsBitmap(iconName);
                    // Icons marked as already colored are wrapped unchanged. Others are rebuilt by
                    // UiUtils.createTexturedOrColoredBitmap from the texture bitmap, which may be
                    // null, and the theme color.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(res, iconBitmap);
                    } else {
                        Bitmap coloredIconBitmap = UiUtils.createTexturedOrColoredBitmap(iconBitmap, textureBitmap, themeColor);
                        mIcons[i] = new BitmapDrawable(res, coloredIconBitmap);
                    }
                } else {
                    // With no icon name the drawable stays null, and that null is passed to the
                    // cell in getView.
                    mIcons[i] = null;
                }
            }
        } else {
            //List Texture Mode
            for (int i = 0; i < size; ++i) {
                mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(pSectionId, template, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(pSectionId, template, mTargets[i]);
            }
        }
    }

    // ACCESSOR
    @Override
    public int getCount() {
        // One row per target plus the header row. For example, 5 targets give 6 rows; with no
        // targets only the header remains.
        if (mTargets != null)
            return mTargets.length + 1;
        else
            return 1;
    }

    @Override
    public String getItem(int pPosition) {
        // Shifted by one for the header like getView, so getItem(0) returns null for the header.
        return mTargets != null && pPosition > 0 ? mTargets[pPosition - 1] : null;
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    // VIEW FUNCTIONS
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup parent) {
        View cellView;

        // Type 0 is the header at position 0. Every other position shows a target.
        if (getItemViewType(pPosition) == 0) {
            // FIRST CELL
            cellView = pConvertView;
            if (pConvertView == null) {
                // A header view is set up only when there is nothing to reuse. Type 0 views can
                // only be recycled into type 0, so a non-null convert view here is a header.
                cellView = mFragment.mFirstCell;
                int navbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
                cellView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));
            }
        } else {
            // THE OTHER CELLS
            int index = pPosition - 1;
            String target = mTargets[index];

            // Style settings are applied once, when the cell is created. A recycled cell keeps its
            // style and only has its content refreshed below.
            if (pConvertView == null) {
                cellView = new NodeListClassicCell(parent.getContext());
                ((NodeListClassicCell) cellView).initUI(mTitleTypeface, mTitleSize, mSeparatorColor, mShowIcon, mShowTitle, mIsRtl, mIsColorMode);
            } else
                cellView = pConvertView;

            // Color mode passes the prebuilt icon drawable. Texture mode passes the background
            // image URL instead.
            if (mIsColorMode) {
                ((NodeListClassicCell) cellView).refreshColorMode(
                        Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[index], mIcons[index]);
            } else {
                ((NodeListClassicCell) cellView).refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[index], mBackgroundsList[index]);
            }
            ((CommonCell2) cellView).showDivider(true);
            // The target id is stored on the view so it can be read back from the view later.
            cellView.setTag(target);
        }
        return cellView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, 0 and 1, or recycling could hand
        // a view of one type to the other.
        return 2;
    }

}

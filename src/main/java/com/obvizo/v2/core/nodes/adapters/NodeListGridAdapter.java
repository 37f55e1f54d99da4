/*
 * Lays a section's targets out as a two-column grid made of list rows. Row 0 is the fragment's
 * header view, given the navbar's height, and each further row holds a left and a right target.
 * The constructor reads the template settings once and fills per-target parallel arrays: title
 * color, background color and opacity, plus icon drawables in color mode or background image URLs
 * in texture mode. getView turns a row number into a pair of indexes and fills in defaults for a
 * missing right half when the target count is odd. It then hands both halves, along with the
 * shared border color and shape, to a NodeListGridCell. Each new cell also receives the click
 * listener and the template token.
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

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListGridAdapter extends BaseAdapter {

    /**
     * Chooses between icon drawables and background image URLs for every cell in this adapter.
     */
    private boolean mIsColorMode = false;

    private String mSectionId;
    private SimpleNavbarFragment mFragment;

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private boolean mShowIcon;
    private boolean mShowTitle;

    private GBSettingsShape mBackgroundShape;
    private int mBorderColor;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;

    private String[] mTargets;
    /**
     * Passed to each new cell through initUI. The adapter itself does not handle clicks.
     */
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;

    /**
     * Allocated only in color mode. mBackgroundsList is allocated only in texture mode, so in each
     * mode the other array stays null.
     */
    private Drawable[] mIcons;
    private Integer[] mTitleColorList;
    private String[] mBackgroundsList;
    private Integer[] mCellBackgroundColorList;
    private Float[] mCellBackgroundOpacityList;

    private boolean mIsRtl;
    /**
     * Kept as a field because getView passes it to initUI on each new cell.
     */
    private String mTemplateToken;

    public NodeListGridAdapter(NodeListUneGridAdapter.NodeGridUneListener pListener,
                               String pSectionId,
                               SimpleNavbarFragment pFragment,
                               boolean pIsColorMode) {
        //Template
        mTemplateToken = Settings.getGbsettingsSectionsTemplateString(pSectionId);

        mSectionId = pSectionId;
        mFragment = pFragment;
        mIsColorMode = pIsColorMode;

        //Node Options
        mClickListener = pListener;
        mTitleTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(
                        mSectionId, mTemplateToken));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(
                mSectionId, mTemplateToken);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(
                mSectionId, mTemplateToken, true);
        // The title is forced on whenever the icon is hidden, so a cell never shows neither one.
        mShowTitle = !mShowIcon || Settings.getGbsettingsSectionsTemplatetokenShowtitle(
                mSectionId, mTemplateToken);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(
                mSectionId, mTemplateToken);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(
                mSectionId, mTemplateToken);
        // The default border is fully transparent (alpha zero) in color mode and an opaque gray in
        // texture mode. The setting overrides either default.
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(
                mSectionId, mTemplateToken, mIsColorMode ? Color.parseColor("#00000000") : Color.parseColor("#dbdbdb"));
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        //Cell Options
        mTargets = Settings.getGbsettingsSectionsTargets(mSectionId);
        // The targets array must be non-null here, because its length sets the size of the
        // per-target arrays.
        int size = mTargets.length;
        mTitleColorList = new Integer[size];
        mCellBackgroundColorList = new Integer[size];

        // One shape, read once, is shared by every cell in the grid.
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        Resources res = GBApplication.getAppResources();

        if (mIsColorMode) {
            mIcons = new Drawable[size];
            mCellBackgroundOpacityList = new Float[size];
            for (int i = 0; i < size; ++i) {
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(pSectionId, mTemplateToken, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(pSectionId, mTemplateToken, mTargets[i]);
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(pSectionId, mTemplateToken, mTargets[i]);
                //List Color Mode
                String iconName = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String textureName = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(pSectionId, mTemplateToken, mTargets[i]);
                Bitmap iconBitmap = null;
                Bitmap textureBitmap = null;
                // The texture is loaded only when one is named. Otherwise a null texture is passed
                // to the bitmap builder.
                if (textureName != null)
                    textureBitmap = DataManager.instance().getSettingsBitmap(textureName);
                int themeColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(pSectionId, mTemplateToken, mTargets[i]);
                if (iconName != null) {
                    iconBitmap = DataManager.instance().getSettingsBitmap(iconName);
                    // Icons marked as already colored are used as-is. Others are rebuilt by
                    // UiUtils.createTexturedOrColoredBitmap from the texture and the theme color.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(res, iconBitmap);
                    } else {
                        Bitmap coloredIconBitmap = UiUtils.createTexturedOrColoredBitmap(iconBitmap, textureBitmap, themeColor);
                        mIcons[i] = new BitmapDrawable(res, coloredIconBitmap);
                    }
                } else {
                    // A target with no icon name keeps a null drawable, which getView passes to
                    // the cell.
                    mIcons[i] = null;
                }
            }
        } else {
            // The opacity array is allocated in this branch too, because getView reads it in both
            // modes.
            mCellBackgroundOpacityList = new Float[size];
            //List Texture Mode
            mBackgroundsList = new String[size];
            for (int i = 0; i < size; ++i) {
                mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(pSectionId, mTemplateToken, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(pSectionId, mTemplateToken, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(pSectionId, mTemplateToken, mTargets[i]);
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(pSectionId, mTemplateToken, mTargets[i]);
            }
        }
    }

    // ACCESSOR
    @Override
    public int getCount() {
        if (mTargets != null) {
            // Half the target count, rounded, plus the header row. Math.round rounds .5 up for
            // positive values, so an odd count gets a final row with one target. For example, 5
            // targets give round(2.5) = 3 grid rows plus the header, 4 rows in all; 4 targets give
            // 3 rows; 0 targets give only the header.
            return Math.round(mTargets.length / 2.0f) + 1;
        } else
            return 1;
    }

    @Override
    public Object getItem(int pPosition) {
        // Always null, because each grid row holds two targets rather than one item.
        return null;
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    // VIEW FUNCTIONS
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup parent) {
        View cellView;
        // Type 0 is the header at position 0. Every later row holds a pair of targets.
        if (getItemViewType(pPosition) == 0) {
            // FIRST CELL
            cellView = pConvertView;
            if (pConvertView == null) {
                // A header view is set up only when there is nothing to reuse. A recycled type 0
                // view is already the header.
                cellView = mFragment.mFirstCell;
                int navbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
                cellView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));
            }
        } else {
            // Each row after the header covers two targets. For example, position 3 gives left
            // index 4 and right index 5.
            int index = (pPosition - 1) * 2;
            int indexRight = index + 1;
            // A new cell is styled once here, including the spacing read from the
            // node_list_grid_space_between_cells dimension. Recycled cells keep that style and are
            // only refreshed.
            if (pConvertView == null) {
                cellView = new NodeListGridCell(parent.getContext());
                ((NodeListGridCell) cellView).initUI(mTemplateToken, mIsColorMode, mClickListener, mTitleTypeface, mTitleSize, mShowIcon, mShowTitle,
                        parent.getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells),
                        mIsRtl);
            } else {
                cellView = pConvertView;
            }

            String targetLeft = mTargets[index];
            // On the last row of an odd count the right index runs past the end. For example, 5
            // targets at position 3 give indexRight 5, which is not less than 5, so the right
            // target is null.
            String targetRight = (indexRight < mTargets.length ? mTargets[indexRight] : null);
            if (mIsColorMode) {

                // These are the defaults used for a missing right half: null title and icon, zero
                // colors and full opacity.
                String titleRight = null;
                int titleColorRight = 0, backgroundColorRight = 0;
                Drawable iconRight = null;
                float backgroundOpacityRight = 1.0f;

                // The right-hand arrays are read only when a right target exists, which keeps
                // indexRight within the arrays.
                if (targetRight != null) {
                    titleRight = Settings.getGbsettingsSectionsPrettytitle(targetRight);
                    titleColorRight = mTitleColorList[indexRight];
                    backgroundColorRight = mCellBackgroundColorList[indexRight];
                    backgroundOpacityRight = mCellBackgroundOpacityList[indexRight];
                    iconRight = mIcons[indexRight];
                }

                ((NodeListGridCell) cellView).refreshColorMode(targetLeft,
                        targetRight,
                        Settings.getGbsettingsSectionsPrettytitle(targetLeft),
                        titleRight,
                        mTitleColorList[index],
                        titleColorRight,
                        mCellBackgroundColorList[index],
                        backgroundColorRight,
                        mCellBackgroundOpacityList[index],
                        backgroundOpacityRight,
                        mIcons[index],
                        iconRight,
                        mBorderColor,
                        mBackgroundShape);
            } else {
                // These are the texture-mode defaults for a missing right half: null title and
                // image, zero colors and full opacity.
                String titleRight = null;
                int titleColorRight = 0, backgroundColorRight = 0;
                String backgroundImageRight = null;
                float backgroundOpacityRight = 1.0f;

                // As in color mode, this guard keeps indexRight in range on the last row of an odd
                // count.
                if (targetRight != null) {
                    titleRight = Settings.getGbsettingsSectionsPrettytitle(targetRight);
                    titleColorRight = mTitleColorList[indexRight];
                    backgroundColorRight = mCellBackgroundColorList[indexRight];
                    backgroundImageRight = mBackgroundsList[indexRight];
                    backgroundOpacityRight = mCellBackgroundOpacityList[indexRight];
                }

                ((NodeListGridCell) cellView).refresh(targetLeft,
                        targetRight,
                        Settings.getGbsettingsSectionsPrettytitle(targetLeft),
                        titleRight,
                        mTitleColorList[index],
                        titleColorRight,
                        mCellBackgroundColorList[index],
                        backgroundColorRight,
                        mCellBackgroundOpacityList[index],
                        backgroundOpacityRight,
                        mBackgroundsList[index],
                        backgroundImageRight,
                        mBorderColor,
                        mBackgroundShape);
            }
        }
        return cellView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, so that header and grid rows are
        // never recycled into each other.
        return 2;
    }

}

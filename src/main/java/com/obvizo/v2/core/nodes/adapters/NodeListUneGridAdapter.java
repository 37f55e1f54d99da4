/*
 * Builds the rows of a grid-style node list for one section. Every display value is read from the
 * section's template settings once, in the constructor, into arrays indexed like the section's
 * targets. The first row is a large cover cell for target 0, and each later row pairs two targets,
 * with a lone last target drawn across the full width. Whether the cells use background colors or
 * background images is fixed at construction by the color-mode flag. Clicks are reported through
 * the listener with the target's identifier string.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Three row layouts are returned through the standard adapter contract: a cover row, a two-target
 * row and a single-target last row. View recycling stays correct because each layout has its own
 * view type.
 */
public class NodeListUneGridAdapter extends BaseAdapter {

    /**
     * Receives the identifier string of the target whose cell was tapped. The same instance is set
     * on cover cells here and handed to two-column cells when they are created.
     */
    public interface NodeGridUneListener {
        public void onClickItem(String target);
    }

    private NodeGridUneListener mClickListener;

    /**
     * Target identifiers in display order; every per-target array below has the same length and
     * index.
     */
    private String[] mTargets;
    /**
     * Filled only when color mode is off; it holds the background image URLs.
     */
    private String[] mCellBackgroundImageList;
    /**
     * Filled only in color mode, together with the opacity list below.
     */
    private Integer[] mCellBackgroundColorList;
    private Float[] mCellBackgroundOpacityList;
    private Integer[] mTitleColorList;

    private String mSectionId;

    private String mSubtitle;
    /**
     * An entry is null when the target has no icon image URL.
     */
    private Drawable[] mIcons;

    private Typeface mTitleTypeface;
    private Typeface mSubtitleTypeface;
    private int mTitleSize;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mBorderColor;

    private boolean mShowIcon;
    private boolean mImageUnderNavbar;
    private boolean mShowTitle;
    private boolean mDisplaySubtitleOnFirst;

    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private boolean mIsRtl;

    private int mNavbarHeight;
    private int mCoverCellHeight;
    private int mCellHeight;
    /**
     * Starts as twice the common cell border width, but is replaced by the left margin whenever
     * side margins exist. It feeds into the screen-fill height calculations.
     */
    private int mCellBorderSize;
    private boolean mIsColorMode;
    private SettingsConstants.EffectImage mEffectImage;

    private SimpleNavbarFragment mFragment;

    /**
     * Reads all settings for the section and its template up front, so getView does not repeat
     * these lookups for styling. Per-target colors, backgrounds and icons are resolved in a single
     * pass over the targets.
     */
    public NodeListUneGridAdapter(final NodeGridUneListener clickListener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        mFragment = fragment;
        String templateId = Settings.getGbsettingsSectionsTemplateString(sectionId);
        mSectionId = sectionId;
        mIsColorMode = isColorMode;

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, templateId));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, templateId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontUrl(sectionId, templateId));
        mSubtitleSize = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontSize(sectionId, templateId);
        mSubtitleColor = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontColor(sectionId, templateId);
        mSubtitle = Settings.getGbsettingsSectionsTemplatetokenSubtitle(sectionId, templateId);

        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, templateId, mIsColorMode);
        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, templateId);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, templateId);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, templateId);
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, templateId, Color.WHITE);
        mDisplaySubtitleOnFirst = Settings.getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId, templateId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        int array_size = mTargets.length;
        mTitleColorList = new Integer[array_size];
        mIcons = new Drawable[array_size];

        // The fragment's resources supply the fixed cell heights and the border width, and they
        // are also used to build the icon drawables.
        Resources res = fragment.getResources();
        mNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
        mCoverCellHeight = res.getDimensionPixelSize(R.dimen.node_grid_cover_cell_height);
        mCellHeight = res.getDimensionPixelSize(R.dimen.node_grid_cell_height);
        mCellBorderSize = res.getDimensionPixelSize(R.dimen.common_cell_border_width) * 2;

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // When either side margin is set, cells are drawn inset with transparent borders. The gap
        // between cells then matches the left margin instead of the border width.
        if (mMarginLeft > 0 || mMarginRight > 0) {
            mBorderColor = Color.TRANSPARENT;
            mCellBorderSize = mMarginLeft;
        }

        // Only the arrays for the active mode are allocated. The arrays for the other mode stay
        // null and must not be read.
        if (mIsColorMode) {
            mCellBackgroundColorList = new Integer[array_size];
            mCellBackgroundOpacityList = new Float[array_size];
        } else {
            mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, templateId);
            mCellBackgroundImageList = new String[array_size];
        }

        for (int i = 0; i < array_size; i++) {
            if (mIsColorMode) {
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, templateId, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateId, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, templateId, mTargets[i]);

            } else {
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateId, mTargets[i]);
                mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, templateId, mTargets[i]);
            }

            // The icon URL is looked up by target alone, while the texture and tint are looked up
            // per section template. The texture bitmap is fetched only when a texture URL exists;
            // otherwise null is passed to the tinting call.
            String cellIconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
            String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateId, mTargets[i]);
            Bitmap textureBitmap = null;
            if (textureUrl != null) {
                textureBitmap = DataManager.instance().getSettingsBitmap(textureUrl);
            }
            int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateId, mTargets[i]);
            if (cellIconUrl != null) {
                Bitmap b = DataManager.instance().getSettingsBitmap(cellIconUrl);
                // Icons flagged as already colored are used unchanged. Any other icon is redrawn
                // from the texture bitmap or the icon color before it is wrapped as a drawable.
                if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))   {
                    mIcons[i] = new BitmapDrawable(res, b);
                } else {
                    mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(b, textureBitmap, iconColor));
                }
            } else {
                mIcons[i] = null;
            }
        }
        mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (mTargets != null && mTargets.length > 0) {
            return (mTargets.length / 2) + 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getItem(int position) {
        if (mTargets != null) {
            return mTargets[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (mTargets == null) {
            return 0;
        }
        if (position == 0) {
            // Bigger cover cell for first row
            return 0;
        } else if (mTargets.length % 2 == 0 && position == getCount()-1) {
            // Last cell span over two columns
            return 1;
        } else {
            // Simple common cell
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (getItemViewType(position) == 0) {
            v = (convertView == null) ? initCellCover(parent.getContext()) : convertView;
        } else {
            v = (convertView == null) ? initCell(parent.getContext(), getItemViewType(position) == 1) : convertView;
        }

        // The block shape is fetched again on every call and may be set to sharp corners below
        // before it is passed to the cells.
        final GBSettingsShape blockShape = Settings.getGbsettingsSectionsShape(mSectionId);

        if (mMarginLeft <= 0 && mMarginRight <= 0) {
            // If shape side margin is not present, DO NOT round corners for anyone
            blockShape.setType(GBUIShape.ShapeType.SHARP);
        }

        if (v instanceof NodeListUneGridCoverCell) {
            final String target = mTargets[position];
            final NodeListUneGridCoverCell item = (NodeListUneGridCoverCell) v;
            // The last argument is a top offset. It is 0 when the navbar is translucent and the
            // image is drawn under it, so the cover extends behind the navbar; otherwise it equals
            // the navbar height.
            item.refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[position], mSubtitle, mCellBackgroundImageList[position], mIcons[position], (mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar) ? 0 : mNavbarHeight);
            // The fourth flag is on only when at least one grid row follows the cover.
            item.showBorders(false, false, false, (position==0 && getCount() > 1 ? true : false));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(target);
                }
            });
            item.manageCorners(blockShape, true, true, true);
        }
        // Row p maps to targets 2p-1 (left) and 2p (right). For example, row 1 shows targets 1 and
        // 2, and row 2 shows targets 3 and 4.
        if (v instanceof NodeListUneGridCell) {
            final int previous_position = position*2-1;
            final String left_target = mTargets[previous_position];
            // The right-side defaults (null title, target and icon, color 0 and opacity 1) stay in
            // place for the single-target last row.
            String right_title = null;
            String right_target = null;
            int right_title_color = 0;
            Drawable right_icon = null;
            //Image
            String right_image = null;
            String left_image = null;
            //Color
            int right_backgroundColor = 0;
            float right_backgroundOpacity = 1f;
            int left_backgroundColor = 0;
            float left_backgroundOpacity = 1f;

            // Type 1 rows have no right target, so the index 2p is never read for them.
            if (getItemViewType(position) != 1) {
                right_target = mTargets[previous_position + 1];
                right_title = Settings.getGbsettingsSectionsPrettytitle(right_target);
                right_icon = mIcons[previous_position + 1];
                right_title_color = mTitleColorList[previous_position + 1];

                if (mIsColorMode) {
                    right_backgroundColor = mCellBackgroundColorList[previous_position + 1];
                    right_backgroundOpacity = mCellBackgroundOpacityList[previous_position + 1];
                } else {
                    right_image = mCellBackgroundImageList[previous_position + 1];
                }
            }
            if (mIsColorMode) {
                left_backgroundColor = mCellBackgroundColorList[previous_position];
                left_backgroundOpacity = mCellBackgroundOpacityList[previous_position];

                ((NodeListUneGridCell) v).refreshColorMode(Settings.getGbsettingsSectionsPrettytitle(left_target),
                                                            mTitleColorList[previous_position],
                                                            left_backgroundColor,
                                                            left_backgroundOpacity,
                                                            mIcons[previous_position],
                                                            right_title,
                                                            right_title_color,
                                                            right_backgroundColor,
                                                            right_backgroundOpacity,
                                                            right_icon, left_target, right_target, blockShape);
            } else {
                left_image = mCellBackgroundImageList[previous_position];
                ((NodeListUneGridCell) v).refresh(Settings.getGbsettingsSectionsPrettytitle(left_target),
                        mTitleColorList[previous_position],
                        left_image,
                        mIcons[previous_position],
                        right_title,
                        right_title_color,
                        right_image,
                        right_icon, left_target, right_target, blockShape);
            }

            ((NodeListUneGridCell) v).showBorders(false, true, false, position!=getCount()-1);
        }
        // The color cover cell always receives the full navbar height, whatever the navbar's
        // translucency.
        if (v instanceof NodeListUneGridColorCoverCell) {
            final String target = mTargets[position];
            final NodeListUneGridColorCoverCell item = (NodeListUneGridColorCoverCell) v;
            item.refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[position], mSubtitle, mCellBackgroundColorList[position], mCellBackgroundOpacityList[position], mIcons[position], NavbarUtils.getNavbarHeight(mSectionId));
            item.showBorders(false, false, false, (position == 0 && getCount() > 1 ? true : false));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(target);
                }
            });
            item.manageCorners(blockShape, true, true, true);
        }

        return v;
    }

    /**
     * Builds the cover view for the current mode and sets its height from the screen-fill rules,
     * minus the top and bottom margins.
     */
    private View initCellCover(final Context context) {
        if (mIsColorMode) {
            NodeListUneGridColorCoverCell view = new NodeListUneGridColorCoverCell(context);
            view.initUI(mTitleTypeface, mTitleSize, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mBorderColor, mShowIcon, mShowTitle, mDisplaySubtitleOnFirst, mVerticalAlign, mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight);
            view.setCustomCellHeight(getCoverCellColorHeight(context) - (mMarginTop + mMarginBottom));
            return view;
        } else {
            NodeListUneGridCoverCell view = new NodeListUneGridCoverCell(context);
            view.initUI(mTitleTypeface, mTitleSize, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mBorderColor, mEffectImage, mShowIcon, mShowTitle, mDisplaySubtitleOnFirst, mVerticalAlign, mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight);
            view.setCustomCellHeight(getCoverCellHeight(context) - (mMarginTop + mMarginBottom));

            // When the image runs under a translucent navbar, the title is pushed down by the
            // navbar height so that it stays visible.
            if (mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar) {
                view.setTitleTopMargin(mNavbarHeight);
            }
            return view;
        }
    }

    /**
     * Gives the image cover's height for the current navbar state. The cover grows when the
     * default layout would not fill the screen. With a translucent navbar and no resize, the cover
     * gets the navbar height added on top of its default height.
     */
    private int getCoverCellHeight(final Context context) {
        if (mFragment.mNavbar.isNavbarTranslucent()) {
            if (isFillScreenResizeNeeded(context)) {
                // The cover takes all the height that the grid rows leave free. For example, with
                // a screen height of 1800, 3 rows, a cell height of 300 and a border of 2, the
                // cover is 1800 - 2*(300+2) = 1196.
                return (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, false, mSectionId) - (getCount() - 1) * (mCellHeight + mCellBorderSize));

            } else {
                return mCoverCellHeight + mNavbarHeight;
            }
        } else {
            if (isFillScreenResizeNeeded(context)) {
                return (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) - (getCount() - 1) * (mCellHeight + mCellBorderSize));
            } else {
                return mCoverCellHeight;
            }
        }
    }

    /**
     * Applies the same fill rule as getCoverCellHeight, but always uses the screen measurement
     * taken with the first flag set, and adds no navbar height.
     */
    private int getCoverCellColorHeight(final Context context) {
        if (isFillScreenResizeNeeded(context)) {
            return (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) - (getCount() - 1) * (mCellHeight + mCellBorderSize));
        } else {
            return mCoverCellHeight;
        }
    }

    /**
     * True when the measured screen height is larger than the default layout. For example, 1800 >
     * 600 + 2*(300+2) = 1204, so the cover would be resized.
     */
    private boolean isFillScreenResizeNeeded(final Context context) {
        return (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) > (mCoverCellHeight + ((getCount() - 1) * (mCellHeight + mCellBorderSize))));
    }

    /**
     * isLastRow is true only for type 1 rows, which hold a single target. Because this is fixed
     * when the view is created, reuse depends on view types being kept separate. The click
     * listener is given to the cell, which reports whichever of its targets is tapped.
     */
    private View initCell(Context context, boolean isLastRow) {
        NodeListUneGridCell view = new NodeListUneGridCell(context);
        if (mIsColorMode) {
            view.initUIColorMode(mClickListener, mTitleTypeface, mTitleSize, mBorderColor,
                    mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, isLastRow, mIsRtl, mMarginLeft, mMarginRight);
        } else {
            view.initUI(mClickListener, mTitleTypeface, mTitleSize, mBorderColor,
                    mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, isLastRow, mIsRtl, mMarginLeft, mMarginRight);
        }
        return view;
    }
}

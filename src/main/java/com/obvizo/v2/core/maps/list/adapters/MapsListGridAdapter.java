/*
 * Feeds a ListView from a list it holds by reference, alternating two cell classes by row parity.
 * getView reuses the recycled view when it is of the matching class; otherwise it builds a new
 * cell and styles it from the section's settings. Either way it binds the place and hides the
 * divider on the last row. The default thumbnail is resolved once, in the constructor, and passed
 * to every bind.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * List adapter of the "grid" places template: one place per row, the picture on the left on even
 * rows and on the right on odd rows. It shows the fragment's own item list, so the fragment only
 * has to call notifyDataSetChanged after changing it.
 */
public class MapsListGridAdapter extends BaseAdapter {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private final Context mContext;
    private final String mSectionId;
    /**
     * Not copied, so getCount and getView read the caller's list as it is at each call.
     */
    private final List<GBItem> mItems;
    private final Bitmap mDefaultImage;

    public MapsListGridAdapter(Context context, String sectionId, List<GBItem> items) {
        mContext = context;
        mSectionId = sectionId;
        mItems = items;
        // Resolved once per adapter, so a later change to the section's default thumbnail setting
        // shows only in a newly built adapter.
        Bitmap defaultImage = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        // Without a default thumbnail, a bitmap of the default thumb colour, as in the other lists
        mDefaultImage = defaultImage != null ? defaultImage : UiUtils.generateColorBitmap(Settings.getGbsettingsSectionsDefaultThumbColor(sectionId));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so that left and right
        // cells are recycled separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Row parity picks the layout: rows 0 and 2 get the left cell, rows 1 and 3 the right one.
        return position % 2 == 0 ? TYPE_LEFT : TYPE_RIGHT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fonts, height and colours are read for every row, even when a recycled cell skips
        // initUI and leaves them unused.
        GBSettingsFont title = Settings.getGbsettingsSectionsTitlefont(mSectionId);
        GBSettingsFont subtitle = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
        GBSettingsFont infos = Settings.getGbsettingsSectionsInfosfont(mSectionId);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.maps_list_grid_cell_height);
        // The cells hand these two values to CommonCell2.initUI as border and background colours.
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolorWithOpacity(mSectionId);
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        if (getItemViewType(position) == TYPE_LEFT) {
            MapsListGridLeftCell cell;
            // The instanceof check also covers a null convertView: a null view, or one of the
            // other cell class, gives a new cell.
            if (convertView instanceof MapsListGridLeftCell) {
                cell = (MapsListGridLeftCell) convertView;
            } else {
                cell = new MapsListGridLeftCell(mContext);
                // Styling happens only here, when the cell is created; a reused cell keeps the
                // style it was built with.
                cell.initUI(height,
                        DataManager.instance().getTypeface(title.getUrlFont()), title.getSize(), title.getColor(),
                        DataManager.instance().getTypeface(subtitle.getUrlFont()), subtitle.getSize(), subtitle.getColor(),
                        DataManager.instance().getTypeface(infos.getUrlFont()), infos.getSize(), infos.getColor(),
                        backgroundColor,
                        Settings.getGbsettingsSectionsThumbformat(mSectionId), Settings.getGbsettingsSectionsThumbposition(mSectionId),
                        borderColor,
                        Settings.getGbsettingsSectionsShowinfos(mSectionId), Settings.getGbsettingsSectionsShowthumb(mSectionId),
                        Settings.getGbsettingsSectionsSeparatortype(mSectionId), Settings.getGbsettingsSectionsSeparatorcolor(mSectionId),
                        mSectionId, isRtl);
            }
            cell.refresh(mItems.get(position), mDefaultImage, 0);
            // The divider is hidden only on the last row: with 5 items, position 4 equals
            // getCount() - 1 and shows none, positions 0 to 3 show it.
            cell.showDivider(position != getCount() - 1);
            return cell;
        } else {
            // Mirrors the left branch with the right-hand cell class, so each class is only ever
            // reused for rows of its own parity.
            MapsListGridRightCell cell;
            if (convertView instanceof MapsListGridRightCell) {
                cell = (MapsListGridRightCell) convertView;
            } else {
                cell = new MapsListGridRightCell(mContext);
                cell.initUI(height,
                        DataManager.instance().getTypeface(title.getUrlFont()), title.getSize(), title.getColor(),
                        DataManager.instance().getTypeface(subtitle.getUrlFont()), subtitle.getSize(), subtitle.getColor(),
                        DataManager.instance().getTypeface(infos.getUrlFont()), infos.getSize(), infos.getColor(),
                        backgroundColor,
                        Settings.getGbsettingsSectionsThumbformat(mSectionId), Settings.getGbsettingsSectionsThumbposition(mSectionId),
                        borderColor,
                        Settings.getGbsettingsSectionsShowinfos(mSectionId), Settings.getGbsettingsSectionsShowthumb(mSectionId),
                        Settings.getGbsettingsSectionsSeparatortype(mSectionId), Settings.getGbsettingsSectionsSeparatorcolor(mSectionId),
                        mSectionId, isRtl);
            }
            cell.refresh(mItems.get(position), mDefaultImage, 0);
            cell.showDivider(position != getCount() - 1);
            return cell;
        }
    }
}

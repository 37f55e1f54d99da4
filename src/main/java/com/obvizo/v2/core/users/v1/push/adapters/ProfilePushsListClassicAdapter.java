package com.obvizo.v2.core.users.v1.push.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.core.users.v1.push.views.ProfilePushsListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * Adapter for the "classic" push list of profile
 * It extends BaseAdapter which provides bases methods to create a list adapter
 */
public class ProfilePushsListClassicAdapter extends BaseAdapter {

    ProfilePushsListClassicFragment mUsersListClassic;

    private Context mContext;

    private String mSectionId;

    //UI preferences
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;

    public ProfilePushsListClassicAdapter(ProfilePushsListClassicFragment usersFragment, String sectionId) {
        super();
        mUsersListClassic = usersFragment;
        mContext = usersFragment.getActivity();
        mSectionId = sectionId;

        //Retrieve all UI elements here so we don't need to do the same each time we refresh a cell
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPushhistoryTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsPushhistoryTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsPushhistoryTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPushhistoryDatefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsPushhistoryDatefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsPushhistoryDatefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        mBorderColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
    }

    /**
     * How many items are in the data set represented by this Adapter?
     */
    public int getCount() {
        // The list is owned by the fragment and read live, so after it changes the fragment must
        // call notifyDataSetChanged before the list view asks for rows again.
        return mUsersListClassic.getmListItems().size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     */
    public Object getItem(int position) {
        // Always null, so callers cannot read a row's push through the adapter; getView reads it
        // from the fragment's list instead.
        return null;
    }

    /**
     * Get the row id associated with the specified position in the list.
     */
    public long getItemId(int position) {
        // The id is just the row index, so ids are not stable when the list is reordered or items
        // are removed.
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     */
    public View getView(int itemPosition, View convertView, ViewGroup parent) {

        // Only new cells get initUI; a recycled cell keeps the styling from its first setup, so
        // the section settings must not change while the adapter lives.
        if(convertView == null){
            convertView = new ProfilePushsListClassicCell(mContext);
            ((ProfilePushsListClassicCell)convertView).initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId);
        }

        GBLog.d(null, "itemPosition = " + itemPosition);

        ((ProfilePushsListClassicCell)convertView).refresh(mUsersListClassic.getmListItems().get(itemPosition));

        //Show the border if it is not the last cell.
        ((ProfilePushsListClassicCell)convertView).showBorders(false, false, false, itemPosition != getCount()-1);

        return convertView;
    }

    /**
     * Get the type of View that will be created by getView(int, View, ViewGroup)
     */
    public int getItemViewType(int itemPosition) {
        // Every row reports type 0, so the second type declared by getViewTypeCount is never used.
        return 0;
    }

    /**
     * Get the number of types of View that will be created by getView(int, View, ViewGroup).
     */
    public int getViewTypeCount() {
        return 2;
    }
}

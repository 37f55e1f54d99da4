/*
 * A list row view showing a user's icon, name, info line and distance text, inflated into the
 * parent cell's content container. Every constructor inflates the same layout. initUI must run
 * before the getters are used, because it is where the child views are looked up and stored. The
 * nested parameters class adds the rounded-avatar and thumbnail settings read for a section.
 */
package com.obvizo.v2.core.users.v1.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class UsersListClassicCell extends CommonCell2 {

    /**
     * Like the other view fields, stays null until initUI runs.
     */
    public RoundedImageView mIcon;
    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    private GBTextView mDistance;


    public UsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.users_list_classic_cell, this.mContent, true);
    }

    public UsersListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.users_list_classic_cell, this.mContent, true);
    }

    public UsersListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.users_list_classic_cell, this.mContent, true);
    }



    /**
     * Finds the child views and applies fonts, RTL layout, avatar shape and visibility from the
     * section parameters.
     */
    public void initUI(UsersListClassicCellUIParams params){
        super.initUI(params);

        addCommonPadding();
        GBRelativeLayout container = (GBRelativeLayout) findViewById(R.id.user_list_cell_container);
        container.setIsRtl(params.mIsRtl);

        mTitle = (GBTextView) findViewById(R.id.user_name);
        mDistance = (GBTextView) findViewById(R.id.user_distance);
        mSubtitle = (GBTextView) findViewById(R.id.user_infos);
        // Reset to visible on each init, then hidden again below when infos are disabled.
        mSubtitle.setVisibility(VISIBLE);
        mIcon = (RoundedImageView) findViewById(R.id.user_icon_left);
        // Rounded avatars set the radius to 1; square ones set it to 0.
        if (params.mAvatarRounded){
            mIcon.setImageRadius(1);
        }else{
            mIcon.setImageRadius(0);
        }
        if(params.mShowThumb){
            mIcon.setVisibility(VISIBLE);
        }else{
            mIcon.setVisibility(GONE);
        }
        mTitle.setGBSettingsFont(params.mTitleFont);
        mDistance.setGBSettingsFont(params.mSubtitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        // INVISIBLE keeps the views' space in the layout, unlike GONE. The indicator's refreshCell
        // later re-sets the distance view's visibility on its own.
        if(!params.mShowInfos) {
            mSubtitle.setVisibility(INVISIBLE);
            mDistance.setVisibility(INVISIBLE);
        }
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public GBTextView getDistanceView() {
        return mDistance;
    }

    public RoundedImageView getIconView() {
        return mIcon;
    }

    /**
     * Section-level settings for the classic row, on top of the common list cell parameters.
     */
    public static class UsersListClassicCellUIParams extends CommonListCellBaseUIParameters{

        boolean mAvatarRounded;

        @Override
        public UsersListClassicCellUIParams generateParameters(String sectionId){
            super.generateParameters(sectionId);
            // Both values come from Settings for the given section, after the base class has
            // filled the common fields.
            this.mAvatarRounded = Settings.getGbsettingsSectionsRoundedavatar(sectionId);
            this.mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
            return this;
        }
    }
}

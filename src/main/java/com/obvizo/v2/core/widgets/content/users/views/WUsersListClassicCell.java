/*
 * Displays one user as a row in the classic list. Each constructor inflates the row layout into
 * mContent, and findViews caches the profile image, title, address text, distance text and address
 * container. initUI casts the shared parameters to the nested subclass and applies three fonts. It
 * also toggles the thumbnail and the address block and gives the image a radius and an oval
 * light-grey background. The getters expose the cached views, which are null until findViews has
 * run.
 */
package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Holds the views of one user row; the nested parameters class supplies their settings.
 */
public class WUsersListClassicCell extends WidgetCommonCell {

    @SuppressWarnings("unused")
    private static final String TAG = WUsersListClassicCell.class.getSimpleName();

    // views of the cell
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;
    private ViewGroup viewAddressContainer;
    private GBTextView viewTextAddress;
    private GBTextView viewTextDistance;

    public WUsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the inflated row to mContent so findViews can look up its children by id.
        LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent, true);
    }

    public WUsersListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent, true);
    }

    public WUsersListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent, true);
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.common.views.CellInterface#findViews()
     */
    @Override
    protected void findViews() {
        // Fills every view field used by the getters and by initUI; each id must exist in the
        // inflated layout or the field stays null.
        viewImageProfile = (RoundedImageView) findViewById(R.id.ivWUsersListClassicProfileImage);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWUsersListClassicTitle);
        viewTextAddress = (GBTextView) findViewById(R.id.tvWUsersListClassicAddressText);
        viewTextDistance = (GBTextView) findViewById(R.id.tvWUsersListClassicAddressDistance);
        viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWUsersListClassicAddressContainer);
    }

    public static class WUsersListClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mDistanceFont;

        @Override
        public WUsersListClassicCellUIParameters generateWidgetParameters(String widgetSectionId, String widgetId) {
            super.generateWidgetParameters(widgetSectionId, widgetId);

            // The distance font is read per widget id and is used for the distance text in initUI.
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsDistancefont(widgetId);

            // Keeps any default bitmap the base class set and loads the placeholder only when none
            // exists.
            if (mDefaultBitmap == null) {
                mDefaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
            }

            return this;
        }
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // The cast throws ClassCastException unless the caller passes a
        // WUsersListClassicCellUIParameters, for example one built by its
        // generateWidgetParameters.
        WUsersListClassicCellUIParameters uiParams = (WUsersListClassicCellUIParameters) params;

        // apply fonts
        getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
        getViewTextAddress().setGBSettingsFont(uiParams.mSubtitleFont);
        getViewTextDistance().setGBSettingsFont(uiParams.mDistanceFont);

        // apply visibility (thumb, infos)
        if (uiParams.mShowThumb) {
            // GONE, not INVISIBLE, removes the image from the layout, so the remaining views take
            // up its space.
            getViewImageProfile().setVisibility(VISIBLE);
        } else {
            getViewImageProfile().setVisibility(GONE);
        }

        // Shows or removes the whole address container, which holds both the address and the
        // distance text.
        if (uiParams.mShowInfos) {
            getViewAddressContainer().setVisibility(VISIBLE);
        } else {
            getViewAddressContainer().setVisibility(GONE);
        }

        // Applied whether or not the thumbnail is shown, so a later visibility change still finds
        // the image shaped.
        viewImageProfile.setImageRadius(1f);
        viewImageProfile.setBackground(UiUtils.createOvalBackground(Color.parseColor("#f1f1f1")));
    }

    /**
     * Returns the RoundedImageView under its GBImageView supertype.
     */
    public GBImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public GBTextView getViewTextDistance() {
        return viewTextDistance;
    }
}

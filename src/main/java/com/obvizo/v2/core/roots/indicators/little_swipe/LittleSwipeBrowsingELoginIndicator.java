/*
 * Binds a login element to its cell in the little swipe menu, showing either the signed-in user's
 * profile picture or the element's own icon. initCell sets up the view and picks its background
 * from whether the element sits in the header or the footer. After the base refresh, refreshCell
 * chooses the image source from the login state and GBApiUserHelper, then sets padding and hides
 * the title. applyBitmapIcon is the shared fallback that shows the configured icon, tinted with
 * the element color unless the icon is already colored. User state is read from the
 * GBApiUserManager and GBAppUser singletons at each refresh.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class LittleSwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELoginView, LittleSwipeBrowsingElementLogin, LittleSwipeBaseElementUIParams> {


    /********************************************************************************************
     ******************************** INDICATOR *************************************************
     *********************************************************************************************/
    public LittleSwipeBrowsingELoginIndicator(LittleSwipeBrowsingElementLogin loginElement) {
        super(loginElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeMenuELoginView getViewCell(Context context, ViewGroup viewGroup) {
        return new LittleSwipeMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> viewHolder, LittleSwipeBaseElementUIParams uiParams) {
        viewHolder.getView().initUI(uiParams, getObjectData().getBrowsingElementLocation());;

        // Only HEADER and FOOTER set a background color; any other location leaves the background
        // the view already has, since the switch has no default.
        switch (getObjectData().getBrowsingElementLocation()) {
            case HEADER:
                viewHolder.getView().setBackgroundColor(uiParams.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                viewHolder.getView().setBackgroundColor(uiParams.mFooterBackgroundcolor);
                break;
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int position, int orientation) {
        super.refreshCell(viewHolder, adapter, uiParams, position, orientation);
        // There are three outcomes. Logged out shows the element icon. Logged in with isClassicV3
        // true loads the picture only when its URL is non-null and otherwise falls back to the
        // icon. Logged in with isClassicV3 false always hands the URL to the loader.
        if (GBApiUserManager.instance().isLoggedIn()) {
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                    // The remote load shows the bundled placeholder bitmap as its default, adds a
                    // fade plugin, uses the cache and draws into the profile image view.
                    GBImageLoader.Companion.init()
                            .url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                            .addImagePlugin(new FadeDisplayImagePlugin())
                            .useCache()
                            .displayInto(viewHolder.getView().getViewImageProfile())
                            .loadImage();
                } else {
                    applyBitmapIcon(viewHolder.getView().getViewImageProfile());
                }
            } else {
                // When isClassicV3 is false the picture URL goes to the loader as is, with the
                // same placeholder, fade and cache settings as above.
                GBImageLoader.Companion.init()
                        .url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin())
                        .useCache()
                        .displayInto(viewHolder.getView().getViewImageProfile())
                        .loadImage();
            }
        } else {
            applyBitmapIcon(viewHolder.getView().getViewImageProfile());
        }

        // Left and right padding start from the regular dimension, while top and bottom always use
        // their own single dimension.
        int padding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right);
        int padding2 = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_top_bottom);
        // For a SMALL menu width only the horizontal padding changes: the view ends up padded with
        // the small value left and right and the regular top-bottom value above and below.
        if (uiParams.mWidth == BrowsingSettingsConstants.MenuWidth.SMALL)
        {
            padding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right_small);
        }
        viewHolder.getView().getViewRootContainer().setPadding(padding,padding2,padding,padding2);
        // The title is hidden on every refresh, so this cell shows only the image.
        viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        LittleSwipeBaseElementUIParams uiParams = new LittleSwipeBaseElementUIParams().generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }

    /**
     * A colored icon is shown exactly as loaded from settings; any other icon is recolored with
     * the element's color through UiUtils.createColoredBitmap.
     */
    private void applyBitmapIcon(ImageView viewLogo){
        viewLogo.setImageBitmap(getObjectData().getIcon().isColored() ? DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl())
                : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor()));
    }
}

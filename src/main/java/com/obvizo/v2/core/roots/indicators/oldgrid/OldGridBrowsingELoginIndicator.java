/*
 * Binds a login element to its cell in the old grid menu, showing a profile name and a profile
 * image. After the base refresh, the login state from GBApiUserManager decides what is shown: the
 * signed-in user's display name and picture, or the element's title and icon. applyBitmapIcon
 * supplies the icon fallback, tinted with the element color unless the icon is already colored.
 * The name's text color is set last, after the branches, so it applies whatever the login state.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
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
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class OldGridBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELoginView, OldGridBrowsingElementLogin, OldGridBaseElementUIParams> {


    /********************************************************************************************
     ******************************** INDICATOR *************************************************
     *********************************************************************************************/
    public OldGridBrowsingELoginIndicator(OldGridBrowsingElementLogin loginElement) {
        super(loginElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuELoginView getViewCell(Context context, ViewGroup viewGroup) {
        return new OldGridMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuELoginView> viewHolder,OldGridBaseElementUIParams uiParams) {
        // Init the cells UI parameters
        viewHolder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuELoginView> viewHolder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParams, int position, int orientation) {
        super.refreshCell(viewHolder, adapter, uiParams, position, orientation);

        //Profile Name
        if (GBApiUserManager.instance().isLoggedIn()) {

            // A valid display name is shown; otherwise the element title stands in, the same text
            // that is shown when logged out.
            if(Utils.isStringValid(GBAppUser.instance().getDisplayName())) {
                viewHolder.getView().getViewTextProfileName().setText(GBAppUser.instance().getDisplayName());
            } else {
                viewHolder.getView().getViewTextProfileName().setText(getObjectData().getTitle());
            }

            // When isClassicV3 is true the picture loads only if its URL is non-null, and
            // otherwise the icon is shown. When it is false the URL goes straight to the loader.
            // Both loads use the placeholder as default, a fade plugin and the cache.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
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
                GBImageLoader.Companion.init()
                        .url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin())
                        .useCache()
                        .displayInto(viewHolder.getView().getViewImageProfile())
                        .loadImage();
            }
        } else {
            // When logged out, the cell shows the icon fallback together with the element title.
            applyBitmapIcon(viewHolder.getView().getViewImageProfile());
            viewHolder.getView().getViewTextProfileName().setText(getObjectData().getTitle());
        }
        // The element's color is applied to the name in every case, both for a user's display name
        // and for the title fallback.
        viewHolder.getView().getViewTextProfileName().setTextColor(getObjectData().getColor());
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        // A new parameters object is generated on each call from the mode passed in and the
        // element's location.
        OldGridBaseElementUIParams uiParams = new OldGridBaseElementUIParams().generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }

    private void applyBitmapIcon(ImageView viewLogo){
        // A colored icon is shown as loaded from settings; any other icon is recolored with the
        // element's color through UiUtils.createColoredBitmap.
        viewLogo.setImageBitmap(getObjectData().getIcon().isColored() ? DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl())
                : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor()));
    }
}

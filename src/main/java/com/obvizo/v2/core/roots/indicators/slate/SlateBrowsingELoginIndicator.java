/*
 * Binds a slate login element to a SlateMenuELoginView whose photo, title and layout depend on
 * whether a user is logged in and where the element sits. refreshCell first picks a layout. A
 * horizontally centred header element gets a vertical stack, with a bigger photo and hidden title
 * when logged in. Any other element gets a horizontal row with a smaller photo. The title is then
 * filled with the user's display name or the element title, and the photo with the profile picture
 * or the element icon. Finally the title takes the element colour.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

/**
 *  RecyclerIndicator for {@link GBBaseBrowsingElementLogin}
 */
public class SlateBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELoginView, GBBaseBrowsingElementLogin, SlateBaseElementUIParams> {


    public SlateBrowsingELoginIndicator(GBBaseBrowsingElementLogin objectData) {
        // Passes the element and the fixed slate mode to the base indicator.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuELoginView getViewCell(Context context, ViewGroup parent) {
        // Init proper view
        return new SlateMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELoginView> holder, SlateBaseElementUIParams params) {
        // The UI params are applied once when the cell is created, and everything state-dependent
        // is redone in refreshCell.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELoginView> holder, GBBaseRecyclerAdapter owner, SlateBaseElementUIParams params, int position, int inCollectionType) {
        // The base refresh runs first, and the layout and content below are applied over it on
        // every rebind.
        super.refreshCell(holder, owner, params, position, inCollectionType);

        //Centered in header: the picture is bigger and the title is hidden when logged in
        if (params.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL
                && getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {

            //Display title
            if (GBApiUserManager.instance().isLoggedIn()) {
                // When logged in, only the enlarged photo shows in the centred header. The title
                // text is still set further down but stays hidden.
                holder.getView().getViewTextTitle().setVisibility(View.GONE);
            } else {
                holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
            }

            //Increase image size
            int size = holder.getView().getViewImagePhoto().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_bigger_size);
            ImageView photo = holder.getView().getViewImagePhoto();
            ViewGroup.LayoutParams layoutParams = photo.getLayoutParams();
            // Both branches write width and height on the view's existing LayoutParams, so a
            // recycled cell never keeps a size from its previous state. Logged in, the photo uses
            // the bigger header dimension; logged out, it uses the not-logged smaller dimension.
            if (GBApiUserManager.instance().isLoggedIn()) {
                layoutParams.width = size;
                layoutParams.height = size;
            } else {
                size = holder.getView().getViewImagePhoto().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
                layoutParams.width = size;
                layoutParams.height = size;
            }
            // Reassigning the params makes the view request a new layout with the changed size.
            photo.setLayoutParams(layoutParams);

            //Vertical
            holder.getView().getViewContainer().setOrientation(LinearLayout.VERTICAL);

            //Add margin
            LinearLayout.LayoutParams paramsTitle = ((LinearLayout.LayoutParams) holder.getView().getViewTextTitle().getLayoutParams());
            // The cast requires the title's parent to be a LinearLayout. In the vertical stack the
            // gap goes above the title and the left margin is zeroed, and the row branch does the
            // reverse, so switching layouts never leaves both margins set.
            paramsTitle.topMargin = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            paramsTitle.leftMargin = 0;
            holder.getView().getViewTextTitle().setLayoutParams(paramsTitle);
        } else {//Not in header?
            //We keep the title visible
            holder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
            //Decrease icon size
            ImageView photo = holder.getView().getViewImagePhoto();
            // Outside the centred header, a logged-in user's photo uses the smaller photo
            // dimension. A logged-out user's photo uses the same not-logged dimension as in the
            // header branch.
            int size = holder.getView().getViewImagePhoto().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_smaller_size);
            ViewGroup.LayoutParams layoutParams = photo.getLayoutParams();
            if (GBApiUserManager.instance().isLoggedIn()) {
                layoutParams.width = size;
                layoutParams.height = size;
            } else {
                size = holder.getView().getViewImagePhoto().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
                layoutParams.width = size;
                layoutParams.height = size;
            }

            // As in the header branch, the params are reassigned so the size change takes effect.
            photo.setLayoutParams(layoutParams);

            //Horizontal
            holder.getView().getViewContainer().setOrientation(LinearLayout.HORIZONTAL);

            //Add margin
            LinearLayout.LayoutParams paramsTitle = ((LinearLayout.LayoutParams) holder.getView().getViewTextTitle().getLayoutParams());
            // The row layout spaces the title from the photo with a left margin, and clears the
            // top margin a header layout may have set.
            paramsTitle.leftMargin = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            paramsTitle.topMargin = 0;
            holder.getView().getViewTextTitle().setLayoutParams(paramsTitle);
        }

        //User ?
        if (GBApiUserManager.instance().isLoggedIn()) {
            //Display name, or the element title as fallback
            if (Utils.isStringValid(GBAppUser.instance().getDisplayName())) {
                // The title text is written in every branch, including when it is hidden, so
                // visibility alone decides whether it shows.
                holder.getView().getViewTextTitle().setText(GBAppUser.instance().getDisplayName());
            } else {
                // The element title is used when the display name does not pass
                // Utils.isStringValid.
                holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
            }

            //Display connected user pic
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                // In the classic V3 case, a profile URL that fails Utils.isStringNonNull falls
                // back to the element icon instead of going through the loader.
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                    // The builder is given the URL, the user placeholder bitmap from resources as
                    // the default, a fade plugin and caching, and targets the photo view.
                    // loadImage is called last, once the builder is configured.
                    GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                            .addImagePlugin(new FadeDisplayImagePlugin())
                            .useCache()
                            .displayInto(holder.getView().getViewImagePhoto())
                            .loadImage();
                } else {
                    //Apply color icon
                    applyBitmapIcon(holder.getView().getViewImagePhoto());
                }
            } else {
                // Outside classic V3, the profile URL goes to the loader without the non-null
                // check used above, with the same placeholder, fade and cache settings.
                GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin())
                        .useCache()
                        .displayInto(holder.getView().getViewImagePhoto())
                        .loadImage();
            }
        } else { // No user
            //Apply color icon
            applyBitmapIcon(holder.getView().getViewImagePhoto());

            //Use the element title
            holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
        }

        //Apply color in any cases
        holder.getView().getViewTextTitle().setTextColor(getObjectData().getColor());
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // The params are built the same way as for the classic link: from the mode and the
        // element's location.
        return new SlateBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }

    /**
     * Fills the image view with the element's icon, looked up by its image URL among the settings
     * bitmaps.
     */
    private void applyBitmapIcon(ImageView imageView) {
        Bitmap bitmap;

        // A coloured icon is used as it is. Otherwise the bitmap is recoloured with the element
        // colour, the same colour applied to the title, so the icon and the text match.
        bitmap = getObjectData().getIcon().isColored() ?
                DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()) :
                UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor());

        imageView.setImageBitmap(bitmap);
    }
}

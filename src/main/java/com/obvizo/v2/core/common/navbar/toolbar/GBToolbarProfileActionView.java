/*
 * Shows the user's profile picture in a toolbar action slot, or falls back to the element's
 * regular icon. After the base class sets up the element, refreshUI subscribes to a LiveData
 * chosen by user mode. In classic V3 mode it listens to the avatar LiveData and redraws the avatar
 * on every change. Otherwise it listens to user events, drawing the avatar on LOGGEDIN and the
 * plain icon on any other event. setAvatar and applyBitmapIcon each set their own color filter and
 * container padding, so the view can switch between the two looks any number of times.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.GBMedia;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

public class GBToolbarProfileActionView extends GBToolbarActionView {
    @Override
    protected void inflateUI() {
        super.inflateUI();
    }
    /********************************/
    /************ Building **********/
    /********************************/
    public GBToolbarProfileActionView(Context context) {
        super(context);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initElementView(String sectionId, GBNavbarElement element) {
        super.initElementView(sectionId, element);
        // Subscribing happens only after the base class has bound the element, so a later event
        // can bring the element's own icon back through applyBitmapIcon.
        refreshUI();
    }
    /********************************/
    /******** PRIVATE METHODS *******/
    /********************************/
    private void refreshUI() {
        if(mImageView != null) {
            if(GBApiUserHelper.INSTANCE.isClassicV3()) {
                // The context is cast to LifecycleOwner, so this view must be created with a
                // lifecycle-owning context or the cast throws ClassCastException. The observer is
                // tied to that owner's lifecycle, and each initElementView call registers one more
                // observer.
                GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserAvatarLiveData().observe((LifecycleOwner) getContext(), new Observer<GBMedia>() {
                    @Override
                    public void onChanged(GBMedia gbMedia) {
                        setAvatar();
                    }
                });
            } else if(GBApiUserManager.instance().getUserEventLiveData() != null){
                GBApiUserManager.instance().getUserEventLiveData().observe((LifecycleOwner) getContext(), new Observer<GBApiUserHelper.UserEventType>() {
                    @Override
                    public void onChanged(GBApiUserHelper.UserEventType eventType) {
                        // Any event other than LOGGEDIN reverts to the plain element icon.
                        if(eventType == GBApiUserHelper.UserEventType.LOGGEDIN) {
                            setAvatar();
                        } else {
                            applyBitmapIcon();
                        }
                    }
                });
            }
        }
    }

    private void setAvatar() {
        // The white tint, full rounding and small-margin padding are applied before the URL check.
        // So when classic V3 has no URL, applyBitmapIcon runs afterwards and replaces the tint and
        // padding again.
        mImageView.setColorFilter(Color.WHITE);
        mImageView.setImageRadius(1f);
        int padding = getResources().getDimensionPixelOffset(R.dimen.navbar_small_margin);
        mIconContainer.setPadding(padding, padding, padding, padding);
        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                // Only this classic V3 path calls noResize; the other path keeps the loader's
                // resizing. Both show the placeholder bitmap as the default and fade the image in.
                GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin())
                        .useCache()
                        .noResize()
                        .displayInto(mImageView)
                        .loadImage();
                return;
            } else {
                applyBitmapIcon();
            }
        } else {
            // Outside classic V3, the URL is passed on without a non-null check, leaving a missing
            // URL to the loader and its placeholder.
            GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                    .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .useCache()
                    .displayInto(mImageView)
                    .loadImage();
        }
    }

    /**
     * Restores the plain icon. Clearing the filter removes setAvatar's white tint, and the
     * icon-padding dimension replaces the avatar padding.
     */
    private void applyBitmapIcon(){
        mImageView.setColorFilter(null);
        setElementIcon();
        int padding = getResources().getDimensionPixelOffset(R.dimen.navbar_common_button_icon_padding);
        mIconContainer.setPadding(padding, padding, padding, padding);
    }
}

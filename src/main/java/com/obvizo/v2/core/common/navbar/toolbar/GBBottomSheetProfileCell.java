/*
 * Bottom sheet row for the profile element. It shows the signed-in user's picture and name, or the
 * configured icon and title when no one is logged in. It reuses the base row and its setItemIcon,
 * and layers user data on top after iniUI.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class GBBottomSheetProfileCell extends GBBottomSheetCell {
	public GBBottomSheetProfileCell(Context context)
	{
		super(context);
	}
	
	public GBBottomSheetProfileCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public GBBottomSheetProfileCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void inflateViews() {
		super.inflateViews();
	}
	
	@Override
	public void iniUI(GBNavbarElement element) {
				
		super.iniUI(element);
		// Must run after super.iniUI, which looks up the icon and title views and stores the
		// element.
		refreshUI();
	}

	private void refreshUI() {
		
		if (mIconImageView != null) {
			
			// Applied at the end of both branches, so the icon ends up as a square of this size
			// either way.
			int imageSize = getResources().getDimensionPixelSize(R.dimen.actionsheet_button_icon_size);

			
			if (GBApiUserManager.instance().isLoggedIn()) {
				
				// The white filter and radius 1 give the rounded avatar look. The loader fills the
				// view with the remote picture and shows the placeholder bitmap until then.
				mIconImageView.setColorFilter(Color.WHITE);
				mIconImageView.setImageRadius(1);
				
				// Classic V3 users without a picture URL fall back to the configured icon instead
				// of loading. Other logged-in users always go through the loader, which then
				// relies on its default bitmap.
				if (GBApiUserHelper.INSTANCE.isClassicV3()) {
					if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
						GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl()).defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
								.addImagePlugin(new FadeDisplayImagePlugin()).useCache().displayInto(mIconImageView).loadImage();
					} else {
						applyBitmapIcon();
					}
					
				} else {
					
					GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl()).defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
							.addImagePlugin(new FadeDisplayImagePlugin()).useCache().displayInto(mIconImageView).loadImage();
				}

				// Classic accounts use their display name; all others use the customer's first
				// name.
				if (GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3()) {
					mTitleTextView.setText(GBAppUser.instance().getDisplayName());
				} else {
					mTitleTextView.setText(GBAppUser.instance().getCustomer().getFirstName());
				}

			} else {
				
				applyBitmapIcon();
				mTitleTextView.setText(mNavbarElement.getTitle());
			}
			
			ViewGroup.LayoutParams params = mIconImageView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            mIconImageView.setLayoutParams(params);
		}
	}
	
	/**
	 * Clears the filter first because setItemIcon sets one only for non-colored icons, so a
	 * colored icon would otherwise keep the white tint. setItemIcon also resets the radius to 0,
	 * undoing the avatar rounding.
	 */
	private void applyBitmapIcon() {
		
		mIconImageView.setColorFilter(null);
		setItemIcon();
	}

}

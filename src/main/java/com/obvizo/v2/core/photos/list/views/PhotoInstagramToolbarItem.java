/*
 * Builds one round icon button for the photo card toolbar. Each constructor inflates the item
 * layout into the view itself. initUI then finds the button and badge, colors an icon bitmap from
 * the section settings, and builds state lists for the background and the icon that depend on the
 * item type. A favorite item changes its icon, and can change its background, when it is selected;
 * other types keep one background. initUI must run before getClickedReceiverView or
 * setBadgeNumber, because both use the views that initUI looks up.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIColor;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.data.Settings;

public class PhotoInstagramToolbarItem extends CommonToolbarItem
{
	/**
	 * The layout is inflated with attach set to true, so its views become children of this item;
	 * the findViewById calls in initUI rely on that.
	 */
	public PhotoInstagramToolbarItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	public PhotoInstagramToolbarItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	public PhotoInstagramToolbarItem(Context context)
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	
	/**
	 * selectedColor fills the oval when selected, and for non-favorite types also when unselected.
	 * selectedColorForFavorite fills the disabled state and a favorite's unselected state.
	 */
	public void initUI(String sectionId, String iconName, ItemType type, int selectedColor, int selectedColorForFavorite)
	{
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
        mNumBadge = (NumericBadge) findViewById(R.id.badge);
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);
        
        
        Resources resources = getResources();
		
		// The size sets both the oval's intrinsic size and the button's square layout size. The
		// margin goes on each side, so two neighbouring items sit twice the margin apart, and the
		// padding insets the icon.
		int sizeInPixels = resources.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_height);
		int marginInPixels = resources.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_half_margin);
		int paddingInPixels = resources.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_icon_padding);
				
		// Icon Drawable
		GBUIColor uiColor = new GBUIColor(Settings.getGbsettingsSectionsActionIconColor(sectionId));
		// A single colored bitmap backs both the selected and enabled icons, and the pressed icon
		// is derived from it.
		Bitmap baseBitmap = UiUtils.generateSettingsColoredIconBitmap(iconName, uiColor.toInt());
		Drawable pressedIconDrawable = new BitmapDrawable(getResources(), UiUtils.createPressedBitmap(baseBitmap));
		Drawable selectedIconDrawable = new BitmapDrawable(getResources(), baseBitmap);
		Drawable enabledIconDrawable = new BitmapDrawable(getResources(), baseBitmap);
		
		
		// Background Drawable
		ShapeDrawable selectedBackgroundDrawable = new ShapeDrawable(new OvalShape());
		// Giving equal width and height keeps the OvalShape a circle of sizeInPixels.
		selectedBackgroundDrawable.setIntrinsicHeight(sizeInPixels);
		selectedBackgroundDrawable.setIntrinsicWidth(sizeInPixels);
		selectedBackgroundDrawable.setBounds(new Rect(0, 0, sizeInPixels, sizeInPixels));
		selectedBackgroundDrawable.getPaint().setColor(selectedColor);
		
		ShapeDrawable disabledBackgroundDrawable = new ShapeDrawable(new OvalShape());
		disabledBackgroundDrawable.setIntrinsicHeight(sizeInPixels);
		disabledBackgroundDrawable.setIntrinsicWidth(sizeInPixels);
		disabledBackgroundDrawable.setBounds(new Rect(0, 0, sizeInPixels, sizeInPixels));
		disabledBackgroundDrawable.getPaint().setColor(selectedColorForFavorite);
		
		
	    // Drawable pour le background du bouton
	    final StateListDrawable stateListDrawableBackground = new StateListDrawable();
	    
	    
	    // A StateListDrawable uses the first entry that matches, so the not-enabled entry is added
	    // first; a disabled button then shows this background even when it is selected.
	    stateListDrawableBackground.addState(new int[] { -android.R.attr.state_enabled }, disabledBackgroundDrawable);
	    
	    
	    // The type is stored so that the toolbar's getType lookups can find the favorite and
	    // comment items.
	    setType(type);
	    switch (type)
	    {
	    case FAVORITE:
	    	stateListDrawableBackground.addState(new int[] { android.R.attr.state_selected }, selectedBackgroundDrawable);
		    // For a favorite, the empty fallback state shows selectedColorForFavorite, so selected
		    // and unselected backgrounds only differ when the two colors differ.
		    stateListDrawableBackground.addState(new int[] { }, disabledBackgroundDrawable);
	    	break;
	    	
	    default:
	    	stateListDrawableBackground.addState(new int[] { android.R.attr.state_selected }, selectedBackgroundDrawable);
		    // For other types, the selected state and the fallback share one drawable, so
		    // selection does not change the background.
		    stateListDrawableBackground.addState(new int[] {  }, selectedBackgroundDrawable);
	    	break;
	    }
	    
	    
	    
	    
	    mImageButton.setBackground(stateListDrawableBackground);
	    
	    // Drawable pour l'icone du bouton
	    final StateListDrawable stateListDrawableIcon = new StateListDrawable();
	    
	    // Gestion du pressed 
	    stateListDrawableIcon.addState(new int[] { android.R.attr.state_pressed }, pressedIconDrawable);
	    
	    // Gestion du disabled : Ajout d'une transparence au drawable disabled
	    Drawable disabledDrawable = new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(((BitmapDrawable) enabledIconDrawable).getBitmap()));
	    // The disabled icon is a bitmap derived from the enabled icon's bitmap.
	    stateListDrawableIcon.addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);

	    
	    switch (type)
	    {
	    case FAVORITE:
	    	stateListDrawableIcon.addState(new int[] {  android.R.attr.state_selected }, selectedIconDrawable);
			// An unselected favorite shows the "bookmark_add" icon in the same color, and a
			// selected one shows iconName; the toolbar passes "bookmark_remove" for that.
			stateListDrawableIcon.addState(new int[] {  }, new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap("bookmark_add", uiColor.toInt())));
	    	break;
	    	
	    default:
	    	// For other types, selection shows the same bitmap as pressing does.
	    	stateListDrawableIcon.addState(new int[] {  android.R.attr.state_selected }, pressedIconDrawable);
			stateListDrawableIcon.addState(new int[] {  }, enabledIconDrawable);
	    	break;
	    }
	    
	    mImageButton.setImageDrawable(stateListDrawableIcon);
		
		
	    
		
	    // Layout Params
    	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeInPixels, sizeInPixels);
    	layoutParams.leftMargin = marginInPixels;
    	layoutParams.rightMargin = marginInPixels;
		mImageButton.setLayoutParams(layoutParams);
		mImageButton.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
		// FIT_CENTER scales the icon into the padded square and keeps its aspect ratio.
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}


	/**
	 * Clicks are registered on the inner round button rather than on this item; the toolbar's
	 * refreshListener attaches its listener here.
	 */
	public View getClickedReceiverView()
	{
		return mImageButton;
	}

	/**
	 * The badge was set up in initUI as a BADGE with white, and this call forwards the count to
	 * it.
	 */
	@Override
	public void setBadgeNumber(int num)
	{
		mNumBadge.setNumber(num);
	}

	
}

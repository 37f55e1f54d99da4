/*
 * A horizontal bar with a translucent black background that holds round action buttons for a photo
 * card. initUI reads the section's enabled detail-toolbar buttons and keeps only comment, favorite
 * and share. It creates one PhotoInstagramToolbarItem for each kept button and stores it in
 * itemsList as well as adding it as a child. The selection, badge and listener methods find items
 * in itemsList by type. The show and hide methods animate the background drawable and the
 * children, so initUI must run before them.
 */
package com.obvizo.v2.core.photos.list.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

public class PhotoListInstagramToolbar extends LinearLayout 
{
	/**
	 * Items are added to this list and as children in the same order, so its entries line up with
	 * the child indexes used by the animations.
	 */
	protected List<PhotoInstagramToolbarItem> itemsList = new ArrayList<PhotoInstagramToolbarItem>();
	
	protected ColorDrawable mBackgroundColorDrawable;
	
	
	public PhotoListInstagramToolbar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public PhotoListInstagramToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PhotoListInstagramToolbar(Context context)
	{
		super(context);
	}

	public void initUI(String sectionId)
	{
        // The background is kept in a field so startShowToolbarAnimation can animate its alpha.
        mBackgroundColorDrawable = new ColorDrawable(Color.parseColor("#77000000"));
        setBackground(mBackgroundColorDrawable);
        
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        
        List<Integer> buttonIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        
        // Keep only the comment, favorite and share buttons
        for (int i = (buttonIndexes.size() - 1); i >= 0; i--)
        {
        	// The loop walks backward so that remove(i) only shifts entries already checked. For
        	// example, with [0,1,2] where index 1 is dropped, removing it moves index 2, which was
        	// already visited.
        	SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIndexes.get(i));
        	
        	switch (buttonType)
        	{
				case COMMENT:
				case FAVORITE:
				case SHARE:
					break;

				default:
					buttonIndexes.remove(i);
					break;
        	}
        }
        
        for (int i = 0; i < buttonIndexes.size(); i++)
        {
        	int index = buttonIndexes.get(i);
        	SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
        	
        	// The item is created before its type is checked, so a favorite skipped below is built
        	// but never added.
        	PhotoInstagramToolbarItem button = new PhotoInstagramToolbarItem(getContext());
        	
        	int iconColorItem = -1;
            String iconResourceName = "";
            
            CommonToolbarItem.ItemType genericType = null;
            
            

			switch (buttonType)
			{
				case FAVORITE:
					// A favorite button is kept only when the BOOKMARK module is present;
					// otherwise continue skips it.
					if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
					{
						genericType = CommonToolbarItem.ItemType.FAVORITE;
						iconResourceName = "bookmark_remove";
					}
					else
						continue;
					
					break;
				case COMMENT:
					genericType = CommonToolbarItem.ItemType.COMMENT;
					iconResourceName = "comment";
					break;
				case SHARE:
					genericType = CommonToolbarItem.ItemType.SHARE;
					iconResourceName = "share";
					break;

				default:
					break;
			}
			
			// Every button gets the same color, and 0 is replaced by white. Both color arguments
			// are equal, so a favorite's background looks the same whether selected or not, and
			// only its icon changes.
			iconColorItem = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionId);
			
			if (iconColorItem == 0)
				iconColorItem = Color.WHITE;
			
			button.initUI(sectionId, iconResourceName, genericType, iconColorItem, iconColorItem);
			
			itemsList.add(button);
			addView(button);
		}
        
        
	}

	public void setFavoriteSelected(boolean selected)
	{
		// Only the first favorite item is updated, because the loop breaks after it.
		for (CommonToolbarItem item : itemsList)
		{
			if (item.getType() == CommonToolbarItem.ItemType.FAVORITE)
			{
				item.setSelected(selected);
				break;
			}
		}
	}
	
	public void setCommentsNumber(int num)
	{
		// Every comment item gets the count, because this loop does not break.
		for (CommonToolbarItem item : itemsList)
		{
			if (item.getType() == CommonToolbarItem.ItemType.COMMENT)
			{
				item.setBadgeNumber(num);
			}
		}
	}

	/**
	 * Each button's click view gets a new listener, which replaces any earlier one. The listener
	 * receives the item itself, so it can check getType.
	 */
	public void refreshListener(final AbstractToolbar.CommonToolbarListener listener)
	{
		for (final PhotoInstagramToolbarItem item : itemsList)
		{
			item.getClickedReceiverView().setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					listener.notifyToolbarButtonClicked(item);
				}
			});
		}
	}

	public void startShowToolbarAnimation(boolean animated)
	{
		// The toolbar becomes visible even when animated is false.
		setVisibility(View.VISIBLE);
		
		if (animated == true)
		{
			// On a ColorDrawable the alpha scales the color's own alpha, so 255 restores the base
			// translucency and 0 hides it.
			ObjectAnimator oa = ObjectAnimator.ofInt(mBackgroundColorDrawable, "alpha", 0, 255);
			oa.setDuration(300);
	        oa.start();
	        
	        for (int i = 0; i < getChildCount(); i++)
	        {
	            AnimationSet animFadeIn = new AnimationSet(true);
	            	            
	            animFadeIn.setDuration(300);
	            // Each child starts 150 ms after the previous one; three buttons would start at 0,
	            // 150 and 300 ms.
	            animFadeIn.setStartOffset(i * 150);
	            animFadeIn.setInterpolator(new DecelerateInterpolator(1f));
	            animFadeIn.addAnimation(new AlphaAnimation(0.0f, 1.0f));
	            
	            ScaleAnimation scaleUp = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	            scaleUp.setDuration(200);
	            animFadeIn.addAnimation(scaleUp);
	            // The second scale works on top of the first, so the button ends at about 1.1 ×
	            // 0.91 ≈ 1.001, close to full size, after a slight overshoot.
	            ScaleAnimation scaleDown = new ScaleAnimation(1.1f, 0.91f, 1.1f, 0.91f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	            scaleDown.setDuration(100);
	            scaleDown.setStartOffset(200);
	            animFadeIn.addAnimation(scaleDown);
	
				View button = getChildAt(i);
	            button.setAnimation(animFadeIn);
	        }
	        // The sets are started in a second pass, only after every child has its animation
	        // attached.
	        for (int i = 0; i < getChildCount(); i++)
	        {
	        	View button = getChildAt(i);
	        	AnimationSet set = (AnimationSet) button.getAnimation();
	        	set.start();
	        }
		}
	}
	
	
	public void startHideToolbarAnimation(boolean animated)
	{
		if (animated == true)
		{
	        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
			animation.setDuration(300);
			setAnimation(animation);
			animation.start();
		}
		
		// Visibility becomes INVISIBLE whether or not animated is true, and the background alpha
		// is left as it was; the next animated show starts it from 0 again.
		setVisibility(View.INVISIBLE);
	}
}

/*
 * A toolbar item that inflates the same Android item layout as ToolbarAndroidItem and sets itself
 * up the same way in initUI, except that it takes the top margin from the swipe-specific
 * dimension. Its icon switches between active, dimmed-disabled and default images through a state
 * list, and its badge takes the section's selected icon color. Clicks on the inner image button
 * report this item to the listener. initUI must run before the inherited setters that use
 * mImageButton or mNumBadge.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class ToolbarSwipeItem extends CommonToolbarItem{

	public ToolbarSwipeItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item,this,true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item,this,true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item,this,true);
	}

	public void initUI(String sectionRef, Context context, String iconKey, AbstractToolbar.CommonToolbarListener listener, ItemType type) {

		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);

		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		// The badge is tinted with the section's selected icon color, the same as the active
		// icons.
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionRef));

		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0);

		final Bitmap iconActive = CommonToolbarItem.createToolbarIconOn(iconKey, sectionRef);
		final Bitmap iconInactive = CommonToolbarItem.createToolbarIconOff(iconKey, sectionRef);

		// The first matching entry wins, so selected takes priority over disabled, and the entry
		// with no states added last covers everything else.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_selected}, new BitmapDrawable(getResources(),iconActive));
		// The disabled look is the normal-colored icon after UiUtils.adjustOpacity with 125.
		stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconInactive, 125)));

		// This has to follow the findViewById call, because setType sets the button's content
		// description.
		setType(type);
		switch (type) {
			// For a favorite, the fallback is the normal-colored bookmark_add icon, which is seen
			// while it is not selected. Other types fall back to the active icon.
			case FAVORITE:
				final Bitmap favOff = CommonToolbarItem.createToolbarIconOff("bookmark_add",sectionRef);
				stateDrawable.addState(new int[0], new BitmapDrawable(getResources(), favOff));
				break;
			default:
				stateDrawable.addState(new int[0], new BitmapDrawable(getResources(), iconActive));
				break;
		}

		mImageButton.setImageDrawable(stateDrawable);

		// This depends on the button's parent in toolbar_android_item being a FrameLayout, or the
		// cast throws.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageButton.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		// Font-size buttons keep the layout's own top margin, and all other types use the swipe
		// icon margin from resources.
		if(!(type == ItemType.FONT_MINUS || type ==  ItemType.FONT_PLUS))
			layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);

		mImageButton.setLayoutParams(layoutParams);

		if(listener != null){
			final AbstractToolbar.CommonToolbarListener finalListener = listener;
			// The handler passes the enclosing item, so the listener sees its type and not just
			// the raw button.
			mImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalListener.notifyToolbarButtonClicked(ToolbarSwipeItem.this);
				}
			});
		}

	}
}

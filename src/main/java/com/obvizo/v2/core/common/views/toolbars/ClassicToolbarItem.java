/*
 * A toolbar item that inflates the classic item layout and, once initUI runs, gives its image
 * button a state-dependent icon and sizes the item to a fixed square. Construction alone leaves
 * mImageButton and mNumBadge unset, so initUI has to run before the inherited badge, type or
 * selection calls are used. Clicks are taken by the whole item: the inner button is made
 * non-clickable and the item reports itself to the listener.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

public class ClassicToolbarItem extends CommonToolbarItem{

	public ClassicToolbarItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.classic_toolbar_item,this,true);
	}

	public ClassicToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.classic_toolbar_item,this,true);
	}

	public ClassicToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.classic_toolbar_item,this,true);
	}

	public void initUI(String sectionRef, Context context, String iconKey, AbstractToolbar.CommonToolbarListener listener, ItemType type){

		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);

		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		// The badge's second argument is -1 here, while ToolbarAndroidItem and ToolbarSwipeItem
		// pass the section's selected icon color.
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);

		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0);

		final Bitmap iconActive = CommonToolbarItem.createToolbarIconOn(iconKey, sectionRef);
		final Bitmap iconInactive = CommonToolbarItem.createToolbarIconOff(iconKey, sectionRef);

		// A StateListDrawable uses the first entry whose states match, so order matters: selected
		// comes before disabled, and the empty-state entry added last is the fallback. An item
		// that is both selected and disabled therefore shows the active icon.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_selected}, new BitmapDrawable(getResources(),iconActive));
		// The disabled state uses the normal-colored icon after UiUtils.adjustOpacity with 125.
		stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(),UiUtils.adjustOpacity(iconInactive, 125)));

		// This call has to come after the button lookup, because setType sets the button's content
		// description.
		setType(type);
		switch (type) {
			// An unselected, enabled favorite shows the bookmark_add icon in the normal color, and
			// every other type falls back to the active-colored icon.
			case FAVORITE:
				final Bitmap favOff = CommonToolbarItem.createToolbarIconOff("bookmark_add", sectionRef);
				stateDrawable.addState(new int[0], new BitmapDrawable(getResources(), favOff));
				break;
			default:
				stateDrawable.addState(new int[0], new BitmapDrawable(getResources(),iconActive));
				break;
		}


		mImageButton.setImageDrawable(stateDrawable);

		// Width and height both come from navbar_action_button_size, which makes the item square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size),
				getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size));
		setLayoutParams(params);

		if(listener != null){
			final AbstractToolbar.CommonToolbarListener finalListener = listener;
			// The inner button is made non-clickable so that taps fall through to this item's
			// click listener, which passes the item itself to the toolbar listener.
			mImageButton.setClickable(false);
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalListener.notifyToolbarButtonClicked(ClassicToolbarItem.this);
				}
			});	
		}
	}
}

/*
 * A toolbar item that inflates the up badged button layout and, in initUI, gives its image button
 * a state-dependent icon and sets up its badge. Unlike the other item types, its initUI takes no
 * Context, leaves layout params untouched, clears the button's padding, and builds the disabled
 * image with UiUtils.createDisabledBitmap. Clicks are listened for on the whole item, which
 * reports itself to the listener. initUI must run first, since it assigns mImageButton and
 * mNumBadge.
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

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

public class UpToolbarItem extends CommonToolbarItem {
	
	public UpToolbarItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public UpToolbarItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public UpToolbarItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
    }

	public void initUI(String sectionRef, String iconKey, AbstractToolbar.CommonToolbarListener listener,
				CommonToolbarItem.ItemType type) {
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);

        mNumBadge = (NumericBadge) findViewById(R.id.badge);
        // The second argument is -1 here, as in ClassicToolbarItem.
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);

        GBApplication.getAppResources();
        // With zero padding and CENTER_INSIDE, the icon can use the full button bounds and is only
        // shrunk to fit, never scaled up.
        mImageButton.setPadding(0, 0, 0, 0);

        mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // setType comes after the button lookup because it sets the button's content description.
        setType(type);

        final Bitmap iconActive = CommonToolbarItem.createToolbarIconOn(iconKey, sectionRef);
        final Bitmap iconInactive = CommonToolbarItem.createToolbarIconOff(iconKey, sectionRef);

        // Order decides which entry matches: selected first, then disabled, then the stateless
        // fallback.
        final StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] { android.R.attr.state_selected}, new BitmapDrawable(getResources(),iconActive));
        // Unlike the other items, the disabled image here comes from UiUtils.createDisabledBitmap,
        // not from an opacity change.
        stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(iconInactive)));

        switch (type) {
            // An unselected, enabled favorite shows the normal-colored bookmark_add icon, and
            // every other type falls back to the active icon.
            case FAVORITE:
                final Bitmap favOff = CommonToolbarItem.createToolbarIconOff("bookmark_add",sectionRef);
                stateDrawable.addState(new int[0], new BitmapDrawable(getResources(), favOff));
                break;
            default:
                stateDrawable.addState(new int[0], new BitmapDrawable(getResources(), iconActive));
                break;
        }

        mImageButton.setImageDrawable(stateDrawable);
		
		if(listener != null){
			final AbstractToolbar.CommonToolbarListener finalListener = listener;
			// The listener is attached to this item rather than the inner button, and it passes
			// this item so the receiver can read its type.
			setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					finalListener.notifyToolbarButtonClicked(UpToolbarItem.this);					
				}
			});
		}			
		
	}

}

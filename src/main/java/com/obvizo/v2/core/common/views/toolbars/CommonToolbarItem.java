/*
 * An abstract base for toolbar item views. It holds the inner image button and badge that
 * subclasses assign in initUI, the item's type, and static helpers that color icons with
 * per-section settings. Setting the type also sets the button's accessibility description, and
 * setSelected keeps a favorite's description in line with its state. setEnabled passes the state
 * on to the inner button so its state-list icon can switch to the disabled image.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public abstract class CommonToolbarItem extends FrameLayout {

	/**
	 * Both fields stay null until a subclass's initUI assigns them. setType and a favorite's
	 * setSelected use mImageButton, and setBadgeNumber uses mNumBadge.
	 */
	public ImageButton mImageButton;
	public NumericBadge mNumBadge;

	private ItemType mType;

	public CommonToolbarItem(Context context) {
		super(context);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setType(ItemType type){
		mType = type;
		initAccessibilityLabel();
	}

	public ItemType getType(){
		return mType;
	}


    /**
     * Both helpers color the named icon with a Settings color for the given section: the selected
     * color here, and the normal color in createToolbarIconOff.
     */
    public static Bitmap createToolbarIconOn(String resourceName, String sectionRef) {
		return UiUtils.generateSettingsColoredIconBitmap(resourceName,
				Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionRef));
    }

    public static Bitmap createToolbarIconOff(String resourceName, String sectionRef) {
        return UiUtils.generateSettingsColoredIconBitmap(resourceName, Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionRef));
    }


	public void setBadgeNumber(int number){
		mNumBadge.setNumber(number);
	}

	private void initAccessibilityLabel(){
		// mType must be non-null, because a switch on a null enum throws NullPointerException.
		// FAVORITE gets its description from setSelected instead, and types without a case keep
		// any description they already had.
		switch (mType) {
			case SHARE:
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarShareButton());
				break;
			case COMMENT:
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarCommentButton());
				break;
			case FONT_PLUS:
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarFontPlusButton());
				break;
			case FONT_MINUS:
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarFontMinusButton());
				break;
			case PURCHASE:
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarBuyButton());
				break;
			case ADD:
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarAddEventButton());
				break;
			default:
				break;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The null check lets setEnabled run before initUI has assigned the button.
		if(mImageButton != null){
			mImageButton.setEnabled(enabled);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Only favorites change their description with selection.
		// AbstractToolbar.setFavoriteSelected is the caller that drives this.
		if(getType() == ItemType.FAVORITE){
			mImageButton.setContentDescription((selected) ? Languages.getAccessibilityToolbarRemoveFavesButton() : Languages.getAccessibilityToolbarAddFavesButton());
		}
	}

	public enum ItemType{
		SHARE,
		COMMENT,
		FONT_PLUS,
		FONT_MINUS,
		FAVORITE,
		PURCHASE,
		ADD
	}

}

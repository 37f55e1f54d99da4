/*
 * Builds the rows of a bottom action sheet from GBNavbarElement settings. Every constructor
 * inflates the row layout. A caller must then invoke iniUI, or iniUICancelButton for the closing
 * row, to fill in the icon, title font, text and pressed-state background. The static
 * generateActionView factory picks the subclass from the element's type and link, so callers
 * create a cell there and then initialise it with the same element.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;

public class GBBottomSheetCell extends LinearLayout {
	/**
	 * Set by iniUI. setItemIcon reads it, and subclasses read it to restore the configured title.
	 */
	protected GBNavbarElement mNavbarElement;
	
	/**
	 * Looked up in iniUI rather than at inflation, so these stay null until iniUI runs.
	 * iniUICancelButton does not assign them.
	 */
	protected RoundedImageView mIconImageView;
	protected GBTextView mTitleTextView;
	
	
	
	public GBBottomSheetCell(Context context)
	{
		super(context);
		inflateViews();
	}
	
	public GBBottomSheetCell(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		inflateViews();
	}
	
	public GBBottomSheetCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
		inflateViews();
	}
	
	/**
	 * Called from every constructor. An override must call super so that the row layout holding
	 * the icon and title views exists.
	 */
	protected void inflateViews()
	{
		setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.inflate(getContext(), R.layout.bottom_sheet_button, this);
	}
	
	public void iniUI(GBNavbarElement element)
	{
		mIconImageView = (RoundedImageView)findViewById(R.id.icon);
		mTitleTextView = (GBTextView)findViewById(R.id.title);
		mNavbarElement = element;
		
		setItemIcon();
		
		mTitleTextView.setGBSettingsFont(element.getTitleFont());
		mTitleTextView.setText(element.getTitle());
		setBackground(UiUtils.createButtonBackgroundWithPressedState(element.getBackgroundColor(), false));
	}
	
	/**
	 * Resets the corner radius to 0 first, so an icon rounded by a subclass is squared again. A
	 * bitmap marked colored is shown as is; any other is tinted with the element's icon color.
	 * With no element or no icon, the current image is kept.
	 */
	protected void setItemIcon()
	{
		mIconImageView.setImageRadius(0);
		
		if (mNavbarElement != null) {
			if (mNavbarElement.getIcon() != null) {
				mIconImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(mNavbarElement.getIcon().getImageUrl()));
				if (!mNavbarElement.getIcon().isColored()) {
					mIconImageView.setColorFilter(mNavbarElement.getIconColor());
				}
			}
		}

	}
	
	public void iniUICancelButton(GBNavbarElement element)
	{
		ImageView iconImageView = (ImageView)findViewById(R.id.icon);
		GBTextView titleTextView = (GBTextView)findViewById(R.id.title);
		
		// Builds the close icon locally and also tints the view, so only the element's colors and
		// font are used. The text comes from Languages, not from the element title.
		GBIcon closeIcon = new GBIcon("close_big", element.getIconColor());
		iconImageView.setImageDrawable(new BitmapDrawable(DataManager.instance().getSettingsIcon(closeIcon)));
		iconImageView.setColorFilter(element.getIconColor());
		
		titleTextView.setGBSettingsFont(element.getTitleFont());
		titleTextView.setText(Languages.getCancel());
		setBackground(UiUtils.createButtonBackgroundWithPressedState(element.getBackgroundColor(), false));
	}
	
	/**
	 * A link element whose navigation is a logout action gets GBBottomSheetLogoutCell, and a
	 * profile element gets GBBottomSheetProfileCell. Everything else falls through to a plain
	 * cell: bag elements, a link with no navigation, and a null element or type.
	 */
	public static GBBottomSheetCell generateActionView(Context appContext, GBNavbarElement actionElement)
	{
		if (actionElement != null && actionElement.getType() != null) {
			switch (actionElement.getType()) {
			case NAVBAR_ELEMENT_LINK:
                if (actionElement.getLinkNavigation() != null) {
                    switch (actionElement.getLinkNavigation().getType()) {
                        case GBLINK_TYPE_ACTION_LOGOUT:
                            return new GBBottomSheetLogoutCell(appContext);
                        default:
                            return new GBBottomSheetCell(appContext);
                    }
                }
            break;
            case NAVBAR_ELEMENT_PROFILE:
                return new GBBottomSheetProfileCell(appContext);
            default:
                break;
			}
		}

		return new GBBottomSheetCell(appContext);	
		}
}

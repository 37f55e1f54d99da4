/*
 * A CommonCell whose content area holds the gone_fishing_cell layout. initUI sets up the parent's
 * borders and margins, then shows an image and stretches the content to the screen height minus
 * the navbar height for the section.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class GoneFishingCell extends CommonCell {

	/**
	 * Assigned only in initUI, so it is null until then.
	 */
	public ImageView mIcon;

	public GoneFishingCell(Context context) {
		super(context);
		// Inflated into mContent, which the parent constructor has already found, so these views
		// sit inside the bordered content area.
		LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);
	}

	public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);
	}

	public GoneFishingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);
	}

	public void initUI(Context context, int backgroundColor, int borderColor, String sectionKey) {
		// Uses a PLAIN separator with divider color 0, the fully transparent ARGB value, then puts
		// the common padding on mContent.
		super.initUI(context, borderColor, SettingsConstants.SeparatorType.PLAIN, 0, sectionKey, backgroundColor);
		addCommonPadding();
		mIcon = (ImageView) findViewById(R.id.gone_fishing_imageview);
        String imageUrl = Settings.getDisabledimageImageurl();

        Drawable placeHolder = DataManager.getDefaultDrawable(imageUrl, 0);
        mIcon.setImageDrawable(placeHolder);

        // For example, a 1920 px screen height and a navbar height of 168 px for sectionKey give a
        // minimum content height of 1752 px.
        int height = UiUtils.getScreenDimensions(context).y - NavbarUtils.getNavbarHeight(sectionKey);
        mContent.setMinimumHeight(height);
        mContent.setBackgroundColor(backgroundColor);
	}
	
}

/*
 * Placeholder shown when a coupon list has no items. The constructors inflate a layout with a
 * background, title, subtitle and icon, and setupUI then styles them from the fonts and colours
 * passed in. The text setters change a label only when given a non-null string.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class CouponingListEmptyView extends FrameLayout {

    private ViewGroup viewBackground;
    private GBTextView viewTVTitle;
    private GBTextView viewTVSubtitle;
    private ImageView viewIVIcon;

    private boolean isActive = true;

    public CouponingListEmptyView(Context context) {
        super(context);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.couponing_list_empty_layout, this, true);

        this.viewBackground = (ViewGroup) findViewById(R.id.frameCouponingListEmptyBackground);
        this.viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListEmptyTitle);
        this.viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListEmptySubtitle);
        this.viewIVIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
    }

    /**
     * The background colour is always applied; the fonts and the icon tint are optional.
     */
    public void setupUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, Integer iconColor, int backgroundColor) {
        viewBackground.setBackgroundColor(backgroundColor);
        if (titleFont != null) {
            // The size is set to 0 on the caller's font object itself before it is applied, so the
            // caller's instance keeps the changed size afterwards.
            titleFont.setSize(0);
        }
        viewTVTitle.setGBSettingsFont(titleFont);
        if (subtitleFont != null) {
            subtitleFont.setSize(0);
        }
        viewTVSubtitle.setGBSettingsFont(subtitleFont);

        // A null colour leaves the icon's drawable colours untouched. Otherwise MULTIPLY tints it:
        // white pixels take the given colour and black pixels stay black.
        if (iconColor != null) {
            viewIVIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setTitleText(String title) {
        // A null title keeps the current text instead of clearing it.
        if (title != null) {
            viewTVTitle.setText(title);
        }
    }

    public void setSubtTitleText(String subtitle) {
        // Follows the same rule as setTitleText: null leaves the subtitle unchanged.
        if (subtitle != null) {
            viewTVSubtitle.setText(subtitle);
        }
    }
}

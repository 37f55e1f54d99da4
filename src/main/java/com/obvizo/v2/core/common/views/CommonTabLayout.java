package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * TabLayout of the sections' tabs: each tab shows its title in the section's font, with a minimum
 * width, and can get its own background color (block template).
 */
public class CommonTabLayout extends TabLayout {

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tabs filling the bar, centered, without the pressed ripple.
     */
    public void init() {
        setTabGravity(GRAVITY_FILL);
        setTabRippleColor(null);
    }

    /**
     * Gives every tab the title font (size, typeface; the colors are those of setTabTextColors) and
     * a minimum width in pixels (0 for none).
     */
    public void setupTabs(GBSettingsFont font, int tabMinWidth) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            GBTextView title = new GBTextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(1);
            title.setText(tab.getText());
            if (font != null) {
                if (font.getSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
                }
                if (Utils.isStringValid(font.getUrlFont())) {
                    title.setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
                }
            }
            title.setTextColor(getTabTextColors() != null ? getTabTextColors() : ColorStateList.valueOf(font != null ? font.getColor() : 0));
            tab.setCustomView(title);
            if (tab.view != null) {
                tab.view.setMinimumWidth(tabMinWidth);
            }
        }
    }

    /**
     * Background color of the tab at position.
     */
    public void setTabBackgroundColor(int position, int color) {
        Tab tab = getTabAt(position);
        if (tab != null && tab.view != null) {
            tab.view.setBackgroundColor(color);
        }
    }
}

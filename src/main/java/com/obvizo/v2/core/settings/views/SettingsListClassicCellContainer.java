package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;

/**
 * A card of the settings screen: its title, then the rows the screen adds to it.
 */
public class SettingsListClassicCellContainer extends LinearLayout {

    public SettingsListClassicCellContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_cell_container, this, true);
    }

    public void initContainer(int backgroundColor, String title, int titleColor, int titleSize, Typeface titleTypeface, boolean isRtl) {
        setBackgroundColor(backgroundColor);
        TextView titleView = findViewById(R.id.settings_list_classic_container_title);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        // A size of 0 or below keeps the current text size, as GBTextView does.
        if (titleSize > 0) {
            titleView.setTextSize(titleSize);
        }
        titleView.setTypeface(titleTypeface);
        titleView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
    }
}

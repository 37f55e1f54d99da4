package com.obvizo.v2.core.settings.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * A row of the settings screen: a text alone (a tap does its action) or a text with a check box
 * (an option on or off).
 */
public class SettingsListClassicCell extends LinearLayout {

    private TextView mText;
    private CheckBox mServiceCheckBox;

    /**
     * @param activity the screen the row belongs to
     */
    public SettingsListClassicCell(Context context, Activity activity) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_cell, this, true);
        mText = findViewById(R.id.settings_list_classic_cell_text);
        mServiceCheckBox = findViewById(R.id.settings_list_classic_cell_checkbox);
    }

    public void initUIWithoutCheckBox(String text, int textColor, Typeface typeface, int textSize, int backgroundColor, boolean isRtl) {
        initText(text, textColor, typeface, textSize, backgroundColor, isRtl);
        mServiceCheckBox.setVisibility(GONE);
    }

    public void initUIForSimpleCheckBoxes(String text, int textColor, Typeface typeface, int textSize, int backgroundColor, boolean isRtl) {
        initText(text, textColor, typeface, textSize, backgroundColor, isRtl);
        mServiceCheckBox.setVisibility(VISIBLE);
    }

    private void initText(String text, int textColor, Typeface typeface, int textSize, int backgroundColor, boolean isRtl) {
        setBackgroundColor(backgroundColor);
        setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        mText.setText(text);
        mText.setTextColor(textColor);
        mText.setTypeface(typeface);
        // A size of 0 or below keeps the current text size, as GBTextView does.
        if (textSize > 0) {
            mText.setTextSize(textSize);
        }
        mText.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
    }

    public CheckBox getServiceCheckBox() {
        return mServiceCheckBox;
    }

    /**
     * The row and its box turn the pushes on and off: checked registers the device for pushes,
     * unchecked unregisters it.
     */
    public void setOnPressPushButtonListener() {
        mServiceCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPushChoice(mServiceCheckBox.isChecked());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mServiceCheckBox.setChecked(!mServiceCheckBox.isChecked());
                applyPushChoice(mServiceCheckBox.isChecked());
            }
        });
    }

    private void applyPushChoice(boolean enabled) {
        if (enabled) {
            StatsManager.getInstance().registerDeviceForPush(true);
        } else {
            StatsManager.getInstance().unregisterDeviceForPush();
        }
    }
}

/*
 * Wraps a small counter badge inflated from a layout containing a text value over a background
 * image. initUI styles the text and tints the background. setBulletValue writes the number and
 * decides whether the badge is visible.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;

public class BulletCounterView extends RelativeLayout {

    private GBTextView mTVValue;
    private ImageView mIVBackground;

    public BulletCounterView(Context context) {
        super(context);
        initializeLayout();
    }

    public BulletCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public BulletCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_bullet_view, this, true);
        mTVValue = (GBTextView) findViewById(R.id.tv_value);
        mIVBackground = (ImageView) findViewById(R.id.iv_background);
    }

    /**
     * The MULTIPLY filter multiplies the background image's pixels by bgColor, so a white image
     * takes bgColor exactly. textSize is read in sp.
     */
    public void initUI(int textSize, int textColor, int bgColor) {
        mTVValue.setTextSize(textSize);
        mTVValue.setTextColor(textColor);
        mIVBackground.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The text is updated even when the badge is hidden. With showWhenEmpty false, a value of 0 or
     * any negative number sets GONE, while 1 or more shows it.
     */
    public void setBulletValue(int value, boolean showWhenEmpty) {
        mTVValue.setText(String.valueOf(value));
        if(value < 1 && !showWhenEmpty) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}

/*
 * Inflates a slate link row holding a title text view and a bullet counter. initUI pads the row,
 * gives it the configured minimum height, and sets the bullet's text size and colours from
 * SlateBaseElementUIParams. The caller fills the title through getViewTextTitle and reaches the
 * bullet through the public field.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Row view for one link in the slate menu: its title and the bag bullet.
 */
public class SlateMenuEClassicLinkView extends RelativeLayout {

    private GBTextView viewTextTitle;
    public BulletCounterView viewBulletCounter;

    public SlateMenuEClassicLinkView(Context context) {
        super(context);
        initLayout();
    }

    public SlateMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SlateMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewBulletCounter = findViewById(R.id.view_bullet_counter);
    }

    public void initUI(SlateBaseElementUIParams params) {
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The same default element padding is applied on all four sides of the row itself.
        setPadding(padding, padding, padding, padding);
        // This is a minimum, so a title that wraps onto several lines can still make the row
        // taller than cellHeight.
        setMinimumHeight(params.cellHeight);
        int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        // The bullet's text size comes from a fixed dimension, not from the parameters; only its
        // colours follow the mode.
        viewBulletCounter.initUI(bulletTextSize, params.bulletColor, params.bulletBackgroundColor);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}

/*
 * Lays out one classic link row of the Little Swipe menu. Every constructor inflates the classic
 * link layout and binds its icon, title, background, divider and bullet counter views. These views
 * are exposed both as public fields and through getters. initUI styles the bullet counter from
 * LittleSwipeBaseElementUIParams, and toggleBulletVisibility shows or hides that counter while
 * moving the icon to match.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class LittleSwipeMenuEClassicLinkView extends RelativeLayout {

    public ViewGroup viewInfosContainer;
    public ImageView viewImageIcon;
    public GBTextView viewTextTitle;
    public ImageView viewImageBackground;
    public View viewBottomDivider;
    public BulletCounterView viewBulletCounter;

    public LittleSwipeMenuEClassicLinkView(Context context) {
        super(context);
        initLayout();
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Runs from each constructor, so the bound views exist as soon as the object does; inflating
     * with attachToRoot true makes the layout's root a child of this view.
     */
    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_classic_link_layout, this, true);

        viewInfosContainer = findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = findViewById(R.id.iv_browsing_element_bg);
        viewBottomDivider = findViewById(R.id.v_browsing_bottom_divider);
        viewBulletCounter = findViewById(R.id.view_bullet_counter);
    }

    /**
     * pParameters must already be filled by generateParameters, otherwise both bullet colours are
     * 0.
     */
    public void initUI(LittleSwipeBaseElementUIParams pParameters) {
        // Text size is resolved in pixels from the dimension resource.
        int textSizeBubble = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        viewBulletCounter.initUI(textSizeBubble, pParameters.bulletColor, pParameters.bulletBackgroundColor);
    }

    public ViewGroup getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public View getViewBottomDivider() {
        return viewBottomDivider;
    }

    public void toggleBulletVisibility(boolean isVisible) {
        if (isVisible) {
            // Visible case: the icon's top margin becomes the bullet half-size dimension in
            // pixels, and the counter is shown.
            RelativeLayout.LayoutParams lp = (LayoutParams) viewImageIcon.getLayoutParams();
            int bulletSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_halfsize);
            lp.topMargin = bulletSize;
            viewImageIcon.setLayoutParams(lp);

            viewBulletCounter.setVisibility(VISIBLE);
        }
        else {
            // Hidden case: the margin goes back to 0 and the counter is set to GONE, so it takes
            // no layout space; both casts require the icon's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (LayoutParams) viewImageIcon.getLayoutParams();
            lp.topMargin = 0;
            viewImageIcon.setLayoutParams(lp);

            viewBulletCounter.setVisibility(GONE);
        }
    }
}

/*
 * An old grid cell view. Each of its three constructors inflates the cell layout into this
 * RelativeLayout and keeps references to the icon, title and bullet counter children. initUI
 * styles the title font and the bullet from OldGridBaseElementUIParams, and the getters let an
 * indicator fill in the content.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Cell of the old grid: the link's icon above its title, with the bag bullet.
 */
public class OldGridBrowsingEClassicLinkView extends RelativeLayout {

    private ImageView viewIcon;
    private GBTextView viewTextTitle;
    private BulletCounterView viewBulletCounter;

    public OldGridBrowsingEClassicLinkView(Context context) {
        super(context);
        initLayout();
    }

    public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Attaching the inflated layout to this view makes the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_classic_link_layout, this, true);
        viewIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewBulletCounter = findViewById(R.id.view_bullet_counter);
    }

    /**
     * Only fonts and bullet style are applied here. The icon image and title text are left for the
     * caller to set through the getters.
     */
    public void initUI(OldGridBaseElementUIParams params) {
        viewTextTitle.setGBSettingsFont(params.mOverridableTitleFont);
        // The bullet's text size comes from a dimension resource, while its colours come from the
        // mode parameters.
        int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        viewBulletCounter.initUI(bulletTextSize, params.bulletColor, params.bulletBackgroundColor);
    }

    public ImageView getViewIcon() {
        return viewIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }
}

/*
 * Custom RelativeLayout for one classic link entry in the swipe menu. Each constructor inflates
 * browsing_swipe_classic_link_layout into itself, and initUI then looks up the inflated children
 * and sets up the bullet counter with colours from SwipeBaseElementUIParams. The getters expose
 * those children so other code can fill in icon, title, background and counter. They return null
 * until initUI has run, so initUI must be called after construction and before any getter is used.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class SwipeMenuEClassicLinkView extends RelativeLayout {

    private ViewGroup viewLayoutContent;
    private LinearLayout viewInfosContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewImageBackground;

    private BulletCounterView viewBulletCounter;


    public SwipeMenuEClassicLinkView(Context context) {
        super(context);
        // Inflating with attachToRoot true adds the layout's views as children of this view, which
        // is what lets findViewById in initUI find them.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
    }

    public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
    }

    public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
    }

    /**
     * Initialize and prepare the UI.
     *
     * @param uiParams parameters providing the bullet counter colors
     */
    public void initUI(SwipeBaseElementUIParams uiParams) {
        // Each lookup depends on the inflated layout holding these ids; a cast throws
        // ClassCastException if a view has another type.
        viewLayoutContent = (ViewGroup) findViewById(R.id.layout_content);
        viewInfosContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);

        viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
        // The text size comes from a dimension resource in pixels, not from uiParams; only the two
        // colours are taken from the params.
        int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        // uiParams must not be null, since its bullet fields are read directly here.
        viewBulletCounter.initUI(bulletTextSize, uiParams.bulletColor, uiParams.bulletBackgroundColor);
    }

    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon(){
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle(){
        return viewTextTitle;
    }

    public ImageView getViewImageBackground(){
        return viewImageBackground;
    }

    public ViewGroup getViewLayoutContent(){
        return viewLayoutContent;
    }

    public BulletCounterView getViewBulletCounter(){
        return viewBulletCounter;
    }
}

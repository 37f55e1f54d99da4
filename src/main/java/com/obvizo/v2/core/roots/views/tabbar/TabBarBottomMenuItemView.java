package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * This class defines the Item view in the TabBar bottom root menu
 */
public class TabBarBottomMenuItemView extends RelativeLayout {
    /**
     * These fields are filled only by initUI(), never by the constructors.
     */
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewImageBackground;
    private FrameLayout viewRightSeparator;
    private BulletCounterView viewBulletCounter;

    /**
     * The TabBarBottomMenuItemView constructor
     * @param context the Context
     */
    public TabBarBottomMenuItemView(Context context) {
        super(context);
        // The layout is attached to this view as a child, but the fields stay null until initUI()
        // is called.
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, this, true);
    }

    /**
     * The TabBarBottomMenuItemView constructor
     * @param context the Context
     * @param attrs   the AttributeSet
     */
    public TabBarBottomMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, this, true);
    }

    /**
     * The TabBarBottomMenuItemView constructor
     * @param context      the Context
     * @param attrs        the AttributeSet
     * @param defStyleAttr the default style id
     */
    public TabBarBottomMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, this, true);
    }

    /**
     * This method initializes the UI and retrieves the elements to manipulate (The ImageView for the icon, the TextView for the title, ...)
     */
    public void initUI(){
        // These lookups must run after inflation. Every getter returns null until this method has
        // been called once.
        viewImageIcon   = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle   = findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = findViewById(R.id.iv_browsing_element_bg);
        viewRightSeparator = findViewById(R.id.layout_right_separator);
        viewBulletCounter = findViewById(R.id.view_bullet_counter);
    }

    /**
     * Gets the background ImageView; it is null before initUI() runs.
     */
    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }
    
    /**
     * Gets the Item view ImageView
     * @return the Item view ImageView
     */
    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    /**
     * Gets the Item view TextView
     * @return the Item view TextView
     */
    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * Gets the right separator view
     * @return the right separator view
     */
    public FrameLayout getViewRightSeparator() {
        return viewRightSeparator;
    }

    /**
     * Gets the bullet counter view
     * @return the bullet counter view
     */
    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }
}

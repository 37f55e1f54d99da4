package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * This class defines the link list's fullscreen element view
 */
public class TabBarFullscreenElementView extends RelativeLayout {
    private LinearLayout viewInfosContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewDivider;
    private BulletCounterView viewBulletCounter;

    /**
     * The {@link TabBarFullscreenElementView} constructor
     * @param context the {@link Context} to use
     */
    public TabBarFullscreenElementView(Context context) {
        super(context);
        // Inflation happens in every constructor, so the getters are usable right after
        // construction, unlike TabBarBottomMenuItemView.
        inflateUI();
    }

    /**
     * The {@link TabBarFullscreenElementView} constructor
     * @param context the {@link Context} to use
     */
    public TabBarFullscreenElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    /**
     * The {@link TabBarFullscreenElementView} constructor
     * @param context      the {@link Context} to use
     * @param attrs        the {@link AttributeSet} used
     * @param defStyleAttr the default style id
     */
    public TabBarFullscreenElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateUI();
    }

    /**
     * We inflate the UI and init the main fields
     */
    private void inflateUI(){
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_tabbar_fullscreen_classic_link_layout, this, true);
        viewInfosContainer  = findViewById(R.id.layout_browsing_element_container);
        viewImageIcon       = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle       = findViewById(R.id.tv_browsing_element_title);
        viewDivider         = findViewById(R.id.iv_divider);
        viewBulletCounter   = findViewById(R.id.view_bullet_counter);
    }


    /**
     * We initialize the element with UI params
     * @param uIParams the {@link TabBarBaseElementUIParams} to set to this element view
     */
    public void initUI(TabBarBaseElementUIParams uIParams){
        // Both padding values come from dimension resources. Horizontal padding is applied to left
        // and right, and vertical padding to top and bottom.
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_othermenu_element_top_bottom_padding);
        viewInfosContainer.setPadding(padding,
                verticalPadding,
                padding,
                verticalPadding);

        Drawable separator = UiUtils.getListSeparator(getContext(), uIParams.otherSeparatorType, uIParams.otherSeparatorColor);
        // Software rendering is forced on the divider only, likely so the separator drawable draws
        // correctly.
        viewDivider.setLayerType(LAYER_TYPE_SOFTWARE, null);
        viewDivider.setImageDrawable(separator);
        int textSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        // The bullet text size comes from a fixed dimension resource, while its colors come from
        // uIParams.
        viewBulletCounter.initUI(textSize, uIParams.bulletColor, uIParams.bulletBackgroundColor);
    }

    /**
     * Gets the container of the {@link TabBarFullscreenElementView} UI elements
     * @return the container of the {@link TabBarFullscreenElementView} UI elements
     */
    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    /**
     * Gets the icon {@link ImageView} of the {@link TabBarFullscreenElementView}
     * @return the icon {@link ImageView} of the {@link TabBarFullscreenElementView}
     */
    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    /**
     * Gets the title {@link GBTextView} of the {@link TabBarFullscreenElementView}
     * @return the title {@link GBTextView} of the {@link TabBarFullscreenElementView}
     */
    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * Gets the {@link BulletCounterView} of the {@link TabBarFullscreenElementView}
     * @return the {@link BulletCounterView} of the {@link TabBarFullscreenElementView}
     */
    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }
}

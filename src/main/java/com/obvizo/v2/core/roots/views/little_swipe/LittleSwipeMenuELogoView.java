/*
 * Shows a logo image in the Little Swipe menu. Each constructor inflates the logo layout into this
 * LinearLayout, and initUI binds the logo image and paints the whole view with the header
 * background colour.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;

public class LittleSwipeMenuELogoView extends LinearLayout {

    private ImageView viewImageLogo;

    public LittleSwipeMenuELogoView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public void initUI(LittleSwipeBaseElementUIParams pParameters) {
        // Until this runs, getViewImageLogo returns null.
        viewImageLogo = findViewById(R.id.iv_browsing_element_image_logo);
        // The header colour is applied whatever the location, unlike the login view, which picks
        // the header or footer colour.
        setBackgroundColor(pParameters.mHeaderBackgroundcolor);
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}

/*
 * Inflates the old-grid login cell layout into this view and keeps its photo and name views so
 * that callers can fill them through the getters. Each constructor runs initLayout first, so both
 * references are set before initUI or a getter is used. initUI only applies the title font from
 * the grid parameters.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Login cell of the old grid: the user's photo and name, or the element's icon and title.
 */
public class OldGridMenuELoginView extends RelativeLayout {

    private ImageView viewImageProfile;
    private GBTextView viewTextProfileName;

    public OldGridMenuELoginView(Context context) {
        super(context);
        initLayout();
    }

    public OldGridMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public OldGridMenuELoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Passing this with true attaches the inflated layout as a child, which is what lets
        // findViewById below find the photo and title.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
        viewImageProfile = findViewById(R.id.iv_browsing_element_user_photo);
        viewTextProfileName = findViewById(R.id.tv_browsing_element_title);
    }

    public void initUI(OldGridBaseElementUIParams params) {
        // Only the font is set here; the name text and the photo bitmap are left to whoever calls
        // the getters.
        viewTextProfileName.setGBSettingsFont(params.mOverridableTitleFont);
    }

    public ImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextProfileName() {
        return viewTextProfileName;
    }
}

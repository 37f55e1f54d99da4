/*
 * Inflates the slate login row and keeps references to its container, photo and title. initUI
 * applies padding, alignment, minimum height and title font from SlateBaseElementUIParams, while
 * the caller fills the photo and the text through the getters. Each constructor runs initLayout,
 * so the references exist before initUI is called.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Login row of the slate menu: the user's photo (or the element icon) and name (or the element
 * title), side by side or one above the other.
 */
public class SlateMenuELoginView extends RelativeLayout {

    private LinearLayout viewContainer;
    private ImageView viewImagePhoto;
    private GBTextView viewTextTitle;

    public SlateMenuELoginView(Context context) {
        super(context);
        initLayout();
    }

    public SlateMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SlateMenuELoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_login_layout, this, true);
        viewContainer = findViewById(R.id.layout_browsing_element_container);
        viewImagePhoto = findViewById(R.id.iv_browsing_element_user_photo);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
    }

    public void initUI(SlateBaseElementUIParams params) {
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The padding goes on the inner container, not on this view, so it sits inside the area
        // the container's gravity positions its content in.
        viewContainer.setPadding(padding, padding, padding, padding);
        // Vertical centring is always added to the location's horizontal gravity; for example, a
        // horizontal gravity of Gravity.LEFT gives CENTER_VERTICAL | LEFT.
        viewContainer.setGravity(Gravity.CENTER_VERTICAL | params.horizontalAlignGravity);
        // The minimum height is set on this outer view, so the container can be shorter than
        // cellHeight.
        setMinimumHeight(params.cellHeight);
        viewTextTitle.setGBSettingsFont(params.mTitleFont);
    }

    public LinearLayout getViewContainer() {
        return viewContainer;
    }

    public ImageView getViewImagePhoto() {
        return viewImagePhoto;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}

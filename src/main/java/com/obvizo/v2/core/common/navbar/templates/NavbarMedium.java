/*
 * A taller navbar that reuses the classic bar, reports template 1, and moves the title out of the
 * bar's row into the space under it, at the bottom start.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;

/**
 * A higher navbar: the buttons bar at the top, the title under it, at the bottom start of the
 * navbar.
 */
public class NavbarMedium extends NavbarClassic {

    public NavbarMedium(Context context) {
        super(context);
    }

    @Override
    protected int getTemplate() {
        return 1;
    }

    @Override
    protected void centerTitle() {
        mTitle.setGravity(Gravity.START | Gravity.BOTTOM);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // Without the top and bottom alignment rules the title leaves the bar's row; BELOW plus
        // ALIGN_PARENT_BOTTOM then stretch it from the bar down to the navbar's bottom.
        params.removeRule(RelativeLayout.ALIGN_TOP);
        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
        params.addRule(RelativeLayout.BELOW, R.id.navbar_template_bar);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int margin = getResources().getDimensionPixelSize(R.dimen.navbar_small_margin);
        params.setMargins(margin, 0, margin, margin);
        mTitle.setLayoutParams(params);
    }
}

package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;

/**
 * The small navbar: the classic bar at its collapsed height (used with a drawer button, or for
 * sections that keep the screen for their content).
 */
public class NavbarCollapsed extends NavbarClassic {

    public NavbarCollapsed(Context context) {
        super(context);
    }

    @Override
    protected int getTemplate() {
        return 4;
    }
}

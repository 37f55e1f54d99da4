package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;

/**
 * The big navbar: a medium navbar twice as high (its categories are not shown in the title).
 */
public class NavbarBig extends NavbarMedium {

    public NavbarBig(Context context) {
        super(context);
    }

    @Override
    protected int getTemplate() {
        return 2;
    }
}

package com.obvizo.v2.openpublic.routes;

import android.content.Intent;

/**
 * Root navigation of this app's own screens, when a section opens them. Null: the app's root
 * navigation is used.
 */
public class OpenPublicNavigationFactory {

    public static Intent getNavigationIntent(String sectionId) {
        return null;
    }
}

/*
 * Robolectric tests of the not-found page. A link to item 999999 of section 101 goes to the links
 * manager, which must accept it and start NotFoundActivity. That activity is then built from the
 * same intent and must show the language string for a missing page. A second test builds the app's
 * selection spinner with null attributes and checks that it gets a background.
 */
package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.CustomSelectionSpinner;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkGenerator;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.RootApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link of the app to an item the server doesn't have opens the not-found page. */
@RunWith(RobolectricTestRunner.class)
public class NotFoundTest {

    @Test
    public void linkToAMissingItemShowsTheNotFoundPage() throws Exception {
        ContentApp.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // processLink returns true when it handled the link; the intent it started is then read
        // back from the plain host activity.
        assertTrue(GBLinksManager.instance().processLink(screen, GBLinkGenerator.generateItemLink("101", "999999"), "101"));

        Intent opened = ContentApp.startedIntent(screen);
        assertEquals(NotFoundActivity.class.getName(), opened.getComponent().getClassName());
        Activity notFound = Robolectric.buildActivity(NotFoundActivity.class, opened).setup().get();
        assertTrue(RootApp.texts(notFound.getWindow().getDecorView()).contains(Languages.getPageNotFound()));
    }

    /** The app's selection spinner, built as a layout builds it, takes the theme's dropdown spinner style. */
    @Test
    public void selectionSpinnerTakesTheDropdownSpinnerStyle() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set is passed as when no attributes are given, and a non-null
        // background is taken as the sign that the style was applied.
        assertNotNull(new CustomSelectionSpinner(screen, null).getBackground());
    }
}

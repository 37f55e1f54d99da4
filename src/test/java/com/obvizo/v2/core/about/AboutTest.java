/*
 * Opens section 111 on an app restarted for each test and checks the HTML its about page was
 * loaded with. ContentApp.start clears the data manager and waits until the served settings load,
 * so the section reads fresh settings.
 */
package com.obvizo.v2.core.about;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obvizo.v2.core.ContentApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

/** The about section shows the text of its settings in the about page. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void aboutPageShowsTheSettingsText() throws Exception {
        Activity section = openSection("111");
        WebView page = find(section.getWindow().getDecorView(), WebView.class);
        // The page is filled asynchronously; waitFor idles the main looper until a
        // loadDataWithBaseURL call is recorded, and fails after 30 seconds.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // data is the HTML string passed in that last call.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("The island guide, with news, events and places."));
        // the about_html template is filled: no placeholder is left
        assertFalse(html, Pattern.compile("\\[[A-Z_-]+\\]").matcher(html).find());
    }
}

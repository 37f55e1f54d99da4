/*
 * Robolectric test of the contact section: section 112 must hold exactly three contact cells, and
 * clicks on the first two must start a dial intent and then a chooser whose wrapped intent is a
 * mailto.
 */
package com.obvizo.v2.core.contact;

import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.startedIntent;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.contact.views.ContactClassicCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The contact section's links call and write to the publisher. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void contactLinksDialAndMail() throws Exception {
        Activity section = openSection("112");
        List<ContactClassicCell> links = findAll(section.getWindow().getDecorView(), ContactClassicCell.class);
        // The count is exact, so adding or removing a contact link in the section's data changes
        // this assertion.
        assertEquals(3, links.size());

        links.get(0).performClick();
        // startedIntent returns the intent the click just started, and the dial intent carries the
        // number as a tel: URI.
        Intent dial = startedIntent(section);
        assertEquals("tel:+14015550100", dial.getDataString());

        links.get(1).performClick();
        // The mail goes through the app chooser.
        Intent mail = startedIntent(section).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info@blockislandx.example", mail.getDataString());
    }
}

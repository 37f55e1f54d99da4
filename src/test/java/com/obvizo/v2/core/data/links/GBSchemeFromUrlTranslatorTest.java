/*
 * Robolectric tests of link translation. Each test first loads fresh settings from the stub
 * server. It then turns a section's web address, an item address under it and custom-scheme links
 * into GBLinkScheme values. The checks cover type, section, item and query parameters. The section
 * address joins the app base URL with the rewritten path held in the settings, so the settings
 * load has to finish before any translation.
 */
package com.obvizo.v2.core.data.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own links (http pages of its sections and items, custom scheme) resolve to their schemes. */
@RunWith(RobolectricTestRunner.class)
public class GBSchemeFromUrlTranslatorTest {

    @Test
    public void linksOfASectionAndOfAnItemResolve() throws Exception {
        loadSettingsFromServer();
        String sectionPath = Settings.getGbsettingsSectionRewritedurl("101");
        assertNotNull(sectionPath);
        // Inserts a slash only when the rewritten path lacks a leading one, so base and path are
        // joined by a single slash.
        String sectionLink = GBLinksManager.getAppBaseURL() + (sectionPath.startsWith("/") ? "" : "/") + sectionPath;

        GBLinkScheme section = new GBSchemeFromUrlTranslator().translateIntoScheme(sectionLink, null);
        assertEquals(GBLinkScheme.GBLinkType.SECTION, section.getType());
        assertEquals("101", section.getSectionId());

        // Appends a slug and a query to the section link; the translator must keep section 101 and
        // expose utm_source with the value mail.
        String itemLink = sectionLink + (sectionLink.endsWith("/") ? "" : "/") + "a-first-article?utm_source=mail";
        GBLinkScheme item = new GBSchemeFromUrlTranslator().translateIntoScheme(itemLink, null);
        assertEquals(GBLinkScheme.GBLinkType.ITEM_BY_URL, item.getType());
        assertEquals("101", item.getSectionId());
        assertEquals("mail", item.getQparams().get("utm_source"));

        // the deep link a notification opens for an item
        GBLinkScheme scheme = new GBSchemeFromCustomTranslator().translateIntoScheme(GBLinkGenerator.generateItemLink("124", "7"), null);
        assertEquals(GBLinkScheme.GBLinkType.ITEM_BY_ID, scheme.getType());
        assertEquals("124", scheme.getSectionId());
        assertEquals("7", scheme.getItemId());
    }

    @Test
    public void aDeepLinkWhoseUrlHasAStrayPercentStillOpensItsSection() throws Exception {
        loadSettingsFromServer();
        // The url parameter holds a '%' not followed by two hex digits, which cannot be
        // percent-decoded; the section parameter must still give section 101.
        GBLinkScheme scheme = new GBSchemeFromCustomTranslator().translateIntoScheme(
                "blockislandx://open?section=101&url=https://example.com/sale-50%-off", null);
        assertEquals(GBLinkScheme.GBLinkType.SECTION, scheme.getType());
        assertEquals("101", scheme.getSectionId());
    }

    /** The not-found link of a section opens that section. */
    @Test
    public void aNotFoundLinkKeepsItsSection() throws Exception {
        loadSettingsFromServer();
        // Builds the not-found scheme for section 101 and parses it back with the custom
        // translator.
        String link = new GBLinkScheme().generateNotFoundScheme("101").getScheme();
        assertEquals("101", new GBSchemeFromCustomTranslator().translateIntoScheme(link, null).getSectionId());
    }

    /** A fresh app loading its settings from the stand-in server, as the launcher does. */
    private static void loadSettingsFromServer() throws Exception {
        // Clears DataManager's private static sInstance by reflection and resets Settings, so
        // instance() builds a new manager and nothing loaded earlier is reused.
        Field instance = DataManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.reset();
        StubServer.start();
        AtomicReference<Boolean> done = new AtomicReference<>();
        DataManager.instance().init(new IDataManager.InitListener() {
            @Override
            public void onInitDone(boolean success) {
                done.set(success);
            }

            @Override
            public void onInitProgress(int progress) {
            }
        });
        // Polls for up to 30000 ms, idling the main looper each 20 ms round so that work posted to
        // it can run; that is how onInitDone can arrive.
        long end = System.currentTimeMillis() + 30000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // done stays null on a timeout and holds false after a failed init, and both fail the
        // test.
        assertTrue(Boolean.TRUE.equals(done.get()));
    }
}

/*
 * Logs the test member in before each test, then checks the profile's push history and the
 * internal links that open push screens. The history test waits for the three pushes to load and
 * clicks the second. The link test runs each link through GBLinksManager and inspects the intent
 * that it starts.
 */
package com.obvizo.v2.core.notifications;

import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The push history of the profile lists the pushes sent, and a push opens what it names; links open the push screens. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        // assertNull expects logIn to return null for these credentials; anything else stops the
        // test in setup.
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
    }

    @Test
    public void historyListsThePushesAndOneOpensItsItem() throws Exception {
        // A bare Activity serves only as the context that starts the history screen.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ProfilePushsListActivity.startActivity(launcher, "121", false);
        Activity history = ContentApp.openStarted(launcher);
        ListView list = history.findViewById(R.id.list);
        // The wait covers all three pushes being in the adapter, not just an adapter existing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Clicks position 1, the second push, with item id 1 and no row view.
        list.performItemClick(null, 1, 1);
        // The second push names a section and an item: its detail opens.
        Intent opened = ContentApp.startedIntent(history);
        // This screen gets the section under sectionIndex, not sectionId.
        assertEquals("101", opened.getStringExtra("sectionIndex"));
        assertEquals(List.of("article1002"), opened.getStringArrayListExtra("items_ids"));
    }

    /** The app's links name the push settings (push=1&settings=1), the push history (push=1) and the club card (clubcard=1). */
    @Test
    public void linksOpenThePushSettingsTheHistoryAndTheClubCard() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Intent settings = open(launcher, "obvizo://gotosection?section=121&push=1&settings=1");
        assertEquals(ProfilePushsListActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(ProfilePushsListActivity.EXTRA_OPEN_PUSH_SETTINGS, false));
        Intent history = open(launcher, "obvizo://gotosection?section=121&push=1");
        assertEquals(ProfilePushsListActivity.class.getName(), history.getComponent().getClassName());
        // The defaults are opposite to the expected values, true here and false above, so each
        // check fails when the extra is missing instead of passing on its default.
        assertFalse(history.getBooleanExtra(ProfilePushsListActivity.EXTRA_OPEN_PUSH_SETTINGS, true));
        Intent clubCard = open(launcher, "obvizo://gotosection?section=123&clubcard=1");
        assertEquals("123", clubCard.getStringExtra("sectionId"));
        // The tab is read back as a Serializable enum value.
        assertEquals(LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD, clubCard.getSerializableExtra("EXTRA_TAB_SELECTION"));
    }

    private static Intent open(Activity from, String link) throws Exception {
        // processInternalLink must report that it handled the link before the started intent is
        // taken from the launcher.
        assertTrue(GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createExternContext(from, link)));
        return ContentApp.startedIntent(from);
    }
}

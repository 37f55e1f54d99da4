package com.obvizo.v2.core.restricted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The login wall over a section restricted by its own flag, and over chat (always restricted). */
@RunWith(RobolectricTestRunner.class)
public class RestrictedTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
    }

    @Test
    public void restrictedSectionShowsTheLoginOverIt() throws Exception {
        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("sections").path("101")).put("isRestricted", 1);
        Settings.invalidateSettings();

        Fragment login = overlay("101");
        assertTrue(login instanceof UserLoginFragment);
        // the title, then its baseline
        List<String> texts = RootApp.texts(login.getView());
        assertEquals(texts.indexOf("Welcome aboard") + 1, texts.indexOf("Sign in to post and chat"));
        assertTrue(overlay("122") instanceof UserLoginFragment);
        assertNull(overlay("102"));

        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        assertNull(overlay("101"));
    }

    /** A profile section shows its own login only, under its navbar, also when the menu comes to it from the wall over chat. */
    @Test
    public void profileSectionShowsItsOwnLoginOnly() throws Exception {
        RootActivity root = (RootActivity) ContentApp.openSection("122");
        root.switchMenuEntry("121");
        ContentApp.idle();
        List<String> texts = RootApp.texts(root.getWindow().getDecorView());
        assertEquals(1, Collections.frequency(texts, "Welcome aboard"));
        assertTrue(texts.contains("My account"));
    }

    /** Chat's own wall asks for a real login: it offers no Skip and stays after a Skip on News' wall. */
    @Test
    public void chatWallStaysAfterASkip() throws Exception {
        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("sections").path("101")).put("isRestricted", 1);
        Settings.invalidateSettings();
        RootActivity root = (RootActivity) ContentApp.openSection("101");
        RootApp.tap(root.getWindow().getDecorView(), "Skip");
        ContentApp.idle();
        assertNull(root.getSupportFragmentManager().findFragmentByTag("OVERLAY"));

        root.switchMenuEntry("122");
        ContentApp.idle();
        assertTrue(root.getSupportFragmentManager().findFragmentByTag("OVERLAY") instanceof UserLoginFragment);
        List<String> texts = RootApp.texts(root.getWindow().getDecorView());
        assertTrue(texts.contains("Welcome aboard"));
        assertFalse(texts.contains("Skip"));
    }

    /** What the section's screen shows over the section. */
    private static Fragment overlay(String sectionId) throws Exception {
        return ((FragmentActivity) ContentApp.openSection(sectionId)).getSupportFragmentManager().findFragmentByTag("OVERLAY");
    }
}

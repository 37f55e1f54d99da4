package com.obvizo.v2.core.users;

import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChatListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** An account made in the app, logged in again with its password, its profile behind the login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
    }

    @Test
    public void signUpThenLogInWithThePassword() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> created = new AtomicReference<>();
        GBApiUserManager.instance().doInternCreate(activity, "Lea", "lea@blockislandx.example", "saltpond9", new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                created.set("");
            }

            @Override
            public void onRequestFailed(String message) {
                created.set(message);
            }
        });
        waitFor(() -> created.get() != null);
        assertEquals("", created.get());
        GBApiUserManager.instance().doLocalLogout();

        assertNull(Member.logIn("lea@blockislandx.example", "saltpond9"));
        assertEquals("Lea", GBAppUser.instance().getDisplayName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertNotNull(Member.logIn(Member.ANA, "not-her-password"));
        assertTrue(!GBApiUserManager.instance().isLoggedIn());
    }

    @Test
    public void profileSectionShowsTheLoginUntilLoggedIn() throws Exception {
        Activity section = openSection("121");
        assertEquals(View.VISIBLE, section.findViewById(R.id.profile_login_container).getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.profile_list_container).getVisibility());

        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        section = openSection("121");
        assertEquals(View.VISIBLE, section.findViewById(R.id.profile_list_container).getVisibility());
        assertEquals("Ana Ruiz", ((TextView) section.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void restrictedScreenAsksTheLoginFirst() throws Exception {
        Intent intent = new Intent(ContentApp.context(), ProfileChatListActivity.class).putExtra("sectionId", "122");
        Activity closed = Robolectric.buildActivity(ProfileChatListActivity.class, intent).setup().get();
        idle();
        assertTrue(closed.isFinishing());
        assertEquals(GBLoginActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());

        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        Activity open = Robolectric.buildActivity(ProfileChatListActivity.class, intent).setup().get();
        idle();
        assertTrue(!open.isFinishing());
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> saved = new AtomicReference<>();
        JSONObject fields = new JSONObject().put("p1", new JSONObject().put("type", "GBUserFieldText").put("value", "Tern").put("name", "Boat name"));
        GBApiUserManager.instance().doUpdateUserAndUpdatePhoto(activity, "Ana Ruiz", "Sailor", "New Harbor", fields, new JSONObject(), null,
                new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        saved.set("");
                    }

                    @Override
                    public void onRequestFailed(String message) {
                        saved.set(message);
                    }
                });
        waitFor(() -> saved.get() != null);
        assertEquals("", saved.get());
        assertEquals("Tern", GBAppUser.instance().getClassicUser().getInternAttribWithId("p1"));
        assertEquals("New Harbor", GBAppUser.instance().getClassicUser().getLocation());
    }
}

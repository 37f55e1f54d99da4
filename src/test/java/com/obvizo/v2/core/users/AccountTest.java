/*
 * Walks the account section "121" through sign-up, login, profile display, profile editing and
 * logout, and checks that a restricted screen sends a logged-out user to the login first. Screens
 * are reached either by tapping texts and taking the activity each tap starts, or by building them
 * directly with Robolectric. Asynchronous requests are awaited by polling for a finishing screen
 * or a toast. Member supplies the server side: a reset before each test so no session or earlier
 * change carries over, and a direct login that returns null on success. GBApiUserManager and
 * GBAppUser hold the session state the assertions read.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChatListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An account made in the app, logged in again with its password, its profile behind the login and edited. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        // Logging out locally and restoring the server's data keeps an account or profile edit
        // made by one test out of the next.
        Member.reset();
    }

    @Test
    public void signUpThenLogInWithThePassword() throws Exception {
        Activity section = openSection("121");
        RootApp.tap(section.getWindow().getDecorView(), "Sign up");
        Activity signUp = ContentApp.openStarted(section);
        type(signUp, R.id.login_name_edit, "Lea");
        type(signUp, R.id.login_username_edit, "lea@blockislandx.example");
        type(signUp, R.id.login_password_edit, "saltpond9");
        signUp.findViewById(R.id.login_login_or_register_button).performClick();
        // The test treats the sign-up screen finishing as the end of the sign-up request.
        waitFor(signUp::isFinishing);
        // Only the local session is dropped, so the next login has to go through the server with
        // the password just chosen. The display name then comes back from the account the sign-up
        // stored.
        GBApiUserManager.instance().doLocalLogout();

        assertNull(Member.logIn("lea@blockislandx.example", "saltpond9"));
        assertEquals("Lea", GBAppUser.instance().getDisplayName());
    }

    @Test
    public void signUpStaysTheSignUpWhenItsScreenIsRecreated() throws Exception {
        Activity section = openSection("121");
        RootApp.tap(section.getWindow().getDecorView(), "Sign up");
        // Built from the same intent the section started, so the controller owns a copy of the
        // sign-up screen that it can recreate the way a configuration change would.
        ActivityController<LoginOrSignupActivity> controller = Robolectric.buildActivity(LoginOrSignupActivity.class, ContentApp.startedIntent(section)).setup();
        controller.recreate();
        idle();

        Activity signUp = controller.get();
        // Exactly one child means recreation did not stack a second fragment on the restored one.
        // The name field, typed only when signing up, still being visible shows the form stayed
        // the sign-up one.
        assertEquals(1, ((ViewGroup) signUp.findViewById(R.id.login_or_register_fragment_container)).getChildCount());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.login_name_edit).getVisibility());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity section = openSection("121");
        RootApp.tap(section.getWindow().getDecorView(), "Log in");
        Activity login = ContentApp.openStarted(section);
        // the password is typed hidden
        assertTrue(((GBTextField) login.findViewById(R.id.login_password_edit)).getSimpleEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.id.login_username_edit, Member.ANA);
        type(login, R.id.login_password_edit, "not-her-password");
        login.findViewById(R.id.login_login_or_register_button).performClick();
        // The refusal arrives asynchronously, as a toast.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!GBApiUserManager.instance().isLoggedIn());

        // Second try on the same screen: a refused attempt leaves the form usable, and the right
        // password finishes it.
        type(login, R.id.login_password_edit, Member.ANA_PASSWORD);
        login.findViewById(R.id.login_login_or_register_button).performClick();
        waitFor(login::isFinishing);
        assertEquals("Ana Ruiz", GBAppUser.instance().getDisplayName());
    }

    @Test
    public void profileSectionShowsTheLoginUntilLoggedIn() throws Exception {
        Activity section = openSection("121");
        assertEquals(View.VISIBLE, section.findViewById(R.id.profile_login_container).getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.profile_list_container).getVisibility());

        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        // The section is opened anew after login; the views of the first instance are not checked
        // again.
        section = openSection("121");
        assertEquals(View.VISIBLE, section.findViewById(R.id.profile_list_container).getVisibility());
        assertEquals("Ana Ruiz", ((TextView) section.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void loggedOutMyAccountOffersNoSettings() throws Exception {
        Activity section = openSection("121");
        assertTrue(!RootApp.texts(section.getWindow().getDecorView()).contains("Settings"));
    }

    @Test
    public void restrictedScreenAsksTheLoginFirst() throws Exception {
        Intent intent = new Intent(ContentApp.context(), ProfileChatListActivity.class).putExtra("sectionId", "122");
        // Logged out, the screen finishes at once and hands over to GBLoginActivity.
        Activity closed = Robolectric.buildActivity(ProfileChatListActivity.class, intent).setup().get();
        idle();
        assertTrue(closed.isFinishing());
        assertEquals(GBLoginActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());

        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        // The same intent, after login, keeps the screen open.
        Activity open = Robolectric.buildActivity(ProfileChatListActivity.class, intent).setup().get();
        idle();
        assertTrue(!open.isFinishing());
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        Activity section = openSection("121");
        RootApp.tap(section.getWindow().getDecorView(), "Edit");
        Activity edit = ContentApp.openStarted(section);
        // The profile's fields: boat name, visits, phone
        ContentApp.findAll(edit.getWindow().getDecorView(), GBTextField.class).get(0).setText("Tern");
        RootApp.tap(edit.getWindow().getDecorView(), "Save");
        waitFor(edit::isFinishing);

        // Index 0, filled above, is the boat name, stored under attribute p1.
        assertEquals("Tern", GBAppUser.instance().getClassicUser().getInternAttribWithId("p1"));
        // the form has no location field: her location stays
        assertEquals("Old Harbor", GBAppUser.instance().getClassicUser().getLocation());
        // A freshly opened section shows the new value, so it was saved and not only kept in the
        // form.
        assertTrue(RootApp.texts(openSection("121").getWindow().getDecorView()).contains("Tern"));
    }

    @Test
    public void logOutFromMyAccountsSettingsBringsTheLoginBack() throws Exception {
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        Activity section = openSection("121");
        RootApp.tap(section.getWindow().getDecorView(), "Settings");
        Activity settings = ContentApp.openStarted(section);
        // Log out opens a confirmation dialog. The next line confirms it with the positive button
        // of the latest dialog, after which the settings screen finishes.
        RootApp.tap(settings.getWindow().getDecorView(), "Log out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);

        assertTrue(!GBApiUserManager.instance().isLoggedIn());
        // The section opened before logging out is checked as it is, so it must update itself
        // without being reopened.
        assertEquals(View.VISIBLE, section.findViewById(R.id.profile_login_container).getVisibility());
    }

    /**
     * Looks the field up by id and casts it to GBTextField; a view of any other type would throw
     * ClassCastException.
     */
    private static void type(Activity activity, int field, String text) {
        ((GBTextField) activity.findViewById(field)).setText(text);
    }
}

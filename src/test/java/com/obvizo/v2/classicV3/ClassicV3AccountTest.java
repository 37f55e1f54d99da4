/*
 * Exercises the ClassicV3 account flows end to end: sign-up and JWT refresh, login errors,
 * password reset, profile edits, push settings, and how the login, sign-up and push screens
 * behave. setUp runs ClassicV3Testing.start before each test. Account calls go through the
 * ClassicUserAuthenticationManager singleton and complete asynchronously, so each test waits with
 * waitFor on the user or JWT store, a toast, or a callback before asserting. Server results are
 * read back per request kind through received, with receivedCount polling the same lists.
 */
package com.obvizo.v2.classicV3;

import static com.obvizo.v2.classicV3.ClassicV3Testing.isLoggedIn;
import static com.obvizo.v2.classicV3.ClassicV3Testing.received;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity;
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity;
import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment;
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField;
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity;
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager;
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell;
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Accounts of the ClassicV3 user API (JWT), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClassicV3AccountTest {

    /**
     * The account singleton all the tests share, held under one short name.
     */
    private static final ClassicUserAuthenticationManager ACCOUNTS = ClassicUserAuthenticationManager.INSTANCE;

    @Before
    public void setUp() throws Exception {
        ClassicV3Testing.start();
    }

    /**
     * This is read from the JWT store's current state, not from the cache file. The first test
     * compares the two.
     */
    private static String token() {
        return JWTStoreManagement.INSTANCE.getStateData().getJwToken();
    }

    @Test
    public void signUpLogsInAndTheJwtIsKeptAndRefreshed() throws Exception {
        // nanoTime makes the address new on each run, so the registration creates an account
        // rather than meeting an existing one.
        String email = "v3." + System.nanoTime() + "@blockislandx.example";
        ACCOUNTS.doCreate("", email, "seaside9", true, false);
        waitFor(ClassicV3Testing::isLoggedIn);

        assertEquals(email, UserV3StoreManagement.INSTANCE.getSelectorStore().getUser().getEmail());
        String token = token();
        assertFalse(token.isEmpty());
        // The cache file must hold the same text as the store, so the token survives outside
        // memory.
        assertEquals(token, JWTStoreManagement.INSTANCE.getMJWTokenCache().getText(JWTStoreManagement.JWT_CACHE_FILE));
        assertTrue(received("v3.register").getJSONObject(0).getString("result").startsWith("created"));

        // a token the server no longer knows: the request refreshes it and is sent again
        JWTStoreManagement.INSTANCE.dispatchAsyncAction(new JWTActions.SetJWTokenAction("expired"));
        // dispatchAsyncAction returns before the store changes, so the test waits until the stored
        // value really is expired.
        waitFor(() -> "expired".equals(token()));
        ACCOUNTS.getUserDetails();
        // Both conditions are needed: a refresh request was made, and the store no longer holds
        // the expired token.
        waitFor(() -> receivedCount("v3.refresh") > 0 && !"expired".equals(token()));
        // The refreshed token must differ from the one issued at sign-up, and the cache must
        // follow it.
        assertNotEquals(token, token());
        assertEquals(token(), JWTStoreManagement.INSTANCE.getMJWTokenCache().getText(JWTStoreManagement.JWT_CACHE_FILE));
        assertTrue(isLoggedIn());

        // the profile section of this app is the module's
        assertTrue(FragmentFactory.createSimpleNavbarFragment("126", 0, false) instanceof ProfileListAdvancedFragment);
    }

    @Test
    public void aNewUserWithNoPictureOpensTheSlateMenu() throws Exception {
        ACCOUNTS.doCreate("Lea", "v3." + System.nanoTime() + "@blockislandx.example", "seaside9", true, false);
        waitFor(ClassicV3Testing::isLoggedIn);
        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("root")).put("type", "GBRootTypeSlate");
        // The root type was just set to GBRootTypeSlate in the loaded settings tree. The cast
        // assumes gbsettings.root exists as an object, since Jackson's path gives a missing node
        // otherwise. Settings is invalidated before the root opens.
        Settings.invalidateSettings();

        AbsRootBrowsingActivity root = (AbsRootBrowsingActivity) RootApp.openRoot();
        root.showMenu();
        RootApp.frames(root);
        // Only texts inside the root menu container count, so "News" elsewhere on screen would not
        // pass.
        assertTrue(RootApp.texts(root.findViewById(R.id.root_menu_activity_container)).contains("News"));
    }

    /** The login screen, turned (made again from its saved state), shows one login form. */
    @Test
    public void loginScreenTurnedShowsOneForm() throws Exception {
        ActivityController<LoginV3Activity> login = Robolectric.buildActivity(LoginV3Activity.class).setup();
        // recreate destroys the activity and builds it again from its saved state. If the form
        // were added again on top of the restored one, the count would be 2.
        login.recreate();
        assertEquals(1, login.get().getSupportFragmentManager().getFragments().size());
    }

    /** The sign-up and login screens opened over another screen and closed: the app stays counted in the foreground, its stats tracked. */
    @Test
    public void signUpAndLoginScreensClosedLeaveTheAppInTheForeground() throws Exception {
        RootApp.openRoot();
        // This is the counter value with the root open, compared after each screen closes. A
        // screen that lowered it would make the app look backgrounded.
        int started = GBApplication.getCounterStateForBackground();
        ActivityController<SignupV3Activity> signUp = Robolectric.buildActivity(SignupV3Activity.class).setup();
        // The sign-up screen is closed through its cross button, while the login screen below is
        // closed with finish.
        signUp.get().findViewById(R.id.view_signup_cross).performClick();
        signUp.pause().stop();
        assertEquals(started, GBApplication.getCounterStateForBackground());
        ActivityController<LoginV3Activity> login = Robolectric.buildActivity(LoginV3Activity.class).setup();
        login.get().finish();
        login.pause().stop();
        assertEquals(started, GBApplication.getCounterStateForBackground());
        assertTrue(StatsManager.getInstance().getIfStatManagerIsTracking());
    }

    /** A mandatory login that closes the app on back offers no skip and no close button. */
    @Test
    public void mandatoryLoginClosingTheAppOnBackCannotBeSkipped() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        new ProfileLoginV3Activity().startActivity(launcher, "", false, true);
        Activity login = ContentApp.openStarted(launcher);
        // the screen's own skip and close buttons, not the login form's inside it
        ViewGroup screen = (ViewGroup) login.findViewById(R.id.view_login_fragment_container).getParent();
        List<Integer> hidden = new ArrayList<>();
        // This collects the ids of the children that are GONE. INVISIBLE children stay visible to
        // this check.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getVisibility() == View.GONE) {
                hidden.add(screen.getChildAt(i).getId());
            }
        }
        assertTrue(hidden.contains(R.id.view_login_skip_button));
        assertTrue(hidden.contains(R.id.view_login_cross));
    }

    /** A profile field on screen shows the label and text it is given. */
    @Test
    public void profileFieldShowsItsLabelAndText() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GBUserV3ProfileField field = new GBUserV3ProfileField(screen);
        screen.setContentView(field);
        field.setLabel("Boat name");
        field.setText("Tern");
        // Lets posted UI work run before the label and text are read back.
        ContentApp.idle();
        assertEquals("Boat name", field.getMFieldLabel().getText().toString());
        assertEquals("Tern", field.getFieldData());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        ACCOUNTS.doLogin("ana@blockislandx.example", "not-her-password", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the server's message as it was sent.
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(isLoggedIn());
    }

    @Test
    public void passwordResetLetsTheUserLogInWithTheNewPassword() throws Exception {
        ACCOUNTS.doStartResetPassword("ana@blockislandx.example");
        waitFor(() -> receivedCount("v3.pwdResetMail") > 0);
        // The recorded reply to the reset mail request carries the userId and resetToken that the
        // next call needs.
        JSONObject mail = received("v3.pwdResetMail").getJSONObject(0);
        assertEquals("reset mail sent", mail.getString("result"));

        // the link of the mail opens the reset screen with the user id and the token
        ACCOUNTS.doResetPassword("newharbour7", mail.getString("userId"), mail.getString("resetToken"));
        waitFor(() -> receivedCount("v3.resetPassword") > 0);
        assertEquals("password reset", received("v3.resetPassword").getJSONObject(0).getString("result"));

        // Logging in with the new password proves the reset took effect on the server.
        ACCOUNTS.doLogin("ana@blockislandx.example", "newharbour7", false);
        waitFor(ClassicV3Testing::isLoggedIn);
    }

    @Test
    public void profileEditIsSavedOnTheServerAndInTheStore() throws Exception {
        ACCOUNTS.doLogin("tom@blockislandx.example", "lighthouse2", false);
        waitFor(ClassicV3Testing::isLoggedIn);

        JSONObject details = new JSONObject();
        details.put("first_name", "Tommy");
        details.put("last_name", "Keeper");
        ACCOUNTS.doUpdateUserDetails(details);
        // The store updates asynchronously after the server replies, so the first name is waited
        // on before the last name is checked.
        waitFor(() -> "Tommy".equals(UserV3StoreManagement.INSTANCE.getSelectorStore().getUser().getFirstName()));

        assertEquals("Keeper", UserV3StoreManagement.INSTANCE.getSelectorStore().getUser().getLastName());
        assertEquals("updated", received("v3.updateUser").getJSONObject(0).getString("result"));
    }

    @Test
    public void pushSettingsAreSentForTheDevice() throws Exception {
        // The token must be stored first, because the request asserted below carries it as token.
        storeDevicePushToken();

        // A holder object is needed because the anonymous callback cannot assign a local variable,
        // and waitFor polls it from a lambda.
        AtomicReference<Map<String, List<GBPushSetting>>> loaded = new AtomicReference<>();
        DataManager.instance().loadProfilePushSettings(new Screen() {
            @Override
            public void onSettingsLoaded(Map<String, List<GBPushSetting>> pushSettings) {
                loaded.set(pushSettings);
            }
        });
        waitFor(() -> loaded.get() != null);

        // This flattens the ids of every group in the map's iteration order, so ids.get(0) is the
        // first setting of the first group.
        List<String> ids = new ArrayList<>();
        for (List<GBPushSetting> settings : loaded.get().values()) {
            for (GBPushSetting setting : settings) {
                ids.add(setting.getId());
            }
        }
        AtomicReference<Boolean> sent = new AtomicReference<>();
        Screen screen = new Screen() {
            @Override
            public void onSucess() {
                sent.set(true);
            }

            @Override
            public void onError(String message) {
                sent.set(false);
            }
        };
        // With ids [a, b, c], this subscribes [a] and unsubscribes [b, c]. It needs at least one
        // id, or subList(0, 1) throws IndexOutOfBoundsException.
        PushV3Manager.INSTANCE.sendPushSettings(screen, ids.subList(0, 1), ids.subList(1, ids.size()));
        // The test waits until either callback has set sent.
        waitFor(() -> sent.get() != null || screen == null);

        // A false value here means onError was called.
        assertTrue(sent.get());
        JSONObject params = received("v1.subscribeAutoPush").getJSONObject(0).getJSONObject("params");
        // subscribe_ids is sent as a JSON array string, such as ["a"] for one id.
        assertEquals(new JSONArray(Collections.singletonList(ids.get(0))).toString(), params.getString("subscribe_ids"));
        assertEquals("device-token-1", params.getString("token"));
    }

    /** Profile v3 > Notifications > settings: the screen stays open once loaded; Save sends the switch turned off, then closes it. */
    @Test
    public void pushSettingsScreenStaysOpenAndSavesTheChange() throws Exception {
        storeDevicePushToken();
        ACCOUNTS.doLogin("tom@blockislandx.example", "lighthouse2", false);
        waitFor(ClassicV3Testing::isLoggedIn);

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        PushListV3Activity.Companion.startActivity(launcher, "126");
        Activity notifications = ContentApp.openStarted(launcher);
        ArrayList<View> open = new ArrayList<>();
        // This finds the button by content description, not visible text.
        notifications.getWindow().getDecorView().findViewsWithText(open, "Open notification settings", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // the description is the button's icon's
        ((View) open.get(0).getParent()).performClick();
        // The settings screen is the activity the notifications screen started.
        Activity screen = ContentApp.openStarted(notifications);
        waitFor(() -> !ContentApp.findAll(screen.getWindow().getDecorView(), PushSettingsV3Cell.class).isEmpty());
        // Idling after the cells appear catches a screen that would finish itself once loaded.
        ContentApp.idle();
        assertFalse(screen.isFinishing());

        // This picks the first cell with a push id, skipping cells whose getMPushId is null.
        PushSettingsV3Cell cell = null;
        for (PushSettingsV3Cell each : ContentApp.findAll(screen.getWindow().getDecorView(), PushSettingsV3Cell.class)) {
            if (cell == null && each.getMPushId() != null) {
                cell = each;
            }
        }
        ContentApp.find(cell, Switch.class).performClick();
        // After the switch click, Save sends the change and should close the screen, which waitFor
        // checks.
        RootApp.tap(screen.getWindow().getDecorView(), "Save");
        waitFor(screen::isFinishing);

        JSONObject params = received("v1.subscribeAutoPush").getJSONObject(0).getJSONObject("params");
        // The id is matched with its quotes, so an id of "1" does not match inside "12".
        assertTrue(params.getString("unsubscribe_ids").contains("\"" + cell.getMPushId() + "\""));
        assertFalse(params.getString("subscribe_ids").contains("\"" + cell.getMPushId() + "\""));
    }

    /** The device's push token, as the push service gave it. */
    private static void storeDevicePushToken() {
        // This writes the deviceToken key in the stats preferences file, the same entry
        // StatsPingTest's storedToken reads.
        GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("deviceToken", "device-token-1").commit();
    }

    /** The push settings screen's side of the calls. */
    private static class Screen implements IDataManager.PushSettingsCallback {
        /**
         * Every callback is empty, so each test overrides only the one it waits on.
         */
        @Override
        public void onSettingsLoaded(Map<String, List<GBPushSetting>> pushSettings) {
        }

        @Override
        public void onSucess() {
        }

        @Override
        public void onError(String message) {
        }
    }

    private static int receivedCount(String kind) {
        try {
            // Any exception while reading is counted as zero, so waitFor keeps polling until the
            // kind has been recorded.
            return received(kind).length();
        } catch (Exception e) {
            return 0;
        }
    }
}

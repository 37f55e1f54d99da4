package com.obvizo.v2.core.restricted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D4: the saved coupons are behind the login wall, though the coupons section is open to all. */
@RunWith(RobolectricTestRunner.class)
public class RestrictedTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
    }

    @Test
    public void savedCouponsAskTheLoginFirst() throws Exception {
        assertFalse(Settings.getGbsettingsSectionsIsrestrictedWithPath("124"));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CouponingFavoritesSavedActivity.startActivity(launcher, "124");
        Activity closed = ContentApp.openStarted(launcher);
        assertTrue(closed.isFinishing());
        assertEquals(GBLoginActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());

        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        CouponingFavoritesSavedActivity.startActivity(launcher, "124");
        assertFalse(ContentApp.openStarted(launcher).isFinishing());
    }
}

/*
 * Exercises the loyalty section 123 for a logged-in member. Five check-ins fill the punch card and
 * give a gift. "My gifts" lists it, the gift is redeemed from its screen, and a second redeem
 * fails. Other tests cover a gift opened from a notification, logging in while the section is
 * open, the floating menu, and offline failures. The static helpers call LoyaltyManager directly
 * through a no-op Listener and wait for its callback before returning. setUp starts each test
 * logged in.
 */
package com.obvizo.v2.core.loyalty;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.views.GiftRedeemConfirmationDialog;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Checking in fills the punch card, which gives a gift; "My gifts" lists it, and it is redeemed once. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        // The test expects logIn to return null when the login succeeds.
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
    }

    @Test
    public void fullCardGivesAGiftThatIsRedeemedOnce() throws Exception {
        Activity section = openSection("123");
        View checkIn = section.findViewById(R.id.btnLoyaltyPunchCheckIn);
        // The reward asks 5 punches.
        for (int i = 1; i <= 5; i++) {
            // Each punch waits for the button to be enabled again, then for the server to have
            // received that many punch requests. A failed read counts as not yet.
            waitFor(checkIn::isEnabled);
            checkIn.performClick();
            // A copy of the loop counter, since the lambda can only capture a variable that does
            // not change.
            int punches = i;
            waitFor(() -> {
                try {
                    return Member.received("loyalty.punch").length() == punches;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        waitFor(() -> LoyaltyManager.instance().getLastPunchGift() != null);
        // After the fifth punch, a gift exists and the cached punch count is back to 0.
        assertEquals(0, LoyaltyManager.instance().getPunchesCache());

        // "My gifts", from the section's menu, lists the welcome gift and the card's gift
        for (Fragment fragment : ((FragmentActivity) section).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoyaltyListMainFragment) {
                ((LoyaltyListMainFragment) fragment).onItemClick(null, null, 1);
            }
        }
        Activity myGifts = openStarted(section);
        // Two gifts: the welcome gift at position 0 and the card's gift at position 1.
        GBRecyclerView list = ContentApp.list(myGifts, 2);
        assertFalse(myGifts.findViewById(R.id.tvLoyaltyGiftsEmptyListText).isShown());
        // the card's gift is redeemed from its screen, which then shows the result
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = openStarted(myGifts);
        View redeem = detail.findViewById(R.id.btnLoyaltyGiftDetailRedeem);
        waitFor(redeem::isShown);
        redeem.performClick();
        shownDialog(GiftRedeemConfirmationDialog.class).findViewById(R.id.btnLoyaltyRedeemConfirmationYes).performClick();
        waitFor(() -> shownDialog(LoyaltyResponseOverlayDialog.class) != null
                && Languages.getRewardRedeemed().equals(((TextView) shownDialog(LoyaltyResponseOverlayDialog.class)
                .findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage)).getText().toString()));
        // The server recorded the first redeem as "redeemed".
        assertEquals("redeemed", Member.received("loyalty.redeem").getJSONObject(0).getString("result"));

        // The same gift is fetched again from the reward list and redeemed directly, which must
        // fail because it has already been used.
        GBGiftDetail gift = gifts().get(1);
        assertEquals("Free ferry snack", gift.getReward().getTitle());
        List<String> results = new ArrayList<>();
        redeem(gift, results);
        assertEquals(List.of("failed"), results);
    }

    /** A gift opened from a notification opens its section once as it closes, not once per close step. */
    @Test
    public void giftFromANotificationOpensItsSectionOnceAsItCloses() throws Exception {
        Activity section = openSection("123");
        // the section's card gives the welcome gift
        LoyaltyGiftDetailActivity.startActivity(section, "123", String.valueOf(gifts().get(0).getId()), true);
        Activity gift = openStarted(section);
        gift.finish();
        idle();
        // Closing the screen starts exactly one activity: one started intent is found, and none is
        // left after it.
        assertNotNull(shadowOf(gift).getNextStartedActivity());
        assertNull(shadowOf(gift).getNextStartedActivity());
    }

    @Test
    public void cardIsAskedForOnceLoggedIn() throws Exception {
        // The member is logged out before the section opens, so it first shows its login wall.
        GBApiUserManager.instance().doLocalLogout();
        Activity section = openSection("123");
        // logged in while the section shows its wall
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        waitFor(() -> "Free ferry snack".equals(((TextView) section.findViewById(R.id.tvLoyaltyPunchTitle)).getText().toString()));
        // nothing was asked before: no refusal toasted
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void floatingMenuShowsEachButtonBesideItsTitle() throws Exception {
        Activity section = openSection("123");
        find(section.getWindow().getDecorView(), FloatingButtonContainerView.class).findViewById(R.id.btn_main_floating_button).performClick();
        // the screen's frames run as the clock moves on past the pop-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<FloatingButtonSecondaryContainerView> cells = findAll(section.getWindow().getDecorView(), FloatingButtonSecondaryContainerView.class);
        // The menu has two secondary buttons, and each one is checked.
        assertEquals(2, cells.size());
        for (FloatingButtonSecondaryContainerView cell : cells) {
            assertTrue(cell.getViewTextTitle().isShown());
            // the button's pop-in has run to its end: it is drawn as it is
            assertNull(cell.getViewFloatingButton().getAnimation());
        }
    }

    /** The gift list left before its first load fails (offline) closes quietly. */
    @Test
    public void giftListLeftBeforeItsLoadFailsClosesQuietly() throws Exception {
        StubServer.stop();
        // With the server stopped and the cache cleared, the first load of the gift list can only
        // fail.
        LoyaltyManager.instance().clearCache(ContentApp.context());
        // the app's requests wait until the list is left
        CountDownLatch left = new CountDownLatch(1);
        // This runs on AsyncTask's serial executor and blocks it until the latch opens, so work
        // the app queues there afterward waits behind it.
        AsyncTask.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Intent intent = new Intent(ContentApp.context(), LoyaltyGiftListActivity.class).putExtra("sectionId", "123");
        // The activity goes from setup straight through pause, stop and destroy before any request
        // is let through.
        Robolectric.buildActivity(LoyaltyGiftListActivity.class, intent).setup().pause().stop().destroy();
        // Releases the queue only once the list has been left.
        left.countDown();
        // Once this later request has failed, the earlier ones have failed too and their results
        // have been handled, with no toast shown.
        failAfterEarlierRequests();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The club card shown once stays shown when the section, opened offline, fails to refresh it. */
    @Test
    public void clubCardStaysShownWhenItsRefreshFails() throws Exception {
        openSection("123");
        // The first visit caches the club card. The second visit happens offline.
        waitFor(() -> LoyaltyManager.instance().getUserClubCardJsonCache() != null);
        StubServer.stop();
        Activity section = openSection("123");
        failAfterEarlierRequests();
        assertEquals(View.VISIBLE, section.findViewById(R.id.layoutLoyaltyClubCard).getVisibility());
    }

    /** A request asked now fails after those asked before it, whose answers are then handled. */
    private static void failAfterEarlierRequests() throws Exception {
        List<String> results = new ArrayList<>();
        LoyaltyManager.instance().getUserClubCardDetails(ContentApp.context(), new Listener() {
            @Override
            public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
                // Failure is the only outcome recorded. The final false is passed through to the
                // manager unchanged.
                results.add("failed");
            }
        }, false);
        waitFor(() -> !results.isEmpty());
        // Runs the work that the failures posted to the main thread before the caller makes its
        // checks.
        idle();
    }

    /** The last shown dialog of that type still on screen. */
    private static Dialog shownDialog(Class<? extends Dialog> type) {
        // Of the matching dialogs still showing, the last one in shown order wins. The result is
        // null if none matches.
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                shown = dialog;
            }
        }
        return shown;
    }

    private static List<GBGiftDetail> gifts() throws Exception {
        // Fills the list from the success callback and returns once it is not empty. It waits
        // indefinitely if the list never fills, as far as waitFor allows.
        List<GBGiftDetail> gifts = new ArrayList<>();
        LoyaltyManager.instance().getUserRewardList(ContentApp.context(), new Listener() {
            @Override
            public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean fromCache) {
                for (GBBaseModel model : list) {
                    gifts.add((GBGiftDetail) model);
                }
            }
        }, false, false);
        waitFor(() -> !gifts.isEmpty());
        return gifts;
    }

    private static void redeem(GBGiftDetail gift, List<String> results) throws Exception {
        // The size before the call, so the wait ends once this call has added its own "ok" or
        // "failed".
        int before = results.size();
        LoyaltyManager.instance().doUserRewardRedeem(ContentApp.context(), new Listener() {
            @Override
            public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean fromCache) {
                results.add("ok");
            }

            @Override
            public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
                results.add("failed");
            }
        }, gift);
        waitFor(() -> results.size() > before);
        idle();
    }

    /**
     * Empty implementations of all three callbacks, so each helper overrides only the ones it
     * records.
     */
    private abstract static class Listener implements LoyaltyManager.GBLoyaltyApiListener {
        @Override
        public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean fromCache) {
        }

        @Override
        public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean fromCache) {
        }

        @Override
        public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
        }
    }
}

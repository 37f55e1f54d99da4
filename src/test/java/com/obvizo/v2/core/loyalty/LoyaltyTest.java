package com.obvizo.v2.core.loyalty;

import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.users.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Checking in fills the punch card, which gives a gift; the gift is redeemed once. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
    }

    @Test
    public void fullCardGivesAGiftThatIsRedeemedOnce() throws Exception {
        Activity section = openSection("123");
        View checkIn = section.findViewById(R.id.btnLoyaltyPunchCheckIn);
        // The reward asks 5 punches.
        for (int i = 1; i <= 5; i++) {
            waitFor(checkIn::isEnabled);
            checkIn.performClick();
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
        assertEquals(0, LoyaltyManager.instance().getPunchesCache());

        GBGiftDetail gift = gifts().get(1);
        assertEquals("Free ferry snack", gift.getReward().getTitle());
        List<String> results = new ArrayList<>();
        redeem(gift, results);
        redeem(gift, results);
        assertEquals("redeemed", Member.received("loyalty.redeem").getJSONObject(0).getString("result"));
        assertEquals(List.of("ok", "failed"), results);
    }

    private static List<GBGiftDetail> gifts() throws Exception {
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

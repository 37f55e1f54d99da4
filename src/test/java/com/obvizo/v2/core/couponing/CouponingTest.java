package com.obvizo.v2.core.couponing;

import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.users.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** A listed coupon is saved, then redeemed, and shows in the user's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponingTest {

    private final GBCouponingApiManager mCoupons = GBCouponingApiManager.getInstance(ContentApp.context());

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
    }

    @Test
    public void couponIsSavedThenRedeemed() throws Exception {
        Activity section = openSection("124");
        GBCoupon coupon = firstCoupon(section);
        String id = String.valueOf(coupon.getId());

        call(GBCouponingApiManager.RequestType.POST_ADD_FAVORITE_COUPON, listener -> mCoupons.postAddFavoriteCoupon("124", id, listener));
        GBCouponingResponse saved = call(GBCouponingApiManager.RequestType.GET_USER_FAVORITE_COUPONS, listener -> mCoupons.getUserFavoriteCoupons("124", section, false, listener));
        assertEquals(coupon.getId(), saved.getResponseListObjects().get(0).getId());

        GBCouponingResponse redeemed = call(GBCouponingApiManager.RequestType.POST_REDEEM_COUPON, listener -> mCoupons.postRedeemCoupon("124", id, listener));
        assertEquals(coupon.getId(), ((GBCoupon) redeemed.getResponseObject()).getId());
        GBCouponingResponse history = call(GBCouponingApiManager.RequestType.GET_USER_REDEEMED_COUPONS, listener -> mCoupons.getUserRedeemedCoupons("124", false, listener));
        assertEquals(1, history.getResponseListObjects().size());
    }

    /** The first coupon the section lists (the section's floating buttons are a list too). */
    private static GBCoupon firstCoupon(Activity section) throws InterruptedException {
        AtomicReference<GBCoupon> first = new AtomicReference<>();
        waitFor(() -> {
            for (GBRecyclerView list : findAll(section.getWindow().getDecorView(), GBRecyclerView.class)) {
                GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) list.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0 && adapter.getGBRecycleViewIndicator(0).getObjectData() instanceof GBCoupon) {
                    first.set((GBCoupon) adapter.getGBRecycleViewIndicator(0).getObjectData());
                }
            }
            return first.get() != null;
        });
        return first.get();
    }

    private interface Request {
        void send(GBCouponingApiManager.OnCouponingApiResponseListener listener);
    }

    /** The fresh answer of one request (a failure fails the test). */
    private static GBCouponingResponse call(GBCouponingApiManager.RequestType type, Request request) throws Exception {
        AtomicReference<GBCouponingResponse> answer = new AtomicReference<>();
        request.send(new GBCouponingApiManager.OnCouponingApiResponseListener() {
            @Override
            public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean fromCache) {
                if (!fromCache && requestType == type) {
                    answer.set(response);
                }
            }

            @Override
            public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
                throw new AssertionError(requestType + " failed: " + response.getHttpResponseCode());
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}

package com.obvizo.v2.core.couponing;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.blockislandx.R;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailBannerFragment;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailMinimalFragment;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** A listed coupon opens, is saved, is used (its result dialog shows), and shows in the used coupons; a coupon page (banner or minimal) whose view is rebuilt still tells its scroll state when selected. */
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
    public void couponIsSavedUsedAndListedInUsedCoupons() throws Exception {
        Activity section = openSection("124");
        GBCoupon coupon = firstCoupon(section);
        tap(findAll(section.getWindow().getDecorView(), CouponingListClassicItemView.class).get(0));
        Activity detail = openStarted(section);

        // saved with the navbar's bookmark, the last of its right buttons
        ViewGroup navbarButtons = detail.findViewById(R.id.navbar_template_buttons_right);
        navbarButtons.getChildAt(navbarButtons.getChildCount() - 1).performClick();
        GBCouponingResponse saved = call(GBCouponingApiManager.RequestType.GET_USER_FAVORITE_COUPONS, listener -> mCoupons.getUserFavoriteCoupons("124", section, false, listener));
        assertEquals(coupon.getId(), saved.getResponseListObjects().get(0).getId());
        // once saved, the screen rebuilds its pages from a fresh list: the coupon is used from the
        // rebuilt page, as a user would (the app's requests run in turn, this one after the screen's)
        call(GBCouponingApiManager.RequestType.GET_USER_AVAILABLE_COUPONS, listener -> mCoupons.getUserAvailableCoupons(section, "124", null, false, null, null, listener, -1));

        RootApp.tap(detail.getWindow().getDecorView(), "Use now");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCouponingOverlayConfirmationYes).performClick();
        // the server's answer brings the result dialog over the coupon
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponingResponseOverlayDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Languages.getTheCouponHadBeenRedeemed(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCouponingOverlayResponseMessage)).getText().toString());
        assertEquals(1, Member.received("coupon.redeem").length());

        // "Used coupons", in the menu of the section's floating button
        Activity list = openSection("124");
        find(list.getWindow().getDecorView(), FloatingButtonContainerView.class).toggleMenuVisibility();
        idle();
        RootApp.tap(list.getWindow().getDecorView(), "Used coupons");
        Activity used = openStarted(list);
        waitFor(() -> RootApp.texts(used.getWindow().getDecorView()).contains(coupon.getTitle()));
    }

    @Test
    public void bannerPageTellsItsScrollStateWhenSelectedAfterItsViewIsRebuilt() throws Exception {
        pageTellsItsScrollStateWhenSelectedAfterItsViewIsRebuilt(CouponingDetailBannerFragment.class);
    }

    @Test
    public void minimalPageTellsItsScrollStateWhenSelectedAfterItsViewIsRebuilt() throws Exception {
        ((ObjectNode) Settings.getGbsettingsSections("124").get("detail")).put("template", "GBCouponDetailTemplateTypeMinimal");
        pageTellsItsScrollStateWhenSelectedAfterItsViewIsRebuilt(CouponingDetailMinimalFragment.class);
    }

    /**
     * The first coupon's page has its view rebuilt (the pager detaches and attaches it again);
     * selected again, it tells the screen's drag layout that it stands at its top, whatever the
     * other page told before.
     */
    private void pageTellsItsScrollStateWhenSelectedAfterItsViewIsRebuilt(Class<? extends Fragment> template) throws Exception {
        Activity section = openSection("124");
        firstCoupon(section);
        tap(findAll(section.getWindow().getDecorView(), CouponingListClassicItemView.class).get(0));
        FragmentActivity detail = (FragmentActivity) openStarted(section);
        // the screen has built its pages from the server's list (the app's requests run in turn)
        call(GBCouponingApiManager.RequestType.GET_USER_AVAILABLE_COUPONS, listener -> mCoupons.getUserAvailableCoupons(section, "124", null, false, null, null, listener, -1));
        idle();
        ViewPager pager = find(detail.getWindow().getDecorView(), ViewPager.class);
        FragmentManager pages = detail.getSupportFragmentManager();
        Fragment first = pages.getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("EXTRA_COUPONING_INDEX", -1) == 0).findFirst().get();
        assertTrue(template.isInstance(first));

        pages.beginTransaction().detach(first).commitNow();
        pages.beginTransaction().attach(first).commitNow();
        idle();
        DetailsViewModel screen = new ViewModelProvider(detail).get(DetailsViewModel.class);
        pager.setCurrentItem(1);
        idle();
        // the second page scrolled to its middle
        screen.setScrollState(VerticalDragLayout.ViewScrollState.NO_SCROLL);
        pager.setCurrentItem(0);
        idle();
        assertEquals(VerticalDragLayout.ViewScrollState.ON_TOP, screen.getViewScrollState().getValue());
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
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

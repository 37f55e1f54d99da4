/*
 * Shared base for coupon detail pages. It holds the section id, the coupon, the shared view model
 * and the parent activity, and it runs the redeem flow. A user who is not logged in is sent to the
 * login activity, and redeem is retried on return. Promo codes are copied and shown at once. A
 * real redeem asks for confirmation, posts to the API, shows the result and finishes the parent
 * activity. Scroll events are forwarded to CouponingDetailsActivity.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.views.CouponingConfirmationOverlayDialog;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBAppUser;

public class CouponingDetailBaseFragment extends Fragment implements GBCouponingApiManager.OnCouponingApiResponseListener, ObservableWebView.OnScrollChangedCallback {

    /**
     * Assigned by the subclass before setupUISettings, and may stay null.
     */
    protected View viewTopMargin;

    protected String mSectionId;
    protected GBCoupon mGBCoupon;

    /**
     * Set through setParentActivity, not taken from getActivity(); both finishing after a redeem
     * and scroll forwarding depend on it.
     */
    private Activity mParentActivity;

    protected DetailsViewModel mViewModel;

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse, boolean fromCache) {
        if(requestType == null) return;
        switch(requestType) {
            case POST_REDEEM_COUPON: {
                // Only a redeem response carrying a GBCoupon shows the result dialog; any other
                // object, or a null response, shows nothing. fromCache is not read.
                if(gbCouponingResponse != null && gbCouponingResponse.getResponseObject() != null && gbCouponingResponse.getResponseObject() instanceof GBCoupon) {
                    GBCoupon redeemedCoupon = (GBCoupon) gbCouponingResponse.getResponseObject();

                    CouponingResponseOverlayDialog.showDialog(getActivity(), redeemedCoupon, mSectionId, new BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish() {
                        @Override
                        public void onDialogAnimFinished(boolean isAnimationFinished) {
                            // The activity is finished only once the dialog animation ends, and
                            // only if it is not already finishing.
                            if(getParentActivity() != null && !getParentActivity().isFinishing()) {
                                getParentActivity().finish();
                            }
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse) {

        if(requestType == GBCouponingApiManager.RequestType.POST_REDEEM_COUPON) {
            // Only redeem failures show the toast; failures of any other request are silent.
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    public void setupUISettings() {

        if(viewTopMargin != null) {
            // Navbar effect 1 shows the top margin, and every other value hides it.
            if(NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1) {
                viewTopMargin.setVisibility(View.VISIBLE);
            }
            else {
                viewTopMargin.setVisibility(View.GONE);
            }
        }
    }

    protected void onRedeemButtonClick() {

        if(GBAppUser.instance().isValidClassicUser()) {
            // mGBCoupon must be set at this point. Modes other than PROMO_CODE and REDEEM do
            // nothing.
            switch (mGBCoupon.getValidationProcessModeType()) {
                // ================================================================================================
                // CODE PROMO
                case PROMO_CODE: {
                    Utils.copyTextToClipboard(getActivity(), mGBCoupon.getPromoCodeLabel());
                    CouponingResponseOverlayDialog.showDialog(getActivity(), mGBCoupon, mSectionId);
                    break;
                }
                // ================================================================================================
                // REDEEM
                case REDEEM: {
                    if(getActivity() != null) {
                        CouponingConfirmationOverlayDialog.showDialog(getActivity(), mGBCoupon, mSectionId, new CouponingConfirmationOverlayDialog.OnCouponingConfirmationListener() {
                            @Override
                            public void onClickYes() {
                                // The coupon id is sent as a string, and this fragment receives
                                // the success or failure callback.
                                GBCouponingApiManager.getInstance(getActivity()).postRedeemCoupon(mSectionId, String.valueOf(mGBCoupon.getId()), CouponingDetailBaseFragment.this);
                            }

                            @Override
                            public void onCancelled() {
                            }
                        });
                    }
                    break;
                }
                // ================================================================================================
                default:
                    break;
            }
        }
        else {
            // The request code 3001 is what onActivityResult matches to retry.
            GBLoginActivity.startActivityFromFragment(getActivity(), this, 3001);
        }
    }

    @Override
    public void onScroll(int l, int t) {

        // Calculs Génériques pour les Scroll sur les Coupon Details
        if(getParentActivity() != null && getParentActivity() instanceof CouponingDetailsActivity) {
            ((CouponingDetailsActivity) getParentActivity()).onScroll(l, t);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored. The retry depends only on whether a valid user now exists, so a
        // cancelled login simply ends here.
        if(requestCode == 3001) {

            // Retour de l'Activity de Connexion
            if (GBAppUser.instance().isValidClassicUser()) {

                onRedeemButtonClick();
            }
        }
    }

    public Activity getParentActivity() {
        return mParentActivity;
    }

    public void setParentActivity(Activity mParentActivity) {
        this.mParentActivity = mParentActivity;
    }

    protected String getInsetsId() {
        // A section id of "abc" gives "abcdetails"; a null section id gives "nulldetails" through
        // string concatenation.
        return mSectionId + "details";
    }
}

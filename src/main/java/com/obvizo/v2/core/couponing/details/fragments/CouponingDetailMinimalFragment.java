/*
 * Shows one coupon in a minimal layout, either the list or the detail variant, inside a scrollable
 * container. A factory packs section id, coupon, variant and index into the fragment arguments;
 * onCreate reads them back, and onCreateView inflates the layout once, styles it from per-section
 * settings through setupUISettings, then fills it from the coupon through refreshContentUI.
 * Whenever this fragment's index is the one selected in the activity-scoped DetailsViewModel, it
 * writes its scroll state there: on layout changes, on selection changes and on each scroll.
 * setupUISettings must run before refreshContentUI, because the latter reads the redeem button
 * settings cached by the former.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * Also acts as the redeem button's click listener and, through the scroll view callback, receives
 * onScroll events.
 */
public class CouponingDetailMinimalFragment extends CouponingDetailBaseFragment implements View.OnClickListener {

    private static final String TAG = CouponingDetailMinimalFragment.class.getSimpleName();

    /**
     * Chooses which family of font settings setupUISettings reads; it travels through the
     * arguments as a serializable value.
     */
    public enum CouponingMinimalType {
        LIST_MINIMAL,         // Minimal style displayed on List
        DETAIL_MINIMAL        // Minimal style displayed on Detail
    }

    /**
     * Set from the arguments in onCreate and switched on in setupUISettings, so it has to be
     * present before the view is built.
     */
    private CouponingMinimalType mCouponingMinimalType;

    private ViewGroup   viewMainContainer;
    private ViewGroup   viewBackgroundContainer;
    private ImageView   viewBackgroundImageBg;
    private GBTextView  viewTVTitle;
    private GBTextView  viewTVSubtitle;
    private GBTextView  viewTVInfos;
    private GBTextView  viewTVPlaceTitle;
    private GBTextView  viewTVPlaceSubtitle;
    private GBTextView  viewTVPlaceInfos;
    private GBButton   viewBtnRedeem;
    private ImageView   viewIVAddressIcon;
    private ImageView   viewIVSeparator;
    private ViewGroup   viewAddressContainer;
    private ObservableScrollView  viewScrollViewContainer;

    /**
     * Cached by setupUISettings and read by refreshContentUI for the button label, which is why
     * setupUISettings has to run first.
     */
    private com.obvizo.v2.core.data.models.settings.GBSettingsButton btnRedeemSettings;

    /**
     * Returns null when the coupon is null or the section id fails Utils.isStringNonNull, so
     * callers must check the result. The index is kept only in the arguments and read from there
     * by the selection listeners in onCreateView.
     */
    public static CouponingDetailMinimalFragment newInstance(Activity parentActivity, CouponingMinimalType couponingMinimalType, String sectionId, GBCoupon couponObj, int couponingIndex) {
        if (couponObj != null && Utils.isStringNonNull(sectionId)) {
            CouponingDetailMinimalFragment frag = new CouponingDetailMinimalFragment();
            Bundle args = new Bundle();
            args.putString("EXTRA_SECTION_ID", sectionId);
            args.putSerializable("EXTRA_GB_COUPON_OBJ", couponObj);
            args.putSerializable("EXTRA_COUPONING_MINIMAL_TYPE", couponingMinimalType);
            args.putInt("EXTRA_COUPONING_INDEX", couponingIndex);
            frag.setArguments(args);
            frag.setParentActivity(parentActivity);
            return frag;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // These keys must match the ones written in newInstance. The coupon index is not
            // copied into a field here.
            mSectionId = args.getString("EXTRA_SECTION_ID");
            mGBCoupon = (GBCoupon) args.getSerializable("EXTRA_GB_COUPON_OBJ");
            mCouponingMinimalType = (CouponingMinimalType) args.getSerializable("EXTRA_COUPONING_MINIMAL_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built only once per fragment instance; later onCreateView calls return the
        // same cached hierarchy, so the ViewModel lookup and listeners below are registered a
        // single time.
        if (viewMainContainer == null) {
            // Load ViewModel (Scope is based on the parent activity)
            mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);

            // Inflate layout and bind views
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_minimal_layout, null, false);
            // The layout ids bind to fields whose names differ: the subtitle view becomes the
            // place title, the address view the place subtitle, the distance label the place infos
            // and the description view the subtitle.
            viewBackgroundContainer = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalBackgroundContainer);
            viewBackgroundImageBg = viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalBackground);
            viewTVTitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalTitle);
            viewTVPlaceTitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalSubtitle);
            viewAddressContainer = viewMainContainer.findViewById(R.id.layoutCouponingDetailMinimalAddressContainer);
            viewIVAddressIcon = viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalAddressIcon);
            viewTVPlaceSubtitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalAddress);
            viewTVPlaceInfos = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDistanceLabel);
            viewTVSubtitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDescription);
            viewTVInfos = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalInfos);
            viewBtnRedeem = viewMainContainer.findViewById(R.id.btnCouponingDetailMinimalRedeemButton);
            viewIVSeparator = viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalSeparator);
            viewScrollViewContainer = viewMainContainer.findViewById(R.id.scrollViewCouponingDetailMinimalLayout);
            // Registering this fragment as the scroll callback is what makes onScroll below run as
            // the user scrolls.
            viewScrollViewContainer.addOnScrollChangedCallback(this);
            viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);

            // Fonts, button style and separator are applied before content, since refreshContentUI
            // needs btnRedeemSettings.
            setupUISettings();
            refreshContentUI(mGBCoupon);

            viewScrollViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Scroll state initialization
                    if (mViewModel.getSelectedItemIndex().getValue() != null
                            && mViewModel.getSelectedItemIndex().getValue() == getArguments().getInt("EXTRA_COUPONING_INDEX")) {
                        // Only the fragment whose index equals the selected index reports, so
                        // pages that are not selected never overwrite the shared scroll state. The
                        // null check comes first because the selected value is unboxed for the
                        // comparison.
                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                    }
                }
            });
        }

        // Registered again for each new view, because each new view lifecycle drops the previous
        // observer.
        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The value is unboxed and compared with this fragment's index; for example, a
                // selection of 2 matches only the fragment created with couponingIndex 2.
                if (integer == getArguments().getInt("EXTRA_COUPONING_INDEX")) {
                    // Scroll state initialization
                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                }
            }
        });

        // Later calls hand back the same cached container instead of inflating a new one.
        return viewMainContainer;
    }

    /*****  Setup UI settings *****/

    @Override
    public void setupUISettings() {
        super.setupUISettings();

        GBSettingsFont titleFont = null;
        GBSettingsFont subtitleFont = null;
        GBSettingsFont infosFont = null;
        GBSettingsFont placeTitleFont = null;
        GBSettingsFont placeSubtitleFont = null;
        GBSettingsFont placeInfosFont = null;

        // The switch has no default, but both enum values are covered, so each of the six fonts is
        // assigned.
        switch (mCouponingMinimalType) {
            case DETAIL_MINIMAL:
                titleFont = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
                subtitleFont = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
                infosFont = Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId);
                placeTitleFont = Settings.getGbsettingsSectionsDetailMinimalPlaceTitleFont(mSectionId);
                placeSubtitleFont = Settings.getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(mSectionId);
                placeInfosFont = Settings.getGbsettingsSectionsDetailMinimalPlaceInfosFont(mSectionId);
                break;
            case LIST_MINIMAL:
                titleFont = Settings.getGbsettingsSectionsMinimalTitlefont(mSectionId);
                subtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(mSectionId);
                infosFont = Settings.getGbsettingsSectionsMinimalInfosfont(mSectionId);
                placeTitleFont = Settings.getGbsettingsSectionsMinimalPlaceTitleFont(mSectionId);
                placeSubtitleFont = Settings.getGbsettingsSectionsMinimalPlaceSubtitleFont(mSectionId);
                placeInfosFont = Settings.getGbsettingsSectionsMinimalPlaceInfosFont(mSectionId);
                break;
        }

        // Font settings
        viewTVTitle.setGBSettingsFont(titleFont);
        viewTVSubtitle.setGBSettingsFont(subtitleFont);
        viewTVInfos.setGBSettingsFont(infosFont);

        viewTVPlaceTitle.setGBSettingsFont(placeTitleFont);
        viewTVPlaceSubtitle.setGBSettingsFont(placeSubtitleFont);
        viewTVPlaceInfos.setGBSettingsFont(placeInfosFont);

        // Button settings
        btnRedeemSettings = Settings.getGbsettingsSectionsDetailRedeembutton(mSectionId);
        // The redeem button is styled as level 1 with the section's redeem button settings.
        GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem).styleButtonWithLevel(1, btnRedeemSettings);

        // Place Icon
        GBIcon addressIcon = new GBIcon("location", placeInfosFont.getColor());
        // The location icon takes the place-infos font colour, so it matches the distance label
        // beside it.
        viewIVAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));

        // Separator Icon
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        // The separator drawable is built from the section's separator type and colour and placed
        // in the separator image view.
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        Drawable separatorDrawable = UiUtils.getListSeparator(getActivity(), separatorType, separatorColor);
        viewIVSeparator.setImageDrawable(separatorDrawable);
    }

    /**
     * Each optional field is filled and shown only when its value is present, and set to GONE
     * otherwise, so a repeated call never leaves text from a previous coupon visible.
     */
    public void refreshContentUI(GBCoupon couponObj) {
        if (couponObj != null) {
            viewTVTitle.setText(couponObj.getTitle());

            if (Utils.isStringNonNull(couponObj.getShopName())) {
                viewTVPlaceTitle.setText(couponObj.getShopName());
                viewTVPlaceTitle.setVisibility(View.VISIBLE);
            } else {
                viewTVPlaceTitle.setVisibility(View.GONE);
            }

            if (Utils.isStringNonNull(couponObj.getAddress())) {
                viewTVPlaceSubtitle.setText(couponObj.getAddress());
                viewAddressContainer.setVisibility(View.VISIBLE);
            } else {
                viewAddressContainer.setVisibility(View.GONE);
            }

            // A negative distance hides the label: -1 hides it, while 0 or 150 are formatted
            // through Utils.getDistanceString, provided the section setting enables distances.
            if (couponObj.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
                viewTVPlaceInfos.setText(Utils.getDistanceString(couponObj.getDistanceMeters()));
                viewTVPlaceInfos.setVisibility(View.VISIBLE);
            } else {
                viewTVPlaceInfos.setVisibility(View.GONE);
            }

            if (Utils.isStringNonNull(couponObj.getDescription())) {
                viewTVSubtitle.setText(couponObj.getDescription());
                viewTVSubtitle.setVisibility(View.VISIBLE);
            } else {
                viewTVSubtitle.setVisibility(View.GONE);
            }

            // The info text comes from the coupon model with false passed as its flag; an empty
            // result hides the view.
            String infosStr = couponObj.generateDetailInfos(false);
            if (Utils.isStringNonNull(infosStr)) {
                viewTVInfos.setText(infosStr);
                viewTVInfos.setVisibility(View.VISIBLE);
            } else {
                viewTVInfos.setVisibility(View.GONE);
            }

            // Background Image
            if (Utils.isStringNonNull(couponObj.getEffectBackgroundImage())) {

                // The container stays hidden while the image loads and becomes visible only from
                // the success callback, so a failed load never shows an empty background frame.
                viewBackgroundContainer.setVisibility(View.GONE);
                DataManager.instance().loadItemImage(couponObj.getEffectBackgroundImage(), viewBackgroundImageBg,
                        null, true, true, false,
                        new DataManager.OnLoadItemImageListener() {
                            @Override
                            public void onImageLoadedSuccess() {
                                viewBackgroundContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onImageLoadedFailed() {
                                viewBackgroundContainer.setVisibility(View.GONE);
                            }
                        });
            } else {
                viewBackgroundContainer.setVisibility(View.GONE);
            }


            // Redeem Button
            String redeemBtn = btnRedeemSettings.getTitle();
            // A valid title in the section's button settings replaces the label the coupon
            // provides, whatever the validation mode.
            boolean isBtnSettingsValid = Utils.isStringValid(redeemBtn);


            // Button label depends on the validation mode
            switch (couponObj.getValidationProcessModeType()) {
                // For example, with no title in the settings a PROMO_CODE coupon shows its promo
                // code label, while any other mode shows its redeem button label.
                case PROMO_CODE:
                    viewBtnRedeem.setText( (isBtnSettingsValid ? redeemBtn : couponObj.getPromoCodeLabel()) );
                    break;

                default:
                    viewBtnRedeem.setText( (isBtnSettingsValid ? redeemBtn : couponObj.getRedeemButtonLabel()) );
                    break;
            }
            // The listener is set on every refresh; setting it again only replaces the same
            // listener.
            viewBtnRedeem.setOnClickListener(CouponingDetailMinimalFragment.this);


            // If the coupon is valid to use
            if (couponObj.isValidToUse() && couponObj.isValidDisplayredeem()) {
                viewBtnRedeem.setVisibility(View.VISIBLE);
            } else {
                viewBtnRedeem.setVisibility(View.GONE);
            }

            // Requests a redraw of the scroll view after the visibility changes above.
            viewScrollViewContainer.invalidate();

            viewMainContainer.setVisibility(View.VISIBLE);
        } else {
            // A null coupon hides the whole layout rather than showing empty fields.
            viewMainContainer.setVisibility(View.GONE);
        }
    }


    /*****  OnClickListener Implementation *****/

    @Override
    public void onClick(View v) {
        View id = v;
        // The fragment is a shared click listener, so the view id decides the action; only the
        // redeem button leads to onRedeemButtonClick.
        if (id.getId() == R.id.btnCouponingDetailMinimalRedeemButton) {
            onRedeemButtonClick();
        }
    }


    /***** Scroll State Implementation *****/

    @Override
    public void onScroll(int deltaX, int deltaY) {
        // The shared scroll state is refreshed before the event is passed on to the base class.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
        super.onScroll(deltaX, deltaY);
    }
}

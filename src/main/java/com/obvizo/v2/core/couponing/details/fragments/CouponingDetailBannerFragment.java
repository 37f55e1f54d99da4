/*
 * Shows the detail page for a single coupon inside a scroll view, styled from the section's
 * settings. newInstance packs the section id, coupon and list position into the arguments, and
 * onCreate reads the first two back. onCreateView builds the view only once: it looks up the
 * views, then runs setupUISettings, then refreshUIContent. That order matters because
 * refreshUIContent reads the redeem button settings that setupUISettings stores. The scroll state
 * is pushed into a DetailsViewModel shared by the whole activity, and the bottom padding follows
 * the inset state. A tap on redeem goes to the base class, and a tap on the address opens a map
 * link.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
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

/**
 * Acts as its own click listener for the redeem button and, through the base class, as the scroll
 * callback of the scroll view.
 */
public class CouponingDetailBannerFragment extends CouponingDetailBaseFragment implements View.OnClickListener {

    private static final String TAG = CouponingDetailBannerFragment.class.getSimpleName();

    /**
     * Stays null until the first onCreateView and then doubles as the "already built" flag; its
     * visibility is also how a null coupon is shown.
     */
    private ViewGroup viewMainContainer;
    private ViewGroup viewFrameBackground;
    private ViewGroup viewFrameTopImageContainer;
    private ViewGroup viewFrameTopDistanceContainer;
    private ImageView viewIVTopImageView;
    private GBTextView viewTVTitle;
    private GBTextView viewTVSubtitle;
    private ViewGroup viewLayoutAddressContainer;
    private ImageView viewIVAddressIcon;
    private GBTextView viewTVAddress;
    private ImageView viewIVSeparator;
    private GBTextView viewTVDescription;
    private GBTextView viewTVInfos;
    private GBButton viewBtnRedeem;
    private ObservableScrollView viewScrollViewContainer;

    /**
     * Stored by setupUISettings and read by refreshUIContent for the button title, so it is null
     * until setupUISettings has run.
     */
    private GBSettingsButton btnRedeemSettings;

    /**
     * Returns null, not a fragment, when the coupon is null or the section id fails
     * Utils.isStringNonNull, so callers must check the result. listPosition is later compared with
     * the view model's selected index to decide whether this page owns the scroll state.
     */
    public static CouponingDetailBannerFragment newInstance(Activity parentActivity, String sectionId, GBCoupon gbCoupon, int listPosition) {
        if (gbCoupon == null)
            return null;

        if(! Utils.isStringNonNull(sectionId))
            return null;

        CouponingDetailBannerFragment fragment = new CouponingDetailBannerFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_SECTION_ID", sectionId);
        args.putSerializable("EXTRA_GB_COUPON_OBJ", gbCoupon);
        args.putInt("EXTRA_COUPONING_INDEX", listPosition);

        fragment.setArguments(args);
        fragment.setParentActivity(parentActivity);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mSectionId and mGBCoupon stay null, and refreshUIContent then hides
        // the whole page. The list index is not copied here; the listeners read it from
        // getArguments() each time.
        final Bundle arguments = getArguments();
        if(arguments != null) {
            mSectionId = arguments.getString("EXTRA_SECTION_ID");
            mGBCoupon = (GBCoupon) arguments.getSerializable("EXTRA_GB_COUPON_OBJ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view re-creation, so it is built, styled and wired only
        // once. Only the observers below are registered again for each new view lifecycle.
        if(viewMainContainer == null) {
            // Scoped to the activity, so every coupon page in it shares one model and writes the
            // same scroll state; this is why the listeners below compare indexes.
            mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel.class);

            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_banner_layout, null, false);

            // The right-to-left flag comes from the section settings, not from the device locale.
            GBFrameLayout detailContainer = viewMainContainer.findViewById(R.id.coupaningDetailContainer);
            detailContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

            viewFrameBackground = viewMainContainer.findViewById(R.id.frameCouponingDetailBannerBackgroundContainer);
            viewFrameTopImageContainer = viewMainContainer.findViewById(R.id.frameCouponingDetailBannerTopImageContainer);
            viewFrameTopDistanceContainer = viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerDistanceContainer);
            viewIVTopImageView = viewMainContainer.findViewById(R.id.ivCouponingDetailBannerTopImageBanner);
            viewTVTitle = viewMainContainer.findViewById(R.id.tvCouponingDetailBannerTitle);
            viewTVSubtitle = viewMainContainer.findViewById(R.id.tvCouponingDetailBannerSubtitle);
            viewLayoutAddressContainer = viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer);
            viewIVAddressIcon = viewMainContainer.findViewById(R.id.ivCouponingDetailBannerAddressIcon);
            viewTVAddress = viewMainContainer.findViewById(R.id.tvCouponingDetailBannerAddress);
            viewIVSeparator = viewMainContainer.findViewById(R.id.ivCouponingDetailBannerSeparator);
            viewTVDescription = viewMainContainer.findViewById(R.id.tvCouponingDetailBannerDescription);
            viewTVInfos = viewMainContainer.findViewById(R.id.tvCouponingDetailBannerInfos);
            viewBtnRedeem = viewMainContainer.findViewById(R.id.btnCouponingDetailBannerRedeemButton);

            viewScrollViewContainer = viewMainContainer.findViewById(R.id.scrollViewCouponingDetailBannerLayout);
            // Scroll events reach onScroll in this class, which publishes the scroll state and
            // then hands the event to the base class.
            viewScrollViewContainer.addOnScrollChangedCallback(this);

            // Has to be assigned before setupUISettings, because the base implementation shows or
            // hides this view; the layout may not contain it, hence the null checks.
            viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);
            // Keeps the image area, and the top margin when present, at least as tall as the
            // collapsed navbar.
            viewFrameTopImageContainer.setMinimumHeight(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            if(viewTopMargin != null) {
                viewTopMargin.setMinimumHeight(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            }

            setupUISettings();

            refreshUIContent(mGBCoupon);

            // Images and text can change the content height after layout, which changes the scroll
            // range. The state is published again, but only when this page is the selected one;
            // the selected index can still be null before any selection.
            viewScrollViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Relies on the arguments set by newInstance; a fragment built without them
                    // would have no bundle to read the index from.
                    if(mViewModel.getSelectedItemIndex().getValue() != null &&
                            mViewModel.getSelectedItemIndex().getValue().intValue() == getArguments().getInt("EXTRA_COUPONING_INDEX")) {

                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                    }
                }
            });
        }

        // Registered on every call, outside the one-time block, because each new view lifecycle
        // drops the previous observers.
        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // When the selection moves to this page, its current scroll state replaces that of
                // the page shown before.
                if(index.intValue() == getArguments().getInt("EXTRA_COUPONING_INDEX")) {
                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                }
            }
        });

        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                // Every screen-state change sets only the bottom padding, to the inset stored
                // under getInsetsId(). For example, an inset of 48 px gives a bottom padding of 48
                // and leaves the other three paddings as they were.
                int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
                viewScrollViewContainer.setPadding(viewScrollViewContainer.getPaddingLeft(),
                                                    viewScrollViewContainer.getPaddingTop(),
                                                    viewScrollViewContainer.getPaddingRight(),
                                                    bottomInset);
            }
        });

        // The same view object is returned on every call, so its state survives when the view is
        // re-created.
        return viewMainContainer;
    }

    @Override
    public void setupUISettings() {
        // The base call handles the top-margin visibility before the section styling below is
        // applied.
        super.setupUISettings();

        viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
        viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));

        GBSettingsFont titleFont = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
        GBSettingsFont subtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
        GBSettingsFont infosFont = Settings.getGbsettingsSectionsDetailInfosFont(mSectionId);
        GBSettingsFont placetitleFont = Settings.getGbsettingsSectionsDetailPlaceTitleFont(mSectionId);
        GBSettingsFont placesubtitleFont = Settings.getGbsettingsSectionsDetailPlaceSubtitleFont(mSectionId);
        int linkColor = Settings.getGbsettingsSectionsDetailLinkcolor(mSectionId);

        viewTVTitle.setGBSettingsFont(titleFont);
        // The shop-name subtitle uses the place-title font and the address uses the place-subtitle
        // font, while the description gets the section's subtitle font.
        viewTVSubtitle.setGBSettingsFont(placetitleFont);
        viewTVAddress.setGBSettingsFont(placesubtitleFont);
        viewTVDescription.setGBSettingsFont(subtitleFont);
        viewTVDescription.setLinkTextColor(linkColor);
        viewTVInfos.setGBSettingsFont(infosFont);

        // The location icon is tinted with the address font colour so it matches the address text
        // next to it.
        GBIcon addressIcon = new GBIcon("location", placesubtitleFont.getColor());
        viewIVAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));

        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        Drawable separator = UiUtils.getListSeparator(getActivity(), separatorType, separatorColor);
        viewIVSeparator.setImageDrawable(separator);

        btnRedeemSettings = Settings.getGbsettingsSectionsDetailRedeembutton(mSectionId);
        // Styled as a level 1 button. The settings object is kept in a field because
        // refreshUIContent needs its title.
        GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem).styleButtonWithLevel(1, btnRedeemSettings);
        viewBtnRedeem.setOnClickListener(this);

        // This is the same view as viewLayoutAddressContainer. Nothing happens on a tap unless the
        // coupon has a location; latitude and longitude go into the map link as strings, along
        // with the address.
        View viewAddressOnClickable = viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer);
        viewAddressOnClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGBCoupon != null && mGBCoupon.getLocation() != null) {
                    String geoUri = Utils.getGMapLink(String.valueOf(mGBCoupon.getLocation().getLat()),
                            String.valueOf(mGBCoupon.getLocation().getLng()),mGBCoupon.getAddress());
                    Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    startActivity(_intent);
                }
            }
        });

    }

    /**
     * A null coupon hides the whole page and returns at once; any other coupon makes it visible
     * again, so the method can be called again with a new coupon. Each optional part is shown only
     * when its text passes Utils.isStringNonNull, and is hidden otherwise. It must run after
     * setupUISettings.
     */
    public void refreshUIContent(GBCoupon gbCoupon) {

        if(gbCoupon == null) {
            viewMainContainer.setVisibility(View.GONE);
            return;
        }

        viewMainContainer.setVisibility(View.VISIBLE);

        // Image
        if(Utils.isStringNonNull(gbCoupon.getThumbnail())) {
            // The third argument to loadItemImage is null.
            DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVTopImageView, null);
            viewIVTopImageView.setVisibility(View.VISIBLE);
        }
        else {
            viewIVTopImageView.setVisibility(View.GONE);
        }

        // Distance
        if(Utils.isStringNonNull(gbCoupon.getThumbnail()) && gbCoupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
            // SET DISTANCE
            GBTextView viewTVDistance = viewFrameTopDistanceContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
            // Reached only when there is a thumbnail, the distance is zero or more, and the
            // section turns distance on. For example, a distance of -1, or a missing thumbnail,
            // hides the distance container.
            viewTVDistance.setText(Utils.getDistanceString(gbCoupon.getDistanceMeters()));
            viewFrameTopDistanceContainer.setVisibility(View.VISIBLE);
        }
        else {
            viewFrameTopDistanceContainer.setVisibility(View.GONE);
        }

        // Title
        viewTVTitle.setText(gbCoupon.getTitle());

        // Subtitle
        if(Utils.isStringNonNull(gbCoupon.getShopName())) {
            viewTVSubtitle.setText(gbCoupon.getShopName());
            viewTVSubtitle.setVisibility(View.VISIBLE);
        }
        else {
            viewTVSubtitle.setVisibility(View.GONE);
        }

        // Address
        if(Utils.isStringNonNull(gbCoupon.getAddress())) {
            viewTVAddress.setText(gbCoupon.getAddress());
            viewLayoutAddressContainer.setVisibility(View.VISIBLE);
        }
        else {
            viewLayoutAddressContainer.setVisibility(View.GONE);
        }

        // Description
        if(Utils.isStringNonNull(gbCoupon.getDescription())) {
            // Goes through Utils.setTextViewHTML with the section id instead of setText; the link
            // colour set in setupUISettings applies to this view.
            Utils.setTextViewHTML(getContext(), viewTVDescription, gbCoupon.getDescription(), mSectionId);
            viewTVDescription.setVisibility(View.VISIBLE);
        }
        else {
            viewTVDescription.setVisibility(View.GONE);
        }

        // Infos
        String infos = gbCoupon.generateDetailInfos(false);
        // The infos text comes from generateDetailInfos(false) and is hidden when it is empty.
        if(Utils.isStringNonNull(infos)) {
            viewTVInfos.setText(infos);
            viewTVInfos.setVisibility(View.VISIBLE);
        }
        else {
            viewTVInfos.setVisibility(View.GONE);
        }

        // A configured title that passes Utils.isStringValid wins in every mode. Otherwise a
        // PROMO_CODE coupon shows its promo code label and any other mode shows the redeem label;
        // for example, an empty configured title on a promo-code coupon makes the button read the
        // code label.
        String btnTitle = btnRedeemSettings.getTitle();
        boolean isTitleValid = Utils.isStringValid(btnTitle);
        switch (gbCoupon.getValidationProcessModeType()) {

            case PROMO_CODE: {
                if(!isTitleValid) {
                    btnTitle = gbCoupon.getPromoCodeLabel();
                }
                viewBtnRedeem.setText(btnTitle);
                break;
            }
            default: {
                // REDEEM
                if(!isTitleValid) {
                    btnTitle = gbCoupon.getRedeemButtonLabel();
                }
                viewBtnRedeem.setText(btnTitle);
                break;
            }
        }

        // Redeem Button
        if(gbCoupon.isValidToUse() && gbCoupon.isValidDisplayredeem()) {
            // Visibility does not depend on the mode: the button appears only when the coupon is
            // both valid to use and marked to display redeem.
            viewBtnRedeem.setVisibility(View.VISIBLE);
        } else {
            viewBtnRedeem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        // Only the redeem button is wired to this listener; the address row has its own anonymous
        // listener.
        if(view.getId() == R.id.btnCouponingDetailBannerRedeemButton) {
            onRedeemButtonClick();
        }
    }

    @Override
    public void onScroll(int l, int t) {

        // Unlike the layout and selection listeners, a scroll always publishes, with no index
        // check, because only the visible page can be scrolled.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));

        super.onScroll(l, t);
    }
}

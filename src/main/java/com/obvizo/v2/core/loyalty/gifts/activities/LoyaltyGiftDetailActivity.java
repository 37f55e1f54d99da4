/*
 * Shows one loyalty gift's details by hosting LoyaltyGiftDetailsFragment in the main content area,
 * under a collapsed navbar titled with the gifts label. Callers use the static startActivity
 * methods, which pack the section id, gift id, notification flag and opened type into the intent.
 * onCreate reads these back and hands them to the fragment. Forward and back transitions both use
 * the lateral animations. startActivityFromList instead opens LoyaltyGiftListActivity with a
 * forced minimal template, aimed at the given gift.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;

public class LoyaltyGiftDetailActivity extends GBNavbarActivity{

    /**
     * These are filled from the intent extras in onCreate and passed unchanged to the fragment. If
     * an extra is absent, the flag is false and the ids and detail object are null.
     */
    private boolean mOpenedFromNotif;
    private String mSectionId, mGiftId;
    private GBGiftDetail mGBGbGiftDetail;

    private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mOpenedFromFragmentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras, or this is null and the next line throws; both
        // startActivity overloads always add them.
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionId");
        mGBGbGiftDetail = (GBGiftDetail) extras.getSerializable(EXTRA_GIFT_DETAIL_OBJ);

        mOpenedFromNotif = extras.getBoolean("isNotification", false);
        mGiftId = extras.getString(EXTRA_GIFT_DETAIL_ID, null);

        // This tells the fragment how it was opened; the short startActivity overload sets it to
        // GIFT_LIST_CLASSIC_DETAILS.
        mOpenedFromFragmentType = (LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType) extras.getSerializable(EXTRA_OPENED_FRAGMENT_TYPE);

        // we load the fragment with the sectionId, unless it was restored from saved state
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, LoyaltyGiftDetailsFragment.newInstance(mSectionId, mGBGbGiftDetail, mOpenedFromNotif, mGiftId, mOpenedFromFragmentType, 0)).commit();

        // we add the back button to the navbar
        mNavBar.setTitle(Languages.getMyGifts(), false);

        CommonNavbarButton mNavbarButtonBack = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);

        // The navbar button calls onBackPressed, so it plays the same lateral back animation as
        // the system back key.
        mNavBar.addLeftButton(mNavbarButtonBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the current activity
                onBackPressed();
            }
        });
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Plays the lateral back animation instead of the default one. The notification redirect runs
     * once, in GBNavbarActivity.finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * The value is "LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_OBJ", built from the simple class
     * name, as is EXTRA_GIFT_DETAIL_ID. EXTRA_OPENED_FRAGMENT_TYPE uses the fully qualified name
     * instead. Senders must use these constants, not typed strings.
     */
    public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.class.getSimpleName()
            + ".EXTRA_GIFT_DETAIL_OBJ";

    public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.class.getSimpleName()
            + ".EXTRA_GIFT_DETAIL_ID";

    public static final String EXTRA_OPENED_FRAGMENT_TYPE = LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_OPENED_FRAGMENT_TYPE";

    /**
     * Defaults the opened type to the classic gift-list details.
     */
    public static void startActivity(Context context, String sectionID, String mGftId, boolean mGiftOpenedFromNotif) {
        startActivity(context, sectionID, mGftId, mGiftOpenedFromNotif, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
    }

    public static void startActivity(Context context, String sectionID, String mGftId, boolean mGiftOpenedFromNotif, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType openedType) {

        // Both ids are required; if either is null nothing starts, and a short toast shows the
        // generic error text.
        if(sectionID != null && mGftId != null) {
            Intent intent = new Intent(context, LoyaltyGiftDetailActivity.class);
            intent.putExtra("sectionId", sectionID);
            intent.putExtra(EXTRA_GIFT_DETAIL_ID, mGftId);
            intent.putExtra("isNotification", mGiftOpenedFromNotif);
            intent.putExtra(EXTRA_OPENED_FRAGMENT_TYPE, openedType);

            context.startActivity(intent);

            // The transition override only works on an Activity caller; from any other Context the
            // default animation plays.
            if (context instanceof Activity) {
                ((Activity) context)
                        .overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
            }
        } else {
            Toast.makeText(context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens LoyaltyGiftListActivity rather than this activity. It forces the MINIMAL template,
     * passes the gift id and list index to open, and sets the classic details opened type.
     */
    public static void startActivityFromList(Context context, String sectionID, int giftId, int giftIndex){

        Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
        intent.putExtra("sectionId", sectionID);
        intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFTID_OPENED, giftId);
        intent.putExtra(LoyaltyGiftListActivity.EXTRA_FORCE_TEMPLATE,
            SettingsConstants.LoyaltyRewardsTemplate.MINIMAL);

        intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE,
                LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);

        intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE,
                LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
        // The index and drag flag use literal keys, so the receiver must read these exact strings.
        intent.putExtra("EXTRA_GIFT_INDEX", giftIndex);

        // Dragging is enabled only when the section's detail opening animation is COVER; any other
        // setting sends false.
        intent.putExtra("EXTRA_GIFT_DRAG_ENABLED",
            Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionID) ==
                SettingsConstants.DetailOpeningAnimationType.COVER);

        context.startActivity(intent);

        // The forward animation is chosen per section by NavigationAnimationUtils, and only for an
        // Activity caller.
        if (context instanceof  Activity) {
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionID);
        }
    }
}

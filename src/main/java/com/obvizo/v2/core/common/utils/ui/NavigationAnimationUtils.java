/*
 * Maps navigation contexts and settings to pairs of activity transition animation resources and
 * applies them with overridePendingTransition. Callers choose a NavigationAnimationType in one of
 * three ways: directly, from a link context bundle via getAnimationType, or, when going back, from
 * an intent extra named navigationAnimation. The type then selects one of four fixed forward or
 * back enter/exit pairs. The override methods skip NONE, so the transition is left untouched in
 * that case.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;

public class NavigationAnimationUtils {

    /**
     * LATERAL and VERTICAL pick the lateral and bottom-to-top resource pairs below; NONE makes the
     * override methods skip the call.
     */
    public static enum NavigationAnimationType {
        LATERAL, VERTICAL, NONE
    }

    public static NavigationAnimation getLateralForwardNavigation() {
        NavigationAnimation navigationAnimation = new NavigationAnimation();
        navigationAnimation.setEnterAnimation(R.anim.activity_forward_enter_lateral_animation);
        navigationAnimation.setExitAnimation(R.anim.activity_forward_exit_lateral_animation);

        return navigationAnimation;
    }

    public static NavigationAnimation getLateralBackNavigation() {
        NavigationAnimation navigationAnimation = new NavigationAnimation();
        navigationAnimation.setEnterAnimation(R.anim.activity_back_enter_lateral_animation);
        navigationAnimation.setExitAnimation(R.anim.activity_back_exit_lateral_animation);

        return navigationAnimation;
    }

    public static NavigationAnimation getVerticalForwardNavigation() {
        NavigationAnimation navigationAnimation = new NavigationAnimation();
        navigationAnimation.setEnterAnimation(R.anim.swipe_in_bottom_to_top);
        // Forward vertical pairs the incoming swipe with the stay animation for the outgoing
        // activity.
        navigationAnimation.setExitAnimation(R.anim.stay_animation);

        return navigationAnimation;
    }

    public static NavigationAnimation getVerticalBackNavigation() {
        NavigationAnimation navigationAnimation = new NavigationAnimation();
        // An enter resource of 0 tells overridePendingTransition to play no enter animation, so
        // only the exiting screen swipes out.
        navigationAnimation.setEnterAnimation(0);
        navigationAnimation.setExitAnimation(R.anim.swipe_out_top_to_bottom);

        return navigationAnimation;
    }

    public static NavigationAnimation getForwardAnimation(final NavigationAnimationType animationType) {
        // For NONE, this default-constructed NavigationAnimation is returned unchanged; a null
        // type would throw in the switch.
        NavigationAnimation animation = new NavigationAnimation();

        switch (animationType) {
            case LATERAL:
                animation = NavigationAnimationUtils.getLateralForwardNavigation();
                break;

            case VERTICAL:
                animation = NavigationAnimationUtils.getVerticalForwardNavigation();
                break;

            default:
                break;
        }

        return animation;
    }

    public static NavigationAnimation getBackAnimation(final NavigationAnimationType animationType) {
        NavigationAnimation animation = new NavigationAnimation();

        switch (animationType) {
            case LATERAL:
                animation = NavigationAnimationUtils.getLateralBackNavigation();
                break;

            case VERTICAL:
                animation = NavigationAnimationUtils.getVerticalBackNavigation();
                break;

            default:
                break;
        }

        return animation;
    }

    public static NavigationAnimationType getAnimationType(final GBLinkContextBundle gbLinkContextBundle) {
        // Lateral is the default and is returned for a null bundle, a null scheme, and every
        // scheme type not matched below.
        NavigationAnimationType animationType = NavigationAnimationType.LATERAL;

        if (gbLinkContextBundle == null || gbLinkContextBundle.getGbLinkScheme() == null) {
            return animationType;
        }

        // Cases are ordinals of the link scheme type
        switch (gbLinkContextBundle.getGbLinkScheme().getType().ordinal()) {
            // Ordinals 2, 3 and 15 become vertical only when the link is opened from browsing
            // mode, and ordinal 24 only when it is opened from a detail. These cases depend on the
            // enum's declaration order, so reordering that enum changes which schemes match.
            case 2:
            case 3:
                if (gbLinkContextBundle.isFromBrowsingMode()) {
                    animationType = NavigationAnimationType.VERTICAL;
                }
                break;

            case 15:
                if (gbLinkContextBundle.isFromBrowsingMode()) {
                    animationType = NavigationAnimationType.VERTICAL;
                }
                break;

            case 24:
                if (gbLinkContextBundle.isFromDetail()) {
                    animationType = NavigationAnimationType.VERTICAL;
                }
                break;

            default:
                break;
        }

        return animationType;
    }

    /**
     * Composes the two steps: the bundle picks the type and the type picks the forward pair, so a
     * null bundle yields the lateral pair.
     */
    public static NavigationAnimation getForwardAnimationFromContext(final GBLinkContextBundle gbLinkContextBundle) {

        return NavigationAnimationUtils.getForwardAnimation(NavigationAnimationUtils.getAnimationType(gbLinkContextBundle));
    }

    public static void overrideBackAnimation(final Activity activity) {

        // Without a fallback, back navigation only animates when the intent carries a
        // navigationAnimation extra other than NONE.
        overrideBackAnimation(activity, NavigationAnimationType.NONE);
    }

    public static void overrideBackAnimation(final Activity activity, final NavigationAnimationType defaultAnimationType) {
        NavigationAnimationType animationType = NavigationAnimationType.NONE;
        // The extra is expected to hold a serialized NavigationAnimationType; the cast throws if
        // it holds any other type.
        if (activity.getIntent().hasExtra("navigationAnimation")) {
            animationType = (NavigationAnimationType) activity.getIntent().getSerializableExtra("navigationAnimation");
        }

        // The intent's type wins unless it is NONE or absent. For example, extra VERTICAL with
        // default LATERAL gives VERTICAL, no extra with default LATERAL gives LATERAL, and NONE in
        // both places means no override.
        NavigationAnimationType finalAnimationType = animationType != NavigationAnimationType.NONE ? animationType : defaultAnimationType;
        if (finalAnimationType != NavigationAnimationType.NONE) {
            NavigationAnimation navigationAnimation = NavigationAnimationUtils.getBackAnimation(finalAnimationType);

            activity.overridePendingTransition(navigationAnimation.getEnterAnimation(), navigationAnimation.getExitAnimation());
        }
    }

    /**
     * Must run right after startActivity or finish for overridePendingTransition to affect that
     * transition.
     */
    public static void overrideForwardAnimation(final Activity activity, final NavigationAnimationType animationType) {
        if (animationType != NavigationAnimationType.NONE) {
            NavigationAnimation navigationAnimation = NavigationAnimationUtils.getForwardAnimation(animationType);

            activity.overridePendingTransition(navigationAnimation.getEnterAnimation(), navigationAnimation.getExitAnimation());
        }
    }

    public static void overrideForwardAnimation(final Activity activity, final String nameMenuSection) {
        // The forward animation follows the section's detail opening animation setting
        SettingsConstants.DetailOpeningAnimationType detailOpeningAnimation = Settings.getGbsettingsSectionsDetailOpeningAnimation(nameMenuSection);
        if (detailOpeningAnimation == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL) {
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
        else {
            // Any other setting, including null, uses the stay animation for both activities.
            activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
        }
    }
}

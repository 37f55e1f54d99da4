/*
 * Opens the URL from the "url" extra in a Chrome Custom Tab colored like the navbar, then finishes
 * once the user comes back from the tab. onCreate reads the extras and launches the tab. onPause
 * records that the tab has covered this activity, and the next onResume uses that flag to finish.
 * When the intent came from a notification, that onResume first opens the main navigation screen.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

public class ChromeCustomTabActivity extends Activity {
    private String url;
    private String mSectionId;
    /**
     * Set only by onPause. The resume right after onCreate sees false and keeps the activity; a
     * later resume sees true and means the tab was left.
     */
    private boolean onPausedCalled;
    private NavigationAnimationUtils.NavigationAnimationType animationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onPausedCalled = false;
        url = getIntent().getStringExtra("url");
        mSectionId = getIntent().getStringExtra("sectionId");

        if (getIntent().hasExtra("navigationAnimation")) {
            // The animation extra is optional; without it no custom animations are set.
            animationType = (NavigationAnimationUtils.NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        }

        startChromeCustomTab();
    }

    public void startChromeCustomTab() {
        Bitmap crossBitmap = null;

        // The main and secondary toolbars both take the navbar background color, so the tab
        // matches the app's navigation bar.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(CustomTabsServiceController.instance().getCustomTabsSession())
                .setToolbarColor(Settings.getGbsettingsNavbarBackgroundcolor())
                .setShowTitle(true)
                .addDefaultShareMenuItem()
                .setSecondaryToolbarColor(Settings.getGbsettingsNavbarBackgroundcolor());

        // animationType stays null when the extra is absent; the switch is then skipped.
        if (animationType != null) switch (animationType) {
            // Lateral navigation uses the section's back-button image, tinted with its navbar icon
            // color, as the close icon.
            case LATERAL:
                builder.setStartAnimations(this, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                builder.setExitAnimations(this, R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

                GBSettingsImage backButtonImage = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(mSectionId);
                Drawable backIcon = DataManager.instance().getSettingsDrawable(backButtonImage.getImageUrl());
                crossBitmap = UiUtils.createColoredBitmap(backIcon, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(mSectionId));
                break;

            // Vertical navigation uses a tinted cross icon. An enter resource of 0 means the
            // returning activity gets no animation while the tab slides down out of view.
            case VERTICAL:
                builder.setStartAnimations(this, R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
                builder.setExitAnimations(this, 0, R.anim.swipe_out_top_to_bottom);

                Drawable crossDrawable = DataManager.getVectorDrawableFromResource(R.drawable.cross);
                // Get a color drawable and change its color to bitmap
                crossDrawable = UiUtils.createIconDrawableColorWithPressedState(crossDrawable, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(mSectionId));
                crossBitmap = UiUtils.drawableToBitmap(crossDrawable);
                break;
        }

        //set close button picto
        int size = (int) UiUtils.convertDpToPixel(24.0f);
        // The close icon is scaled to a 24 dp square in pixels for the current density, for
        // example 72 px at density 3.0.
        crossBitmap = UiUtils.resizeScaledBitmap(crossBitmap, size, size);
        builder.setCloseButtonIcon(crossBitmap);

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(ChromeCustomTabActivity.this, Uri.parse(url));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (onPausedCalled) {
            //Si la notification est fermée (et non redirigée): ouverture de la page d'accueil
            if (getIntent().getBooleanExtra("isNotification", false)) {
                Intent intent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing navigation activity
                // in the task instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPausedCalled = true;
    }
}

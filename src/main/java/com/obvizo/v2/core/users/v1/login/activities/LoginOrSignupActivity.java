/*
 * Hosts the login or signup flow as a screen that slides up, whose content is one or two fragments
 * in login_or_register_fragment_container. onCreate styles the header and background. It then
 * shows either the first-step fragment or, for a signup by a user who is already valid, the
 * second-step profile fragment. The user API callbacks later decide whether a signup continues to
 * the second step, which happens only when hasNextStep finds required profile fields, or whether
 * the screen closes. Fragments are found again by their tag strings, so those tags must match
 * across methods. onStart and onStop keep the shared application counter and stats tracking in
 * step.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.v1.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public class LoginOrSignupActivity extends AppCompatActivity implements GBApiUserManager.GBApiUserListener, GBApiUserManager.GBSocialLoginApiUserListener
{
    /**
     * Read from settings in onCreate; hasNextStep and both second-step fragment factories depend
     * on it.
     */
    private String mProfileSectionId;
    /**
     * Taken from the isSignup extra, defaulting to false, so a launch without the extra behaves as
     * a login.
     */
    private boolean mIsSignup;
    
    public static void startActivity(Activity source, boolean isSignup)
    {
        Intent login = new Intent(source, LoginOrSignupActivity.class);
        // The key isSignup must match the one read in onCreate.
        login.putExtra("isSignup", isSignup);
        source.startActivity(login);
        // Slides in from the bottom; finish plays the matching slide-down exit.
        source.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // The transition override must follow super.finish to apply to this closing activity; 0
        // means no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.login_second_step_login_or_register);
    
        mProfileSectionId = Settings.getProfileSectionId();
    
        // Header
        ImageView cross = findViewById(R.id.login_cross);
        cross.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefontColor()));
        cross.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Background
        ImageView background = findViewById(R.id.login_background);
        // A stored background colour of 0 is treated as unset and replaced by white, so a fully
        // transparent colour cannot be configured here.
        int default_color = Settings.getGbsettingsLoginBackgroundcolor() == 0 ? Color.WHITE : Settings.getGbsettingsLoginBackgroundcolor();
        Drawable bg_image = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
        background.setImageDrawable(bg_image);
        // The image is the ImageView content and the gradient or plain colour sits behind it as
        // the view background.
        Drawable bg_drawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), default_color);
        background.setBackground(bg_drawable);
        //accessibility
        mIsSignup = getIntent().getBooleanExtra("isSignup", false);
        cross.setContentDescription(mIsSignup ? Languages.getAccessibilitySignupCloseButton() : Languages.getAccessibilityLoginBoxCloseButton());
    
        // On recreation the fragment manager restores the current step itself.
        if(savedInstanceState != null)
            return;
    
        // A signup opened for a user who is already valid skips the credentials step and goes
        // straight to the profile fields.
        if(mIsSignup && GBAppUser.instance().isValid())
        {
            goToSecondStepFragmentForSocialLogin();
        }
        else
        {
            // The first step is told whether a second step will follow.
            goToFirstStepFragment(mIsSignup, hasNextStep());
        }
    }
    
    /**
     * True only when a profile section is configured, its type is not PROFILE_COMMERCE, and it has
     * at least one required visible field other than the name. It reads settings on each call, so
     * it follows the current configuration.
     */
    private boolean hasNextStep()
    {
        return Utils.isStringValid(mProfileSectionId) && Settings.getGbsettingsSectionsType(mProfileSectionId) != SettingsConstants.ModuleType.PROFILE_COMMERCE && hasRequiredFields(mProfileSectionId);
    }
    
    /**
     * Example: a required NAME field, a required HIDDEN field and an optional visible field give
     * false; adding any required field that is neither NAME nor HIDDEN gives true. A section with
     * zero fields gives false.
     */
    private boolean hasRequiredFields(String profileSection)
    {
        int nb_fields = Settings.getGbsettingsSectionsFieldsCount(profileSection);

        for(int i = 0; i < nb_fields; i++)
        {
            boolean is_required = Settings.getGbsettingsSectionsFieldsRequired(profileSection, i);
            SettingsConstants.ProfileFieldType fieldtype = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSection, i);
            SettingsConstants.ProfileFieldState state = Settings.getGbsettingsSectionsFieldsState(profileSection, i);

            //The name field and hidden fields don't count
            if(is_required && fieldtype != SettingsConstants.ProfileFieldType.NAME && state != SettingsConstants.ProfileFieldState.HIDDEN)
                return true;
        }

        return false;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // Each start increments the application-wide counter and onStop decrements it; tracking
        // starts here if it is not already running.
        GBApplication.incrementCounter();
        
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        
        StatsManager.getInstance().startTrackingExternStats(this);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle());
        FacebookManager.getInstance().activateInstallTracker(this);
    }
    
    @Override
    public void onStop()
    {
        GBApplication.decrementCounter();
        
        // Stats tracking stops only when the counter reports zero after this decrement, that is
        // when no counted screen is still started.
        if(GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        
        StatsManager.getInstance().stopTrackingExternStats(this);
        
        super.onStop();
    }
    
    @Override
    public void onRequestSuccess()
    {
        // Moving to the second step needs all three conditions: a signup, the first-step fragment
        // still present under its tag, and required profile fields left. In every other case the
        // screen closes.
        if(mIsSignup && getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null && hasNextStep())
        {
            LoginOrSignupFirstStepFragment fragment = (LoginOrSignupFirstStepFragment) getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag");
            
            try
            {
                String name = fragment.getName();
                String login = fragment.getLogin();
                String password = fragment.getPassword();
                
                // The name, login and password typed in the first step go to the second step; if
                // any of them is not a valid string, the screen closes instead.
                if(Utils.areStringValid(name, login, password))
                    goToSecondStepFragment(name, login, password);
                else
                    finish();
            }
            catch(Exception e)
            {
                // Any exception while reading the fields shows the generic error title as a toast
                // before the screen closes.
                Toast.makeText(LoginOrSignupActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else
        {
            finish();
        }
    }
    
    @Override
    public void onRequestFailed(String error_code)
    {
        // Only the GB_TXT_USER_DO_NEEDED code, compared case-insensitively, shows a dialog.
        if(Utils.isStringValid(error_code) && error_code.equalsIgnoreCase("GB_TXT_USER_DO_NEEDED"))
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            
            alert.setMessage(Languages.getUserDoNeeded());
            
            alert.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // After the dialog a signup screen closes, while a login screen stays open.
                    if(mIsSignup)
                        finish();
                }
            });
            
            alert.show();
        }
    }
    
    private void goToSecondStepFragment(String name, String login, String password)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        ft.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        // replace removes the first-step fragment, so once the commit has run, lookups of
        // firstStepSignUpTag return null and a later success callback closes the screen.
        ft.replace(R.id.login_or_register_fragment_container, LoginNextStepFragment.newInstance(mProfileSectionId, name, login, password), "secondStepSignUpTag");
        ft.commit();
    }
    
    private void goToSecondStepFragmentForSocialLogin()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        ft.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        // Same transaction as goToSecondStepFragment, but the fragment is built from the current
        // GBAppUser instead of typed credentials.
        ft.replace(R.id.login_or_register_fragment_container, LoginNextStepFragment.newInstance(mProfileSectionId, GBAppUser.instance()), "secondStepSignUpTag");
        ft.commit();
    }
    
    private void goToFirstStepFragment(boolean isSignup, boolean hasNextStep)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        // Uses add with no animation; it runs only when savedInstanceState is null, so a recreated
        // activity gets no second copy on top of the restored fragment.
        ft.add(R.id.login_or_register_fragment_container, new LoginOrSignupFirstStepFragment(isSignup, hasNextStep), "firstStepSignUpTag");
        ft.commit();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Forwards every result to the Facebook callback manager, so a Facebook login started from
        // this screen receives its outcome.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onSocialRequestSuccess(boolean is_social_signup)
    {
        // A social login, or a social signup with nothing left to fill, closes the screen.
        if(getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null &&  //If the first step fragment is shown
                hasNextStep() && GBAppUser.instance().isValid() && //If there are required fields left and the user is valid
                is_social_signup) //If it's not a login but a signup
            goToSecondStepFragmentForSocialLogin();
        else
            finish();
    }
    
    @Override
    public void onSocialRequestFailed()
    {
    
    }
}

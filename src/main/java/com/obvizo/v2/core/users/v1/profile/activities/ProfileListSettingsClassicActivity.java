/*
 * Lets the signed-in classic user edit their login and, when the chat module is present, whether
 * others may contact them, and offers password change, logout and account deletion. onCreate
 * styles the screen from the section settings, wires the navbar Cancel and Save buttons and the
 * other button listeners, then mirrors the layout for right-to-left sections. Save sends only the
 * changed values to GBApiUserManager and closes on success; logout and delete first ask for
 * confirmation in a dialog. How the screen closes depends on the section's opening animation: a
 * cover transition fades the navbar and closes the drag layout, otherwise a slide-out animation
 * plays. onStart and onStop keep a shared activity counter that decides when stats tracking stops.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class ProfileListSettingsClassicActivity extends AppCompatActivity
{

  /**
   * Built in onCreate; in cover mode its alpha is driven by drag gestures and fade animations.
   */
  private CommonNavbar            mNavbar;
  private GBTextField             mLoginField;
  /**
   * Stays null unless the chat module is present, so the Save handler checks for null before
   * reading it.
   */
  private Switch                  mAllowContactSwitch;
  private VerticalDragLayout mDragLayout;
  private RelativeLayout          mRootBackground;

  /**
   * Section id from the intent; every style, color, text size and animation setting below is
   * looked up with it.
   */
  private String                  sectionId;

  /**
   * Set once the user drags the layout all the way, so finishWithSwipeAnimation does not run the
   * close animation a second time.
   */
  private boolean mIsDragFinish = false;

  /**
   * Starts the screen for the section and picks the entry transition: HORIZONTAL sections use the
   * bottom-to-top swipe, all others keep both screens still.
   */
  public static void startActivity(Activity activity, String sectionId) {
    Intent intent = new Intent(activity, ProfileListSettingsClassicActivity.class);
    intent.putExtra("sectionId", sectionId);

    activity.startActivity(intent);
    if(Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL) {
      activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    } else {
      activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.profile_settings_activity);

    // Read before any settings lookup below, since they all take this id.
    sectionId = getIntent().getStringExtra("sectionId");

    ImageView bg = (ImageView) findViewById(R.id.main_background);
    bg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId)));
    bg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(sectionId), Settings.getGbsettingsSectionsBackgroundcolor(sectionId)));

    mNavbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
    mNavbar.setTitle(Languages.getSettings(), true);

    final String textLeftButton = Languages.getCancel();
    CommonNavbarButton button = new CommonNavbarButton(this);
    button.initUI(textLeftButton, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
    // Cancel closes without saving; finish() still applies the section's closing animation.
    mNavbar.addLeftButton(button, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });

    final String textRightButton = Languages.getSave();
    CommonNavbarButton roundButton = new CommonNavbarButton(this);
    roundButton.initUI(textRightButton, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
    mNavbar.addRightButton(roundButton, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // An empty or invalid login makes Save do nothing, and the screen stays open.
        if (Utils.isStringValid(mLoginField.getText().toString()))
        {
            // Unchanged values stay null so the request carries only what the user edited.
            boolean loginHasBeenChanged = false;
            String newLoginValue = null;

            boolean allowUserHasBeenChanged = false;
            String newAllowUserValue = null;

            loginHasBeenChanged = !mLoginField.getText().toString().contentEquals(GBAppUser.instance().getLogin());

            if (mAllowContactSwitch != null)
            {
                // Without the switch the contact preference counts as unchanged.
                allowUserHasBeenChanged = (mAllowContactSwitch.isChecked() != GBAppUser.instance().getClassicUser().getAllowUser());
            }

            if (loginHasBeenChanged || allowUserHasBeenChanged)
            {
                if (loginHasBeenChanged)
                {
                    newLoginValue = mLoginField.getText().toString();
                }
                if (allowUserHasBeenChanged)
                {
                    // The preference is sent as the string "1" when checked and "0" otherwise.
                    newAllowUserValue = mAllowContactSwitch.isChecked() ? "1" : "0";
                }
                // A new login containing whitespace or a colon is refused with a toast and nothing
                // is sent; "a b" and "a:b" both stop here. A login left as it was is not checked.
                if (loginHasBeenChanged && (Utils.containsWhiteSpace(newLoginValue) || newLoginValue.contains(":")))
                {
                    Toast.makeText(ProfileListSettingsClassicActivity.this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The screen closes only after the request succeeds; on failure it stays open
                    // with the user's edits.
                    GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), newLoginValue, newAllowUserValue, new GBApiUserManager.GBApiUserListener()
                    {

                        @Override
                        public void onRequestSuccess()
                        {
                          finish();
                        }

                        @Override
                        public void onRequestFailed(String error)
                        {
                        }
                    });
                }
            }
            else
            {
              // Nothing changed, so the screen closes without a request.
              finish();
            }
        }
      }
    });


    mRootBackground = (RelativeLayout) findViewById(R.id.root_background);
    mDragLayout = (VerticalDragLayout) findViewById(R.id.vertical_drag_layout);

    // In cover mode the root and window become transparent so the previous screen shows behind,
    // and the drag layout runs its enter animation while the navbar fades in.
    if (isCoverTransition()) {
      mRootBackground.setBackgroundColor(Color.TRANSPARENT);

      UiUtils.setActivityTransparent(this);
      manageDragLayout();
    }

    // Dragging ends up disabled on every path, including after the cover setup above.
    mDragLayout.setIsDragEnabled(false);

    mLoginField = (GBTextField) findViewById(R.id.settings_email_button);
    final GBButtonIcon passwordButton = findViewById(R.id.settings_password_button);
    final TextView logoutButton = findViewById(R.id.settings_logout_button);
    final TextView deleteAccountButton = findViewById(R.id.settings_delete_button);

    passwordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        (new ProfileChangePasswordActivity()).startActivity(ProfileListSettingsClassicActivity.this, ProfileListSettingsClassicActivity.this.sectionId);
      }
    });


    // The settings block takes the section overlay color and 15dp bottom padding.
    findViewById(R.id.profile_settings_container).setBackgroundColor(Settings.getGbsettingsSectionsOverlaycolor(sectionId));
    findViewById(R.id.profile_settings_container).setPadding(0, 0, 0, UiUtils.convertDpToPixel(15));

    logoutButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage(Languages.getLogout());
        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // The dialog is dismissed right away; the screen closes only once logout succeeds.
            GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this, new GBApiUserManager.GBApiUserListener() {
              @Override
              public void onRequestSuccess()
              {
                finish();
              }

              @Override
              public void onRequestFailed(String error)
              {
              }
            });
            dialog.dismiss();
          }
        });
        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.dismiss();
          }
        });

        builder.show();
      }
    });

    deleteAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage(Languages.getAccountWillBeDeleted());
        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id)
          {
            // Users flagged as Apple logins must finish a new sign-in through GBAppleSigninManager
            // before deletion. The observer is bound to this activity's lifecycle and deletes only
            // on SUCCESS, so any other state leaves the account as it is.
            if (GBAppUser.instance().isAppleLogin())
            {
              GBAppleSigninManager gbAppleSigninManager = GBAppleSigninManager.getInstance();
              gbAppleSigninManager.startAppleSignin(false)
                  .observe(ProfileListSettingsClassicActivity.this, new Observer<GBAppleSigninManager.AppleSigninState>()
                  {
                    @Override
                    public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState)
                    {
                      if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS)
                      {
                        processDeleteAccount();
                      }
                    }
                  });
            }
            else
            {
              processDeleteAccount();
            }
            dialog.dismiss();
          }
        });
        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.dismiss();
          }
        });

        builder.show();
      }
    });


    // Sections that disable unsubscribing hide the delete button and its separator.
    if (Settings.getGbsettingsSectionsDisableunsubscribe(sectionId) == true)
    {
      deleteAccountButton.setVisibility(View.GONE);
      (findViewById(R.id.settings_button_separator)).setVisibility(View.GONE);
    }

    int fontTitlesColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
    int fontValueSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);



    TextView textView = (TextView) findViewById(R.id.settings_email_label);
    textView.setTextColor(fontTitlesColor);
    textView.setTextSize(13);
    textView.setText(Languages.getLogin());

    textView = (TextView) findViewById(R.id.settings_password_label);
    textView.setTextColor(fontTitlesColor);
    textView.setTextSize(13);
    textView.setText(Languages.getPassword());

    mLoginField.setGBSettingsField(Settings.getGbsettingsSectionsEditField(sectionId), Settings.getGbsettingsSectionsIsrtl(sectionId));
    mLoginField.setText(GBAppUser.instance().getLogin());




    // The password button is styled at level 3 with the section's edit-password button settings,
    // and its label is cut to one line ending in an ellipsis.
    GBSettingsButton passwordButtonSettings = Settings.getGbsettingsSectionsEditPasswordbutton(sectionId);

    GBButtonGlobalStyleHelper.startHelperButton(passwordButton)
        .styleButtonWithLevel(3, passwordButtonSettings);

    passwordButton.getTextView().setText(Languages.getModify());
    passwordButton.getTextView().setMaxLines(1);
    passwordButton.getTextView().setEllipsize(TextUtils.TruncateAt.END);


    logoutButton.setTextColor(Color.BLACK);
    logoutButton.setTextSize(fontValueSize);
    logoutButton.setText(Languages.getLogout());

    deleteAccountButton.setTextColor(Color.RED);
    deleteAccountButton.setTextSize(fontValueSize);
    deleteAccountButton.setText(Languages.getDeleteAccount());

    // The contact rules row, its label and the switch are shown and filled only with the chat
    // module; the switch starts from the user's stored preference.
    if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT))
    {
      findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);

      TextView text = (TextView) findViewById(R.id.settings_contact_rules_text);
      textView = (TextView) findViewById(R.id.settings_contact_rules_label);
      textView.setTextColor(fontTitlesColor);
      textView.setTextSize(13);
      textView.setText(Languages.getContactRules());
      textView.setVisibility(View.VISIBLE);

      text.setTextColor(Color.BLACK);
      text.setTextSize(fontValueSize);
      text.setText(Languages.getAllowUsersToContactMe());

      text.setSelected(true);

      mAllowContactSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);
      mAllowContactSwitch.setChecked(GBAppUser.instance().getClassicUser().getAllowUser());
    }

    // Runs last so it rearranges views that were already found and styled above.
    setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
  }

  /**
   * Aligns labels and buttons left or right by direction. The contact row's children are removed
   * and re-added so the switch comes first in right-to-left layouts and last otherwise. The common
   * padding goes on the side of the text that faces the switch.
   */
  private void setupLayoutDirection(boolean isRtl)
  {
    TextView emailLabel_View = findViewById(R.id.settings_email_label);
    TextView passwordLabel_View = findViewById(R.id.settings_password_label);
    RelativeLayout passwordButton_Container = findViewById(R.id.settings_password_button_container);
    TextView contactLabel_View = findViewById(R.id.settings_contact_rules_label);
    LinearLayout contactContainer_View = findViewById(R.id.settings_contact_rules_container);
    TextView contactSwitch_View = findViewById(R.id.settings_contact_rules_text);
    Switch contact_View = findViewById(R.id.settings_contact_rules_switch);
    TextView logout_View = findViewById(R.id.settings_logout_button);
    TextView deleteAccount_View = findViewById(R.id.settings_delete_button);

    emailLabel_View.setGravity(Gravity.CENTER_VERTICAL | ((isRtl) ? Gravity.RIGHT : Gravity.LEFT));
    passwordLabel_View.setGravity(Gravity.CENTER_VERTICAL | ((isRtl) ? Gravity.RIGHT : Gravity.LEFT));
    passwordButton_Container.setGravity(Gravity.CENTER_VERTICAL | ((isRtl) ? Gravity.RIGHT : Gravity.LEFT));

    contactLabel_View.setGravity(Gravity.CENTER_VERTICAL | ((isRtl) ? Gravity.RIGHT : Gravity.LEFT));

    contactContainer_View.setGravity(Gravity.CENTER_VERTICAL | ((isRtl) ? Gravity.RIGHT : Gravity.LEFT));
    contactSwitch_View.setGravity(((isRtl) ? Gravity.RIGHT : Gravity.LEFT));

    contactContainer_View.removeAllViews();

    if (isRtl)
    {
      contactContainer_View.addView(contact_View);
      contactContainer_View.addView(contactSwitch_View);

      contactSwitch_View.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
    }
    else
    {
      contactContainer_View.addView(contactSwitch_View);
      contactContainer_View.addView(contact_View);

      contactSwitch_View.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.common_padding), 0);
    }
    logout_View.setGravity(Gravity.CENTER_VERTICAL | ((isRtl) ? Gravity.RIGHT : Gravity.LEFT));
    deleteAccount_View.setGravity(Gravity.CENTER_VERTICAL | ((isRtl) ? Gravity.RIGHT : Gravity.LEFT));
  }

  /**
   * The navbar starts hidden and fades in over 300 ms while the layout animates in; after that its
   * opacity follows drag progress.
   */
  private void manageDragLayout() {
    mNavbar.setAlpha(0f);


    startNavbarDisplayAnimation();

    mDragLayout.startEnterAnimation();
    mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
      // A cancelled drag fades the navbar back to full opacity.
      @Override
      public void onDragCancel(VerticalDragLayout.DragType type) {
        startNavbarDisplayAnimation();
      }

      @Override
      public void onDrag(VerticalDragLayout.DragType type) {
        float overlayY;

        // For a bottom-to-top drag the navbar stays opaque until the visible part, height plus
        // translation, drops below 20% of the screen height, then fades in proportion. With a 2000
        // px screen the threshold is 400, and an 1800 px layout moved by -1600 leaves 200, giving
        // alpha 0.5.
        if (type instanceof VerticalDragLayout.DragType.BottomToTopDrag) {

          overlayY = type.getTranslationY();
          float threshold = (float) (UiUtils.getScreenHeight(getBaseContext()) * 0.2);

          if (mDragLayout.getHeight() + overlayY < threshold) {
            mNavbar.setAlpha((mDragLayout.getHeight() + overlayY) / threshold);
          } else {
            mNavbar.setAlpha(1f);
          }
        } else {
          // In the other direction opacity falls with the share of the layout's height moved: an
          // 1800 px layout moved 450 px gives 1 - 450/1800 = 0.75.
          mNavbar.setAlpha(1.0f - Math.abs(type.getTranslationY()) / mDragLayout.getHeight());
        }
      }

      @Override
      public void onDragEnd(VerticalDragLayout.DragType type) {
        // The flag is set before finish() so the swipe close does not animate the drag layout
        // closed again.
        mIsDragFinish = true;
        finish();
      }
    });
  }

  private void startNavbarDisplayAnimation() {
    // All listener callbacks are empty; only the 300 ms fade to full opacity has an effect.
    mNavbar.animate().alpha(1f).setDuration(300).setListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  private boolean isCoverTransition() {
    return Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
  }

  /**
   * Cancel, Save, logout, delete and drag end all close through here, so each leaves with the
   * animation that matches how the screen opened.
   */
  @Override
  public void finish() {
    if (isCoverTransition()) {
      finishWithSwipeAnimation();
    } else {
      super.finish();
      // Set right after super.finish() so the screen slides out top to bottom.
      overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }
  }

  @Override
  public void onStart()
  {
    // The shared counter goes up first, and stats tracking is started only if it is not already
    // running.
    GBApplication.incrementCounter();

    if (!StatsManager.getInstance().getIfStatManagerIsTracking())
    {
      StatsManager.getInstance().startTracking();
    }
    StatsManager.getInstance().startTrackingExternStats(this);

    super.onStart();
  }

  @Override
  public void onStop()
  {
    GBApplication.decrementCounter();

    // When the count of started screens reaches 0, app-wide stats tracking stops.
    if (GBApplication.getCounterStateForBackground() == 0)
    {
      StatsManager.getInstance().stopTracking();
    }

    StatsManager.getInstance().stopTrackingExternStats(this);

    super.onStop();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Each resume records a page view named UserProfileSettings and activates the install tracker.
    StatsManager.getInstance().trackPageView("UserProfileSettings");
    FacebookManager.getInstance().activateInstallTracker(this);
  }

  private void finishWithSwipeAnimation() {
    // The fade starts from the navbar's current alpha, which a drag may have lowered, and the real
    // finish runs only when the fade ends.
    AlphaAnimation animation = new AlphaAnimation(mNavbar.getAlpha(), 0f);
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        mNavbar.setVisibility(View.INVISIBLE);
        ProfileListSettingsClassicActivity.super.finish();
        overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    // If no drag completed, the drag layout is animated closed alongside the fade.
    if (!mIsDragFinish)
      mDragLayout.forceCloseAnimation();
    mNavbar.startAnimation(animation);
  }

  private void processDeleteAccount() {
    // The screen closes only on a successful delete; a failure leaves it open.
    GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this, new GBApiUserManager.GBApiUserListener() {
      @Override
      public void onRequestSuccess() {
        finish();
      }

      @Override
      public void onRequestFailed(String error) {
      }
    });
  }
}

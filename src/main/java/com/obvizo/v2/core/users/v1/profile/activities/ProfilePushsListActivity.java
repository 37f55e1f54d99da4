/*
 * Opens a section's push notification screen, showing either a settings fragment or a list
 * fragment depending on an intent extra. startActivity puts the section id and that flag into the
 * intent, and onCreate reads both back. onCreate attaches a fragment only when the container is
 * still empty, so a recreated activity keeps the fragment the system restored. When the section's
 * detail opening animation is COVER, onCreate makes the window transparent and fades the player
 * in, and finish hides the player again before closing.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;

public class ProfilePushsListActivity extends FragmentActivity {

    /**
     * The key is prefixed with the class name so it cannot clash with other extras. onCreate reads
     * it with false as the default, so the list is shown unless a caller asks for settings.
     */
    public static final String EXTRA_OPEN_PUSH_SETTINGS = ProfilePushsListActivity.class.getName() + ".EXTRA_OPEN_PUSH_SETTINGS";
    
    private RelativeLayout mTransversalPlayer;
    private RelativeLayout mRootBackground;

    /**
     * Set from the launching intent in onCreate. Both onCreate and finish use it to look up the
     * opening animation for this section.
     */
    private String mSectionId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_pushs_list_activity);

        mSectionId = getIntent().getStringExtra("sectionId");
        
        // Placed there to launch fragment ONLY AT ACTIVITY CREATION
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            
            // Settings is attached with replace and the list with add. The container is empty at
            // this point, so either way it ends up holding exactly one fragment.
            if (getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false)) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId)).commit();
            } else {
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, ProfilePushsListClassicFragment.newInstance(mSectionId)).commit();
            }
        }

        mTransversalPlayer = (RelativeLayout) this.findViewById(R.id.view_transversal_player_placeholder);
        mRootBackground = (RelativeLayout) this.findViewById(R.id.root_background);

        // For the cover opening animation, make the activity transparent and fade the player in
        if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
            mRootBackground.setBackgroundColor(Color.TRANSPARENT);
            UiUtils.setActivityTransparent(this);
            // Starts fully transparent and fades to fully opaque over 300 ms.
            mTransversalPlayer.setAlpha(0);
            mTransversalPlayer.animate().alpha(1).setDuration(300);
        }
        
        Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
    }

    @Override
    public void finish() {
        
        // Hide the player before closing with the cover animation
        if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
            // Alpha is set to 0 so the player is not visible while the transparent window closes.
            mTransversalPlayer.setAlpha(0);
        }
        
        super.finish();
        // Called after super.finish so the lateral back animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
    
    public static void startActivity(Context context, String sectionId, boolean openPushSettings) {

        Intent intent = new Intent(context, ProfilePushsListActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_OPEN_PUSH_SETTINGS, openPushSettings);
        // A context that is not an activity has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // The transition override needs an activity and must come after startActivity. Plain
        // contexts therefore get no custom forward animation.
        if (context instanceof Activity) {
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionId);
        }
    }
}

/*
 * A root screen for one section, opened with a "sectionId" extra that it passes to
 * switchMenuEntry. It raises the application's navigation depth on creation and lowers it on
 * destruction. With the "coverAnimation" extra it turns transparent and leaves without a visible
 * transition.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class HomeRootActivity extends RootActivity {

    private boolean isCoverAnimation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.home_root_activity);

        mContent = (ViewGroup) findViewById(R.id.root_home_content);

        super.onCreate(savedInstanceState);
        GBApplication.incrementNavigationDepth();
        // Expects the intent to carry extras; the section id is null when the key is absent.
        String sectionId = getIntent().getExtras().getString("sectionId");

        isCoverAnimation = getIntent().getBooleanExtra("coverAnimation", false);

        switchMenuEntry(sectionId);

        if (isCoverAnimation) {
            mContent.setBackgroundColor(0);
            UiUtils.setActivityTransparent(this);
        }

    }

    @Override
    public void onBackPressed() {
        // A named top back-stack entry is popped through the default back handling; an unnamed
        // one, or any exception from the lookup, closes the activity instead.
        try {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            FragmentManager.BackStackEntry currentFragment =
                    getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1);
            if (currentFragment != null && Utils.isStringValid(currentFragment.getName())) {
                super.onBackPressed();
            } else {
                finish();
            }
        } catch (Exception e) {
            GBLog.e(RootActivity.TAG, e.getMessage(), e);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is chosen right after finish: stay for cover screens, the lateral
        // back pair otherwise.
        if (isCoverAnimation) {
            overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
        } else {
            overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                    R.anim.activity_back_exit_lateral_animation);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the increment in onCreate.
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }
}

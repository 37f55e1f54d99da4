/*
 * A base screen for one section: it builds the navbar and the section's background from settings,
 * then hosts subclass content in the main container. When a subclass turns on the cover
 * transition, the screen becomes transparent, the navbar fades in, and a vertical drag layout lets
 * the user swipe the screen away, with drag progress driving the navbar's alpha. Scroll state from
 * the DetailsViewModel is pushed into the drag layout, and drag types flow back into the view
 * model. Closing goes through finish. That may first open the section's navigation screen and, for
 * cover transitions, fades the navbar out before the real finish.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public abstract class GBNavbarActivity extends AppCompatActivity implements IAccessibilityInterface {

    protected CommonNavbar mNavBar;
    protected ViewGroup mContent;
    protected DetailsViewModel mViewModel;
    /**
     * Read only once, when onCreate generates the navbar, so it must be set before that call to
     * have any effect.
     */
    protected boolean showNavigationToolBar = false;
    protected VerticalDragLayout mDragLayout;
    /**
     * Section id from the launching intent's "sectionId" extra; it stays null when the intent has
     * no extras, and that null is passed on to the navbar and settings lookups.
     */
    protected String mSectionId;
    /**
     * Set once a drag has ended, so that finishWithSwipeAnimation skips forcing the drag layout's
     * close animation.
     */
    private boolean mIsDragFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gb_navbar_activity_base);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSectionId = extras.getString("sectionId");
        }

        // The navbar is built before anything else reads mNavBar, since manageDragLayout below
        // sets its alpha and animates it.
        mNavBar = NavbarUtils.generateNavbar(this, mSectionId, -1, isNavbarCollapsed(),
                showNavigationToolBar, (ViewGroup) findViewById(R.id.navbar_container));

        Utils.startingLoggedinUsersActivity(this, mSectionId);

        final ImageView backgroundImage = findViewById(R.id.main_background);

        backgroundImage.setImageDrawable(
                DataManager.instance().getSettingsDrawable(
                        Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mContent = findViewById(R.id.main_content);

        final RelativeLayout rootBackground = findViewById(R.id.root_background);
        mDragLayout = findViewById(R.id.vertical_drag_layout);
        // Cover transition only: the root background becomes fully transparent (colour 0) and the
        // navbar and drag layout entry animations start.
        if (isCoverTransition()) {
            rootBackground.setBackgroundColor(0);
            manageDragLayout();
        }

        // Applied in every case; by default drag is enabled exactly when the cover transition is.
        mDragLayout.setIsDragEnabled(isDragEnabled());

        mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
        // The view model is scoped to this activity, so content sharing it can report its scroll
        // state here; each change is forwarded to the drag layout.
        mViewModel.getViewScrollState().observe(this, new Observer<VerticalDragLayout.ViewScrollState>() {
            @Override
            public void onChanged(VerticalDragLayout.ViewScrollState scrollState) {
                if (mDragLayout != null) {
                    mDragLayout.setScrollState(scrollState);
                }
            }
        });

        if (isCoverTransition()) {
            UiUtils.setActivityTransparent(this);
        }
    }

    public CommonNavbar getNavbarView() {
        return mNavBar;
    }

    public abstract boolean isNavbarCollapsed();

    @Override
    public void finish() {
        UiUtils.hideSoftKeyboard(this);

        // A screen opened from a notification or an external deep link starts its section's
        // navigation screen before closing, when the factory returns an intent.
        if (getIntent().getBooleanExtra("isNotification", false)
                || getIntent().getBooleanExtra("isExternalDeepLink", false)) {
            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(this,
                    getIntent().getStringExtra("sectionId"));
            if (intent != null)
                startActivity(intent);
        }

        // For cover transitions the real finish waits until the navbar fade in
        // finishWithSwipeAnimation ends; otherwise the activity finishes at once.
        if (isCoverTransition() && mDragLayout != null) {
            finishWithSwipeAnimation();
        } else {
            super.finish();
        }
    }

    protected boolean isDragEnabled() {
        return isCoverTransition();
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // Reads the navbar's title text, so it can only be called after onCreate has built the
        // navbar.
        return mNavBar.getTitle().getText().toString();
    }

    /**
     * Handles the activity drag for cover transitions.
     */
    protected void manageDragLayout() {
        // The navbar starts fully transparent and fades in over 300 ms while the drag layout plays
        // its entry animation.
        mNavBar.setAlpha(0.0F);
        startNavbarDisplayAnimation();
        mDragLayout.startEnterAnimation();
        mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
            @Override
            public void onDragCancel(VerticalDragLayout.DragType dragType) {
                // A cancelled drag fades the navbar back to full opacity; the drag type is still
                // reported to the view model.
                startNavbarDisplayAnimation();
                mViewModel.setDragType(dragType);
            }

            @Override
            public void onDrag(VerticalDragLayout.DragType dragType) {
                mViewModel.setDragType(dragType);
                // For a bottom-to-top drag the navbar fades only within the last 20% of screen
                // height. With a 2000 px screen the threshold is 400; an 1800 px layout moved by
                // -1500 leaves 300 visible, giving alpha 300 / 400 = 0.75. Anything above 400
                // keeps alpha at 1.
                if (dragType instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
                    float threshold = (float) (UiUtils.getScreenHeight(getBaseContext()) * 0.2);
                    float translationY = dragType.getTranslationY();
                    if (mDragLayout
                            .getHeight() + translationY < threshold) {
                        mNavBar.setAlpha(
                                (mDragLayout.getHeight() + translationY) / threshold);
                    } else {
                        mNavBar.setAlpha(1.0F);
                    }
                } else {
                    // Any other drag fades linearly with distance: a 450 px move on an 1800 px
                    // layout gives alpha 1 - 0.25 = 0.75.
                    mNavBar.setAlpha(1.0F
                            - (Math.abs(dragType.getTranslationY()) / mDragLayout.getHeight()));
                }
            }

            @Override
            public void onDragEnd(VerticalDragLayout.DragType dragType) {
                // The flag is set before finish so finishWithSwipeAnimation does not force the
                // drag layout's close animation. This listener exists only with the cover
                // transition, so finish takes the swipe path.
                mIsDragFinish = true;
                finish();
            }
        });
    }

    private void startNavbarDisplayAnimation() {
        // Fades the navbar from its current alpha to 1 over 300 ms; all the listener callbacks are
        // empty.
        mNavBar.animate()
                .alpha(1.0F)
                .setDuration(300L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // empty method
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
    }

    private void finishWithSwipeAnimation() {
        // Starts from the navbar's current alpha, so a navbar partly faded by a drag continues
        // from where it is down to 0 over 300 ms.
        final AlphaAnimation fadeAnimation =
                new AlphaAnimation(mNavBar.getAlpha(), 0.0F);
        fadeAnimation.setDuration(300L);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Empty function.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Empty function.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNavBar.setVisibility(View.INVISIBLE);
                // Calls the superclass finish directly, because this class's finish would route a
                // cover transition back into this method and start another fade.
                GBNavbarActivity.super.finish();
                // Uses the stay animation for both sides of the exit transition.
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        });
        if (!mIsDragFinish) {
            mDragLayout.forceCloseAnimation();
        }
        mNavBar.startAnimation(fadeAnimation);
    }

    /**
     * Off by default; subclasses return true to get the transparent, draggable cover presentation.
     */
    protected boolean isCoverTransition() {
        return false;
    }
}

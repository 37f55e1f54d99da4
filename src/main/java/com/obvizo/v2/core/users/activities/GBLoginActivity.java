package com.obvizo.v2.core.users.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;

/**
 * The login screen opened on its own: from a screen that needs a logged user, or from a login
 * link. It shows the app's login form (without the skip button) and answers RESULT_OK to the
 * screen that opened it once the user is logged in. Opened from a link, the link is followed
 * again after the login.
 */
public class GBLoginActivity extends AppCompatActivity implements UserLoginFragment.GBUserApiLoginListener {

    /**
     * Section id given to the login form: it tells it that it shows in this screen.
     */
    private static final String LOGIN_SECTION_ID = "gbLoginActivity";

    private static final String EXTRA_IS_MODAL = "isModal";
    private static final String EXTRA_LINK_SCHEME = "linkScheme";
    private static final String EXTRA_LINK_SECTION_ID = "linkSectionId";

    private boolean mIsModal;

    public static void startActivity(Activity activity, int requestCode) {
        startActivity(activity, requestCode, true);
    }

    /**
     * @param isModal the screen comes up from the bottom (else from the side)
     */
    public static void startActivity(Activity activity, int requestCode, boolean isModal) {
        activity.startActivityForResult(createIntent(activity, isModal), requestCode);
        overrideEnterAnimation(activity, isModal);
    }

    /**
     * The result goes to the fragment.
     */
    public static void startActivityFromFragment(Activity activity, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(activity, true), requestCode);
        overrideEnterAnimation(activity, true);
    }

    /**
     * Login asked by a link: once logged in, the link is followed.
     */
    public static void startActivity(Context context, int requestCode, boolean isModal, GBLinkScheme linkScheme, String sectionId, boolean isFromDetail) {
        Intent intent = createIntent(context, isModal);
        intent.putExtra(EXTRA_LINK_SCHEME, linkScheme);
        intent.putExtra(EXTRA_LINK_SECTION_ID, sectionId);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            overrideEnterAnimation((Activity) context, isModal);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static Intent createIntent(Context context, boolean isModal) {
        Intent intent = new Intent(context, GBLoginActivity.class);
        intent.putExtra(EXTRA_IS_MODAL, isModal);
        return intent;
    }

    private static void overrideEnterAnimation(Activity activity, boolean isModal) {
        if (isModal) {
            activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
        } else {
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_login_activity);
        mIsModal = getIntent().getBooleanExtra(EXTRA_IS_MODAL, true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_activity_fragment_container, FragmentFactory.createLoginFragment(LOGIN_SECTION_ID, this, false))
                    .commit();
        }
    }

    @Override
    public void loginSuccessful() {
        setResult(RESULT_OK);
        GBLinkScheme linkScheme = (GBLinkScheme) getIntent().getSerializableExtra(EXTRA_LINK_SCHEME);
        if (linkScheme != null) {
            GBLinkContextBundle bundle = GBLinkContextBundle.createSectionContext(this, null, getIntent().getStringExtra(EXTRA_LINK_SECTION_ID));
            bundle.setGbLinkScheme(linkScheme);
            GBLinksManager.instance().interpretInternalLink(bundle);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsModal) {
            overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
        } else {
            overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ends a Facebook login started from the form.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}

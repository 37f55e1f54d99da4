package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * Supplied for profile feature, which has a login screen made of:
 * - A close button
 * - A possible skip button
 * - A classic login
 */
class ProfileLoginV3Activity : FragmentActivity() {

    /** Layout to use */
    private val LAYOUT_ID = R.layout.profile_login_v3_activity

    // Keys
    private val IS_OPTIONAL_LOGIN_BUNDLE = "is_optional_login"
    /**
     * When true, back press closes the whole task instead of only this screen.
     */
    private val CLOSE_APP_ON_BACK_PRESSED = "close_on_back_press"

    private var mSectionId = ""


    /**
     * Starts login activity
     *
     * @param closeAppOnBackPressed If true the app will close on back press, default: false
     * @param isOptionalLogin If true this allow the user to quite the activity (with the skip button)
     *
     */
    fun startActivity(context: Context, sectionId: String, isOptionalLogin: Boolean = false, closeAppOnBackPressed: Boolean = false) {
        // The "sectionId" key is a literal and must match the one read in onCreate.
        val intent = Intent(context, ProfileLoginV3Activity::class.java).apply {
            putExtra("sectionId", sectionId)
            putExtra(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
            putExtra(CLOSE_APP_ON_BACK_PRESSED, closeAppOnBackPressed)
        }
        context.startActivity(intent)
        if (context is Activity) {
            context.overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top, com.obvizo.blockislandx.R.anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
    }

    override fun onBackPressed() {
        // super.onBackPressed() already finishes this activity; finishAffinity then also closes
        // the activities below it in the same task.
        super.onBackPressed()
        if (intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false))
            finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing section id becomes an empty string rather than null.
        mSectionId = intent.getStringExtra("sectionId") ?: ""

        setContentView(LAYOUT_ID)

        val cross = findViewById<AppCompatImageView>(R.id.view_login_cross)
        cross.setImageBitmap(
            UiUtils.generateSettingsColoredIconBitmap(
                "close_big",
                Settings.getGbsettingsLoginTitlefontColor()
            )
        )
        cross.setOnClickListener {
            finish()
        }
        cross.contentDescription =
            Languages.getAccessibilityLoginV3BoxCloseButton()

        findViewById<GBButton>(R.id.view_login_skip_button).run {
            // A styling failure is only logged, so the skip button still gets its text, click
            // handler and visibility.
            try {
                with(GBButtonGlobalStyleHelper.startHelperButton(this)) {
                    styleButtonWithLevel(
                        3,
                        Settings.getGbsettingsLoginSkipbutton()
                    )
                }
            } catch (e: Exception) {
                GBLog.e("ProfileLoginV3Activity", e.message)
            }
            text = Languages.getLoginV3Skip()
            setOnClickListener { finish() }

            val closeAppOnBackPressed = intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)
            val isOptionalLogin = intent.getBooleanExtra(IS_OPTIONAL_LOGIN_BUNDLE, false)
            // The skip button is shown only when login is optional.
            visibility =
                if (isOptionalLogin) View.VISIBLE else View.GONE
            // The close button is only shown when the skip button is hidden and back press does
            // not close the app: a mandatory login that closes the app is left only by back press.
            cross.visibility = if (visibility == View.VISIBLE || closeAppOnBackPressed) View.GONE else View.VISIBLE
        }

        // The fragment's own close icon is disabled because this activity draws the cross or the
        // skip button itself.
        val fragment = GBClassicV3UserLogin().createLoginFragment(
            mSectionId,
            false,
            intent.getBooleanExtra(IS_OPTIONAL_LOGIN_BUNDLE, false)
        )

        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(
                R.id.view_login_fragment_container,
                fragment
            ).commit()

        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn()
            .observe(this) { userIsLogged ->
                if (userIsLogged)
                    // Closes automatically once the user is logged in; this goes through finish()
                    // and so plays the exit animation.
                    finish()
            }
    }
}

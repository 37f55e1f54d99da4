/*
 * Builds a login landing screen from Settings values: a background, a logo or a title, a baseline,
 * and skip, login and sign-up buttons. onCreateView inflates this screen's layout into the content
 * area that the base fragment provides. onViewCreated then looks up each view and fills it in.
 * Taps hand control onward: login and sign-up open their activities with the optional-login flag,
 * and skip records the skip with ClassicUserAuthenticationManager. Create instances through
 * newInstance so the section id and both flags are set before the views are built.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class LoginV3LongFragment : LoginV3BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // The layout is attached (attachToRoot true) inside the contentView inherited from the
        // base fragment, and the base fragment's root view is what gets returned.
        inflater.inflate(ID, contentView, true)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backgroundImageView            = view.findViewById<ImageView>(R.id.view_login_background)
        val logoView                       = view.findViewById<ImageView>(R.id.view_login_logo)
        val titleView                      = view.findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
        val baselineView                   = view.findViewById<GBTextView>(R.id.view_login_baseline)
        val skipButton                     = view.findViewById<GBButton>(R.id.view_login_skip_button)
        val loginButton                    = view.findViewById<GBButtonIcon>(R.id.view_login_button)
        val signupButton                   = view.findViewById<GBButtonIcon>(R.id.view_login_signup_button)
        val tosTextView                     = view.findViewById<TextView>(R.id.view_login_terms_of_service)

        //bg
        var bgColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored color of 0 counts as unset and becomes opaque white. That color is then the
        // fallback passed along with the configured gradient, and the background image is drawn
        // over that background.
        bgColor = if (bgColor == 0) Color.WHITE else bgColor
        backgroundImageView.setImageDrawable(
                DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        backgroundImageView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)

        val logoUrl = Settings.getGbsettingsLoginLogoImageurl()
        val titleText = Settings.getGbsettingsLoginTitle()

        // The branches are exclusive: a valid logo URL wins, and the title is left untouched even
        // when title text exists. If neither value is valid, both views keep the visibility their
        // layout gives them.
        when {
            Utils.isStringValid(logoUrl) -> {
                logoView.visibility = View.VISIBLE
                logoView.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl))
            }
            Utils.isStringValid(titleText) -> {
                titleView.visibility = View.VISIBLE
                titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())

                val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
                // The gradient is applied only when it is enabled; otherwise the title keeps the
                // color set through the settings font.
                if (gradient.isEnabled()){
                    titleView.setGBSettingsGradient(gradient)
                }

                titleView.text = titleText
            }
        }

        val baselineText = Settings.getGbsettingsLoginBaseline()

        if(Utils.isStringValid(baselineText)){
            baselineView.visibility = View.VISIBLE
            baselineView.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            baselineView.text = baselineText
        }

        val moduleType = Settings.getGbsettingsSectionsType(mSectionId)

        if (showSkipButton(moduleType)) {
            skipButton.visibility = View.VISIBLE

            // A styling failure is only logged; the button stays visible with its layout style and
            // still gets its text and click listener.
            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(skipButton)
                helper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }
            skipButton.text = Languages.getLoginV3Skip()
            skipButton.setOnClickListener {
                ClassicUserAuthenticationManager.userHasSkippedLogin(true)
            }

            // When the fragment shows its own navbar, the skip button is pushed below it: top
            // margin = navbar height + common_padding, e.g. 56 px + 16 px = 72 px. The cast
            // requires the button's parent in this layout to be a RelativeLayout.
            if (mShowFragmentNavbar) {
                val lp = skipButton.layoutParams as RelativeLayout.LayoutParams
                lp.topMargin = mNavbar.navBarHeight + resources.getDimensionPixelOffset(com.obvizo.blockislandx.R.dimen.common_padding)
                skipButton.layoutParams = lp
            }
        }

        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(loginButton)
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }

        loginButton.text = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())
        loginButton.setOnClickListener {
            LoginV3Activity().startActivity(requireActivity(), mIsOptionalLogin)
        }
        // The sign-up button and the terms text share this condition, so neither is made visible
        // when sign-up is disabled.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            signupButton.visibility = View.VISIBLE
            signupButton.text = Settings.getGbsettingsLoginSigninbuttontext(Languages.getLoginV3Signup())

            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(signupButton)
                helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            signupButton.setOnClickListener {
                SignupV3Activity().startActivity(requireActivity(), mIsOptionalLogin)
            }

            // Links take the plain text color. LinkMovementMethod lets taps reach the
            // ClickableSpans in the terms text, and enableAccessibleClickableSpanSupport exposes
            // those spans to accessibility services.
            val textColor = Settings.getGbsettingsLoginTextfontColor()
            tosTextView.visibility = View.VISIBLE
            tosTextView.setTextColor(textColor)
            tosTextView.setLinkTextColor(textColor)
            tosTextView.movementMethod = LinkMovementMethod.getInstance()
            tosTextView.text = LoginV3Utils.getLoginSpannableTerms()
            ViewCompat.enableAccessibleClickableSpanSupport(tosTextView)
        }

    }


    /**
     * Property initializers run at construction, so ID is set before onCreateView even though it
     * is declared below it.
     */
    private val ID = R.layout.loginv3_long_view

    /**
     * The flags go into the arguments bundle, which the framework keeps when it recreates the
     * fragment. They are also written straight into the fields, so this instance has them at once.
     */
    fun newInstance(sectionId: String?, showNavbar: Boolean, isOptionalLogin: Boolean): LoginV3LongFragment {
        val fragment = LoginV3LongFragment()
        val args = fragment.createBundle(sectionId, -1)
        args.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showNavbar)
        args.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = args
        fragment.mShowFragmentNavbar = showNavbar
        fragment.mIsOptionalLogin = isOptionalLogin
        return fragment
    }
}

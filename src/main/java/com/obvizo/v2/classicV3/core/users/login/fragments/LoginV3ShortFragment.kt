/*
 * Builds a login landing screen from the short layout, filling the background, logo or title,
 * baseline, and skip, login and sign-up buttons from Settings values. onCreateView places the
 * layout in the base fragment's content area, and onViewCreated configures each view in turn.
 * Login and sign-up open their activities with the optional-login flag, while skip only records
 * the skip with ClassicUserAuthenticationManager. Unlike LoginV3LongFragment, this screen marks
 * the login and sign-up buttons as selected and styles each button before making it visible.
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

class LoginV3ShortFragment : LoginV3BaseFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated with attachToRoot true into the inherited contentView; the base
        // fragment's root is returned, not this layout.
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
        // A value of 0 means no color is configured, so it is swapped for Color.WHITE. That color
        // becomes the fallback passed to getGradientOrColorDrawable together with the gradient
        // setting.
        bgColor = if (bgColor == 0) Color.WHITE else bgColor
        backgroundImageView.setImageDrawable(
                DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        backgroundImageView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)

        val logoUrl = Settings.getGbsettingsLoginLogoImageurl()
        val titleText = Settings.getGbsettingsLoginTitle()

        // Only the first matching branch runs: with a valid logo URL, the title is never shown
        // here, even if title text is set.
        when {
            Utils.isStringValid(logoUrl) -> {
                logoView.visibility = View.VISIBLE
                logoView.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl))
            }
            Utils.isStringValid(titleText) -> {
                titleView.visibility = View.VISIBLE
                titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
                val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
                if (gradient.isEnabled()){
                    titleView.setGBSettingsGradient(gradient)
                }

                titleView.text = titleText
            }
        }

        val baselineText = Settings.getGbsettingsLoginBaseline()

        // The baseline does not depend on the logo or title choice and is shown whenever its text
        // is valid.
        if(Utils.isStringValid(baselineText)){
            baselineView.visibility = View.VISIBLE
            baselineView.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            baselineView.text = baselineText
        }

        val moduleType = Settings.getGbsettingsSectionsType(mSectionId)

        // The type of the section named by mSectionId decides, through showSkipButton, whether
        // skipping is offered.
        if (showSkipButton(moduleType)) {
            // Styling runs before the button is made visible. If it throws, the error is logged
            // and the button is still shown with its layout style, text and listener.
            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(skipButton)
                helper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }
            skipButton.visibility = View.VISIBLE
            skipButton.text = Languages.getLoginV3Skip()
            skipButton.setOnClickListener {
                ClassicUserAuthenticationManager.userHasSkippedLogin(true)
            }

            // The margin changes only when the fragment shows its own navbar: navbar height plus
            // common_padding, e.g. 48 px + 16 px gives a 64 px top margin. The layout must place
            // the skip button in a RelativeLayout for the cast to succeed.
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
        // Setting isSelected to true puts the button in its selected state; the sign-up button
        // gets the same treatment below.
        loginButton.isSelected = true
        loginButton.setOnClickListener {
            LoginV3Activity().startActivity(requireActivity(), mIsOptionalLogin)
        }

        // The sign-up button and the terms text are gated together, so with sign-up disabled
        // neither becomes visible here.
        if (Settings.getGbsettingsLoginSignupenabled()) {

            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(signupButton)
                helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            signupButton.visibility = View.VISIBLE
            signupButton.text = Settings.getGbsettingsLoginSigninbuttontext(Languages.getLoginV3Signup())
            signupButton.isSelected = true

            signupButton.setOnClickListener {
                SignupV3Activity().startActivity(requireActivity(), mIsOptionalLogin)
            }

            // Links use the same color as the text. LinkMovementMethod is needed for taps to
            // trigger the ClickableSpans in the terms, and enableAccessibleClickableSpanSupport
            // makes those spans usable by accessibility services.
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
     * This is initialized when the fragment object is constructed, so it is ready by onCreateView
     * even though it is declared after it.
     */
    private val ID = R.layout.loginv3_short_view

    /**
     * The flags are stored in the arguments bundle, which survives fragment recreation. They are
     * also set directly on the fields so this instance can use them right away.
     */
    fun newInstance(sectionId: String?, showNavbar: Boolean, isOptionalLogin: Boolean): LoginV3ShortFragment {
        val fragment = LoginV3ShortFragment()
        val args = fragment.createBundle(sectionId, -1)
        args.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showNavbar)
        args.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = args
        fragment.mShowFragmentNavbar = showNavbar
        fragment.mIsOptionalLogin = isOptionalLogin
        return fragment
    }

}

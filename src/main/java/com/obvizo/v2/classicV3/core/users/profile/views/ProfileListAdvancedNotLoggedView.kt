/*
 * Builds the profile screen for a user who is not logged in. The screen has a banner with an
 * avatar, a sign-up text, a login button and a subscribed label, followed by a vertical list of
 * link rows. The constructors only inflate the layout. initUI must then be called with a section
 * id: it looks up the child views, styles them from that section's settings and observes the
 * user's subscribed state. Each value of that state clears the link list and rebuilds it through
 * initProfileCells, which appends ProfileListCell rows and addSeparator separators to the same
 * container.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings

/**
 * A RelativeLayout whose children are looked up and styled in initUI. Until initUI runs, the
 * lateinit fields below are unset, and reading any of them throws
 * UninitializedPropertyAccessException.
 */
class ProfileListAdvancedNotLoggedView : RelativeLayout {

    private lateinit var mBannerContainer: LinearLayout
    private lateinit var mProfileAvatarImage: RoundedImageView
    private lateinit var mSubscribedLabel: FrameLayout
    private lateinit var mSubscribedLabelText: GBTextView
    /**
     * Holds every link row and separator. initProfileCells only appends to it, so the observer in
     * initUI empties it first to keep rows from being duplicated.
     */
    private lateinit var mButtonsContainer: LinearLayout
    private lateinit var mSignUpTextView: GBTextView
    private lateinit var mLoginButton: GBButtonIcon

    /**
     * Each constructor inflates the same layout with this view as the attached parent, so the
     * inflated children become its descendants; no styling happens until initUI.
     */
    constructor(context: Context?) : super(context) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.profile_list_advanced_not_logged_view, this, true)

    }

    constructor(context: Context?, attributes: AttributeSet?) : super(context, attributes) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.profile_list_advanced_not_logged_view, this, true)

    }

    constructor(context: Context?, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.profile_list_advanced_not_logged_view, this, true)

    }

    /**
     * The hosting context must be a LifecycleOwner, because the subscription observer casts
     * context to LifecycleOwner and any other context type throws ClassCastException.
     */
    fun initUI(sectionId: String){

        mBannerContainer = findViewById(R.id.profile_banner_container)
        mProfileAvatarImage = findViewById(R.id.profile_avatar)
        mSubscribedLabel = findViewById(R.id.view_subscribed_label)
        mSubscribedLabelText = findViewById(R.id.view_subscribed_label_text)
        mButtonsContainer = findViewById(R.id.profile_buttons_container)
        mSignUpTextView = findViewById(R.id.profile_signup_text)
        mLoginButton = findViewById(R.id.profile_login_btn)

        mBannerContainer.setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))

        val loginButtonSettings = Settings.getGbsettingsSectionsLoginbutton(sectionId)

        // A colored icon is used as stored; otherwise the stored bitmap is tinted with the icon's
        // configured color before it is shown.
        val imgProfileIcon = Settings.getGbsettingsSectionsProfileIcon(sectionId)
        val profileBitmap: Bitmap?

        if(imgProfileIcon.image.isColored) {
            profileBitmap = (DataManager.instance().getSettingsBitmap(imgProfileIcon.image.imageUrl))
        }
        else {
            val oldBitmap = DataManager.instance().getSettingsBitmap(imgProfileIcon.image.imageUrl)
            profileBitmap = UiUtils.createColoredBitmap(oldBitmap, imgProfileIcon.color)
        }

        // When no bitmap is available, the avatar keeps whatever image the inflated layout gives
        // it.
        if(profileBitmap != null) {
            mProfileAvatarImage.setImageBitmap(profileBitmap)
        }

        // Both the gradient and the plain color are fetched and passed together to UiUtils, which
        // returns the background drawn behind the avatar.
        val iconBackgroundColor = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId)
        val iconbackgroundPlain = Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)

        val bgColor = UiUtils.generateOvalGradientOrPlainBackground(iconBackgroundColor, iconbackgroundPlain)
        mProfileAvatarImage.setCustomBackground(bgColor)

        mProfileAvatarImage.setImageRadius(1.0f)

        mSignUpTextView.setGBSettingsFont(Settings.getGbsettingsSectionsBannerTextFont(sectionId))
        mSignUpTextView.text = Languages.getProfileV3BannerUnregisteredSubtitle()
        // The login button is styled at level 1 from the section's login button settings before
        // its title is set. Tapping it opens the login screen for the same section.
        val uiHelper = GBButtonGlobalStyleHelper.startHelperButton(mLoginButton)
        uiHelper.styleButtonWithLevel(1, loginButtonSettings)
        mLoginButton.text = Languages.getProfileV3BannerUnregisteredButtonTitle()
        mLoginButton.setOnClickListener {
            ProfileLoginV3Activity().startActivity(context, sectionId)
        }

        mSubscribedLabelText.background = UiUtils.createRoundedBackground(Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId), 0, true)
        mSubscribedLabelText.setGBSettingsFont(Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId))
        mSubscribedLabelText.text = Languages.getProfileV3BannerSubscribedLabel()

        // The store's selector is cast to UserV3AppStoreSelector; if the store holds another
        // selector type, the cast throws.
        val storeSelector = UserV3StoreManagement.selectorStore as UserV3AppStoreSelector

        // Runs on each value of the subscribed state, so the list and the label follow changes to
        // the user's subscription without the caller refreshing the view.
        storeSelector.selectorIsUserSubscribed().observe(context as LifecycleOwner, Observer {
            isSubscribed ->

            // Rebuild all cells
            mButtonsContainer.removeAllViews()
            // The list is rebuilt on every value, although initProfileCells reads the subscription
            // list from the store rather than the emitted flag.
            initProfileCells(sectionId)

            // The label shows only when the user is subscribed and app info reports
            // inAppPurchaseEnabled as true. A null state, null app info or null flag counts as
            // false, so a subscribed user with no loaded app info sees no label.
            val subscribedLabelVisibility = if (isSubscribed)
                (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).run { if (this.stateData?.appInfo?.inAppPurchaseEnabled == true) View.VISIBLE else View.GONE  }
                else View.GONE
            mSubscribedLabel.visibility = subscribedLabelVisibility
        })


    }

    /**
     * Appends rows in a fixed order, all styled with the section's list background, title font and
     * RTL flag. For example, with no subscriptions, in-app purchase enabled, contact hidden and
     * share shown, the list is Subscribe, Restore, separator, Share, Terms, Privacy, separator,
     * Settings. It assumes initUI has run and that the container is empty, since it never removes
     * views itself.
     */
    fun initProfileCells(sectionId: String) {

        // To set the same style
        val backgroundColor =Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val titleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)

        // To space separator
        val marginSeparator = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

        // Subscribe
        val storeSelector = UserV3StoreManagement.selectorStore as UserV3AppStoreSelector
        val appInfoSelector = ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector
        // Subscribe and Restore appear only for a user with an empty subscription list when in-app
        // purchase is enabled. userSubscriptions must not be null, because the non-null assertion
        // throws otherwise.
        if (storeSelector.userSubscriptions!!.size == 0 && appInfoSelector.run{ this.stateData?.appInfo?.inAppPurchaseEnabled == true}) {
            val profileListCellSubscribe = ProfileListCell(context)
            val subTitle = Languages.getProfileV3LinksSubscribe()
            profileListCellSubscribe.initUI(subTitle, titleFont, backgroundColor, null, isRtl)
            val subImg = Settings.getGbsettingsSectionsSubscribeIcon(sectionId)
            profileListCellSubscribe.setIcon(subImg)

            profileListCellSubscribe.setOnClickListener {
                NavigationV3Utils.initSubscriptionNavigation(context, false)
            }
            mButtonsContainer.addView(profileListCellSubscribe)

            // Restore

            val profileListCellRestore = ProfileListCell(context)
            val restoreTitle = Languages.getProfileV3LinksRestore()
            profileListCellRestore.initUI(restoreTitle, titleFont, backgroundColor, null, isRtl)
            val restoreImg = Settings.getGbsettingsSectionsRestoreIcon(sectionId)
            profileListCellRestore.setIcon(restoreImg)

            profileListCellRestore.setOnClickListener {
                GBSubscriptionManager.initRestoreProcess(context)

            }
            mButtonsContainer.addView(profileListCellRestore)

            // Closes the purchase group with a separator that uses the same dimension for its top
            // and bottom margins.
            addSeparator(marginSeparator, marginSeparator)
        }

        // Contact
        val email = appInfoSelector.getAppInfoEmail()
        // The contact row needs both the section setting and an email accepted by
        // Utils.isStringNonNull. The email read here is the one used when the row is tapped.
        if (Settings.getGbsettingsSectionsDisplaycontact(sectionId) && Utils.isStringNonNull(email)) {
            val profileListCellLinks = ProfileListCell(context)
            val subTitle = Languages.getProfileV3LinksContact()
            profileListCellLinks.initUI(subTitle, titleFont, backgroundColor, null, isRtl)
            val img = Settings.getGbsettingsSectionsContactIcon(sectionId)
            profileListCellLinks.setIcon(img)
            profileListCellLinks.setOnClickListener { IntentUtils.sendMail(context, "", "", email) }
            mButtonsContainer.addView(profileListCellLinks)
        }

        // Share
        val displayShare = Settings.getGbsettingsSectionsDisplayShare(sectionId)
        if (displayShare) {
            val profileListCellShare = ProfileListCell(context)
            val shareTitle = Languages.getProfileV3LinksShare()
            profileListCellShare.initUI(shareTitle, titleFont, backgroundColor, null, isRtl)
            val shareImg = Settings.getGbsettingsSectionsShareIcon(sectionId)
            profileListCellShare.setIcon(shareImg)
            profileListCellShare.setOnClickListener {
                // Sends plain text holding the app's store URL through a system chooser.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.getAppUrlInStore())
                context.startActivity(
                    Intent.createChooser(shareIntent, "Share with : ")
                )
            }
            mButtonsContainer.addView(profileListCellShare)
        }

        // TOS
        var profileListCellTermsOfService = ProfileListCell(context)
        val titleTOS = Languages.getProfileV3LinksTos()
        profileListCellTermsOfService.initUI(titleTOS, titleFont, backgroundColor, null, isRtl)
        val imgTos = Settings.getGbsettingsSectionsTermsIcon(sectionId)
        profileListCellTermsOfService.setIcon(imgTos)
        profileListCellTermsOfService.setOnClickListener {
            RootPrivacyActivity.startActivity(
                context,
                RootPrivacyActivity.PolicyFragmentType.TOS,
                false, true
            )
        }
        mButtonsContainer.addView(profileListCellTermsOfService)

        // Privacy
        var profileListCellPrivacy = ProfileListCell(context)
        val titlePrivacy = Languages.getProfileV3LinksPrivacy()
        profileListCellPrivacy.initUI(titlePrivacy, titleFont, backgroundColor, null, isRtl)
        val imgPrivacy = Settings.getGbsettingsSectionsPrivacyIcon(sectionId)
        profileListCellPrivacy.setIcon(imgPrivacy)
        profileListCellPrivacy.setOnClickListener {
            RootPrivacyActivity.startActivity(
                context,
                RootPrivacyActivity.PolicyFragmentType.PRIVACY,
                false, true
            )
        }
        mButtonsContainer.addView(profileListCellPrivacy)


        // Separator for end of links
        addSeparator(marginSeparator, marginSeparator)


        // Subscription
        if (storeSelector.userSubscriptions!!.size > 0 && appInfoSelector.run{ this.stateData?.appInfo?.inAppPurchaseEnabled == true}) {
            // This row is the complement of Subscribe and Restore: it appears only when the
            // subscription list is non-empty and in-app purchase is enabled, so at most one of the
            // two groups is shown.
            val profileListCellSubscription = ProfileListCell(context)
            val subTitle = Languages.getProfileV3LinksSubscription()
            profileListCellSubscription.initUI(subTitle, titleFont, backgroundColor, null, isRtl)
            val subImg = Settings.getGbsettingsSectionsSubscriptionIcon(sectionId)
            profileListCellSubscription.setIcon(subImg)
            profileListCellSubscription.setOnClickListener {
                // In a sandbox app the feature is refused with a toast. Otherwise a subscribed
                // user is sent to the store's subscription page for the manager's SKU, and a user
                // whose list is non-empty but who is not reported as subscribed gets the
                // explanatory dialog.
                if (GBApplication.isSandboxApp())
                    Utils.showSandboxDisableFeatureToast()
                else {
                    if (UserV3StoreManagement.selectorStore.isUserSubscribed())
                        IntentUtils.openPlayStoreSubscription(context, GBSubscriptionManager.getSku())
                    else
                        showImpossibleToManageSubscriptionDialog()
                }
            }
            mButtonsContainer.addView(profileListCellSubscription)
        }

        // Settings
        val profileListCellSettings = ProfileListCell(context)
        val titleSettings = Languages.getProfileV3LinksSettings()
        profileListCellSettings.initUI(titleSettings, titleFont, backgroundColor, null, isRtl)
        val imgSettings = Settings.getGbsettingsSectionsSettingsIcon(sectionId)
        profileListCellSettings.setIcon(imgSettings)
        profileListCellSettings.setOnClickListener { SettingsListV3Activity.startActivity(context, sectionId) }
        mButtonsContainer.addView(profileListCellSettings)

    }

    /**
     * Each call adds one full-width separator. Its height comes from a dimension resource, its
     * color from the global separator setting, and both margins are in pixels.
     */
    fun addSeparator(marginTop: Int, marginBottom: Int) {
        val separatorHeight = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)
        val paramsSeparator = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight)
        paramsSeparator.topMargin = marginTop
        paramsSeparator.bottomMargin = marginBottom
        val separator = GBSeparator(context)
        separator.setColor(Settings.getGbsettingsSeparatorcolor())
        mButtonsContainer.addView(separator, paramsSeparator)
    }

    /**
     * Shows a one-button dialog with the localized message; the OK button only dismisses it.
     */
    private fun showImpossibleToManageSubscriptionDialog() {
        val dialog = AlertDialog.Builder(context)
        dialog.setMessage(Languages.getProfileV3LinksSubscriptionPopup()).setPositiveButton(
            Languages.getOk()
        ) { dialogInterface, _ -> dialogInterface.dismiss() }
        dialog.show()
    }

}

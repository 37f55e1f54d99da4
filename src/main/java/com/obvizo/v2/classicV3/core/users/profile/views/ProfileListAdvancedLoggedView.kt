/*
 * A profile screen block for a signed-in user: a banner with avatar, name, email, an edit button
 * and a subscribed badge, above a vertical list of link cells ending in logout. The view inflates
 * its layout in every constructor, and initUI must then be called once to bind the child views,
 * style them from the section settings, and observe the user store. Three LiveData observers keep
 * the screen current: subscription status rebuilds the link list and badge, user data fills name
 * and email, and avatar data picks one of four avatar displays. Cells and separators are appended
 * in order into one container, so the order of calls sets their on-screen order.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.EditAdvancedProfileActivity
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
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
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every lateinit field below is assigned only in initUI, so calling showAvatarWithThumb,
 * initProfileCells or addSeparator before initUI throws UninitializedPropertyAccessException.
 */
class ProfileListAdvancedLoggedView : RelativeLayout {

    private lateinit var mBannerContainer: LinearLayout

    private lateinit var mProfileAvatarImage: RoundedImageView

    private lateinit var mProfileAvatarText: GBTextView

    private lateinit var mUserName: GBTextView

    private lateinit var mEmail: GBTextView

    private lateinit var mSubscribedLabel: FrameLayout

    private lateinit var mSubscribedLabelText: GBTextView

    private lateinit var mEditProfileButton: GBButtonIcon
    
    private lateinit var mButtonsContainer: LinearLayout

    constructor(context: Context) : super(context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is what lets initUI find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet?, num: Int) : super(context, attributeSet, num) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    /**
     * Binds views and styles them using the settings of sectionId, then registers observers. The
     * observers are tied to context cast to LifecycleOwner, so the view must be created with such
     * a context, or the cast throws ClassCastException.
     */
    fun initUI(sectionId: String) {
        mBannerContainer = findViewById(R.id.profile_banner_container)
        mProfileAvatarImage = findViewById(R.id.profile_avatar)
        mProfileAvatarText = findViewById(R.id.profile_avatar_text)
        mUserName = findViewById(R.id.profile_username)
        mEmail = findViewById(R.id.profile_email)
        mSubscribedLabel = findViewById(R.id.view_subscribed_label)
        mSubscribedLabelText = findViewById(R.id.view_subscribed_label_text)
        mEditProfileButton = findViewById(R.id.profile_edit_btn)
        mButtonsContainer = findViewById(R.id.profile_buttons_container)
        mBannerContainer.setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))
        mProfileAvatarImage.setImageRadius(1.0f)
        mUserName.setGBSettingsFont(Settings.getGbsettingsSectionsBannertitlefont(sectionId))
        mEmail.setGBSettingsFont(Settings.getGbsettingsSectionsBannersubtitlefont(sectionId))

        val gbSettingsButton: GBSettingsButton? = Settings.getGbsettingsSectionsEditbutton(sectionId)
        // The edit button gets the shared button style at level 3, using the section's edit-button
        // settings, which may be null.
        GBButtonGlobalStyleHelper.startHelperButton(mEditProfileButton)
            .styleButtonWithLevel(3, gbSettingsButton)
        
        mEditProfileButton.setText(Languages.getProfileV3BannerRegisteredEdit())
        // 5 dp is converted to pixels and truncated by toInt, so a converted value of 12.5 gives
        // 12 px of padding on each side.
        UiUtils.convertDpToPixel(5.0f).toInt().let { intVal ->
            mEditProfileButton.setPadding(intVal, intVal, intVal, intVal)
        }
        mEditProfileButton.setOnClickListener {
            EditAdvancedProfileActivity().startActivity(context, sectionId)
        }

        // The badge background is a rounded shape in the section's badge color; the other two
        // arguments are passed through to UiUtils as they stand.
        mSubscribedLabel.background = UiUtils.createRoundedBackground(
            Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId),
            0,
            true
        )
        mSubscribedLabelText.setGBSettingsFont(Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId))
        mSubscribedLabelText.text = Languages.getProfileV3BannerSubscribedLabel()
        
        val userV3AppStoreSelector = UserV3StoreManagement.selectorStore as UserV3AppStoreSelector
        // Display subscribed label if IAP subscriptions are enabled and user has at least one
        userV3AppStoreSelector.selectorIsUserSubscribed().observe(context as LifecycleOwner, Observer {
            // The list is cleared before each rebuild, because every emission of subscription
            // status appends a full set of cells. Without this the cells would pile up on each
            // change. Rebuilding here also switches between the Subscribe/Restore pair and the
            // Subscription cell.
            mButtonsContainer.removeAllViews()
            initProfileCells(sectionId)
            // The badge shows only when the user is subscribed and the app info reports
            // inAppPurchaseEnabled as true. A null store state, a null app info or a null flag all
            // hide it.
            mSubscribedLabel.visibility = if (
                it && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled
                    ?.equals(true) == true
            ) View.VISIBLE else View.GONE
        })

        userV3AppStoreSelector.selectorUser().observe(context as LifecycleOwner, Observer { user ->
            val userDisplayName: String? = user?.getDisplayName()
            val userEmail: String? = user?.email
            
            // Display user name if applicable
            if (Utils.isStringNonNull(userDisplayName)) {
                mUserName.visibility = View.VISIBLE
                mUserName.text = userDisplayName
            } else {
                mUserName.visibility = View.GONE
            }
            
            // Display user email if applicable
            if (Utils.isStringNonNull(userEmail)) {
                mEmail.text = userEmail
                mEmail.visibility = View.VISIBLE
            } else {
                mEmail.visibility = View.GONE
            }

        })

        // The avatar display is chosen again whenever the avatar emits, using a portrait thumbnail
        // URL sized to a quarter screen width.
        userV3AppStoreSelector.selectorUserAvatar().observe(context as LifecycleOwner, Observer { avatar ->
            val userAvatarUrl: String? = avatar?.getMediaUrl(
                SettingsConstants.ThumbFormat.PORTRAIT,
                CommonConstants.ImageSize.QUARTERSCREEN_WIDTH
            )
            val profileIconSettings: GBIconImage = Settings.getGbsettingsSectionsProfileIcon(sectionId)
            // If the configured icon is marked colored, its bitmap is used as it is. Otherwise the
            // same bitmap is tinted with the profile icon color.
            val defaultAvatar: Bitmap? = profileIconSettings.getImage().let { gbSettingsImage ->
                if (gbSettingsImage.isColored()) {
                    DataManager.instance().getSettingsBitmap(gbSettingsImage.getImageUrl())
                } else {
                    UiUtils.createColoredBitmap(
                        DataManager.instance().getSettingsBitmap(gbSettingsImage.getImageUrl()),
                        profileIconSettings.getColor()
                    )
                }
            }
            val defaultIconColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)
            val defaultIconBackgroundGradient =
                Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId)
            val loginButtonSettings = Settings.getGbsettingsSectionsLoginbutton(sectionId)
            // The full-name test reads the selector's current user property, not a value passed to
            // this observer. Both the first and last names must be non-empty strings.
            val hasFullName = Utils.isStringNonNull(userV3AppStoreSelector.user?.firstName)
                    && Utils.isStringNonNull(userV3AppStoreSelector.user?.lastName)

            // The custom background is cleared first so that one left by an earlier emission does
            // not stay behind a newly chosen avatar.
            mProfileAvatarImage.setCustomBackground(null)
            
            /*
                     Handle the following cases:
                     1/Url exists => Display image avatar in mProfileAvatarImage
                     2/Url does not exist but default avatar exists => Display default avatar in mProfileAvatarImage
                     3/Url & default avatar does not exist and the user two names exists => Display initial avatar in mProfileAvatarText
                     4/Url & default avatar & default initial avatar does not exist => Display mProfileAvatarImage with custom background
                     */
            if (Utils.isStringNonNull(userAvatarUrl)) {
                // The remote avatar is loaded with defaultAvatar as its fallback bitmap, through
                // the cache, with a fade. The listener paints the oval background only when the
                // loader reports default data.
                GBImageLoader.init()
                    .url(userAvatarUrl)
                    .defaultBitmap(defaultAvatar)
                    .addImagePlugin(FadeDisplayImagePlugin())
                    .useCache()
                    .displayInto(mProfileAvatarImage)
                    .listener(
                        getAvatarListener(
                            defaultIconColor,
                            defaultIconBackgroundGradient
                        )
                    )
                    .loadImage()
                // The image view is shown at once, before loading finishes, so the fallback or
                // fade-in appears in place.
                showAvatarWithThumb(true)
            } else if (defaultAvatar != null) {
                // This branch is used when there is no URL but a configured icon bitmap exists.
                // The icon sits on an oval that is a gradient or a plain color, depending on the
                // section settings.
                mProfileAvatarImage.setImageBitmap(defaultAvatar)
                mProfileAvatarImage.setCustomBackground(UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient,
                    defaultIconColor
                ))
                showAvatarWithThumb(true)
            } else if (hasFullName) {
                //In case the url & default avatar doesnt exists we display the initial avatar
                val userInitialAvatar = userV3AppStoreSelector.user?.firstName?.let { firstName ->
                    "" + firstName[0] + userV3AppStoreSelector.user?.lastName?.get(0)
                }
                mProfileAvatarText.background =
                    UiUtils.generateOvalGradientOrPlainBackground(
                        defaultIconBackgroundGradient,
                        defaultIconColor
                    )
                // The initials take the login button's title color, so they match that button
                // against the same oval background.
                mProfileAvatarText.setTextColor(loginButtonSettings.getTitleColor())
                mProfileAvatarText.text = userInitialAvatar
                showAvatarWithThumb(false)
            } else {
                // This is the last case: no URL, no icon and no full name. It shows an empty image
                // on the oval background. Unlike the other branches, it sets the plain View
                // background rather than the custom one.
                mProfileAvatarImage.setImageBitmap(null)
                mProfileAvatarImage.background = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient,
                    defaultIconColor
                )
                showAvatarWithThumb(true)
            }
        })

    }

    /**
     * true shows the image view and hides the initials text; false does the reverse. Exactly one
     * of the two is visible after each call.
     */
    fun showAvatarWithThumb(isAvatarWithUrl: Boolean) {
        if (isAvatarWithUrl) {
            mProfileAvatarText.visibility = View.GONE
            mProfileAvatarImage.visibility = View.VISIBLE
        } else {
            mProfileAvatarImage.visibility = View.GONE
            mProfileAvatarText.visibility = View.VISIBLE
        }
    }
    
    
    /**
     * Create links to activities
     */
    fun initProfileCells(sectionId: String) {
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val cellFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isTemplateRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // One margin value is used both as the Push cell's top margin and as the top and bottom
        // margins of most separators.
        val separatorMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)
        
        // Push
        val displayPush = Settings.getGbsettingsSectionsdisplayPush(sectionId)
        if (displayPush) {
            val cell = ProfileListCell(context)
            cell.initUI(Languages.getProfileV3LinksPush(), cellFont, backgroundColor, null, isTemplateRtl)
            cell.setIcon(Settings.getGbsettingsSectionsPushIcon(sectionId))
            cell.setOnClickListener {
                PushListV3Activity.startActivity(context, sectionId)
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the Push cell gets explicit layout params with a top margin; the other cells
            // are added with the container's default params.
            params.topMargin = separatorMargin
            cell.layoutParams = params
    
            mButtonsContainer.addView(cell)
            addSeparator(separatorMargin, separatorMargin)
        }
    
        // Subscribe
        val userV3AppStoreSelector = UserV3StoreManagement.selectorStore as UserV3AppStoreSelector
        // The Subscribe and Restore pair appears only when the user has no subscriptions and
        // in-app purchase is enabled. A null or false flag hides the pair.
        val userSubscriptions = userV3AppStoreSelector.userSubscriptions!!
        if (userSubscriptions.size == 0 && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled?.equals(true) == true) {
            //Subscribe
            ProfileListCell(context).apply {
                this.initUI(Languages.getProfileV3LinksSubscribe(), cellFont, backgroundColor, null, isTemplateRtl)
                this.setIcon(Settings.getGbsettingsSectionsSubscribeIcon(sectionId))
                this.setOnClickListener {
                    NavigationV3Utils.initSubscriptionNavigation(context, false)
                }
        
                mButtonsContainer.addView(this)
            }
    
            //Restore
            ProfileListCell(context).apply {
                this.initUI(Languages.getProfileV3LinksRestore(), cellFont, backgroundColor, null, isTemplateRtl)
                this.setIcon(Settings.getGbsettingsSectionsRestoreIcon(sectionId))
                this.setOnClickListener {
                    GBSubscriptionManager.initRestoreProcess(context)
                }
        
                mButtonsContainer.addView(this)
            }
            
            // A single separator closes the Subscribe/Restore group; it is added only when that
            // group is added.
            addSeparator(separatorMargin, separatorMargin)
        }
    
        // Contact
        val mail: String? = (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).getAppInfoEmail()
        // The Contact cell needs both the section setting and a non-empty app email. The email is
        // captured for the click handler.
        if (Settings.getGbsettingsSectionsDisplaycontact(sectionId) && Utils.isStringNonNull(mail)) {
            ProfileListCell(context).apply {
                this.initUI(Languages.getProfileV3LinksContact(), cellFont, backgroundColor, null, isTemplateRtl)
                this.setIcon(Settings.getGbsettingsSectionsContactIcon(sectionId))
                this.setOnClickListener {
                    IntentUtils.sendMail(context,
                        "", "", mail)
                }
        
                mButtonsContainer.addView(this)
            }
        }
    
        // Share
        val displayShare: Boolean = Settings.getGbsettingsSectionsDisplayShare(sectionId)
        if (displayShare) {
            ProfileListCell(context).apply {
                this.initUI(Languages.getProfileV3LinksShare(), cellFont, backgroundColor, null, isTemplateRtl)
                this.setIcon(Settings.getGbsettingsSectionsShareIcon(sectionId))
                this.setOnClickListener {
                    // Sharing sends the store URL as plain text through a system chooser, so the
                    // user picks the target app.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, Utils.getAppUrlInStore())
                    context.startActivity(Intent.createChooser(intent, "Share with : "))
                }
        
                mButtonsContainer.addView(this)
            }
        }
    
        // Terms & Conditions
        ProfileListCell(context).apply {
            this.initUI(Languages.getProfileV3LinksTos(), cellFont, backgroundColor, null, isTemplateRtl)
            this.setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))
            this.setOnClickListener {
                RootPrivacyActivity.startActivity(context,
                    RootPrivacyActivity.PolicyFragmentType.TOS, false, true)
            }
    
            mButtonsContainer.addView(this)
        }
    
        // Privacy Policy
        ProfileListCell(context).apply {
            this.initUI(Languages.getProfileV3LinksPrivacy(), cellFont, backgroundColor, null, isTemplateRtl)
            this.setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))
            this.setOnClickListener {
                RootPrivacyActivity.startActivity(context,
                    RootPrivacyActivity.PolicyFragmentType.PRIVACY, false, true)
            }
    
            mButtonsContainer.addView(this)
        }
    
        // This separator always follows Privacy and sets the Subscription and Settings cells apart
        // from the links above.
        addSeparator(separatorMargin, separatorMargin)
        
        // Subscription
        if (userV3AppStoreSelector.userSubscriptions!!.size > 0
            && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled?.equals(true) == true
        ) {
            ProfileListCell(context).apply {
                this.initUI(Languages.getProfileV3LinksSubscription(), cellFont, backgroundColor, null, isTemplateRtl)
                this.setIcon(Settings.getGbsettingsSectionsSubscriptionIcon(sectionId))
                this.setOnClickListener {
                    // Sandbox builds only get a toast. Otherwise the subscription closure runs on
                    // the IO dispatcher in a new scope and receives this view.
                    if (GBApplication.isSandboxApp()) {
                        Utils.showSandboxDisableFeatureToast()
                    } else {
                        CoroutineScope(Dispatchers.IO).launch(
                            block = ProfileListAdvancedLoggedViewManageSubscriptionsClosure(this@ProfileListAdvancedLoggedView)
                        )
                    }
                }
        
                mButtonsContainer.addView(this)
            }
        }
        
        // List settings
        ProfileListCell(context).apply {
            this.initUI(Languages.getProfileV3LinksSettings(), cellFont, backgroundColor, null, isTemplateRtl)
            this.setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))
            this.setOnClickListener {
                SettingsListV3Activity.startActivity(context, sectionId)
            }
    
            mButtonsContainer.addView(this)
        }
    
        // The bottom margin of 0 places the Logout cell directly under this separator.
        addSeparator(separatorMargin, 0)
        
        // Logout
        val logoutColor: Int = Settings.getGbsettingsSectionsLogoutButtonColor(sectionId);
        ProfileListCell(context).apply {
            this.initUI(
                Languages.getProfileV3LinksLogout(), cellFont,
                Settings.getGbsettingsSectionsLogoutButtonBackgroundColor(sectionId),
                Settings.getGbsettingsSectionsLogoutButtonBackgroundColorGradient(sectionId),
                isTemplateRtl
            )
            // The logout color is used for both the icon tint and the title, and the cell has its
            // own background color or gradient.
            this.setIcon(Settings.getGbsettingsSectionsLogoutIcon(sectionId), logoutColor)
            this.setTitleColor(logoutColor)
            this.setOnClickListener {
                showLogoutDialog()
            }
    
            mButtonsContainer.addView(this)
        }
    }
    
    /**
     * Appends a full-width separator whose height comes from a dimension resource and whose color
     * comes from the global separator setting. It always goes at the end of the container.
     */
    fun addSeparator(marginTop: Int, marginBottom: Int) {
        val separatorSize: Int = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)
        val separatorParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorSize)
        separatorParams.topMargin = marginTop
        separatorParams.bottomMargin = marginBottom
        
        val v = GBSeparator(context)
        v.setColor(Settings.getGbsettingsSeparatorcolor())
        
        mButtonsContainer.addView(v, separatorParams)
    }
    
    /**
     * Logout happens only after the user confirms with Yes. No just closes the dialog without
     * changing anything.
     */
    fun showLogoutDialog() {
        AlertDialog.Builder(context)
            .apply {
                setMessage(Languages.getLogout())
                setPositiveButton(Languages.getYes())
                { dialogInterface, _ ->
                    ClassicUserAuthenticationManager.doLogout()
                    dialogInterface.dismiss()
                }
                setNegativeButton(Languages.getNo())
                { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            }
            .show()
    }
    
    /**
     * Create ImageFileListener + handle colors backgrounds
     * @param defaultIconBackgroundColor Int : default avatar background color
     * @param defaultIconBackgroundGradient GBSettingsGradient : gradient for default avatar background
     */
    private fun getAvatarListener(
        defaultIconBackgroundColor: Int,
        defaultIconBackgroundGradient: GBSettingsGradient
    ): ImageFileListener {
        // Success and failure share the same handling, since either response can carry default
        // data. The load-start callback does nothing.
        return object : ImageFileListener {
            override fun onImageFileLoadStarted() {}
            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
            override fun onImageFileLoadFailed(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
        }
    }

    /**
     * Paints the oval gradient or plain background only when the response's image data is flagged
     * as default. A real loaded avatar is left without that background, and null image data also
     * skips it.
     */
    private fun applyDefaultAvatarBackground(response: GBImageResponse, defaultIconBackgroundColor: Int,
                                             defaultIconBackgroundGradient: GBSettingsGradient
    ) {
        if (response.imageData?.mIsDefaultData == true) {
            mProfileAvatarImage.background = UiUtils.generateOvalGradientOrPlainBackground(
                defaultIconBackgroundGradient,
                defaultIconBackgroundColor
            )
        }
    }
    
    /**
     * Shows a single-button message dialog about subscription management. It is internal, so other
     * code in the same module, such as the subscription closure given this view, can call it.
     */
    internal fun showImpossibleToManageSubscriptionDialog() {
        AlertDialog.Builder(context)
            .apply {
                setMessage(Languages.getProfileV3LinksSubscriptionPopup())
                setPositiveButton(Languages.getOk())
                { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            }
            .show()
    }
}

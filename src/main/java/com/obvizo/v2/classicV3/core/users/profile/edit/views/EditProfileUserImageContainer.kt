/*
 * A profile-edit header view that shows the signed-in user's avatar, which is one of a remote
 * photo, a settings icon, the user's initials or an empty coloured oval, next to a button for
 * uploading or changing the photo. Each constructor only inflates the layout, so initUI must be
 * called before anything else: it binds the lateinit views and stores the section id that every
 * Settings lookup here depends on. setupUserAvatar then picks one display mode and sets the button
 * label to match. setAvatarBitmap can later replace the avatar with a newly picked bitmap.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EditProfileUserImageContainer : RelativeLayout {
    private lateinit var mAvatarImageView: RoundedImageView
    private lateinit var mAvatarTextView: GBTextView
    private lateinit var mChangeButton: GBButtonIcon
    /**
     * Section id passed to every Settings lookup in this view; it stays null until initUI sets it.
     */
    private var mSectionId: String? = null

    /**
     * Inflating with attachToRoot true makes the layout's views children of this container, but
     * they are not bound until initUI runs.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    /**
     * Must run before any other public method, because calling them earlier touches lateinit views
     * and throws UninitializedPropertyAccessException.
     */
    fun initUI(sectionId: String?) {
        mSectionId = sectionId
        mAvatarImageView = findViewById(R.id.edit_profile_image_avatar)
        mAvatarTextView = findViewById(R.id.edit_profile_avatar_text)
        mChangeButton = findViewById(R.id.edit_profile_change_btn)

        // This call has to come after the three findViewById lookups and after mSectionId is
        // stored, because it reads both.
        setupUserAvatar()

        mAvatarImageView.setImageRadius(1f)

        val settingsButton = Settings.getGbsettingsSectionsProfileEditionUploadPhotoButton(mSectionId)
        val buttonStyle = GBButtonGlobalStyleHelper.startHelperButton(mChangeButton)
        buttonStyle.styleButtonWithLevel(3, settingsButton)

        val viewSeparator = findViewById<FrameLayout>(R.id.view_separator)
        viewSeparator.setBackgroundColor(Settings.getGbsettingsSeparatorcolor())
        UiUtils.increaseTouchArea(mChangeButton)
    }

    fun getUploadButton() = mChangeButton

    fun getAvatarImage() = mAvatarImageView

    private fun setupUserAvatar() {
        // The cast throws ClassCastException if selectorStore holds any other store type.
        val store = UserV3StoreManagement.selectorStore as UserV3AppStoreSelector
        val imageUrl = store.user?.picture?.getMediaUrl(SettingsConstants.ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)
        val settingsProfileIcon = Settings.getGbsettingsSectionsProfileIcon(mSectionId)
        // An icon that is already coloured is used as loaded, and any other icon is tinted with
        // the configured icon colour; the result may still be null, which the when below checks.
        val settingsBitmap = if (settingsProfileIcon.image.isColored()) {
            DataManager.instance().getSettingsBitmap(settingsProfileIcon.image.imageUrl)
        } else {
            UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(settingsProfileIcon.image.imageUrl), settingsProfileIcon.color)
        }
        val backgroundColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(mSectionId)
        val backgroundGradient = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(mSectionId)
        val settingsButtonLogin = Settings.getGbsettingsSectionsLoginbutton(mSectionId)
        // Initials are used only when both the first name and the last name pass
        // Utils.isStringNonNull.
        val isFirstLastNameExisting = Utils.isStringNonNull(store.user?.firstName) && Utils.isStringNonNull(store.user?.lastName)

        // Clears any earlier custom background so that only the branches which want the oval
        // actually get it.
        mAvatarImageView.setCustomBackground(null)
        // Branches are tried in order: a remote photo URL, then the settings icon, then initials,
        // then an empty oval. For example, a user with no picture but with both names set still
        // gets the icon if one loads, and never the initials.
        when {
            Utils.isStringNonNull(imageUrl) -> {
                // The settings icon is given as the default bitmap, so it shows until the photo
                // arrives or if the load falls back; the listener adds the oval background only in
                // that fallback case.
                GBImageLoader.init()
                        .url(imageUrl)
                        .defaultBitmap(settingsBitmap)
                        .addImagePlugin(FadeDisplayImagePlugin())
                        .useCache()
                        .displayInto(mAvatarImageView)
                        .listener(getAvatarListener(backgroundColor, backgroundGradient))
                        .loadImage()
                // The button says "change" here because the user already has a photo; the other
                // branches say "upload".
                showAvatarWithThumb(true)
                mChangeButton.setText(Languages.getProfileV3EditChangePhoto())
            }
            settingsBitmap != null -> {
                mAvatarImageView.setImageBitmap(settingsBitmap)
                mAvatarImageView.setCustomBackground(UiUtils.generateOvalGradientOrPlainBackground(backgroundGradient, backgroundColor))
                showAvatarWithThumb(true)
                mChangeButton.setText(Languages.getProfileV3EditUploadPhoto())
            }
            // For example, the names "Jane" and "Smith" give "JS".
            isFirstLastNameExisting -> {
                // Initials: first letter of the first name followed by the first letter of the last name
                val userName = store.user?.firstName?.let {
                    "" + it[0] + store.user?.lastName?.get(0)
                }
                mAvatarTextView.setBackground(UiUtils.generateOvalGradientOrPlainBackground(backgroundGradient, backgroundColor))
                // The initials are drawn in the login button's title colour on the oval
                // background.
                mAvatarTextView.setTextColor(settingsButtonLogin.titleColor)
                mAvatarTextView.text = userName
                showAvatarWithThumb(false)
                mChangeButton.setText(Languages.getProfileV3EditUploadPhoto())
            }
            else -> {
                // With no photo, icon or names, the image view is emptied and shows only the
                // coloured oval.
                mAvatarImageView.setImageBitmap(null)
                mAvatarImageView.setBackground(UiUtils.generateOvalGradientOrPlainBackground(backgroundGradient, backgroundColor))
                showAvatarWithThumb(true)
                mChangeButton.setText(Languages.getProfileV3EditUploadPhoto())
            }
        }
    }

    /**
     * A null bitmap is ignored, which leaves the current avatar as it is. A real bitmap drops the
     * oval background and turns the button into "change photo".
     */
    fun setAvatarBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return
        mAvatarImageView.setCustomBackground(null)
        mAvatarImageView.setImageBitmap(bitmap)
        mChangeButton.setText(Languages.getProfileV3EditChangePhoto())
        showAvatarWithThumb(true)
    }

    /**
     * Exactly one of the two views is visible afterwards: true shows the image view, and false
     * shows the initials text.
     */
    fun showAvatarWithThumb(shouldShowAvatarWithThumb: Boolean) {
        when {
            shouldShowAvatarWithThumb -> {
                mAvatarTextView.visibility = View.GONE
                mAvatarImageView.visibility = View.VISIBLE
            }
            else -> {
                mAvatarImageView.visibility = View.GONE
                mAvatarTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Success and failure are handled the same way, because either response can carry the loader's
     * default data.
     */
    private fun getAvatarListener(defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient): ImageFileListener {
        return object : ImageFileListener {
            override fun onImageFileLoadStarted() {
                // nothing to do
            }

            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }

            override fun onImageFileLoadFailed(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
        }
    }

    private fun applyDefaultAvatarBackground(response: GBImageResponse, defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient) {
        // The oval is added only when the loader fell back to its default bitmap, so a real photo
        // keeps no background; a null imageData leaves the view unchanged.
        if (response.imageData?.mIsDefaultData == true) {
            mAvatarImageView.background = UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor)
        }
    }
}

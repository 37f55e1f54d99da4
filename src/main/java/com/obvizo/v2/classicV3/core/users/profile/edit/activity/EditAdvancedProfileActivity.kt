/*
 * Shows a profile-editing screen whose background, navbar and three editing containers are all
 * configured per section id, lets the user pick or capture an avatar that is shown and uploaded at
 * once, and submits the edited fields from the navbar save button. The screen closes itself only
 * after the user store dispatches a successful UpdatedUserDetails response. Opening and closing
 * animations both depend on whether the section's detail-opening animation is COVER. The
 * camera-photo URI is held in a field between launching the chooser and handling its result, and
 * is saved in instance state so it survives recreation. onStart and onStop adjust an app-wide
 * counter that decides when stats tracking stops.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.utils.AvatarImageHandler
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileAccountSettingsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserFieldsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserImageContainer
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EditAdvancedProfileActivity: FragmentActivity() {

    private val ID: Int = R.layout.edit_advanced_profile_activity
    private val SECTION_ID_KEY = "sectionId"
    /**
     * Bundle key under which mCameraPhotoUri is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private val CAMERA_PHOTO_URI_KEY = "cameraPhotoUri"

    private var mSectionId: String? = null
    private lateinit var mNavbar: CommonNavbar
    private lateinit var mVerticalDragLayout: VerticalDragLayout

    private lateinit var mProfileImageContainer: EditProfileUserImageContainer
    private lateinit var mFieldsContainer: EditProfileUserFieldsContainer
    private lateinit var mProfileAccountContainer: EditProfileAccountSettingsContainer

    /**
     * Set when the photo chooser is launched with request code 1001, replaced by a picked URI if
     * one is returned, and cleared after every onActivityResult.
     */
    private var mCameraPhotoUri: Uri? = null

    @Suppress("unused")
    fun startActivity(context: Context, sectionId: String?) {
        // The section id travels as an extra and is read back in onCreate. The transition mirrors
        // isCoverTransition: COVER keeps both screens still so the drag layout can animate, while
        // any other type slides this screen up from the bottom.
        val myIntent = Intent(context, EditAdvancedProfileActivity::class.java)
        myIntent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(myIntent)
        if (context is Activity) {
            if (Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
                context.overridePendingTransition(com.obvizo.blockislandx.R.anim.stay_animation, com.obvizo.blockislandx.R.anim.stay_animation)
            } else {
                context.overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top, com.obvizo.blockislandx.R.anim.stay_animation)
            }
        }
    }

    override fun finish() {
        // The branches mirror the opening transition. COVER fades out the navbar and runs the drag
        // layout's close animation. Any other type slides this screen out from top to bottom, and
        // the revealed screen gets no enter animation.
        if (isCoverTransition()) {
            finishWithSwipeAnimation()
        } else {
            super.finish()
            overridePendingTransition(0, com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        mSectionId = intent.getStringExtra(SECTION_ID_KEY)
        // If the activity is recreated while the chooser is open, this restores the capture URI so
        // onActivityResult can still find the photo.
        mCameraPhotoUri = savedInstanceState?.getParcelable(CAMERA_PHOTO_URI_KEY)

        // A transparent configured color falls back to white, so Color.TRANSPARENT becomes
        // Color.WHITE.
        val bgColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            if (it != Color.TRANSPARENT) it else Color.WHITE
        }

        findViewById<ImageView>(R.id.edit_profile_main_background).apply {
            setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
            background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)
        }

        findViewById<ObservableScrollView>(R.id.edit_profile_scroll_view).apply {
            setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))
        }

        // This must run before manageCoverTransition, which reads the lateinit mNavbar.
        setupNavbar()

        findViewById<LinearLayout>(R.id.edit_profile_container).apply {
            // Pushes the content down by the collapsed navbar height so it starts below the
            // navbar.
            setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)
        }

        mProfileImageContainer = findViewById(R.id.edit_profile_image_container)
        mProfileImageContainer.initUI(mSectionId)
        mProfileImageContainer.getUploadButton().setOnClickListener {
            startUploadPhotoFlow()
        }

        mFieldsContainer = findViewById(R.id.edit_profile_fields_container)
        mFieldsContainer.initUI(mSectionId)

        mProfileAccountContainer = findViewById(R.id.edit_profile_account_container)
        mProfileAccountContainer.initUI(mSectionId)

        // A successful details update, started by startSaveProcess, closes the screen through
        // finish so the matching exit animation plays. Failures and other actions leave it open.
        UserV3StoreManagement.onActionDispatched().observe(this) {
            if (it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.UpdatedUserDetails && it.requestSuccess) {
                finish()
            }
        }

        mVerticalDragLayout = findViewById<VerticalDragLayout>(R.id.vertical_drag_layout)
        // Dragging is turned off, so here the layout only runs the enter and close animations.
        mVerticalDragLayout.setIsDragEnabled(false)

        if (isCoverTransition()) {
            manageCoverTransition()
            UiUtils.setActivityTransparent(this)
        }
    }

    /**
     * Reads the setting on every call. finish, onCreate and setupNavbar all use it to keep the
     * button and the animations consistent.
     */
    private fun isCoverTransition() =
        Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER

    private fun manageCoverTransition() {
        mNavbar.alpha = 0f
        // The navbar fades from 0 to 1 over 300 ms while the drag layout runs its enter animation.
        mNavbar.animate().alpha(1f).setDuration(300)
        mVerticalDragLayout.startEnterAnimation()
    }

    private fun setupNavbar() {
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container))
        mNavbar.setTitle(Languages.getProfileV3EditYourProfile(), true)

        (if(isCoverTransition()) {
            CommonNavbarButton.createDetailsBackButton(this, mSectionId)
        } else {
            CommonNavbarButton.createCloseButton(this, mSectionId)
        }).apply {
            contentDescription = Languages.getProfileV3AccessibilityEditClose()
            mNavbar.addLeftButton(this) {
                finish()
            }
        }

        val saveButton = Languages.getProfileV3EditSave()
        val rightButton = CommonNavbarButton(this).apply {
            initUI(saveButton, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null)
        }
        // The tap only validates and submits the fields and hides the keyboard. The screen closes
        // later, through the action observer, on success.
        mNavbar.addRightButton(rightButton) {
            startSaveProcess()
            UiUtils.hideSoftKeyboard(this)
        }

        val ANIM_THRESHOLD = 0
        NavbarScrollHelper.Builder(mNavbar)
            .setScrollView(findViewById<ObservableScrollView>(R.id.edit_profile_scroll_view))
            .setAnimThreshold(ANIM_THRESHOLD)
            .build()
    }


    private fun finishWithSwipeAnimation() {
        // Fades the navbar from its current alpha to 0 over 300 ms.
        val alphaAnimation = AlphaAnimation(mNavbar.alpha, 0f)
        alphaAnimation.duration = 300
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                mNavbar.visibility = View.INVISIBLE
                // The real finish runs as soon as the fade starts. Calling the superclass directly
                // avoids re-entering this class's finish override, which would start the animation
                // again.
                super@EditAdvancedProfileActivity.finish()
                // Both transitions are stay_animation, so the system adds no slide on top of the
                // drag layout's close animation.
                overridePendingTransition(com.obvizo.blockislandx.R.anim.stay_animation, com.obvizo.blockislandx.R.anim.stay_animation)
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        mVerticalDragLayout.forceCloseAnimation()
        mNavbar.startAnimation(alphaAnimation)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        when(requestCode) {
            // 1001 is the request code used to launch the chooser in startUploadPhotoFlow and
            // onRequestPermissionsResult.
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A URI in the result means a picked image, and it replaces the stored
                        // one. Without one, the stored capture URI is the photo and is added to
                        // the gallery. If neither exists, a generic error toast is shown.
                        if(data.data != null) {
                            mCameraPhotoUri = data.data
                        } else {
                            mCameraPhotoUri?.let {
                                ImageUtils.addMediaToGallery(this, it)
                            } ?: run {
                                Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        mCameraPhotoUri?.let {
                            ImageUtils.addMediaToGallery(this, it)
                        } ?: run {
                            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Width and height read the same dimension, so the avatar bitmap is requested
                    // at a square size.
                    val width = resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size)
                    val height = resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size)
                    val bitmap = AvatarImageHandler.setImageSize(width, height).getPhotoBitmap(mCameraPhotoUri, this)

                    // The new avatar is shown right away, before the upload below has finished.
                    mProfileImageContainer.setAvatarBitmap(bitmap)

                    // The upload starts only when a URI exists. Exceptions raised while building
                    // or starting it are caught here.
                    mCameraPhotoUri?.let {uri ->
                        try {
                            val urlFile: GBFileToUpload = GBFileToUpload(uri)
                            ClassicUserAuthenticationManager.doUpdatePhoto(urlFile)

                        } catch (e: Exception) {
                        }
                    }

                } else if(resultCode != Activity.RESULT_CANCELED) {
                    Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
                }
            }


        }
        // Cleared after every result, whatever the request code, so a later request cannot reuse
        // an old capture URI.
        mCameraPhotoUri = null
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun startUploadPhotoFlow() {
        // Only the missing permissions are requested; for example, only CAMERA when storage is
        // already granted. When both are granted, the chooser opens directly and returns the
        // capture URI to keep for onActivityResult.
        if(!PermissionsUtils.isStoragePermissionGranted() || !PermissionsUtils.isCameraPermissionGranted()) {
            val permissionsToRequest = ArrayList<String>()
            if(!PermissionsUtils.isStoragePermissionGranted()) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if(!PermissionsUtils.isCameraPermissionGranted()) {
                permissionsToRequest.add(Manifest.permission.CAMERA)
            }
            PermissionsUtils.requestMultiplePermissionFromActivity(this, permissionsToRequest.toTypedArray())
        } else {
            mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
        }

    }

    private fun startSaveProcess() {
        // An invalid form shows its field errors and sends nothing.
        if(!mFieldsContainer.isFormValid()) {
            mFieldsContainer.displayFieldError()
        } else {
            ClassicUserAuthenticationManager.doUpdateUserDetails(mFieldsContainer.getFieldsAsjsonObject())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only storage permission is checked, not grantResults. If storage is still denied, a
        // toast is shown whatever the request code. Otherwise request code 4 reopens the chooser.
        if(!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission()
        } else {
            when(requestCode) {
                4 ->
                    mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the pending capture URI, which may be null, so onCreate can restore it.
        outState.putParcelable(CAMERA_PHOTO_URI_KEY, mCameraPhotoUri)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the decrement in onStop. Tracking starts here only if it is not already
        // running.
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // Records a page view for this section on every resume.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Tracking stops only once the counter drops to 0, meaning no started screen is still
        // counted.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}

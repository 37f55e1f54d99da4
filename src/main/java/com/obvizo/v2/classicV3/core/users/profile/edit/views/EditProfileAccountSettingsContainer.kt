/*
 * A RelativeLayout that inflates the account-settings part of profile editing, then styles its
 * password and privacy rows from per-section Settings once initUI is called. Reset password opens
 * ChangePasswordAdvancedActivity. Delete account first fetches subscriptions off the main thread.
 * If a renewable Android subscription exists, a warning dialog comes first; otherwise the delete
 * confirmation shows at once. Confirming calls ClassicUserAuthenticationManager.doDelete and
 * watches the store's dispatched actions for the DeleteAccount API response before navigating
 * away.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.app.AlertDialog
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditProfileAccountSettingsContainer : RelativeLayout {

    /**
     * Set by initUI and read again later by the reset-password click listener; null until initUI
     * runs.
     */
    private var mSectionId: String? = null

    /**
     * Each of the three constructors inflates the same layout into this view. This makes sure the
     * child views exist before initUI looks them up by id.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_account_settings_container,
                this,
                true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_account_settings_container,
                this,
                true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_account_settings_container,
                this,
                true)
    }

    /**
     * Call this after construction. It finds every child by id in the inflated layout, so calling
     * it again reapplies styles and replaces both click listeners.
     */
    fun initUI(sectionId: String?) {
        mSectionId = sectionId

        val isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId)

        val containerLayout = findViewById<GBLinearLayout>(R.id.edit_account_container)
        containerLayout.setIsRtl(isRTL)

        val passwordTextView = findViewById<GBTextView>(R.id.tv_password)
        passwordTextView.setGBSettingsFont(Settings.getGbsettingsSectionsProfileEditionTitleFont(
                mSectionId))
        passwordTextView.text = Languages.getProfileV3EditPassword()

        val resetPasswordButton = findViewById<GBButtonIcon>(R.id.reset_password_btn)
        val passwordButton = Settings.getGbsettingsSectionsProfileEditionPasswordButton(
                mSectionId)
        val resetPasswordButtonStyleHelper: GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(
                resetPasswordButton)
        resetPasswordButtonStyleHelper.styleButtonWithLevel(3,
                passwordButton)
        // Five dp is converted to pixels once and used for all four sides of the reset button.
        val paddingSize = UiUtils.convertDpToPixel(5f)
        resetPasswordButton.setPadding(paddingSize,
                paddingSize,
                paddingSize,
                paddingSize)
        resetPasswordButton.text = Languages.getProfileV3ResetPassword()
        resetPasswordButton.setOnClickListener {
            // Uses the stored field, so the section id passed to initUI reaches the password
            // screen.
            ChangePasswordAdvancedActivity().startActivity(getContext(), mSectionId)
        }

        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        val privacyTextView = findViewById<GBTextView>(R.id.tv_privacy)
        privacyTextView.setGBSettingsFont(Settings.getGbsettingsSectionsProfileEditionTitleFont(
                mSectionId))
        privacyTextView.text = Languages.getProfileV3EditPrivacy()

        val deleteAccountButton = findViewById<GBButtonIcon>(R.id.delete_account_btn)
        val deleteAccountButtonSettings = Settings.getGbsettingsSectionsProfileEditionDeleteAccountButton(
                mSectionId)
        val deleteAccountButtonStyleHelper: GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(
                deleteAccountButton)
        deleteAccountButtonStyleHelper.styleButtonWithLevel(3,
                deleteAccountButtonSettings)
        UiUtils.increaseTouchArea(deleteAccountButton)
        deleteAccountButton.text = Languages.getProfileV3EditDeleteAccount()

        // Warn first if the user still has a renewable Android subscription
        deleteAccountButton.setOnClickListener {
            // The subscription request runs on Dispatchers.IO. Each dialog is shown back on
            // Dispatchers.Main through withContext, since dialogs must be created on the UI
            // thread.
            CoroutineScope(Dispatchers.IO).launch {
                val subscriptions = GBSubscriptionManager.getSubscriptionsFromAPI()
                subscriptions.forEach {
                    // The first match wins. For example, with a renewable iOS subscription
                    // followed by a renewable Android one, only the Android SKU reaches the
                    // warning. return@launch then ends the coroutine so the plain confirmation is
                    // not also shown.
                    if (it.isRenewable && it.platform == GBApiSubscription.PlatformType.ANDROID) {
                        withContext(Dispatchers.Main) { showDeleteSubscriberAccountWarningDialog(it.productSku) }
                        return@launch
                    }
                }
                // Reached when nothing matches, including an empty subscription list.
                withContext(Dispatchers.Main) { showDeleteAccountDialog() }
            }
        }
    }

    /**
     * Offers two ways forward. The positive button opens the Play Store page for the subscription
     * SKU. The negative button closes this dialog and continues to the normal delete confirmation,
     * so the user can still delete while subscribed.
     */
    internal fun showDeleteSubscriberAccountWarningDialog(productSku: String) {
        val alertDialogBuilder = AlertDialog.Builder(getContext())
        alertDialogBuilder.setMessage(Languages.getProfileV3EditDeleteAccountSubscriptionsPopup())
        alertDialogBuilder.setPositiveButton(Languages.getProfileV3EditDeleteAccountSubscriptionsManage()) { dialog, _ ->
            IntentUtils.openPlayStoreSubscription(getContext(), productSku)
        }
        alertDialogBuilder.setNegativeButton(Languages.getProfileV3EditDeleteAccountSubscriptionsConfirm()) { dialog, _ ->
            dialog.dismiss()
            showDeleteAccountDialog()
        }
        alertDialogBuilder.show()
    }

    internal fun showDeleteAccountDialog() {
        val alertDialogBuilder = AlertDialog.Builder(getContext())
        alertDialogBuilder.setTitle(Languages.getProfileV3EditDeleteAccountConfirmTitle())
        alertDialogBuilder.setMessage(Languages.getProfileV3EditDeleteAccountConfirmSubtitle())
        // Deletion is only started here. Its result comes back asynchronously through the store's
        // action stream rather than as a return value.
        alertDialogBuilder.setPositiveButton(Languages.getProfileV3EditDeleteAccountConfirmOk()) { dialog, which ->
            ClassicUserAuthenticationManager.doDelete()
            // The hosting context is cast to LifecycleOwner, so this view must live in a context
            // that implements it. Otherwise the cast throws when the user confirms.
            UserV3StoreManagement.onActionDispatched()
                .observe(
                getContext() as LifecycleOwner, Observer { action ->
                    if(action is Actions.OnAPIResponse) {
                        // Only the DeleteAccount response is acted on, and other dispatched
                        // actions are ignored. On success the app opens the first section; the
                        // dialog is dismissed whether or not the request succeeded.
                        if (action.apiRequestType == APIRequestType.DeleteAccount) {
                            if (action.requestSuccess) {
                                GBLinkNavigationController.openLinkFirstSection(getContext(), false)
                            }
                            dialog.dismiss()
                        }
                    }
                }
            )
        }
        // Cancelling only closes the dialog; nothing has been requested at this point.
        alertDialogBuilder.setNegativeButton(Languages.getProfileV3EditDeleteAccountConfirmCancel()) { dialog, which -> dialog.dismiss() }
        alertDialogBuilder.show()
    }
}

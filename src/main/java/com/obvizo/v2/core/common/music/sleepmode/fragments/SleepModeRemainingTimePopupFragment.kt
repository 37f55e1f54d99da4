/*
 * Shows a full-screen dialog with the time left on the running sleep timer and a button to stop
 * it. The section id comes in through the arguments bundle built by newInstance and is read in
 * onCreate. onViewCreated then uses it for every colour and font. Two selectors from the
 * sleep-mode store feed the view: remaining time rewrites the countdown text, and a STOPPED status
 * closes the dialog. Tapping the dimmed layer outside the card also dismisses it.
 */
package com.obvizo.v2.core.common.music.sleepmode.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class SleepModeRemainingTimePopupFragment : DialogFragment() {

    /**
     * Stays null when there is no host activity or no arguments at onCreate, and the Settings
     * lookups then receive null.
     */
    private var mSectionId: String? = null

    /**
     * Assigned in onViewCreated before handleSelectedTime's sibling handleSleepModeSelectors runs,
     * because the remaining-time observer writes to it.
     */
    lateinit var mTvRemainingTime: GBTextView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (activity != null) {
            if (arguments != null) {
                mSectionId = requireArguments().getString(SECTION_ID)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with a null parent, so the root's XML layout params are not applied. onStart
        // sizes the window instead.
        val view: ViewGroup = inflater.inflate(LAYOUT_ID, null, false) as ViewGroup

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dismissLayer = view.findViewById<View>(R.id.dismiss_layer)
        val remainingTimePopup = view.findViewById<LinearLayout>(R.id.remaining_time_popup)
        val tvRemainingTimeInfo = view.findViewById<GBTextView>(R.id.tv_remaining_time_info)
        val remainingTimeContainer = view.findViewById<LinearLayout>(R.id.remaining_time_container)
        val btnStopTimer = view.findViewById<GBButtonIcon>(R.id.btn_stop_timer)
        mTvRemainingTime = view.findViewById(R.id.tv_remaining_time)

        dismissLayer.setOnClickListener {
            dismiss()
        }
        // A transparent background color falls back to white
        remainingTimePopup.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Settings.getGbsettingsBackgroundcolor()).let { if (it == Color.TRANSPARENT) Color.WHITE else it })
        tvRemainingTimeInfo.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId))
        tvRemainingTimeInfo.text = Languages.getLivePlusSleepModeWillTurnOff()

        // The rounded box uses the section's player tint at 0.18 opacity, while the countdown text
        // below uses the full tint.
        remainingTimeContainer.background = UiUtils.createRoundedBackground(UiUtils.addOpacity(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId), 0.18f), 0, true)
        mTvRemainingTime.setTextColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId))

        GBButtonGlobalStyleHelper.startHelperButton(btnStopTimer)
            .styleButtonWithLevel(1, Settings.getGbsettingsSleepModeSaveButton())
        btnStopTimer.text = Languages.getLivePlusSleepModeStopSleepMode()
        // The click only dispatches the stop and logs live_sleep_off with the section's sound
        // parameters. It does not dismiss; the dialog closes when the STOPPED observer fires.
        btnStopTimer.setOnClickListener {
            SleepModeStoreDispatcher.stopTimer()
            StatsManager.getInstance().trackEventCustomParams("live_sleep_off", SoundStatsUtils.buildLivePlusSoundEvent(mSectionId))
        }

        handleSleepModeSelectors()
    }

    /**
     * Both observers use the fragment itself as lifecycle owner. The remaining-time value is
     * rendered through Utils.milliSecondsToTimer.
     */
    private fun handleSleepModeSelectors() {
        SleepModeStoreManagement.selectorStore.selectorRemainingTime()
            .observe(this) {
                mTvRemainingTime.text = Utils.milliSecondsToTimer(it)
            }

        SleepModeStoreManagement.selectorStore.selectorTimerStatus()
            .observe(this) {
                if (it == TimerStatus.STOPPED) {
                    dismiss()
                }
            }
    }

    /**
     * Removes the title bar and makes the window background transparent, so only the inflated
     * layout and its dismiss layer show. requestFeature has to run here, before the dialog's
     * content view is set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Set after super.onStart() has shown the dialog. MATCH_PARENT in both directions lets the
        // dismiss layer cover the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {

        val TAG: String = SleepModeRemainingTimePopupFragment::class.java.simpleName

        private val LAYOUT_ID = R.layout.sleep_mode_remaining_time_popup_fragment
        private const val SECTION_ID: String = "SECTION_ID"

        /**
         * The id travels in the arguments bundle rather than a constructor, so the system can
         * recreate the fragment with it.
         */
        fun newInstance(sectionId: String): SleepModeRemainingTimePopupFragment {
            val fragment = SleepModeRemainingTimePopupFragment()
            val bundle = Bundle()
            bundle.putString(SECTION_ID, sectionId)
            fragment.arguments = bundle

            return fragment
        }
    }
}

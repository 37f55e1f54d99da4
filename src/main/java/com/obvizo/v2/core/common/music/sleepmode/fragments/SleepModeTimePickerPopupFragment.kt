/*
 * Lets the user pick a sleep duration in hours and minutes, capped at 24 hours, then starts the
 * sleep timer, logs the choice and starts the section's live playlist when needed. Section and
 * playlist ids come from the arguments bundle built by newInstance. The section id styles the card
 * and the picker, and both ids go to the player. The start button runs handleSelectedTime. That
 * method converts the picked time to milliseconds, dispatches it to the store, records
 * live_sleep_on with the duration in seconds, calls playPlaylist and closes the dialog last.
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
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.concurrent.TimeUnit

class SleepModeTimePickerPopupFragment : DialogFragment() {

    /**
     * Both ids stay null when there is no host activity or no arguments at onCreate. In that case
     * playPlaylist throws on mSectionId!!.
     */
    private var mSectionId: String? = null
    private var mPlaylistId: String? = null

    /**
     * Assigned in onViewCreated and read only by handleSelectedTime from the start button's click.
     */
    lateinit var mTimePicker: GBUITimePicker

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (activity != null) {
            if (arguments != null) {
                mSectionId = requireArguments().getString(SECTION_ID)
                mPlaylistId = requireArguments().getString(PLAYLIST_ID)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: ViewGroup = inflater.inflate(LAYOUT_ID, null, false) as ViewGroup

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dismissLayer = view.findViewById<View>(R.id.dismiss_layer)
        val timePickerPopup = view.findViewById<View>(R.id.time_picker_popup)
        val tvTimerPickerInfo = view.findViewById<GBTextView>(R.id.tv_time_picker_info)
        val btnStartTimer = view.findViewById<GBButtonIcon>(R.id.btn_start_timer)
        mTimePicker = view.findViewById(R.id.sleep_mode_time_picker)

        dismissLayer.setOnClickListener {
            dismiss()
        }
        (timePickerPopup as LinearLayout).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Settings.getGbsettingsBackgroundcolor()))
        tvTimerPickerInfo.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId))
        tvTimerPickerInfo.text = Languages.getLivePlusSleepModeTurnOff()

        GBButtonGlobalStyleHelper.startHelperButton(btnStartTimer)
            .styleButtonWithLevel(1, Settings.getGbsettingsSleepModeSaveButton())
        btnStartTimer.text = Languages.getLivePlusSleepModeStartSleepMode()
        btnStartTimer.setOnClickListener {
            handleSelectedTime()
        }

        // The seconds column is turned off, yet handleSelectedTime still adds whatever seconds
        // value the picker returns.
        mTimePicker.enableSeconds(false)
        // The configured default is taken as a count of minutes. For example, 90 opens the picker
        // at 1 h 30 min.
        mTimePicker.setCurrentTime(GBUITimePicker.GBUITime.newFromMinutes(Settings.getGbsettingsSleepModeDefaultValue()))
        val labelsFontSize = resources.getDimensionPixelOffset(R.dimen.live_player_sleep_mode_popup_picker_text_size).toFloat()
        // Separators use the same size as the digit pickers.
        val labelsFontSizeSeparator = labelsFontSize

        mTimePicker.setPickersFont(GBUIFont(null, GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)), labelsFontSize))

        mTimePicker.setSeparatorsFont(GBUIFont(null, GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)), labelsFontSizeSeparator))

        // Unit labels use a fixed 15f size rather than the dimension resource.
        mTimePicker.setLabelsFont(GBUIFont(null, GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId)), 15f))

        mTimePicker.setHighlightColor(GBUIColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsPlayertintcolor(mSectionId), 0.18f)))
        // With a 24-hour cap, the longest duration handleSelectedTime can produce is 86,400,000
        // ms.
        mTimePicker.setMaxTime(GBUITimePicker.GBUITime.newFromHours(24))
    }

    /**
     * Worked example: 1 h 30 min 0 s gives 90 minutes, then 5,400 seconds, then 5,400,000 ms, and
     * the stats event carries "5400". The arithmetic stays in Int until the multiply by 1000L,
     * which the 24-hour cap keeps far from overflow.
     */
    private fun handleSelectedTime() {
        val selectedTime = mTimePicker.getSelectedTime()
        val durationInMinutes = selectedTime.hours * 60 + selectedTime.minutes
        val durationInSeconds = durationInMinutes * 60 + selectedTime.seconds
        val durationInMillis = durationInSeconds * 1000L

        SleepModeStoreDispatcher.startTimer(durationInMillis)

        val map = SoundStatsUtils.buildLivePlusSoundEvent(mSectionId)
        map.put("sleep_duration", TimeUnit.MILLISECONDS.toSeconds(durationInMillis).toString())
        StatsManager.getInstance().trackEventCustomParams("live_sleep_on", map)

        // Playback starts after the timer is dispatched, and dismiss comes only after both.
        playPlaylist()
        dismiss()
    }

    private fun playPlaylist() {
        // A null state means no player state has been published yet, which takes the else branch
        // and starts the playlist.
        val state = GBSoundPlayerManager.playerStateLiveData.value

        // Only restart playback when this section's playlist isn't already the current one
        if (state != null && GBSoundPlayerManager.isSectionCurrentPlaylist(mSectionId)) {
            // Even when this section is current, an empty sound-id list means nothing is loaded.
            // The playlist is then started without a stop first.
            if (GBSoundPlayerManager.getPlaylistSoundIds().isEmpty()) {
                GBSoundPlayerManager.playLivePlaylist(mSectionId!!, mPlaylistId)
            }
        } else {
            // Stops whatever is playing before loading this section's playlist. mSectionId!!
            // throws if the id was never read from arguments.
            GBSoundPlayerManager.stop()
            GBSoundPlayerManager.playLivePlaylist(mSectionId!!, mPlaylistId)
        }
    }

    /**
     * Drops the title bar and clears the window background, the same setup as the remaining-time
     * popup.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart() has shown the dialog, so the full-screen size takes effect
        // and the dismiss layer covers the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {

        val TAG: String = SleepModeTimePickerPopupFragment::class.java.simpleName

        private val LAYOUT_ID = R.layout.sleep_mode_timer_picker_popup_fragment
        private const val SECTION_ID: String = "SECTION_ID"
        private const val PLAYLIST_ID: String = "PLAYLIST_ID"

        /**
         * Both ids go into the arguments bundle so they survive the system recreating the
         * fragment.
         */
        fun newInstance(sectionId: String, playlistId: String): SleepModeTimePickerPopupFragment {
            val fragment = SleepModeTimePickerPopupFragment()
            val bundle = Bundle()
            bundle.putString(SECTION_ID, sectionId)
            bundle.putString(PLAYLIST_ID, playlistId)
            fragment.arguments = bundle

            return fragment
        }
    }
}

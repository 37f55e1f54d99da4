/*
 * Opens the two sleep-mode dialogs by adding a fresh fragment instance to the host activity's
 * fragment manager under that fragment's class-name tag, without a back-stack entry.
 */
package com.obvizo.v2.core.common.music.sleepmode

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeRemainingTimePopupFragment
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeTimePickerPopupFragment

object SleepModePopupManager {

    private val TAG: String = SleepModePopupManager::class.java.simpleName

    fun initializeTimeRemainingPopup(context: Context, sectionId: String) {
        // The cast throws ClassCastException unless the context is a FragmentActivity.
        // commitAllowingStateLoss lets the add go through after the activity's state is saved, and
        // the popup can then be lost on restore. Nothing checks for an instance already shown
        // under the same tag.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        fragmentManager
            .beginTransaction()
            .add(SleepModeRemainingTimePopupFragment.newInstance(sectionId), SleepModeRemainingTimePopupFragment.TAG)
            .commitAllowingStateLoss()
    }

    fun initializeTimePickerPopup(context: Context, sectionId: String, playlistId: String) {
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        fragmentManager
            .beginTransaction()
            .add(SleepModeTimePickerPopupFragment.newInstance(sectionId, playlistId), SleepModeTimePickerPopupFragment.TAG)
            .commitAllowingStateLoss()
    }
}

package com.obvizo.v2.core.common.views.videoplayers

import android.app.Activity
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

object GBPiPVideoManager {

//region enums class
    enum class VideoState {
        VIDEO_PLAYING, //! playing
        VIDEO_PAUSE, //! onPause
        VIDEO_ENDED, //! end
        UNKNOW //! reset and default
    }

    enum class PiPAction {
        ENTER_VIDEO_PIP, //! enter in picture in picture
        EXIT_VIDEO_PIP, //! exit picture in picture
        PLAY_VIDEO_PIP, //! onPlay pip button in pip mode
        PAUSE_VIDEO_PIP, //! onPause pip button in pip mode
        UNKNOWN //! reset and default
    }
    //endregion

    private val blackListActivities = arrayOf(
        YoutubePlayerActivity::class.java,
        DailymotionVideoPlayerActivity::class.java
    )

    /**
     * Weak reference so holding the PiP activity here never keeps it alive after it is destroyed.
     */
    private var mActivityInPiPRef: WeakReference<Activity>? = null
    private var mVideoStateLiveData = MutableLiveData(VideoState.UNKNOW)
    private var mPiPActionLiveData = MutableLiveData(PiPAction.UNKNOWN)

    val videoStateLiveData: LiveData<VideoState>
        get() = mVideoStateLiveData

    val piPActionLiveData: LiveData<PiPAction>
        get() = mPiPActionLiveData

    fun setPiPAction(pipAction: PiPAction) {
        // Assigning value must happen on the main thread, as required by LiveData.
        mPiPActionLiveData.value = pipAction
    }

    fun setVideoState(videoState: VideoState) {
      mVideoStateLiveData.value = videoState
    }
    /**
    * If the started activity is a blacklisted one, the PIP is removed automatically
    **/
    fun onLifeCycleStart(activity: Activity) {
        // Only the first matching class matters; any match removes the current PiP activity.
        blackListActivities.forEach { activityClass ->
            if (activityClass.isInstance(activity)) {
                removeActivityInPiP()
                return
            }
        }
    }
    /**
     * used to kill the activity [mActivityInPiPRef] if already exists and finish.
     * Reset the livedata and set [mActivityInPiPRef] to null
     * */
    fun removeActivityInPiP() {
        mActivityInPiPRef?.get()?.apply {
            if (!isFinishing) {
                finish()
            }
        }
        // The existing LiveData instances are reset to their default values, so observers
        // attached through the getters keep receiving updates.
        mVideoStateLiveData.value = VideoState.UNKNOW
        mPiPActionLiveData.value = PiPAction.UNKNOWN
        mActivityInPiPRef = null
    }

    fun setActivityInPiP(activity: Activity) {
        // Only one activity is tracked in PiP at a time; any previous one is finished first.
        removeActivityInPiP()
        mActivityInPiPRef = WeakReference(activity)
    }

    /**
     * Check if the devices as the right capabilities and if the PiP is enabled in the settings
     * @return true if the manager supports the PiP, else return false
     */
    fun isPiPAvailable(): Boolean {
        // Requires API 26+, PiP not disabled in settings, and the device reporting the
        // picture-in-picture feature.
        return  Utils.hasOreo_API26()
                && !Settings.getGbsettingsDisablePipAndroid()
                && GBApplication.getAppContext().packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }
}

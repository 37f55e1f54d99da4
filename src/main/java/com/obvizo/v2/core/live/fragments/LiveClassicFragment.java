/*
 * Base for live-radio screens that check every minute whether the section is on air, using a
 * schedule kept in Settings, and pass the answer to the subclass through manageIsLiveUI. The
 * scheduling fields are read from Settings by mSectionId, in recoverBundle or loadSettings. Only
 * the plugin and live-off flags travel in the fragment arguments. onResume starts a repeating
 * Timer task that posts the check to the Handler, onPause cancels it and onDestroy ends the Timer.
 * handlePlayButton switches the shared GBSoundPlayerManager between stopping, resuming and
 * starting the section's live playlist.
 */
package com.obvizo.v2.core.live.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LiveClassicFragment extends SimpleNavbarFragment {

    private static final String TAG = LiveClassicFragment.class.getSimpleName();

    /**
     * Three groups: the text up to src=", the image URL, and the closing quote, so a replacement
     * can change group 2 alone.
     */
    protected final String IMR_SRC_PATTERN = "(<img.*?src=\")(.+?)(\")";

    protected static int FADE_IN_TIME = 100;

    protected boolean mLiveOffDescriptionEnabled;
    protected boolean mIsFromPlugin = false;
    protected boolean mSchedulingEnabled;


    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;
    private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    private Integer[] mSchedulingDayweek;
    private int mSchedulingDaymonth;
    private String mSchedulingTimezone;

    /**
     * Cancelled in onDestroy, after which it accepts no new tasks.
     */
    private final Timer updateLiveTimer = new Timer();
    private final Handler updateLiveHandler = new Handler();
    private TimerTask mUpdateLiveTask;


    public LiveClassicFragment() {
        super();
        // A newly constructed fragment has no arguments yet, so getArguments() is null here and
        // the branch in recoverBundle is skipped.
        recoverBundle(getArguments());
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        // The superclass runs first, before the Settings lookups below read mSectionId.
        super.recoverBundle(savedInstanceState);
        if (savedInstanceState != null) {
            mIsFromPlugin = savedInstanceState.getBoolean("isFromPlugin", false);
            mLiveOffDescriptionEnabled = savedInstanceState.getBoolean("liveOffDescriptionHtmlEnabled", false);

            // For a plugin-launched screen the scheduling fields are not read here and keep their
            // current values.
            if (!mIsFromPlugin) {
                mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
                mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
                mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
                mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
                mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
                mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
                mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
                mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
                mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);
            }
        }
    }

    /**
     * Stores only the two flags; the scheduling fields are read again from Settings when the
     * bundle is recovered.
     */
    protected void saveBundle() {
        Bundle savedStateBundle = createOrGetBundle();
        savedStateBundle.putBoolean("isFromPlugin", mIsFromPlugin);
        savedStateBundle.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
        setArguments(savedStateBundle);
    }

    public void loadSettings() {
        // Unlike recoverBundle, this reads every setting whatever mIsFromPlugin holds, then writes
        // the flags back to the arguments.
        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(mSectionId);
        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
        mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);

        saveBundle();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showBackButton(mIsFromPlugin || mShowBackButton); // navbar's back button decided now
        return view;
    }

    /**
     * Compares only the time of day on the day dayOffset days from targetDate's (0 for the slot
     * that begins that day, -1 for the one that began the day before); both ends are exclusive.
     * Example: 22:00 to 02:00 moves the end to 02:00 of the next day, so 23:30 is inside the slot
     * of its day, and 01:00 inside the slot of the day before.
     */
    private boolean isDateBetween(Calendar targetDate, int dayOffset, int startHour, int startMinute, int endHour, int endMinute) {
        // Working on clones leaves targetDate unchanged, so the caller can reuse it for the second
        // call with another offset.
        Calendar startTime = (Calendar) targetDate.clone();
        Calendar endTime = (Calendar) targetDate.clone();
        startTime.add(Calendar.DATE, dayOffset);
        endTime.add(Calendar.DATE, dayOffset);

        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, startMinute);
        startTime.set(Calendar.SECOND, 0);

        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinute);
        endTime.set(Calendar.SECOND, 0);

        GBLog.d(TAG, String.format("Now %s Start %s End %s", targetDate, startTime, endTime));

        // Handle enddate < startdate case: add a day
        if (startTime.after(endTime))
            endTime.add(Calendar.DATE, 1);


        // Strict comparisons leave the exact start and end instants outside the slot.
        return targetDate.after(startTime) && targetDate.before(endTime);
    }

    /**
     * Returns true when scheduling is off or the frequency is not one of the four handled. The
     * start and end times are expected as hour:minute strings, split on the colon.
     */
    private boolean checkIfLiveIsOn() {


        if (mSchedulingEnabled) {

            int startTimeHour = Integer.valueOf(mStartTime.split(":")[0]);
            int startTimeMinutes = Integer.valueOf(mStartTime.split(":")[1]);

            int endTimeHour = Integer.valueOf(mEndTime.split(":")[0]);
            int endTimeMinutes = Integer.valueOf(mEndTime.split(":")[1]);

            // The hour, weekday and day of month of now are read in the schedule's time zone; an
            // unknown zone ID gives GMT.
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone(mSchedulingTimezone));

            switch (mSchedulingFrequency) {
                case SINGLE:
                    SimpleDateFormat format = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
                    format.setTimeZone(TimeZone.getTimeZone(mSchedulingTimezone));

                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // On a parse failure, start and end keep the moment they were created, which
                    // is no earlier than now, so this case returns false.
                    try {
                        start.setTime(format.parse(String.format("%s %s", mStartDate, mStartTime)));
                        end.setTime(format.parse(String.format("%s %s", mEndDate, mEndTime)));
                    } catch (ParseException e) {
                        GBLog.e(TAG, "problem parsing date", e);
                    }

                    // Handle enddate < startdate case: add a day
                    if (start.after(end))
                        end.add(Calendar.DATE, 1);

                    if (now.after(start) && now.before(end))
                        return true;
                    break;
                case DAILY:
                    // At 01:00 with a 22:00 to 02:00 slot, the first check fails and the second,
                    // against the slot of the day before, succeeds.
                    return isDateBetween(now, 0, startTimeHour, startTimeMinutes, endTimeHour, endTimeMinutes)
                            || isDateBetween(now, -1, startTimeHour, startTimeMinutes, endTimeHour, endTimeMinutes);
                case WEEKLY:
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so mSchedulingDayweek
                    // must use the same numbers to match.
                    int currentWeekday = now.get(Calendar.DAY_OF_WEEK);
                    Calendar yesterday = (Calendar) now.clone();
                    yesterday.add(Calendar.DATE, -1);
                    // Example: a Friday slot from 22:00 to 02:00 and now Saturday 01:00;
                    // yesterday's weekday is Friday and the offset -1 window holds, so this
                    // returns true.
                    for (int each : mSchedulingDayweek) {
                        GBLog.d(TAG, "" + each + " " + currentWeekday);
                        if (each == currentWeekday && isDateBetween(now, 0, startTimeHour, startTimeMinutes, endTimeHour, endTimeMinutes))
                            return true;
                        // the part after midnight of a slot that began the day before
                        if (each == yesterday.get(Calendar.DAY_OF_WEEK) && isDateBetween(now, -1, startTimeHour, startTimeMinutes, endTimeHour, endTimeMinutes))
                            return true;
                    }
                    break;
                case MONTHLY:
                    GBLog.d(TAG, "Day month " + mSchedulingDaymonth + " " + now.get(Calendar.DATE));
                    // Same two-step check as WEEKLY, matching the day of the month instead of the
                    // weekday.
                    if (now.get(Calendar.DATE) == mSchedulingDaymonth && isDateBetween(now, 0, startTimeHour, startTimeMinutes, endTimeHour, endTimeMinutes))
                        return true;
                    Calendar dayBefore = (Calendar) now.clone();
                    dayBefore.add(Calendar.DATE, -1);
                    // the part after midnight of a slot that began the day before
                    if (dayBefore.get(Calendar.DATE) == mSchedulingDaymonth && isDateBetween(now, -1, startTimeHour, startTimeMinutes, endTimeHour, endTimeMinutes))
                        return true;
                    break;
                default:
                    return true;
            }

            return false;
        } else { // no schedule => always live
            return true;
        }
    }

    /**
     * Receives the result of checkIfLiveIsOn on the Handler's thread, once on resume and then
     * every minute until pause.
     */
    protected abstract void manageIsLiveUI(boolean isLive);

    /**
     * If this section's playlist is the current one: playing stops; paused or stopped resumes, or
     * restarts the live playlist when it holds no sound IDs; any other status leaves the player as
     * is. Otherwise whatever is playing stops and the section's live playlist starts.
     */
    protected void handlePlayButton(final String sectionId) {
        GBSoundPlayerManager mgr = GBSoundPlayerManager.INSTANCE;
        final PlayerState state = mgr.getPlayerStateLiveData().getValue();
        if (state != null && mgr.isSectionCurrentPlaylist(sectionId)) {
            switch (state.getStatus()) {
                case PLAYING:
                    mgr.stop();
                    break;
                case PAUSED:
                case STOPPED:
                    if (mgr.getPlaylistSoundIds().isEmpty()) {
                        mgr.playLivePlaylist(sectionId, sectionId);
                    } else {
                        mgr.resume();
                    }
                    break;
            }
        } else {
            mgr.stop();
            mgr.playLivePlaylist(sectionId, sectionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Timer thread cannot touch views, so each check is posted to the Handler of the
        // thread that built the fragment. Each call to onResume schedules another task on the same
        // Timer, and onPause cancels it.
        mUpdateLiveTask = new TimerTask() {
            @Override
            public void run() {
                updateLiveHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        manageIsLiveUI(checkIfLiveIsOn());
                    }
                });
            }
        };
        updateLiveTimer.schedule(mUpdateLiveTask, 0, 60 * 1000); // immediately and every minute after
    }

    @Override
    public void onPause() {
        // Cancelling the task and clearing queued posts keeps manageIsLiveUI from running after
        // pause.
        if (mUpdateLiveTask != null) {
            mUpdateLiveTask.cancel();
            mUpdateLiveTask = null;
        }
        updateLiveHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Ends the Timer's background thread together with the fragment.
        updateLiveTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Live screens always use the collapsed navbar.
        return true;
    }
}

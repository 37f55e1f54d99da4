/*
 * Feeds an expandable list of events grouped by day. The constructor reads the section's display
 * settings once (fonts, colours, thumb, border and divider options, the repeat flag and the
 * right-to-left flag) and keeps a reference to the caller's event list. refreshDateGroups must
 * then be called, and called again whenever that list changes, to build mGroupLists and the
 * matching labels in mGroupDates. Every count and view getter reads only those two lists. Group
 * rows are date headers and child rows are event cells. In repeat mode, timed events that run past
 * their day are copied into the groups of the following days.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.core.events.list.views.EventListExpandableDateCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsListExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Grouping compares each event only with the last one of the current group, so events of the
     * same day must be adjacent in this list to share a group.
     */
    private List<GBEvent> mEventsList;
    /**
     * Index-parallel with mGroupDates: group i is labelled by mGroupDates.get(i).
     */
    private List<List<GBEvent>> mGroupLists;
    private boolean mRepeatEvents = false;

    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;

    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;

    private int mCellBackgroundColor;
    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;
    private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    protected String mSectionId;

    // Timeline
    private int mTimelineBackgroundSelectedColor;
    private Typeface mTimelineTypeface;
    private int mTimelineColor;
    private int mTimelineInfosSelectedColor;
    private int mTimelineInfosColor;
    private Typeface mTimelineInfosTypeface;
    private int mTimelineSelectedColor;
    private boolean mIsRtl = false;


    private List<String> mGroupDates = new ArrayList<String>();
    /**
     * Set in getChildView whenever a new child cell is created, from whether the border colour is
     * non-zero. getGroupView reads it as it was left.
     */
    private boolean showBorder;

    public EventsListExpandableAdapter(Context context, String sectionId, List<GBEvent> eventsList){
        super();

        mGroupLists =  new ArrayList<List<GBEvent>>();

        mContext = context;
        mSectionId = sectionId;
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        // The list background opacity is applied here and again to the selected timeline
        // background colour.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        // Timeline
        mTimelineBackgroundSelectedColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsCellselectedcolor(sectionId), opacity);
        mTimelineTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(sectionId));
        mTimelineColor = Settings.getGbsettingsSectionsTimelinefontColor(sectionId);
        mTimelineInfosSelectedColor = Settings.getGbsettingsSectionsInfostimelineoncolor(sectionId);
        mTimelineInfosColor = Settings.getGbsettingsSectionsInfostimelinefontColor(sectionId);
        mTimelineInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfostimelinefontUrl(sectionId));
        mTimelineSelectedColor = Settings.getGbsettingsSectionsTimelineoncolor(sectionId);
        mRepeatEvents = Settings.getGbsettingsSectionsRepeatevents(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mEventsList = eventsList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Create EventList to group events that take place on the same day
     */
    public void refreshDateGroups(){

        // Both lists are cleared first, so an empty event list leaves zero groups.
        mGroupLists.clear();
        mGroupDates.clear();

        if(mEventsList.size() == 0)
            return;

        // The current time is taken once, so every event is compared with the same instant.
        Date dateNow = new Date();

        List<GBEvent> groups = new ArrayList<GBEvent>();
        List<GBEvent> eventsToRepeat = new ArrayList<GBEvent>();

        for(GBEvent currentEvent : mEventsList){
            if(groups.isEmpty()){
                groups.add(currentEvent);
                continue;
            }

            GBEvent previousEvent = groups.get(groups.size() - 1);
            Date dateCurrent = currentEvent.getDateObject(currentEvent.getSortDate());
            // True keeps the current event in the current group. That happens when its sort date
            // is in the past, is today, or its when string matches the previous event's when
            // string, ignoring case. So all past and today's events collapse into the first group.
            // For example, events dated yesterday, today, tomorrow, tomorrow and the day after,
            // where only the two tomorrow events share a when string, give the groups [yesterday,
            // today], [tomorrow, tomorrow] and [day after].
            boolean isGroupEnded =
                    dateCurrent.before(dateNow) ||
                    DateUtils.isToday(dateCurrent.getTime()) ||
                    previousEvent.getWhenString().equalsIgnoreCase(currentEvent.getWhenString());

            // The closing group is labelled with getGroupDate of its last event.
            if(!isGroupEnded){

                if(!mRepeatEvents){
                    // A copy is stored because groups is cleared and refilled for the next day.
                    mGroupLists.add(new ArrayList<GBEvent>(groups));
                    mGroupDates.add(previousEvent.getGroupDate());
                } else {
                    // Events carried over from earlier days are put in front of the day's own
                    // events before the copy is stored.
                    groups.addAll(0, eventsToRepeat);
                    mGroupLists.add(new ArrayList<GBEvent>(groups));
                    mGroupDates.add(previousEvent.getGroupDate());

                    //get the date of the group
                    Date dateOfGroup = currentEvent.getDateObject(mGroupDates.get(mGroupDates.size()-1));

                    //get list of events for next day
                    eventsToRepeat = getEventsToRepeat(groups, dateOfGroup);

                    //Add a day
                    long numberOfMillisecondInOneDay = 1000 * 60 * 60 * 24;
                    // dateOfGroup was parsed from the label just stored, and the carried events
                    // are the group's timed events that end on a later day. The date now moves
                    // forward by 86,400,000 ms to the next day.
                    dateOfGroup.setTime(dateOfGroup.getTime() + numberOfMillisecondInOneDay);

                    //Repeat new group
                    Date endEvent = currentEvent.getDateObject(currentEvent.getSortDate());
                    // Emits one group per day for still-running carried events, until the day of
                    // the current event is reached or none remain. Trace: a group of the 3rd holds
                    // a timed event E ending on the 6th, and the current event is on the 7th. The
                    // loop emits [E] for the 4th, 5th and 6th. On the 6th, E ends the same day,
                    // drops out, and the loop stops.
                    while(!eventsToRepeat.isEmpty() && !org.apache.commons.lang3.time.DateUtils.isSameDay(endEvent, dateOfGroup)){
                        // Stored without copying. The next filtering step replaces eventsToRepeat
                        // with a new list, so the stored group is not changed afterwards.
                        mGroupLists.add(eventsToRepeat);

                        // Repeated days are labelled by formatting dateOfGroup, while other labels
                        // come from the events' own date strings.
                        String dateStr = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(dateOfGroup);
                        mGroupDates.add(dateStr);

                        eventsToRepeat = getEventsToRepeat(eventsToRepeat, dateOfGroup);

                        //Next day
                        dateOfGroup.setTime(dateOfGroup.getTime() + numberOfMillisecondInOneDay);
                    }
                }

                groups.clear();
            }

            groups.add(currentEvent);
        }

        // The last group is added only after the loop. In repeat mode the events still carried are
        // put in front of it, and its label is getSortDate of its last event rather than
        // getGroupDate.
        if(!groups.isEmpty()) {

            if(mRepeatEvents && !eventsToRepeat.isEmpty()){
                groups.addAll(0, eventsToRepeat);
            }

            mGroupLists.add(groups);
            mGroupDates.add(groups.get(groups.size() - 1).getSortDate());
        }
    }

    private ArrayList<GBEvent> getEventsToRepeat(List<GBEvent> currentEventsList, Date day){

        ArrayList<GBEvent> newList = new ArrayList<>();
        for(GBEvent currentEvent : currentEventsList){
            if(weHaveToRepeatThisEvent(currentEvent, day)){
                newList.add(currentEvent);
            }
        }

        return newList;
    }

    /**
     * All-day events never carry over. A timed event carries into the next day when it ends after
     * date and on a different calendar day. An event ending on the 6th at 18:00 carries for date
     * the 5th, but not for date the 6th.
     */
    private boolean weHaveToRepeatThisEvent(GBEvent event, Date date){
        //If time is all day, no repeat possible
        if(event.isAllDay()){
            return false;
        }

        Date endDate = event.getDateObject(event.getEndDate());
        return endDate.after(date) && !org.apache.commons.lang3.time.DateUtils.isSameDay(endDate, date);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null; callers obtain the event with getGbeventWithGroupAndChildPositions.
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroupLists.get(groupPosition).size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Computed as group * 100 + child, so group 2, child 7 gives 207. Ids stay distinct while
        // every group holds fewer than 100 children.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EventListClassicCell currentCell;

        // A new cell is configured once from the stored settings. A recycled convertView keeps its
        // configuration and only gets new content.
        if (convertView == null) {
            currentCell = new EventListClassicCell(mContext);
            currentCell.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                    mCellBackgroundColor, mThumbFormat, mThumbPosition,  mCesureOffset, mBorderColor, mDividerType, mDividerColor, 0, null, mTimelineColor, 0, mTimelineTypeface, mIsRtl);
            showBorder = mBorderColor != 0;
        } else {
            currentCell = (EventListClassicCell) convertView;
        }

        GBEvent model = mGroupLists.get(groupPosition).get(childPosition);
        currentCell.refresh(model, mDefaultIcon, false);

        if (showBorder) {
            // Only the last child of the last group draws the bottom border.
            boolean isLastSection = (groupPosition == mGroupLists.size() - 1) && isLastChild;
            currentCell.showBorders(true, false, true, isLastSection);
        }

        currentCell.showDivider(true);

        return currentCell;
    }

    public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition) {
        return mGroupLists.get(groupPosition).get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mGroupLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The first group header has its own view type, so the list reuses it only for the first
        // group. getGroupTypeCount must stay at 2 to match.
        return groupPosition == 0 ? 0 : 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GBLog.d("EXPANDABLE_ADAPTER", "gettingGROUPE VIEW " + groupPosition);

        EventListExpandableDateCell currentCell = null;

        if (convertView == null) {

            currentCell = new EventListExpandableDateCell(mContext);
            currentCell.initUI(mTimelineTypeface, mTimelineColor, mTimelineSelectedColor, mTimelineInfosTypeface,
                    mTimelineInfosColor, mTimelineInfosSelectedColor, mCellBackgroundColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor);
        } else {
            currentCell = (EventListExpandableDateCell) convertView;
        }

        currentCell.refresh(mGroupDates.get(groupPosition), isExpanded);

        if (showBorder) {
            boolean isFirstSection = (groupPosition == 0);
            // The last header draws the bottom border only while collapsed; when it is expanded,
            // its last child draws it instead.
            boolean isLastSection = (groupPosition == mGroupLists.size() - 1) && !isExpanded;
            currentCell.showBorders(true, isFirstSection, true, isLastSection);
        }

        // The header divider shows only while the group is collapsed.
        currentCell.showDivider(!isExpanded);

        return currentCell;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

/*
 * Loads the section's items from DataManager as soon as the view is built and shows a progress bar
 * until one of the two result callbacks arrives. itemsRetrieved keeps only the GBEvent items in
 * mEvents, which is the list given to the adapter and to the detail screen. It then rebuilds the
 * adapter's day groups, opens or closes each group by the start mode, and hands a copy of the
 * events to the map listener. A group-expand listener applies the section's expandable mode to the
 * other groups, and tapping an event opens its detail screen.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * One page of the map + list event section: the events grouped by day in an expandable list. The
 * section settings say which days start opened ("startExpandableMode") and what opening a day
 * does to the others ("expandableMode"). The events loaded are given to the map above the list.
 */
public class EventListMapExpandableFragment extends SimpleMulticatListFragment {

    /**
     * Set only by newInstance and not stored in the arguments; when null, loaded events are simply
     * not passed on to any map.
     */
    private EventListMapPagerFragment.MapsListListener mMapsListListener;

    private ExpandableListView mListView;
    private EventsListExpandableAdapter mAdapter;
    /**
     * The same instance is given to the adapter and to the detail intent, and itemsRetrieved
     * clears and refills it in place rather than replacing it.
     */
    private final ArrayList<GBEvent> mEvents = new ArrayList<>();

    public static EventListMapExpandableFragment newInstance(String sectionId, int subsectionIndex, EventListMapPagerFragment.MapsListListener mapsListListener) {
        EventListMapExpandableFragment fragment = new EventListMapExpandableFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        fragment.mMapsListListener = mapsListListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.event_list_map_expandable_fragment, getContentView(), true);

        mListView = view.findViewById(R.id.event_expandable_list);
        // No group arrow, and transparent dividers, since colour 0 has zero alpha.
        mListView.setGroupIndicator(null);
        mListView.setDivider(new ColorDrawable(0));
        mListView.setChildDivider(new ColorDrawable(0));

        mAdapter = new EventsListExpandableAdapter(getActivity(), mSectionId, mEvents);
        mListView.setAdapter(mAdapter);

        // With OPENING_ONE_CLOSE_OTHERS, expanding group 2 while groups 0 and 1 are open collapses
        // 0 and 1. With OPENING_ONE_OPENS_ALL it expands every closed group. Any other mode leaves
        // the other groups as they are.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                SettingsConstants.ExpandableMode mode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (i == groupPosition) continue;
                    if (mode == SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS && mListView.isGroupExpanded(i)) {
                        mListView.collapseGroup(i);
                    } else if (mode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL && !mListView.isGroupExpanded(i)) {
                        mListView.expandGroup(i);
                    }
                }
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                GBEvent event = mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition);
                if (getActivity() != null) {
                    // The detail screen gets the whole event list plus the tapped event's index in
                    // it.
                    getActivity().startActivity(NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, mEvents, mEvents.indexOf(event), getActivity()));
                    NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        // The fragment itself receives the result, through itemsRetrieved or itemsNotRetrieved,
        // and both hide the progress bar.
        showProgressBar();
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return view;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        hideProgressBar();
        // The base list keeps every item, events or not, together with the next page to request.
        getmItemsList().clear();
        getmItemsList().addAll(itemsContainer.items);
        mNextPage = itemsContainer.nextPage;

        mEvents.clear();
        // Items of other types are dropped, so 5 items holding 3 events leave 3 entries here.
        for (GBItem item : itemsContainer.items) {
            if (item instanceof GBEvent) {
                mEvents.add((GBEvent) item);
            }
        }
        // A result that arrives before the view exists only stores the data; the list and the map
        // are not touched.
        if (mAdapter == null) {
            return;
        }
        // The groups are rebuilt before notifying and before applying the start mode, so group
        // counts match the new events.
        mAdapter.refreshDateGroups();
        mAdapter.notifyDataSetChanged();
        applyStartExpandableMode();

        mNoContentImage.setVisibility(mEvents.isEmpty() ? View.VISIBLE : View.GONE);

        if (mMapsListListener != null) {
            // A copy, so the next load clearing mEvents does not change what the map was given.
            mMapsListListener.refreshMapPlaces(new ArrayList<>(mEvents), mSubsectionIndex);
        }
    }

    @Override
    public void itemsNotRetrieved() {
        hideProgressBar();
    }

    /**
     * ALL_OPENED expands every group, FIRST_OPENED expands only group 0, and any other mode
     * collapses them all. With 3 groups and FIRST_OPENED, group 0 opens and groups 1 and 2 close,
     * which also resets groups left open by a previous load.
     */
    private void applyStartExpandableMode() {
        SettingsConstants.StartExpandableMode startMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            boolean open = startMode == SettingsConstants.StartExpandableMode.ALL_OPENED
                    || (startMode == SettingsConstants.StartExpandableMode.FIRST_OPENED && i == 0);
            if (open) {
                mListView.expandGroup(i);
            } else {
                mListView.collapseGroup(i);
            }
        }
    }
}

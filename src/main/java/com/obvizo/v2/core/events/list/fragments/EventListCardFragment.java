/*
 * Shows one subsection of an event section as a single-column list of event cards. When items
 * arrive, the base list stores them and this fragment passes every GBEvent among them, with the
 * subsection index, to the map listener if one was given. The adapter keeps only GBEvent objects
 * and wraps each in an indicator that carries its same-day group info. A tap opens the event
 * detail screen on the whole list, positioned at the tapped event.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of an event section: the events as cards, the date shown once per group of events of
 * the same day. The events loaded are also given to the map of the section, when it has one.
 */
public class EventListCardFragment extends AbsBaseListFragment {

    /**
     * Null when the section has no map.
     */
    private EventListPagerAdapter.MapsListListener mMapsListListener;

    /**
     * The listener is a plain field, not part of the arguments bundle, so only this instance
     * carries it. An instance rebuilt from its arguments alone has none and skips the map update.
     */
    public static EventListCardFragment newInstance(String sectionId, int subsectionIndex, EventListPagerAdapter.MapsListListener mapsListListener) {
        EventListCardFragment fragment = new EventListCardFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        fragment.mMapsListListener = mapsListListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The four section margins are read from settings, then passed in left, top, right, bottom
        // order, which differs from the order they are read in.
        setTemplateMargins(left, top, right, bottom, true);
        return view;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // super runs first so getmItemsList holds the retrieved items before the events are
        // filtered from it.
        super.itemsRetrieved(itemsContainer);
        if (mMapsListListener != null) {
            ArrayList<GBEvent> events = new ArrayList<>();
            // Items of other types are left out of what the map receives.
            for (GBItem item : getmItemsList()) {
                if (item instanceof GBEvent) {
                    events.add((GBEvent) item);
                }
            }
            mMapsListListener.refreshMapPlaces(events, mSubsectionIndex);
        }
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position) {
        // A negative position, or a fragment with no activity, ends the click without navigating.
        if (position < 0 || getActivity() == null) {
            return;
        }
        // The detail screen gets the whole list and the tapped event's place in it, found by
        // indexOf on the cell's data; data not in the list gives -1.
        int index = getmItemsList().indexOf(recyclerViewIndicator.getObjectData());
        getActivity().startActivity(NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, getmItemsList(), index, getActivity()));
        // The transition is set right after startActivity, using the section's forward animation.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context, String sectionId) {
        return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
            @Override
            public void addListData(List<Object> items, boolean clear) {
                // Only GBEvent objects become cards; anything else in items is dropped.
                List<GBEvent> events = new ArrayList<>();
                for (Object o : items) {
                    if (o instanceof GBEvent) {
                        events.add((GBEvent) o);
                    }
                }
                // Cards of the same day share one date bullet: the group info says which card
                // shows it.
                HashMap<String, EventListCardIndicator.GroupInfo> groupsInfo = Utils.createEventsGroupInfo(mSectionId, events);
                List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
                for (GBEvent event : events) {
                    // An event whose id has no entry in groupsInfo gets a null group info.
                    indicators.add(new EventListCardIndicator(event, groupsInfo.get(event.getId()), false));
                }
                addGBListIndicators(indicators, clear);
            }

            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                // One linear column, matching getGBColumnsCount.
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }

            @Override
            public int getGBColumnsCount() {
                return 1;
            }
        };
    }
}

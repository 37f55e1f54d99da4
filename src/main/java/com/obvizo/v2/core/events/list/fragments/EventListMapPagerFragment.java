package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Event section with a map on top of the screen and, below it, the events of each subsection in an
 * expandable list grouped by day. The map shows the events of the subsection on screen.
 */
public class EventListMapPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = EventListMapPagerFragment.class.getSimpleName();

    private EventListMapPagerAdapter mAdapter;
    private EventMapListFragment mMapListFragment;
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Last events received per subsection (pager index), so that the map can show them again when
     * the pager comes back to that page.
     */
    private final SparseArray<List<GBEvent>> mEventsBySubsection = new SparseArray<>();

    /**
     * Told by each page of the events it has loaded.
     */
    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBEvent> events, int subsection);
    }

    private final MapsListListener mMapsListListener = new MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> events, int currentSubsection) {
            int subsection = currentSubsection == -1 ? 0 : currentSubsection;
            mEventsBySubsection.put(subsection, events);
            // Only the page on screen draws its events on the map; the others wait to be selected.
            if (mMapListFragment != null && (currentSubsection == -1 || getPager().getCurrentItem() == currentSubsection)) {
                mMapListFragment.refreshEventPoints(events, currentSubsection);
            }
        }
    };

    public static EventListMapPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        EventListMapPagerFragment fragment = new EventListMapPagerFragment();
        Bundle bundle = fragment.createBundle(sectionId, subsectionIndex);
        bundle.putSerializable("templateType", templateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            try {
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);
        setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));

        mMapListFragment = new EventMapListFragment(mSectionId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replaces the map that the child fragment manager restores after a recreation, which has
        // no section id, rather than stacking a second map over it.
        transaction.replace(R.id.map_container, mMapListFragment, "map" + hashCode());
        transaction.commit();

        mAdapter = new EventListMapPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        mAdapter.getCreatedFragmentIndexLiveData().observe(EventListMapPagerFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });
        getPager().setAdapter(mAdapter);
        initPagerBehaviour();

        return rootView;
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        getPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mMapListFragment != null) {
                    // Null when the page has not loaded yet: the map then keeps its places.
                    mMapListFragment.refreshEventPoints(mEventsBySubsection.get(position), position);
                }
            }
        });
    }
}

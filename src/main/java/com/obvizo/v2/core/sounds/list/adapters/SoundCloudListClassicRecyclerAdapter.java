/*
 * Turns a mixed list of SoundCloud page info and sound objects into row indicators for a
 * single-column linear list. The page info becomes the first row and the sounds follow in input
 * order. Objects of any other type, including null, are dropped.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell1Indicator;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell2Indicator;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private Activity mActivity;

    public SoundCloudListClassicRecyclerAdapter(Activity activity, String sectionId) {
        super(activity,sectionId);
        mActivity = activity;
    }

    @Override
    public void addListData(List<Object> list, boolean isAddData) {
        List<GBRecyclerViewIndicator> gbItemsList = new ArrayList<>();
        for (Object obj: list) {
            if(obj instanceof GBSoundCloudPageinfo){
                // Inserting at index 0 puts the page info ahead of every sound, wherever it sits
                // in the input; for example, input [sound A, info, sound B] yields rows [info, A,
                // B].
                gbItemsList.add(0, new SoundCloudListClassicCell1Indicator((GBSoundCloudPageinfo) obj));
            } else if (obj instanceof GBSoundCloud) {
                gbItemsList.add(new SoundCloudListClassicCell2Indicator((GBSoundCloud) obj));
            }

        }
        // The isAddData flag is passed through unchanged, so the base adapter decides whether
        // these rows add to or replace the current ones.
        addGBListIndicators(gbItemsList, isAddData);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}

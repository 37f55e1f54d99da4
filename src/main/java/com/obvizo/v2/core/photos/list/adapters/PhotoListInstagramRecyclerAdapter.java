package com.obvizo.v2.core.photos.list.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListInstagramIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Card list of photos (Instagram look). At most one card shows its toolbar (favorite, comment,
 * share): the one at getToolbarShownAtIndex(), -1 when none.
 */
public class PhotoListInstagramRecyclerAdapter extends GBBaseRecyclerAdapter<GBPhoto> {

    private int mToolbarShownIndex = -1;

    public PhotoListInstagramRecyclerAdapter(@NonNull Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBPhoto> photosList, boolean clearListBeforeAdd) {
        // The toolbar actions (comments, share) start activities, so they need the activity the
        // list lives in.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBPhoto photo : photosList) {
            indicators.add(new PhotoListInstagramIndicator(photo, activity, mSectionId));
        }
        addGBListIndicators(indicators, clearListBeforeAdd);
    }

    public int getToolbarShownAtIndex() {
        return mToolbarShownIndex;
    }

    public void setToolbarShownIndex(int index) {
        mToolbarShownIndex = index;
    }
}

package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListGridIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of a members list tab in a grid: three by row on a wide screen, two otherwise. As in the
 * classic list, a list sorted by date shows how long ago each user came, any other the distance.
 */
public class UsersListGridRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private final boolean mIsSortedByDate;
    private final boolean mIsEnoughWidth;

    public UsersListGridRecyclerAdapter(Context context, String sectionId, String sortingName, boolean isEnoughWidth) {
        // vertical orientation
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
        mIsSortedByDate = UsersListClassicRecyclerAdapter.isSortedByDate(sortingName);
        mIsEnoughWidth = isEnoughWidth;
    }

    @Override
    public void addListData(List<Object> items, boolean clear) {
        List<GBRecyclerViewIndicator> list = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof GBUser) {
                list.add(new UsersListGridIndicator((GBUser) item, !mIsSortedByDate, mIsSortedByDate, mIsEnoughWidth));
            }
        }
        addGBListIndicators(list, clear);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return mIsEnoughWidth ? 3 : 2;
    }
}
